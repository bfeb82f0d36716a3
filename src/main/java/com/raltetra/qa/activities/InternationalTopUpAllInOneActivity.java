/*
 * Shows a customer's earlier international top-ups so one can be reordered, and otherwise hands
 * off to a product selection screen for a new top-up. onCreate reads a phone number and a report
 * list from the launching intent. A non-empty list fills the reorder list; an empty or missing
 * list opens the selection screen at once. Tapping reorder on a row fetches the customer's
 * SMS/email notification settings, then opens a confirmation dialog; accepting it sends the top-up
 * request and routes the reply by its type. A successful top-up, or a result of 1 or 2 from the
 * selection screen, is passed back to this activity's caller through setResult before the activity
 * closes.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.InternationalTopUpAllInOneAdapter;
import com.raltetra.qa.dialogs.CNRIntTopupAllInOneConfirmation;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.MakeTopupResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.OnReorderConfirmClickListener;
import com.raltetra.qa.interfaces.OnReorderListItemClickListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetEmailSMSNotifyStatus;
import com.raltetra.qa.utils.SendEmailSMSNotifyStatus;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InternationalTopUpAllInOneActivity extends MainActivity {

	private Button btnFreshRecharge;
	private LinearLayout llReorderLayout;
	private ResponseListener responseListenerForTopupDetailsForTopupConfirm;
	/**
	 * Shared product manager instance that sends the request built in makeTopup.
	 */
	private ProductManager productManagerForTopupConfirm = ProductManager.getInstance();
	private InternationalTopUpAllInOneAdapter mAdapter;
	private ListView lvIntTopUpTransactionHistory;
	private AppPreferences mAppPreferences;

	/**
	 * Phone number from the launching intent, forwarded unchanged to the selection screen as
	 * "searchedNumber".
	 */
	String searchedNumber = "";

	@Override
	protected void onResume() {
		// The base class registers the connectivity receiver and records this activity as current;
		// one analytics event is then sent on every resume.
		super.onResume();
		super.userTracker(getString(R.string.ga_allinone_inttopup), getString(R.string.ga_allinone_inttopup_activity), getString(R.string.ga_allinone_inttopup_activity), null);
	}

	/**
	 * Record returned by the confirmation dialog. makeTopup, calculateSurcharge, the result extras
	 * and the notification update all read it, so it must be set before makeTopup runs.
	 */
	DstGetReportDetailForAllInOne dstNewGetReportDetailForAllInOne = new DstGetReportDetailForAllInOne();
	/**
	 * Row whose reorder button was tapped; used to look up notification settings and to fill the
	 * confirmation dialog.
	 */
	DstGetReportDetailForAllInOne dstOldGetReportDetailForAllInOne = new DstGetReportDetailForAllInOne();

	/**
	 * Replaced in getIntentExtra by the intent's "data" list, which is null if that extra is
	 * absent.
	 */
	List<DstGetReportDetailForAllInOne> dstGetReportDetailsForIntTopUp = new ArrayList<DstGetReportDetailForAllInOne>();

	/**
	 * Adapter callback for a row's reorder button; it starts the chain that ends in makeTopup.
	 */
	OnReorderListItemClickListener onReorderButtonSelected = new OnReorderListItemClickListener() {

		@Override
		public void onReorderButtonClicked(Object object) {
			dstOldGetReportDetailForAllInOne = (DstGetReportDetailForAllInOne) object;

			// The progress dialog stays up until notifyStatusResListener dismisses it.
			MyApplication.showProgressDialog(InternationalTopUpAllInOneActivity.this);
			GetEmailSMSNotifyStatus getnotifystatus = new GetEmailSMSNotifyStatus(InternationalTopUpAllInOneActivity.this, dstOldGetReportDetailForAllInOne.getFromANI(), dstOldGetReportDetailForAllInOne.getFromEmail());
			getnotifystatus.getNotifyStatus(notifyStatusResListener);
		}
	};

	/**
	 * Receives the notification settings for the tapped record and opens the confirmation dialog
	 * with them, giving it onRecordSelected as its confirm callback.
	 */
	ResponseListener notifyStatusResListener = new ResponseListener() {

		@Override
		public void onResponse(Object object) {
			MyApplication.dismissProgressDialog();
			EmailNotifyStatusResponseEntity emailNotifyStatusResponseEntity = (EmailNotifyStatusResponseEntity) object;
			new CNRIntTopupAllInOneConfirmation(InternationalTopUpAllInOneActivity.this, dstOldGetReportDetailForAllInOne, onRecordSelected, getString(R.string.lbl_cnr_int_topup), emailNotifyStatusResponseEntity).show();
		}
	};

	/**
	 * Confirm callback from the dialog: the first argument is the record to top up, and the second
	 * is a Bundle whose SendStatus, OptSMS and OptEmail flags are later read by
	 * insertNotifyStatus.
	 */
	OnReorderConfirmClickListener onRecordSelected = new OnReorderConfirmClickListener() {

		@Override
		public void onPositiveClick(Object object, Object refNoObject) {
			// Stored before makeTopup, which builds the request from this field.
			dstNewGetReportDetailForAllInOne = (DstGetReportDetailForAllInOne) object;
			makeTopup((Bundle) refNoObject);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_int_topup_all_in_one);
		UtilityManager.setActionbarForProduct(getString(R.string.title_activity_int_topup_all_in_one), null, getSupportActionBar(), InternationalTopUpAllInOneActivity.this);
		// Extras are read before init, because init chooses between the reorder list and the
		// selection screen from the list they supply.
		getIntentExtra();
		init();
	}

	private void init() {
		mAppPreferences=new AppPreferences(InternationalTopUpAllInOneActivity.this);
		llReorderLayout = (LinearLayout) findViewById(R.id.llReorderLayout);
		lvIntTopUpTransactionHistory = (ListView) findViewById(R.id.lvIntTopUpTransactionHistory);
		btnFreshRecharge = (Button) findViewById(R.id.btnFreshRecharge);

		btnFreshRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 888 lets onActivityResult pick out the selection screen's result.
				// AllInOne is false on this path and true on the automatic launch in
				// onReportListenerImplemtation.
				startActivityForResult(
						new Intent(InternationalTopUpAllInOneActivity.this, IntTopupProductSelectionActivity.class).putExtra("searchedNumber", searchedNumber).putExtra("AllInOne", false).putExtra("modulename",
								getString(R.string.title_activity_int_topup_all_in_one)), 888);
			}
		});

		onReportListenerImplemtation(dstGetReportDetailsForIntTopUp);
	}

	/**
	 * The parameter shadows the field of the same name; init passes that field.
	 */
	private void onReportListenerImplemtation(List<DstGetReportDetailForAllInOne> dstGetReportDetailsForIntTopUp) {

		// A null list (no "data" extra) and an empty list both take the else branch.
		if ((dstGetReportDetailsForIntTopUp != null) && (dstGetReportDetailsForIntTopUp.size() > 0)) {

			UtilityManager.setActionbarForProduct(getString(R.string.title_activity_int_topup_all_in_one), null, getSupportActionBar(), InternationalTopUpAllInOneActivity.this);

			llReorderLayout.setVisibility(View.VISIBLE);

			mAdapter = new InternationalTopUpAllInOneAdapter(InternationalTopUpAllInOneActivity.this, dstGetReportDetailsForIntTopUp, onReorderButtonSelected);

			lvIntTopUpTransactionHistory.setAdapter(mAdapter);

		} else {

			// With nothing to reorder, the selection screen opens straight away; this activity
			// stays underneath and relays its result in onActivityResult.
			startActivityForResult(new Intent(InternationalTopUpAllInOneActivity.this, IntTopupProductSelectionActivity.class).putExtra("searchedNumber", searchedNumber).putExtra("AllInOne", true).putExtra(
					"modulename", getString(R.string.title_activity_int_topup_all_in_one)), 888);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void getIntentExtra() {

		// The launching intent must carry extras, since getExtras() returns null when it has none.
		searchedNumber = getIntent().getExtras().getString("searchedNumber");
		// Unchecked cast: the "data" extra must be a serializable list of
		// DstGetReportDetailForAllInOne, or absent.
		dstGetReportDetailsForIntTopUp = (List<DstGetReportDetailForAllInOne>) getIntent().getSerializableExtra("data");
	}



    /**
     * These four are set by calculateSurcharge on success and copied into the result intent.
     */
    String amountForTopupConfirm;
    double calculateSurchargeValForTopupConfirm;
    double mSurchargeValueForTopupConfirm;
    String mSurchargeTypeForTopupConfirm;


	/**
	 * Sends one top-up request for dstNewGetReportDetailForAllInOne. refNoObject is carried
	 * through to the reply handlers and to any resend after a session refresh.
	 */
	private void makeTopup(final Bundle refNoObject) {
		try {
			MyApplication.showProgressDialog(InternationalTopUpAllInOneActivity.this);
			Log.d("DEBUG", "$$$$ MAke Topup .....");
			// A new listener is made on each call and passed into onMakeTopupResponse, so a
			// session dialog can report back through it.
			responseListenerForTopupDetailsForTopupConfirm = new ResponseListener() {

				@Override
				public void onResponse(Object object) {
					MyApplication.dismissProgressDialog();
					onMakeTopupResponse(object, responseListenerForTopupDetailsForTopupConfirm, refNoObject);
				}
			};

			// The current time in milliseconds becomes the request's RequestUniqueId.
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());


			String transactionValue = dstNewGetReportDetailForAllInOne.getTransactionValue();

			String amountTypeFlag="0";
            // Equal bounds mark a fixed-value product. For example, min "10" and max "10" give
            // flag "1" (TopupFix, no Amount), while min "5" and max "50" give "0" (TopupFlexi with
            // Amount). A non-numeric bound throws and lands in the catch below.
            if (Double.parseDouble(dstNewGetReportDetailForAllInOne.getMinAmount())==Double.parseDouble(dstNewGetReportDetailForAllInOne.getMaxAmount())){
                amountTypeFlag="1";
            }else {
                amountTypeFlag="0";
            }

			CommanRequestEntity eBalRequestEntity = makeTopupCommanRequestEntity(mAppPreferences.getEncryptionKey(), mAppPreferences.getTerminalNumber(), cal.getTimeInMillis(), mAppPreferences.getSessionId(),
					dstNewGetReportDetailForAllInOne.getProductCode(), dstNewGetReportDetailForAllInOne.getSystemServiceID(), dstNewGetReportDetailForAllInOne.getBatchID(),
					dstNewGetReportDetailForAllInOne.getReferalNumber(), transactionValue, dstNewGetReportDetailForAllInOne.getFromANI(), dstNewGetReportDetailForAllInOne.getFromEmail(),
					amountTypeFlag);

			// The reply arrives on the listener above, which dismisses the progress dialog and
			// dispatches it by type.
			productManagerForTopupConfirm.makeTopup(InternationalTopUpAllInOneActivity.this, "https://tws.example/productrest/productrest", responseListenerForTopupDetailsForTopupConfirm, eBalRequestEntity);
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Replies of any other type are ignored, and the progress dialog is already dismissed by then.
	 */
	private void onMakeTopupResponse(Object object, ResponseListener responseListener, Bundle bundle) {
		try {
			if (object instanceof MakeTopupResponseEntity) {
				onMakeTopupResponseEntityResponse(object, responseListener, bundle);
			} else if (object instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForMakeTopup(object, bundle);

			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Handles the reply of a session refresh. Code "000" stores the new session id, then resends
	 * the same top-up with the same bundle, so the resend reads the new session from
	 * mAppPreferences.
	 */
	private void onSessionResponseEntityResponseForMakeTopup(Object object, Bundle bundle) {
		try {

			SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) object;

			// An empty response code is reported as no connection.
			if ("".equals(sessionResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), InternationalTopUpAllInOneActivity.this);
			} else if (sessionResponseEntity.getResponseCode().equals("000")) {
				mAppPreferences.setSessionId(sessionResponseEntity.getSessionId());
				makeTopup(bundle);
			} else {
				MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), InternationalTopUpAllInOneActivity.this);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Routes a top-up reply by its code. Notification choices are saved after an empty code, a
	 * success-path code or any other error. They are not saved after 544 or 625, where the request
	 * can be sent again through the session dialog.
	 */
	private void onMakeTopupResponseEntityResponse(Object object, ResponseListener responseListener, Bundle bundle) {
		try {


			MakeTopupResponseEntity makeTopupResponseEntity = (MakeTopupResponseEntity) object;

			if ("".equals(makeTopupResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), InternationalTopUpAllInOneActivity.this);
				insertNotifyStatus(bundle);
			} else if (makeTopupResponseEntity.getResponseCode().equals("000") || makeTopupResponseEntity.getResponseCode().equals("099")
                    || makeTopupResponseEntity.getResponseCode().equals("092")) {
				insertNotifyStatus(bundle);
				successfullResponseForMakeTopup(makeTopupResponseEntity);
			} else if (makeTopupResponseEntity.getResponseCode().equals("544")
                    || makeTopupResponseEntity.getResponseCode().equals("625")) {
				MyApplication.dismissProgressDialog();
				// The dialog gets the same listener as the request, so its reply comes back
				// through onMakeTopupResponse.
				SessionDialog sessionDialog = new SessionDialog(InternationalTopUpAllInOneActivity.this, responseListener);
				sessionDialog.show();
			} else {
				// Any other code shows the server's description and leaves the activity open.
				MyApplication.showMsg(makeTopupResponseEntity.getResponseDescription(), InternationalTopUpAllInOneActivity.this);
				insertNotifyStatus(bundle);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Fills the result intent from the confirmed record, the reply and the surcharge, then closes
	 * with result 1, the same code that onActivityResult relays from the selection screen.
	 */
	private void successfullResponseForMakeTopup(MakeTopupResponseEntity makeTopupResponseEntity) {
		// Runs first because it sets the amount and surcharge fields copied below.
		calculateSurcharge();
		String ProductName = dstNewGetReportDetailForAllInOne.getProductName();
		// ServiceName is always sent empty.
		String ServiceName = "";
		String moduleName = getString(R.string.lbl_international_topup);
		Intent intent = new Intent();
		intent.putExtra("modulename", moduleName); // Read values from Strings.xml
		intent.putExtra("RefNo", dstNewGetReportDetailForAllInOne.getReferalNumber());
		intent.putExtra("ProductName", ProductName);
		intent.putExtra("ServiceName", ServiceName);
		intent.putExtra("ResponseCode", makeTopupResponseEntity.getResponseCode());
		intent.putExtra("ResponseDescription", makeTopupResponseEntity.getResponseDescription());
		intent.putExtra("Amount", amountForTopupConfirm);
		intent.putExtra("CalculatedSurchargeValue", calculateSurchargeValForTopupConfirm);
		intent.putExtra("CustMob", dstNewGetReportDetailForAllInOne.getFromANI());
		intent.putExtra("CustEmail", dstNewGetReportDetailForAllInOne.getFromEmail());
		intent.putExtra("SurchrgeType", mSurchargeTypeForTopupConfirm);
		intent.putExtra("TopupStatus", makeTopupResponseEntity.getTopUpStatus());
		intent.putExtra("lblCustMob",getString(R.string.lbl_sender_num));
		intent.putExtra("lblCustEmail",getString(R.string.lbl_sender_email));
		intent.putExtra("lblRefNo",getString(R.string.lbl_phone_num_rec_hint));


		setResult(1, intent);
		finish();
	}

	/**
	 * Derives the surcharge amount from the confirmed record. For example, amount "20.00" with
	 * type "Percentage" and value "5" gives 20 × 5 / 100 = 1.0. Type "Fix Amount" with value "2.5"
	 * gives 2.5. A value of 0 gives 0 for any type.
	 */
	private void calculateSurcharge() {
		// SetCalculateSurcharge
		amountForTopupConfirm = dstNewGetReportDetailForAllInOne.getTransactionValue();
		mSurchargeTypeForTopupConfirm = dstNewGetReportDetailForAllInOne.getSurchargeType();
		mSurchargeValueForTopupConfirm = Double.parseDouble(dstNewGetReportDetailForAllInOne.getSurchargeValue());

		if (mSurchargeValueForTopupConfirm == 0) {
			calculateSurchargeValForTopupConfirm = 0;
		} else if ("Percentage".equals(mSurchargeTypeForTopupConfirm)) {
			calculateSurchargeValForTopupConfirm = (Double.parseDouble(amountForTopupConfirm) * mSurchargeValueForTopupConfirm / 100);
			Log.d("DEBUG", "#### %==>" + mSurchargeValueForTopupConfirm + "  " + calculateSurchargeValForTopupConfirm);
		} else if ("Fix Amount".equals(mSurchargeTypeForTopupConfirm)) {
			calculateSurchargeValForTopupConfirm = mSurchargeValueForTopupConfirm;
		}
	}

	/**
	 * Builds the top-up request JSON. The flexi Amount is sent in hundredths and rounded, e.g.
	 * "25.50" becomes 2550. A flag other than "0" or "1" leaves the method name empty and sends no
	 * Amount.
	 */
	public static CommanRequestEntity makeTopupCommanRequestEntity(String encryptionKey, String terminalNumber, long requestUniqueId, String sessionId, String productCode, String systemServiceID,
			String batchID, String referalNumber, String totalTransactionAmount, String fromANI, String fromEmail, String amountTypeFlag) {

		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject apirequest = new JSONObject();

		try {

            String methodName="";

            // Only "1" and "0" choose a method; amountTypeFlag comes from the min/max comparison
            // in makeTopup.
            if ("1".equals(amountTypeFlag)) {
                methodName = "TopupFix";
            } else if ("0".equals(amountTypeFlag)) {
                methodName = "TopupFlexi";
                // Math.round absorbs binary floating-point error: "0.29" × 100 is
                // 28.999999999999996 as a double and is sent as 29. A non-numeric amount throws
                // NumberFormatException, which the JSONException catch does not take, so it
                // reaches the caller.
                apirequest.put("Amount", Math.round(Double.parseDouble(totalTransactionAmount) * 100.0));
            }
            commanRequestEntity.setEncryptionKey(encryptionKey);
            commanRequestEntity.setTerminalNumber(terminalNumber);
            commanRequestEntity.setMethodName(methodName);
            commanRequestEntity.setRequestUniqueId(requestUniqueId);
            commanRequestEntity.setSessionId(sessionId);

			// Method name, id and session are read back from the entity, so the JSON and the
			// entity fields always match.
			apirequest.put("MethodName", commanRequestEntity.getMethodName());
			apirequest.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
			apirequest.put("SessionID", commanRequestEntity.getSessionId());


			apirequest.put("ProductCode", productCode);
			apirequest.put("SystemServiceID", systemServiceID);
			apirequest.put("BatchID", batchID);
			apirequest.put("ReferalNumber", referalNumber);
			apirequest.put("FromANI", fromANI);
			apirequest.put("Email", fromEmail);

			commanRequestEntity.setJsonObject(apirequest);
		} catch (JSONException e) {
			// On a JSON error, a fresh entity with no fields or JSON set is returned in place of
			// the partly built one.
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
		}
		return commanRequestEntity;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2 from the selection screen is passed on without data, and result 1 is passed on
		// with the selection screen's intent. Any other result leaves this activity open.
		if(resultCode==2 && requestCode==888){
			setResult(2);
			onBackPressed();
		}else if(resultCode==1 && requestCode==888){
			setResult(1,data);
			onBackPressed();
		}
	}

	/**
	 * Sends the customer's SMS/email notification choices only when the bundle's SendStatus is
	 * true. Each choice maps to "1" when set and to "0" when false or absent.
	 */
	private void insertNotifyStatus(Bundle refNoObject) {

		if (refNoObject.getBoolean("SendStatus", false)) {

			String optSMS = "0", optEmail = "0";

			if (refNoObject.getBoolean("OptSMS", false)) {
				optSMS = "1";
			} else {
				optSMS = "0";
			}

			if (refNoObject.getBoolean("OptEmail", false)) {
				optEmail = "1";
			} else {
				optEmail = "0";
			}

			SendEmailSMSNotifyStatus sendEmailSMSNotifyStatus = new SendEmailSMSNotifyStatus(InternationalTopUpAllInOneActivity.this, dstNewGetReportDetailForAllInOne.getSystemServiceID(),
					dstNewGetReportDetailForAllInOne.getProductID(), dstNewGetReportDetailForAllInOne.getFromANI(), dstNewGetReportDetailForAllInOne.getFromEmail(), optSMS, optEmail,
					dstNewGetReportDetailForAllInOne.getCountryCode3Char());
			sendEmailSMSNotifyStatus.sendNotifyStatus();

		}
	}

}
