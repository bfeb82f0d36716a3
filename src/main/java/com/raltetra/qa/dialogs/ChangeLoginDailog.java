/*
 * Lets the user change the login password in two steps within one dialog. The first OK compares
 * the entered current password with the login pin in the database manager's user info, and on a
 * match sets isValidUser and swaps the authentication section for the new-password section. Later
 * OK presses go to mChangePin, which checks that the new and confirm fields are filled and equal.
 * mChangeLoginPinTask then sends the change to the server while a progress dialog is shown. The
 * response callback closes the progress dialog, and checkPasswordresponse either stores the new
 * password locally or shows an error.
 */
package com.raltetra.qa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.configuration.AppConstants;
import com.raltetra.qa.entities.CNRBaseResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.network.RequestType;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.util.List;

public class ChangeLoginDailog extends Dialog implements View.OnClickListener {
	Context mContext;
	EditText etCurrentPin;
	RelativeLayout mainLayout;
	LinearLayout layoutauthenticate;
	LinearLayout layoutnewPin;
	EditText etNewPin;
	EditText etConfirmPin;
	ImageButton btnOk;
	ImageButton btnCancel;
	TextView txtheader;
	List<String> dbpassword;
	/**
	 * Switches onClick from checking the current password to validating the new one. Once set,
	 * nothing in this class clears it.
	 */
	boolean isValidUser = false;
	AppPreferences mAppPreferences;
	String setPassword = null;
	String tag = "ChangeLoginDailog";
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	/**
	 * Decides in checkPasswordresponse whether the first entry of dbpassword is deleted before the
	 * new password is recorded.
	 */
	boolean isNewPassword = false;
	private ResellerManager resellerManager = ResellerManager.getInstance();
	private MD5Generator generator = new MD5Generator();

	public ChangeLoginDailog(Context context) {
		super(context);
		mContext = context;
		// setLayout must run in this constructor because onClick relies on the btnOk, btnCancel,
		// etCurrentPin and mAppPreferences fields it assigns.
		setLayout();
	}
	private void setLayout(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_login_password);
		mAppPreferences=new AppPreferences(mContext);
		mainLayout = (RelativeLayout) findViewById(R.id.dialog_topup_root);
		layoutauthenticate = (LinearLayout) findViewById(R.id.layout_authenticate);
		layoutnewPin = (LinearLayout) findViewById(R.id.layout_newPwd);
		etCurrentPin = (EditText) findViewById(R.id.etCurrentPwd);
		
		txtheader = (TextView) findViewById(R.id.dialog_header);
		txtheader.setText(mContext.getResources().getString(R.string.lbl_change_login_password));
		etCurrentPin.setHint(mContext.getResources().getString(R.string.lbl_required));
		
		btnOk = (ImageButton) findViewById(R.id.btn_ok);
		btnCancel = (ImageButton) findViewById(R.id.btn_Cancel);
		
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	public ChangeLoginDailog(Context context, int theme) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			AppConstants.hideSoftKeyboard(mContext, v);
			// The new and confirm fields are looked up on every OK press, so they are already
			// assigned when mChangePin reads them in the second step.
			etNewPin = (EditText) findViewById(R.id.etNewPwd);
			etConfirmPin = (EditText) findViewById(R.id.etConfirmPwd);

			if (!isValidUser) {
				if ("".equals(etCurrentPin.getText().toString())) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(R.string.lbl_enter_current_password),
							Toast.LENGTH_LONG).show();
				} else {
					try {
						// The current password is compared as plain text with the stored login pin
						// using String.equals, so the match is exact and case sensitive.
						if (dh
								.getUserInfo()
								.getLoginPin()
								.equals(etCurrentPin.getText()
										.toString())) {
							Log.d(tag, "Checking Successful");
							isValidUser = true;
							// The dialog is hidden, its sections are swapped, and it is shown
							// again so the new-password fields replace the current-password field.
							hide();
							layoutauthenticate
									.setVisibility(View.GONE);
							layoutnewPin
									.setVisibility(View.VISIBLE);
							etNewPin.setHint(mContext
									.getResources().getString(R.string.lbl_required));
							etConfirmPin
									.setHint(mContext.getResources()
											.getString(R.string.lbl_required));
							show();
						} else {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(R.string.msg_invalid_password),
									Toast.LENGTH_SHORT)
									.show();
							etCurrentPin.setText("");
						}
					} catch (Exception e) {
						// Any exception in this check, such as a failure from getUserInfo, closes
						// the dialog and toasts the exception message.
						dismiss();
						Toast.makeText(mContext,
								"" + e.getMessage(), Toast.LENGTH_SHORT)
								.show();
						Log.d(tag, e.getMessage(), e);
					}
				}

			} else {
				mChangePin();
			}
		} else if (v == btnCancel) {
			AppConstants.hideSoftKeyboard(mContext, v);
			dismiss();
		}
	}

	/**
	 * Requires the new password to be non-empty and equal to its confirmation, with no length
	 * rule, before calling mChangeLoginPinTask. Each failure toasts a message and moves focus to
	 * the field at fault.
	 */
	private void mChangePin() {

		try {
			if ("".equals(etNewPin.getText().toString())) {
				etNewPin.requestFocus();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_new_enter_password),
						Toast.LENGTH_SHORT).show();
			} else if (etNewPin.getText().toString().length() > 0) {
				if ("".equals(etConfirmPin.getText().toString())) {
					etConfirmPin.requestFocus();
					Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_con_new_enter_password),
							Toast.LENGTH_LONG).show();
				} else if (!etNewPin.getText().toString()
						.equals(etConfirmPin.getText().toString())) {
					etConfirmPin.requestFocus();
					Log.d("DEBUG", "new Pwd and confirm pwd do not match");
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.msg_password_not_match),
							Toast.LENGTH_LONG).show();

				} else {
					mChangeLoginPinTask();
				}
			}
		} catch (Exception e) {
			dismiss();
			Toast.makeText(mContext, "" + e.getMessage(),
					Toast.LENGTH_SHORT).show();
			Log.e("DEBUG", e.getMessage(), e);
		}

	}
	private void mChangeLoginPinTask() {
		try {
			
			// The callback casts the result to CNRBaseResponseEntity and dismisses the progress
			// dialog opened below before handling the response.
			ResponseListener responseListener = new ResponseListener() {
				
				@Override
				public void onResponse(Object responseObject) {
					CNRBaseResponseEntity response= (CNRBaseResponseEntity)responseObject;
					Log.d("Response from password", response.getResponseCode());
					MyApplication.dismissProgressDialog();
					checkPasswordresponse(response);
					
				}
			};
			
			Log.d("Loginpassword Change","https://service.example/rest/-->"+RequestType.GETCHANGEPASSWORD.getMethodName());
			MyApplication.showProgressDialog(mContext);
			// Sends the stored username plus the trimmed current and new passwords. The outcome
			// arrives only through responseListener.
			resellerManager.getChangePasswordtask(mContext,
					"https://service.example/rest/", responseListener, RequestType.GETCHANGEPASSWORD.getMethodName(),
					mAppPreferences.getUsername(),
					etCurrentPin.getText().toString().trim(),
					etNewPin.getText().toString().trim());

		} catch (Exception e) {
			// If starting the request throws, the progress dialog is closed and the error is only
			// logged, which leaves the dialog open.
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION",e.toString(),e);
		}

	}
	private void checkPasswordresponse(CNRBaseResponseEntity response){
		
		// An empty response code is treated as no connection, so the dialog closes and a
		// no-internet message is shown.
		if("".equals(response.getResponseCode())){
			dismiss();
			MyApplication.showMsg(mContext.getResources().getString(R.string.msg_no_internet_conn), mContext);	
		}else if(response.getResponseCode().equals("000")){

			// Code "000" means success. The trimmed new password is saved to preferences, recorded
			// as a used password, stored as the login password, and stamped with a fresh notify
			// date.
			try {
				dismiss();
				mAppPreferences.setPassword(etNewPin.getText().toString().trim());
	    		String s=etNewPin.getText().toString().trim();
	    		String notifyDate= UtilityManager.getNotifyDate();
				Log.e("Boolean", ""+isNewPassword);
				if(isNewPassword){
					dh.deleteUsedpwd(dbpassword.get(0));
					dh.insertUsedPassword(s);
					dh.updateLoginpwd(s);
					dh.updateNotifydate(notifyDate);
					Log.d("Updateed Value is length 4", "login password updated");
				}else
				{
					dh.insertUsedPassword(s);
					dh.updateLoginpwd(s);
					dh.updateNotifydate(notifyDate);
					Log.d("Updateed Value is length less tehen4", "login password updated");
				}
				Toast.makeText(mContext, mContext.getResources().getString(R.string.lbl_password_changed_successfully),
						Toast.LENGTH_LONG).show();
				// The new pin and notify date are also set on the object returned by
				// dh.getUserInfo(), which is where the first step reads its comparison value from.
				dh.getUserInfo().setLoginPin(etNewPin.getText().toString().trim());
				dh.getUserInfo().setNotifydate(notifyDate);
				
			} catch (Exception e) {
				dismiss();
				Toast.makeText(mContext, "" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
				Log.e("EXCEPTION",e.toString(),e);
			}
			
		}else{
			// Any other code shows the server's description and keeps the dialog open so the user
			// can try again.
			MyApplication.showMsg(response.getResponseDescription(), mContext);
		}
	}

}
