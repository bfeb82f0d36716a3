/*
 * Runs the settings screen. From here the user can change the login password or the transaction
 * PIN, queue a profile refresh, refresh reseller categories, and check for and download an app
 * update. In onCreate the product rows and the profile row are built from the database's
 * transaction menu list and from two SharedPreferences files, one holding pending flags and one
 * holding last-sync dates. Ticking the profile row queues "-103", gets a session ID if needed and
 * starts MyService. Local broadcasts handled by ServiceCallReceiver then clear the flags and
 * redraw the rows. A successful app-update check runs DownloadTask, which sends Message objects to
 * onProgressUpdate on the main thread, and that method swaps the progress dialogs.
 */
package com.raltetra.qa.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.ProductListAdapter;
import com.raltetra.qa.configuration.AppConstants;
import com.raltetra.qa.dialogs.ChangeLoginDailog;
import com.raltetra.qa.dialogs.ChangeTransactionPin;
import com.raltetra.qa.dialogs.CustomProgressDialogForUpdateApp;
import com.raltetra.qa.dialogs.DownloadSuccessfulDialogForUpdateApp;
import com.raltetra.qa.entities.AppUpdateRequestEntity;
import com.raltetra.qa.entities.AppUpdateResponseEntity;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.entities.DynamicProductInfo;
import com.raltetra.qa.entities.MyAccountInfoEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.TransactionMenuInfo;
import com.raltetra.qa.entities.UpdateAppRequestEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.mdm.MDMManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.ExpandableHeightListView;
import com.raltetra.qa.utils.MyService;
import com.raltetra.qa.utils.UtilityManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends MainActivity for userTracker and the support action bar, and handles clicks on its own
 * rows through onClick.
 */
public class SettingsActivity extends MainActivity implements
        View.OnClickListener {

	ScrollView svMain;
	LinearLayout llChangePwd;
	LinearLayout llChangePin;
	LinearLayout llUpdateApp;
	/**
	 * Divider that is shown and hidden together with the change-PIN row.
	 */
	View viewPin;
	LinearLayout llUpdateCategory;
	ChangeLoginDailog loginDialog;
	ChangeTransactionPin tranPinDialog;
	MyApplication appContext;
	CheckBox cbUpdateForPersonalInfo;
	TextView tvDateForPersonalInfo;
	String tag = "SettingsActivity";
	String responseDesc = "";
	/**
	 * Preferences file "name_icons_list" with the pending flags "SettingsMyProfile" and
	 * "SettingsProductId<id>"; the editor below is fetched again before each write.
	 */
	SharedPreferences keyValues;
	SharedPreferences.Editor keyValuesEditor;
	/**
	 * Preferences file "settings_date_list" with the last-sync date strings "SettingsMyProfile"
	 * and "SettingsProductDate<id>".
	 */
	SharedPreferences settingsDate;
	SharedPreferences.Editor settingsDateEditor;
	ExpandableHeightListView lvProducts;
	/**
	 * Rows shown in lvProducts; when the menu list has more than one entry, index 0 is the "-102"
	 * all-products row.
	 */
	List<DynamicProductInfo> obj;
	ProductListAdapter productListAdapter;
	/**
	 * Static and set in onCreate to a space followed by the update label, so it stays null until
	 * an instance has been created.
	 */
	public static String PRODUCT_UPDATE;
	LocalBroadcastManager broadcaster;
	/**
	 * Created in onCreate; registered in onResume and unregistered in onPause.
	 */
	ServiceCallReceiver mMessageReceiver;
	IntentFilter updateReceiverFilter;
	/**
	 * Shared by several methods, each of which resets it to the current time before reading it.
	 */
	Calendar calendar = Calendar.getInstance();
	ProgressBar myProgressForPersonalInfo;
	private MDMManager mdmManager = MDMManager.getInstance();
	/**
	 * True while a session-ID request is in flight, so ticking the profile row again does not send
	 * a second request.
	 */
	boolean sessionFlag = false;
	private UpdateResellerCategories mUpdateResellerCategories;

	private AppPreferences preference;

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Registering here and unregistering in onPause means broadcasts are handled only while
		// the screen is in the foreground.
		super.onResume();
		super.userTracker(getString(R.string.ga_setting),
				getString(R.string.ga_setting_activity),
				getString(R.string.ga_setting_activity), null);

		// Register mMessageReceiver to receive service call broadcasts.
		broadcaster.registerReceiver(mMessageReceiver, updateReceiverFilter);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregister "mMessageReceiver"
		broadcaster.unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Get the current session state.
	 *
	 * @return True for auto session generation in process, otherwise false.
	 */
	public boolean isSessionFlag() {
		return sessionFlag;
	}

	/**
	 * Set session generation state.
	 *
	 * @param sessionFlag
	 *            True for session id generation session start and false for
	 *            session finished.
	 */
	public void setSessionFlag(boolean sessionFlag) {
		this.sessionFlag = sessionFlag;
	}

	public class ServiceCallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on the service-call action, the same one the filter in onCreate registers.
			if (intent.getAction() != null
					&& intent.getAction() == "com.raltetra.qamvc.SERVICE_CALL") {
				Log.d("TAG", "ServiceCallReceiver");

				String productIDForRefresh = intent
						.getStringExtra("productIdForServiceCallResponse");
				String lastSyncDateRecieved = intent
						.getStringExtra("lastSyncDateForServiceCallResponse");

				// "-103" is the ID the profile checkbox queues. For it the pending flag is
				// cleared, the received date is stored, and the profile row is redrawn from
				// preferences. Any other ID is handled as a product row.
				if (productIDForRefresh.equals("-103")) {
					keyValuesEditor = keyValues.edit();
					keyValuesEditor.putBoolean("SettingsMyProfile", false);
					keyValuesEditor.commit();
					settingsDateEditor = settingsDate.edit();
					settingsDateEditor.putString("SettingsMyProfile",
							lastSyncDateRecieved);
					settingsDateEditor.commit();
					refreshMyAccountServiceContents();
				} else {
					refreshDataForProducts(productIDForRefresh,
							lastSyncDateRecieved);
				}

			}
		}
	}

	/**
	 * Updates the matching row in obj, stores its cleared flag and new date through the adapter,
	 * then rebuilds the adapter so the list redraws.
	 */
	private void refreshDataForProducts(String productIDForRefresh,
			String lastSyncDateRecieved) {
		DynamicProductInfo dynamicProductInfoForRefresh = getProductInfoById(productIDForRefresh);
		dynamicProductInfoForRefresh.setLastSyncDate(lastSyncDateRecieved);
		dynamicProductInfoForRefresh.setUpdate(false);

		// For the "-102" all-products row, every row in obj, this one included, gets the received
		// date and a cleared flag, and each one is stored through the adapter.
		if (dynamicProductInfoForRefresh.getProductId().equals("-102")) {
			for (int i = 0; i < obj.size(); i++) {
				obj.get(i).setLastSyncDate(lastSyncDateRecieved);
				obj.get(i).setUpdate(false);
				productListAdapter.updatePref(
						obj.get(i).getProductId(), false);
				productListAdapter.updatePrefForDate(obj.get(i)
						.getProductId(), obj.get(i).getLastSyncDate());
			}
		}

		productListAdapter.updatePref(dynamicProductInfoForRefresh.getProductId(), false);
		productListAdapter.updatePrefForDate(dynamicProductInfoForRefresh.getProductId(), lastSyncDateRecieved);

		productListAdapter.setAllPrroductSelectedStatemanagement();

		// A new adapter over the same list replaces the old one, so the ListView redraws with the
		// changed rows.
		productListAdapter = new ProductListAdapter(SettingsActivity.this, obj);
		lvProducts.setAdapter(productListAdapter);
	}

	/**
	 * Linear search that returns the first row with the given ID. If nothing matches, it returns a
	 * new DynamicProductInfo that is not in obj, so changes made to it never reach the list.
	 */
	private DynamicProductInfo getProductInfoById(String productIDForRefresh) {
		DynamicProductInfo dynamicProductInfo = new DynamicProductInfo();
		for (int i = 0; i < obj.size(); i++) {
			if (obj.get(i).getProductId().equals(productIDForRefresh)) {
				dynamicProductInfo = obj.get(i);
				break;
			}
		}
		return dynamicProductInfo;
	}

	/**
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		// Must be set before the rows are built, because each product name has this suffix
		// appended.
		PRODUCT_UPDATE = " " + this.getResources().getString(R.string.lbl_pro_update);

		// The receiver and filter are created here because onResume, which runs after onCreate,
		// registers them.
		mMessageReceiver = new ServiceCallReceiver();
		broadcaster = LocalBroadcastManager.getInstance(this);
		updateReceiverFilter = new IntentFilter("com.raltetra.qamvc.SERVICE_CALL");

		keyValues = this.getSharedPreferences("name_icons_list",
				Context.MODE_PRIVATE);
		keyValuesEditor = keyValues.edit();

		settingsDate = this.getSharedPreferences(
				"settings_date_list", Context.MODE_PRIVATE);
		settingsDateEditor = settingsDate.edit();

		// Needs keyValues and settingsDate, so it must run after both are loaded above.
		myAccountServiceManagement();

		UtilityManager.setActionbarForProduct(
				this.getResources().getString(R.string.lbl_settings), null,
				getSupportActionBar(), this);

		preference = new AppPreferences(this);

		appContext = (MyApplication) getApplicationContext();

		svMain = (ScrollView) findViewById(R.id.sv_main);

		viewPin = (View) findViewById(R.id.viewPin);

		llChangePwd = (LinearLayout) findViewById(R.id.ll_change_pwd);
		llChangePin = (LinearLayout) findViewById(R.id.ll_change_pin);
		llUpdateApp = (LinearLayout) findViewById(R.id.ll_update_app);
		llUpdateCategory = (LinearLayout) findViewById(R.id.ll_update_category);
		lvProducts = (ExpandableHeightListView) findViewById(R.id.lv_products);

		// Created up front so that onPause can call isShowing without a null check; onClick later
		// replaces them with fresh instances.
		loginDialog = new ChangeLoginDailog(this, 0);
		tranPinDialog = new ChangeTransactionPin(this, 0);

		llChangePwd.setOnClickListener(this);
		llChangePin.setOnClickListener(this);
		llUpdateApp.setOnClickListener(this);
		llUpdateCategory.setOnClickListener(this);
		svMain.smoothScrollTo(0, 0);

		obj = new ArrayList<DynamicProductInfo>();

		DynamicProductInfo od1ForUpdateAllProduct = null;

		List<TransactionMenuInfo> transactionMenuInfoViewList = MyApplication.getDatabaseManagerInstance().getTransMenuInfoArray();

		// With more than one product, add an "update all products" entry first
		if(transactionMenuInfoViewList.size() > 1){
			// The all-products row uses ID "-102" and reads its flag and date under keys built
			// from it, such as "SettingsProductId-102". If no date is stored, the date shows today
			// as formatted by getDateForSettings.
			od1ForUpdateAllProduct = new DynamicProductInfo();

			calendar.setTime(new Date());
			String formattedDate = UtilityManager
					.getDateForSettings(calendar.getTimeInMillis());

			od1ForUpdateAllProduct.setLastSyncDate(settingsDate.getString(
					"SettingsProductDate-102", formattedDate));

			od1ForUpdateAllProduct.setProductNameUpdate(this.getResources().getString(R.string.lbl_update_all_pro));

			od1ForUpdateAllProduct.setUpdate(keyValues.getBoolean("SettingsProductId-102", false));

			od1ForUpdateAllProduct.setProductId("-102");
			obj.add(od1ForUpdateAllProduct);
		}

		DynamicProductInfo od1 = null;

		// Each menu entry becomes one row, and its module ID picks the name prefix and the
		// preference keys: "1" Topup, "2" BillPay, "4" Voucher, "8" Wallet, "16" IR. For example,
		// module "4" reads "SettingsProductDate4" and "SettingsProductId4" and is named "Voucher"
		// plus PRODUCT_UPDATE.
		for (int i = 0; i < transactionMenuInfoViewList.size(); i++) {

			od1 = new DynamicProductInfo();

			calendar.setTime(new Date());
			String formattedDate = UtilityManager
					.getDateForSettings(calendar.getTimeInMillis());

			if (transactionMenuInfoViewList.get(i).getModuleID()
					.equals("1")) {
				od1.setLastSyncDate(settingsDate.getString(
						"SettingsProductDate1", formattedDate));
				od1.setProductNameUpdate("Topup"+PRODUCT_UPDATE);
				od1.setUpdate(keyValues.getBoolean(
						"SettingsProductId1", false));
				od1.setProductId("1");
			} else if (transactionMenuInfoViewList.get(i).getModuleID()
					.equals("2")) {
				od1.setLastSyncDate(settingsDate.getString(
						"SettingsProductDate2", formattedDate));
				od1.setProductNameUpdate("BillPay"+PRODUCT_UPDATE);
				od1.setUpdate(keyValues.getBoolean(
						"SettingsProductId2", false));
				od1.setProductId("2");
			}  else if (transactionMenuInfoViewList.get(i).getModuleID()
					.equals("4")) {
				od1.setLastSyncDate(settingsDate.getString(
						"SettingsProductDate4", formattedDate));
				od1.setProductNameUpdate("Voucher"+PRODUCT_UPDATE);
				od1.setUpdate(keyValues.getBoolean(
						"SettingsProductId4", false));
				od1.setProductId("4");
			} else if (transactionMenuInfoViewList.get(i).getModuleID()
					.equals("8")) {
				od1.setLastSyncDate(settingsDate.getString(
						"SettingsProductDate8", formattedDate));
				od1.setProductNameUpdate("Wallet"+PRODUCT_UPDATE);
				od1.setUpdate(keyValues.getBoolean(
						"SettingsProductId8", false));
				od1.setProductId("8");
			} else if (transactionMenuInfoViewList.get(i).getModuleID()
					.equals("16")) {
				od1.setLastSyncDate(settingsDate.getString(
						"SettingsProductDate16", formattedDate));
				od1.setProductNameUpdate("IR"+PRODUCT_UPDATE);
				od1.setUpdate(keyValues.getBoolean(
						"SettingsProductId16", false));
				od1.setProductId("16");
			}


			// An entry with any other module ID is still added, but this loop sets none of its
			// fields.
			obj.add(od1);

		}

		productListAdapter = new ProductListAdapter(SettingsActivity.this, obj);
		productListAdapter.setAllPrroductSelectedStatemanagement();
		lvProducts.setAdapter(productListAdapter);
		lvProducts.setExpanded(true);

		// The update-app row is visible only when the stored app-update setting is enabled.
		if (preference.getAppUpdateEnableState())
			llUpdateApp.setVisibility(View.VISIBLE);
		else
			llUpdateApp.setVisibility(View.GONE);

		// The change-PIN row and its divider are shown only when the transaction PIN is enabled.
		if (preference.getTranPinState()) {
			viewPin.setVisibility(View.VISIBLE);
			llChangePin.setVisibility(View.VISIBLE);
		} else {
			viewPin.setVisibility(View.GONE);
			llChangePin.setVisibility(View.GONE);
		}

	}

	/**
	 * The listener is removed before the refresh so that its setChecked call cannot run
	 * onCheckedChangedImplemtation and queue a refresh on screen start. The listener is attached
	 * only afterwards.
	 */
	private void myAccountServiceManagement() {
		cbUpdateForPersonalInfo = (CheckBox) findViewById(R.id.cb_updateForPersonalInfo);
		myProgressForPersonalInfo = (ProgressBar) findViewById(R.id.myProgressForPersonalInfo);
		tvDateForPersonalInfo = (TextView) findViewById(R.id.tvDateForPersonalInfo);

		cbUpdateForPersonalInfo.setOnCheckedChangeListener(null);

		refreshMyAccountServiceContents();

		cbUpdateForPersonalInfo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						onCheckedChangedImplemtation(isChecked);
					}
				});
	}

	/**
	 * When checked, it locks the checkbox, shows the spinner, stores the flag, queues "-103" in
	 * the database settings queue, and asks for a session ID only if MyService is not running and
	 * no request is in flight. Because the checkbox is disabled once checked, the unchecked branch
	 * runs only when code calls setChecked(false).
	 */
	private void onCheckedChangedImplemtation(boolean isChecked) {
		if (isChecked) {
			cbUpdateForPersonalInfo.setEnabled(false);
			myProgressForPersonalInfo.setVisibility(View.VISIBLE);

			keyValuesEditor = keyValues.edit();
			keyValuesEditor.putBoolean("SettingsMyProfile",
					isChecked);
			keyValuesEditor.commit();

			MyApplication.getDatabaseManagerInstance().setSettingQueue(
					"-103");

			/**
			 * Check Session ID is created or not. if not, Generate session ID.
			 * If service already running no need to create again.
			 */
			if (!isMyServiceRunning(SettingsActivity.this)) {
				if (!isSessionFlag()) {
					generateSessionId();
				}
			}
		} else {
			cbUpdateForPersonalInfo.setEnabled(true);
			myProgressForPersonalInfo.setVisibility(View.INVISIBLE);

			keyValuesEditor = keyValues.edit();
			keyValuesEditor.putBoolean("SettingsMyProfile",
					isChecked);
			keyValuesEditor.commit();
		}
	}

	/**
	 * The label shows the stored last-sync date, or today if none is stored. A pending flag shows
	 * as checked and disabled with a visible spinner; otherwise the row is unchecked, enabled and
	 * without spinner.
	 */
	private void refreshMyAccountServiceContents() {
		boolean getSettingsMyProfile = keyValues.getBoolean(
				"SettingsMyProfile", false);

		calendar.setTime(new Date());
		String formattedDate = UtilityManager
				.getDateForSettings(calendar.getTimeInMillis());

		String lastSyncDate = settingsDate.getString(
				"SettingsMyProfile", formattedDate);
		tvDateForPersonalInfo.setText(getResources().getString(
				R.string.lbl_last_sync)
				+ " " + lastSyncDate);

		if (getSettingsMyProfile) {
			cbUpdateForPersonalInfo.setChecked(true);
			cbUpdateForPersonalInfo.setEnabled(false);
			myProgressForPersonalInfo.setVisibility(View.VISIBLE);
		} else {
			cbUpdateForPersonalInfo.setChecked(false);
			cbUpdateForPersonalInfo.setEnabled(true);
			myProgressForPersonalInfo.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reverses a queued profile refresh by resetting the row, clearing the flag and removing
	 * "-103" from the database queue. Each failure path of the session request calls it, so the
	 * checkbox becomes usable again.
	 */
	private void diableMyProfilePref() {
		try {
			cbUpdateForPersonalInfo.setChecked(false);
			cbUpdateForPersonalInfo.setEnabled(true);
			myProgressForPersonalInfo.setVisibility(View.INVISIBLE);

			keyValuesEditor = keyValues.edit();
			keyValuesEditor
					.putBoolean("SettingsMyProfile", false);
			keyValuesEditor.commit();

			MyApplication.getDatabaseManagerInstance()
					.deleteSettingQueue("-103");

		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Check the background service is already running or not.
	 *
	 * @param context
	 * @return True for service is running, otherwise false.
	 */
	public static boolean isMyServiceRunning(Context context) {
		// Walks the running-service list and compares each class name with MyService. On newer
		// Android versions that list holds only the caller's own services, which is enough for
		// this check.
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MyService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get Session ID and store in preference.
	 */
	protected void generateSessionId() {
		try {
			ResponseListener sessionIdLisener = new ResponseListener() {

				@Override
				public void onResponse(Object response) {
					setSessionFlag(false);
					checkSessionIdResponse(response);
				}
			};
			// Set before the request and cleared first thing in the listener, or in the catch if
			// sending throws. The request carries the current time in milliseconds plus the
			// encryption key and terminal number from preferences.
			this.setSessionFlag(true);
			calendar.setTime(new Date());

			ResellerManager
					.getInstance()
					.getSessionId(
							SettingsActivity.this,
							"https://service.example/distributormobilerest/distributormobilerest",
							sessionIdLisener,
							"DstGenerateSessionID",
							calendar.getTimeInMillis(),
							preference.getEncryptionKey(),
							preference.getTerminalNumber());
		} catch (Exception e) {
			this.setSessionFlag(false);
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void checkSessionIdResponse(Object response) {

		try {
			SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
			// An empty response code is treated as no connection; "000" stores the session ID and
			// starts MyService; any other code shows the server's description. The success path
			// leaves the pending flag set, and ServiceCallReceiver clears it when the "-103"
			// broadcast arrives.
			if ("".equals(sessionResponseEntity.getResponseCode())) {
				diableMyProfilePref();
				MyApplication
						.showMsg(
								this.getResources().getString(
										R.string.msg_no_internet_conn), this);

			} else if (sessionResponseEntity.getResponseCode().equals(
					"000")) {
				preference
						.setSessionId(sessionResponseEntity.getSessionId());
				Intent myservice = new Intent(this, MyService.class);
				startService(myservice);
			} else {
				MyApplication.dismissProgressDialog();
				diableMyProfilePref();
				MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), this);
			}
		} catch (Exception e) {
			diableMyProfilePref();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home button behaves like back, which finishes the screen.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		// Each click creates a new dialog object, and onPause dismisses whichever one is current.
		if (v.getId() == R.id.ll_change_pwd) {
			loginDialog = new ChangeLoginDailog(this);
			loginDialog.show();

		} else if (v.getId() == R.id.ll_change_pin) {
			tranPinDialog = new ChangeTransactionPin(this);
			tranPinDialog.show();

		} else if (v.getId() == R.id.ll_update_app) {
			updateAppManagement();
		} else if (v.getId() == R.id.ll_update_category) {
			updateCategory();
		}

	}

	private void updateAppManagement() {
		MyApplication.showProgressDialog(this);

		// The stored flag picks the route. When true, GetAppUpdate is called directly; when false,
		// getUpdateApp runs first and its "000" response then calls getAppUpdate. Each listener
		// dismisses the progress dialog shown here.
		if (preference.getAppupdationFlag()) {
			getAppUpdate();
		} else {
			getUpdateApp();
		}
	}

	private void updateCategory() {
		MyApplication.showProgressDialog(this);

		// The instance is kept in a field while UpdateResellerCategories checks the categories
		// with the stored preferences.
		mUpdateResellerCategories = new UpdateResellerCategories(this,
				preference);
		mUpdateResellerCategories.checkResellerCategory();
	}

	private void getUpdateApp() {
		try {
			ResponseListener updateApplistener = new ResponseListener() {
				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					checkUpdateAppResponse(response);

				}
			};

			// The reseller's personal info from the database supplies the name, phone, email,
			// country and state. If reading it throws, the catch below dismisses the progress
			// dialog and logs the error.
			MyAccountInfoEntity myAccountInfoEntity = MyApplication.getDatabaseManagerInstance().getResellerPersonalInfo();

			UpdateAppRequestEntity updateAppRequestEntity = new UpdateAppRequestEntity();
			updateAppRequestEntity.setAppCode("YOUR_APP_CODE");
			updateAppRequestEntity.setCurrentVersion(UtilityManager.getAppCurrentVersion(this));
			updateAppRequestEntity.setBuild(UtilityManager.getAppCurrentVersionCode(this));
			updateAppRequestEntity.setTerminalNumber(preference
					.getTerminalNumber());
			updateAppRequestEntity.setfName(myAccountInfoEntity.getfName());
			updateAppRequestEntity.setlName(myAccountInfoEntity.getlName());
			updateAppRequestEntity.setPhone(myAccountInfoEntity.getPhone1());
			updateAppRequestEntity.setEmail(myAccountInfoEntity.getEmail());
			updateAppRequestEntity.setCountryID(myAccountInfoEntity.getCountry());
			updateAppRequestEntity.setCountryStateID(myAccountInfoEntity.getState());
			updateAppRequestEntity.setDeviceInfo(UtilityManager.mRetrieveDeviceInfo(this));
			// Fixed group "1", and the device assignment is sent as the JSON array text ["2"].
			updateAppRequestEntity.setGroupID("1");
			updateAppRequestEntity.setAssignDevices("[\"2\"]");

			mdmManager.getUpdateApp(SettingsActivity.this, "https://mdm.example/api/commonapi/",
					updateApplistener, updateAppRequestEntity);

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	// Check for success response or server not reachable response.
	private void checkUpdateAppResponse(Object response) {
		try {
			// A response of an unexpected type fails the cast, and the exception is only logged.
			BaseResponseEntity bre = (BaseResponseEntity) response;
			if ("".equals(bre.getResponseCode())) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
			} else if (bre.getResponseCode().equals("000")) {
				Log.d("DEBUG", "UPDATE_APP_RESPONSE : "
						+ bre.getResponseDescription());
				getAppUpdate();
			} else {
				MyApplication.showMsg(bre.getResponseDescription(), this);
			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void getAppUpdate() {
		try {
			ResponseListener appUpdatelistener = new ResponseListener() {
				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					checkAppUpdateResponse(response);

				}
			};

			AppUpdateRequestEntity appUpdateRequestEntity = new AppUpdateRequestEntity();
			appUpdateRequestEntity.setAppCode("YOUR_APP_CODE");
			appUpdateRequestEntity.setCurrentBuild(AppConstants.getAppCurrentVersionCode(this));
			appUpdateRequestEntity.setCurrentVersion(AppConstants.getAppCurrentVersion(this));
			appUpdateRequestEntity.setTerminalNumber(preference.getTerminalNumber());
			// The request names its API function, and it carries the build and version from
			// AppConstants, not from UtilityManager as getUpdateApp does.
			appUpdateRequestEntity.setApifunction("GetAppUpdate");

			mdmManager.getAppUpdate(SettingsActivity.this, "https://mdm.example/api/commonapi/",
					appUpdatelistener, appUpdateRequestEntity);
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	// Check for success response or server not reachable response.
	private void checkAppUpdateResponse(Object response) {
		try {
			AppUpdateResponseEntity appUpdateResponseEntity = (AppUpdateResponseEntity) response;
			if ("".equals(appUpdateResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
			} else if (appUpdateResponseEntity.getResponseCode().equals(
					"000")) {
				Log.d("DEBUG", "APP_UPDATE_RESPONSE : "
						+ appUpdateResponseEntity.getResponseDescription());
				onSuccessAppUpdateResponse(appUpdateResponseEntity);
			} else {
				MyApplication.showMsg(appUpdateResponseEntity.getResponseDescription(), this);
			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	/**
	 * Success response for Update Application API.
	 *
	 * @param appUpdateResponseEntity
	 */
	private void onSuccessAppUpdateResponse(
			AppUpdateResponseEntity appUpdateResponseEntity) {
		String fileSize;
		// A missing or blank latest version means no new update. A matching version and build
		// means up to date. Otherwise the builds are compared as integers: current 12 and latest
		// 14 starts the download, while latest 12 with a different version name shows no new
		// update. A non-numeric build throws NumberFormatException, which checkAppUpdateResponse
		// catches and logs.
		if (appUpdateResponseEntity.getLatestVersion() != null
				&& appUpdateResponseEntity.getLatestVersion().trim().length() > 0) {
			if (appUpdateResponseEntity.getLatestVersion().equals(
					AppConstants.getAppCurrentVersion(this))
					&& appUpdateResponseEntity.getLatestBuild().equals(
					AppConstants.getAppCurrentVersionCode(this))) {
				MyApplication.showMsg(getResources().getString(R.string.msg_app_uptodate), this);
			} else {
				if (Integer.parseInt(appUpdateResponseEntity.getLatestBuild()) > Integer
						.parseInt(AppConstants.getAppCurrentVersionCode(this))) {
					fileSize = appUpdateResponseEntity.getFileSize();
					downloadTask = new DownloadTask(appUpdateResponseEntity.getDownloadURL(), fileSize);
					downloadTask.execute();
				} else
					MyApplication.showMsg(getResources().getString(
							R.string.msg_no_new_update), this);
			}
		} else
			MyApplication.showMsg(getResources().getString(
					R.string.msg_no_new_update), this);
	}

	/**
	 * Downloads on a background thread and makes every UI change through publishProgress, so
	 * onProgressUpdate applies it on the main thread. It is executed with no parameters.
	 */
	class DownloadTask extends AsyncTask<String, Message, String> {
		private static final int DOWNLOAD_BUFFER_SIZE = 4096;
		private String downloadUrl = "";
		private String downloadedFilesize;
		AppUpdateRequestEntity appUpdateRequestEntity;

		public DownloadTask(String url, String downloadedFilesize) {
			// A null URL leaves downloadUrl empty, so new URL throws MalformedURLException and the
			// bad-URL message is shown.
			if (url != null) // null checking
				downloadUrl = url;
			this.downloadedFilesize = downloadedFilesize;
		}

		// Before the tasks execution
		@Override
		protected void onPreExecute() {
			// Display the progress dialog on async task start
			super.onPreExecute();
			// The app progress dialog shown here is replaced by the connecting dialog when the
			// first message arrives.
			MyApplication.showProgressDialog(SettingsActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {

			// The first message carries the URL, which the connecting dialog shows.
			Message message = new Message();
			message.what = SettingsActivity.MESSAGE_CONNECTING_STARTED;
			message.value1 = 0;
			message.value2 = 0;
			message.object = downloadUrl;
			this.publishProgress(message);

			try {
				URL url = new URL(downloadUrl);
				URLConnection connection = url.openConnection();
				connection.setUseCaches(false);
				// The size string from the update response wins over the Content-Length header and
				// is read as bytes: "2048000" gives 2000 KB. If both are missing it stays 0, the
				// percentage stays 0 and the bar's maximum is 0. A null or non-numeric size string
				// throws and ends in the general error message.
				int contentLength = 0;

				// Used to display the download percentage; the connection
				// reports -1 when the server did not send the length
				if (downloadedFilesize.length() > 0) {
					contentLength = Integer.parseInt(downloadedFilesize);
				} else if (connection.getContentLength() != -1) {
					contentLength = connection.getContentLength();
				}

				// Extract file name from URL
				String fileName = getFileName(url.toString().lastIndexOf('/'),
						"file.bin", url);

				// The size in KB uses integer division. If it is not below the value from
				// getAvailableExternalMemorySize, nothing is downloaded and the
				// insufficient-storage message is sent.
				int contentLengthInKB = contentLength / 1024;

				if (contentLengthInKB < AppConstants.getAvailableExternalMemorySize()) {
					// Message about download progress
					message = new Message();
					message.what = SettingsActivity.MESSAGE_DOWNLOAD_STARTED;
					message.value1 = contentLengthInKB;
					message.value2 = 0;
					message.object = fileName;
					this.publishProgress(message);

					// download the file
					BufferedInputStream inputStream = new BufferedInputStream(
							connection.getInputStream());

					// Save file into external directory
					File downloadedFile = new File(Environment
							.getExternalStorageDirectory() + "/" + fileName);

					Log.d("DEBUG", "#### Download File Location==>"
							+ downloadedFile);

					FileOutputStream outputStream = null;
					BufferedOutputStream wrappedOutputStream = null;
					try {
						outputStream = new FileOutputStream(
								downloadedFile);

						wrappedOutputStream = new BufferedOutputStream(
								outputStream, DOWNLOAD_BUFFER_SIZE);

						byte buffer[] = new byte[DOWNLOAD_BUFFER_SIZE];
						int bytesRead = 0;
						int downloadedCount = 0;
						int percentage = 0;

						// Stops at end of stream, when read returns -1, or once the task is
						// cancelled. cancel(true) also interrupts this thread. One progress
						// message is sent per read of up to 4096 bytes.
						while (isCancelled() == false
								&& (bytesRead = inputStream.read(buffer, 0,
								DOWNLOAD_BUFFER_SIZE)) >= 0) {

							wrappedOutputStream.write(buffer, 0, bytesRead);
							downloadedCount += bytesRead;
							int downloadedCountInKB = downloadedCount / 1024;
							// The product is computed in long because, for example, 30,000,000
							// bytes times 100 exceeds the int range. 1,024,000 of 2,048,000 bytes
							// gives 50.
							percentage = contentLength > 0
									? (int) (((long) downloadedCount * 100) / contentLength) : 0;

							// Update the progress bar
							message = new Message();
							message.what = SettingsActivity.MESSAGE_UPDATE_PROGRESS_BAR;
							message.value1 = downloadedCountInKB;
							message.value2 = percentage;
							this.publishProgress(message);
						}
					} finally {
						// Close the streams and connection to the service
						try {
							if (wrappedOutputStream != null)
								wrappedOutputStream.close();
						} finally {
							if (outputStream != null)
								outputStream.close();
							inputStream.close();
						}
					}

					// If the user cancel the download, just delete the data
					// file
					if (isCancelled()) {
						downloadedFile.delete();
					} else {
						// Message about download completion
						message = new Message();
						message.what = SettingsActivity.MESSAGE_DOWNLOAD_COMPLETE;
						message.value1 = 0;
						message.value2 = 0;
						message.object = downloadedFile;
						this.publishProgress(message);
					}

				} else {
					// Message about download error
					String errorMessage = getString(R.string.msg_error_insufficient_storage);
					message = new Message();
					message.what = SettingsActivity.MESSAGE_ENCOUNTERED_ERROR;
					message.value1 = 0;
					message.value2 = 0;
					message.object = errorMessage;

					this.publishProgress(message);
				}

			} catch (MalformedURLException e) {
				// Each catch dismisses the app progress dialog and sends an error message.
				// onMessageEncounteredError dismisses the dialogs again on the main thread.
				MyApplication.dismissProgressDialog();

				String errorMessage = getString(R.string.msg_error_message_bad_url);
				message = new Message();
				message.what = SettingsActivity.MESSAGE_ENCOUNTERED_ERROR;
				message.value1 = 0;
				message.value2 = 0;
				message.object = errorMessage;
				this.publishProgress(message);

			} catch (FileNotFoundException e) {
				MyApplication.dismissProgressDialog();

				String errorMessage = getString(R.string.msg_error_message_file_not_found);
				message = new Message();
				message.what = SettingsActivity.MESSAGE_ENCOUNTERED_ERROR;
				message.value1 = 0;
				message.value2 = 0;
				message.object = errorMessage;
				this.publishProgress(message);
				Log.e("EXCEPTION", e.toString(), e);
			} catch (Exception e) {
				MyApplication.dismissProgressDialog();

				String errorMessage = getString(R.string.msg_error_message_general);
				message = new Message();
				message.what = SettingsActivity.MESSAGE_ENCOUNTERED_ERROR;
				message.value1 = 0;
				message.value2 = 0;
				message.object = errorMessage;
				this.publishProgress(message);
				Log.e("EXCEPTION", e.toString(), e);
			}

			// The result is not used; onPostExecute only dismisses the progress dialog.
			return "";
		}

		/**
		 * Extract file name from the specified URL (starting at specified
		 * position).
		 *
		 * @param startPosition
		 *            Position to start the extraction.
		 * @param defaultFileName
		 *            Default file name to return, if an extraction is not
		 *            possible.
		 * @param url
		 *            URL for extraction.
		 * @return File name extracted from URL.
		 */
		private String getFileName(int startPosition, String defaultFileName,
								   URL url) {
			String fileName = defaultFileName;
			// lastIndexOf returns -1 when there is no '/', and then the default name is kept.
			if (startPosition >= 0) {
				fileName = url.toString().substring(startPosition + 1);
			}

			if ("".equals(fileName)) {
				// URL ends with "/", just use default
				fileName = "file.bin";
			}

			return fileName;
		}

		@Override
		protected void onProgressUpdate(Message... messages) {
			super.onProgressUpdate(messages);
			// Only the first message is read, since every publishProgress call passes exactly one.
			Message message = messages[0];
			switch (message.what) {
				case SettingsActivity.MESSAGE_CONNECTING_STARTED:
					onMessageConnectingStarted(message);
					break;
				case SettingsActivity.MESSAGE_DOWNLOAD_STARTED:
					onMessageDownloadStarted(message);
					break;
				case SettingsActivity.MESSAGE_DOWNLOAD_COMPLETE:
					onMessageDownloadComplete(message);
					break;
				case SettingsActivity.MESSAGE_DOWNLOAD_CANCELED:
					onMessageDownloadCancel();
					break;
				case SettingsActivity.MESSAGE_UPDATE_PROGRESS_BAR:
					onMessageUpdateProgressBar(message);
					break;
				case SettingsActivity.MESSAGE_ENCOUNTERED_ERROR:
					onMessageEncounteredError(message);
					break;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// AsyncTask does not call this after a cancel; dialog cleanup then happens in
			// onMessageDownloadCancel.
			MyApplication.dismissProgressDialog();
		}
	}

	/**
	 * Message codes passed from the download task to the user interface.
	 */
	public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
	/**
	 * The codes only need to be distinct from each other; onProgressUpdate switches on them.
	 */
	public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
	public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
	public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
	public static final int MESSAGE_CONNECTING_STARTED = 1004;
	public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;

	/**
	 * Downloader thread, interrupted when the download is canceled.
	 */
	private Thread downloaderThread;

	/**
	 * Currently running download task, cancelled when the download is canceled.
	 */
	private DownloadTask downloadTask;

	/**
	 * This member variable is the custom progress dialog box. It will be
	 * presented to the user during the file download process.
	 */
	private CustomProgressDialogForUpdateApp customProgressDialog;

	/**
	 * This custom message structure is used to communicate between the
	 * foreground thread and the download task.
	 */
	class Message {
		/**
		 * Depends on what: the KB downloaded for progress updates and the maximum in KB when the
		 * download starts.
		 */
		int value1 = 0;
		/**
		 * The percentage, used only by progress updates.
		 */
		int value2 = 0;
		int what = 0;
		/**
		 * Holds the URL, the file name, the downloaded File, or the error text, depending on what.
		 */
		Object object = new Object();
	}

	/**
	 * Update the progress bar based on messages from the download task.
	 *
	 * @param message
	 *            This is the message structure containing progress data.
	 */
	private void onMessageUpdateProgressBar(Message message) {
		// The percentage label changes only when the value is above 0, so with an unknown length
		// it keeps its old text. The bar is set in KB against the maximum set in
		// onMessageDownloadStarted.
		if (customProgressDialog.getProgress() != null) {
			int currentProgress = message.value1;
			int percentage = message.value2;
			Log.d("DEBUG", "current Progrss=>" + currentProgress);
			Log.d("DEBUG", " % =>" + percentage);
			if (customProgressDialog.getTvPercentage() != null
					&& percentage > 0)
				customProgressDialog.getTvPercentage().setText(
						String.valueOf(percentage) + " %");
			customProgressDialog.getProgress().setProgress(currentProgress);
		}
	}

	/**
	 * This dialog is displayed while connecting to the download URL.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Update the user interface to notify the user that we are connecting to
	 * the download URL.
	 *
	 * @param message
	 *            This is the message with info about the connection.
	 */
	private void onMessageConnectingStarted(Message message) {
		if ((message.object != null) && (message.object instanceof String)) {
			String truncated = (String) message.object;

			// Truncate the message if necessary
			if (truncated.length() > 0) {
				// Text longer than 16 characters is cut to 15 plus "...": a 40-character URL shows
				// its first 15 characters, while a 16-character one is shown whole.
				int maxChars = 15;
				if (truncated.length() > (maxChars + 1)) {
					truncated = truncated.substring(0, maxChars) + "...";
				}
			}

			String title = getString(R.string.msg_progress_dialog_title_connecting);

			String messageText = getString(R.string.msg_progress_dialog_message_prefix_connecting)
					+ " " + truncated;

			// Display the connecting message
			dismissCurrentProgressDialog();
			// Both the task's app dialog and any current dialog are closed before the spinner
			// dialog takes over.
			MyApplication.dismissProgressDialog();

			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(title);
			progressDialog.setMessage(messageText);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);

			// Create the cancel download message
			android.os.Message cancelMessage = android.os.Message.obtain(
					new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(android.os.Message msg) {
							if (downloadTask != null) {
								downloadTask.cancel(true);
							}
							onMessageDownloadCancel();
							return true;
						}
					}), MESSAGE_DOWNLOAD_CANCELED);
			progressDialog.setCancelMessage(cancelMessage);
			progressDialog.show();
		}
	}

	/**
	 * Update the user interface to notify the user that we are downloading a
	 * file.
	 *
	 * @param message
	 *            This is the message with info about the download.
	 */
	private void onMessageDownloadStarted(Message message) {
		if ((message.object != null) && (message.object instanceof String)) {
			int maxProgress = message.value1;
			String fileName = (String) message.object;

			String messageText = getString(R.string.msg_progress_dialog_message_prefix_downloading)
					+ " " + fileName;

			// Create and display the download progress dialog
			dismissCurrentProgressDialog();
			// Replaces the connecting dialog with the progress dialog, whose maximum is the file
			// size in KB.
			customProgressDialog = new CustomProgressDialogForUpdateApp(this);
			customProgressDialog.getProgress().setProgress(0);
			customProgressDialog.getProgress().setMax(maxProgress);
			customProgressDialog.show();
		}
	}

	/**
	 * Update the user interface to notify the user that the file download has
	 * completed successfully.
	 *
	 * @param message
	 *            This is the message holding the downloaded file.
	 */
	private void onMessageDownloadComplete(Message message) {

		// The object is the downloaded File, and toString gives its path.
		String filepath = message.object.toString();
		dismissCurrentProgressDialog();
		MyApplication.dismissProgressDialog();

		new DownloadSuccessfulDialogForUpdateApp(this, filepath).show();
	}

	/**
	 * Update the user interface to notify the user that a file download has
	 * been canceled through the progress dialog box. Ensure that the downloader
	 * thread has been interrupted.
	 */
	private void onMessageDownloadCancel() {
		if (downloaderThread != null) {
			downloaderThread.interrupt();
		}

		// Also reached from the connecting dialog's cancel handler, right after the task is
		// cancelled.
		dismissCurrentProgressDialog();
		MyApplication.dismissProgressDialog();
		MyApplication.showMsg(this.getResources().getString(R.string.msg_user_message_download_canceled), this);
	}

	/**
	 * Close any currently displayed progress dialogs.
	 */
	public void dismissCurrentProgressDialog() {
		// Close the progress dialog if it is showing
		if (customProgressDialog != null) {
			// Each dialog is nulled after dismissal, so a repeat call skips it.
			customProgressDialog.hide();
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}

		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Update the user interface to notify the user that an error has occurred.
	 *
	 * @param message
	 *            This is the message holding the error text.
	 */
	private void onMessageEncounteredError(Message message) {
		// Only String objects are shown, and every error message the task sends is a String.
		if ((message.object != null) && (message.object instanceof String)) {

			String truncated = (String) message.object;

			// Display the error message
			dismissCurrentProgressDialog();
			MyApplication.dismissProgressDialog();
			MyApplication.showMsg(truncated, this);
		}
	}

	@Override
	protected void onPause() {
		// unregister "mMessageReceiver" while not in the foreground
		broadcaster.unregisterReceiver(mMessageReceiver);
		// Open dialogs are dismissed when the screen leaves the foreground. This relies on both
		// fields being set in onCreate.
		if (loginDialog.isShowing()) {
			loginDialog.dismiss();
		}
		if (tranPinDialog.isShowing()) {
			tranPinDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {

		// Finishes directly instead of calling super.onBackPressed.
		finish();
	}
}
