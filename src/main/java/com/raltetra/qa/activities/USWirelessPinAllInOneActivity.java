/*
 * Shows a customer's past wireless PIN purchases so one can be reordered, or sends the user
 * straight to product selection when there are none, and places the voucher order for a chosen
 * entry. The history list and searched number arrive as intent extras. Tapping reorder on a row
 * opens a confirmation dialog, and its positive click supplies the record and notify options that
 * drive makeVoucher. The voucher response is routed by type and code: success builds a result
 * intent and finishes, session codes open a session dialog whose new session retries the order,
 * and other codes show a message. Results from the product-selection screen, started with request
 * code 777, are passed back to this activity's caller.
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

import com.google.gson.Gson;
import com.raltetra.qa.R;
import com.raltetra.qa.adapters.UsWirelessPinAllInOneAdapter;
import com.raltetra.qa.dialogs.CNRUSWirelessPinAllInOneConfirmation;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.MakeVoucherResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.interfaces.OnReorderConfirmClickListener;
import com.raltetra.qa.interfaces.OnReorderListItemClickListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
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

/**
 * State is shared across callbacks through fields, so the order of steps matters: the confirmation
 * dialog sets the new record before makeVoucher runs, and every later step reads that record.
 */
public class USWirelessPinAllInOneActivity extends MainActivity {

	private LinearLayout llReorderLayout;
	private LinearLayout llNewRecharge;
	private Button btnFreshRecharge;
	private ListView lvUSWirelessPinTransactionHistory;
	/**
	 * Forwarded to product selection in both launches, with and without history.
	 */
	String searchedNumber = "";
	private AppPreferences mAppPreferences;
	private UsWirelessPinAllInOneAdapter mAdapter;
	private ResponseListener responseListenerForVoucherDetails;

	private ProductManager productManager = ProductManager.getInstance();
	/**
	 * The history entry whose reorder button was tapped; it is handed to the confirmation dialog
	 * but not used to build the request.
	 */
	DstGetReportDetailForAllInOne dstOldGetReportDetailForAllInOne = new DstGetReportDetailForAllInOne();
	/**
	 * The record returned by the confirmation dialog. The request, the surcharge, the result
	 * intent and the notify-status call all read from it, so it must be set before makeVoucher
	 * runs.
	 */
	DstGetReportDetailForAllInOne dstNewGetReportDetailForAllInOne = new DstGetReportDetailForAllInOne();
	/**
	 * Set by calculateSurcharge and read only when the result intent is built.
	 */
	String amount, mSurchargeType;
	/**
	 * calculateSurchargeVal starts at 0.0 and keeps its last value if calculateSurcharge throws
	 * before assigning it.
	 */
	double mSurchargeValue, calculateSurchargeVal;
	/**
	 * Replaced in getIntentExtra by the "data" extra, which is null when that extra is absent.
	 * onReportListenerImplemtation treats null the same as an empty list.
	 */
	List<DstGetReportDetailForAllInOne> dstGetReportDetailsForUSWIrelessPinTrans = new ArrayList<>();
	/**
	 * Set by makeVoucher and reused in the result intent, so both carry the same fixed/flexi flag.
	 */
	String productType = "";
	private DatabaseManager databaseManager = MyApplication
			.getDatabaseManagerInstance();

	@Override
	protected void onResume() {
		super.onResume();
		// Sends a tracking event on every resume, not only on first creation.
		super.userTracker(getString(R.string.ga_allinone_wirelesspin),getString(R.string.ga_allinone_wirelesspin_activity),getString(R.string.ga_allinone_wirelesspin_activity),null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_us_wireless_pin_all_in_one);
		UtilityManager.setActionbarForProduct(getString(R.string.title_activity_us_wireless_pin_all_in_one), null, getSupportActionBar(), this);
		// Must run before init, because init passes the list read here to
		// onReportListenerImplemtation.
		getIntentExtra();
		init();

	}


	private void init() {
		mAppPreferences = new AppPreferences(this);
		llReorderLayout = (LinearLayout) findViewById(R.id.llReorderLayout);
		llNewRecharge = (LinearLayout) findViewById(R.id.llNewRecharge);
		btnFreshRecharge = (Button) findViewById(R.id.btnFreshRecharge);
		btnFreshRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes AllInOne false, while the no-history path passes true. Both use request
				// code 777, so onActivityResult handles their results the same way.
				startActivityForResult(new Intent(USWirelessPinAllInOneActivity.this, USWirelessPINProductSelectionActivity.class).putExtra("searchedNumber", searchedNumber).putExtra("AllInOne", false),777);

			}
		});
		lvUSWirelessPinTransactionHistory = (ListView) findViewById(R.id.lvUSWirelessPinTransactionHistory);
		onReportListenerImplemtation(dstGetReportDetailsForUSWIrelessPinTrans);
	}

	private void onReportListenerImplemtation(List<DstGetReportDetailForAllInOne> dstGetReportDetailsForUSWIrelessPinTrans2) {
		// A null or empty history skips the list and opens product selection at once. This
		// activity stays underneath and relays that screen's result.
		if(dstGetReportDetailsForUSWIrelessPinTrans2 != null &&  dstGetReportDetailsForUSWIrelessPinTrans2.size() > 0)
		{
			UtilityManager.setActionbarForProduct(getString(R.string.title_activity_us_wireless_pin_all_in_one), null, getSupportActionBar(), this);
			llReorderLayout.setVisibility(View.VISIBLE);
			llNewRecharge.setVisibility(View.GONE);
			
			// The adapter gets onReorderButtonSelected, so a row's reorder button starts the
			// confirmation flow with that row's record.
			mAdapter = new UsWirelessPinAllInOneAdapter(this, dstGetReportDetailsForUSWIrelessPinTrans2,onReorderButtonSelected);
			lvUSWirelessPinTransactionHistory.setAdapter(mAdapter);
		}
		else
		{
			startActivityForResult(new Intent(this, USWirelessPINProductSelectionActivity.class).putExtra("searchedNumber", searchedNumber).putExtra("AllInOne", true), 777);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void getIntentExtra() {
		searchedNumber = getIntent().getExtras().getString("searchedNumber");
		dstGetReportDetailsForUSWIrelessPinTrans = (List<DstGetReportDetailForAllInOne>)getIntent().getSerializableExtra("data");
	}

	OnReorderListItemClickListener onReorderButtonSelected =  new OnReorderListItemClickListener() {

		@Override
		public void onReorderButtonClicked(Object data) {
			dstOldGetReportDetailForAllInOne = (DstGetReportDetailForAllInOne) data;
			// The last argument is null here; notifyStatusResListener opens the same dialog with a
			// notify-status response instead.
			new CNRUSWirelessPinAllInOneConfirmation(USWirelessPinAllInOneActivity.this, dstOldGetReportDetailForAllInOne, onRecordSelected,null).show();
		}

	};

	ResponseListener notifyStatusResListener = new ResponseListener() {

		@Override
		public void onResponse(Object response) {
			// Closes the progress dialog, then reopens the confirmation for the same tapped
			// record, now carrying the notify-status response.
			MyApplication.dismissProgressDialog();
			EmailNotifyStatusResponseEntity emailNotifyStatusResponseEntity = (EmailNotifyStatusResponseEntity) response;
			new CNRUSWirelessPinAllInOneConfirmation(USWirelessPinAllInOneActivity.this, dstOldGetReportDetailForAllInOne, onRecordSelected, emailNotifyStatusResponseEntity).show();
		}
	};

	OnReorderConfirmClickListener onRecordSelected = new OnReorderConfirmClickListener() {

		@Override
		public void onPositiveClick(Object data,Object bundleData) {
			// The dialog may return a different record object from the one it was given. The
			// bundle carries the SendStatus, OptSMS and OptEmail flags that insertNotifyStatus
			// reads.
			dstNewGetReportDetailForAllInOne = (DstGetReportDetailForAllInOne) data;
			makeVoucher((Bundle) bundleData);
		}
	};

	private void makeVoucher(final Bundle bundleData) {
		// Dismissed either by the response listener or by the catch below, so the dialog never
		// stays open after a thrown error here.
		MyApplication.showProgressDialog(this);
		try {
			Log.d("DEBUG","$$$$ MAke Voucher .....");
			// A new listener is built on every call and stored in the field, so the session dialog
			// receives the current one. A session response coming back through it leads to
			// onSessionResponseEntityResponseForMakeVoucher, which calls makeVoucher again with
			// the same bundle.
			responseListenerForVoucherDetails = new ResponseListener() {

				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();

					onMakeVoucherResponse(response,responseListenerForVoucherDetails,bundleData);
				}

			};

			// The current time in milliseconds becomes the RequestUniqueID, so each retry sends a
			// new id.
			Calendar timeStamp = Calendar.getInstance();
			timeStamp.setTime(new Date());

			String  TransV =dstNewGetReportDetailForAllInOne.getTransactionValue();

			// equal min and max amounts mean a fixed-value product ("1"), otherwise flexi ("0")
			if(Double.parseDouble(dstNewGetReportDetailForAllInOne.getMinAmount()) == Double.parseDouble(dstNewGetReportDetailForAllInOne.getMaxAmount()))
			{
				// For example, min "10" and max "10" give "1", while min "5" and max "100" give
				// "0". A non-numeric value throws, and the catch below handles it.
				productType="1";
			}
			else
			{
				productType="0";
			}

			// A NumberFormatException from parsing the amount in the builder is not a
			// JSONException, so it reaches this method's catch, which dismisses the progress
			// dialog.
			CommanRequestEntity commanRequestEntity = makeVoucherCommanRequestEntity(
					mAppPreferences.getEncryptionKey(), mAppPreferences.getTerminalNumber(),
					timeStamp.getTimeInMillis(),mAppPreferences.getSessionId(),dstNewGetReportDetailForAllInOne.getProductCode(),
					dstNewGetReportDetailForAllInOne.getSystemServiceID(),dstNewGetReportDetailForAllInOne.getPinQuantity(), TransV,dstNewGetReportDetailForAllInOne.getFromANI(),dstNewGetReportDetailForAllInOne.getFromEmail(),productType,new JSONObject());
			productManager.makeVoucher(this,
					"https://tws.example/productrest/productrest",
					responseListenerForVoucherDetails, commanRequestEntity);
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}

	private void onMakeVoucherResponse(Object response, ResponseListener responseListener,Bundle bundleData) {
		try {
			// Any other response type falls through with no message; the listener has already
			// dismissed the progress dialog.
			if(response instanceof MakeVoucherResponseEntity)
			{
				onMakeVoucherResponseEntityResponse(response,responseListener,bundleData);
			}
			else if(response instanceof SessionResponseEntity)
			{
				onSessionResponseEntityResponseForMakeVoucher(response,bundleData);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}

	private void onSessionResponseEntityResponseForMakeVoucher(Object response, final Bundle bundleData) {
		try {
			SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;

			// An empty response code is reported as a lost connection, without retrying.
			if ("".equals(sessionResponseEntity.getResponseCode())) {

				MyApplication.showMsg(
						getString(R.string.msg_no_internet_conn), this);
			} else if (sessionResponseEntity.getResponseCode().equals("000")) {

				// The new session id is stored before the retry, because makeVoucher reads it from
				// preferences when it rebuilds the request.
				mAppPreferences.setSessionId(sessionResponseEntity.getSessionId());
				makeVoucher(bundleData);
			} else {
				MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), this);
			}

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}

	private void onMakeVoucherResponseEntityResponse(Object response,final ResponseListener responseListener,Bundle bundleData) {
		try {
			MakeVoucherResponseEntity makeVoucherResponseEntityResponseEntity = (MakeVoucherResponseEntity) response;
			// Even with an empty code, the notify status is still sent when the user asked for it.
			if ("".equals(makeVoucherResponseEntityResponseEntity.getResponseCode())) {

				MyApplication.showMsg(
						getString(R.string.msg_no_internet_conn), this);
				insertNotifyStatus(bundleData);
			}
			else if (makeVoucherResponseEntityResponseEntity.getResponseCode()
					.equals("000") || makeVoucherResponseEntityResponseEntity.getResponseCode()
					.equals("099") || makeVoucherResponseEntityResponseEntity.getResponseCode()
					.equals("092")) {
				// Runs before successfullResponseForMakeVoucher because that method finishes the
				// activity.
				insertNotifyStatus(bundleData);
				successfullResponseForMakeVoucher(makeVoucherResponseEntityResponseEntity);
			}else if (makeVoucherResponseEntityResponseEntity.getResponseCode()
					.equals("544") || makeVoucherResponseEntityResponseEntity.getResponseCode()
					.equals("625")) {

				// session expired: ask for a new session, then retry through the listener
				MyApplication.dismissProgressDialog();

				// This path skips insertNotifyStatus; the notify status is sent only once the
				// retried order returns a final code.
				new SessionDialog(USWirelessPinAllInOneActivity.this, responseListener).show();

			} else {

				MyApplication.showMsg(makeVoucherResponseEntityResponseEntity.getResponseDescription(), this);
				insertNotifyStatus(bundleData);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}

	private void successfullResponseForMakeVoucher(MakeVoucherResponseEntity makeVoucherResponseEntityResponseEntity) {
		// Looked up before the result intent is built, so its Gson form can ride along in
		// productJson.
		VoucherProducts voucherProducts = getCurrentProductFromDb();
		
		try {
			// A failure here is only logged. The result is still returned, with whichever of
			// amount, type and surcharge values were assigned before the throw.
			calculateSurcharge();
		} catch (NumberFormatException | NullPointerException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
        String productName = dstNewGetReportDetailForAllInOne.getProductName();
        String serviceName = getString(R.string.lbl_wireless_pin);
        String moduleName = getString(R.string.lbl_wireless_pin);

		Intent intent = new Intent();
		
		intent.putExtra("modulename", moduleName);
		intent.putExtra("ProductName", productName);
		intent.putExtra("ServiceName", serviceName);
		intent.putExtra("Amount", amount);
		intent.putExtra("Quantity", dstNewGetReportDetailForAllInOne.getPinQuantity());
		intent.putExtra("ResponseCode", makeVoucherResponseEntityResponseEntity.getResponseCode());
		intent.putExtra("ResponseDescription", makeVoucherResponseEntityResponseEntity.getResponseDescription());
		intent.putExtra("CalculatedSurchargeValue", calculateSurchargeVal);
		intent.putExtra("CustMob", dstNewGetReportDetailForAllInOne.getFromANI());
		intent.putExtra("CustEmail", dstNewGetReportDetailForAllInOne.getFromEmail());
		intent.putExtra("ProductID", dstNewGetReportDetailForAllInOne.getProductID());
		intent.putExtra("ProductType", productType);
		intent.putExtra("SurchrgeType", mSurchargeType);
		intent.putExtra("DynamicFieldInfoObject", "");
		intent.putExtra("lblCustMob", getString(R.string.lbl_sender_num));
		intent.putExtra("lblCustEmail", getString(R.string.lbl_buyer_email));
		intent.putExtra("productJson", new Gson().toJson(voucherProducts));
		intent.putExtra("VoucherStatus", makeVoucherResponseEntityResponseEntity.getVoucherStatus());

		// Result code 1 matches what is relayed from product selection, so the caller sees the
		// same success code from either path.
		setResult(1, intent);
		finish();

	}
    /**
     * Passes an empty VoucherProducts to the database manager along with the product ID and
     * returns that same object, so whatever the call fills in is what gets serialized.
     */
    private VoucherProducts getCurrentProductFromDb() {
        final VoucherProducts voucherProducts = new VoucherProducts();
        databaseManager.checkVoucherProAvailable(dstNewGetReportDetailForAllInOne.getProductID(), voucherProducts);
        return voucherProducts;
    }
    private void calculateSurcharge() {
        // The transaction value and surcharge type are assigned before the surcharge value is
        // parsed, so they survive a parse failure on the surcharge value.
        amount = dstNewGetReportDetailForAllInOne.getTransactionValue();
        mSurchargeType = dstNewGetReportDetailForAllInOne.getSurchargeType();
        mSurchargeValue = Double.parseDouble(dstNewGetReportDetailForAllInOne.getSurchargeValue());

        // A zero surcharge value gives 0.00 whatever the type.
        if (mSurchargeValue == 0) {
            calculateSurchargeVal = 0.00;
        } else if ("Percentage".equals(mSurchargeType)) {
            // For example, an amount of "20.00" with a surcharge of 3 gives 20 × 3 / 100 = 0.6.
            calculateSurchargeVal = (Double.parseDouble(amount) * mSurchargeValue) / 100;
            Log.d("DEBUG", "#### %==>" + mSurchargeValue + "  " + calculateSurchargeVal);

        } else if ("Fix Amount".equals(mSurchargeType)) {
            // A fixed surcharge is the value itself; a value of 1.5 adds 1.5 whatever the amount.
            calculateSurchargeVal = mSurchargeValue;
        }
    }
	/**
	 * A static builder that fills the header fields of the entity and a JSON body with the method,
	 * session, product, quantity and contact data. If a JSONException occurs, it returns a blank
	 * entity instead.
	 */
	public static CommanRequestEntity makeVoucherCommanRequestEntity(
			String encryptionKey, String terminalNumber,
			long uniqueRequestID, String sessionID,String productCode,String systemServiceID,String quantity,String amount,
			String FromANI,String Email,String productType,JSONObject  voucherData) {

		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject  jsonObject = new JSONObject();
		try {
			String methodName = "";
			// A productType other than "0" or "1" leaves methodName empty and sends no Amount.
			if("0".equals(productType)){
				methodName = "VoucherFlexi";
				// Flexi products send Amount in hundredths as a whole number, so "12.50" becomes
				// 1250. The amount is rounded to whole hundredths, and fixed products send no Amount at all.
				jsonObject.put("Amount", Math.round(Double.parseDouble(amount)* 100));
			}else if("1".equals(productType)){
				methodName = "VoucherFix";
			}

			commanRequestEntity.setEncryptionKey(encryptionKey);
			commanRequestEntity.setTerminalNumber(terminalNumber);
			commanRequestEntity.setMethodName(methodName);
			commanRequestEntity.setRequestUniqueId(uniqueRequestID);
			commanRequestEntity.setSessionId(sessionID);

			jsonObject.put("MethodName", commanRequestEntity.getMethodName());
			jsonObject.put("RequestUniqueID",
					commanRequestEntity.getRequestUniqueId());
			jsonObject.put("SessionID", commanRequestEntity.getSessionId());
			jsonObject.put("ProductCode", productCode);
			jsonObject.put("SystemServiceID", systemServiceID);
			jsonObject.put("Quantity", quantity);
			// An empty JSONObject is sent as an empty string rather than "{}"; makeVoucher always
			// passes an empty one.
			if(voucherData.length() == 0)
			{
				jsonObject.put("VoucherData", "");
			}
			else
			{
				jsonObject.put("VoucherData", voucherData.toString());
			}

			jsonObject.put("FromANI",FromANI);
			jsonObject.put("Email",Email);
			commanRequestEntity.setJsonObject(jsonObject);

		} catch (JSONException e) {
			// The replacement discards every field set before the failure, so the caller gets an
			// entity with no JSON body.
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(),e);
		}
		return commanRequestEntity;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2 is relayed without data, while result 1 forwards the selection screen's intent
		// unchanged. Any other result leaves the user on this screen.
		if(resultCode == 2 && requestCode ==777){
			setResult(2);
			onBackPressed();
		} 
		else if(resultCode ==1 && requestCode ==777)
		{
			setResult(1,data);
			onBackPressed();
		}
	}

    private void insertNotifyStatus(Bundle bundleData) {

        // A missing SendStatus key counts as false, and then nothing is sent.
        Boolean sendStatusBoolean = bundleData.getBoolean("SendStatus", false);
        if (sendStatusBoolean) {
            boolean optSMS = bundleData.getBoolean("OptSMS", false);
            boolean optEmail = bundleData.getBoolean("OptEmail", false);
            // The SMS and email choices are sent as "1" or "0" strings.
            String optSMSValue = optSMS ? "1" : "0";
            String optEmailValue = optEmail ? "1" : "0";
            SendEmailSMSNotifyStatus sendEmailSMSNotifyStatus = new SendEmailSMSNotifyStatus(this,
                    dstNewGetReportDetailForAllInOne.getSystemServiceID(), dstNewGetReportDetailForAllInOne.getProductID(),
                    dstNewGetReportDetailForAllInOne.getFromANI(), dstNewGetReportDetailForAllInOne.getFromEmail(),
                    optSMSValue, optEmailValue, dstNewGetReportDetailForAllInOne.getCountryCode3Char());
            sendEmailSMSNotifyStatus.sendNotifyStatus();
        }
    }
}
