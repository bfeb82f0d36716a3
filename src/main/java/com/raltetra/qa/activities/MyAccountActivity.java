/*
 * Shows the signed-in reseller's account details as a label/value list and can send the same
 * details to a printer screen. onCreate loads the labels, shows the shared progress dialog and
 * calls getMyAccountInfo, which builds a request and passes a listener to ResellerManager. The
 * listener closes the progress dialog and hands the reply to onMyAccountInfoResponse. That method
 * either fills the list, asks for a new session through SessionDialog or shows a message. A new
 * session id triggers getMyAccountInfo again. keysArrayList, valuesArrayList and myAccountInfo are
 * shared between these steps, so a refresh has to reset the two lists before it sends a new
 * request.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.MyAccountAdapter;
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
import com.raltetra.qa.utils.GetBTPairedDevices;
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

public class MyAccountActivity extends MainActivity {
	ListView listMyAccountInfo;
	/**
	 * Labels from R.array.array_myAccount. onActionRefresh reads them again to rebuild
	 * keysArrayList.
	 */
	private static String[] names;
	private ResellerManager resellerManager = ResellerManager.getInstance();
	private ResponseListener responseListenerForMyAccountInfo;
	MD5Generator md5Generator = new MD5Generator();
	/**
	 * Starts as an empty entity and is replaced in setResponse, so printReport before the first
	 * reply prints empty values.
	 */
	MyAccountInfoEntity myAccountInfo = new MyAccountInfoEntity();
	private AppPreferences preference;
	/**
	 * Reused for every reply; setUserInfoDetails overwrites its fields and saves it through dh.
	 */
	private UserInfoEntity userInfo = new UserInfoEntity();
	private SortedMap<String, String> mDataObject = new TreeMap<String, String>();
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	/**
	 * Labels and values are handed to MyAccountAdapter side by side, so the value order in
	 * setResponse is tied to the label order in array_myAccount.
	 */
	private List<String> keysArrayList = new ArrayList<String>();
	private List<String> valuesArrayList = new ArrayList<String>();
	String firstName;
	String lastName;
	ImageView myAccountImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);
		myAccountImage = (ImageView) findViewById(R.id.myAccountImage);
		dh.getUserInfo();
		names = getResources().getStringArray(R.array.array_myAccount);
		preference = new AppPreferences(MyAccountActivity.this);
		listMyAccountInfo = (ListView) findViewById(R.id.list_subscriberInfo);
		Collections.addAll(keysArrayList, names);
		// The progress dialog stays up until the listener or a catch block in getMyAccountInfo
		// dismisses it.
		MyApplication.showProgressDialog(MyAccountActivity.this);
		UtilityManager.setActionbarForProduct(
				getResources().getString(R.string.lbl_my_acc_info), null,
				getSupportActionBar(), this);
		setUserImageAlertDialog();
		getMyAccountInfo();

	}
	/*** SET USER IMAGE IN ALERT DIALOG **/
	private void setUserImageAlertDialog() {
		// The stored image is a byte array; when there is none, the bundled default icon is used.
		UserInfoEntity userInfo = dh.getUserInfo();
		if (userInfo.getUserImage() == null) {
			myAccountImage.setImageResource(R.drawable.default_user_icon);
		} else {
			byte[] outImage = userInfo.getUserImage();
			Bitmap theImage;
			theImage = BitmapFactory.decodeByteArray(outImage, 0,
					outImage.length);
			BitmapDrawable background = new BitmapDrawable(getResources(), theImage);
			myAccountImage.setImageDrawable(background);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The menu is inflated only while the print flag preference is set. Returning true still
		// lets the menu show, though it may be empty.
		if (preference.getPrintFlag()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.print_menu, menu);

		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_my_account), getString(R.string.ga_my_account), getString(R.string.ga_my_account), null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_refresh:
			onActionRefresh();
			return true;
		case R.id.myacc_print:
			printReport();
			return true;

		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void onActionRefresh() {
		// Both lists are emptied first because setResponse appends. Without this, a second reply
		// would add 11 more values after the old ones.
		keysArrayList.clear();
		valuesArrayList.clear();
		Collections.addAll(keysArrayList, names);
		MyApplication.showProgressDialog(MyAccountActivity.this);
		getMyAccountInfo();

	}

	private void printReport() {
		// Builds a plain-text slip of "label : value" lines, one blank line apart. Java string
		// concatenation writes a null field as "null".
		String printData = "--------------------------------" + "\n"
				+ "          " + getResources().getString(R.string.lbl_myAcc)
				+ "\n";
		printData = printData + "--------------------------------" + "\n";
		printData = printData + getResources().getString(R.string.lbl_phone1)
				+ " : " + myAccountInfo.getPhone1() + "\n\n";
		printData = printData
				+ getResources().getString(R.string.lbl_alt_phone) + " : "
				+ myAccountInfo.getAltPhone() + "\n\n";
		printData = printData
				+ getResources().getString(R.string.lbl_alt_phone2) + " : "
				+ myAccountInfo.getAltPhone2() + "\n\n";
		printData = printData
				+ getResources().getString(R.string.lbl_firstName)
				+ " : "
				+ myAccountInfo.getfName()
				+ "\n\n";
		printData = printData + getResources().getString(R.string.lbl_lastName)
				+ " : " + myAccountInfo.getlName() + "\n\n";
		printData = printData + getResources().getString(R.string.lbl_balance)
				+ " : " + myAccountInfo.getBalance() + "\n\n";
		printData = printData
				+ getResources().getString(R.string.lbl_acc_name) + " : "
				+ myAccountInfo.getAccountName() + "\n\n";
		printData = printData + getResources().getString(R.string.lbl_id_proof)
				+ " : " + myAccountInfo.getIdProofType() + "\n\n";
		printData = printData + getResources().getString(R.string.lbl_idNo)
				+ " : " + myAccountInfo.getIdNumber() + "\n\n";
		printData = printData + getResources().getString(R.string.lbl_add1)
				+ " : " + myAccountInfo.getAddress1() + "\n\n";
		printData = printData + getResources().getString(R.string.lbl_add2)
				+ " : " + myAccountInfo.getAddress2() + "\n\n";
		printData = printData + getResources().getString(R.string.lbl_zipcode)
				+ " : " + myAccountInfo.getAreaZipCode() + "\n\n";
		printData = printData + getResources().getString(R.string.lbl_city)
				+ " : " + myAccountInfo.getCity() + "\n\n";
		printData = printData
				+ getResources().getString(R.string.lbl_state_name) + " : "
				+ myAccountInfo.getState() + "\n\n";
		printData = printData + getResources().getString(R.string.lbl_country)
				+ " : " + myAccountInfo.getCountry()
				+ "\n\n";
		printData = printData + getResources().getString(R.string.lbL_billing)
				+ " " + getResources().getString(R.string.lbL_template) + " : "
				+ myAccountInfo.getBillingTemplate() + "\n\n";

		printData = printData + getResources().getString(R.string.lbl_sales)
				+ " "
				+ getResources().getString(R.string.lbl_executive)
				+ " : "
				+ myAccountInfo.getSaleExecutive()
				+ "\n\n";

		printData = printData + getResources().getString(R.string.lbl_email)
				+ " : " + myAccountInfo.getEmail() + "\n\n";

		Log.d("DEBUG", "%%%%%%%% \n" + printData);
		// The finished text goes to GetBTPairedDevices as the "message" extra.
		startActivity(new Intent(this, GetBTPairedDevices.class).putExtra(
				"message", printData));
	}
	/*** GET MY ACCOUNT INFO ***/
	private void getMyAccountInfo() {
		try {

			Log.d("DEBUG", "$$$$ My Account Info .....");
			// The listener is kept in a field so the same instance can be handed on to
			// SessionDialog when the session has to be renewed.
			responseListenerForMyAccountInfo = new ResponseListener() {

				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					onMyAccountInfoResponse(response,
							responseListenerForMyAccountInfo);
				}

			};
			// The current time in milliseconds becomes the request's unique id, so each call sends
			// a different value.
			Calendar systemCalendar = Calendar.getInstance();
			Date systemDate;
			systemDate = new Date();
			systemCalendar.setTime(systemDate);

			// The session id is read from preferences on each call, so a retry after renewal sends
			// the new id.
			CommanRequestEntity requestEntity = MyApplication
					.getCommanRequestEntity(preference.getEncryptionKey(),
							preference.getTerminalNumber(), "DstGetPersonalInfo",
							systemCalendar.getTimeInMillis(), preference.getSessionId());
			resellerManager
					.getMyAccountInfo(
							this,
							"https://res.distributor.example/distributormobilerest/distributormobilerest",
							responseListenerForMyAccountInfo, requestEntity,
							getResExtraInfo(true), getResExtraInfo(false));
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);

		}

	}
	/**
	 * true reads tbl_reseller_acc_info and false reads tbl_reseller_info. When the table check
	 * fails or an exception is thrown, an empty JSONObject is returned in place of the data.
	 */
	private JSONObject getResExtraInfo(Boolean isAccount) {
		JSONObject extraInfo = new JSONObject();
		if (isAccount == true) {
			try {
				if (dh.checkTabelInfo(this.getResources().getString(
						R.string.tbl_reseller_acc_info))) {
					extraInfo = dh.getResellerAccountAndExtraInfo(this
							.getResources().getString(
									R.string.tbl_reseller_acc_info));
				}
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
				extraInfo = new JSONObject();
			}
		} else {
			try {
				if (dh.checkTabelInfo(this.getResources().getString(
						R.string.tbl_reseller_info))) {
					extraInfo = dh.getResellerAccountAndExtraInfo(this
							.getResources().getString(
									R.string.tbl_reseller_info));
				}
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
				extraInfo = new JSONObject();
			}
		}

		return extraInfo;
	}
	private void onMyAccountInfoResponse(Object response,
			ResponseListener responseListenerFormyAccountInfolog) {
		try {
			if (response instanceof MyAccountInfoResponseEntity) {

				MyAccountInfoResponseEntity myAccountInfoEntity = (MyAccountInfoResponseEntity) response;
				// An empty response code is shown as the no-internet message.
				if (""
						.equals(myAccountInfoEntity.getResponseCode())) {
					MyApplication
							.showMsg(
									getResources().getString(
											R.string.msg_no_internet_conn),
									MyAccountActivity.this);

				} else if (myAccountInfoEntity.getResponseCode().equals("000")) {
					Log.d("DEBUG", "***GetMyAccountDetails***");
					setUserInfoDetails(myAccountInfoEntity);
					setResponse(myAccountInfoEntity);
				} else if (myAccountInfoEntity.getResponseCode().equals("544")
						||myAccountInfoEntity.getResponseCode().equals("625")) {
					MyApplication.dismissProgressDialog();
					SessionDialog sessionDialog = new SessionDialog(
							MyAccountActivity.this,
							responseListenerFormyAccountInfolog);
					sessionDialog.show();
				} else {
					MyApplication.showMsg(
							myAccountInfoEntity.getResponseDescription(),
							MyAccountActivity.this);
				}

			}else if (response instanceof SessionResponseEntity) {

				SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
				if (""
						.equals(sessionResponseEntity.getResponseCode())) {
					MyApplication
							.showMsg(
									getResources().getString(
											R.string.msg_no_internet_conn),
									MyAccountActivity.this);

				} else if (sessionResponseEntity.getResponseCode().equals("000")) {
					preference.setSessionId(sessionResponseEntity.getSessionId());
					getMyAccountInfo();

				} else {
					MyApplication.showMsg(
							sessionResponseEntity.getResponseDescription(),
							MyAccountActivity.this);
				}

			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);

		}
	}
	/*** SET LIST ADAPTER ***/
	private void setResponse(MyAccountInfoResponseEntity myAccountInfoEntity) {
		// The values are appended in the order the adapter expects: account name, category,
		// country, state, zip, ID type, ID number, first name, last name, email, phone: 11
		// entries.
		myAccountInfo = myAccountInfoEntity.getMyAccountInfoEntity();
		Log.d("DEBUG", "=========\nName:" + myAccountInfo.getAccountName()
				+ "\nBalance:" + myAccountInfo.getBalance() + "\nEmail:"
				+ myAccountInfo.getEmail() + "\nPhone:"
				+ myAccountInfo.getPhone1());
		valuesArrayList.add(myAccountInfo.getAccountName());
		valuesArrayList.add(myAccountInfo.getResellerCategory());
		valuesArrayList.add(myAccountInfo.getCountry());
		valuesArrayList.add(myAccountInfo.getState());
		valuesArrayList.add(myAccountInfo.getAreaZipCode());
		
		valuesArrayList.add(myAccountInfo.getIdProofType());
		valuesArrayList.add(myAccountInfo.getIdNumber());
		firstName=myAccountInfo.getfName();
		lastName=myAccountInfo.getlName();
		valuesArrayList.add(firstName);
		valuesArrayList.add(lastName);
		valuesArrayList.add(myAccountInfo.getEmail());
		valuesArrayList.add(myAccountInfo.getPhone1());

		MyAccountAdapter accountInfoAdapter = new MyAccountAdapter(
				MyAccountActivity.this, keysArrayList, valuesArrayList);
		listMyAccountInfo.setAdapter(accountInfoAdapter);
	}

	/**
	 * Copies terminal data from preferences and the levels and account type from the reply, then
	 * stores them locally through dh.
	 */
	private void setUserInfoDetails(MyAccountInfoResponseEntity entity) {
		userInfo.setTerminalNumber(preference.getTerminalNumber());
		userInfo.setTerminalRequestId(preference.getTerminalRequestID());
		userInfo.setEncryptionKey(preference.getEncryptionKey());
		// parseInt throws on an empty or non-numeric level. The exception reaches the catch in
		// onMyAccountInfoResponse, and the list is then never filled.
		userInfo.setMaxLevel(Integer.parseInt(entity.getMyAccountInfoEntity()
				.getMaxLevel()));
		userInfo.setResellerLevel(Integer.parseInt(entity
				.getMyAccountInfoEntity().getResellerLevel()));
		userInfo.setAccountType(entity.getMyAccountInfoEntity()
				.getAccountType());
		/**** UPDATE RESELLER INFO LEVEL FOR TREE NODE DISPLAY ***/
		if (entity.getMyAccountInfoEntity().getResellerLevel().length() > 0) {
			preference.setTreeNodeLevel(entity.getMyAccountInfoEntity()
					.getResellerLevel());
		}
		dh.setLocalUserInfo(userInfo);
	}

}
