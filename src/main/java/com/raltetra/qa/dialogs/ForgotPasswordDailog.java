/*
 * Drives a forgot-password panel that lives inside the login screen's own layout rather than in
 * this dialog's window. showDialog slides the child panel in over a coloured parent overlay, and
 * dismmisDialog slides it out and hides the parent when the animation ends. OK with a non-empty
 * login id sends the request through ResellerManager behind the shared progress dialog; an empty
 * id is reported through the login activity's error list. checkForgotResponse decides from the
 * response code whether the panel closes, and mShowing tracks visibility for isShowingForgot.
 */
package com.raltetra.qa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.LoginActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.configuration.AppConstants;
import com.raltetra.qa.entities.CNRBaseResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.network.RequestType;
import com.raltetra.qa.managers.reseller.ResellerManager;

import java.util.ArrayList;
import java.util.List;

public class ForgotPasswordDailog extends Dialog {

    private LinearLayout childViewForRegisterDialog;
    private LinearLayout parentView;
    private boolean mShowing;
    private Animation animation;
    Context mContext;
    EditText etRegid;
    ImageButton btnOk;
    ImageButton btnCancel;
    boolean isNewPassword = false;
    private ResellerManager resellerManager = ResellerManager.getInstance();

    /**
     * Only calls super; it leaves the panel views and context unset.
     */
    public ForgotPasswordDailog(Context context, int themeResId) {
        super(context);
    }

    public ForgotPasswordDailog(Context context, LinearLayout childViewForPopAdd, LinearLayout parentLogin) {
        super(context);
        mContext = context;
        childViewForRegisterDialog = childViewForPopAdd;
        parentView = parentLogin;
        parentView.setFocusable(false);
        setLayout();
    }

    private void setLayout() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are found in the supplied child layout, not through this dialog's content view, so
        // no setContentView call is needed.
        etRegid = (EditText) childViewForRegisterDialog.findViewById(R.id.etUserId);

        btnOk = (ImageButton) childViewForRegisterDialog.findViewById(R.id.btn_ok);
        btnCancel = (ImageButton) childViewForRegisterDialog.findViewById(R.id.btn_Cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check uses the untrimmed text, while the request sends the trimmed id.
                if (etRegid.getText().toString().length() > 0) {
                    AppConstants.hideSoftKeyboard(mContext, v);
                    onForgotpasswordclick();

                } else {
                    List<String> messageList = new ArrayList<String>();
                    messageList.add(mContext.getResources().getString(R.string.lbl_plz_loginid));
                    getLoginActivity().setErrorList(messageList);
                    getLoginActivity().errorListAnimation();
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppConstants.hideSoftKeyboard(mContext, v);
                dismmisDialog();
            }
        });
    }

    /**
     * Every caller needs mContext to be a LoginActivity; any other context raises
     * ClassCastException here.
     */
    private LoginActivity getLoginActivity() {
        return (LoginActivity) mContext;
    }

    public void showDialog() {
        // Set before the animation starts, so isShowingForgot reports 1 as soon as this is called.
        mShowing = true;
        animation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.right_side);
        parentView.setBackgroundColor(Color.parseColor("#90000000"));
        parentView.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 30 dp converted to pixels for the current screen density becomes the panel's right
        // margin.
        int paddingForSlider = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
        params.setMargins(0, 0, paddingForSlider, 0);
        params.gravity = Gravity.CENTER;
        childViewForRegisterDialog.setLayoutParams(params);
        childViewForRegisterDialog.startAnimation(animation);

        // Giving the overlay a listener makes it clickable, so taps on it are consumed there
        // instead of reaching views behind it; the handler only logs.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DEBUG", "onClick");
            }
        });

    }

    /**
     * Returns 1 or 0 rather than a boolean, reflecting calls to showDialog and dismmisDialog, not
     * whether this Dialog's own window is showing.
     */
    public int isShowingForgot() {
        if (mShowing) {
            return 1;
        }
        return 0;
    }

    // =====Dismiss the Dialog Box============
    public void dismmisDialog() {
        // Cleared at once, while the parent overlay stays visible until the slide-out animation
        // ends.
        mShowing = false;
        animation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.left_side);
        childViewForRegisterDialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("DEBUG", "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d("DEBUG", "onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                parentView.setVisibility(View.GONE);
                Log.d("DEBUG", "dismiss");
            }
        });
    }

    private void onForgotpasswordclick() {
        try {
            ResponseListener responseListener = new ResponseListener() {

                @Override
                public void onResponse(Object response) {

                    CNRBaseResponseEntity resellerStatus = (CNRBaseResponseEntity) response;
                    Log.d("Respoinse from Forgotpassword", resellerStatus.getResponseCode());
                    // The progress dialog is closed before the code is checked, so it is gone
                    // whatever the response says.
                    MyApplication.dismissProgressDialog();
                    checkForgotResponse(resellerStatus);
                }

            };
            Log.d("Forgotpassword Call", "https://api.service.example/rest/" + "-->" + RequestType.GETFORGOTPASSWORD.getMethodName() + "-->" + etRegid.getText().toString());
            MyApplication.showProgressDialog(mContext);
            resellerManager.getForgotPasswordtask(mContext, "https://api.service.example/rest/", responseListener, RequestType.GETFORGOTPASSWORD.getMethodName(),  etRegid.getText().toString().trim());

        } catch (Exception e) {
            // If starting the request throws, the progress dialog shown above is closed and the
            // panel stays open.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);

        }

    }

    private void checkForgotResponse(CNRBaseResponseEntity response) {
        // An empty response code is treated as no connection and closes the panel; code 000 means
        // success and also closes it; any other code shows the server's description and leaves the
        // panel open for another try.
        if ("".equals(response.getResponseCode())) {
            dismmisDialog();
            MyApplication.showMsg(mContext.getResources().getString(R.string.msg_no_internet_conn), mContext);
        } else if (response.getResponseCode().equals("000")) {
            dismmisDialog();
            Toast.makeText(mContext, mContext.getResources().getString(R.string.lbl_fogot_password_changed_successfully), Toast.LENGTH_LONG).show();
        } else {
            MyApplication.showMsg(response.getResponseDescription(), mContext);
        }
    }
}
