/*
 * Shows account details in a list and lets the user accept an agreement or put it off. onCreate
 * shows a progress dialog and fetches the personal info through getMyAccountInfo.
 * onMyAccountInfoResponse saves levels and account type locally, then hands the label and value
 * lists to MyAccountAdapter for the ListView. I Accept sends an agreement request through
 * insertAgreement, and a "000" reply goes on to a MyProducts check; Remind Later opens
 * AgreementMyAccountActivity. A session reply with code "000" stores the new session id and
 * repeats the account request.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.MyAccountAdapter;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.InsertAgreementResponseEntity;
import com.raltetra.qa.entities.MyAccountInfoEntity;
import com.raltetra.qa.entities.MyAccountInfoResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.network.RequestType;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class AgreementSignActivity extends MainActivity implements
		View.OnClickListener {
	/**
	 * Holds the MyProducts created by getProducts after an accepted agreement.
	 */
	private MyProducts myProducts;

	private AppPreferences preference;
	ListView listMyAccountInfo;
	private ResellerManager resellerManager = ResellerManager.getInstance();
	MD5Generator md5Generator = new MD5Generator();
	MyAccountInfoEntity myAccountInfo = new MyAccountInfoEntity();
	private UserInfoEntity userInfo = new UserInfoEntity();
	/**
	 * Static, so every instance shares it and each onCreate replaces it with the
	 * array_agreementsign labels.
	 */
	private static String[] names;
	/**
	 * Rebuilt on every getMyAccountInfo call; onResponse reads the field when the reply arrives
	 * and passes that listener on.
	 */
	private ResponseListener responseListenerForMyAccountInfo;
	private SortedMap<String, String> mDataObject = new TreeMap<String, String>();
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	/**
	 * Filled from array_agreementsign in onCreate; setResponse appends eleven values, and both
	 * lists go to MyAccountAdapter together.
	 */
	private List<String> keysArrayList  = new ArrayList<String>();
	private List<String> valuesArrayList = new ArrayList<String>();
	private Button btnIAccept,btnRemindLater;
	String firstName;
	String lastName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement_sign);

		dh.getUserInfo();

		names = getResources().getStringArray(R.array.array_agreementsign);

		preference = new AppPreferences(this);
		listMyAccountInfo = (ListView) findViewById(R.id.list_subscriberInfo);
		btnIAccept = (Button) findViewById(R.id.btnIAccept);
		btnIAccept.setOnClickListener(this);
		btnRemindLater = (Button) findViewById(R.id.btnRemindLater);
		btnRemindLater.setOnClickListener(this);

		Collections.addAll(keysArrayList, names);

		// Dismissed first thing in the listener's onResponse, or in getMyAccountInfo's catch if
		// sending fails.
		MyApplication.showProgressDialog(this);
		UtilityManager.setActionbarForProduct(getResources().getString(R.string.lbl_agreement_sign), null, getSupportActionBar(), this);
		getMyAccountInfo();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the tracking call repeats each time the screen comes back,
		// including on return from AgreementMyAccountActivity.
		super.userTracker(getString(R.string.ga_my_account),getString(R.string.ga_my_account),getString(R.string.ga_my_account),null);
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.raltetra.qa.activities.MainActivity#onOptionsItemSelected(android
	 * .view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Called from onCreate and again after a session reply stores a new id, so each call reads the
	 * current session id from preferences.
	 */
	private void getMyAccountInfo() {

		try {
			Log.d("DEBUG", "$$$$ My Account Info .....");

			// response listener for the account info task
			responseListenerForMyAccountInfo = new ResponseListener() {

				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					onMyAccountInfoResponse(response,
							responseListenerForMyAccountInfo);
				}
			};

			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			CommanRequestEntity commanRequestEntity = null;

			// Stamped with the current time in milliseconds at build time; a retry gets a new
			// stamp.
			commanRequestEntity = MyApplication
					.getCommanRequestEntity(
							preference.getEncryptionKey(),
							preference.getTerminalNumber(),
							"DstGetPersonalInfo",
							cal.getTimeInMillis(), preference.getSessionId());
			// Extra info from the reseller account table goes first (true) and from the reseller
			// info table second (false).
			resellerManager.getMyAccountInfo(
					this,
					"https://res.vendor.example/distributormobilerest/distributormobilerest",
					responseListenerForMyAccountInfo, commanRequestEntity,
					getResExtraInfo(true), getResExtraInfo(false));

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/**
	 * true selects tbl_reseller_acc_info, false selects tbl_reseller_info. A missing table or a
	 * database exception yields an empty JSONObject, so the request is still sent.
	 */
	private JSONObject getResExtraInfo(Boolean isResellerAcc) {
		JSONObject resExtraInfo = new JSONObject();
		;

		if (!isResellerAcc) {
			try {
				if (dh.checkTabelInfo(getResources().getString(
						R.string.tbl_reseller_info))) {
					resExtraInfo = dh
							.getResellerAccountAndExtraInfo(getResources()
									.getString(R.string.tbl_reseller_info));
				}
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
				resExtraInfo = new JSONObject();
			}
		} else {
			try {
				if (dh.checkTabelInfo(getResources().getString(
						R.string.tbl_reseller_acc_info))) {
					resExtraInfo = dh
							.getResellerAccountAndExtraInfo(getResources()
									.getString(R.string.tbl_reseller_acc_info));

				}
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
				resExtraInfo = new JSONObject();
			}
		}

		return resExtraInfo;
	}

	/**
	 * Method for handling my account response
	 * 
	 * @param response
	 *            reposnse
	 */
	private void onMyAccountInfoResponse(Object response,
			final ResponseListener listener) {
		try {

			// Only these two reply types are handled; any other type is ignored without a message.
			if (response instanceof MyAccountInfoResponseEntity) {
				MyAccountInfoResponseEntity myAccountInfoResponseEntity = (MyAccountInfoResponseEntity) response;
				// An empty code shows the no-internet message. A null code throws at the next
				// equals, and the outer catch dismisses the dialog and logs it.
				if ("".equals(myAccountInfoResponseEntity.getResponseCode())) {
					MyApplication.showMsg(getResources().getString(
							R.string.msg_no_internet_conn),this);;
				} else if (myAccountInfoResponseEntity.getResponseCode().equals(
						"000")) {
					Log.d("DEBUG", "***GetMyAccountDetails***");
					// If parsing the levels throws in setUserInfoDetails, setResponse is skipped
					// and the list stays empty.
					setUserInfoDetails(myAccountInfoResponseEntity);
					setResponse(myAccountInfoResponseEntity);
				} else if (myAccountInfoResponseEntity.getResponseCode().equals(
						"544")
						|| myAccountInfoResponseEntity.getResponseCode()
								.equals(
										"625")) {
					
					MyApplication.dismissProgressDialog();
					// The dialog receives the current listener; a SessionResponseEntity delivered
					// to it is handled by the branch below.
					SessionDialog s = new SessionDialog(
							AgreementSignActivity.this, listener);
					s.show();
				} else {

					MyApplication.showMsg(myAccountInfoResponseEntity
							.getResponseDescription(),this);
				}

			} else if (response instanceof SessionResponseEntity) {
				SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
				if ("".equals(sessionResponseEntity.getResponseCode())) {
					MyApplication.showMsg(getResources().getString(
							R.string.msg_no_internet_conn),this);
				} else if (sessionResponseEntity.getResponseCode().equals(
						"000")) {

					// Stored before the retry, because getMyAccountInfo builds its request from
					// the preference value.
					preference.setSessionId(sessionResponseEntity
							.getSessionId());
					getMyAccountInfo();
				} else {

					MyApplication.showMsg(sessionResponseEntity
							.getResponseDescription(),this);
				}

			}

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/**
	 * Appends values in the order country, account name, reseller category, ID proof type, ID
	 * number, first name, last name, email, phone, state, zip code. This order differs from
	 * AgreementMyAccountActivity's, and this list is the one given alongside the
	 * array_agreementsign labels.
	 */
	private void setResponse(
			MyAccountInfoResponseEntity myAccountInfoResponseEntity) {
		myAccountInfo = myAccountInfoResponseEntity.getMyAccountInfoEntity();
		Log.d("DEBUG", "=========\nName:" + myAccountInfo.getAccountName()
				+ "\nBalance:" + myAccountInfo.getBalance() + "\nEmail:"
				+ myAccountInfo.getEmail() + "\nPhone:"
				+ myAccountInfo.getPhone1());
		valuesArrayList.add(myAccountInfo.getCountry());
		valuesArrayList.add(myAccountInfo.getAccountName());
		valuesArrayList.add(myAccountInfo.getResellerCategory());
		valuesArrayList.add(myAccountInfo.getIdProofType());
		valuesArrayList.add(myAccountInfo.getIdNumber());
		firstName =  myAccountInfo.getfName();
		lastName = myAccountInfo.getlName();
		valuesArrayList.add(firstName);
		valuesArrayList.add(lastName);
		valuesArrayList.add(myAccountInfo.getEmail());
		valuesArrayList.add(myAccountInfo.getPhone1());
		valuesArrayList.add(myAccountInfo.getState());
		valuesArrayList.add(myAccountInfo.getAreaZipCode());

		// A new adapter is built and set each time a "000" reply is handled.
		MyAccountAdapter myAccountAdapter = new MyAccountAdapter(this,
				keysArrayList, valuesArrayList);
		listMyAccountInfo.setAdapter(myAccountAdapter);

	}

	/**
	 * Method to push userInfoEntity in db.
	 * 
	 * @param myAccountInfoResponseEntity
	 *            entity
	 */
	private void setUserInfoDetails(
			MyAccountInfoResponseEntity myAccountInfoResponseEntity) {
		// Integer.parseInt throws for a null, empty or non-numeric level, and then nothing is
		// saved through setLocalUserInfo.
		userInfo.setTerminalNumber(preference.getTerminalNumber());
		userInfo.setTerminalRequestId(preference.getTerminalRequestID());
		userInfo.setEncryptionKey(preference.getEncryptionKey());
		userInfo.setMaxLevel(Integer.parseInt(myAccountInfoResponseEntity
				.getMyAccountInfoEntity().getMaxLevel()));
		userInfo.setResellerLevel(Integer.parseInt(myAccountInfoResponseEntity
				.getMyAccountInfoEntity().getResellerLevel()));
		userInfo.setAccountType(myAccountInfoResponseEntity
				.getMyAccountInfoEntity().getAccountType());

		dh.setLocalUserInfo(userInfo);

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();

		switch (vId) {
		// This dialog is dismissed by insertAgreementResponse on an empty or other non-"000" code
		// or an exception, and by insertAgreement's catch if sending fails; the "000" path does
		// not dismiss it here.
		case R.id.btnIAccept:	
			MyApplication.showProgressDialog(this);
			insertAgreement();
			break;
		case R.id.btnRemindLater:
			// Opens the account screen without finishing this one; that screen's Remind Later
			// brings the user back here.
			startActivity(new Intent(this, AgreementMyAccountActivity.class));
			break;
		}

	}
	/**
	 * Sends the agreement with the terminal number, the encryption key and the method name from
	 * RequestType.INSERTAGREEMENT; unlike the account request, no session id is passed.
	 */
	protected void insertAgreement() {
		try {
			ResponseListener responseListenerForAgreement = new ResponseListener() {

				@Override
				public void onResponse(Object response) {
					insertAgreementResponse(response);
				}
			};
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());

			resellerManager
			.insertAgreementTask(
					this,
					"https://reseller.vendor.example/rest/",
					responseListenerForAgreement,
					RequestType.INSERTAGREEMENT.getMethodName(),
					preference.getTerminalNumber(),
					preference.getEncryptionKey());
			
		} catch (Exception e) {
			// Reached only if building or sending the request throws; a reply always goes through
			// insertAgreementResponse instead.
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void insertAgreementResponse(Object response) {
		try {
			// The cast throws for any other response type. This catch dismisses the progress
			// dialog and shows a message.
			InsertAgreementResponseEntity insertAgreementResponseEntity = (InsertAgreementResponseEntity) response;
			// An empty code counts as no connection, so the dialog is closed before the message
			// appears.
			if ("".equals(insertAgreementResponseEntity.getResponseCode())) {
				MyApplication.dismissProgressDialog();
				MyApplication.showMsg(getResources().getString(
						R.string.msg_no_internet_conn),this);
			} else if (insertAgreementResponseEntity.getResponseCode().equals(
					"000")) {				
				
				// On "000" the product check starts; the progress dialog is not dismissed in this
				// branch.
				getProducts();

			} else {
				MyApplication.dismissProgressDialog();
				MyApplication.showMsg(insertAgreementResponseEntity
						.getResponseDescription(),this);
			}

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			MyApplication.showMsg(getResources().getString(
					R.string.msg_no_internet_conn),this);
			Log.e("EXCEPTION", e.toString(), e);
		}

	}
	
	/**
	 * Each accepted agreement creates a new MyProducts, which replaces the field, and starts its
	 * checkProducts.
	 */
	private void getProducts() {   		
  	    Log.d("DEBUG", "in products thread...");
        myProducts = new MyProducts(this, preference, "SettingsFromStartApp", null,false);
        myProducts.checkProducts();             
  	}

}
