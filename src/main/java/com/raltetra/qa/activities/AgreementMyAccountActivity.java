/*
 * Loads the signed-in account's details from the server and fills a fixed form of label and value
 * views. onCreate shows a progress dialog and calls getMyAccountInfo, which builds the request
 * from the stored encryption key, terminal number and session id, and adds two JSON objects read
 * from local reseller tables by getResExtraInfo. The listener passes each reply to
 * onMyAccountInfoResponse. On code "000" it first saves levels and account type locally through
 * setUserInfoDetails, then fills the views in setResponse. A SessionResponseEntity with code "000"
 * saves its session id to preferences and sends the request again.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.MyAccountInfoEntity;
import com.raltetra.qa.entities.MyAccountInfoResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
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

/**
 * Shows the account details returned by "DstGetPersonalInfo" as label and value pairs. Labels come
 * from array_agreement_myAccount. Remind Later goes back to AgreementSignActivity.
 */
public class AgreementMyAccountActivity extends MainActivity implements
		View.OnClickListener {
	private MyProducts myProducts;

	private AppPreferences preference;
	/**
	 * The header and item views show a login-id label and the stored username before any reply
	 * arrives; the balance pair is filled only in setResponse.
	 */
	private TextView tvMyAccHeader, tvMyAccItem, tvCurrentBalLabel, tvCurrentBal;
	private ResellerManager resellerManager = ResellerManager.getInstance();
	MD5Generator md5Generator = new MD5Generator();
	MyAccountInfoEntity myAccountInfo = new MyAccountInfoEntity();
	private UserInfoEntity userInfo = new UserInfoEntity();
	/**
	 * Static, so every instance shares it, and each onCreate replaces it; it holds the label
	 * strings copied into keysArrayList.
	 */
	private static String[] names;
	/**
	 * Rebuilt on every getMyAccountInfo call; its onResponse reads this field when a reply
	 * arrives, so it forwards whichever listener was created last.
	 */
	private ResponseListener responseListenerForMyAccountInfo;
	private SortedMap<String, String> mDataObject = new TreeMap<String, String>();
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	/**
	 * setResponse matches labels and values by index: keysArrayList.get(i) sits beside
	 * valuesArrayList.get(i) for i from 0 to 7. The resource array therefore needs at least eight
	 * labels, in the order account name, email, country, first name, last name, phone, state, zip
	 * code; fewer makes get throw, and the outer catch only logs it.
	 */
	private List<String> keysArrayList  = new ArrayList<String>();
	private List<String> valuesArrayList = new ArrayList<String>();
	private Button btnRemindLater;
	String firstName;
	String lastName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement_myacc);

		dh.getUserInfo();

		names = getResources().getStringArray(R.array.array_agreement_myAccount);

		preference = new AppPreferences(this);
		tvMyAccHeader = (TextView) findViewById(R.id.tvLoginIdLabel);
		tvMyAccItem = (TextView) findViewById(R.id.tvLoginId);
		tvCurrentBalLabel = (TextView) findViewById(R.id.tvCurrentBalLabel);
		tvCurrentBal = (TextView) findViewById(R.id.tvCurrentBal);
		btnRemindLater = (Button) findViewById(R.id.btnRemindLater);
		btnRemindLater.setOnClickListener(this);

		// Copies the labels in resource order; setResponse reads them by position.
		Collections.addAll(keysArrayList, names);

		// The dialog stays up until the listener's onResponse dismisses it, or until
		// getMyAccountInfo's catch does when building or sending fails.
		MyApplication.showProgressDialog(this);
		UtilityManager.setActionbarForProduct(getResources().getString(R.string.lbl_my_acc), null, getSupportActionBar(), this);
		tvMyAccHeader.setText(getString(R.string.lbl_enter_loginid));
		tvMyAccItem.setText(preference.getUsername());

		getMyAccountInfo();
	}	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so the tracking call repeats each time the
		// screen returns to the foreground.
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
		// Only the action bar's home item is handled here, and it acts like the back key; every
		// other item goes to MainActivity.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Called from onCreate and again after a session reply stores a new session id; each call
	 * builds a fresh listener and request from the current preference values.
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

			// The request is stamped with the current time in milliseconds when it is built, so a
			// retry gets a new stamp.
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			CommanRequestEntity commanRequestEntity = null;

			commanRequestEntity = MyApplication
					.getCommanRequestEntity(
							preference.getEncryptionKey(),
							preference.getTerminalNumber(),
							"DstGetPersonalInfo",
							cal.getTimeInMillis(), preference.getSessionId());
			// The first extra-info object comes from the reseller account table (true), the second
			// from the reseller info table (false); either is an empty JSONObject if its table
			// check fails.
			resellerManager.getMyAccountInfo(
					this,
					"https://res.vendor.example/distributormobilerest/distributormobilerest",
					responseListenerForMyAccountInfo, commanRequestEntity,
					getResExtraInfo(true), getResExtraInfo(false));

		} catch (Exception e) {
			// Any exception while building or sending ends the wait here with only a log entry and
			// no message to the user.
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/**
	 * Reads one local table as JSON: true selects tbl_reseller_acc_info, false selects
	 * tbl_reseller_info. A missing table or a database exception yields an empty object, so the
	 * request is still sent. The Boolean is unboxed before any try, and callers pass the literals
	 * true and false.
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

			// Two reply types come through the same listener, the account-info reply and a session
			// reply; any other type falls through both checks and nothing happens.
			if (response instanceof MyAccountInfoResponseEntity) {
				MyAccountInfoResponseEntity myAccountInfoResponseEntity = (MyAccountInfoResponseEntity) response;
				// An empty response code is shown as a no-internet message. A null code passes
				// this test and then throws at the next equals, and the outer catch turns that
				// into a dismissed dialog and a log entry.
				if ("".equals(myAccountInfoResponseEntity.getResponseCode())) {
					MyApplication.showMsg(getResources().getString(
							R.string.msg_no_internet_conn),this);
				} else if (myAccountInfoResponseEntity.getResponseCode().equals(
						"000")) {
					Log.d("DEBUG", "***GetMyAccountDetails***");
					// setUserInfoDetails runs first; if its number parsing throws, the catch skips
					// setResponse and the form stays unfilled.
					setUserInfoDetails(myAccountInfoResponseEntity);
					setResponse(myAccountInfoResponseEntity);
				} else if (myAccountInfoResponseEntity.getResponseCode().equals(
						"544")
						|| myAccountInfoResponseEntity.getResponseCode()
								.equals(
										"625")) {
					// Generating new session id
					MyApplication.dismissProgressDialog();
					// The dialog receives the current listener; a SessionResponseEntity delivered
					// to that listener is handled by the branch below.
					SessionDialog s = new SessionDialog(
							AgreementMyAccountActivity.this, listener);
					s.show();
				} else {

					// Any other code shows the server's own description text.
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

					// The new id must be stored before the retry, because getMyAccountInfo reads
					// the session id from preferences.
					preference.setSessionId(sessionResponseEntity
							.getSessionId());
					// No progress dialog is shown again here, so the retried request runs without
					// one.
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
	 * Values are appended in the same order the labels are read, so index i of both lists forms
	 * one row. For example, index 3 pairs the fourth label with getfName().
	 */
	private void setResponse(MyAccountInfoResponseEntity myAccountInfoResponseEntity) {
		myAccountInfo = myAccountInfoResponseEntity.getMyAccountInfoEntity();
			
		valuesArrayList.add(myAccountInfo.getAccountName());
		valuesArrayList.add(myAccountInfo.getEmail());
		valuesArrayList.add(myAccountInfo.getCountry());
		// The names are also kept in fields, beside their list entries.
		firstName = myAccountInfo.getfName();
		lastName = myAccountInfo.getlName();
		valuesArrayList.add(firstName);
		valuesArrayList.add(lastName);
		valuesArrayList.add(myAccountInfo.getPhone1());
		valuesArrayList.add(myAccountInfo.getState());
		valuesArrayList.add(myAccountInfo.getAreaZipCode());

		TextView tvAccountNameLabel = (TextView) findViewById(R.id.tvAccountNameLabel);
		tvAccountNameLabel.setText(keysArrayList.get(0));
		TextView tvAccountName = (TextView) findViewById(R.id.tvAccountName);
		tvAccountName.setText(valuesArrayList.get(0));
		TextView tvEmailLabel = (TextView) findViewById(R.id.tvEmailLabel);
		tvEmailLabel.setText(keysArrayList.get(1));
		TextView tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvEmail.setText(valuesArrayList.get(1));
		TextView tvCountryLabel = (TextView) findViewById(R.id.tvCountryLabel);
		tvCountryLabel.setText(keysArrayList.get(2));
		TextView tvCountry = (TextView) findViewById(R.id.tvCountry);
		tvCountry.setText(valuesArrayList.get(2));
		TextView tvFirstNameLabel = (TextView) findViewById(R.id.tvFirstNameLabel);
		tvFirstNameLabel.setText(keysArrayList.get(3));
		TextView tvFirstName = (TextView) findViewById(R.id.tvFirstName);
		tvFirstName.setText(valuesArrayList.get(3));
		TextView tvLastNameLabel = (TextView) findViewById(R.id.tvLastNameLabel);
		tvLastNameLabel.setText(keysArrayList.get(4));
		TextView tvLastName = (TextView) findViewById(R.id.tvLastName);
		tvLastName.setText(valuesArrayList.get(4));
		TextView tvPhoneLabel = (TextView) findViewById(R.id.tvPhoneLabel);
		tvPhoneLabel.setText(keysArrayList.get(5));
		TextView tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvPhone.setText(valuesArrayList.get(5));
		TextView tvStateLabel = (TextView) findViewById(R.id.tvStateLabel);
		tvStateLabel.setText(keysArrayList.get(6));
		TextView tvState = (TextView) findViewById(R.id.tvState);
		tvState.setText(valuesArrayList.get(6));
		TextView tvZipcodeLabel = (TextView) findViewById(R.id.tvZipcodeLabel);
		tvZipcodeLabel.setText(keysArrayList.get(7));
		TextView tvZipcode = (TextView) findViewById(R.id.tvZipcode);
		tvZipcode.setText(valuesArrayList.get(7));
		
		// Unlike the other labels, this one is fixed English text, not a resource string.
		tvCurrentBalLabel.setText("Current Balance($)");
		tvCurrentBal.setText(myAccountInfo.getBalance());

	}

	/**
	 * Method to push userInfoEntity in db.
	 * 
	 * @param myAccountInfoResponseEntity
	 *            entity
	 */
	private void setUserInfoDetails(
			MyAccountInfoResponseEntity myAccountInfoResponseEntity) {
		// Combines stored terminal values with the levels and account type from the reply.
		// Integer.parseInt throws NumberFormatException for a null, empty or non-numeric level
		// such as "2a", and then setLocalUserInfo is never reached.
		userInfo.setTerminalNumber(preference.getTerminalNumber());
		userInfo.setTerminalRequestId(preference.getTerminalRequestID());
		userInfo.setEncryptionKey(preference.getEncryptionKey());
		userInfo.setMaxLevel(Integer.parseInt(myAccountInfoResponseEntity
				.getMyAccountInfoEntity().getMaxLevel()));
		userInfo.setResellerLevel(Integer.parseInt(myAccountInfoResponseEntity
				.getMyAccountInfoEntity().getResellerLevel()));
		userInfo.setAccountType(myAccountInfoResponseEntity
				.getMyAccountInfoEntity().getAccountType());

		// userInfo is this activity's single instance, so a later call overwrites its fields
		// before saving again.
		dh.setLocalUserInfo(userInfo);

	}

	@Override
	public void onClick(View v) {
		// Only the Remind Later id is handled; clicks from any other view fall through the switch.
		int vId = v.getId();

		switch (vId) {

		case R.id.btnRemindLater:
			Intent agreement = new Intent(getBaseContext(), AgreementSignActivity.class);
			// With CLEAR_TOP, an AgreementSignActivity already in the task is brought forward and the
			// activities above it are closed, rather than a new copy being stacked.
			agreement.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(agreement);
			break;
		}

	}

}
