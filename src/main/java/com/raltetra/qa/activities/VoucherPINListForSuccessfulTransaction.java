/*
 * Shows the result screen for a successful voucher purchase, built entirely from Intent extras:
 * product JSON, a serialized VoucherStatus, surcharge, amount, quantity, customer contact fields
 * and a dynamic-field JSON string. onCreate calls init, which binds views, runs getIntentExtra to
 * fill the summary and dynamic-field rows, then addTransactionViewDynamically to add one block per
 * PIN. The print button starts an asynchronous chain: getPrintReport sends a report request, the
 * listener routes the reply by type, a renewed session re-sends the request, and a successful
 * reply fills report fields that printMsg turns into receipt text for GetBTPairedDevices. Printing
 * reads fields that only getIntentExtra sets, so it depends on init having run first.
 */
package com.raltetra.qa.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.PinDetailsData;
import com.raltetra.qa.entities.PrintReportResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.entities.VoucherStatus;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DynamicFieldsHandlingSummary;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.UtilityManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as its own click listener; only the print button is routed here.
 */
public class VoucherPINListForSuccessfulTransaction extends MainActivity implements
		View.OnClickListener {
	/**
	 * Summary TextViews, each filled once in getIntentExtra from extras or from values computed
	 * there.
	 */
	private TextView txtSuccessfulTransactionDescForVoucher,
			confirmationCodeForVoucher, amountForVoucher,
			quantityForVoucher, totalAmountForVoucher,
			surchargeValueForVoucher;
	private TextView tvCustMobForVoucher,tvCustEmailForVoucher,tvResCodeForVoucher,tvResDescForVoucher,tvProForVoucher,
			tvServiceForVoucher,tvlblCustEmailForVoucher,tvlblCustMobForVoucher;
	
	/**
	 * Row containers that getIntentExtra hides (GONE) when their value is absent; the dynamic one
	 * receives one inflated row per product field.
	 */
	private LinearLayout llConfiramtionCodeForVoucher,llConvienceFeeForVoucher,llCustMobForVoucher,llCustEmailForVoucher,llDynamicForFieldInfoForVoucher;
	/**
	 * Receives one inflated block per PIN, plus an optional product-info row after the last block.
	 */
	private LinearLayout pinDetailsLinear;
	private Button btnPrintForVoucher;

	private String moduleNameForVoucher;
	/**
	 * Built in addFieldInfoInViewDynamically as one "label : value\n" line per dynamic field, then
	 * copied verbatim into the printed receipt; it is the empty string when the product defines no
	 * fields.
	 */
	private String dynamicMessageForVoucher;
	ProgressDialog pd = null;
	Handler handlerForVoucher = new Handler();
	List<Object> dynamicValuesForVoucherData;
	MyApplication appContext;
	/**
	 * Raw product JSON from the extra, and the action bar title built in init.
	 */
	private String productJsonForVoucher="",txtheaderForVoucher="";
	private VoucherProducts currentProdutForVoucher;
	private String custMobForVoucher,custEmailForVoucher,lblCustEmailForVoucher,lblCustMobForVoucher,dynamicFieldInfoAsStringForVoucher,productNameForVoucher,serviceNameForVoucher;
	private String pinQuantity,voucherAmt;
	/**
	 * The surcharge comes from the Intent extra; the total is face amount plus surcharge plus tax
	 * from the print report.
	 */
	double mSurchargeValueForVoucher ,mTotalAmountForVoucher;
	/**
	 * Starts as the raw extra and is replaced in getIntentExtra by display text, for example "2.5
	 * %" for a percentage surcharge.
	 */
	private String mSurchargeTypeForVoucher;
	VoucherStatus statusForVoucher;
	/**
	 * Both lists are replaced in getIntentExtra by the VoucherStatus lists; entry i of each
	 * describes the same voucher. The screen and the receipt both read voucher-details entry i for
	 * every PIN index i, so a non-empty details list needs at least as many entries as the PIN
	 * list.
	 */
	private List<Map<String, String>> arrPINVoucherDetails = new ArrayList<Map<String,String>>();
	private List<PinDetailsData> arrPINDetails = new ArrayList<PinDetailsData>();

	/**
	 * Separator line placed between sections of the printed receipt.
	 */
	private static final String PRINT_SPACE="--------------------------------\n";
	/**
	 * Response code and description from the extras, shown unchanged.
	 */
	String responseCodeForVoucher,responseDescriptionForVoucher;
	/**
	 * Kept in a field so that the same listener instance can be handed to SessionDialog when the
	 * report call needs a new session.
	 */
	private ResponseListener responseListenerForPrintReportForVoucher;
	DatabaseManager dhForVoucher = MyApplication.getDatabaseManagerInstance();
	AppPreferences preferenceForVoucher;
	UserInfoEntity userInfoForVoucher;
	/**
	 * Most of these are copied from the first report detail in onSuccsessPrintReport and read back
	 * by printMsg; totalAmtForVoucher and netAmtForVoucher are computed in getIntentExtra instead.
	 */
	String reqIDForVoucher,reqTimeForVoucher,shopnameForVoucher,resellerNameForVoucher,moduleForVoucher,productForVoucher,amtForVoucher,convenienceFeeForVoucher,taxForVoucher,
			totalAmtForVoucher,transtatusForVoucher,netAmtForVoucher,serviceForVoucher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because init looks up every view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucherpinlist);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Records an analytics screen event through MainActivity each time the screen returns to
		// the foreground, not only on first creation.
		super.userTracker(getString(R.string.ga_voucher), getString(R.string.ga_voucher_pin_list_success_trans_activity), getString(R.string.ga_voucher_pin_list_success_trans_activity), null);

	}

	/**
	 * Deserializes the product with Gson. The object created first is thrown away and replaced by
	 * whatever Gson returns; for a null JSON string Gson returns null, and
	 * addFieldInfoInViewDynamically then skips the product's field definitions.
	 */
	public  VoucherProducts getProducts(String productJson){
		VoucherProducts obj = new VoucherProducts();


		Type type = new TypeToken<VoucherProducts>(){}.getType();
		Gson gson = new Gson();
		obj = gson.fromJson(productJson, type);

		return obj;
	}
	private void init(){
		// Views are bound before getIntentExtra runs, because getIntentExtra writes straight into
		// them.
		txtSuccessfulTransactionDescForVoucher = (TextView) findViewById(R.id.txtsuccessfulTrans);
		confirmationCodeForVoucher = (TextView) findViewById(R.id.txtConfirmationCode);
		amountForVoucher = (TextView) findViewById(R.id.txtAmt);
		quantityForVoucher = (TextView) findViewById(R.id.txtQuantity);
		totalAmountForVoucher = (TextView) findViewById(R.id.txtTotalAmt);
		surchargeValueForVoucher = (TextView) findViewById(R.id.txtSurchargeValue);
		tvCustMobForVoucher = (TextView) findViewById(R.id.txtcustMob);
		tvCustEmailForVoucher = (TextView) findViewById(R.id.txtcustEmail);
		tvResCodeForVoucher = (TextView) findViewById(R.id.txtresCode);
		tvResDescForVoucher = (TextView) findViewById(R.id.txtresDesc);
		tvProForVoucher = (TextView) findViewById(R.id.txtPro);
		tvServiceForVoucher = (TextView) findViewById(R.id.txtService);
		tvlblCustEmailForVoucher = (TextView) findViewById(R.id.lblcustEmail);
		tvlblCustMobForVoucher = (TextView) findViewById(R.id.lblcustMob);

		pinDetailsLinear = (LinearLayout) findViewById(R.id.pinDetailsLinear);

		llConfiramtionCodeForVoucher = (LinearLayout) findViewById(R.id.ll_confirmationCode);
		llConvienceFeeForVoucher = (LinearLayout) findViewById(R.id.ll_convienceFee);
		llCustMobForVoucher = (LinearLayout) findViewById(R.id.ll_custMob);
		llCustEmailForVoucher =  (LinearLayout) findViewById(R.id.ll_custEmail);
		llDynamicForFieldInfoForVoucher = (LinearLayout) findViewById(R.id.ll_dynamicForFieldInfo);

		btnPrintForVoucher = (Button) findViewById(R.id.btnPrint);
		btnPrintForVoucher.setOnClickListener(this);
		appContext = (MyApplication)getApplicationContext();
		preferenceForVoucher = new AppPreferences(VoucherPINListForSuccessfulTransaction.this);
		// getIntentExtra must run before addTransactionViewDynamically, which reads
		// statusForVoucher and the PIN lists that getIntentExtra assigns.
		getIntentExtra();
		addTransactionViewDynamically();
		// When the print preference is off, the button is hidden and the whole report and print
		// path cannot be reached.
		if(!preferenceForVoucher.getPrintFlag())
		{
			btnPrintForVoucher.setVisibility(View.GONE);
		}
		// The title is the module name from the extras followed by the localized "transaction"
		// label, so it also depends on getIntentExtra having run.
		txtheaderForVoucher = moduleNameForVoucher
				+ " "
				+ getResources().getString(R.string.lbl_transaction);

		UtilityManager.setActionbarForProduct(txtheaderForVoucher, null, getSupportActionBar(), this);

	}
	
	/**
	 * For each PIN, inflates a parent block titled with the voucher-details label and a 1-based
	 * index, adds the PIN key and value row, then one row per entry of the matching
	 * voucher-details map. Each block is added to pinDetailsLinear with a 10dp top margin.
	 */
	private void addTransactionViewDynamically() {
		//set Margin
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, getResources().getDisplayMetrics());

		TextView txtHeader;
		int margin = (int) px;
		LayoutInflater mInflater = LayoutInflater.from(this);
		LinearLayout parentLayout;
		for(int i=0;i<arrPINDetails.size();i++){
			//Parent layout
			parentLayout = (LinearLayout)mInflater.inflate(R.layout.linerlayout_parent_row, null);

			txtHeader = (TextView) parentLayout.findViewById(R.id.header);
			// Numbering starts at 1, so the first PIN's block is titled with the label followed by
			// " 1".
			txtHeader.setText(getResources().getString(R.string.lbl_voucher_details)+" "+(i+1));
			LayoutParams childParam;
			LinearLayout childLayout;
			//child related pin details data
			if(arrPINDetails.size()>=i){
				childLayout = (LinearLayout)mInflater.inflate(
						R.layout.linearlayout_child_row, null);
				TextView childKey = (TextView) childLayout.findViewById(R.id.childKey);
				TextView childValue = (TextView) childLayout.findViewById(R.id.childValue);
				childKey.setText(arrPINDetails.get(i).getKey());
				childValue.setText(arrPINDetails.get(i).getValue());

				childParam = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				parentLayout.addView(childLayout, childParam);
			}

			//child related voucher details data
			if(arrPINVoucherDetails!=null && !arrPINVoucherDetails.isEmpty()){
				Set<String> keySet  = arrPINVoucherDetails.get(i).keySet();//might get them in the wrong order
				// Keys and values are taken from the same map and paired by position, keys[j]
				// beside values[j].
				String[] keys = keySet.toArray(new String[keySet.size()]);
				String[] values = arrPINVoucherDetails.get(i).values().toArray(new String[arrPINVoucherDetails.get(i).values().size()]);
				for(int j=0;j<keys.length;j++){
					childLayout = (LinearLayout)mInflater.inflate(
							R.layout.linearlayout_child_row, null);
					TextView childKey = (TextView) childLayout.findViewById(R.id.childKey);
					TextView childValue = (TextView) childLayout.findViewById(R.id.childValue);
					childKey.setText(keys[j]);
					childValue.setText(values[j]);

					childParam = new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					parentLayout.addView(childLayout, childParam);
				}
			}
			
			
			LayoutParams parentParam = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			// The margin applies only on top, which spaces consecutive PIN blocks apart.
			parentParam.setMargins(0, margin, 0, 0);
			pinDetailsLinear.addView(parentLayout, parentParam);
		}

		// The product-info row comes after all PIN blocks and appears only when the text is
		// non-empty and is not the literal string "null", the same absence rule this class uses
		// for other server values.
		if (statusForVoucher.getProductInfo().toString().length() > 0 && !"null".equals(statusForVoucher.getProductInfo().toString())) {

			LinearLayout lay = (LinearLayout) mInflater.inflate(R.layout.linearlayout_child_row, null);

			TextView row = (TextView) lay.findViewById(R.id.childKey);
			TextView value = (TextView) lay.findViewById(R.id.childValue);
			row.setText(getResources().getString(
					R.string.lbl_info));
			value.setText(statusForVoucher.getProductInfo());
			LayoutParams lp = new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			pinDetailsLinear.addView(lay, lp);
		}


	}

	/**
	 * Reads every extra into fields and fills the summary views. getVoucherProduct runs first
	 * because addFieldInfoInViewDynamically needs currentProdutForVoucher and the dynamic-field
	 * JSON. Both are read before that call.
	 */
	private void getIntentExtra() {
		getVoucherProduct();
		moduleNameForVoucher = getIntent().getStringExtra("modulename");
		statusForVoucher = (VoucherStatus) getIntent().getSerializableExtra("VoucherStatus");
		
		mSurchargeTypeForVoucher = getIntent().getStringExtra("SurchrgeType");
		// Defaults to 0.0 when the extra is missing, which hides the convenience-fee row further
		// down.
		mSurchargeValueForVoucher = getIntent().getDoubleExtra("CalculatedSurchargeValue", 0.0f);

		voucherAmt = getIntent().getStringExtra("Amount");
		pinQuantity = getIntent().getStringExtra("Quantity");
		productNameForVoucher = getIntent().getStringExtra("ProductName");
		serviceNameForVoucher = getIntent().getStringExtra("ServiceName");
		custMobForVoucher = getIntent().getStringExtra("CustMob");
		custEmailForVoucher = getIntent().getStringExtra("CustEmail");
		dynamicFieldInfoAsStringForVoucher = getIntent().getStringExtra("DynamicFieldInfoObject");
		lblCustEmailForVoucher = getIntent().getStringExtra("lblCustEmail");
		lblCustMobForVoucher = getIntent().getStringExtra("lblCustMob");
		responseCodeForVoucher = getIntent().getStringExtra("ResponseCode");
		responseDescriptionForVoucher = getIntent().getStringExtra("ResponseDescription");

		addFieldInfoInViewDynamically();

		// The default empty lists are replaced here, so the PIN and voucher-details data come only
		// from the VoucherStatus extra.
		arrPINVoucherDetails = statusForVoucher.getVoucherPINDetailsPair();
		arrPINDetails = statusForVoucher.getPinArrayList();

		// Turns the surcharge type into display text: "Percentage" with a value of 2.5 becomes
		// "2.5 %", "Fix Amount" becomes the localized fixed-amount label, and any other value is
		// kept as is.
		if("Percentage".equals(mSurchargeTypeForVoucher)){
			mSurchargeTypeForVoucher = mSurchargeValueForVoucher+" %";
		}else if("Fix Amount".equals(mSurchargeTypeForVoucher)){
			mSurchargeTypeForVoucher = getResources().getString(R.string.lbl_fix_amt);
		}
		

		// Add Success status in view
		txtSuccessfulTransactionDescForVoucher.setText(getResources().getString(R.string.lbl_transaction_done_successfully));

		// The mobile row is shown only when the value is neither the literal "null" nor blank; "
		// " trims to length 0 and hides the row.
		if (!"null".equals(custMobForVoucher.toString()) && custMobForVoucher.trim().length()>0) {
			tvlblCustMobForVoucher.setText(lblCustMobForVoucher);
			tvCustMobForVoucher.setText(custMobForVoucher);
		}else{
			llCustMobForVoucher.setVisibility(View.GONE);
		}

		if (!"null".equals(custEmailForVoucher.toString()) && custEmailForVoucher.trim().length()>0) {
			tvlblCustEmailForVoucher.setText(lblCustEmailForVoucher);
			tvCustEmailForVoucher.setText(custEmailForVoucher);
		}else{
			llCustEmailForVoucher.setVisibility(View.GONE);
		}

		// The confirmation code follows the same rule: it is shown only when it is non-empty and
		// not the literal "null", otherwise its whole row is hidden.
		if (statusForVoucher.getConfirmationCode().toString().length() > 0 && !"null".equals(statusForVoucher.getConfirmationCode().toString())) {
			confirmationCodeForVoucher.setText(statusForVoucher.getConfirmationCode());
		} else {
			llConfiramtionCodeForVoucher.setVisibility(View.GONE);
		}
		tvResCodeForVoucher.setText(responseCodeForVoucher);
		tvResDescForVoucher.setText(responseDescriptionForVoucher);
		tvProForVoucher.setText(productNameForVoucher);
		// The service view shows the module name extra; the ServiceName extra is read into
		// serviceNameForVoucher but is not displayed here.
		tvServiceForVoucher.setText(moduleNameForVoucher);

		quantityForVoucher.setText(pinQuantity);

		// Both extras must be numeric strings, since Double.parseDouble throws on null or
		// non-numeric text. For an amount of "5" and a quantity of "3", 15.0 is rounded to two
		// decimals and shown after "USD ".
		totalAmtForVoucher = ""+UtilityManager.roundTwoDecimals(Double.parseDouble(voucherAmt) * Double.parseDouble(pinQuantity));
		amountForVoucher.setText("USD "+totalAmtForVoucher);

		//Transaction Charge
		if (mSurchargeValueForVoucher > 0) {
			surchargeValueForVoucher.setText("USD " + mSurchargeValueForVoucher);
		} else {
			llConvienceFeeForVoucher.setVisibility(View.GONE);
		}
		// The net amount is the voucher total plus the surcharge, for example 15 + 0.75 = 15.75,
		// rounded again to two decimals.
		netAmtForVoucher = ""+UtilityManager.roundTwoDecimals(Double.parseDouble(totalAmtForVoucher) + mSurchargeValueForVoucher);
		totalAmountForVoucher.setText("USD "+netAmtForVoucher);

	}
	
	private void getVoucherProduct() {
		//Get Passed arguments
		Intent callingIntent = getIntent();
		// The product JSON may be absent; getProducts then yields null, and the dynamic-field
		// definitions are skipped.
		productJsonForVoucher = callingIntent.getStringExtra("productJson");
		currentProdutForVoucher = getProducts(productJsonForVoucher);
	}

	/**
	 * Looks up the product's dynamic-field definitions through ProductManager and the values the
	 * user entered from the JSON extra. For each field it adds a label and value row to the screen
	 * and appends the same pair to dynamicMessageForVoucher for the receipt.
	 */
	private void addFieldInfoInViewDynamically() {
		//Dynamic fields defined for the product
		if (currentProdutForVoucher != null) {
			dynamicValuesForVoucherData = ProductManager.getInstance().getDynamicFieldInfoForVoucher(
					currentProdutForVoucher.getDynamicFieldInfo()).getObjects();
		}

		LayoutInflater mInflater = LayoutInflater.from(this);
		JSONObject jobject;
		// If the JSON extra fails to parse, a second parse is attempted; if that also fails,
		// jobject stays null and every field handler receives null in its place.
		try {
			jobject = new JSONObject(dynamicFieldInfoAsStringForVoucher);
		}
		catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
			try {
				jobject = new JSONObject("");
			}
			catch(JSONException ex) {
				Log.e("EXCEPTION", ex.toString(), ex);
				jobject = null;
			}
		}
		try {
			// Reset before building so the message holds only this product's fields.
			dynamicMessageForVoucher = "";
			if (dynamicValuesForVoucherData != null) {
				DynamicFieldsHandlingSummary obj = new DynamicFieldsHandlingSummary();
				for (int i = 0; i < dynamicValuesForVoucherData.size(); i++) {
					LinearLayout lay = (LinearLayout) mInflater.inflate(R.layout.linearlayout_child_row, null);

					TextView row = (TextView) lay.findViewById(R.id.childKey);
					TextView value = (TextView) lay.findViewById(R.id.childValue);
					processFields(row, value, jobject, obj, i);
					// Each field adds one receipt line from the row's final text, for example
					// "Account : 1234\n".
					dynamicMessageForVoucher += row.getText() + " : "
							+ value.getText() + "\n";
					LayoutParams lp = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					llDynamicForFieldInfoForVoucher.addView(lay, lp);

				}
			}
		}
		catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	
	/**
	 * Chooses the handler by the runtime class of field i. Each handler reads jobject and writes
	 * the label and value into the two TextViews. A field of any other class leaves both views
	 * with their layout text, yet the caller still adds the row and a " : " line.
	 */
	private void processFields(TextView row, TextView value, JSONObject jobject, DynamicFieldsHandlingSummary obj, int i)
			throws JSONException {
		Object fieldObj = dynamicValuesForVoucherData.get(i);
		if(fieldObj instanceof StringEntity) obj.dynamicString(fieldObj,row,value,jobject);
		if(fieldObj instanceof NumberEntity) obj.dynamicNumber(fieldObj,row,value,jobject);
		if(fieldObj instanceof DecimalEntity) obj.dynamicDecimal(fieldObj,row,value,jobject);
		if(fieldObj instanceof DateEntity) obj.dynamicDate(fieldObj,row,value,jobject);
		if(fieldObj instanceof DateTimeEntity) obj.dynamicDateAndTime(fieldObj,row,value,jobject);
		if(fieldObj instanceof DropDownEntity) obj.dynamicDropDown(fieldObj,row,value,jobject);
		if(fieldObj instanceof MultiSelectEntity) obj.dynamicMultiSelect(fieldObj,row,value,jobject);
	}

	/**
	 * Builds a report request and sends it through ResellerManager. The current time in
	 * milliseconds serves as the request's unique id, and the session id and authorize key come
	 * from preferences and the VoucherStatus. Each call creates a new listener, which dismisses
	 * the progress dialog before passing the reply to onPrintReportResponse.
	 */
	private void getPrintReport(){
		try {
			Log.d("DEBUG","$$$$ Print Report .....");
			responseListenerForPrintReportForVoucher = new ResponseListener() {
				@Override
				public void onResponse(Object resDescription) {
					MyApplication.dismissProgressDialog();
					onPrintReportResponse(resDescription,responseListenerForPrintReportForVoucher);
				}
			};
			// The Calendar is set to the current moment, so getTimeInMillis gives the current
			// epoch milliseconds.
			Calendar c = Calendar.getInstance();
	        c.setTime(new Date());
			CommanRequestEntity commanRequest = getPrintReportCommanRequestEntity(preferenceForVoucher.getEncryptionKey(),preferenceForVoucher.getTerminalNumber(),"DstGetReport",
					c.getTimeInMillis(),preferenceForVoucher.getSessionId(),
					statusForVoucher.getAuthorizeKey());
			ResellerManager.getInstance().getPrintReport(VoucherPINListForSuccessfulTransaction.this, "https://api.example/distributormobilerest/distributormobilerest", responseListenerForPrintReportForVoucher,commanRequest);
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION",e.toString(),e);
		}
	}
	/**
	 * Routes the reply by its runtime type; a reply of any other type is dropped without a
	 * message.
	 */
	private void onPrintReportResponse(Object resDescription,
			ResponseListener responseListenerForPrintReport) {
		try {
			if(resDescription instanceof PrintReportResponseEntity){
				onPrintReportResponseEntityResponse(resDescription,responseListenerForPrintReport);
			}
			else if(resDescription instanceof SessionResponseEntity){
				onSessionResponseEntityResponseForPrintReport(resDescription);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}

	/**
	 * Handles a session reply. An empty response code shows the no-internet message. "000" stores
	 * the new session id and calls getPrintReport again, this time without showing the progress
	 * dialog. Any other code shows the server's description.
	 */
	private void onSessionResponseEntityResponseForPrintReport(
			Object resDescription) {
		try {
			SessionResponseEntity responseForGetSession = (SessionResponseEntity) resDescription;
			if("".equals(responseForGetSession.getResponseCode())){
				MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), VoucherPINListForSuccessfulTransaction.this);
			}
			else if (responseForGetSession.getResponseCode().equals("000")) 
			{
				preferenceForVoucher.setSessionId(responseForGetSession.getSessionId());
				getPrintReport();
			}
			else{
				MyApplication.showMsg(responseForGetSession.getResponseDescription(), VoucherPINListForSuccessfulTransaction.this);
			}	
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION",e.toString(),e);
		}
	}

	/**
	 * Handles a report reply. An empty code shows the no-internet message and "000" leads to the
	 * receipt. Code "544" or "625" opens a SessionDialog holding the same listener, so a session
	 * reply sent through that listener returns to onPrintReportResponse. Any other code shows the
	 * server's description.
	 */
	private void onPrintReportResponseEntityResponse(Object resDescription,ResponseListener responseListenerForPrintReport) {
		try {
			PrintReportResponseEntity mPrintReportResponseEntityObj = (PrintReportResponseEntity) resDescription;
			if("".equals(mPrintReportResponseEntityObj.getResponseCode())){
				MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), VoucherPINListForSuccessfulTransaction.this);
			}
			else if (mPrintReportResponseEntityObj.getResponseCode().equals("000")) 
			{
				onSuccsessPrintReport(mPrintReportResponseEntityObj);

			}else if(mPrintReportResponseEntityObj.getResponseCode().equals("544")  || mPrintReportResponseEntityObj.getResponseCode().equals("625")){
				MyApplication.dismissProgressDialog();
				SessionDialog sd = new SessionDialog(VoucherPINListForSuccessfulTransaction.this, responseListenerForPrintReport);
				sd.show();
			}
			else{
				MyApplication.showMsg(mPrintReportResponseEntityObj.getResponseDescription(), VoucherPINListForSuccessfulTransaction.this);
			}			
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION",e.toString(),e);
		}
	}

	/**
	 * Takes every value from the first report detail only. An empty detail list throws here, and
	 * that exception is caught and logged by the caller's handler.
	 */
	private void onSuccsessPrintReport(
			PrintReportResponseEntity mPrintReportResponseEntityObj) {
		reqTimeForVoucher = mPrintReportResponseEntityObj.getDstGetReportDetails().get(0).getRequestTime();
		reqIDForVoucher = mPrintReportResponseEntityObj.getDstGetReportDetails().get(0).getTrRequestID();
		shopnameForVoucher = mPrintReportResponseEntityObj.getDstGetReportDetails().get(0).getResellerName();
		resellerNameForVoucher = mPrintReportResponseEntityObj.getDstGetReportDetails().get(0).getfName() + " " + mPrintReportResponseEntityObj.getDstGetReportDetails().get(0).getlName();
		serviceForVoucher = mPrintReportResponseEntityObj.getDstGetReportDetails().get(0).getSystemServiceName();
		moduleForVoucher = mPrintReportResponseEntityObj.getDstGetReportDetails().get(0).getSystemModuleName();
		productForVoucher = mPrintReportResponseEntityObj.getDstGetReportDetails().get(0).getProductDescription();

		amtForVoucher = mPrintReportResponseEntityObj.getDstGetReportDetails().get(0).getFaceAmount();
		convenienceFeeForVoucher = mPrintReportResponseEntityObj.getDstGetReportDetails().get(0).getSurcharge();
		taxForVoucher = mPrintReportResponseEntityObj.getDstGetReportDetails().get(0).getTax();
		// Amount, surcharge and tax must all be numeric strings; for example 10.0 + 0.5 + 0.25 =
		// 10.75.
		mTotalAmountForVoucher = Double.parseDouble(amtForVoucher) + Double.parseDouble(convenienceFeeForVoucher) + Double.parseDouble(taxForVoucher);

		transtatusForVoucher = mPrintReportResponseEntityObj.getDstGetReportDetails().get(0).getStatus();
		Log.d("DEBUG", "============Status"+transtatusForVoucher);
		// Builds the receipt only after every report field has been assigned, because printMsg
		// reads all of them.
		printMsg();
	}

	
	/**
	 * The progress dialog is shown before the request is sent; the listener, the error handlers
	 * and the session-dialog path are what dismiss it.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPrint:
			MyApplication.showProgressDialog(VoucherPINListForSuccessfulTransaction.this);
			getPrintReport();
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Closes this screen directly and does not go through the default back handling.
		this.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's home button behaves the same as the back key.
			onBackPressed();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Assembles the receipt in a fixed order: header, request time, request id, shop, reseller,
	 * service (the module name), product, quantity, dynamic-field lines, amount, then fees and
	 * contact details, status, confirmation code, per-voucher blocks, a separator and the product
	 * info. The text is passed to GetBTPairedDevices in the "message" extra.
	 */
	private void printMsg() {
		String message = "--------------------------------\n          "
				+ moduleNameForVoucher + " "
				+ getResources().getString(R.string.lbl_transaction) +"\n"+PRINT_SPACE;
		//request Time
		message += getResources().getString(
				R.string.lbl_req_time)
				+ " : " + reqTimeForVoucher+"\n\n";
		//request id
		message += getResources().getString(
				R.string.lbl_requestid)
				+ " : " + reqIDForVoucher+"\n\n";
		//shop name
		message += getResources().getString(
				R.string.lbl_shop_name)
				+ " : " + shopnameForVoucher+"\n\n";

		//resellerNameForVoucher
		message += getResources().getString(
				R.string.lbl_reseller_name)
				+ " : " + resellerNameForVoucher+"\n\n";

		//service
		message += getResources().getString(
				R.string.lbl_service)
				+ " : " + moduleNameForVoucher+"\n\n";

		//products
		message += getResources().getString(
				R.string.lbl_products)
				+ " : " + productForVoucher+"\n\n";

		//quantity
		message += getResources().getString(
				R.string.lbl_quantity)
				+ " : " + pinQuantity+"\n\n";
		
		
		// Each dynamic line already ends in a newline, so this adds a blank gap after the block;
		// with no dynamic fields it adds only the gap.
		message += ""+dynamicMessageForVoucher+"\n\n";

		//amount
		message += getResources().getString(
				R.string.lbl_amt)
				+ " : USD " + amtForVoucher+"\n\n";
		// Fee, tax, total and contact lines are appended here so that they follow the amount line.
		message = printSubMethod(message);
		
		//transaction status
		message += getResources().getString(
				R.string.lbl_trans_status)
				+ " : " + transtatusForVoucher+"\n\n";

		// Uses the same non-empty and not-"null" rule as the on-screen confirmation row.
		if(statusForVoucher.getConfirmationCode().toString().length() > 0 && !"null".equals(statusForVoucher.getConfirmationCode().toString())){
			message += getResources().getString(R.string.lbl_confirmation_code)
					+ " : " + statusForVoucher.getConfirmationCode() + "\n\n";
		}
		// Adds one numbered block per PIN in the same order as on screen.
		message = printVoucherDetails(message);
		
		message +=PRINT_SPACE+"\n\n";

		if(statusForVoucher.getProductInfo().toString().length() > 0 && !"null".equals(statusForVoucher.getProductInfo().toString())){
			message += getResources().getString(R.string.lbl_info)
					+ " : " + statusForVoucher.getProductInfo() + "\n\n";
			
		}
		Log.d("DEBUG", "%%%%%%%% print message prepared");
		// The next activity receives the complete text, including the PIN values.
		startActivity(new Intent(VoucherPINListForSuccessfulTransaction.this,GetBTPairedDevices.class).putExtra("message",message));


	}
	/**
	 * Adds the fee and tax lines only when they are positive, and the total only when at least one
	 * of them is. With a fee of 0 and a tax of 0.25 the receipt gets tax and total lines but no
	 * fee line; with both at 0 the amount line stands alone. Contact lines follow the screen's
	 * visibility rule.
	 */
	private String printSubMethod(String message) {


		//Convenience fee
		if (Double.parseDouble(convenienceFeeForVoucher) > 0) {
			message += getResources().getString(R.string.lbl_ConvenientFee)+ " : USD " + convenienceFeeForVoucher+"\n\n";
		}
		//Tax fee
		if (Double.parseDouble(taxForVoucher) > 0) {
			message+=getResources().getString(R.string.lbl_tax)+" : USD "+taxForVoucher+"\n\n";
		}
		//Total amount
		if (Double.parseDouble(convenienceFeeForVoucher) > 0 || Double.parseDouble(taxForVoucher) > 0) {
			// The total is mTotalAmountForVoucher from the report (face amount plus surcharge plus
			// tax), rounded to two decimals, not the net amount shown on screen.
			message+=getResources().getString(R.string.lbl_total_amt)+" : USD "+UtilityManager.roundTwoDecimals(mTotalAmountForVoucher)+"\n\n";
		}
		//customer mob or email
		if (!"null".equals(custMobForVoucher.toString()) && custMobForVoucher.trim().length()>0) {
			message += lblCustMobForVoucher+ " : " + custMobForVoucher+"\n\n";
		}
		if (!"null".equals(custEmailForVoucher.toString()) && custEmailForVoucher.trim().length()>0) {
			message += lblCustEmailForVoucher+ " : " + custEmailForVoucher+"\n\n";
		}
		return message;
	}
	/**
	 * Follows the same per-PIN layout as addTransactionViewDynamically: a numbered header, a
	 * separator, the PIN's key and value, then each voucher-details entry written as "key:value"
	 * without spaces.
	 */
	private String printVoucherDetails(String message) {
		Map<String, String> voucherDetailsData = new HashMap<String, String>();;
		Set<String> keySet;
		String[] keys;
		String[] values;
		for(int i=0;i<arrPINDetails.size();i++){
			message += getResources().getString(R.string.lbl_voucher_details)+" "+(i+1)+"\n\n";
			message += PRINT_SPACE;
			//print pin data
			if(arrPINDetails.size()>=i){
				message +=arrPINDetails.get(i).getKey()+" : "+arrPINDetails.get(i).getValue()+"\n";
			}
			//print voucher details data
			if(arrPINVoucherDetails!=null && !arrPINVoucherDetails.isEmpty()){
				voucherDetailsData = arrPINVoucherDetails.get(i);
				keySet  = arrPINVoucherDetails.get(i).keySet();//might get them in the wrong order
				keys = keySet.toArray(new String[keySet.size()]);
				values = arrPINVoucherDetails.get(i).values().toArray(new String[arrPINVoucherDetails.get(i).values().size()]);
				for(int j=0;j<keys.length;j++){
					message +=keys[j]+":"+values[j]+"\n";

				}
			}
		}


		return message;
	}
	
	/**
	 * Fills the request entity and a JSON command holding the method name, unique id, session id,
	 * a fixed report code and a condition. If a JSONException occurs, a fresh empty entity is
	 * returned and all values set so far are dropped.
	 */
	public static CommanRequestEntity getPrintReportCommanRequestEntity(String encryption, String terminalId,
			String methodName, long reqTime,String sessionId,
			String authorizeKey) {
		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject jobjCmd = new JSONObject();
		try {
			commanRequestEntity.setEncryptionKey(encryption);
			commanRequestEntity.setTerminalNumber(terminalId);
			commanRequestEntity.setMethodName(methodName);
			commanRequestEntity.setRequestUniqueId(reqTime);
			commanRequestEntity.setSessionId(sessionId);

			JSONObject condition = new JSONObject();
			condition.put("AuthorizeKey",authorizeKey);

			jobjCmd.put("MethodName", commanRequestEntity.getMethodName());
			jobjCmd.put("RequestUniqueID",commanRequestEntity.getRequestUniqueId());
			jobjCmd.put("SessionID",commanRequestEntity.getSessionId());
			jobjCmd.put("ReportCode","24");
			// The condition is stored as JSON text, so for a key of "abc" the value is the string
			// {"AuthorizeKey":"abc"} rather than a nested object.
			jobjCmd.put("Condition",condition.toString());

			commanRequestEntity.setJsonObject(jobjCmd);

		} catch (JSONException e) {
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
		}
		return commanRequestEntity;
	}
}
