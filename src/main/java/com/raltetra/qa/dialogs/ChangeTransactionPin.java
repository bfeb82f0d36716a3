/*
 * Lets the user change the transaction PIN in two steps within one dialog. The first OK hashes the
 * entered current PIN with MD5Generator and compares the hash with the transaction password in the
 * database manager's user info. On a match, the new-PIN section replaces the authentication
 * section. Later OK presses run mChangePin, which requires a new PIN of at least four characters
 * that matches its confirmation. It then stores the PIN's hash in the database and in the user
 * info.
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
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.MD5Generator;

public class ChangeTransactionPin extends Dialog implements View.OnClickListener {
	Context mContext;
	EditText etCurrentPin;
	RelativeLayout mainLayout;
	LinearLayout layoutauthenticate;
	LinearLayout layoutnewPin;
	EditText etNewPin;
	EditText etConfirmPin;
	ImageButton btnOk;
	ImageButton btnCancel;
	TextView dialogHeader;
	MD5Generator mD5Generator = new MD5Generator();
	/**
	 * Once a correct current PIN sets this, every later OK press goes to mChangePin instead of the
	 * current-PIN check.
	 */
	boolean isValidUser = false;
	String tag = "ChangeTransactionPin";
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

	public ChangeTransactionPin(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_pin);
		mainLayout = (RelativeLayout) findViewById(R.id.dialog_topup_root);
		layoutauthenticate = (LinearLayout) findViewById(R.id.layout_authenticate);
		layoutnewPin = (LinearLayout) findViewById(R.id.layout_newPin);
		etCurrentPin = (EditText) findViewById(R.id.etCurrentPin);

		btnOk = (ImageButton) findViewById(R.id.btn_ok);
		btnCancel = (ImageButton) findViewById(R.id.btn_Cancel);
		dialogHeader = (TextView)findViewById(R.id.dialog_header);
		dialogHeader.setText(mContext.getResources().getString(R.string.lbl_change_trasaction_pin));
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	public ChangeTransactionPin(Context context, int theme) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			AppConstants.hideSoftKeyboard(mContext, v);
			if (!isValidUser) {
				try {
					UserInfoEntity userInfo = dh.getUserInfo();

					// An empty entry is rejected before any hashing or comparison is done.
					if ("".equals(etCurrentPin.getText().toString())) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_enter_current_pin),
								Toast.LENGTH_LONG).show();
					}

					else if (mD5Generator.md5(
							etCurrentPin.getText().toString()).equals(
							userInfo.getTransactionPassword())) {
						isValidUser = true;
						hide();
						layoutauthenticate.setVisibility(View.GONE);
						layoutnewPin.setVisibility(View.VISIBLE);
						// The new and confirm fields are looked up only after authentication
						// succeeds, which is also the only path that leads to mChangePin.
						etNewPin = (EditText) findViewById(R.id.etNewPin);
						etConfirmPin = (EditText) findViewById(R.id.etConfirmPin);
						show();

					} else {

						Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_invalid_pin),
								Toast.LENGTH_SHORT).show();
						etCurrentPin.setText("");
					}

				} catch (Exception e) {
					// Exceptions in this step are only logged, so the dialog stays on the
					// authentication section with no message to the user.
					Log.d(tag, e.getMessage(), e);
				}

			} else {
				mChangePin();
			}
		} else if (v == btnCancel) {
			AppConstants.hideSoftKeyboard(mContext, v);
			dismiss();
		}
	}

	private void mChangePin() {

		try {

			if ("".equals(etNewPin.getText().toString())) {
				etNewPin.requestFocus();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_enter_new_pin),
						Toast.LENGTH_SHORT).show();
			} else if (etNewPin.getText().toString().length() > 0 && etNewPin.getText().toString().length() < 4) {
				// Reached for a new PIN of one to three characters. For example, "12" is rejected
				// here, while "1234" moves on to the confirmation checks.
				etNewPin.requestFocus();
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.msg_plz_enter_transaction_pin_max4),
						Toast.LENGTH_SHORT).show();
			}
			else if ("".equals(etConfirmPin.getText().toString())) {
				etConfirmPin.requestFocus();
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.msg_enter_con_new_pin),
						Toast.LENGTH_SHORT).show();
			} else if (!etNewPin.getText().toString()
					.equals(etConfirmPin.getText().toString())) {
				Log.d("DEBUG", "new Pin and confirm pin do not match");
				Toast.makeText(mContext,mContext.getResources().getString(R.string.msg_pin_not_match),
						Toast.LENGTH_LONG).show();
			} else {
				// Only the MD5 hash of the new PIN is stored, the same form onClick compares the
				// current PIN against.
				String s = mD5Generator.md5(etNewPin.getText().toString());
				dh.updateTranPin(s);
				dh.getUserInfo().setTransactionPassword(s);
				dismiss();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.lbl_trasaction_pin_changed_successfully),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any failure while saving closes the dialog and shows the exception message.
			dismiss();
			Toast.makeText(mContext, "" + e.getMessage(),
					Toast.LENGTH_LONG).show();
			Log.e("EXCEPTION", e.getMessage(), e);
		}
	}
}
