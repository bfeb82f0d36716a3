/*
 * Logs a user in and prepares the session before the main screens open. init reads the bundled
 * config.txt JSON into AppPreferences flags, tracks the build version, restores typed or
 * remembered input and wires the click handlers. On submit, the username and an MD5 hash of the
 * trimmed password go to the login service. A "000" reply stores the terminal number, encryption
 * key and user record, then asks whether the agreement is signed. The agreement reply decides what
 * happens after a session id is requested: products are loaded or the agreement screen opens. The
 * failed-attempt counter lives in the static count and in SharedPreferences, and the progress
 * dialog shown at submit stays up until a failure branch or the agreement screen hand-off
 * dismisses it.
 */
package com.raltetra.qa.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.ForgotPasswordDailog;
import com.raltetra.qa.dialogs.NotificationDialog;
import com.raltetra.qa.dialogs.RegisterDialogProcess;
import com.raltetra.qa.entities.CheckAgreementResponseEntity;
import com.raltetra.qa.entities.LoginResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.network.RequestType;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.showcase.LabeledPoint;
import com.raltetra.qa.showcase.RoboDemo;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login Activity is used to login to Application and request for check
 * agreement and generate session id
 */
public class LoginActivity extends MainActivity implements View.OnClickListener {

	/**
	 * Created in init and created again on every forgot-password click; onPause and onBackPressed
	 * read its isShowingForgot state, where 1 means the dialog is open and is dismissed.
	 */
	private ForgotPasswordDailog forgotpwdDialogProcess;
	/**
	 * Shared calendar that is reset to the current time before the session and agreement requests;
	 * the session request sends its millisecond value.
	 */
	private Calendar cal = Calendar.getInstance();
	/**
	 * Singleton through which the login, agreement and session requests are sent.
	 */
	private ResellerManager resellerManager = ResellerManager.getInstance();;
	private TextView txtForgotPwd;
	private TextView txtAppVersionName;
	private TextView tvFogotPassword;
	private TextView tvSubmit;
	private LinearLayout llDialogChild;
	private EditText etUsername;
	private EditText etpassword;
	private CheckBox chckRememberme;
	/**
	 * Set in init from the application; removeAllDB uses it, while checkloginResponse looks up its
	 * own local reference.
	 */
	private DatabaseManager dh;
	/**
	 * Cleared at each submit and filled with one message per empty field; errorListAnimation shows
	 * its contents.
	 */
	private List<String> errorList = new ArrayList<String>();
	private LinearLayout llParenterror;
	private LinearLayout llChilderror;
	private LinearLayout llDialogParent;
	/**
	 * This constant and the ones below are top-level keys of config.txt; each key holds an object
	 * whose "Enabled" boolean is copied into a preference.
	 */
	private static final String UPDATE_APP = "UPDATE_APP";
	private static final String PRINT = "PRINT";
	private static final String TRANSACTION_PIN = "Transaction PIN";
	private static final String TOPUP_CUSTOMER_MOBILE = "Topup CustomerMobile";
	private static final String TOPUP_CUSTOMER_EMAIL = "Topup CustomerEmail";
	private static final String BILLPAY_CUSTOMER_MOBILE = "Billpay CustomerMobile";
	private static final String BILLPAY_CUSTOMER_EMAIL = "Billpay CustomerEmail";
	private static final String VOUCHER_CUSTOMER_MOBILE = "Voucher CustomerMobile";
	private static final String VOUCHER_CUSTOMER_EMAIL = "Voucher CustomerEmail";
	private static final String ENABLED = "Enabled";
	private MyProducts myProducts;
	private AppPreferences mAppPreferences;
	/**
	 * Remaining login attempts, static so all instances share it. It is loaded from
	 * SharedPreferences with a default of 3, reset to 3 after a successful login and lowered by
	 * notifyUserAboutInvalidPassword.
	 */
	private static int count;

	/**
	 * Preferences file named by the key_count string; the counter int is stored in it under that
	 * same key.
	 */
	private SharedPreferences pref;

	String dbdate;
	long diffDays;
	Runnable runnable;
	String userId;
	private UserInfoEntity userInfo;

	public static int getCount() {
		return count;
	}

	/**
	 * Changes only the in-memory counter; the stored value is written separately wherever the
	 * counter is persisted.
	 */
	public static void setCount(int count) {
		LoginActivity.count = count;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreate is also called again from onConfigurationChanged, so the layout is inflated
		// again and init runs again with the saved text.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		init();
	}
	/**
	 * Key under which RoboDemo records the never-show-again choice for this screen.
	 */
	private static final String LOGIN_ACTIVITY_ID = "login-main-activity";
	/**
	 * One-shot guard so the hint is launched at most once per activity instance, even when init
	 * runs again after a rotation.
	 */
	private boolean showDemo = true;
	/**
	 * Built in init with an empty message so that onPause can call isShowing on it before any
	 * warning has been shown.
	 */
	private NotificationDialog nd;
	private void displayShowcase() {
		// The empty branch means nothing happens when the user opted out or the hint was already
		// shown; otherwise a demo activity opens with one labeled point on the submit button.
		if(RoboDemo.isNeverShowAgain(this, LOGIN_ACTIVITY_ID)||!showDemo){
			
		}else{
			showDemo = false;
			List<LabeledPoint> points = new ArrayList<LabeledPoint>();
			points.add(new LabeledPoint(tvSubmit, getString(R.string.hint_login), R.drawable.cue_tips_click));
 	      	Intent intent = new Intent(LoginActivity.this, MainActivityDemoActivity.class);
 	      	RoboDemo.prepareDemoActivityIntent(intent, LOGIN_ACTIVITY_ID, (ArrayList<LabeledPoint>) points);
 	      	startActivity(intent);
 	      	
		  } 
	}
	/**
	 * Hashes the password for the login request and, when the transaction PIN flag is on, for the
	 * stored transaction password.
	 */
	private MD5Generator generator = new MD5Generator();
	/**
	 * Never null and read by init instead of the onCreate argument, so the restore block in init
	 * always runs with whatever onConfigurationChanged last stored here.
	 */
	Bundle savedInstanceState=new Bundle();
	/**
	 * The order of steps matters. setReadConfigAndVersion creates mAppPreferences, which the
	 * remember-me check needs, and initRegisterDialogProcess binds the dialog containers before
	 * the forgot-password dialog receives them.
	 */
	private void init() {

		// Hide the action bar
		getSupportActionBar().hide();

		/*
		 * Initialize Database handler.
		 */
		dh = MyApplication.getDatabaseManagerInstance();

		/*
		 * Reading config file and set build version and current version in to
		 * application preferences.
		 */
		setReadConfigAndVersion();

		// Binds the sliding error panel before any validation can try to show messages in it.
		setErrorScreen();

		// tvFogotPassword and txtForgotPwd both bind the txtForgotPwd view, so both
		// setOnClickListener calls target the same view.
		tvFogotPassword = (TextView) findViewById(R.id.txtForgotPwd);

		chckRememberme = (CheckBox) findViewById(R.id.chkRememberMe);
		etUsername = (EditText) findViewById(R.id.etUsername);

		txtForgotPwd = (TextView) findViewById(R.id.txtForgotPwd);
		txtForgotPwd.setOnClickListener(this);

		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		tvSubmit.setOnClickListener(this);
		tvFogotPassword.setOnClickListener(this);
		findViewById(R.id.txtRegister).setOnClickListener(this);

		etpassword = (EditText) findViewById(R.id.etPassword);
	  
		initRegisterDialogProcess();

		 nd =  new NotificationDialog(LoginActivity.this,"",1,new MyProducts(LoginActivity.this));
		
		
		forgotpwdDialogProcess = new ForgotPasswordDailog(this, llDialogChild,
				llDialogParent);

		// Puts back the password and username captured before a configuration change;
		// onConfigurationChanged writes these same two keys.
		if(savedInstanceState!=null)
		{
			String input=savedInstanceState.getString("login_input");
			String username=savedInstanceState.getString("login_username");
			
			etpassword.setText(input);
			etUsername.setText(username);
		}
		// set previous username if remember me is enabled.
		if (mAppPreferences.getIsRemember()) {
			etUsername.setText(mAppPreferences.getUsername());
			chckRememberme.setChecked(true);
		}
		// Waits 500 ms on a main-thread handler before showing the hint, so the views exist when
		// the demo activity opens.
		new Handler().postDelayed(new Runnable() {
		
			@Override
			public void run() {
				displayShowcase();
				
			}
		}, 500);		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen to the base class tracker every time the activity comes to the
		// foreground.
		super.userTracker(getString(R.string.ga_login), getString(R.string.ga_login_activity),getString(R.string.ga_login_activity), null);
	}
	
	
	public List<String> getErrorList() {
		return errorList;
	}

	public void setErrorList(List<String> errorList) {
		this.errorList = errorList;
	}

	/**
	 * Method for reading config file and set build version and current version
	 * in to application preferences.
	 */
	private void setReadConfigAndVersion() {

		// The preferences object used by the rest of this class; readConfig writes through its own
		// separate instance.
		mAppPreferences = new AppPreferences(this);

		PackageInfo pInfo = null;

		try {
			pInfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}

		/*
		 * Get current Version name and current build version name
		 */
		String version = pInfo.versionName;
		// String.valueOf never returns null, so the null check below depends only on versionName.
		String buildversion = String.valueOf(pInfo.versionCode);

		/*
		 * Set current Version name and current build version
		 */
		txtAppVersionName = (TextView) findViewById(R.id.tv_versionName);
		if (version != null && buildversion != null) {
			// Appends to the text already in the view. For example, versionName 2.1 and
			// versionCode 15 give "2.1/" followed by the lbl_build string, a space and "15".
			txtAppVersionName.append(version + "/"
					+ getResources().getString(R.string.lbl_build) + " "
					+ buildversion);
		} else {
			txtAppVersionName.setVisibility(View.GONE);
		}

		pref = getSharedPreferences(
				getResources().getString(R.string.key_count), 0);
		// Starts the counter at 3 when no value has been stored yet.
		count = pref.getInt(getResources().getString(R.string.key_count), 3);
		/*
		 * All config entries are enabled or disabled using JSON format.
		 */
		readConfig();

		/*
		 * If "UPDATE_APP" is enabled in config file then compare the stored
		 * build version with the current one and reset the update flag
		 */
		if (mAppPreferences.getAppUpdateEnableState()) {
			Log.d("DEBUG", "Current Version : " + buildversion);
			// A stored build of -1 means none is recorded yet, so the current build is stored and
			// the update flag is left alone.
			if (mAppPreferences.getAppBuildVer() == -1) {
				mAppPreferences.setAppBuildVer(Integer.parseInt(buildversion));

				Log.d("DEBUG", "No version in app preferences set : " + buildversion);
			} else if (Integer.parseInt(buildversion) > mAppPreferences
					.getAppBuildVer()) {
			
				
				
				// For example, a stored build of 14 and a current build of 15 clear the update
				// flag and record 15, so the update prompt state starts over for the new build.
				mAppPreferences.setAppupdationFlag(false);

				mAppPreferences.setAppBuildVer(Integer.parseInt(buildversion));
				
				Log.d("DEBUG", "App upgraded pref upgraded to : " + buildversion);

			} else {
				// The stored build is equal to or newer than the current one, so the flag is
				// written back unchanged.
				mAppPreferences.setAppupdationFlag(mAppPreferences
						.getAppupdationFlag());

				Log.d("DEBUG", "App version are same : " + buildversion);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// The three checks are separate ifs and each click matches at most one id.
		if (v.getId() == R.id.tvSubmit)
			onSubmitButton(v);

		if (v.getId() == R.id.txtForgotPwd) {

			// Inflates the forgot-password layout again and builds a new dialog on each click, so
			// each time the dialog opens on fresh views.
			initRegisterDialogProcess();

			forgotpwdDialogProcess = new ForgotPasswordDailog(this,
					llDialogChild, llDialogParent);

			forgotpwdDialogProcess.showDialog();

		}

		if (v.getId() == R.id.txtRegister) {
			// Replaces the dialog container's contents with the register layout and uses the
			// containers bound in init.
			llDialogChild.removeAllViews();
			llDialogChild.addView(getLayoutInflater().inflate(R.layout.register_dialog, llDialogChild, false));
			new RegisterDialogProcess(this, llDialogChild, llDialogParent).showDialog();
		}

	}

	/**
	 * initRegisterDialogProcess() is used to create the forgot password dialog
	 * layout
	 */
	private void initRegisterDialogProcess() {

		llDialogChild = (LinearLayout) findViewById(R.id.ll_dialog_child);
		llDialogParent = (LinearLayout) findViewById(R.id.ll_dialog_parent);
		LayoutInflater inflater = getLayoutInflater();

		/*
		 * If already drawn free the previous GUI component
		 */
		llDialogChild.removeAllViews();

		/*
		 * Create forgot password GUI
		 */
		llDialogChild.addView(inflater.inflate(R.layout.forgotpassword_dialog,
				llDialogChild, false));

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Saves the typed text into the field bundle, then runs onCreate again for portrait or
		// landscape so the layout is inflated anew and init restores the text; any other
		// orientation value skips this.
		savedInstanceState.putString("login_input", etpassword.getText().toString());
		savedInstanceState.putString("login_username", etUsername.getText().toString());
		//Check device orientation
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d("Portrait ", "PPPP");
			onCreate(savedInstanceState);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d("LandScape ", "LLLLL");
			onCreate(savedInstanceState);
		}
	}

	private static final String CURRENT_LOGIN_INPUT="login_input";
	private static final String CURRENT_LOGIN_USERNAME="login_username";
	/**
	 * onSubmitButton() validate Login screen input data and do processing for
	 * login.
	 * 
	 * @param v
	 */
	private void onSubmitButton(View v) {

		// Cleared first so messages from an earlier submit don't pile up.
		errorList.clear();

		UtilityManager.hideSoftKeyboard(this, v);

		// Fields are checked without trimming, so a username of spaces passes; the password is
		// trimmed only when it is hashed.
		if ("".equals(etUsername.getText().toString()))
			errorList.add(getResources().getString(
					R.string.msg_plz_enter_username));
		
		if ("".equals(etpassword.getText().toString()))
			errorList.add(getResources().getString(
					R.string.msg_plz_enter_password));

		// The request is sent only when both fields are filled; otherwise the collected messages
		// are shown.
		if (!"".equals(etUsername.getText().toString())
				&& !"".equals(etpassword.getText().toString())) {

			/*
			 * Validate Login and later check Agreement and generate session
			 * id if all successful
			 */
			getLoginTask();
		} else {
			errorListAnimation();
		}

	}

	/**
	 * Error animation methods.
	 */
	public void errorListAnimation() {

		// An empty list shows nothing, so the panel only slides down when there are messages.
		if (!errorList.isEmpty()) {

			UtilityManager.slideDownAnimation(llParenterror, this);

			// Fills the panel's child layout with one entry per message in errorList.
			UtilityManager.errorFieldcreationSeatselect(this, llChilderror,
					errorList);
		}
	}

	/**
	 * getLoginTask() is used to request service to check Login credential and
	 * receives response
	 */
	private void getLoginTask() {
		/*
		 * Request login validation
		 */
		try {
			// Logs the reply code and hands the same object to checkloginResponse, which casts it
			// again.
			ResponseListener reponseListener = new ResponseListener() {
				@Override
				public void onResponse(Object response) {
					LoginResponseEntity loginResponse = (LoginResponseEntity) response;
					Log.d("Respoinse from login", loginResponse.getResponseCode());
					checkloginResponse(response);
				}
			};
			Log.d("Logintask Call", "https://reseller.example/rest/-->" + RequestType.GETLOGIN.getMethodName() + "-->" + etUsername.getText().toString());
			// The dialog stays up through the agreement and session requests; failure branches and
			// the agreement screen hand-off dismiss it.
			MyApplication.showProgressDialog(LoginActivity.this);
			// The username is sent as typed and the password as the MD5 of its trimmed text; for
			// example " abc " is hashed as "abc".
			resellerManager.getLogintask(this, "https://reseller.example/rest/", reponseListener, RequestType.GETLOGIN.getMethodName(), etUsername
					.getText().toString(),
					generator.md5(etpassword.getText().toString().trim()));
		} catch (Exception e) {
			// Only errors raised while building or sending the request land here; a reply is
			// handled by the listener.
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * checkloginResponse() is used process login response.
	 * 
	 * @param response
	 */
	private void checkloginResponse(Object response) {
		// An empty reply code is shown as a lost connection, "000" takes the success path and any
		// other code shows the server's description.
		LoginResponseEntity loginResponse = (LoginResponseEntity) response;

		if ("".equals(loginResponse.getResponseCode())) {
			MyApplication.dismissProgressDialog();
			MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), this);
		} else if (loginResponse.getResponseCode().equals("000")) {

			
			// Stored first because the user record and the later agreement and session requests
			// read these values back from preferences.
			mAppPreferences.setTerminalNumber(loginResponse.getTerminalNumber());
			mAppPreferences.setEncryptionKey(loginResponse.getEncryptionKey());

			/*
			 * create new user info object
			 */
			UserInfoEntity userInfo = new UserInfoEntity();

			// Keeps the untrimmed password text as the login PIN, unlike the hashed value sent to
			// the server.
			userInfo.setLoginPin(etpassword.getText().toString());
			userInfo.setNotifydate(UtilityManager.getNotifyDate());

			/*
			 * If the transaction PIN state from config file is "true", the
			 * login password is also stored as transaction password.
			 */
			if (mAppPreferences.getTranPinState()) {
				// The flag comes from the "Transaction PIN" config entry; when it is off, no
				// transaction password is set here.
				userInfo.setTransactionPassword(generator.md5(etpassword.getText()
						.toString().trim()));
			}

			userInfo.setTerminalNumber(mAppPreferences.getTerminalNumber());
			userInfo.setTerminalRequestId("");
			userInfo.setEncryptionKey(mAppPreferences.getEncryptionKey());

			// Turns the default user icon into PNG bytes to use as the stored user image; PNG is
			// lossless, so the quality value of 100 has no effect.
			BitmapDrawable bitDw = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_user_icon));
			Bitmap bmp = bitDw.getBitmap();
			// create a stream to be used for byte[] conversion
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// compress bitmap into byteArray via stream
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			// create actual byteArray to be stored
			byte[] byte_arr = stream.toByteArray();
			userInfo.setUserImage(byte_arr);

			/*
			 * keep the current UserInfoEntity in the database manager to be
			 * used by other activities.
			 */
			MyApplication.getDatabaseManagerInstance()
					.setLocalUserInfo(userInfo);

			DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

			if (mAppPreferences.getUsername() != null
					&& etUsername.getText().toString()
							.equals(mAppPreferences.getUsername())) {

				if (!dh.checkTabelInfo(getResources().getString(
						R.string.tbl_userinfo))) {

					dh.insertUserInfo(userInfo);

				}
			} else {

				// A different user: the old user info and temporary tables are deleted and the
				// database is updated before the new record is inserted.
				dh.delUserInfo();
				dh.delTemporaryTabels();
				dh.updateDB();

				dh.insertUserInfo(userInfo);

			}

			// Saved after the database decision above, for the comparison at the next login.
			mAppPreferences.setUsername(etUsername.getText().toString());
			mAppPreferences.setPassword(etpassword.getText().toString());

			// Controls whether init puts this username back in the field the next time the screen
			// opens.
			if (chckRememberme.isChecked())
				mAppPreferences.setIsRemember(true);
			else
				mAppPreferences.setIsRemember(false);

			Log.d("DEBUG", "DEBUG...");

			// Stores the password text in the used-password records.
			dh.insertUsedPassword(etpassword.getText().toString());
			
			// A successful login restores the attempt counter to 3 in memory and in storage;
			// commit writes synchronously.
			setCount(3);
			SharedPreferences.Editor editdata = pref.edit();
			
			editdata.putInt(getResources().getString(R.string.key_count), 3);
			editdata.commit();
			Log.e("Prefrencesdsds", ""+pref.getInt(getResources().getString(R.string.key_count), 3));
			// Writes an empty account holder name into the reseller personal info.
			MyApplication.getDatabaseManagerInstance().updateAccountHolderNameForResellerPersonalInfo("");
			
			mAppPreferences.setAppupdationFlag(false);

			/*
			 * If the set password flag is "0" then redirect to Change Password
			 * activity forcely
			 */
			if (loginResponse.getSetPassword().equals("0")) {
				Intent changeLoginPassIntent = new Intent(this,ChangeLoginPassActivity.class);
				startActivity(changeLoginPassIntent);
				finish();

			} else {
				// Goes on to the agreement check while the progress dialog is still showing.
				checkAgreement();
			}

		} else {
			MyApplication.dismissProgressDialog();
			MyApplication.showMsg(loginResponse.getResponseDescription(), this);
		}
	}

	/**
	 * set message according to wrong password entered
	 */
	private void notifyUserAboutInvalidPassword() {

		// Clears the password and lowers the counter, for example from 3 to 2. The new value is
		// committed and read back, then drives the warning shown: 2 shows msg_invalid_login1, 1
		// shows msg_invalid_login2 and 0 shows msg_invalid_login3 and calls removeAllDB. Any other
		// value shows nothing.
		etpassword.setText("");

		count = count - 1;
		SharedPreferences.Editor editdata = pref.edit();
		editdata.putInt(getResources().getString(R.string.key_count), count);
		editdata.commit();

		// Reads back the value that was just committed, so count equals the lowered number.
		pref = getSharedPreferences(
				getResources().getString(R.string.key_count), 0);
		count = pref.getInt(getResources().getString(R.string.key_count), 3);

		
		Log.e("shared prefrences count", ""+count);
		if(count==2)
		{
			nd =new NotificationDialog(LoginActivity.this,getResources()
				    .getString(R.string.msg_invalid_login1),1,new MyProducts(LoginActivity.this));
			nd.show();
		}else if(count==1)
		{
			nd =new NotificationDialog(LoginActivity.this,getResources()
				    .getString(R.string.msg_invalid_login2),1,new MyProducts(LoginActivity.this));
			nd.show();
		}else if(count==0)
		{
			nd =new NotificationDialog(LoginActivity.this,getResources()
				    .getString(R.string.msg_invalid_login3),1,new MyProducts(LoginActivity.this));
			nd.show();
			
			
			// The stored counter goes back to 3, while the static count stays at 0 until it is
			// loaded again.
			removeAllDB();
			
			
			
		}
		
	}

	/**
	 * Deletes user info, updates the database, removes reseller info and resets the stored attempt
	 * counter to 3.
	 */
	private void removeAllDB() {
		
		dh.delUserInfo();
		dh.updateDB();
		dh.removeResellerInfo();
		
		SharedPreferences.Editor editdata = pref.edit();
		
		editdata.putInt(getResources().getString(R.string.key_count), 3);
		editdata.commit();
	}



	/*
	 * **************************************************************************
	 * ***************************************
	 * 
	 * Session Id Generation
	 * 
	 * ***************************
	 * ***********************************************************
	 */

	/**
	 * generateSessionId() is used to request a new session id.
	 * @param isAgreementSigned
	 */
	protected void generateSessionId(final boolean isAgreementSigned) {

		/*
		 * Request session id.
		 */
		try {

			// The listener keeps the agreement flag so the reply handler can choose the next
			// screen.
			ResponseListener reponseListener = new ResponseListener() {
				@Override
				public void onResponse(Object response) {
					checkSessionIdResponse(response,isAgreementSigned);
				}
			};

			cal.setTime(new Date());

			// Sends the session method name, the current time in milliseconds, and the encryption
			// key and terminal number saved at login.
			resellerManager.getSessionId(this, "https://res.example/distributormobilerest/distributormobilerest",
					reponseListener,
					"DstGenerateSessionID",
					cal.getTimeInMillis(), mAppPreferences.getEncryptionKey(),
					mAppPreferences.getTerminalNumber());
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * checkSessionIdResponse() is used to get session id from response and then
	 * redirect to agreement screen or get all products
	 * 
	 * @param response
	 * @param isAgreementSigned
	 */
	private void checkSessionIdResponse(Object response,
			boolean isAgreementSigned) {
		try {
			// Same reply-code handling as the login reply; a failed cast or other exception is
			// only logged.
			SessionResponseEntity sessionResponse = (SessionResponseEntity) response;

			if ("".equals(sessionResponse.getResponseCode())) {
				MyApplication.dismissProgressDialog();
				MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), this);
			} else if (sessionResponse.getResponseCode().equals("000")) {
				
				onSessionIdResponse(sessionResponse, isAgreementSigned);

			} else {
				MyApplication.dismissProgressDialog();
				MyApplication.showMsg(sessionResponse.getResponseDescription(),this);
			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/**
	 * onSessionIdResponse() is used to get session id from response and then
	 * redirect to agreement screen or get all products
	 * @param sessionResponse
	 * @param isAgreementSigned
	 */
	private void onSessionIdResponse(SessionResponseEntity sessionResponse,boolean isAgreementSigned) {

		
		// Stored before navigating so the screens that follow can read the session id.
		mAppPreferences.setSessionId(sessionResponse.getSessionId());

				
		// A signed agreement goes on to loading products. Otherwise the dialog is dismissed and
		// the agreement screen replaces this activity.
		if (isAgreementSigned) {
			getProducts();
		} else {
			
			MyApplication.dismissProgressDialog();
			startActivity(new Intent(this, AgreementSignActivity.class));
			finish();
			
		}
	}

	/**
	 * Get All products only if user had already signed the agreement
	 */
	private void getProducts() {
		Log.d("DEBUG","in products thread...");
		// The "SettingsFromStartApp" value and the false flag are passed to MyProducts as given,
		// and checkProducts runs the rest of the product loading.
		myProducts = new MyProducts(LoginActivity.this,mAppPreferences,"SettingsFromStartApp",null,false);
		myProducts.checkProducts();
	}

	/*
	 * **************************************************************************
	 * ***************************************
	 * 
	 * All Config File entries are parsed below. They are written using JSON
	 * format.
	 * 
	 * ***************************
	 * ***********************************************************
	 */

	/**
	 * All Config File entries are read from this method. They are written
	 * using JSON format.
	 */
	private void readConfig() {
		// This local instance shadows the field of the same name, and all the config readers below
		// receive it.
		AppPreferences mAppPreferences = new AppPreferences(this);

		InputStream in_s = null;
		StringBuilder builder = new StringBuilder();

		try {

			// If the asset can't be opened, in_s stays null and the read below fails inside the
			// next try.
			in_s = getAssets().open("config.txt");
		} catch (IOException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in_s));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Rebuilds the file line by line with newline separators so the JSON text parses
				// as written.
				builder.append(line).append('\n');
			}
		} catch (IOException e) {
			Log.e("EXCEPTION", e.toString(), e);
		} finally {
			if (in_s != null) {
				try {
					in_s.close();
				} catch (IOException e) {
					Log.e("EXCEPTION", e.toString(), e);
				}
			}
		}
		// An empty or unreadable file skips parsing and leaves every config preference as it was.
		if (builder.length() > 0) {
			try {

				/*
				 * If file data found
				 */
				JSONObject jsonObj = new JSONObject(builder.toString());

				// The readers run in this order. UPDATE_APP, PRINT, Transaction PIN, Topup,
				// Billpay and Voucher throw JSONException to the catch below, so a bad entry such
				// as a non-boolean "Enabled" stops the remaining readers; HSM and HTTPS catch
				// their own errors.
				readConfigForUpdateApp(jsonObj, mAppPreferences);

				readConfigForPrint(jsonObj, mAppPreferences);

				readConfigForTransactionPin(jsonObj, mAppPreferences);

				readConfigForTopup(jsonObj, mAppPreferences);

				readConfigForBillpay(jsonObj, mAppPreferences);

				readConfigForVoucher(jsonObj, mAppPreferences);
				
				readConfigForHSM(jsonObj,mAppPreferences);
				
				readConfigForHTTPS(jsonObj,mAppPreferences);

			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		}
	}
	private static final String HSM = "HSM";
	/**
	 * When "Enabled" is present, stores the flag along with SocketHost and SocketPort, even if the
	 * flag is false; optString and optInt give "" and 0 when those keys are missing.
	 */
	private void readConfigForHSM(JSONObject jsonObj, AppPreferences mAppPreferences) {
		try {
			if (jsonObj.has(HSM)
					&& jsonObj.getJSONObject(HSM).has(ENABLED)) {

				mAppPreferences.setHSM(jsonObj.getJSONObject(HSM).getBoolean(
						ENABLED));
				mAppPreferences.setSocketAddress(jsonObj.getJSONObject(HSM).optString("SocketHost"),
						jsonObj.getJSONObject(HSM).optInt("SocketPort"));
			} else {

				mAppPreferences.setHSM(false);
			}
			
			Log.d("DEBUG",mAppPreferences.getHSM()+"");
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
		
	}
	private static final String HTTPS = "HTTPS";
	/**
	 * A missing HTTPS object or missing "Enabled" key turns HTTPS off.
	 */
	private void readConfigForHTTPS(JSONObject jsonObj,AppPreferences mAppPreferences) {
		try {
			if (jsonObj.has(HTTPS)
					&& jsonObj.getJSONObject(HTTPS).has(ENABLED)) {

				mAppPreferences.setHTTPS(jsonObj.getJSONObject(HTTPS).getBoolean(
						ENABLED));
			} else {

				mAppPreferences.setHTTPS(false);
			}
			
			Log.d("DEBUG",mAppPreferences.getHTTPS()+"");
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Reads config for transaction pin.
	 * @param jsonObj
	 * @param mAppPreferences
	 * @throws JSONException
	 */
	private void readConfigForTransactionPin(JSONObject jsonObj,
			AppPreferences mAppPreferences) throws JSONException {

		// Decides whether checkloginResponse stores the hashed login password as the transaction
		// password.
		if (jsonObj.has(TRANSACTION_PIN)
				&& jsonObj.getJSONObject(TRANSACTION_PIN).has(ENABLED)) {

			mAppPreferences.setTranPinState(jsonObj.getJSONObject(
					TRANSACTION_PIN).getBoolean(ENABLED));
		} else {

			mAppPreferences.setTranPinState(false);
		}

	}

	/**
	 * Reads config for Print settings.
	 * @param jsonObj
	 * @param mAppPreferences
	 * @throws JSONException
	 */
	private void readConfigForPrint(JSONObject jsonObj,
			AppPreferences mAppPreferences) throws JSONException {

		// A missing PRINT object or missing "Enabled" key turns printing off.
		if (jsonObj.has(PRINT) && jsonObj.getJSONObject(PRINT).has(ENABLED)) {

			mAppPreferences
					.setPrintFlag(jsonObj.getJSONObject(PRINT).getBoolean(
							ENABLED));
		} else {

			mAppPreferences.setPrintFlag(false);
		}

	}

	/**
	 * Read config for update app.
	 * @param jsonObj
	 * @param mAppPreferences
	 * @throws JSONException
	 */
	private void readConfigForUpdateApp(JSONObject jsonObj,
			AppPreferences mAppPreferences) throws JSONException {

		// setReadConfigAndVersion reads this flag right after readConfig returns to decide whether
		// to compare build versions.
		if (jsonObj.has(UPDATE_APP)
				&& jsonObj.getJSONObject(UPDATE_APP).has(ENABLED)) {

			mAppPreferences.setAppUpdateEnableState(jsonObj
					.getJSONObject(UPDATE_APP).getBoolean(ENABLED));
		} else {
			mAppPreferences.setAppUpdateEnableState(false);
		}
	}

	/**
	 * Read Voucher type config info
	 * @param jsonObj
	 * @param mAppPreferences
	 * @throws JSONException
	 */
	private void readConfigForVoucher(JSONObject jsonObj,
			AppPreferences mAppPreferences) throws JSONException {

		// The mobile and email flags are read separately, so either one may be missing without
		// affecting the other.
		if (jsonObj.has(VOUCHER_CUSTOMER_MOBILE)
				&& jsonObj.getJSONObject(VOUCHER_CUSTOMER_MOBILE).has(ENABLED)) {

			mAppPreferences.setVoucherCustMob(jsonObj.getJSONObject(
					VOUCHER_CUSTOMER_MOBILE).getBoolean(ENABLED));
		} else {
			mAppPreferences.setVoucherCustMob(false);
		}

		if (jsonObj.has(VOUCHER_CUSTOMER_EMAIL)
				&& jsonObj.getJSONObject(VOUCHER_CUSTOMER_EMAIL).has(ENABLED)) {

			mAppPreferences.setVoucherCustEmail(jsonObj.getJSONObject(
					VOUCHER_CUSTOMER_EMAIL).getBoolean(ENABLED));
		} else {
			mAppPreferences.setVoucherCustEmail(false);
		}
	}

	/**
	 * Read Billpay type config info
	 * @param jsonObj
	 * @param mAppPreferences
	 * @throws JSONException
	 */
	private void readConfigForBillpay(JSONObject jsonObj,
			AppPreferences mAppPreferences) throws JSONException {

		// Same pattern as the voucher reader: each of the two keys defaults to false when absent.
		if (jsonObj.has(BILLPAY_CUSTOMER_MOBILE)
				&& jsonObj.getJSONObject(BILLPAY_CUSTOMER_MOBILE).has(ENABLED)) {

			mAppPreferences.setBillpayCustMob(jsonObj.getJSONObject(
					BILLPAY_CUSTOMER_MOBILE).getBoolean(ENABLED));
		} else {
			mAppPreferences.setBillpayCustMob(false);
		}

		if (jsonObj.has(BILLPAY_CUSTOMER_EMAIL)
				&& jsonObj.getJSONObject(BILLPAY_CUSTOMER_EMAIL).has(ENABLED)) {

			mAppPreferences.setBillpayCustEmail(jsonObj.getJSONObject(
					BILLPAY_CUSTOMER_EMAIL).getBoolean(ENABLED));
		} else {
			mAppPreferences.setBillpayCustEmail(false);
		}

	}

	/**
	 * Read top-up type config info
	 * @param jsonObj
	 * @param mAppPreferences
	 * @throws JSONException
	 */
	private void readConfigForTopup(JSONObject jsonObj,
			AppPreferences mAppPreferences) throws JSONException {

		// Same pattern for top-up: each of the two keys defaults to false when absent.
		if (jsonObj.has(TOPUP_CUSTOMER_MOBILE)
				&& jsonObj.getJSONObject(TOPUP_CUSTOMER_MOBILE).has(ENABLED)) {

			mAppPreferences.setTopupCustMob(jsonObj.getJSONObject(
					TOPUP_CUSTOMER_MOBILE).getBoolean(ENABLED));
		} else {
			mAppPreferences.setTopupCustMob(false);
		}

		if (jsonObj.has(TOPUP_CUSTOMER_EMAIL)
				&& jsonObj.getJSONObject(TOPUP_CUSTOMER_EMAIL).has(ENABLED)) {

			mAppPreferences.setTopupCustEmail(jsonObj.getJSONObject(
					TOPUP_CUSTOMER_EMAIL).getBoolean(ENABLED));
		} else {
			mAppPreferences.setTopupCustEmail(false);
		}
	}

	@Override
	protected void onPause() {

		// Closes an open forgot-password dialog and any shown notification so neither outlives the
		// paused screen.
		if (forgotpwdDialogProcess.isShowingForgot() == 1) {
			Log.d("DEBUG", "--------Dismiss Registration Dialog--------");
			forgotpwdDialogProcess.dismmisDialog();
		}
		if(nd.isShowing())
		{
			nd.dismiss();
		}
		
		super.onPause();
	}

	@Override
	public void onBackPressed() {

		// Back first hides a visible error panel. Otherwise a forgot-password state of 1 closes
		// that dialog, state 2 only logs, and any other state asks before closing the app.
		if (llParenterror.getVisibility() == View.VISIBLE) {
			UtilityManager.slideUpAnimation(llParenterror, this);
		} else {
			int dlgState = forgotpwdDialogProcess.isShowingForgot();

			if (dlgState == 1) {
				Log.d("DEBUG", "--------Dismiss Registration Dialog--------");
				forgotpwdDialogProcess.dismmisDialog();
			} else if (dlgState == 2) {
				Log.d("DEBUG", "Terminal Dialog Dismiss!!");
			} else {

				AlertDialog.Builder d = new AlertDialog.Builder(this);

				d.setTitle(
						getResources().getString(
								R.string.msg_exit_app_logout_header))
						.setMessage(
								getResources().getString(R.string.msg_logout))
						.setPositiveButton(
								getResources().getString(R.string.btn_yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Closing this activity is the exit path confirmed by the
										// user.
										finish();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.btn_no),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		}

	}

	/**
	 * setErrorScreen() is used to setting error screen
	 */
	private void setErrorScreen() {

		/*
		 * Error Dialog
		 */
		llParenterror = (LinearLayout) findViewById(R.id.ll_error);

		llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);

		// Tapping the error panel slides it back up, the same as pressing back while it shows.
		llParenterror.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilityManager.slideUpAnimation(llParenterror,
						LoginActivity.this);

			}
		});
	}

	/*
	 * **************************************************************************
	 * ***********************
	 * 
	 * Check Agreement for particular terminal number Start
	 * 
	 * ***************
	 * **************************************************************************
	 * **
	 */

	/**
	 * checkAgreement() is used to request service to checkAgreement
	 */
	protected void checkAgreement() {
		/*
		 * Request agreement status for the terminal.
		 */
		try {
			// Passes the reply to checkAgreementResponse, which decides which session request to
			// make.
			ResponseListener reponseListener = new ResponseListener() {
				@Override
				public void onResponse(Object response) {
					checkAgreementResponse(response);
				}
			};

			cal.setTime(new Date());

			// Sends the terminal number and encryption key that checkloginResponse stored in
			// preferences.
			resellerManager.checkAgreementTask(this, "https://reseller.example/rest/", reponseListener,
					RequestType.CHECKAGREEMENT.getMethodName(),
					mAppPreferences.getTerminalNumber(), mAppPreferences.getEncryptionKey());
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * checkAgreementResponse() is used to process checkAgreement Response
	 * @param response
	 */
	private void checkAgreementResponse(Object response) {
		try {

			// An empty code is treated as a lost connection, 150 asks for a session with the
			// signed flag, 151 asks for one with the unsigned flag and any other code shows the
			// server's description.
			CheckAgreementResponseEntity checkAgreementResponse = (CheckAgreementResponseEntity) response;

			if ("".equals(checkAgreementResponse.getResponseCode())) {
				MyApplication.dismissProgressDialog();
				MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), this);
			} else {

				if (checkAgreementResponse.getResponseCode().equals("150")) {

					/*
					 * If user had already signed the agreement generate session
					 * Id with true flag
					 */
					generateSessionId(true);

				} else if (checkAgreementResponse.getResponseCode()
						.equals("151")) {

					/*
					 * If user had NOT already signed the agreement generate
					 * session Id with false flag
					 */

					generateSessionId(false);

				} else {
					MyApplication.dismissProgressDialog();
					MyApplication.showMsg(checkAgreementResponse.getResponseDescription(),this);

				}
			}
		} catch (Exception e) {
			// Exceptions, including a failed cast of the reply, are only logged here.
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

}
