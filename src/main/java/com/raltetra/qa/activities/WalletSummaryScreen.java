/*
 * Shows the outcome of a wallet transaction from intent extras and, on request, fetches a report
 * for it and turns that into printable text. init binds the views and calls getIntentExtra, which
 * decodes the product JSON, reads the extras, fills or hides each row and builds the dynamic field
 * rows. Pressing print runs getPrintReport, whose listener sends each reply by type to the session
 * or report handlers. A successful report fills the report fields from its first detail entry, and
 * printMsg then assembles the text and starts GetBTPairedDevices with it. Values set while reading
 * extras (status, txtheader, dynamicMessage, the customer fields) are read again when printing.
 */
package com.raltetra.qa.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.PinFieldEntity;
import com.raltetra.qa.entities.PrintReportResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.entities.TopUpStatus;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.entities.WalletProduct;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DynamicFieldsHandlingSummary;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.UtilityManager;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen built on MainActivity that acts as its own click listener; the print button is the only
 * view registered with it.
 */
public class WalletSummaryScreen extends MainActivity implements View.OnClickListener {
	private TextView txtSuccessfulTransactionDescForWalletSummary, confirmationCodeForWalletSummary;
	/**
	 * Apart from netAmt and totalAmtForWalletSummary, these strings are filled by
	 * onSuccsessPrintReport from the report's first detail entry, and printMsg reads most of them.
	 * totalAmtForWalletSummary is the on-screen total.
	 */
	String serviceForWalletSummary,moduleForWalletSummary,productForWalletSummary,amtForWalletSummary,taxForWalletSummary,
	convenienceFeeForWalletSummary,transtatusForWalletSummary,netAmt,
	totalAmtForWalletSummary,shopnameForWalletSummary,resellerNameForWalletSummary,reqTimeForWalletSummary,reqIDForWalletSummary,
	responseCode,responseDescription,dynamicMessage;
	MyApplication appContext;
	private ResponseListener responseListenerForPrintReportForWalletSummary;
	TopUpStatus status;
	private TextView proInfoForWalletSummary,amountForWalletSummary,
	totalAmountForWalletSummary,surchargeValueForWalletSummary;
	UserInfoEntity userInfoForWalletSummary;
	/**
	 * Raw JSON text of the dynamic field values, from the "DynamicObject" extra;
	 * addViewDynamically parses it.
	 */
	String dynamicForWalletSummary;
	/**
	 * mSurchargeTypeForWalletSummary first holds the "SurchrgeType" extra and is then rewritten
	 * into a display label in getIntentExtra; productJson is the serialized WalletProduct.
	 */
	private String productNameForWalletSummary,serviceNameForWalletSummary,moduleNameForWalletSummary,mSurchargeTypeForWalletSummary,custMobForWalletSummary,custEmailForWalletSummary,
	lblCustEmail,lblCustMob,productJson,walletAmt;
	private  WalletProduct currentProdut;
	/**
	 * Field descriptors for the product, in display order; each one becomes one row and one
	 * printed line.
	 */
	List<Object> dynamicValuesForWalletData;
	JSONObject dynamicObj;
	/**
	 * The surcharge comes from the intent and defaults to 0.0; mTotalAmount is the report total
	 * set in onSuccsessPrintReport.
	 */
	double mSurchargeValueForWalletSummary,mTotalAmount;
	private Button btnPrintForWalletSummary;
	private LinearLayout llConfiramtionCodeForWalletSummary,llProInfoForWalletSummary,
	llCustMobForWalletSummary,llDynamicForWalletSummary,llCustEmailForWalletSummary,llConvienceFeeForWalletSummary;
	private TextView tvCustMobForWalletSummary,tvCustEmailForWalletSummary,
	tvResCodeForWalletSummary,tvResDescForWalletSummary,tvProForWalletSummary,tvServiceForWalletSummary,
	tvlblCustEmailForWalletSummary,tvlblCustMobForWalletSummary;

	Handler handlerForWalletSummary = new Handler();
	/**
	 * Built in init and reused as the heading of the printed text.
	 */
	private String txtheader = "";
	ProgressDialog pd = null;
	DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	AppPreferences preferenceForWalletSummary;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billpay_summary_layout);
		init();
	}
	
	private void init() {
		txtSuccessfulTransactionDescForWalletSummary = (TextView) findViewById(R.id.txtsuccessfulTrans);
		confirmationCodeForWalletSummary = (TextView) findViewById(R.id.txtConfirmationCode);
		proInfoForWalletSummary = (TextView) findViewById(R.id.txtInfo);
		amountForWalletSummary = (TextView) findViewById(R.id.txtAmt);
		totalAmountForWalletSummary = (TextView) findViewById(R.id.txtTotalAmt);
		surchargeValueForWalletSummary = (TextView) findViewById(R.id.txtSurchargeValue);
		tvCustMobForWalletSummary = (TextView) findViewById(R.id.txtcustMob);
		tvCustEmailForWalletSummary = (TextView) findViewById(R.id.txtcustEmail);
		tvResCodeForWalletSummary = (TextView) findViewById(R.id.txtresCode);
		tvResDescForWalletSummary = (TextView) findViewById(R.id.txtresDesc);
		tvProForWalletSummary = (TextView) findViewById(R.id.txtPro);
		tvServiceForWalletSummary = (TextView) findViewById(R.id.txtService);
		tvlblCustEmailForWalletSummary=(TextView) findViewById(R.id.lblcustEmail);
		tvlblCustMobForWalletSummary=(TextView) findViewById(R.id.lblcustMob);
		llConfiramtionCodeForWalletSummary = (LinearLayout) findViewById(R.id.ll_confirmationCode);
		llProInfoForWalletSummary = (LinearLayout) findViewById(R.id.ll_proInfo);
		llConvienceFeeForWalletSummary = (LinearLayout) findViewById(R.id.ll_convienceFee);
		llCustMobForWalletSummary = (LinearLayout) findViewById(R.id.ll_custMob);
		llCustEmailForWalletSummary = (LinearLayout) findViewById(R.id.ll_custEmail);
		llDynamicForWalletSummary = (LinearLayout) findViewById(R.id.ll_dynamic);
		btnPrintForWalletSummary = (Button) findViewById(R.id.btnPrint);
		btnPrintForWalletSummary.setOnClickListener(this);

		appContext = (MyApplication) getApplicationContext();
		preferenceForWalletSummary = new AppPreferences(this);

		// Must run before txtheader is built, because it sets moduleNameForWalletSummary;
		// otherwise the header would start with the text "null".
		getIntentExtra();
		// When the print flag is off the button is gone, so the print path in onClick cannot be
		// reached.
		if (!preferenceForWalletSummary.getPrintFlag()){
			btnPrintForWalletSummary.setVisibility(View.GONE);
		}

		txtheader = moduleNameForWalletSummary + " " + getResources().getString(R.string.lbl_transaction);
		UtilityManager.setActionbarForProduct(txtheader, null, getSupportActionBar(), this);


	}

	
	@Override
	public void onClick(View v) {
		// Compared by reference with the stored button.
		if (v==btnPrintForWalletSummary) {
			// The dialog is dismissed in the response listener, or in the catch blocks if building
			// or handling the request throws.
			MyApplication.showProgressDialog(this);
			getPrintReport();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Passes the wallet category and summary screen strings to MainActivity's userTracker on
		// every resume.
		super.userTracker(this.getString(R.string.ga_wallet), this.getString(R.string.ga_wallet_summary_screen), this.getString(R.string.ga_wallet_summary_screen), null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the action bar home item is handled here, and it behaves like the back key.
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		onBackPressed();
		return true;
	}
	
	
	private void printMsg(){

		// The heading sits between two 32-dash rule lines; every later entry ends with a blank
		// line.
		String message = "--------------------------------\n          " + txtheader + "\n";
		message +="--------------------------------\n";
		message +=getResources().getString(R.string.lbl_req_time)+" : "+ reqTimeForWalletSummary  + "\n\n";
		message +=getResources().getString(R.string.lbl_requestid)+" : "+ reqIDForWalletSummary  + "\n\n";
		message +=getResources().getString(R.string.lbl_shop_name)+" : "+ shopnameForWalletSummary  + "\n\n";
		message +=getResources().getString(R.string.lbl_reseller_name)+" : "+ resellerNameForWalletSummary  + "\n\n";
		// Read from the TextView, so it keeps the layout set in getIntentExtra, including the line
		// break and the module in parentheses.
		message +=getResources().getString(R.string.lbl_service)+" : "+ tvServiceForWalletSummary.getText().toString()  + "\n\n";
		message +=getResources().getString(R.string.lbl_products)+" : "+ productForWalletSummary  + "\n\n";
		// One "key : value" line per dynamic field, collected in addViewDynamically.
		message +=dynamicMessage + "\n\n";
		message +=getResources().getString(R.string.lbl_amt)+" : USD "+ amtForWalletSummary  + "\n\n";
	
		// The fee and tax lines appear only for values above zero; these strings must parse as
		// numbers.
		if (Double.parseDouble(convenienceFeeForWalletSummary) > 0) {
			message +=getResources().getString(R.string.lbl_ConvenientFee)+" : USD "+ convenienceFeeForWalletSummary  + "\n\n";
		}
		if (Double.parseDouble(taxForWalletSummary) > 0) {
			message +=getResources().getString(R.string.lbl_tax)+" : USD "+ taxForWalletSummary  + "\n\n";
		}
		// The total line appears only when there is a fee or a tax. With fee 0 and tax 1.5 on an
		// amount of 20, it prints 21.5; with both at 0, no total line is printed.
		if (Double.parseDouble(convenienceFeeForWalletSummary) > 0 || Double.parseDouble(taxForWalletSummary) > 0) {
			message +=getResources().getString(R.string.lbl_total_amt)+" : USD "+ UtilityManager.roundTwoDecimals(mTotalAmount)  + "\n\n";
		}
		
		// The same test as in getIntentExtra, so the printed text shows the mobile only when the
		// screen shows it: skipped for the literal text "null" or a blank value.
		if (!"null".equals(custMobForWalletSummary.toString()) && custMobForWalletSummary.trim().length()>0) {
		message +=lblCustMob+" : "+ custMobForWalletSummary + "\n\n";	
		}
		
		 // The if branch is empty; the email line is added only in the else, when the value is
		 // neither "null" nor blank.
		 if ("null".equals(custEmailForWalletSummary.toString()) || custEmailForWalletSummary.trim().length()<=0) {
		}else {                
		message += lblCustEmail+" : "+ custEmailForWalletSummary  + "\n\n";
		}

		message +=getResources().getString(R.string.lbl_trans_status)+" : "+ transtatusForWalletSummary  + "\n\n";
		// Product info or confirmation code is appended after the status line.
		message = printMsgSubMethod(message);
		Log.d("DEBUG","%%%%%%%% \n"+message );
		// The finished text goes to GetBTPairedDevices as the "message" extra.
		startActivity(new Intent(this, GetBTPairedDevices.class).putExtra("message", message));
	}

	// Product info is printed when present, otherwise the confirmation code.
	private String printMsgSubMethod(String message) {
		// Both values come from the TopUpStatus extra. When product info is present, the
		// confirmation code is left out of the printout even though the screen shows both rows
		// separately.
		if (status.getProductInfo().toString().length() > 0 && ! "null".equals(status.getProductInfo().toString())) {
			message += getResources().getString(R.string.lbl_info) + " : " + status.getProductInfo() + "\n\n";

		} else if (status.getConfirmationCode().toString().length() > 0 && ! "null".equals(status.getConfirmationCode().toString())) {
			message += getResources().getString(R.string.lbl_confirmation_code) + " : " +  status.getConfirmationCode() + "\n\n";
		}
		return message;
	}
	
	/**
	 * Reads every extra and fills the screen; the order of the steps matters because later steps
	 * read fields set earlier.
	 */
	private void getIntentExtra() {
		// Runs first because addViewDynamically and the service line both read currentProdut.
		getWalletProduct();
		status = (TopUpStatus) getIntent().getSerializableExtra("TopupStatus");
		dynamicForWalletSummary=getIntent().getStringExtra("DynamicObject");
		mSurchargeTypeForWalletSummary=getIntent().getStringExtra("SurchrgeType");
		// A missing extra gives 0.0, which hides the convenience fee row below and adds nothing to
		// the total.
		mSurchargeValueForWalletSummary=getIntent().getDoubleExtra("CalculatedSurchargeValue", 0.0);
		walletAmt=getIntent().getStringExtra("Amount");
		productNameForWalletSummary=getIntent().getStringExtra("ProductName");
		serviceNameForWalletSummary=getIntent().getStringExtra("ServiceName");
		 custMobForWalletSummary=getIntent().getStringExtra("custMobile");
		 custEmailForWalletSummary=getIntent().getStringExtra("custEmail");
		 responseCode=getIntent().getStringExtra("ResponseCode");
		 responseDescription=getIntent().getStringExtra("ResponseDescription");
		 lblCustEmail=getIntent().getStringExtra("lblCustEmail");
		 lblCustMob=getIntent().getStringExtra("lblCustMob");


			// Needs dynamicForWalletSummary and currentProdut, which are both set above.
			addViewDynamically();
		 // For "Percentage" with a value of 2.5 the label becomes "2.5 %"; "Fix Amount" becomes
		 // the localized label; any other value is kept as it is.
		 if ("Percentage".equals(mSurchargeTypeForWalletSummary)){
				mSurchargeTypeForWalletSummary=mSurchargeValueForWalletSummary+" %";
			}else if ("Fix Amount".equals(mSurchargeTypeForWalletSummary)){
				mSurchargeTypeForWalletSummary=getResources().getString(R.string.lbl_fix_amt);
			}

		 txtSuccessfulTransactionDescForWalletSummary.setText(getResources().getString(R.string.lbl_transaction_done_successfully));

			// Each customer row is hidden when its value is blank or the literal text "null";
			// otherwise the label passed in the intent is shown with the value.
			if (!"null".equals(custMobForWalletSummary.toString()) && custMobForWalletSummary.trim().length()>0) {

				tvlblCustMobForWalletSummary.setText(lblCustMob);
				tvCustMobForWalletSummary.setText(custMobForWalletSummary);
				}else{
					llCustMobForWalletSummary.setVisibility(View.GONE);
				}
			 
			 if ("null".equals(custEmailForWalletSummary.toString()) || custEmailForWalletSummary.trim().length()<=0) {
					llCustEmailForWalletSummary.setVisibility(View.GONE);
				}else {
					tvlblCustEmailForWalletSummary.setText(lblCustEmail);
					tvCustEmailForWalletSummary.setText(custEmailForWalletSummary);
				                }
			// The confirmation code row is hidden under the same blank or "null" rule.
			if (status.getConfirmationCode().toString().length() > 0 && ! "null".equals(status.getConfirmationCode().toString()))  {
				confirmationCodeForWalletSummary.setText(status.getConfirmationCode());
			}else{
				llConfiramtionCodeForWalletSummary.setVisibility(View.GONE);
			}
			getProInfo();
			 // The module name comes from the database with key "8". It is used in the service
			 // text just below and in the header that init builds after this method returns.
			 moduleNameForWalletSummary = dh.getTransMenuModuleName("8");
			tvProForWalletSummary.setText(productNameForWalletSummary);
			// Gives text such as "A - B\n ( C )": the service name extra, then the product's
			// service name, then the module name on a new line.
			tvServiceForWalletSummary.setText(serviceNameForWalletSummary+" - "+currentProdut.getServiceName()+"\n ( "+moduleNameForWalletSummary + " )");
			tvResCodeForWalletSummary.setText(responseCode);
			tvResDescForWalletSummary.setText(responseDescription);
			amountForWalletSummary.setText("USD "+walletAmt);

			// The convenience fee row is shown only for a positive surcharge.
			if (mSurchargeValueForWalletSummary>0) {
			surchargeValueForWalletSummary.setText("USD "+mSurchargeValueForWalletSummary);
			}else {
				llConvienceFeeForWalletSummary.setVisibility(View.GONE);
			}
			// Total is the amount plus the surcharge, rounded to two decimals. For example, "20"
			// and 1.5 give 21.5. The "Amount" extra must be numeric, or parseDouble throws.
			totalAmtForWalletSummary = UtilityManager.roundTwoDecimals(Double.parseDouble(walletAmt) +mSurchargeValueForWalletSummary);
			totalAmountForWalletSummary.setText("USD "+totalAmtForWalletSummary);


	}

	/**
	 * Shows the product info row, or hides it when the value is blank or "null".
	 */
	private void getProInfo() {
		Log.d("DEBUG","--------ProInfo"+status.getProductInfo());
		if (status.getProductInfo().toString().length() > 0 && ! "null".equals(status.getProductInfo().toString())) {
			proInfoForWalletSummary.setText(status.getProductInfo());
		}else{
			llProInfoForWalletSummary.setVisibility(View.GONE);
		}
	}

	private void getWalletProduct() {
		productJson=getIntent().getStringExtra("productJson");
		// The "productJson" extra is decoded with Gson into the product used across the screen.
		currentProdut=getProducts(productJson);
		
	}
	
	  public WalletProduct getProducts(String json) {
		  // This instance is replaced by the result of fromJson; Gson returns null for a null JSON
		  // string.
		  WalletProduct pd = new WalletProduct();
		  
			// The TypeToken here gives the plain WalletProduct type.
			Type productType = new TypeToken<WalletProduct>() {
			}.getType();
			Gson gson= new Gson();
			pd = gson.fromJson(json, productType);
			return pd;

		}
		/**
		 * Builds one key/value row per field descriptor under the dynamic container and collects
		 * the same pairs as text in dynamicMessage for printing.
		 */
		private void addViewDynamically() {
			// The descriptor list is filled only for a decoded product.
			if (currentProdut != null){
				dynamicValuesForWalletData = ProductManager.getInstance()
						.getDynamicFieldInfoForWallet(currentProdut.getFieldInfo())
						.getObjects();
			}

			LayoutInflater inflater = LayoutInflater.from(this);
			JSONObject dynamicObject;

			// If the extra is not valid JSON, an empty-string parse is tried next, and if that
			// also throws, dynamicObject is null when passed to the field handlers.
			try {
				dynamicObject = new JSONObject(dynamicForWalletSummary);
			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
				try {
					dynamicObject = new JSONObject("");
				} catch (JSONException e2) {
					Log.e("EXCEPTION", e2.toString(), e2);
					dynamicObject = null;
				}
			}

			try {
				// Reset before the loop so the printed text holds only this screen's fields.
				dynamicMessage = "";

				DynamicFieldsHandlingSummary dynmicFieldsHandling = new DynamicFieldsHandlingSummary();
				// Rows are added in list order, so screen and printout show the same order.
				for (int i = 0; i < dynamicValuesForWalletData.size(); i++) {
					// Inflated without a parent; layout params are supplied when the row is added.
					LinearLayout linearLayoutChild = (LinearLayout) inflater.inflate(R.layout.linearlayout_child_row, null);

					TextView tvKey = (TextView) linearLayoutChild.findViewById(R.id.childKey);
					TextView tvValue = (TextView) linearLayoutChild.findViewById(R.id.childValue);

					processFields(tvKey, tvValue, dynamicObject, dynmicFieldsHandling, i);

					// Read back after processFields has filled the views, so each printed line
					// matches its row.
					dynamicMessage += tvKey.getText() + " : " + tvValue.getText() + "\n";

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					llDynamicForWalletSummary.addView(linearLayoutChild, params);

				}
				}catch(JSONException e){
					// A JSONException from any field ends the loop; rows added before it stay, and
					// dynamicMessage keeps their lines.
					Log.e("EXCEPTION", e.toString(), e);
				}
			}

		/**
		 * Sends the descriptor at index i to the handler for its runtime type; seven types are
		 * handled. These are separate ifs rather than else-ifs, and an object matching none leaves
		 * both TextViews as inflated.
		 */
		private void processFields(TextView tvKey, TextView tvValue, JSONObject dynamicObject, DynamicFieldsHandlingSummary dynmicFieldsHandling, int i) throws JSONException {

			Object ob=dynamicValuesForWalletData.get(i);
			if (ob instanceof StringEntity){
				dynmicFieldsHandling.dynamicString(ob, tvKey, tvValue, dynamicObject);
			}
			if (ob instanceof NumberEntity){
				dynmicFieldsHandling.dynamicNumber(ob, tvKey, tvValue, dynamicObject);
			}
			if (ob instanceof DecimalEntity){
				dynmicFieldsHandling.dynamicDecimal(ob, tvKey, tvValue, dynamicObject);
			}
			if (ob instanceof DateEntity){
				dynmicFieldsHandling.dynamicDate(ob, tvKey, tvValue, dynamicObject);
			}
			if (ob instanceof DateTimeEntity){
				dynmicFieldsHandling.dynamicDateAndTime(ob, tvKey, tvValue, dynamicObject);
			}
			if (ob instanceof DropDownEntity){
				dynmicFieldsHandling.dynamicDropDown(ob, tvKey, tvValue, dynamicObject);
			}
			if (ob instanceof MultiSelectEntity){
				dynmicFieldsHandling.dynamicMultiSelect(ob, tvKey, tvValue, dynamicObject);
			}
		}

	/**
	 * Sends the report request for this transaction; the reply arrives through the listener built
	 * here.
	 */
	private void getPrintReport() {
		try {
			Log.d("DEBUG","$$$$ Print Report .....");

			// Kept in a field so the same listener can be passed to SessionDialog when the session
			// has to be renewed.
			responseListenerForPrintReportForWalletSummary = new ResponseListener() {
				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					onPrintReportResponse(response,responseListenerForPrintReportForWalletSummary);
				}
			};

			// The current time in milliseconds becomes the RequestUniqueId, so each call sends a
			// new value.
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());

			// The session id is read from preferences on each call, so a repeat after a session
			// refresh sends the new id; the authorize key comes from the TopUpStatus extra.
			CommanRequestEntity request = getPrintReportCommanRequestEntity(preferenceForWalletSummary.getEncryptionKey(), preferenceForWalletSummary.getTerminalNumber(),
					"DstGetReport", cal.getTimeInMillis(), preferenceForWalletSummary.getSessionId(),status.getAuthorizeKey());

			ResellerManager.getInstance().getPrintReport(
					this,
					"https://api.service.example/distributormobilerest/distributormobilerest",

					responseListenerForPrintReportForWalletSummary,request);


		} catch (Exception e) {
			// Clears the dialog shown by onClick if building or sending the request throws.
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	
	/**
	 * Dispatches on the reply type; replies of any other type are ignored after the dialog has
	 * already been dismissed.
	 */
	private void onPrintReportResponse(Object response,ResponseListener responseListenerForPrintReport) {
		try {
			if (response instanceof PrintReportResponseEntity) {
				onPrintReportResponseEntityResponse(response,responseListenerForPrintReport);
			} else if (response instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForPrintReport(response);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	
	/**
	 * An empty code shows the no-internet message. Code "000" stores the new session id and sends
	 * the report request again; any other code shows the server's description.
	 */
	private void onSessionResponseEntityResponseForPrintReport(Object response) {
		try {
			SessionResponseEntity responseEntity = (SessionResponseEntity) response;
			if ("".equals(responseEntity.getResponseCode())) {
				MyApplication.showMsg((getResources().getString(R.string.msg_no_internet_conn)), WalletSummaryScreen.this);
			} else {
				if (responseEntity.getResponseCode().equals("000")) {
					preferenceForWalletSummary.setSessionId(((SessionResponseEntity) response).getSessionId());
					getPrintReport();
				} else {
					MyApplication.showMsg((responseEntity.getResponseDescription()), WalletSummaryScreen.this);
				}
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	
	/**
	 * An empty code shows the no-internet message, "000" leads to printing, "544" or "625" opens a
	 * SessionDialog with the same listener, and any other code shows the server's description.
	 */
	private void onPrintReportResponseEntityResponse(Object response,ResponseListener responseListenerForPrintReport) {
		try {
			PrintReportResponseEntity responseEntity = (PrintReportResponseEntity) response;
			if ("".equals(responseEntity.getResponseCode())) {
				MyApplication.showMsg((getResources().getString(R.string.msg_no_internet_conn)), WalletSummaryScreen.this);
			} else if (responseEntity.getResponseCode().equals("000")) {
				onSuccsessPrintReport(responseEntity);

			} else if (responseEntity.getResponseCode().equals("544")||responseEntity.getResponseCode().equals("625")) {
				// Dismissed again before the session dialog opens.
				MyApplication.dismissProgressDialog();
				SessionDialog sessionDialog = new SessionDialog(WalletSummaryScreen.this, responseListenerForPrintReport);
				sessionDialog.show();
			} else {
				MyApplication.showMsg((responseEntity.getResponseDescription()), WalletSummaryScreen.this);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	
	/**
	 * Reads only the first detail entry; an empty list throws, and that is caught and logged by
	 * the caller.
	 */
	private void onSuccsessPrintReport(PrintReportResponseEntity mInstance) {
	reqTimeForWalletSummary = mInstance.getDstGetReportDetails().get(0).getRequestTime();
	 reqIDForWalletSummary = mInstance.getDstGetReportDetails().get(0).getTrRequestID();
	 shopnameForWalletSummary=mInstance.getDstGetReportDetails().get(0).getResellerName();
	 // The reseller name is first and last name joined by one space; the shop name line uses
	 // getResellerName.
	 resellerNameForWalletSummary=mInstance.getDstGetReportDetails().get(0).getfName()+" "+mInstance.getDstGetReportDetails().get(0).getlName();
	serviceForWalletSummary = mInstance.getDstGetReportDetails().get(0).getSystemServiceName();
	moduleForWalletSummary=mInstance.getDstGetReportDetails().get(0).getSystemModuleName();
	productForWalletSummary = mInstance.getDstGetReportDetails().get(0).getProductDescription();
	amtForWalletSummary = mInstance.getDstGetReportDetails().get(0).getFaceAmount();
	convenienceFeeForWalletSummary = mInstance.getDstGetReportDetails().get(0).getSurcharge();
	taxForWalletSummary = mInstance.getDstGetReportDetails().get(0).getTax();
	// Face amount, surcharge and tax are added, and the sum is rounded to two decimals when
	// printed. For example, 10 + 0.5 + 0.25 gives 10.75. All three must be numeric strings.
	mTotalAmount=Double.parseDouble(amtForWalletSummary)+Double.parseDouble(convenienceFeeForWalletSummary)+Double.parseDouble(taxForWalletSummary);
	transtatusForWalletSummary = mInstance.getDstGetReportDetails().get(0).getStatus();

		Log.d("DEBUG","============Status"+transtatusForWalletSummary);

	// All values printMsg reads from the report are assigned above, so it must be called last.
	printMsg();
		
	}


	/**
	 * Builds the report request: the entity carries the key, terminal, method and session, and its
	 * JSON body repeats method, id and session and adds the report code and condition.
	 */
	public static CommanRequestEntity getPrintReportCommanRequestEntity(String encryptionKey, String terminalNumber,
			String methodName, long requestUniqueId, String sessionId,String authorizeKey) {
		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject jsonObject = new JSONObject();

		try {

			commanRequestEntity.setEncryptionKey(encryptionKey);
			commanRequestEntity.setTerminalNumber(terminalNumber);
			commanRequestEntity.setMethodName(methodName);
			commanRequestEntity.setRequestUniqueId(requestUniqueId);
			commanRequestEntity.setSessionId(sessionId);
			
			JSONObject conditionString=new JSONObject();
			// The condition is its own JSON object and is stored as a string value, so it travels
			// escaped inside the outer body.
			conditionString.put("AuthorizeKey", authorizeKey);

			jsonObject.put("MethodName", commanRequestEntity.getMethodName());
			jsonObject.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
			jsonObject.put("SessionID", commanRequestEntity.getSessionId());
			// Fixed report code sent with every request from this screen.
			jsonObject.put("ReportCode", "24");
			jsonObject.put("Condition", conditionString.toString());

			commanRequestEntity.setJsonObject(jsonObject);

		} catch (JSONException e) {
			// On a JSONException, a new empty entity is returned and the values set above are
			// discarded.
			commanRequestEntity = new CommanRequestEntity();

			Log.e("EXCEPTION", e.toString(), e);
		}
		return commanRequestEntity;
	}

}
