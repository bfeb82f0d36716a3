/*
 * Shows a customer's past US wireless recharges and lets the user repeat one or start a fresh
 * recharge, sending the outcome back to its caller as a result code. onCreate reads the searched
 * number and the serialized history list, then either lists the history or, with an empty or
 * missing list, goes straight to product selection. A reorder tap opens a confirmation dialog,
 * whose positive click stores the chosen record in dstNewGetReportDetailForAllInOne and calls
 * makeTopup. The top-up response is routed by its entity type into success, session-renewal or
 * failure handling. A successful top-up, or result 1 or 2 from the child screen on request 888,
 * finishes this activity with the matching result code.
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
import com.raltetra.qa.adapters.UsWirelessRecAllInOneAdapter;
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
import com.raltetra.qa.utils.SendEmailSMSNotifyStatus;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class USWirelessRechargeAllInOneActivity extends MainActivity {

	private ListView lvUSWirelessRecTransactionHistory;
	private LinearLayout llReorderLayout;
	private UsWirelessRecAllInOneAdapter mAdapter;
	private AppPreferences mAppPreferences;
	private Button btnFreshRecharge;
	/**
	 * Phone number passed in under "searchedNumber"; it is forwarded unchanged to every
	 * product-selection screen this activity opens.
	 */
	String searchedNumber = "";
	/**
	 * Record the user tapped reorder on; it seeds the confirmation dialog each time that dialog is
	 * reopened.
	 */
	DstGetReportDetailForAllInOne dstOldGetReportDetailForAllInOne = new DstGetReportDetailForAllInOne();
	/**
	 * Record handed back by the confirmation dialog's positive click; makeTopup, the success
	 * result and insertNotifyStatus all read from it, so it must be set before makeTopup runs.
	 */
	DstGetReportDetailForAllInOne dstNewGetReportDetailForAllInOne = new DstGetReportDetailForAllInOne();

	private ProductManager productManagerForTopupConfirm = ProductManager
			.getInstance();

	/**
	 * Recreated on every makeTopup call and handed to the session dialog, so a renewed session
	 * reaches the same routing and retries with the same Bundle.
	 */
	private ResponseListener responseListenerForTopupDetailsForTopupConfirm;
	/**
	 * Filled only by calculateSurcharge, just before these values are written into the success
	 * result Intent.
	 */
	String amountForTopupConfirm, mSurchargeTypeForTopupConfirm;
	double mSurchargeValueForTopupConfirm,
			calculateSurchargeValForTopupConfirm;

	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(
				getString(R.string.ga_allinone_uswirelessrecharge),
				getString(R.string.ga_allinone_uswirelessrecharge_activity),
				getString(R.string.ga_allinone_uswirelessrecharge_activity),
				null);
	}
	
	/**
	 * Replaced in getIntentExtra by the "data" extra, which may be null; init passes whatever it
	 * holds to onReportListenerImplemtation.
	 */
	List<DstGetReportDetailForAllInOne> dstGetReportDetailsForUSWIrelessRecTrans = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_us_wireless_rec_all_in_one);

		UtilityManager
				.setActionbarForProduct(
						getString(R.string.title_activity_us_wireless_all_in_one),
						null, getSupportActionBar(), this);

		// Extras must be read before init, because init decides from the history list whether to
		// show it or skip straight to product selection.
		getIntentExtra();
		init();
	}

	private void init() {

		mAppPreferences = new AppPreferences(this);

		llReorderLayout = (LinearLayout) findViewById(R.id.llReorderLayout);
		lvUSWirelessRecTransactionHistory = (ListView) findViewById(R.id.lvUSWirelessRecTransactionHistory);
		btnFreshRecharge = (Button) findViewById(R.id.btnFreshRecharge);
		// Fresh recharge opens product selection with AllInOne false, while the empty-history path
		// uses true; the selection screen picks a different next activity from this flag.
		btnFreshRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(
						new Intent(USWirelessRechargeAllInOneActivity.this,
								UsWirelessRecProductSelectionActivity.class)
								.putExtra("searchedNumber", searchedNumber)
								.putExtra("AllInOne", false)
								.putExtra(
										"modulename",
										getString(R.string.title_activity_us_wireless_all_in_one)),
						888);
			}
		});
		onReportListenerImplemtation(dstGetReportDetailsForUSWIrelessRecTrans);
	}

	/**
	 * With a non-empty list, the reorder layout is shown and bound to an adapter that reports
	 * reorder taps to onReorderButtonSelected. With a null or empty list this screen has nothing
	 * to show, so it opens product selection at once on request 888, and onActivityResult passes
	 * that screen's result on.
	 */
	private void onReportListenerImplemtation(
			List<DstGetReportDetailForAllInOne> dstGetReportDetailsForcnrInt) {
		if (dstGetReportDetailsForcnrInt != null
				&& dstGetReportDetailsForcnrInt.size() > 0) {
			UtilityManager
			.setActionbarForProduct(
					getString(R.string.title_activity_us_wireless_all_in_one),
					null, getSupportActionBar(), this);
			llReorderLayout.setVisibility(View.VISIBLE);
			mAdapter = new UsWirelessRecAllInOneAdapter(this,
					dstGetReportDetailsForcnrInt, onReorderButtonSelected);
			lvUSWirelessRecTransactionHistory.setAdapter(mAdapter);

		} else {
			startActivityForResult(new Intent(
					USWirelessRechargeAllInOneActivity.this,
					UsWirelessRecProductSelectionActivity.class).putExtra(
					"searchedNumber", searchedNumber).putExtra("AllInOne",
					true).putExtra(
					"modulename",
					getString(R.string.title_activity_us_wireless_all_in_one)),
					888);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Respond to the action bar's Up/Home button
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	private void getIntentExtra() {
		// getExtras() is dereferenced directly, so this activity must be started with at least one
		// extra or it fails here.
		searchedNumber = (getIntent().getExtras().getString("searchedNumber"));
		dstGetReportDetailsForUSWIrelessRecTrans = (List<DstGetReportDetailForAllInOne>) getIntent()
				.getSerializableExtra("data");
	}

	/**
	 * Listener for the reorder button of a listed transaction
	 */

	OnReorderListItemClickListener onReorderButtonSelected = new OnReorderListItemClickListener() {

		@Override
		public void onReorderButtonClicked(Object mObjectOfDstGetReportDetail) {

			// Kept in a field so that notifyStatusResListener can reopen the same confirmation
			// with this record.
			dstOldGetReportDetailForAllInOne = (DstGetReportDetailForAllInOne) mObjectOfDstGetReportDetail;

			// The last argument is the notify-status response; it is null here because none has
			// been fetched yet.
			new CNRIntTopupAllInOneConfirmation(
					USWirelessRechargeAllInOneActivity.this,
					dstOldGetReportDetailForAllInOne, onRecordSelected,
					getString(R.string.lbl_cnr_wireless_rec), null).show();

		}
	};

	/**
	 * Listener for the notify status response
	 */

	ResponseListener notifyStatusResListener = new ResponseListener() {

		@Override
		public void onResponse(Object response) {

			MyApplication.dismissProgressDialog();

			// Reopens the confirmation for the same stored record, this time passing the fetched
			// notify status into the dialog.
			EmailNotifyStatusResponseEntity responseEntityNotifyStatus = (EmailNotifyStatusResponseEntity) response;

			new CNRIntTopupAllInOneConfirmation(
					USWirelessRechargeAllInOneActivity.this,
					dstOldGetReportDetailForAllInOne, onRecordSelected,
					getString(R.string.lbl_cnr_wireless_rec),
					responseEntityNotifyStatus).show();
		}
	};

	OnReorderConfirmClickListener onRecordSelected = new OnReorderConfirmClickListener() {

		@Override
		public void onPositiveClick(Object object, Object bundle) {

			// The dialog returns the record to top up and a Bundle of notify options (SendStatus,
			// OptSMS, OptEmail) that insertNotifyStatus reads after the response.
			dstNewGetReportDetailForAllInOne = (DstGetReportDetailForAllInOne) object;
			makeTopup((Bundle) bundle);

		}
	};

	/**
	 * Makes the topup request for the selected transaction
	 */
	private void makeTopup(final Bundle newBundle) {

		// Any exception while building or sending the request, such as an unparsable min or max
		// amount, is caught so that the progress dialog opened below is dismissed again.
		try {
			MyApplication.showProgressDialog(USWirelessRechargeAllInOneActivity.this);
			Log.d("DEBUG", "$$$$ MAke Topup .....");

			// Dismisses progress before routing; the listener passes itself along so that a
			// session dialog can reuse it.
			responseListenerForTopupDetailsForTopupConfirm = new ResponseListener() {

				@Override
				public void onResponse(Object response) {

					MyApplication.dismissProgressDialog();
					onMakeTopupResponse(response,
							responseListenerForTopupDetailsForTopupConfirm,
							newBundle);
				}
			};

			// The current time in milliseconds becomes the RequestUniqueID of the request.
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());

			String amt = dstNewGetReportDetailForAllInOne.getTransactionValue();
			// A product whose min and max amounts are equal is treated as fixed ("1", TopupFix);
			// for example, min "5" and max "50" give "0" and a TopupFlexi request that carries the
			// amount.
			String amountType = (Double.parseDouble(dstNewGetReportDetailForAllInOne
					.getMinAmount()) == Double
					.parseDouble(dstNewGetReportDetailForAllInOne
							.getMaxAmount())) ? "1" : "0";

			CommanRequestEntity entity = makeTopupCommanRequestEntity(
					mAppPreferences.getEncryptionKey(),
					mAppPreferences.getTerminalNumber(),
					cal.getTimeInMillis(), mAppPreferences.getSessionId(),
					dstNewGetReportDetailForAllInOne.getProductCode(),
					dstNewGetReportDetailForAllInOne.getSystemServiceID(),
					dstNewGetReportDetailForAllInOne.getBatchID(),
					dstNewGetReportDetailForAllInOne.getReferalNumber(), amt,
					dstNewGetReportDetailForAllInOne.getFromANI(),
					dstNewGetReportDetailForAllInOne.getFromEmail(),
					amountType);

			productManagerForTopupConfirm.makeTopup(this,
					"https://api.example/productrest/productrest",
					responseListenerForTopupDetailsForTopupConfirm, entity);
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Dispatches on the response's runtime type; any other type is ignored, so no message appears,
	 * and the listener has already dismissed the progress dialog.
	 */
	private void onMakeTopupResponse(Object response, ResponseListener mListener,
			Bundle newBundle) {
		try {
			if (response instanceof MakeTopupResponseEntity) {
				onMakeTopupResponseEntityResponse(response, mListener, newBundle);
			} else if (response instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForMakeTopup(response, newBundle);
			}

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * A session reply with code "000" stores the new session id and calls makeTopup again with the
	 * same Bundle, so the retry uses the same record and notify options; an empty code shows the
	 * no-internet message, and any other code shows the server description.
	 */
	private void onSessionResponseEntityResponseForMakeTopup(Object response,
			Bundle newBundle) {
		try {
			SessionResponseEntity responseEntitySession = (SessionResponseEntity) response;
			if ("".equals(responseEntitySession
					.getResponseCode())) {
				MyApplication.showMsg(
						getString(R.string.msg_no_internet_conn),
						USWirelessRechargeAllInOneActivity.this);
			} else if (responseEntitySession.getResponseCode().equals(
					"000")) {
				mAppPreferences.setSessionId(responseEntitySession
						.getSessionId());

				makeTopup(newBundle);

			} else {

				MyApplication.showMsg(
						responseEntitySession.getResponseDescription(),
						USWirelessRechargeAllInOneActivity.this);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Every branch except codes "544" and "625" calls insertNotifyStatus; those two open a
	 * SessionDialog with the original listener instead, so any SessionResponseEntity it delivers
	 * flows back through onMakeTopupResponse, and a "000" session reply retries the top-up.
	 */
	private void onMakeTopupResponseEntityResponse(Object response,
			ResponseListener mListener, Bundle newBundle) {
		try {
			MakeTopupResponseEntity responseEntityMakeTopup = (MakeTopupResponseEntity) response;
			if ("".equals(responseEntityMakeTopup
					.getResponseCode())) {
				MyApplication.showMsg(
						getString(R.string.msg_no_internet_conn),
						USWirelessRechargeAllInOneActivity.this);
				insertNotifyStatus(newBundle);
			} else if (responseEntityMakeTopup.getResponseCode().equals(
					"000")
					|| responseEntityMakeTopup.getResponseCode().equals(
							"099")
					|| responseEntityMakeTopup.getResponseCode().equals(
							"092")) {
				// Notify status is sent first, because successfullResponseForMakeTopup ends this
				// activity.
				insertNotifyStatus(newBundle);
				successfullResponseForMakeTopup(responseEntityMakeTopup);
			} else if (responseEntityMakeTopup.getResponseCode().equals(
					"544")
					|| responseEntityMakeTopup.getResponseCode().equals(
							"625")) {
				MyApplication.dismissProgressDialog();

				new SessionDialog(USWirelessRechargeAllInOneActivity.this,
						mListener).show();
			} else {
				MyApplication.showMsg(
						responseEntityMakeTopup.getResponseDescription(),
						USWirelessRechargeAllInOneActivity.this);
				insertNotifyStatus(newBundle);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Packs the reordered product, amount, surcharge and server response into a result Intent and
	 * finishes with result code 1; calculateSurcharge must run first, since it fills the amount
	 * and surcharge fields read here.
	 */
	private void successfullResponseForMakeTopup(
			MakeTopupResponseEntity responseEntity) {

		calculateSurcharge();

		String prDescription = dstNewGetReportDetailForAllInOne
				.getProductName();

		String title = getString(R.string.lbl_us_wireless_recharge);
		Intent in = new Intent();
		in.putExtra("modulename", title);
		in.putExtra("RefNo", dstNewGetReportDetailForAllInOne
				.getReferalNumber());

		in.putExtra("ProductName", prDescription);
		// ServiceName is always sent as an empty string.
		in.putExtra("ServiceName", "");

		in.putExtra("ResponseCode", responseEntity.getResponseCode());
		in.putExtra("ResponseDescription",
				responseEntity.getResponseDescription());
		in.putExtra("Amount", amountForTopupConfirm);
		in.putExtra("CalculatedSurchargeValue",
				calculateSurchargeValForTopupConfirm);
		in.putExtra("CustMob", dstNewGetReportDetailForAllInOne
				.getFromANI());
		in.putExtra("CustEmail", dstNewGetReportDetailForAllInOne
				.getFromEmail());
		in.putExtra("SurchrgeType", mSurchargeTypeForTopupConfirm);
		in.putExtra("TopupStatus", responseEntity.getTopUpStatus());

		in
				.putExtra("lblCustMob",
						getString(R.string.lbl_sender_num));
		in.putExtra("lblCustEmail",
				getString(R.string.lbl_sender_email));
		in.putExtra("lblRefNo",
				getString(R.string.lbl_phone_num_rec_hint));

		setResult(1, in);
		finish();
	}

	/**
	 * A zero surcharge value yields 0.0 whatever the type; "Percentage" takes that percent of the
	 * transaction value, so amount "20" with value 5 gives 20 × 5 / 100 = 1.0, and "Fix Amount"
	 * uses the value itself. A parse failure in either number propagates to the catch in
	 * onMakeTopupResponseEntityResponse.
	 */
	private void calculateSurcharge() {
		amountForTopupConfirm = dstNewGetReportDetailForAllInOne
				.getTransactionValue();
		mSurchargeTypeForTopupConfirm = dstNewGetReportDetailForAllInOne
				.getSurchargeType();
		mSurchargeValueForTopupConfirm = Double
				.parseDouble(dstNewGetReportDetailForAllInOne
						.getSurchargeValue());

		// Surcharge is either a percentage of the amount or a fixed amount
		if (mSurchargeValueForTopupConfirm == 0.0) {
			calculateSurchargeValForTopupConfirm = 0.0;
		}

		else if ("Percentage"
				.equals(mSurchargeTypeForTopupConfirm)) {
			calculateSurchargeValForTopupConfirm = (Double
					.parseDouble(amountForTopupConfirm) * mSurchargeValueForTopupConfirm) / (100);

			Log.d("DEBUG", "#### %==>" + mSurchargeValueForTopupConfirm
					+ "  " + calculateSurchargeValForTopupConfirm);
		}

		else if ("Fix Amount"
				.equals(mSurchargeTypeForTopupConfirm)) {
			calculateSurchargeValForTopupConfirm = mSurchargeValueForTopupConfirm;
		}

	}

	/**
	 * Sets the session values on the entity and mirrors them into its JSON body, along with the
	 * product fields. An amountType other than "0" or "1" leaves MethodName empty and omits
	 * Amount. On a JSONException the partly filled entity is discarded and a new empty one is
	 * returned.
	 */
	public static CommanRequestEntity makeTopupCommanRequestEntity(
			String encyKey, String tNumber, long timeInMillis, String sId,
			String productCode, String sysServId, String batchID,
			String refNo, String amount, String fromANI, String fromEmail,
			String amountType) {

		CommanRequestEntity entity = new CommanRequestEntity();
		JSONObject jsonObject = new JSONObject();
		String mMethodName = "";
		try {

			if ("0".equals(amountType)) {
				mMethodName = "TopupFlexi";
				// Flexi amounts go out in hundredths and are rounded to whole hundredths, so "10.50"
				// becomes 1050. Fixed products send no Amount at all.
				jsonObject.put("Amount", Math.round(Double.parseDouble(amount) * 100));
			} else if ("1".equals(amountType)) {
				mMethodName = "TopupFix";
			}

			entity.setEncryptionKey(encyKey);
			entity.setTerminalNumber(tNumber);
			entity.setMethodName(mMethodName);
			entity.setRequestUniqueId(timeInMillis);
			entity.setSessionId(sId);

			jsonObject.put("MethodName", entity.getMethodName());
			jsonObject.put("RequestUniqueID", entity.getRequestUniqueId());
			jsonObject.put("SessionID", entity.getSessionId());

			jsonObject.put("ProductCode", productCode);
			jsonObject.put("SystemServiceID", sysServId);
			jsonObject.put("BatchID", batchID);
			jsonObject.put("ReferalNumber", refNo);
			jsonObject.put("FromANI", fromANI);
			jsonObject.put("Email", fromEmail);

			entity.setJsonObject(jsonObject);
		} catch (JSONException e) {
			entity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
		}
		return entity;

	}

	/**
	 * Passes result code 2, or 1 with its data, from the product-selection screen (request 888) up
	 * to this activity's caller and closes; any other combination leaves this screen open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2
				&& requestCode == 888) {
			setResult(2);
			onBackPressed();
			return;
		} else if (resultCode == 1
				&& requestCode == 888) {
			setResult(1, data);
			onBackPressed();
			return;
		}

	}

	/**
	 * Does nothing unless the Bundle's SendStatus is true; otherwise the two option booleans
	 * become "1" or "0" strings and are sent with the reordered record's service, product, contact
	 * and country values.
	 */
	private void insertNotifyStatus(Bundle newBundle) {
		boolean isSendStatus = newBundle.getBoolean("SendStatus", false);

		if (isSendStatus) {
			String OptSMS = "", OptEmail = "";

			if (newBundle.getBoolean("OptSMS", false)) {
				OptSMS = "1";
			} else {
				OptSMS = "0";
			}

			if (newBundle.getBoolean("OptEmail", false)) {
				OptEmail = "1";
			} else {
				OptEmail = "0";
			}

			new SendEmailSMSNotifyStatus(
					USWirelessRechargeAllInOneActivity.this,
					dstNewGetReportDetailForAllInOne.getSystemServiceID(),
					dstNewGetReportDetailForAllInOne.getProductID(),
					dstNewGetReportDetailForAllInOne.getFromANI(),
					dstNewGetReportDetailForAllInOne.getFromEmail(), OptSMS,
					OptEmail, dstNewGetReportDetailForAllInOne
							.getCountryCode3Char()).sendNotifyStatus();
		}
	}
}
