/*
 * Drives the terminal-registration panel shown inside LoginActivity. It collects a terminal ID, a
 * password and an optional transaction PIN, and validation writes its messages into the activity's
 * shared error list. When the input is valid, it requests an encryption key either as a JSON HSM
 * call or as a direct call, chosen by a preference. On response code "000" with a usable key, it
 * saves the terminal number and key, builds a user record and writes it to the local database. It
 * then resets a login count to 3 and slides the panel out. showDialog and dismmisDialog toggle
 * mShowing and animate childView over the parentView overlay.
 */
package com.raltetra.qa.dialogs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.LoginActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.EncryptionKeyResponseEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.hsm.HsmManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works only through the three-argument constructor, because init binds every view and preference
 * that the click and response paths use.
 */
public class TerminalKeyDialogProcess implements View.OnClickListener {
	private Activity mContext;
	private LinearLayout parentView;
	private LinearLayout childView;
	private Animation animation;
	private EditText etTerminalID, etPwd, etConfirmPwd, etPIN, etConfirmPin;
	private ImageButton btnOk, btnCancel;
	private Resources mResources;
	private AppPreferences preference;
	/**
	 * Shared singleton that sends both kinds of key request and calls back through a
	 * ResponseListener.
	 */
	private HsmManager hsmManager=HsmManager.getInstance();
	private MD5Generator generator=new MD5Generator();
	private LinearLayout llTranPin;
	private boolean mShowing;
    /**
     * Private preferences file whose name and count key are the same key_count string; it holds
     * the count reset after a successful registration.
     */
    SharedPreferences pref;
	/*
	 * @parameters : Activity, child view, parent view
	 */
	public TerminalKeyDialogProcess(Activity ctx, LinearLayout childView,
			LinearLayout parentView) {
		this.mContext = ctx;
		this.childView = childView;
		this.parentView = parentView;
		// init runs inside the constructor, so the activity must already contain all the looked-up
		// view ids, or the setOnClickListener calls fail.
		init();
	}

	/**
	 * Leaves every field null, so of all the public methods only getJsonObjectString can be called
	 * safely on this instance.
	 */
	public TerminalKeyDialogProcess() {

	}

	private LoginActivity getLoginActivity() {
		// The cast throws ClassCastException unless the hosting Activity is a LoginActivity, and
		// every validation message goes through it.
		return (LoginActivity) mContext;
	}

	/*
	 * @init() method to initialize compounds
	 */
	private void init() {
		preference = new AppPreferences(mContext);
        pref=mContext.getSharedPreferences(mContext.getResources().getString(R.string.key_count), Activity.MODE_PRIVATE);
		llTranPin = (LinearLayout) mContext.findViewById(R.id.ll_tranPin);
		// The PIN row is only made visible here and never hidden, so with the preference off it
		// keeps its layout visibility.
		if (preference.getTranPinState())
			llTranPin.setVisibility(View.VISIBLE);

		etTerminalID = (EditText) mContext.findViewById(R.id.etTerminalID);
		etPwd = (EditText) mContext.findViewById(R.id.etPwd);
		etConfirmPwd = (EditText) mContext.findViewById(R.id.etConfPwd);
		etPIN = (EditText) mContext.findViewById(R.id.etPIN);
		etConfirmPin = (EditText) mContext.findViewById(R.id.etConfPIN);

		btnOk = (ImageButton) mContext.findViewById(R.id.btn_ok);
		btnCancel = (ImageButton) mContext.findViewById(R.id.btn_Cancel);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		mResources = mContext.getResources();

		etTerminalID.requestFocus();
	}

	/*
	 * @OnClickListener for all the listeners of dialog
	 */
	@Override
	public void onClick(final View v) {
		if (v == btnOk) {
			UtilityManager.hideSoftKeyboard(mContext, v);
			// validateinput appends to this same cleared list and returns it, so setErrorList
			// gives the activity back its own list. The progress dialog is shown only on the valid
			// path, and the response listener or the catch in validateTerminalId closes it.
			getLoginActivity().getErrorList().clear();
			getLoginActivity().setErrorList(validateinput());
			if (getLoginActivity().getErrorList().isEmpty()) {
				MyApplication.showProgressDialog(mContext);
				validateTerminalId();
			} else {
				getLoginActivity().errorListAnimation();
			}
		} else if (v == btnCancel) {
			UtilityManager.hideSoftKeyboard(mContext, v);
			dismmisDialog();
		}

	}

	/*
	 * @applying validation check on terminal id, password and transaction pin fields
	 */
	private List<String> validateinput() {
		// The terminal ID is checked on its own, while the password rules form one chain in which
		// only the first failing rule adds a message. For example, an empty ID and the password
		// "abc" give exactly two messages: terminal ID and minimum length.
		validateEtTerminalID();
		if (etPwd.getText().toString().trim().length() == 0) {
			getLoginActivity()
					.getErrorList()
					.add(mContext.getResources().getString(
							R.string.msg_plz_enter_password));
		} else if (etPwd.getText().toString().trim().length() > 0) {

			if (etPwd.getText().toString().trim().length() < 8) {
				etPwd.requestFocus();
				getLoginActivity()
						.getErrorList()
						.add(mContext.getResources().getString(
								R.string.msg_plz_enter_min_n_cahracter));
			} else if (!UtilityManager.passWordNumberValidation(etPwd.getText()
					.toString())) {
				etPwd.requestFocus();
				getLoginActivity()
						.getErrorList()
						.add(mContext.getResources().getString(
								R.string.msg_plz_enter_numeric_password));
			} else if (!UtilityManager.passWordAlphabetValidation(etPwd
					.getText().toString())) {
				etPwd.requestFocus();
				getLoginActivity()
						.getErrorList()
						.add(mContext
								.getResources()
								.getString(R.string.msg_plz_enter_1alphabetic_password));
			} else if (etConfirmPwd.getText().toString().trim().length() == 0) {
				getLoginActivity().getErrorList().add(
						mContext.getResources().getString(
								R.string.msg_enter_conf_new_pass));
			} else if (!etPwd.getText().toString().trim()
					.equals(etConfirmPwd.getText().toString().trim())) {
				getLoginActivity().getErrorList().add(
						mContext.getResources().getString(
								R.string.msg_enter_pass_same));
			} else if (preference.getTranPinState()) {
				// Reached only when every password rule has passed and the transaction PIN feature
				// is enabled.
				if (etPIN.getText().toString().trim().length() == 0) {
					getLoginActivity()
							.getErrorList()
							.add(mContext
									.getResources()
									.getString(
											R.string.msg_plz_enter_transaction_pin));
				} else {
					elseImplementation();
				}

			}
		}
		return getLoginActivity().getErrorList();
	}

	private void validateEtTerminalID() {
		if (etTerminalID.getText().toString().trim().length() == 0) {
			getLoginActivity().getErrorList().add(
					mContext.getResources().getString(
							R.string.msg_enter_terminal_id));
		}

	}

	private void elseImplementation() {
		 // "12" fails here with the length message; "1234" with an empty confirmation fails on the
		 // next branch instead.
		 if (etPIN.getText().toString().trim().length() < 4) {
			etPIN.requestFocus();
			getLoginActivity()
					.getErrorList()
					.add(mContext.getResources().getString(
							R.string.msg_plz_enter_transaction_pin_max4));
		} else if (etConfirmPin.getText().toString().trim().length() == 0) {
			getLoginActivity().getErrorList().add(
					mContext.getResources().getString(
							R.string.msg_enter_conf_trans_pin));

		} else if (!etPIN.getText().toString().trim()
				.equals(etConfirmPin.getText().toString().trim())) {
			getLoginActivity().getErrorList().add(
					mContext.getResources().getString(
							R.string.msg_enter_trans_pin_same));
		}
	}

	/*
	 * @validateTerminalId method called if previous controls validations are
	 * valid
	 */

	private void validateTerminalId() {
		try {
			ResponseListener responseListener=new ResponseListener() {

				@Override
				public void onResponse(Object object) {
					MyApplication.dismissProgressDialog();
					checkEncryptionKeyResponse(object);
				}
			};
			// Both branches take the same trimmed terminal ID and stored request ID and report to
			// the same listener. The HSM path wraps them in the JSON built by getJsonObjectString.
			if(preference.getHSM())
			hsmManager.getEncryptionKeyByHSM(mContext, responseListener,getJsonObjectString(etTerminalID.getText().toString().trim(), preference.getTerminalRequestID()));
			else
				
				hsmManager.getEncryptionKey(mContext, "https://hsm.example/hsmrest/hsmrest", responseListener, etTerminalID.getText().toString().trim(), preference.getTerminalRequestID());
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void checkEncryptionKeyResponse(Object object) {
		try {
			EncryptionKeyResponseEntity responseEntity = (EncryptionKeyResponseEntity) object;
			// An empty response code is reported to the user as a missing internet connection, not
			// as a server error.
			if ("".equals(responseEntity.getResponseCode())) {
				MyApplication.showMsg(
						mContext.getString(R.string.msg_no_internet_conn),
						mContext);
			} else if (responseEntity.getResponseCode().equals("000")) {
				// "000" is the only code that proceeds; any other code shows the server's
				// description.
				onTerminalKeyResponse(responseEntity);
			} else {

				MyApplication.showMsg(responseEntity.getResponseDescription(),
						mContext);

			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void onTerminalKeyResponse(EncryptionKeyResponseEntity responseEntity) {
		try {
			Log.d("DEBUG", responseEntity.toString());
			// The key must be non-empty and not the literal text "null". Otherwise nothing is
			// stored, but the panel is still dismissed below.
			if (!"null"
					.equals(responseEntity.getEncryptionKey())
					&& responseEntity.getEncryptionKey().length() > 0) {
				preference.setTerminalNumber(etTerminalID.getText().toString()
						.trim());
				preference
						.setEncryptionKey(responseEntity.getEncryptionKey());

				// Save user record in local DB

				UserInfoEntity userInfo = new UserInfoEntity();
				// The password is stored trimmed as entered, while the PIN is stored only as its
				// MD5 digest and only when the PIN feature is on.
				userInfo.setLoginPin(etPwd.getText().toString().trim());
				userInfo.setNotifydate(UtilityManager.getNotifyDate());
				if (preference.getTranPinState())
					userInfo.setTransactionPassword(generator.md5(etPIN
							.getText().toString().trim()));
				// These read back the preference values written just above, so the record matches
				// what was saved.
				userInfo.setTerminalNumber(preference.getTerminalNumber());
				userInfo.setTerminalRequestId(preference.getTerminalRequestID());
				userInfo.setEncryptionKey(preference.getEncryptionKey());

				Drawable drawable = mContext.getResources().getDrawable(
						R.drawable.default_user_icon);
				// The cast assumes the resource decodes to a BitmapDrawable. The PNG bytes become
				// the record's default user image.
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] picture = stream.toByteArray();
				userInfo.setUserImage(picture);
				
				MyApplication.getDatabaseManagerInstance().setLocalUserInfo(
						userInfo);
				DatabaseManager databaseManagerInstance = MyApplication
						.getDatabaseManagerInstance();
				// When the user table check passes, the old user, temporary and reseller data are
				// cleared before the new record and its password are inserted.
				if (databaseManagerInstance.checkTabelInfo(mContext
						.getResources().getString(R.string.tbl_userinfo))) {
					Log.d("DEBUG", "~~~~~~~~~I m in If");
					databaseManagerInstance.delUserInfo();
					databaseManagerInstance.delTemporaryTabels();
					databaseManagerInstance.updateDB();
					databaseManagerInstance.removeResellerInfo();
					databaseManagerInstance.insertUserInfo(userInfo);
					databaseManagerInstance.insertUsedPassword(etPwd.getText()
							.toString());
					MyApplication
							.showMsg(
									mContext.getString(R.string.lbl_credential_added_successfully),
									mContext);
				} else {
					Log.d("DEBUG", "~~~~~~~~~I m in else");
					databaseManagerInstance.insertUserInfo(userInfo);
					databaseManagerInstance.insertUsedPassword(etPwd.getText()
							.toString());
					Toast.makeText(
							mContext,
							mContext.getResources()
									.getString(
											R.string.lbl_credential_added_successfully),
							Toast.LENGTH_SHORT).show();
					MyApplication
							.showMsg(
									mContext.getString(R.string.lbl_credential_added_successfully),
									mContext);
				}
				// Resets the count both in LoginActivity's static state and in the preferences
				// file. commit writes synchronously, so the log below reads the new value.
				LoginActivity.setCount(3);
                SharedPreferences.Editor editor=null;
                editor=pref.edit();
                editor.putInt(mContext.getResources().getString(R.string.key_count), 3);
                editor.commit();
                Log.e("Prefrencesdsds", ""+pref.getInt(mContext.getResources().getString(R.string.key_count), 3));
				MyApplication.getDatabaseManagerInstance().updateAccountHolderNameForResellerPersonalInfo("");
				preference.setAppupdationFlag(false);



			}
			// Runs after any handled response code "000", but an exception earlier in the try
			// skips it and leaves the panel open.
			dismmisDialog();
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/*
	 * @showDialog method is to show the dialog view with animation
	 */
	public void showDialog() {
		mShowing = true;
		animation = AnimationUtils.loadAnimation(mContext.getApplicationContext(),
				R.anim.right_side);
		parentView.setBackgroundColor(Color.parseColor("#90000000"));
		parentView.setVisibility(View.VISIBLE);
		// Wrap-width, full-height panel with a 40dp top and 30dp right margin, converted to pixels
		// through the display metrics.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams
				.setMargins(
						0,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 40, mContext
										.getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 30, mContext
										.getResources().getDisplayMetrics()),
						0);
		childView.setLayoutParams(layoutParams);
		childView.startAnimation(animation);
		// Giving the overlay a listener makes it clickable, so taps on the backdrop are consumed
		// rather than reaching the views beneath; they are only logged.
		parentView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("DEBUG", "onClick");
			}
		});

	}

	public void dismmisDialog() {
		mShowing = false;
		animation = AnimationUtils.loadAnimation(mContext.getApplicationContext(),
				R.anim.left_side);
		childView.startAnimation(animation);

		// The overlay is hidden only when the slide-out animation ends, so it stays visible while
		// childView animates away.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation animation) {
				Log.d("DEBUG", "onAnimationStart");
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
				Log.d("DEBUG", "onAnimationRepeat");
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				parentView.setVisibility(View.GONE);

			}

		});

	}
	public boolean isShowing() {
		return mShowing;
	}
	public String getJsonObjectString(String TerminalNumber,String TerminalReqID){
		
		// A JSONException falls back to the text of an empty JSONObject, "{}".
		String jsonObjString="";
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("MethodName", "HsmGetEncryptionKey");
			jsonObject.put("TerminalNumber", TerminalNumber);
			jsonObject.put("TerminalRequestID", TerminalReqID);
			jsonObjString=jsonObject.toString();
		} catch (JSONException e) {
			jsonObjString=new JSONObject().toString();
			Log.e("EXCEPTION", e.toString(), e);
		}
		
		return jsonObjString;
		
	}
}
