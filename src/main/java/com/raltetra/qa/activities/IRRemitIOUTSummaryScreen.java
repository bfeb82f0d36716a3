/*
 * Shows the outcome of an international remittance cash-out and can print a receipt for it.
 * onCreate binds the views, then getIntentExtra reads the product, two status objects, the
 * dynamic-field JSON and the customer details from the launching Intent. It fills the fixed fields
 * and builds two sets of key/value rows: one from the remit-in JSON and one from the product's
 * field definitions matched against the out JSON. Pressing print requests a report from the
 * server. On success, printMsg assembles the receipt from the first report detail plus the out
 * rows' text and hands it to GetBTPairedDevices. A session reply stores the new session ID and
 * repeats the request.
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

import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.entities.IntlRemittanceStatus;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.PrintReportResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.entities.TopUpStatus;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.UtilityManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields: intent data is read once in onCreate, while the receipt fields
 * stay null until a print report succeeds.
 */
public class IRRemitIOUTSummaryScreen extends MainActivity implements View.OnClickListener {

	/**
	 * Parsed from the "productJson" extra. Its field info decides which out rows appear, and its
	 * remit name is shown in the service label.
	 */
	private IRProduct currentProdutForRemmitOut;
	private TextView tvCashOutAmountForRemmitOut;
	/**
	 * Amount extra, shown after the out currency, e.g. currency "C" and amount "50" display "C
	 * 50".
	 */
	private String cashOutAmt;
	/**
	 * Status from the "TopupStatus" extra. It supplies the authorize key for the report request
	 * and the optional confirmation code and product info for the receipt.
	 */
	TopUpStatus statusForRemmitOut;
	private TextView txtSuccessfulTransactionDescForRemmitOut, tvCustMobForRemmitOut, tvCustEmailForRemmitOut,
			tvResCodeForRemmitOut, tvResDescForRemmitOut, tvProForRemmitOut,
			tvServiceForRemmitOut, tvlblCustMobForRemmitOut, tvlblCustEmailForRemmitOut, tvOutExchangeRate,tvExchangeAmt,tvInAmt;
	private String remitNameForRemmitOut;
	private LinearLayout llCustMobForRemmitOutLayout, llCustEmailForRemmitOut, llDynamicForRemmitOut,llRemitInDynamicForRemmitOut;
	private LinearLayout pinDetailsLinear;
	private Button btnPrintForRemmitOut;
	/**
	 * Both start as "" but are overwritten from extras; getStringExtra gives null when an extra is
	 * absent.
	 */
	private String responseCodeForRemmitOut = "", responseDescriptionForRemmitOut = "";
	private String productNameForRemmitOut, serviceNameForRemmitOut, custEmailForRemmitOut, custMobForRemmitOut,
			lblCustEmailForRemmitOut, lblCustMobForRemmitOut;
	private String moduleNameForRemmitOut;
	ProgressDialog pd = null;
	Handler handlerForRemmitOut = new Handler();
	/**
	 * Taken from the application and used to look up the module name shown in the service label.
	 */
	DatabaseManager dhForRemmitOut = MyApplication.getDatabaseManagerInstance();
	AppPreferences preferenceForRemmitOut;
	MyApplication appContext;

	private ResponseListener responseListenerForPrintReportForRemmitOut;
	/**
	 * Built as "<remit name> <transaction label>" and used both as the action bar title and as the
	 * receipt heading.
	 */
	private String txtheaderForRemmitOut = "";
	/**
	 * Receipt values are set only in onSuccsessPrintReport from the first report detail, so
	 * printMsg must not run before a successful report.
	 */
	String reqTimeForRemmitOut = null, reqIDForRemmitOut = null, shopnameForRemmitOut = null,
			resellerNameForRemmitOut = null, serviceForRemmitOut = null, moduleForRemmitOut = null,
			productForRemmitOut = null, transtatusForRemmitOut = null, amtForRemmitOut = null,
			convenienceFeeForRemmitOut = null, taxForRemmitOut = null,dynamicForRemmitOut = null;
	/**
	 * Sum of amount, fee and tax from the report, e.g. 10.00 + 0.50 + 0 = 10.50.
	 */
	double mTotalAmountForRemmitOut;
	UserInfoEntity userInfoForRemmitOut;
	/**
	 * Text of the remit-in rows, one "key : value\n" line per row, rebuilt in
	 * addInDataViewDynamically.
	 */
	String dynamicMessageForInDataForRemmitOut = null;
	
	String netAmtForRemmitOut = null;
	
	/**
	 * Text of the out rows, reset to "" at the start of addViewDynamicallyNested and pasted into
	 * the receipt by printMsg.
	 */
	String dynamicMessageForRemmitOut = null;
	JSONObject dynamicObjForRemmitOut ;
	/**
	 * Field definitions from ProductManager for the product's field info; their order is the order
	 * of the out rows.
	 */
	List<Object> dynamicValuesForBillPayDataForRemmitOut;
	/**
	 * Status from the "OutDetailStaus" extra. It supplies the currency, amounts, exchange rate and
	 * the remit-in JSON.
	 */
	IntlRemittanceStatus outDetailStausForRemmitOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_out_summary_layout);
		// All views are bound before getIntentExtra runs, because it writes into them and adds
		// rows to the two dynamic layouts.
		txtSuccessfulTransactionDescForRemmitOut = (TextView) findViewById(R.id.txtsuccessfulTrans);
		tvCashOutAmountForRemmitOut = (TextView) findViewById(R.id.txtAmt);
		tvCustMobForRemmitOut = (TextView) findViewById(R.id.txtcustMob);
		tvCustEmailForRemmitOut = (TextView) findViewById(R.id.txtcustEmail);
		tvResCodeForRemmitOut = (TextView) findViewById(R.id.txtresCode);
		tvResDescForRemmitOut = (TextView) findViewById(R.id.txtresDesc);
		tvProForRemmitOut = (TextView) findViewById(R.id.txtPro);
		tvServiceForRemmitOut = (TextView) findViewById(R.id.txtService);
		tvlblCustEmailForRemmitOut = (TextView) findViewById(R.id.lblcustEmail);
		tvlblCustMobForRemmitOut = (TextView) findViewById(R.id.lblcustMob);
		tvExchangeAmt=(TextView)findViewById(R.id.txtExchangeAmt);
		tvInAmt=(TextView)findViewById(R.id.txtInAmt);
		tvOutExchangeRate=(TextView)findViewById(R.id.txtoutExchangeRate);
		pinDetailsLinear = (LinearLayout) findViewById(R.id.pinDetailsLinear);
		llCustMobForRemmitOutLayout = (LinearLayout) findViewById(R.id.ll_custMob);
		llCustEmailForRemmitOut = (LinearLayout) findViewById(R.id.ll_custEmail);
		llDynamicForRemmitOut = (LinearLayout) findViewById(R.id.ll_dynamic);
		llRemitInDynamicForRemmitOut = (LinearLayout) findViewById(R.id.ll_RemitIn_dynamic);
		btnPrintForRemmitOut = (Button) findViewById(R.id.btnPrint);
		btnPrintForRemmitOut.setOnClickListener(this);
		appContext = (MyApplication) getApplicationContext();
		preferenceForRemmitOut = new AppPreferences(IRRemitIOUTSummaryScreen.this);
		// Must run before the header is built, since the remit name comes from the intent.
		getIntentExtra();
		// When the stored print flag is false, the print button is hidden, so onClick never starts
		// a report.
		if (!preferenceForRemmitOut.getPrintFlag()) {
			btnPrintForRemmitOut.setVisibility(View.GONE);
		}
		txtheaderForRemmitOut = remitNameForRemmitOut + " " + getResources().getString(R.string.lbl_transaction);
		UtilityManager.setActionbarForProduct(txtheaderForRemmitOut, null, getSupportActionBar(),
				IRRemitIOUTSummaryScreen.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen to MainActivity's tracker under the remittance category strings.
		super.userTracker(getString(R.string.ga_remittance), getString(R.string.ga_ir_remout_in_summary_screen),
				getString(R.string.ga_ir_remout_in_summary_screen), null);
	}

	@Override
	public void onClick(View v) {
		// Only the print button is handled; other views routed here do nothing.
		if (v == btnPrintForRemmitOut) {
			getPrintReport();
		}
	}

	/**
	 * Builds the receipt as plain text, with a blank line between entries. Most values come from
	 * the report response. The service line is read back from the on-screen TextView, and the out
	 * rows come from dynamicMessageForRemmitOut.
	 */
	private void printMsg() {
		String data = "--------------------------------\n          " + txtheaderForRemmitOut + "\n";
		data += "--------------------------------\n";
		data += (getResources().getString(R.string.lbl_req_time) + " : " + reqTimeForRemmitOut + "\n\n");
		data += (getResources().getString(R.string.lbl_requestid) + " : " + reqIDForRemmitOut + "\n\n");
		data += (getResources().getString(R.string.lbl_shop_name) + " : " + shopnameForRemmitOut + "\n\n");
		data += (getResources().getString(R.string.lbl_reseller_name) + " : " + resellerNameForRemmitOut + "\n\n");
		data += (getResources().getString(R.string.lbl_service) + " : " + tvServiceForRemmitOut.getText().toString()+ "\n\n");
		data += (getResources().getString(R.string.lbl_products) + " : " + productForRemmitOut + "\n\n");
		
		// Each dynamic row already ends in "\n", so the extra "\n\n" leaves a gap before the
		// amount line.
		data += dynamicMessageForRemmitOut+"\n\n";
		 
		data += (getResources().getString(R.string.lbl_amt) + " : USD " + amtForRemmitOut + "\n\n");
		// The fee line appears only when the fee parses to more than zero; the tax line below
		// follows the same rule.
		if (Double.parseDouble(convenienceFeeForRemmitOut) > 0) {
			data += (getResources().getString(R.string.lbl_ConvenientFee) + " : USD " + convenienceFeeForRemmitOut + "\n\n");
		}
		if (Double.parseDouble(taxForRemmitOut) > 0) {
			data += (getResources().getString(R.string.lbl_tax) + " : USD " + taxForRemmitOut + "\n\n");
		}
		// The total line appears only when a fee or tax is present. Example: amount 10.00, fee
		// 0.50, tax 0 prints the fee line and "USD 10.50", with no tax line. The total is rounded
		// to two decimals when printed.
		if (Double.parseDouble(convenienceFeeForRemmitOut) > 0 || Double.parseDouble(taxForRemmitOut) > 0) {
			data += (getResources().getString(R.string.lbl_total_amt) + " : USD " + UtilityManager.roundTwoDecimals(mTotalAmountForRemmitOut) + "\n\n");
		}
		// Customer mobile and email lines are added only when the value is not blank and not the
		// literal text "null", matching the rule used on screen.
		if (!"null".equals(custMobForRemmitOut.toString()) && custMobForRemmitOut.trim().length() > 0) {
			data += lblCustMobForRemmitOut + " : " + custMobForRemmitOut + "\n\n";
		}
		if (!"null".equals(custEmailForRemmitOut.toString()) && custEmailForRemmitOut.trim().length() > 0) {
			data += lblCustEmailForRemmitOut + " : " + custEmailForRemmitOut + "\n\n";
		}
		data += (getResources().getString(R.string.lbl_trans_status) + " : " + transtatusForRemmitOut + "\n\n");
		// Confirmation code and product info go after the status line.
		data = manageConfirmationCodeAndproductInfoForPrint(data);
		Log.d("DEBUG", "%%%%%%%% \n" + data);

		// The finished text travels as the "message" extra to GetBTPairedDevices.
		startActivity(new Intent(IRRemitIOUTSummaryScreen.this, GetBTPairedDevices.class).putExtra("message", data));

	}

	/**
	 * Appends the confirmation code line and the product info line from the TopUpStatus. Each is
	 * added only when its text is non-empty and not "null". Returns the extended string, so the
	 * caller must reassign it.
	 */
	private String manageConfirmationCodeAndproductInfoForPrint(String data) {

		if (statusForRemmitOut.getConfirmationCode().toString().length() > 0
				&& !"null".equals(statusForRemmitOut.getConfirmationCode().toString())) {
			data += (getResources().getString(R.string.lbl_confirmation_code) + " : " + statusForRemmitOut.getConfirmationCode() + "\n\n");
		}

		if (statusForRemmitOut.getProductInfo().toString().length() > 0
				&& !"null".equals(statusForRemmitOut.getProductInfo().toString())) {
			data += (getResources().getString(R.string.lbl_info) + " : " + statusForRemmitOut.getProductInfo()+ "\n\n");
		}
		return data;

	}

	/**
	 * Reads every extra, then fills the screen. It depends on the views bound in onCreate.
	 */
	private void getIntentExtra() {
		currentProdutForRemmitOut = UtilityManager.getIRProducts(getIntent().getStringExtra("productJson"));
		statusForRemmitOut = (TopUpStatus) getIntent().getSerializableExtra("TopupStatus");
		outDetailStausForRemmitOut = (IntlRemittanceStatus) getIntent().getSerializableExtra("OutDetailStaus");
		dynamicForRemmitOut = getIntent().getStringExtra("DynamicObject");
		remitNameForRemmitOut = getIntent().getStringExtra("RemitName");
		cashOutAmt = getIntent().getStringExtra("Amount");
		productNameForRemmitOut = getIntent().getStringExtra("ProductName");
		serviceNameForRemmitOut = getIntent().getStringExtra("ServiceName");
		custMobForRemmitOut = getIntent().getStringExtra("custMobile");
		custEmailForRemmitOut = getIntent().getStringExtra("custEmail");
		lblCustEmailForRemmitOut = getIntent().getStringExtra("lblCustEmail");
		lblCustMobForRemmitOut = getIntent().getStringExtra("lblCustMob");
		responseCodeForRemmitOut = getIntent().getStringExtra("ResponseCode");
		responseDescriptionForRemmitOut = getIntent().getStringExtra("ResponseDescription");
		// Remit-in rows are added first, then out rows. The out pass also fills
		// dynamicMessageForRemmitOut, which printing needs later.
		addInDataViewDynamically();
		addOUTDataViewDynamically();
		txtSuccessfulTransactionDescForRemmitOut.setText(getResources().getString(R.string.lbl_transaction_done_successfully));
		// When the mobile is blank or "null", the whole mobile row layout is hidden rather than
		// left empty; email follows below.
		if (!"null".equals(custMobForRemmitOut.toString()) && custMobForRemmitOut.trim().length() > 0) {
			tvlblCustMobForRemmitOut.setText(lblCustMobForRemmitOut);
			tvCustMobForRemmitOut.setText(custMobForRemmitOut);
		} else {
			llCustMobForRemmitOutLayout.setVisibility(View.GONE);
		}
		if (!"null".equals(custEmailForRemmitOut.toString()) && custEmailForRemmitOut.trim().length() > 0) {
			tvlblCustEmailForRemmitOut.setText(lblCustEmailForRemmitOut);
			tvCustEmailForRemmitOut.setText(custEmailForRemmitOut);
		} else {
			llCustEmailForRemmitOut.setVisibility(View.GONE);
		}
		// Module name is looked up by the fixed id "16".
		moduleNameForRemmitOut = dhForRemmitOut.getTransMenuModuleName("16");
		tvProForRemmitOut.setText(productNameForRemmitOut);
		// Produces e.g. "S - R\n ( M )" from service name S, product remit name R and module name
		// M.
		tvServiceForRemmitOut.setText(serviceNameForRemmitOut + " - " + currentProdutForRemmitOut.getRemitName() + "\n"
						+ " ( " + moduleNameForRemmitOut + " )"
);
		tvResCodeForRemmitOut.setText(responseCodeForRemmitOut);
		tvResDescForRemmitOut.setText(responseDescriptionForRemmitOut);
		// Out amount, exchange amount and rate are prefixed with the out currency; the in amount
		// is shown as given.
		tvCashOutAmountForRemmitOut.setText(outDetailStausForRemmitOut.getCurrency()+" "+cashOutAmt);
		tvExchangeAmt.setText(outDetailStausForRemmitOut.getCurrency()+" "+outDetailStausForRemmitOut.getExchangeAmount());
		tvInAmt.setText(outDetailStausForRemmitOut.getInAmount());
		tvOutExchangeRate.setText(outDetailStausForRemmitOut.getCurrency()+" "+outDetailStausForRemmitOut.getOutExchangeRate());
	}
	/**
	 * Loads the product's field definitions and parses the "DynamicObject" extra into the JSON
	 * that holds their values. Parse failures are only logged.
	 */
	private void addOUTDataViewDynamically() {
		dynamicValuesForBillPayDataForRemmitOut = ProductManager.getInstance().getDynamicFieldInfoForIR(currentProdutForRemmitOut.getFieldInfo()).getObjects();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(dynamicForRemmitOut);
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
			try {
				jsonObject=new JSONObject("");
			} catch (JSONException e1) {
				Log.e("EXCEPTION", e1.toString(), e1);
				jsonObject = null;
			}
		}
		// Any exception while building rows is logged, and row building stops there; rows already
		// added stay on screen.
		try {
			addViewDynamicallyNested(jsonObject);
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	/**
	 * For each field definition, inflates a key/value row, fills it when the JSON has that field
	 * name, and appends "key : value\n" to dynamicMessageForRemmitOut. A row is added for every
	 * definition, even when its field is missing, so the receipt gets a line with whatever the
	 * row's views already hold.
	 */
	private void addViewDynamicallyNested(JSONObject jsonObject) throws JSONException {
		LayoutInflater layoutInflater = LayoutInflater.from(IRRemitIOUTSummaryScreen.this);
		LinearLayout childRow = null;
		dynamicMessageForRemmitOut = "";
		for (int i = 0; i <dynamicValuesForBillPayDataForRemmitOut.size(); i++) {
			childRow = (LinearLayout) layoutInflater.inflate(R.layout.linearlayout_child_row, null);
			TextView tvKey = (TextView) childRow.findViewById(R.id.childKey);
			TextView tvValue = (TextView) childRow.findViewById(R.id.childValue);

			Object obj = dynamicValuesForBillPayDataForRemmitOut.get(i);
			// String, number, decimal and date fields all show the raw JSON string under the field
			// name.
			if (obj instanceof StringEntity) {
					StringEntity stringEntity = (StringEntity) obj;
					if (jsonObject.has(stringEntity.getFieldName())) {
						tvKey.setText(stringEntity.getFieldName());
						tvValue.setText(jsonObject.getString(stringEntity.getFieldName()));
					}
			}
			if (obj instanceof NumberEntity) {
				NumberEntity numberEntity = (NumberEntity) obj;
				if (jsonObject.has(numberEntity.getFieldName())) {
					tvKey.setText(numberEntity.getFieldName());
					tvValue.setText(jsonObject.getString(numberEntity.getFieldName()));
				}
			}
			if (obj instanceof DecimalEntity) {
				DecimalEntity decimalEntity = (DecimalEntity) obj;
				if (jsonObject.has(decimalEntity.getFieldName())) {
					tvKey.setText(decimalEntity.getFieldName());
					tvValue.setText(jsonObject.getString(decimalEntity.getFieldName()));
				}
			}
			if (obj instanceof DateEntity) {
				DateEntity dateEntity = (DateEntity) obj;
				if (jsonObject.has(dateEntity.getFieldName())) {
					tvKey.setText(dateEntity.getFieldName());
					tvValue.setText(jsonObject.getString(dateEntity.getFieldName()));
				}
			}
			// Date-time and drop-down definitions are handled in the first helper, multi-select in
			// the second. Both write into the same row views.
			addViewDynamicallyNestedFirst(obj, jsonObject, tvKey, tvValue);
			addViewDynamicallyNestedSecond(obj, jsonObject, tvKey, tvValue);
			
			
			// E.g. a field "Name" with value "A" appends "Name : A\n".
			dynamicMessageForRemmitOut += (tvKey.getText() + " : " + tvValue.getText()+"\n");		
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llDynamicForRemmitOut.addView(childRow, params);
		}

	}

	/**
	 * The stored field value is a JSON array string of selected keys. Each map key found in that
	 * array adds its display value and a comma, in map key order.
	 */
	private void addViewDynamicallyNestedSecond(Object obj, JSONObject jsonObject, TextView tvKey, TextView tvValue) throws JSONException {
		// For Multi Dropdown
		if (obj instanceof MultiSelectEntity) {
			MultiSelectEntity dropDownEntity = (MultiSelectEntity) obj;
			if (jsonObject.has(dropDownEntity.getFieldName())) {
					
					JSONArray jsonArray1=new JSONArray(jsonObject.getString(dropDownEntity.getFieldName()));
					Map<String, String> map = dropDownEntity.getValues();
					final int sz = map.size();
					StringBuilder sb = new StringBuilder();
					int j, i;
					boolean b;
					// Keys and values are taken from the same map, so index i in both arrays
					// refers to one entry. E.g. map {a=Apple, b=Berry} with value ["b","a"] gives
					// "Apple,Berry,", trailing comma included.
					final String [] keyArray = map.keySet().toArray(new String[sz]);
					final String [] valueArray = map.values().toArray(new String[sz]);
						
					for ( i=0; i< keyArray.length;i++){
					for (j=0;j<jsonArray1.length();j++) {
						b=keyArray[i].equals(jsonArray1.getString(j));
						if(b){
							sb.append(valueArray[i]+",");
							
						}
					}
					}
					// Only when at least one key matched are the row texts set; otherwise the row
					// keeps its earlier contents.
					if(sb.toString().length()>0){
						tvKey.setText(dropDownEntity.getFieldName());
						tvValue.setText(sb.toString());
					}
				
			}
		}

	}

	/**
	 * A date-time field shows the raw JSON string. A drop-down field shows the mapped display
	 * value, but only when the stored key exists in its map. E.g. values {"1"="Cash"} with stored
	 * "1" shows "Cash"; an unknown key leaves the row untouched.
	 */
	private void addViewDynamicallyNestedFirst(Object obj, JSONObject jsonObject, TextView tvKey, TextView tvValue) throws JSONException {

		if (obj instanceof DateTimeEntity) {
			DateTimeEntity dateTimeEntity = (DateTimeEntity) obj;
			if (jsonObject.has(dateTimeEntity.getFieldName())) {
				tvKey.setText(dateTimeEntity.getFieldName());
				tvValue.setText(jsonObject.getString(dateTimeEntity.getFieldName()));
			}
		}
		if (obj instanceof DropDownEntity) {
			DropDownEntity dropDownEntity = (DropDownEntity) obj;
			if (jsonObject.has(dropDownEntity.getFieldName())) {
				if(dropDownEntity.getValues().containsKey(jsonObject.getString(dropDownEntity.getFieldName()))){
					tvKey.setText(dropDownEntity.getFieldName());
					tvValue.setText(dropDownEntity.getValues().get(jsonObject.getString(dropDownEntity.getFieldName())));
				}
			}
		}
	}
	
	
	/**
	 * Builds one row per top-level key of the remit-in JSON string from the out status, with each
	 * value flattened to text by jsonObjectAndArrayManagement. A null or empty string adds no
	 * rows. A JSON error is logged and keeps the rows added so far.
	 */
	private void addInDataViewDynamically() {
		try{
			LayoutInflater layoutInflater = LayoutInflater.from(IRRemitIOUTSummaryScreen.this);
			dynamicMessageForInDataForRemmitOut="";
		String strRemitData=outDetailStausForRemmitOut.getStrRemitData();
		if (strRemitData!=null && strRemitData.length()>0){
			JSONObject jsonObj = new JSONObject(outDetailStausForRemmitOut.getStrRemitData());
			JSONArray jsonArray=jsonObj.names();
			// names() gives null for an object with no keys, so an empty object adds nothing.
			if (jsonArray == null) {
				return;
			}
			for (int i = 0; i < jsonArray.length(); i++){
				LinearLayout childRow = (LinearLayout) layoutInflater.inflate(R.layout.linearlayout_child_row,null);
				TextView tvKey = (TextView) childRow.findViewById(R.id.childKey);
				TextView tvValue = (TextView) childRow.findViewById(R.id.childValue);
				tvKey.setText(jsonArray.getString(i));
				Object tempDataObj=jsonObj.opt(jsonArray.getString(i));
				StringBuilder stringBuilder=new StringBuilder();
				jsonObjectAndArrayManagement(tempDataObj,stringBuilder);
				tvValue.setText(stringBuilder);
				
				dynamicMessageForInDataForRemmitOut += (tvKey.getText() + " : " + tvValue.getText()+"\n");		
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llRemitInDynamicForRemmitOut.addView(childRow, params);
			}
		}
		}catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
		
	}

	/**
	 * Flattens a value to text. For an object, its values are joined by commas in names() order,
	 * e.g. {"a":1,"b":2} gives "1,2". For an array, each element is written, e.g. ["x","y"] gives
	 * "x,y", and object elements are written as their values. Anything else is written with
	 * toString. Only one level is unpacked; deeper objects appear as their JSON text.
	 */
	private void jsonObjectAndArrayManagement(Object tempDataObj, StringBuilder stringBuilder) throws JSONException {
		StringBuilder stringBuilder2;
		// Same builder as the argument, so every append reaches the caller.
		stringBuilder2 = stringBuilder;
		if(tempDataObj instanceof JSONObject){
			JSONObject tempJsonObject=new JSONObject(tempDataObj.toString());
			JSONArray tempJsonArray=tempJsonObject.names();
			for (int i = 0; i < tempJsonArray.length(); i++) {
				stringBuilder2.append(tempJsonObject.getString(tempJsonArray.getString(i)));
				if(i!=tempJsonArray.length()-1){
					stringBuilder2.append(",");
				}
			}
			
		}else if(tempDataObj instanceof JSONArray){
			JSONArray jsonArray=new JSONArray(tempDataObj.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				Object tempObject = jsonArray.opt(i);
				if(tempObject instanceof JSONObject){
					JSONObject tempJsonObject=new JSONObject(tempObject.toString());
					JSONArray tempJsonArray=tempJsonObject.names();
					for (int j=0;j<tempJsonArray.length();j++){
						stringBuilder2.append(tempJsonObject.getString(tempJsonArray.getString(j)));
						if(j!=tempJsonArray.length()-1){
							stringBuilder2.append(",");
						}
					}	
				}else{
							stringBuilder2.append(tempObject.toString());
							if(i!=jsonArray.length()-1){
								stringBuilder2.append(",");
							}
						}
				
			}
		}else{
			stringBuilder2.append(tempDataObj.toString());
		}
	}

	/**
	 * Starts the report request. The listener dismisses the progress dialog, then routes the reply
	 * through onPrintReportResponse. Failures while building or sending are logged, and the dialog
	 * is dismissed.
	 */
	private void getPrintReport() {
		try {
			Log.d("DEBUG", "$$$$ Print Report .....");
			responseListenerForPrintReportForRemmitOut = new ResponseListener() {

				@Override
				public void onResponse(Object responseObject) {
					MyApplication.dismissProgressDialog();
					onPrintReportResponse(responseObject, responseListenerForPrintReportForRemmitOut);
				}
			};
			// The current time in milliseconds becomes the request's unique ID, so a repeated
			// request after a session refresh carries a new ID.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			// Session ID is read from preferences at call time, so a retry after a session refresh
			// sends the updated one.
			CommanRequestEntity commanRequestEntity = getPrintReportCommanRequestEntity(preferenceForRemmitOut.getEncryptionKey(),
					preferenceForRemmitOut.getTerminalNumber(), "DstGetReport", calendar.getTimeInMillis(),
					preferenceForRemmitOut.getSessionId(), statusForRemmitOut.getAuthorizeKey());
			ResellerManager.getInstance().getPrintReport(IRRemitIOUTSummaryScreen.this, "https://res.remit-service.example/distributormobilerest/distributormobilerest", responseListenerForPrintReportForRemmitOut,
							commanRequestEntity);

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/**
	 * Dispatches on the reply type; replies of any other type are ignored.
	 */
	private void onPrintReportResponse(Object responseObject, ResponseListener responseListenerForPrintReportForRemmitOut) {
		try {
			if (responseObject instanceof PrintReportResponseEntity) {
				onPrintReportResponseEntityResponse(responseObject,responseListenerForPrintReportForRemmitOut);
			} else if (responseObject instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForPrintReport(responseObject);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/**
	 * An empty code shows the no-internet message. "000" stores the new session ID and calls
	 * getPrintReport again. Any other code shows the server's description.
	 */
	private void onSessionResponseEntityResponseForPrintReport(Object responseObject) {
		try {
			SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
			if ("".equals(sessionResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), IRRemitIOUTSummaryScreen.this);
			} else if (sessionResponseEntity.getResponseCode().equals("000")) {
				preferenceForRemmitOut.setSessionId(sessionResponseEntity.getSessionId());
				getPrintReport();
			} else {
				MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), IRRemitIOUTSummaryScreen.this);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/**
	 * An empty code shows the no-internet message, and "000" builds the receipt. "544" or "625"
	 * open a SessionDialog with the same listener, so its result comes back through
	 * onPrintReportResponse. Other codes show the server's description.
	 */
	private void onPrintReportResponseEntityResponse(Object responseObject, ResponseListener responseListener) {
		try {
			PrintReportResponseEntity printReportResponseEntity = (PrintReportResponseEntity) responseObject;
			if ("".equals(printReportResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn),
						IRRemitIOUTSummaryScreen.this);
			} else if (printReportResponseEntity.getResponseCode().equals("000")) {
				onSuccsessPrintReport(printReportResponseEntity);
			} else if (printReportResponseEntity.getResponseCode().equals("544")
					|| printReportResponseEntity.getResponseCode().equals("625")) {
				MyApplication.dismissProgressDialog();
				new SessionDialog(IRRemitIOUTSummaryScreen.this, responseListener).show();
			} else {
				MyApplication.showMsg(printReportResponseEntity.getResponseDescription(),
						IRRemitIOUTSummaryScreen.this);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/**
	 * Only the first report detail is read. An empty detail list throws at get(0), and the
	 * caller's catch logs it.
	 */
	private void onSuccsessPrintReport(PrintReportResponseEntity printReportResponseEntity) {
		reqTimeForRemmitOut = printReportResponseEntity.getDstGetReportDetails().get(0).getRequestTime();
		reqIDForRemmitOut = printReportResponseEntity.getDstGetReportDetails().get(0).getTrRequestID();
		shopnameForRemmitOut = printReportResponseEntity.getDstGetReportDetails().get(0).getResellerName();
		// The reseller name is first name plus space plus last name; the shop name comes from the
		// detail's reseller name.
		resellerNameForRemmitOut = printReportResponseEntity.getDstGetReportDetails().get(0).getfName() + " "
				+ printReportResponseEntity.getDstGetReportDetails().get(0).getlName();
		serviceForRemmitOut = printReportResponseEntity.getDstGetReportDetails().get(0).getSystemServiceName();
		moduleForRemmitOut = printReportResponseEntity.getDstGetReportDetails().get(0).getSystemModuleName();
		productForRemmitOut = printReportResponseEntity.getDstGetReportDetails().get(0).getProductDescription();
		amtForRemmitOut = printReportResponseEntity.getDstGetReportDetails().get(0).getFaceAmount();
		convenienceFeeForRemmitOut = printReportResponseEntity.getDstGetReportDetails().get(0).getSurcharge();
		taxForRemmitOut = printReportResponseEntity.getDstGetReportDetails().get(0).getTax();
		// All three strings must parse as numbers, e.g. "10.00", "0.50" and "0" give 10.5; a parse
		// failure is caught by the caller.
		mTotalAmountForRemmitOut = Double.parseDouble(amtForRemmitOut) + Double.parseDouble(convenienceFeeForRemmitOut) + Double.parseDouble(taxForRemmitOut);
		transtatusForRemmitOut = printReportResponseEntity.getDstGetReportDetails().get(0).getStatus();
		Log.d("DEBUG", "============Status" + transtatusForRemmitOut);
		printMsg();
	}

	/**
	 * Fills a request entity with the key, terminal, method name, unique ID and session ID. It
	 * also builds the JSON body: method name, request ID, session ID, the fixed ReportCode "24"
	 * and a Condition holding the authorize key. A JSONException returns a blank entity instead.
	 */
	public static CommanRequestEntity getPrintReportCommanRequestEntity(String encryptionKey, String terminalNumber, String methodDstGetReport,
			long requestUniqueId, String sessionId, String autherizeKey) {

		CommanRequestEntity entity = new CommanRequestEntity();
		JSONObject obj = new JSONObject();
		JSONObject condition = null;
		try {
			entity.setEncryptionKey(encryptionKey);
			entity.setTerminalNumber(terminalNumber);
			entity.setMethodName(methodDstGetReport);
			entity.setRequestUniqueId(requestUniqueId);
			entity.setSessionId(sessionId);

			condition = new JSONObject();
			condition.put("AuthorizeKey", autherizeKey);

			obj.put("MethodName", entity.getMethodName());
			obj.put("RequestUniqueID", entity.getRequestUniqueId());
			obj.put("SessionID", entity.getSessionId());
			obj.put("ReportCode", "24");
			// Condition is stored as a serialized string, e.g. "{\"AuthorizeKey\":\"K\"}", not as
			// a nested object.
			obj.put("Condition", condition.toString());
			entity.setJsonObject(obj);
		} catch (JSONException e) {
			entity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
		}
		return entity;

	}

	@Override
	public void onBackPressed() {

		// Only closes this screen; no other activity is started.
		this.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home button behaves like back, and the item is still passed to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
