/*
 * Lets a logged-in reseller set a new login password and then re-runs the post-login chain of
 * network calls. Tapping OK validates the two fields into errorList; if there are errors, a
 * sliding error panel lists them, otherwise a progress dialog opens and the change request is
 * sent. A "000" reply saves the new password locally and triggers the agreement check. Codes "150"
 * and "151" then request a session id, whose "000" reply stores it and either loads products or
 * opens agreement signing. Each step's listener calls the next step, so the calls always run in
 * that order.
 */
package com.raltetra.qa.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.entities.CNRBaseResponseEntity;
import com.raltetra.qa.entities.CheckAgreementResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.network.RequestType;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChangeLoginPassActivity extends MainActivity implements View.OnClickListener {
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    private ResellerManager resellerManager = ResellerManager.getInstance();
    private AppPreferences mAppPreferences;
    private RelativeLayout layoutButton, dialogTopupRoot;
    private LinearLayout layoutDialog, layoutNewPwd;
    /**
     * Shared across clicks: mValidateInput appends to this same list and returns it, so the clear
     * before validation is what stops messages from an earlier attempt piling up.
     */
    private List<String> errorList = new ArrayList<String>();
    /**
     * The parent panel is what slides in and out; the child layout holds one row per error
     * message.
     */
    private LinearLayout llParenterror, llChilderror;
    private MyProducts myProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_login_pass);
        UtilityManager.setActionbarForProduct(getResources().getString(R.string.lbl_change_password), null, getSupportActionBar(), this);
        // Must run after setContentView, and before any back press, because onBackPressed reads
        // the panel's visibility.
        setErrorScreen();

        mAppPreferences = new AppPreferences(this);
        dialogTopupRoot = (RelativeLayout) findViewById(R.id.dialog_topup_root);
        layoutDialog = (LinearLayout) findViewById(R.id.layout_dialog);
        layoutNewPwd = (LinearLayout) findViewById(R.id.layout_newPwd);
        layoutButton = (RelativeLayout) findViewById(R.id.layout_button);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_Cancel).setOnClickListener(this);
    }

    private void setErrorScreen() {
        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
        // Tapping anywhere on the error panel slides it away again.
        llParenterror.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterror, ChangeLoginPassActivity.this);

            }
        });

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open error panel; only a press with the panel hidden asks whether
        // to leave.
        if (llParenterror.getVisibility() == View.VISIBLE) {
            UtilityManager.slideUpAnimation(llParenterror, this);
        } else {
            showBackPressAlertDialog();
        }


    }

    void showBackPressAlertDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.msg_exit_app_logout_header))
                .setMessage(getResources().getString(R.string.msg_logout))
                .setPositiveButton(getResources().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes finishes only this activity; No just closes the dialog and leaves
                        // the form as it was.
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The fields are looked up on every call rather than kept in fields.
     */
    private EditText getEtNewPwd() {
        return (EditText) findViewById(R.id.etNewPwd);
    }

    private EditText getEtConfirmPwd() {
        return (EditText) findViewById(R.id.etConfirmPwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                UtilityManager.hideSoftKeyboard(this, v);
                errorList.clear();
                // Assigning the result puts back the same list object that mValidateInput filled.
                errorList = mValidateInput();
                // Example: new "abc" and confirm "abd" give one mismatch message, so the panel
                // slides down and no request is sent.
                if (!errorList.isEmpty()) {
                    UtilityManager.slideDownAnimation(llParenterror, this);
                    UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);
                } else {
                    mChangeLoginPinTask();
                }
                break;
            case R.id.btn_Cancel:
                UtilityManager.hideSoftKeyboard(this, v);

                onBackPressed();
                break;
        }

    }

    private List<String> mValidateInput() {
        try {
            // This checks the raw text, so a password of only spaces passes here even though it is
            // trimmed before sending.
            if ("".equals(getEtNewPwd().getText().toString())) {
                errorList.add(getResources().getString(R.string.msg_new_enter_password));

            }
            // The match check runs only when both fields are non-empty. Both empty gives two
            // messages; new empty with confirm "x" gives only the new-password message.
            if ("".equals(getEtConfirmPwd().getText().toString())) {
                errorList.add(getResources().getString(R.string.msg_con_new_enter_password));
            } else if (getEtNewPwd().getText().toString().length() > 0) {
                if (!getEtNewPwd().getText().toString().equals(getEtConfirmPwd().getText().toString())) {
                    Log.d("DEBUG", "new Pwd and Confirm pwd do not match");
                    errorList.add(getResources().getString(R.string.msg_password_not_match));
                }
            }


        } catch (Exception e) {
            // On an exception, the message is shown as a toast and whatever errors were collected
            // so far are returned.
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e("DEBUG", e.getMessage(), e);
        }
        return errorList;
    }

    private void mChangeLoginPinTask() {
        try {
            ResponseListener responseListener = new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    // The listener expects the change-password response in this entity type.
                    CNRBaseResponseEntity cnrBaseResponseEntity = (CNRBaseResponseEntity) response;
                    Log.d("Response from password", cnrBaseResponseEntity.getResponseCode());
                    checkPasswordresponse(cnrBaseResponseEntity);
                }
            };
            Log.d("Loginpassword Change", "https://reseller.provider.example/rest/-->" + RequestType.GETCHANGEPASSWORD.getMethodName());

            // This dialog stays open through the change, agreement and session requests; the
            // branches that end the chain with a message dismiss it.
            MyApplication.showProgressDialog(this);

            // Sends the stored username, the stored current password trimmed, and the new password
            // trimmed.
            resellerManager.getChangePasswordtask(this, "https://reseller.provider.example/rest/", responseListener,
                    RequestType.GETCHANGEPASSWORD.getMethodName(), mAppPreferences.getUsername(), mAppPreferences.getPassword().trim(),
                    getEtNewPwd().getText().toString().trim());
        } catch (Exception e) {
            // If the request cannot be started, the dialog is closed and the error is only logged,
            // with no message to the user.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);

        }

    }

    private void checkPasswordresponse(CNRBaseResponseEntity cnrBaseResponseEntity) {
        // An empty response code is treated as having no connection.
        if ("".equals(cnrBaseResponseEntity.getResponseCode())) {
            MyApplication.dismissProgressDialog();
            MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), this);

        } else if (cnrBaseResponseEntity.getResponseCode().equals("000")) {
            try {
                // The new password goes into preferences and the database before the agreement
                // check, so later logins use the new value.
                mAppPreferences.setPassword(getEtNewPwd().getText().toString().trim());

                String resellerPassword = getEtNewPwd().getText().toString().trim();
                String notifyDate = UtilityManager.getNotifyDate();

                dh.updateLoginpwd(resellerPassword);


                Toast.makeText(this, getResources().getString(R.string.lbl_password_changed_successfully), Toast.LENGTH_LONG).show();

                // The user info object from the database manager also gets the new pin and the
                // notify date taken above.
                dh.getUserInfo().setLoginPin(getEtNewPwd().getText().toString().trim());
                dh.getUserInfo().setNotifydate(notifyDate);

                // The progress dialog is still open here and the chain continues.
                checkAgreement();


            } catch (Exception e) {
                MyApplication.dismissProgressDialog();
                Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("EXCEPTION", e.toString(), e);
            }

        } else {
            // Any other code shows the server's own description and ends the chain.
            MyApplication.dismissProgressDialog();
            MyApplication.showMsg(cnrBaseResponseEntity.getResponseDescription(), this);
        }

    }

    protected void checkAgreement() {

        try {
            ResponseListener responseListener = new ResponseListener() {
                @Override
                public void onResponse(Object response) {

                    checkAgreementResponse(response);
                }
            };

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            // Identifies the terminal with the number and encryption key stored in preferences.
            resellerManager.checkAgreementTask(this, "https://reseller.provider.example/rest/", responseListener, RequestType.CHECKAGREEMENT.getMethodName(), mAppPreferences.getTerminalNumber(), mAppPreferences.getEncryptionKey());
        } catch (Exception e) {

            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }

    }

    private void checkAgreementResponse(Object object) {

        try {
            CheckAgreementResponseEntity checkAgreementResponseEntity = (CheckAgreementResponseEntity) object;
            if ("".equals(checkAgreementResponseEntity.getResponseCode())) {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), this);

            } else if (checkAgreementResponseEntity.getResponseCode().equals("150")) {
                generateSessionId(true);

            } else if (checkAgreementResponseEntity.getResponseCode().equals("151")) {
                generateSessionId(false);
            } else {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(checkAgreementResponseEntity.getResponseDescription(), this);
            }
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    protected void generateSessionId(boolean isAgreementSigned) {
        try {
            // Copied into a final local so the anonymous listener can capture it.
            final boolean isAgSigned = isAgreementSigned;

            ResponseListener responseListener = new ResponseListener() {
                @Override
                public void onResponse(Object response) {

                    checkSessionIdResponse(response, isAgSigned);
                }
            };

            // The current time in milliseconds is passed as an argument of the session request.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            // Unlike the earlier calls, this one uses a separate base URL and a literal method
            // name rather than a RequestType.
            resellerManager.getSessionId(this, "https://res.provider.example/distributormobilerest/distributormobilerest", responseListener, "DstGenerateSessionID", calendar.getTimeInMillis(), mAppPreferences.getEncryptionKey(), mAppPreferences.getTerminalNumber());

        } catch (Exception e) {

            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void checkSessionIdResponse(Object object, boolean isAgreementSigned) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) object;
            // The same empty-code rule applies here: no connection.
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), this);

            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                // The session is accepted only on "000"; other codes show the server's
                // description.
                onSessionIdResponse(sessionResponseEntity, isAgreementSigned);

            } else {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), this);

            }
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }

    }

    private void onSessionIdResponse(SessionResponseEntity sessionResponseEntity, boolean isAgreementSigned) {
        // The session id is stored before branching, so both paths have it.
        mAppPreferences.setSessionId(sessionResponseEntity.getSessionId());
        if (isAgreementSigned) {
            getProducts();
        } else {
            // Unsigned agreement: the dialog closes, the signing screen opens, and this activity
            // finishes so Back does not return to the form.
            MyApplication.dismissProgressDialog();
            startActivity(new Intent(this, AgreementSignActivity.class));
            finish();
        }


    }

    private void getProducts() {
        Log.d("DEBUG", "in products thread...");
        // The product loader is kept in a field and started with this screen's context and
        // preferences.
        myProducts = new MyProducts(this, mAppPreferences, "SettingsFromStartApp", null, false);
        myProducts.checkProducts();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it gets the same panel-closing and
        // confirmation behaviour before the superclass handles the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }
}
