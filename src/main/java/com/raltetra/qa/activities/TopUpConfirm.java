/*
 * Shows a top-up confirmation screen with the fee and total, checks an optional transaction PIN,
 * sends the top-up request and returns the outcome to the calling screen. init reads the intent
 * extras first, then computes the convenience fee and total and sets up the SMS/email opt-in
 * checkboxes. The request-payment click runs validateInput and then makeTopup, whose listener
 * routes each reply through onMakeTopupResponse. A session reply stores the new session id and
 * retries makeTopup, while a success reply records the opt-in choices, passes the result back
 * through setResult and closes the screen.
 */
package com.raltetra.qa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.DynamicInfoInConfirmScreenListAdapter;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.MakeTopupResponseEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.ExpandableHeightListView;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.SendEmailSMSNotifyStatus;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity shows TopUp confirm Screen.
 */

public class TopUpConfirm extends MainActivity implements
		View.OnClickListener {

	Context mContext;
	private String moduleName;
	String amountForTopupConfirm;
	String lblMobileForTopupConfirm, lblCustEmailForTopupConfirm,
			lblReferenceNoForTopupConfirm;
	String custMobForTopupConfirm, custEmailForTopupConfirm;
	String mSurchargeTypeForTopupConfirm, productCodeForTopupConfirm;
	/**
	 * Parsed from the "surchargeValue" extra; 0.0 means no fee applies and the label shows
	 * not-applicable.
	 */
	double mSurchargeValueForTopupConfirm;
	String batchIdForTopupConfirm, referenceNumberForTopupConfirm;

	TextView tvConfirmationTextForTopupConfirm;
	ImageButton btnCancelConfirmationForTopupConfirm,
			btnOkConfirmationForTopupConfirm;

	UserInfoEntity userInfoForTopupConfirm;
	private LinearLayout llParenterrorForTopupConfirm,
			llChilderrorForTopupConfirm, llTranPinForTopupConfirm, llOffers;
	private TextView txtConvienceFeeForTopupConfirm,
			txtConvenienceFeeLabelForTopupConfirm, txtTotalAmtForTopupConfirm,
			txtTopupAmt;
	private Button btnReqPaymentForTopupConfirm;
	/**
	 * Fee in dollars as shown on screen, also returned to the caller as
	 * "CalculatedSurchargeValue"; stays 0.0 unless the type is "Percentage" or "Fix Amount".
	 */
	double calculateSurchargeValForTopupConfirm;

	private DynamicInfoInConfirmScreenListAdapter adapter;
	private AppPreferences preferenceForTopupConfirm;

	DatabaseManager mDataHelperForTopupConfirm = MyApplication.getDatabaseManagerInstance();
	private EditText edtTransPINForTopupConfirm;
	private Products currentProdutForTopupConfirm;
	private ProductManager productManagerForTopupConfirm = ProductManager.getInstance();
	/**
	 * Replaced by the lists from the intent extras before the adapter is built, so the adapter
	 * shows the caller's key/value pairs.
	 */
	private List<String> keysForConformationForTopupConfirm = new ArrayList<String>();
	private List<String> valuesForConformationForTopupConfirm = new ArrayList<String>();
	private ResponseListener responseListenerForTopupDetailsForTopupConfirm;
	private DatabaseManager dhForTopupConfirm = MyApplication.getDatabaseManagerInstance();
	private CheckBox rbOptForEmail, rbOptForSMS;
	private MD5Generator md5Generator= new MD5Generator();
	private ExpandableHeightListView listViewForTopupConfirm;
	/**
	 * Reused across clicks: onClick clears it and validateInput adds to this same list and returns
	 * it.
	 */
	private List<String> errorListForTopupConfirm = new ArrayList<String>();

	/**
	 * Set to null by getIntentExtras when the "emailSmsNotify" extra is absent, which hides the
	 * opt-in panel; if the intent has no extras at all it keeps this empty instance.
	 */
	EmailNotifyStatusResponseEntity responseEntity= new EmailNotifyStatusResponseEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topup_confirm_activity);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the screen is reported each time it comes back to the
		// foreground, not only when it is created.
		super.userTracker(getString(R.string.ga_topup),
				getString(R.string.ga_topup_confirm),
				getString(R.string.ga_topup_confirm), null);
	}

	private void init() {
		UtilityManager.hideSoftKeyboardWithoutView(TopUpConfirm.this);
		mContext = this;
		preferenceForTopupConfirm = new AppPreferences(mContext);

		UtilityManager.setActionbarForProduct(getResources().getString(
				R.string.enter_confirm_transaction),
				null, getSupportActionBar(),
				this);


		// Must run before the fee math and the adapter below, which read the amount, surcharge and
		// confirmation lists it sets.
		getIntentExtras();

		// Binds the error panel before any click can try to show errors in it.
		setErrorScreen();
		edtTransPINForTopupConfirm = (EditText) findViewById(R.id.edtTransPIN);
		llTranPinForTopupConfirm = (LinearLayout) findViewById(R.id.llTranPin);

		// The PIN row stays hidden unless the PIN preference is on; validateInput and
		// clearEdtSecurePin check the same flag.
		if (preferenceForTopupConfirm.getTranPinState()) {
			llTranPinForTopupConfirm.setVisibility(View.VISIBLE);
		}
		listViewForTopupConfirm = (ExpandableHeightListView) findViewById(R.id.list_dynamicFieldInfo);
		listViewForTopupConfirm.setExpanded(true);
		adapter = new DynamicInfoInConfirmScreenListAdapter(TopUpConfirm.this,
				keysForConformationForTopupConfirm, valuesForConformationForTopupConfirm);
		listViewForTopupConfirm.setAdapter(adapter);


		llOffers= (LinearLayout)findViewById(R.id.llOffers);

		rbOptForEmail = (CheckBox) findViewById(R.id.rbOptForEmail);
		rbOptForSMS = (CheckBox) findViewById(R.id.rbOptForSMS);

		btnReqPaymentForTopupConfirm = (Button) findViewById(R.id.btnReqPayment);


		btnReqPaymentForTopupConfirm.setOnClickListener(TopUpConfirm.this);
		txtConvienceFeeForTopupConfirm = (TextView) findViewById(R.id.txtConvienceFee);
		txtTotalAmtForTopupConfirm = (TextView) findViewById(R.id.txtTotalAmt);
		txtTopupAmt = (TextView) findViewById(R.id.txtTopupAmt);

		txtConvenienceFeeLabelForTopupConfirm = (TextView) findViewById(R.id.txtConvenienceFeeLabel);
		// An exact 0.0 surcharge skips the type check entirely, so the fee shows as not applicable
		// and adds nothing to the total.
		if (mSurchargeValueForTopupConfirm==0.0) {
			txtConvenienceFeeLabelForTopupConfirm.setText(getResources().getString(
					R.string.lbl_convenience_fee));
			calculateSurchargeValForTopupConfirm = 0.0;
			txtConvienceFeeForTopupConfirm.setText(getResources().getString(R.string.lbl_not_applicable));
		}else {
			if ("Percentage".equals(mSurchargeTypeForTopupConfirm)) {

				txtConvenienceFeeLabelForTopupConfirm.setText(getResources().getString(
						R.string.lbl_convenience_fee)
						+ " (" + mSurchargeValueForTopupConfirm + "%)");
				// Rounds the fee to cents: for amount "10.00" and 2.5 percent, Math.round(10.0 *
				// 2.5) = 25, and 25 / 100.0 = 0.25.
				calculateSurchargeValForTopupConfirm = Math.round(Double
						.parseDouble(amountForTopupConfirm) * mSurchargeValueForTopupConfirm) / 100.0;
				 Log.d("DEBUG","#### %==>"+mSurchargeValueForTopupConfirm+"  "+calculateSurchargeValForTopupConfirm);

			} else if ("Fix Amount".equals(mSurchargeTypeForTopupConfirm)) {
					calculateSurchargeValForTopupConfirm = mSurchargeValueForTopupConfirm;
				txtConvenienceFeeLabelForTopupConfirm.setText(getResources().getString(
						R.string.lbl_convenience_fee)
						+ " ("
						+ getResources().getString(R.string.lbl_fix) + ")");

			}
			txtConvienceFeeForTopupConfirm.setText("USD "+calculateSurchargeValForTopupConfirm);
		}

		txtTopupAmt.setText("USD "+amountForTopupConfirm);

		// Adds amount and fee and rounds to two decimals: 10.00 + 0.25 gives Math.round(1025.0) /
		// 100.0 = 10.25, shown as "USD 10.25".
		String totalAmount = String.valueOf(Math.round((Double.parseDouble(amountForTopupConfirm)
				+ calculateSurchargeValForTopupConfirm) * 100) / 100.0);

		txtTotalAmtForTopupConfirm.setText("USD "+totalAmount);

		totalAmount ="(USD "+totalAmount+")";
		btnReqPaymentForTopupConfirm.setText(getString(R.string.lbl_request_payment)+" "+totalAmount);

		if (responseEntity == null) {
			llOffers.setVisibility(View.GONE);
		}else {
			llOffers.setVisibility(View.VISIBLE);
			// The SMS checkbox appears only when a customer mobile was passed; its initial tick
			// follows the stored phone status, where "1" means ticked.
			if(custMobForTopupConfirm!=null && custMobForTopupConfirm.length()>0){
				rbOptForSMS.setVisibility(View.VISIBLE);
				if(responseEntity.getPhoneStatus().equals("1")){
					rbOptForSMS.setChecked(true);
				}else {
					rbOptForSMS.setChecked(false);

				}
			}else {
				rbOptForSMS.setVisibility(View.GONE);
			}
			// The email checkbox follows the same rule, using the customer email and the stored
			// email status.
			if(custEmailForTopupConfirm!=null && custEmailForTopupConfirm.length()>0){
				rbOptForEmail.setVisibility(View.VISIBLE);
				if(responseEntity.getEmailStatus().equals("1")){
					rbOptForEmail.setChecked(true);
				}else {
					rbOptForEmail.setChecked(false);

				}
			}else {
				rbOptForEmail.setVisibility(View.GONE);
			}
		}

	}

	private void getIntentExtras() {
		// Reads extras in a fixed order inside a single try; if one step throws, such as
		// parseDouble on a missing "surchargeValue", every extra after it stays unset and the
		// failure is only logged.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			try {

				moduleName = extras.getString("modulename");
				amountForTopupConfirm = extras.getString("rechargeAmount");
				custMobForTopupConfirm = extras.getString("etFromNo");
				custEmailForTopupConfirm = extras.getString("etCustEmail");
				lblMobileForTopupConfirm = extras.getString("strFromNo");
				lblCustEmailForTopupConfirm = extras.getString("strCustEmail");
				mSurchargeTypeForTopupConfirm = extras.getString("surchargeType");
				productCodeForTopupConfirm = extras.getString("productCode");
				mSurchargeValueForTopupConfirm = Double.parseDouble(extras.getString("surchargeValue"));
				keysForConformationForTopupConfirm = extras.getStringArrayList("keysForConformation");
				valuesForConformationForTopupConfirm = extras.getStringArrayList("valuesForConformation");
				// Turns the "topupProduct" string into the Products object that supplies the
				// service id, product type, name and country used later.
				currentProdutForTopupConfirm = UtilityManager.getTopupProducts(extras.getString("topupProduct"));
				referenceNumberForTopupConfirm = extras.getString("etRefMobileNo");
				lblReferenceNoForTopupConfirm = extras.getString("strRefMobileNo");
				batchIdForTopupConfirm = extras.getString("batchId");
				if (extras.getSerializable("emailSmsNotify")!=null) {
					responseEntity=(EmailNotifyStatusResponseEntity)extras.getSerializable("emailSmsNotify");
				}else {
					responseEntity=null;
				}

			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}

		}
	}

	private List<String> validateInput() {


		// The entered PIN is MD5-hashed and compared, ignoring case, with the stored transaction
		// password; when the PIN setting is off, no check is made and the list comes back empty.
		if (preferenceForTopupConfirm.getTranPinState()) {
			if (!(dhForTopupConfirm.getUserInfo().getTransactionPassword().equalsIgnoreCase(md5Generator.md5(edtTransPINForTopupConfirm.getText().toString())))) {

				Log.d("DEBUG","pin is not same");

				// Clears the field after a mismatch so the user must retype the whole PIN.
				edtTransPINForTopupConfirm.setText("");

				errorListForTopupConfirm.add(getResources().getString(R.string.msg_enter_valid_pin));
			}else {
				Log.d("DEBUG","key is same");
			}
		}else {
			Log.d("DEBUG","key is same");
		}

		return errorListForTopupConfirm;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnReqPayment:
 
			// Holds a lock on the class while the click validates and starts the request; the
			// network reply comes back later through the listener.
			synchronized (TopUpConfirm.class) {

				errorListForTopupConfirm.clear();

				errorListForTopupConfirm = validateInput();
				UtilityManager.hideSoftKeyboard(TopUpConfirm.this,view);
				// Any error opens the error panel and lists the messages; otherwise the progress
				// dialog shows before the request goes out.
				if (!errorListForTopupConfirm.isEmpty()) {

					UtilityManager.slideDownAnimation(llParenterrorForTopupConfirm, TopUpConfirm.this);
					UtilityManager.errorFieldcreationSeatselect(TopUpConfirm.this, llChilderrorForTopupConfirm, errorListForTopupConfirm);

				}else {

					MyApplication.showProgressDialog(mContext);

					makeTopup();

				}

			}

			break;

		default:
			break;
		}

	}

	private void makeTopup() {
		try {
			Log.d("DEBUG","$$$$ MAke Topup .....");
			// A new listener is built on each call; it closes the progress dialog and clears the
			// PIN before routing the reply, so every outcome leaves the PIN field empty.
			responseListenerForTopupDetailsForTopupConfirm = new ResponseListener() {

				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();

					clearEdtSecurePin();

					onMakeTopupResponse(response,responseListenerForTopupDetailsForTopupConfirm);

				}

			};

			
			// The current time in milliseconds becomes the request's unique id, so each call,
			// including a retry after a session renewal, sends a fresh id.
			Calendar cal = Calendar.getInstance();
			Date dt = new Date();
			cal.setTime(dt);
			
			// Reads the product, so it depends on getIntentExtras having set
			// currentProdutForTopupConfirm.
			CommanRequestEntity requestEntity = makeTopupCommanRequestEntity(
					preferenceForTopupConfirm.getEncryptionKey(),
					preferenceForTopupConfirm.getTerminalNumber(),
					cal.getTimeInMillis(),
					preferenceForTopupConfirm.getSessionId(),
					productCodeForTopupConfirm,
					currentProdutForTopupConfirm.getSystemServiceID(),
					batchIdForTopupConfirm,
					referenceNumberForTopupConfirm,
					amountForTopupConfirm,
					custMobForTopupConfirm, custEmailForTopupConfirm,currentProdutForTopupConfirm.getProductType());

			String url="https://api.topup.example/productrest/productrest";

			productManagerForTopupConfirm.makeTopup(mContext,url, responseListenerForTopupDetailsForTopupConfirm, requestEntity);

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void onMakeTopupResponse(Object response,
			ResponseListener responseListenerForTopupDetailsForTopupConfirm2) {
		try {

			// Reply types other than these two are ignored without a message.
			if (response instanceof MakeTopupResponseEntity) {
				onMakeTopupResponseEntityResponse(response, responseListenerForTopupDetailsForTopupConfirm2);

			} else if (response instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForMakeTopup(response);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void onSessionResponseEntityResponseForMakeTopup(Object response) {
		try
		{
			SessionResponseEntity response1 = (SessionResponseEntity) response;

			// An empty response code is shown as a no-connection message.
			if ("".equals(response1.getResponseCode())) {
				MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn),
						mContext);

			} else if (response1.getResponseCode().equals("000")){
				// Stores the renewed session id and reopens the progress dialog, which the
				// listener had closed, before sending the same top-up again.
				preferenceForTopupConfirm.setSessionId(response1.getSessionId());

				MyApplication.showProgressDialog(mContext);
				makeTopup();

			}else {
				MyApplication.showMsg(response1.getResponseDescription(),
						mContext);
			}
		}
		catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void onMakeTopupResponseEntityResponse(Object response,
			ResponseListener responseListenerForTopupDetailsForTopupConfirm2) {
		try
		{
			MakeTopupResponseEntity response1 = (MakeTopupResponseEntity) response;

			// Opt-in choices are sent on an empty code, on codes "000", "099" and "092", and on
			// any unlisted code, but not on the session codes.
			if ("".equals(response1.getResponseCode())) {
				MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn),
						mContext);
				insertNotifyStatus();
			}else if (response1.getResponseCode().equals("000")||
					response1.getResponseCode().equals("099")||
					response1.getResponseCode().equals("092")) {

				// The opt-in choices are sent before the success result is built and the screen
				// closes.
				insertNotifyStatus();
				successfullResponseForMakeTopup(response1);

			}else if (response1.getResponseCode().equals("544") ||
					response1.getResponseCode().equals("625")) {
				// session is missing or expired
				MyApplication.dismissProgressDialog();
				// The session dialog gets the same listener, so its reply goes back through
				// onMakeTopupResponse.
				new SessionDialog(mContext,responseListenerForTopupDetailsForTopupConfirm2).show();
			}
			else {
				MyApplication.showMsg(response1.getResponseDescription(),
						mContext);
				insertNotifyStatus();

			}
		}
		catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void clearEdtSecurePin() {
		if (preferenceForTopupConfirm.getTranPinState()) {
			edtTransPINForTopupConfirm.setText("");
		}
	}

	/**
	 * Packs the request inputs, the product name and service name, and the reply's code,
	 * description and top-up status into the result intent under fixed keys for the caller to
	 * read.
	 */
	private void successfullResponseForMakeTopup(
			MakeTopupResponseEntity response1) {
		String productName = currentProdutForTopupConfirm.getProductName();
		String ServiceName = currentProdutForTopupConfirm.getSystemServiceName();

		Intent intent = new Intent();
		intent.putExtra("modulename", moduleName);

		intent.putExtra("RefNo", referenceNumberForTopupConfirm);
		intent.putExtra("ProductName",
				productName);
		intent.putExtra("ServiceName",
				ServiceName);
		intent.putExtra("ResponseCode", response1.getResponseCode());
		intent.putExtra("ResponseDescription",
				response1.getResponseDescription());
		intent.putExtra("Amount", amountForTopupConfirm);
		intent.putExtra("CalculatedSurchargeValue",
				calculateSurchargeValForTopupConfirm);
		intent.putExtra("CustMob", custMobForTopupConfirm);
		intent.putExtra("CustEmail", custEmailForTopupConfirm);
		intent.putExtra("SurchrgeType", mSurchargeTypeForTopupConfirm);
		intent.putExtra("TopupStatus", response1.getTopUpStatus());
		intent.putExtra("lblCustMob", lblMobileForTopupConfirm);
		intent.putExtra("lblCustEmail", lblCustEmailForTopupConfirm);
		intent.putExtra("lblRefNo", lblReferenceNoForTopupConfirm);

		// Result code 1 is set only on this path; closing the screen by going back returns no
		// result from here.
		setResult(1, intent);
		finish();
	}

	/**
	 * Static, so it builds the request from its arguments alone and reads no screen state.
	 */
	public static CommanRequestEntity makeTopupCommanRequestEntity(
			String encRegKey, String terminalId, long uniqueID, String SES,
			String ProductCode, String SystemServiceID, String BatchID,
			String ReferalNumber, String Amount, String FromANI, String Email,String productType) {

		String methodName="";
		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject jsonObject = new JSONObject();
		try {

			// Product type "0" sends the method name TopupFlexi and an amount, "12.5" becoming
			// 1250; "1" sends TopupFix with no amount; any other type leaves the method name
			// empty.
			if("0".equals(productType)) {
				methodName = "TopupFlexi";
				// amount is sent in cents
				jsonObject.put("Amount", Math.round((Double.parseDouble(Amount)) * 100));
			}else if("1".equals(productType)){
				methodName = "TopupFix";
			}

			// The encryption key and terminal number are set on the entity only, not in the JSON
			// body.
			commanRequestEntity.setEncryptionKey(encRegKey);
			commanRequestEntity.setTerminalNumber(terminalId);
			commanRequestEntity.setMethodName(methodName);
			commanRequestEntity.setRequestUniqueId(uniqueID);
			commanRequestEntity.setSessionId(SES);

			jsonObject.put("MethodName",
					commanRequestEntity.getMethodName());
			jsonObject.put("RequestUniqueID",
					commanRequestEntity.getRequestUniqueId());
			jsonObject.put("SessionID",
					commanRequestEntity.getSessionId());
			jsonObject.put("ProductCode", ProductCode);
			jsonObject.put("SystemServiceID", SystemServiceID);
			jsonObject.put("BatchID", BatchID);
			jsonObject.put("ReferalNumber", ReferalNumber);
			jsonObject.put("FromANI", FromANI);
			jsonObject.put("Email", Email);

			commanRequestEntity.setJsonObject(jsonObject);

		} catch (JSONException e) {
			// If a JSON put fails, a new empty entity is returned, dropping every field set so
			// far.
			commanRequestEntity = new CommanRequestEntity();

			Log.e("EXCEPTION", e.toString(), e);
		}

		return commanRequestEntity;
	}

	// set error fields
	private void setErrorScreen() {
		llParenterrorForTopupConfirm = (LinearLayout) findViewById(R.id.ll_error);
		llChilderrorForTopupConfirm = (LinearLayout) findViewById(R.id.ll_child_error);


		// Tapping the error panel slides it away.
		llParenterrorForTopupConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				UtilityManager.slideUpAnimation(llParenterrorForTopupConfirm, TopUpConfirm.this);

			}
		});
	}


	@Override
	public void onBackPressed() {

		// While the error panel is showing, back only hides it; a second back closes the screen.
		if (llParenterrorForTopupConfirm.getVisibility()==View.VISIBLE) {

			UtilityManager.slideUpAnimation(llParenterrorForTopupConfirm, TopUpConfirm.this);
		}else {

			finish();
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home button uses the same back handling, then still falls through to the
		// parent handler.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}


	private void insertNotifyStatus(){
		// Runs only when the opt-in panel is shown and at least one checkbox is visible; a hidden
		// checkbox reports "0".
		if(llOffers.getVisibility()==View.VISIBLE){
			if (rbOptForSMS.getVisibility()==View.VISIBLE
					|| rbOptForEmail.getVisibility()==View.VISIBLE) {

				String phoneStatus ="0";
				String emailStatus ="0";

				if (rbOptForSMS.getVisibility()==View.VISIBLE) {

					if(rbOptForSMS.isChecked()){
						phoneStatus = "1";
					}else {
						phoneStatus = "0";
					}
				}


				if (rbOptForEmail.getVisibility()==View.VISIBLE) {


					if(rbOptForEmail.isChecked()){
						emailStatus = "1";
					}else {
						emailStatus = "0";
					}
				}

				// Sends the final tick states with the product's service id, product id and
				// country, so the stored preferences match what the user left ticked.
				SendEmailSMSNotifyStatus sendEmailSMSNotifyStatus = new SendEmailSMSNotifyStatus(TopUpConfirm.this, 
						currentProdutForTopupConfirm.getSystemServiceID(), 
						currentProdutForTopupConfirm.getProductID(), 
						custMobForTopupConfirm, custEmailForTopupConfirm, phoneStatus, emailStatus, 
						currentProdutForTopupConfirm.getCountry());
				sendEmailSMSNotifyStatus.sendNotifyStatus();


			}
		}
	}
}
