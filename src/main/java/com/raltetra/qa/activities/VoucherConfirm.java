/*
 * Shows the final confirmation for a voucher purchase and submits it. Values from the launching
 * Intent are read into fields, and the fee and total are computed and displayed. The pay button
 * checks the optional transaction PIN, then sends a MakeVoucher request through ProductManager.
 * The response listener routes each reply by type: a voucher reply either returns the purchase
 * details to the caller with result code 1 or shows a message, and a session reply can store a new
 * session ID and resend. The SMS and email opt-in choices are posted on every voucher reply except
 * codes 544 and 625.
 */
package com.raltetra.qa.activities;

import android.app.ProgressDialog;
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

import com.google.gson.Gson;
import com.raltetra.qa.R;
import com.raltetra.qa.adapters.DynamicInfoInConfirmScreenListAdapter;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.MakeVoucherResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.entities.VoucherProducts;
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

public class VoucherConfirm extends MainActivity implements View.OnClickListener {

	private LinearLayout llParenterrorForVoucherConfirm;
	private LinearLayout llChilderrorForVoucherConfirm;
	private ExpandableHeightListView listViewForVoucherConfirm;
	/**
	 * Built in init only after getIntentExtras has replaced the key and value lists, so it shows
	 * the lists from the Bundle rather than the empty ones created with the fields.
	 */
	private DynamicInfoInConfirmScreenListAdapter adapterForVoucherConfirm;
	private Button btnReqPaymentForVoucherConfirm;
	private EditText edtTransPINForVoucherConfirm;
	private TextView txtConvienceFeeForVoucherConfirm, txtTotalAmtForVoucherConfirm;
	private TextView txtTopupAmtForVoucherConfirm;
	private TextView txtConvenienceFeeLabelForVoucherConfirm;
	private TextView txtPinQuantity;
	private LinearLayout llTranPinForVoucherConfirm;



	private String moduleName;
	String amount;
	String custMobile;
	String custEmail;
	String lblMobile;
	String lblCustEmail;
	String mSurchargeType;
	/**
	 * Read from the "surchargeValue" extra; zero means no fee, and any other value is read
	 * according to mSurchargeType.
	 */
	double mSurchargeValue;
	String productCode;
	String pinQuantity;
	JSONObject dynamicObj;

	/**
	 * Fee for one unit, set in init for display and set again in successfullResponseForMakeVoucher
	 * before it goes into the result Intent.
	 */
	double calculateSurchargeVal;


	private ResponseListener responseListenerForVoucherDetails;

	private ProductManager productManager = ProductManager.getInstance();
	private DatabaseManager dhForVoucherConfirm = MyApplication
			.getDatabaseManagerInstance();
	private MD5Generator md5GeneratorForVoucherConfirm = new MD5Generator();

	private List<String> keysForConformationForVoucherConfirm = new ArrayList<String>();
	private List<String> valuesForConformationForVoucherConfirm = new ArrayList<String>();
	/**
	 * Cleared and refilled on each pay click; validateInput appends to this same list and returns
	 * it.
	 */
	private List<String> errorListForVoucherConfirm = new ArrayList<String>();

	/**
	 * Static, so it is replaced each time init runs and is shared by every instance of this
	 * screen.
	 */
	private static AppPreferences preference;
	Context mContext;
	ProgressDialog pd;
	UserInfoEntity userInfo;



	TextView tvConfirmationText;
	ImageButton btnOkConfirmation;
	ImageButton btnCancelConfirmation;


	private LinearLayout llOffers;
	private CheckBox rbOptForEmail;
	private CheckBox rbOptForSMS;
	VoucherProducts currentProdut;




	DatabaseManager mDataHelper=MyApplication.getDatabaseManagerInstance();
	/**
	 * Starts as a non-null instance; getIntentExtras sets it to null when the "emailSmsNotify"
	 * extra is missing, and init then hides the opt-in panel.
	 */
	EmailNotifyStatusResponseEntity responseEntity=new EmailNotifyStatusResponseEntity();





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_confirm_activity);
		init();
	}

	/**
	 * This method is used to init all view of this screen
	 */
	private void init() {
		UtilityManager.hideSoftKeyboardWithoutView(this);
		mContext=this;
		preference = new AppPreferences(mContext);
		UtilityManager.setActionbarForProduct(getResources().getString(R.string.enter_confirm_transaction),
				null, getSupportActionBar(),this);


		// Must come before the fee maths and the adapter below, since both use fields that this
		// call fills.
		getIntentExtras();
		setErrorScreen();
		edtTransPINForVoucherConfirm=(EditText) findViewById(R.id.edtTransPIN);
		llTranPinForVoucherConfirm=(LinearLayout) findViewById(R.id.llTranPin);
		// The PIN row is shown only when the stored preference asks for a transaction PIN;
		// validateInput checks the same flag.
		if(preference.getTranPinState()) {
			llTranPinForVoucherConfirm.setVisibility(View.VISIBLE);
		}


		listViewForVoucherConfirm = (ExpandableHeightListView) findViewById(R.id.list_dynamicFieldInfo);
		listViewForVoucherConfirm.setExpanded(true);
		adapterForVoucherConfirm =new DynamicInfoInConfirmScreenListAdapter(this, keysForConformationForVoucherConfirm, valuesForConformationForVoucherConfirm);
		listViewForVoucherConfirm.setAdapter(adapterForVoucherConfirm);

		llOffers=(LinearLayout) findViewById(R.id.llOffers);
		rbOptForEmail=(CheckBox) findViewById(R.id.rbOptForEmail);
		rbOptForSMS=(CheckBox) findViewById(R.id.rbOptForSMS);

		
		
		
		btnReqPaymentForVoucherConfirm = (Button) findViewById(R.id.btnReqPayment);
		btnReqPaymentForVoucherConfirm.setOnClickListener(this);
		txtConvienceFeeForVoucherConfirm = (TextView) findViewById(R.id.txtConvienceFee);
		txtTotalAmtForVoucherConfirm = (TextView) findViewById(R.id.txtTotalAmt);
		txtTopupAmtForVoucherConfirm	= (TextView)findViewById(R.id.txtTopupAmt);
		txtConvenienceFeeLabelForVoucherConfirm		= (TextView)findViewById(R.id.txtConvenienceFeeLabel);
		txtPinQuantity	= (TextView)findViewById(R.id.txtPinQuantity);

		// calculate surcharge value here
		// if value is 0 then surcharge is not available, else display value
		if(mSurchargeValue==0)
		{
			txtConvenienceFeeLabelForVoucherConfirm.setText(getResources().getString(R.string.lbl_convenience_fee));
			calculateSurchargeVal = 0;
			txtConvienceFeeForVoucherConfirm.setText(getResources().getString(R.string.lbl_not_applicable));
		}else
		{
			// A type other than "Percentage" or "Fix Amount" leaves calculateSurchargeVal at its
			// previous value, which is zero on first creation.
			if("Percentage".equals(mSurchargeType))
			{
				txtConvenienceFeeLabelForVoucherConfirm.setText(getResources().getString(R.string.lbl_convenience_fee)+" ("+mSurchargeValue+"%)");
				// Percentage of one unit's amount, e.g. amount "19.99" at 2.5 gives 0.49975.
				calculateSurchargeVal = (Double.parseDouble(amount)*mSurchargeValue/100);
				Log.d("DEBUG", "#### %==>"+mSurchargeValue+"  "+calculateSurchargeVal);
			}else if("Fix Amount".equals(mSurchargeType))
			{
				calculateSurchargeVal = mSurchargeValue;
				txtConvenienceFeeLabelForVoucherConfirm.setText(getResources().getString(R.string.lbl_convenience_fee)+" ("+getResources().getString(R.string.lbl_fix)+")");
			}
			// Rounds to two places for display, e.g. 0.49975 becomes round(49.975) = 50, shown as
			// "USD 0.5".
			txtConvienceFeeForVoucherConfirm.setText("USD "+ Math.round(calculateSurchargeVal * 100) / 100.0);
		}

		txtTopupAmtForVoucherConfirm.setText("USD "+amount);
		txtPinQuantity.setText(pinQuantity);

		//calculate total amount
		double amt = Double.parseDouble(amount) + calculateSurchargeVal;
		double quantity = Integer.parseInt(pinQuantity);
		String amount1=UtilityManager.roundTwoDecimals(quantity*amt);

		// Carries the closing parenthesis; the opening one is added when the button label is
		// joined below.
		String amt2="USD "+amount1+")";

		btnReqPaymentForVoucherConfirm.setText(getString(R.string.lbl_request_payment) + " "+"("+amt2);


		txtTotalAmtForVoucherConfirm.setText("USD " +amount1);


		// The panel is shown only when a notify status came with the Intent; each box appears only
		// if its contact detail is non-empty, and is pre-ticked when the stored status is "1".
		if(responseEntity==null){
			llOffers.setVisibility(View.GONE);
		}else{
			llOffers.setVisibility(View.VISIBLE);
			if(custMobile!=null && custMobile.length()>0){
				rbOptForSMS.setVisibility(View.VISIBLE);
				if(responseEntity.getPhoneStatus().equals("1")){
					rbOptForSMS.setChecked(true);
				}else{
					rbOptForSMS.setChecked(false);
				}
			}else{
				rbOptForSMS.setVisibility(View.GONE);
			}
			if(custEmail!=null && custEmail.length()>0){
				rbOptForEmail.setVisibility(View.VISIBLE);
				if(responseEntity.getEmailStatus().equals("1")){
					rbOptForEmail.setChecked(true);
				}else{
					rbOptForEmail.setChecked(false);
				}
			}else{
				rbOptForEmail.setVisibility(View.GONE);
			}


		}


	}

	/**
	 * getting values comming from previous screen using object of Bundle
	 */
	private void getIntentExtras() {

		Bundle extras = getIntent().getExtras();
		// With no extras nothing is read, and every field keeps its initial value.
		if (extras != null) {
			try {
				 moduleName = extras.getString("modulename");
				 amount = extras.getString("rechargeAmount");
				 custMobile = extras.getString("edtDynamicCustMob");
				 custEmail = extras.getString("edtDynamicCustEmail");
				 lblMobile = extras.getString("strFromNo");
				 lblCustEmail = extras.getString("strCustEmail");
				 mSurchargeType = extras.getString("surchargeType");
				 productCode=extras.getString("productCode");
				 pinQuantity=extras.getString("etPinQuantity");

				// A missing or non-numeric value throws here; the catch keeps the fields already
				// set and leaves the later ones, such as the lists and currentProdut, unread.
				mSurchargeValue = Double.parseDouble(extras.getString("surchargeValue"));

				keysForConformationForVoucherConfirm = extras.getStringArrayList("keysForConformation");
				valuesForConformationForVoucherConfirm = extras.getStringArrayList("valuesForConformation");
				currentProdut = UtilityManager.getVoucherProducts(extras.getString("voucherProduct"));
				String jObject= extras.getString("jObject");
				dynamicObj = new JSONObject(jObject);
				
				if (extras.getSerializable("emailSmsNotify") != null) {
					responseEntity = (EmailNotifyStatusResponseEntity) extras.getSerializable("emailSmsNotify");
				} else {
					responseEntity=null;
				}

			} catch (Exception e) {
				// Keeps the request and result steps able to call methods on dynamicObj after a
				// failed read.
				dynamicObj = new JSONObject();
				Log.e("EXCEPTION", e.toString(), e);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnReqPayment:
			// Clearing, validating and deciding whether to submit all run under one lock on the
			// class.
			synchronized (VoucherConfirm.class) {
				errorListForVoucherConfirm.clear();
				
				errorListForVoucherConfirm = validateInput();
				UtilityManager.hideSoftKeyboard(this, v);
				if (!errorListForVoucherConfirm.isEmpty()) {
					UtilityManager.slideDownAnimation(llParenterrorForVoucherConfirm, this);
					UtilityManager.errorFieldcreationSeatselect(this, llChilderrorForVoucherConfirm, errorListForVoucherConfirm);
				} else {
					// The progress dialog opened here is dismissed by the response listener or by
					// the catch in makeVoucher.
					MyApplication.showProgressDialog(mContext);
					makeVoucher();
				}
			}
			break;
		}
	}

	/**
	 * Validate user input
	 */
	private List<String> validateInput() {

		if (preference.getTranPinState()) {
			// Compares the MD5 of the entered PIN with the stored transaction password, ignoring
			// case; on a mismatch the field is emptied and one error message is added.
			if (!dhForVoucherConfirm.getUserInfo().getTransactionPassword().equalsIgnoreCase(md5GeneratorForVoucherConfirm.md5(edtTransPINForVoucherConfirm.getText().toString()))) 
			{
				Log.d("DEBUG", "pin is not same");
				edtTransPINForVoucherConfirm.setText("");
				errorListForVoucherConfirm.add((getResources().getString(R.string.msg_enter_valid_pin)));
			} else {
				Log.d("DEBUG", "key is same");
			}
		} else {
			Log.d("DEBUG", "key is same");
		}
		return errorListForVoucherConfirm;
	}




	/**
	 * clear secured pin after request
	 */

	private void clearEdtSecurePin() {
		// Called after every response, so a PIN that was typed does not stay in the field.
		if(preference.getTranPinState()) {
			edtTransPINForVoucherConfirm.setText("");
		}
	}

	private void setErrorScreen() {
		llParenterrorForVoucherConfirm = (LinearLayout) findViewById(R.id.ll_error);
		llChilderrorForVoucherConfirm = (LinearLayout) findViewById(R.id.ll_child_error);
		// Tapping the error panel slides it away, the same as the back key does while it is shown.
		llParenterrorForVoucherConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilityManager.slideUpAnimation(llParenterrorForVoucherConfirm, VoucherConfirm.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_voucher), getString(R.string.ga_voucher_confirm), getString(R.string.ga_voucher_confirm), null);
	}

	@Override
	public void onBackPressed() {

		// The first back press only closes a visible error panel; a later press finishes the
		// screen.
		if (llParenterrorForVoucherConfirm.getVisibility() == View.VISIBLE) {
			UtilityManager.slideUpAnimation(llParenterrorForVoucherConfirm,	this);
		} else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// No break follows, so the superclass handler still runs after the back handling.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
	

	/**
	 * Call service to MakeVoucher
	 */
	private void makeVoucher() {

		try {
			Log.d("DEBUG","$$$$ MAke Voucher .....");
			// Stored in a field so the response handlers can pass this same listener on to
			// SessionDialog.
			responseListenerForVoucherDetails=new ResponseListener() {
				
				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					clearEdtSecurePin();
					onMakeVoucherResponse(response,responseListenerForVoucherDetails);
					
				}
			};
			
			// The current time in milliseconds becomes RequestUniqueID, so each send, including a
			// retry after a new session, gets a new ID.
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			CommanRequestEntity request = makeVoucherCommanRequestEntity(preference.getEncryptionKey(),
					preference.getTerminalNumber(),
					c.getTimeInMillis(), preference.getSessionId(),productCode, currentProdut.getSystemServiceID(),
					pinQuantity, amount, custMobile, custEmail, currentProdut.getProductType(), dynamicObj);
			
			
			
			productManager.makeVoucher(mContext, "https://api.example/productrest/productrest", responseListenerForVoucherDetails, request);
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	

	/**
	 * Handle MakeVoucher response
	 */
	private void onMakeVoucherResponse(Object response, ResponseListener responseListenerForVoucherDetails) {
		try {
			// Replies of any other type are ignored; the listener has already dismissed the dialog
			// and cleared the PIN.
			if (response instanceof MakeVoucherResponseEntity) {
				onMakeVoucherResponseEntityResponse(response,responseListenerForVoucherDetails);
			} else {
				if (response instanceof SessionResponseEntity) {
					onSessionResponseEntityResponseForMakeVoucher(response);
				}
			}

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	private void onSessionResponseEntityResponseForMakeVoucher(Object response) {
		try {
			SessionResponseEntity sessionResponse = (SessionResponseEntity) response;
			// An empty response code shows the no-internet message.
			if ("".equals(sessionResponse.getResponseCode())) {
				MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
			} else {
				// On "000" the new session ID is stored before makeVoucher runs, so the resent
				// request carries it.
				if (sessionResponse.getResponseCode().equals("000")) {
					preference.setSessionId(sessionResponse.getSessionId());
					MyApplication.showProgressDialog(mContext);
					makeVoucher();
					
				} else {
					MyApplication.showMsg(sessionResponse.getResponseDescription(), mContext);
				
				}
			}
			
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	
	}

	private void onMakeVoucherResponseEntityResponse(Object response,ResponseListener responseListenerForVoucherDetails) {
		try {
			MakeVoucherResponseEntity makeVoucherResponse = (MakeVoucherResponseEntity) response;

			// The no-internet case still posts the opt-in choices.
			if ("".equals(makeVoucherResponse.getResponseCode())) {
				MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
				insertNotifyStatus();
			} else {
				// Codes 000, 099 and 092 all follow the result path, and the code itself is
				// returned to the caller in the "ResponseCode" extra.
				if (makeVoucherResponse.getResponseCode().equals("000")|| makeVoucherResponse.getResponseCode().equals("099") ||
						makeVoucherResponse.getResponseCode().equals("092") 
						) {
					insertNotifyStatus();
					successfullResponseForMakeVoucher(makeVoucherResponse);
				} else if (makeVoucherResponse.getResponseCode().equals("544") || 
						 makeVoucherResponse.getResponseCode().equals("625") ) {
					MyApplication.dismissProgressDialog();
					new SessionDialog(mContext, responseListenerForVoucherDetails).show();
				} else {
					MyApplication.showMsg(makeVoucherResponse.getResponseDescription(), mContext);
					insertNotifyStatus();
				}
				
			}
			
			
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/** this method is used when success response comming from server for MakeVoucher **/
	private void successfullResponseForMakeVoucher(MakeVoucherResponseEntity makeVoucherResponse) {


		// Recomputed with the same rules as init, so the returned fee matches the one the user was
		// shown.
		if("Percentage".equals(mSurchargeType))
		{
			calculateSurchargeVal = (Double.parseDouble(amount)*mSurchargeValue/100);
			Log.d("DEBUG", "#### %==>"+mSurchargeValue+"  "+calculateSurchargeVal);
		}else if("Fix Amount".equals(mSurchargeType))
		{
			calculateSurchargeVal = mSurchargeValue;
		}


		String productName=currentProdut.getProductName();
		String serviceName=currentProdut.getSystemServiceName();



		Intent returnIntent = new Intent();
		returnIntent.putExtra("modulename",moduleName);
		returnIntent.putExtra("ProductName",productName);
		returnIntent.putExtra("ServiceName",serviceName);
		returnIntent.putExtra("Amount",amount);
		returnIntent.putExtra("Quantity",pinQuantity);
		returnIntent.putExtra("ResponseCode",makeVoucherResponse.getResponseCode());
		returnIntent.putExtra("ResponseDescription",makeVoucherResponse.getResponseDescription());
		returnIntent.putExtra("CalculatedSurchargeValue",calculateSurchargeVal);
		returnIntent.putExtra("CustMob",custMobile);
		returnIntent.putExtra("CustEmail",custEmail);
		returnIntent.putExtra("ProductID",currentProdut.getProductID());
		returnIntent.putExtra("ProductType",currentProdut.getProductType());
		returnIntent.putExtra("SurchrgeType",mSurchargeType);
		returnIntent.putExtra("DynamicFieldInfoObject",dynamicObj.toString());
		returnIntent.putExtra("lblCustMob",lblMobile);
		returnIntent.putExtra("lblCustEmail",lblCustEmail);
		returnIntent.putExtra("productJson",new Gson().toJson(currentProdut));
		returnIntent.putExtra("VoucherStatus",makeVoucherResponse.getVoucherStatus());
		// Result code 1 with these extras is what the launching screen receives before this screen
		// closes.
		setResult(1,returnIntent);
		finish();


	}

	/**
	 * Builds the request entity for the MakeVoucher service
	 */
	public static CommanRequestEntity makeVoucherCommanRequestEntity(
			String encryptionKey, String terminalNumber, long requestUniqueId,
			String sessionId, String productCode, String systemServiceId, String quantity,
			String amount, String mobile, String email, String productType,
			JSONObject voucherData) {

		CommanRequestEntity request = new CommanRequestEntity();

		JSONObject jsonObject = new JSONObject();
		try {
			String methodName = "";

			// Product type "0" sends VoucherFlexi with Amount in hundredths, e.g. "12.5" becomes
			// 1250; "1" sends VoucherFix with no Amount; any other type leaves the method name
			// empty.
			if ("0".equals(productType)) 
			{
				methodName = "VoucherFlexi";
				jsonObject.put("Amount",
						Math.round(Double.parseDouble(amount) * 100));
			} else if("1".equals(productType)) {
				methodName = "VoucherFix";
			}


			request.setEncryptionKey(encryptionKey);
			request.setTerminalNumber(terminalNumber);
			request.setMethodName(methodName);
			request.setRequestUniqueId(requestUniqueId);
			request.setSessionId(sessionId);

			jsonObject.put("MethodName",
					request.getMethodName());
			jsonObject.put("RequestUniqueID",
					request.getRequestUniqueId());
			jsonObject.put("SessionID",
					request.getSessionId());

			jsonObject.put("ProductCode", productCode);
			jsonObject.put("SystemServiceID", systemServiceId);
			jsonObject.put("Quantity", quantity);
			// A JSON object with no keys is sent as an empty string; otherwise it is sent as a
			// JSON string nested in the request.
			if(voucherData.length()==0){
				jsonObject.put("VoucherData","");
			}else{
				jsonObject.put("VoucherData", voucherData.toString());
			}
			
			jsonObject.put("FromANI", mobile);
			jsonObject.put("Email", email);

			request.setJsonObject(jsonObject);
			return request;
		} catch (JSONException e) {
			// On a JSON error the caller gets a new, empty entity, not the part-filled one.
			request = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
			return request;
		}
	}
	
	
	//notify email sms status
			private void insertNotifyStatus(){
				// Posts only when the panel and at least one box are visible; a hidden box counts
				// as "0" and a visible one as "1" if ticked, e.g. SMS shown and ticked with email
				// hidden gives "1" and "0".
				if(llOffers.getVisibility()==View.VISIBLE){
					if(rbOptForSMS.getVisibility()==View.VISIBLE || rbOptForEmail.getVisibility()==View.VISIBLE){
						String smsStatus="0";
						String emailStatus="0";
						if(rbOptForSMS.getVisibility()==View.VISIBLE){
							if(rbOptForSMS.isChecked()){
								smsStatus="1";
							}else{
								smsStatus="0";
							}
						}else{
							smsStatus="0";
						}
						if(rbOptForEmail.getVisibility()==View.VISIBLE){
							if(rbOptForEmail.isChecked()){
								emailStatus="1";
							}else{
								emailStatus="0";
							}
						}else{
							emailStatus="0";
						}
						SendEmailSMSNotifyStatus notifyStatus=new SendEmailSMSNotifyStatus( VoucherConfirm.this, currentProdut.getSystemServiceID(), currentProdut.getProductID(), custMobile, custEmail, smsStatus, emailStatus, "USA");
						notifyStatus.sendNotifyStatus();
					}
				}
			}
}
