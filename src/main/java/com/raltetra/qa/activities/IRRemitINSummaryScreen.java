/*
 * Displays the summary of a finished remittance transaction built from intent extras, and on
 * request fetches a server report to compose receipt text. onCreate binds the views, then
 * getIntentExtra reads every extra, fills or hides each row, and builds one row per
 * product-defined dynamic field, also collecting those rows into dynamicMessage. Pressing print
 * sends a report request whose listener routes the reply by type. A report with code "000" fills
 * the report fields and printMsg builds the text and starts GetBTPairedDevices with it, while a
 * session reply can store a new session id and repeat the request. The receipt reuses values set
 * during display, so it depends on getIntentExtra having run first.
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
 * Extends MainActivity, whose userTracker is called from onResume, and is its own click listener
 * for the print button.
 */
public class IRRemitINSummaryScreen extends MainActivity  implements View.OnClickListener{

	Handler handlerForIRINSummary =new Handler();
	/**
	 * Report values are taken from the first report detail in onSuccsessPrintReport and read by
	 * printMsg, so they stay null until a report arrives; dynamicMessage is reset by
	 * addViewDynamically and filled by addViewDynamicallyNested.
	 */
	String shopnameForIRINSummary,resellerNameForIRINSummary,serviceForIRINSummary,moduleForIRINSummary,reqIDForIRINSummary,reqTimeForIRINSummary,
	productForIRINSummary,amtForIRINSummary,convenienceFeeForIRINSummary,taxForIRINSummary,transtatusForIRINSummary ,totalAmtForIRINSummary,dynamicMessage;
	private TextView txtSuccessfulTransactionDescForIRINSummary,tvResCodeForIRINSummary,tvResDescForIRINSummary,
	tvProForIRINSummary,tvServiceForIRINSummary,amountForIRINSummary,surchargeValueForIRINSummary,
	confirmationCodeForIRINSummary, proInfoForIRINSummary,tvCustMobForIRINSummary,tvCustEmailForIRINSummary,totalAmountForIRINSummary,
	tvlblCustMobForIRINSummary,tvlblCustEmailForIRINSummary;
	private LinearLayout llConfiramtionCodeForIRINSummary,llProInfoForIRINSummary,llConvienceFeeForIRINSummary,llCustMobForIRINSummary,llCustEmailForIRINSummary,llDynamicForIRINSummary;
	private Button btnPrintForIRINSummary;
	private IRProduct currentProdutForIRINSummary;
	private String moduleNameForIRINSummary,serviceNameForIRINSummary,remmitInAmt,
	lblCustMobForIRINSummary
	,lblCustEmailForIRINSummary;

	private String responseDescriptionForIRINSummary = "",
			responseCodeForIRINSummary = "";
	/**
	 * Field definitions parsed from the product's field info; each entry becomes one row in the
	 * dynamic section and one line of dynamicMessage.
	 */
	List<Object> dynamicValuesForBillPayData;
	String dynamicForIRINSummary;
	JSONObject dynamicObjForIRINSummary;
	private String remitNameForIRINSummary;
	DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	private String productNameForIRINSummary,txtheader = "",custMobForIRINSummary,custEmailForIRINSummary;
	ProgressDialog pd = null;
	TopUpStatus statusForIRINSummary;
	AppPreferences preference;
	/**
	 * Kept in a field so the same listener instance can be handed to SessionDialog when the report
	 * reply asks for a new session.
	 */
	private ResponseListener responseListenerForPrintReportForIRINSummary;
	MyApplication appContext;
	private String mSurchargeTypeForIRINSummary;
	/**
	 * The surcharge comes from the CalculatedSurchargeValue extra; any value above 0 shows the
	 * convenience-fee row on screen and adds the fee and total lines to the receipt.
	 */
	double mSurchargeValueForIRINSummary,mTotalAmount;
	UserInfoEntity  userInfoForIRINSummary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billpay_summary_layout);
		txtSuccessfulTransactionDescForIRINSummary=(TextView)findViewById(R.id.txtsuccessfulTrans);
		confirmationCodeForIRINSummary =  (TextView) findViewById(R.id.txtConfirmationCode);
		proInfoForIRINSummary = (TextView) findViewById(R.id.txtInfo);
		amountForIRINSummary =  (TextView) findViewById(R.id.txtAmt);
		totalAmountForIRINSummary =  (TextView) findViewById(R.id.txtTotalAmt);
		surchargeValueForIRINSummary =  (TextView) findViewById(R.id.txtSurchargeValue);
		tvCustMobForIRINSummary = (TextView) findViewById(R.id.txtcustMob);
		tvCustEmailForIRINSummary = (TextView) findViewById(R.id.txtcustEmail);
		tvResCodeForIRINSummary =  (TextView) findViewById(R.id.txtresCode);
		tvResDescForIRINSummary =  (TextView) findViewById(R.id.txtresDesc);
		tvProForIRINSummary =  (TextView) findViewById(R.id.txtPro);
		tvServiceForIRINSummary =  (TextView) findViewById(R.id.txtService);
		tvlblCustEmailForIRINSummary =  (TextView) findViewById(R.id.lblcustEmail);
		tvlblCustMobForIRINSummary =  (TextView) findViewById(R.id.lblcustMob);
		llConfiramtionCodeForIRINSummary=  (LinearLayout) findViewById(R.id.ll_confirmationCode);
		llProInfoForIRINSummary= (LinearLayout) findViewById(R.id.ll_proInfo);
		llConvienceFeeForIRINSummary = (LinearLayout) findViewById(R.id.ll_convienceFee);


		llCustMobForIRINSummary = (LinearLayout) findViewById(R.id.ll_custMob);
		llCustEmailForIRINSummary= (LinearLayout) findViewById(R.id.ll_custEmail);
		llDynamicForIRINSummary=  (LinearLayout) findViewById(R.id.ll_dynamic);
		btnPrintForIRINSummary=  (Button) findViewById(R.id.btnPrint);

		btnPrintForIRINSummary.setOnClickListener(this);
		appContext = (MyApplication) getApplicationContext();
		preference = new AppPreferences(IRRemitINSummaryScreen.this);
		// getIntentExtra writes into the views found above, so it must run after them; it also
		// sets remitNameForIRINSummary, which the header built below needs.
		getIntentExtra();
		if(!preference.getPrintFlag()) {
			btnPrintForIRINSummary.setVisibility(View.GONE);
		}
		// Remit name plus the transaction label; printMsg also uses this as the first receipt line
		// between the dashed rules.
		txtheader = remitNameForIRINSummary + " " + getResources().getString(R.string.lbl_transaction);
		UtilityManager.setActionbarForProduct(txtheader,null, getSupportActionBar(),IRRemitINSummaryScreen.this);

	}
	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_remittance),
				getString(R.string.ga_ir_remit_in_summary_screen),
				getString(R.string.ga_ir_remit_in_summary_screen), null);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnPrintForIRINSummary)) {
			getPrintReport();
		}
	}


	/**
	 * Genereate Print Message
	 */
	private void printMsg() {

		// Builds the receipt as one string: a dashed rule around the header, then label : value
		// lines each followed by a blank line, in the fixed order request time, request id, shop,
		// reseller, service, product, dynamic fields, amount. The service text is read back from
		// the on-screen view, so it carries the service, remit name and module with its embedded
		// line break.
		String message = "--------------------------------\n          "+ txtheader +"\n";

		message = message + "--------------------------------\n";

		message = message + getResources().getString(R.string.lbl_req_time)   + " : "+ reqTimeForIRINSummary  +"\n\n";

		message = message + getResources().getString(R.string.lbl_requestid)  + " : "+ reqIDForIRINSummary   +"\n\n";

		message = message + getResources().getString(R.string.lbl_shop_name)  + " : "+ shopnameForIRINSummary  +"\n\n";

		message = message + getResources().getString(R.string.lbl_reseller_name)  + " : "+ resellerNameForIRINSummary  +"\n\n";

		message = message + getResources().getString(R.string.lbl_service)    + " : "+ tvServiceForIRINSummary.getText().toString()    +"\n\n";

		message = message + getResources().getString(R.string.lbl_products)   + " : "+ productForIRINSummary   +"\n\n";

		// dynamicMessage already ends each field with a newline, so this adds blank space after
		// the block; an empty field list leaves just the blank lines.
		message = message + dynamicMessage +"\n\n";

		// The amount comes from the report's face amount, while the total printed below is the one
		// computed from the intent amount and surcharge in getIntentExtra.
		message = message + getResources().getString(R.string.lbl_amt)        + " : "+ "USD "+amtForIRINSummary   +"\n\n";

		// The fee and the total appear only when the surcharge is above 0. The fee prints as a raw
		// double, so 2.5 becomes "USD 2.5".
		if(mSurchargeValueForIRINSummary > 0){
			message = message + getResources().getString(R.string.lbl_ConvenientFee) + " : "+ "USD "+ mSurchargeValueForIRINSummary  +"\n\n";
		}

		if(mSurchargeValueForIRINSummary > 0){
			message = message + getResources().getString(R.string.lbl_total_amt) + " : "+ "USD "+ totalAmtForIRINSummary  +"\n\n";
		}

		// A customer value counts as present only if it is neither the text "null" nor blank; its
		// label comes from the lblCustMob or lblCustEmail extra.
		if (!"null".equals(custMobForIRINSummary.toString())
				&& custMobForIRINSummary.trim().length() > 0) {
			message = message+ lblCustMobForIRINSummary + " : "+ custMobForIRINSummary +"\n\n";

		}

		if (!"null".equals(custEmailForIRINSummary.toString())
				&& custEmailForIRINSummary.trim().length() > 0) {
			message = message+ lblCustEmailForIRINSummary + " : "+ custEmailForIRINSummary + "\n\n";

		}

		message = message + getResources().getString(R.string.lbl_trans_status)+ " : "+ transtatusForIRINSummary +"\n\n";

		// Confirmation code and product info are appended last, under the same presence rule as on
		// screen.
		message = manageConfirmationCodeAndproductInfoForPrint(message);

		Log.d("DEBUG","%%%%%%%% \n"+ message);
		// The finished text travels as the "message" extra to GetBTPairedDevices; nothing here
		// waits for a result.
		Intent printIntent = new Intent(IRRemitINSummaryScreen.this,GetBTPairedDevices.class);
		printIntent.putExtra("message", message);
		startActivity(printIntent);
	}

	/**
	 * Receipt counterpart of manageConfirmationCodeAndproductInfo: each value is added only when
	 * its text is non-empty and not the literal "null", so a missing confirmation code just leaves
	 * its line out.
	 */
	private String manageConfirmationCodeAndproductInfoForPrint(String message) {
		if (statusForIRINSummary.getConfirmationCode().toString().length() > 0
				&& !"null".equals(statusForIRINSummary
						.getConfirmationCode().toString())) {
			message = message+ this.getResources().getString(R.string.lbl_confirmation_code)+" : "+ statusForIRINSummary.getConfirmationCode()+"\n\n";

		}
		if (statusForIRINSummary.getProductInfo().toString().length() > 0
				&& !"null".equals(statusForIRINSummary.getProductInfo()
						.toString())) {

			message = message+ this.getResources().getString(R.string.lbl_info)
					+" : "+statusForIRINSummary.getProductInfo()+"\n\n";

		}
		return message;
	}

	/***************************************Load UI Components***************************************************************/
	private void getIntentExtra() {
		// Reads every extra before touching the views. The product JSON becomes an IRProduct whose
		// field info drives the dynamic rows, and TopupStatus must hold a serialized TopUpStatus,
		// because its codes and authorize key are used later.
		currentProdutForIRINSummary = UtilityManager.getIRProducts(this.getIntent().getStringExtra("productJson"));
		this.statusForIRINSummary =(TopUpStatus) this.getIntent().getSerializableExtra("TopupStatus");
		this.dynamicForIRINSummary = this.getIntent().getStringExtra("DynamicObject");
		this.remitNameForIRINSummary = this.getIntent().getStringExtra("RemitName");
		this.mSurchargeTypeForIRINSummary = this.getIntent().getStringExtra("SurchrgeType");
		// Defaults to 0 when the extra is missing, which hides the fee row and leaves the total
		// equal to the amount.
		this.mSurchargeValueForIRINSummary = this.getIntent().getDoubleExtra("CalculatedSurchargeValue", 0);
		this.remmitInAmt = this.getIntent().getStringExtra("Amount");
		productNameForIRINSummary= this.getIntent().getStringExtra("ProductName");
		serviceNameForIRINSummary= this.getIntent().getStringExtra("ServiceName");
		custMobForIRINSummary= this.getIntent().getStringExtra("custMobile");
		custEmailForIRINSummary= this.getIntent().getStringExtra("custEmail");
		lblCustEmailForIRINSummary= this.getIntent().getStringExtra("lblCustEmail");
		lblCustMobForIRINSummary= this.getIntent().getStringExtra("lblCustMob");
		responseCodeForIRINSummary=this.getIntent().getStringExtra("ResponseCode");
		responseDescriptionForIRINSummary=this.getIntent().getStringExtra("ResponseDescription");
		/********show dynamic fields******************/
		addViewDynamically();
		txtSuccessfulTransactionDescForIRINSummary.setText(getResources().getString(R.string.lbl_transaction_done_successfully));
		// Rewrites the surcharge type into display text. "Percentage" with value 5.0 becomes "5.0
		// %", "Fix Amount" becomes the fixed-amount label, and any other value is kept as is.
		if ("Percentage".equals(this.mSurchargeTypeForIRINSummary)) {
			this.mSurchargeTypeForIRINSummary = this.mSurchargeValueForIRINSummary+" %";
		} else if ("Fix Amount".equals(this.mSurchargeTypeForIRINSummary)) {
			this.mSurchargeTypeForIRINSummary = getResources().getString(R.string.lbl_fix_amt);
		}
		// Hides the whole customer row when the value is the literal "null" or blank; otherwise
		// both label and value come from the extras.
		if (!"null".equals(custMobForIRINSummary.toString())	&& custMobForIRINSummary.trim().length() > 0)
		{
			tvlblCustMobForIRINSummary.setText(lblCustMobForIRINSummary);
			tvCustMobForIRINSummary.setText(custMobForIRINSummary);

		} else  {
			llCustMobForIRINSummary.setVisibility(View.GONE);
		}
		if (!"null".equals(custEmailForIRINSummary.toString()) && custEmailForIRINSummary.trim().length() > 0){
			tvlblCustEmailForIRINSummary.setText(lblCustEmailForIRINSummary);
			tvCustEmailForIRINSummary.setText(custEmailForIRINSummary);

		}else{
			llCustEmailForIRINSummary.setVisibility(View.GONE);
		}

		manageConfirmationCodeAndproductInfo();
		// The module name is looked up through the DatabaseManager and shown in brackets on a
		// second line of the service text.
		moduleNameForIRINSummary = dh	.getTransMenuModuleName("16");
		tvProForIRINSummary.setText(productNameForIRINSummary);
		tvServiceForIRINSummary.setText(serviceNameForIRINSummary +" - "+currentProdutForIRINSummary.getRemitName()+"\n"+ " ( "+moduleNameForIRINSummary+" )");
		tvResCodeForIRINSummary.setText(responseCodeForIRINSummary);
		tvResDescForIRINSummary.setText(responseDescriptionForIRINSummary);
		amountForIRINSummary.setText("USD "+remmitInAmt);

		if(mSurchargeValueForIRINSummary > 0){
			surchargeValueForIRINSummary.setText("USD "+mSurchargeValueForIRINSummary);
		} else {
			llConvienceFeeForIRINSummary.setVisibility(View.GONE);
		}
		// The total is the Amount extra parsed as a double plus the surcharge, passed through
		// UtilityManager.roundTwoDecimals; for example "100" and 2.5 give 102.5. A non-numeric
		// amount throws NumberFormatException here, during onCreate.
		totalAmtForIRINSummary = UtilityManager.roundTwoDecimals(Double.parseDouble(remmitInAmt) + mSurchargeValueForIRINSummary);
		totalAmountForIRINSummary.setText("USD "+totalAmtForIRINSummary);

	}
	/**
	 * Shows the confirmation code and product info from the TopUpStatus, hiding each row when its
	 * text is empty or the literal "null".
	 */
	private void manageConfirmationCodeAndproductInfo() {
		if (statusForIRINSummary.getConfirmationCode().toString().length() > 0
				&& !"null".equals(statusForIRINSummary
						.getConfirmationCode().toString())) {
			confirmationCodeForIRINSummary.setText(statusForIRINSummary.getConfirmationCode());

		} else {
			llConfiramtionCodeForIRINSummary.setVisibility(View.GONE);
		}
		Log.d("DEBUG", "--------ProInfo"+statusForIRINSummary.getProductInfo());
		if (statusForIRINSummary.getProductInfo().toString().length() > 0
				&& !"null".equals(statusForIRINSummary.getProductInfo()
						.toString())) {
			proInfoForIRINSummary.setText(statusForIRINSummary.getProductInfo());

		} else {
			llProInfoForIRINSummary.setVisibility(View.GONE);
			
		}
	}

	/**
	 * Generated Dynamically
	 */
	private void addViewDynamically() {
		// Loads the product's field definitions first, since addViewDynamicallyNested iterates
		// over them and looks each one up in the parsed DynamicObject extra.
		dynamicValuesForBillPayData   = ProductManager.getInstance().getDynamicFieldInfoForIR(currentProdutForIRINSummary.getFieldInfo()).getObjects();

		try
		{
			// If the DynamicObject text doesn't parse, a parse of an empty string is tried next,
			// and should that fail too the object becomes null.
			dynamicObjForIRINSummary = new JSONObject(this.dynamicForIRINSummary);
		}
		catch (JSONException e)
		{
			Log.e("EXCEPTION", e.toString(),e);
			try {
				dynamicObjForIRINSummary = new JSONObject("");
			} catch (JSONException e1) {
				Log.e("EXCEPTION", e1.toString(),e1);
				dynamicObjForIRINSummary = null;
			}
		}
		// Reset before building rows because addViewDynamicallyNested only appends. Any exception
		// while building, such as a JSON error, is logged and stops further rows, keeping the rows
		// already added.
		dynamicMessage = "";
		try {
			addViewDynamicallyNested(dynamicObjForIRINSummary);
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(),e);
		}

	}
	/**
	 * Add the Dynamic View
	 * @param dynamicObject
	 * @throws JSONException
	 */
	private void addViewDynamicallyNested(JSONObject dynamicObject) throws JSONException {
		// For each field definition, inflates one key/value row and lets the matching type branch
		// set the field name and the stored value when DynamicObject has that name. It then
		// appends the row to the dynamic layout and a "key : value" line to dynamicMessage.
		// String, number, decimal and date fields show the stored text as is; date-time, drop-down
		// and multi-select fields are handled by the two helpers.
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < dynamicValuesForBillPayData.size(); i++) {

			LinearLayout custom = (LinearLayout) inflater
					.inflate(R.layout.linearlayout_child_row, null);

			TextView key = (TextView) custom.findViewById(R.id.childKey);
			TextView value = (TextView) custom.findViewById(R.id.childValue);

			Object dynamicFields=dynamicValuesForBillPayData.get(i);

			if(dynamicFields instanceof StringEntity)
			{
				StringEntity stringEntity=(StringEntity)dynamicFields;

				if(dynamicObject.has(stringEntity.getFieldName()))
				{
					key.setText(stringEntity.getFieldName());
					value.setText(dynamicObject.getString(stringEntity.getFieldName()));

				}
			}
			if(dynamicFields instanceof NumberEntity)
			{
				NumberEntity numberEntity=(NumberEntity)dynamicFields;

				if(dynamicObject.has(numberEntity.getFieldName()))
				{
					key.setText(numberEntity.getFieldName());
					value.setText(dynamicObject.getString(numberEntity.getFieldName()));
				}
			}
			if(dynamicFields instanceof DecimalEntity)
			{
				DecimalEntity decimalEntity=(DecimalEntity)dynamicFields;

				if(dynamicObject.has(decimalEntity.getFieldName()))
				{	
					key.setText(decimalEntity.getFieldName());
					value.setText(dynamicObject.getString(decimalEntity.getFieldName()));
				}

			}
			if(dynamicFields instanceof DateEntity)
			{
				DateEntity dateEntity=(DateEntity)dynamicFields;

				if(dynamicObject.has(dateEntity.getFieldName()))
				{
					key.setText(dateEntity.getFieldName());
					value.setText(dynamicObject.getString(dateEntity.getFieldName()));
				}
			}
			// Both helpers get the same row; each acts only on its own entity types and leaves the
			// texts alone otherwise.
			addViewDynamicallyNestedFirst(dynamicFields, dynamicObject, key,value);
			addViewDynamicallyNestedSecond(dynamicFields, dynamicObject, key,value);

			// Runs for every definition, even when no branch matched, so an unmatched field still
			// adds a row and a message line with whatever text the inflated row holds.
			dynamicMessage = dynamicMessage +key.getText()+" : "+value.getText()+"\n";

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llDynamicForIRINSummary.addView(custom, params);
		}
	}
	/**
	 * Add the Dynamic View
	 * @param dynamicFields
	 * @param dynamicObject
	 * @param key
	 * @param value
	 * @throws JSONException
	 */
	private void addViewDynamicallyNestedSecond(Object dynamicFields,
			JSONObject dynamicObject, TextView key, TextView value)
					throws JSONException {
		// Multi-select values are stored as JSON array text of option keys, and each map key found
		// in the array contributes its display value and a comma. Output follows the map's key
		// order: for options {a=Apple, b=Banana} and stored ["b","a"], it gives "Apple,Banana,"
		// with the trailing comma kept.
		if(dynamicFields instanceof MultiSelectEntity)
		{
			MultiSelectEntity multiSelectEntity=(MultiSelectEntity)dynamicFields;

			if(dynamicObject.has(multiSelectEntity.getFieldName()))
			{
				JSONArray array=new JSONArray(dynamicObject.getString(multiSelectEntity.getFieldName()));

				Map<String,String> map=multiSelectEntity.getValues();
				StringBuilder stringBuilder=new StringBuilder();
				// Both arrays are filled from the same map, so index i pairs each key with its own
				// display value.
				String[] seletedValue=new String[map.size()];
				String[] values=new String[map.size()];
				seletedValue=map.keySet().toArray(seletedValue);
				values=map.values().toArray(values);
				for (int i=0;i<seletedValue.length;i++) {

					for (int j=0;j<array.length();j++) {

						if(seletedValue[i].equals(array.getString(j)))
						{
							stringBuilder.append(values[i]+",");
						}
					}

				}

				// When no stored key matches an option, the row's texts are left unset.
				if(stringBuilder.toString().length()>0)
				{	
					key.setText(multiSelectEntity.getFieldName());
					value.setText(stringBuilder.toString());
				}
			}
		}
	}
	/**
	 * Add the Dynamic View
	 * @param dynamicFields
	 * @param dynamicObject
	 * @param key
	 * @param value
	 * @throws JSONException
	 */
	private void addViewDynamicallyNestedFirst(Object dynamicFields,
			JSONObject dynamicObject, TextView key, TextView value)
					throws JSONException {
		// Date-time values are shown as stored. A drop-down value is the option key and is shown
		// as its mapped label; a key missing from the options leaves the row's texts unset.
		if(dynamicFields instanceof DateTimeEntity)
		{
			DateTimeEntity dateTimeEntity=(DateTimeEntity) dynamicFields;
			if(dynamicObject.has(dateTimeEntity.getFieldName()))
			{
				key.setText(dateTimeEntity.getFieldName());
				value.setText(dynamicObject.getString(dateTimeEntity.getFieldName()));
			}
		}
		if(dynamicFields instanceof  DropDownEntity)
		{
			DropDownEntity dropDownEntity=(DropDownEntity)dynamicFields;

			if(dynamicObject.has(dropDownEntity.getFieldName()))
			{

				if(dropDownEntity.getValues().containsKey(dynamicObject.getString(dropDownEntity.getFieldName())))
				{
					key.setText(dropDownEntity.getFieldName());
					value.setText(dropDownEntity.getValues().get(dynamicObject.getString(dropDownEntity.getFieldName())));
				}
			}
		}
	}
	//********************************** PRINT REPORT ************************************************


	private void getPrintReport() {
		// Builds a fresh listener on every call; it dismisses the progress dialog before
		// dispatching the reply. The report request carries the current time in milliseconds as
		// its unique request id, plus the stored encryption key, terminal number and session id.
		try {
			Log.d("DEBUG", "$$$$ Print Report .....");
			this.responseListenerForPrintReportForIRINSummary= new ResponseListener() {

				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					onPrintReportResponse(response,responseListenerForPrintReportForIRINSummary);

				}

			};


			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			// The TopUpStatus authorize key identifies the transaction; it ends up inside the
			// request's Condition field.
			CommanRequestEntity commanRequestEntity = getPrintReportCommanRequestEntity(preference.getEncryptionKey(),
					preference.getTerminalNumber(),
					"DstGetReport",
					cal.getTimeInMillis(),
					preference.getSessionId(),
					statusForIRINSummary.getAuthorizeKey());
			ResellerManager.getInstance().getPrintReport(IRRemitINSummaryScreen.this,"https://res.example/distributormobilerest/distributormobilerest",
					this.responseListenerForPrintReportForIRINSummary,
					commanRequestEntity);


		} catch (Exception e) {
			// Any failure while building or sending the request is logged after dismissing the
			// dialog, and no receipt is produced.
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}
	/**
	 * Sucess Responce for Print Report
	 * @param responseObject
	 * @param responseListenerForAllServices
	 */
	private void onPrintReportResponse(Object responseObject,
			ResponseListener responseListenerForAllServices) {
		// Dispatches by reply type; any other object type is ignored without a message.
		try {

			if (responseObject instanceof PrintReportResponseEntity) {
				onPrintReportResponseEntityResponse(responseObject,
						responseListenerForAllServices);
			} else if (responseObject instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForPrintReport(responseObject);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);

		}
	}

	/**
	 * Handle Session Expired
	 * @param responseObject
	 */
	private void onSessionResponseEntityResponseForPrintReport(Object responseObject) {
		try {
			SessionResponseEntity demodata = (SessionResponseEntity) responseObject;
			// An empty response code is shown as the no-internet message. On "000" the new session
			// id is stored before getPrintReport runs again, so the repeated request carries it;
			// any other code shows the server's description.
			if ("".equals(demodata.getResponseCode())) {
				MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn),
						IRRemitINSummaryScreen.this);
			}

			else if (demodata.getResponseCode().equals("000")) {
				preference.setSessionId(demodata.getSessionId());
				getPrintReport();
			} else {
				MyApplication.showMsg(demodata.getResponseDescription(), IRRemitINSummaryScreen.this);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}
	/**
	 *  Success responce fo Print Report
	 * @param responseObject
	 * @param responseListenerForAllServices
	 */
	private void onPrintReportResponseEntityResponse(Object responseObject,
			ResponseListener responseListenerForAllServices) {
		try {
			PrintReportResponseEntity  printreportEntity = (PrintReportResponseEntity) responseObject;
			// Codes "544" and "625" open a SessionDialog given the listener whose replies come
			// back here. "000" goes on to the receipt, an empty code shows the no-internet
			// message, and any other code shows the server description.
			if ("".equals(printreportEntity.getResponseCode())) 
			{
				MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn),
						IRRemitINSummaryScreen.this);
			}
			else if (printreportEntity.getResponseCode().equals("000"))
			{
				onSuccsessPrintReport(printreportEntity);
			}
			else if(printreportEntity.getResponseCode().equals("544")|| printreportEntity.getResponseCode().equals("625"))
			{
				// Show Session Expire Dialogue
				MyApplication.dismissProgressDialog();
				new SessionDialog(IRRemitINSummaryScreen.this, responseListenerForAllServices).show();
			} 
			else {
				MyApplication.showMsg(printreportEntity.getResponseDescription() ,
						IRRemitINSummaryScreen.this);

			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}
	/**
	 * Success Responce
	 * @param printreportEntity
	 */
	private void onSuccsessPrintReport(PrintReportResponseEntity  printreportEntity)
	{

		// Reads only the first report detail. An empty detail list throws inside this call;
		// onPrintReportResponseEntityResponse catches and logs it, so printMsg never runs.
		reqTimeForIRINSummary = printreportEntity.getDstGetReportDetails().get(0).getRequestTime();
		reqIDForIRINSummary =printreportEntity.getDstGetReportDetails().get(0).getTrRequestID();
		shopnameForIRINSummary =printreportEntity.getDstGetReportDetails().get(0).getResellerName();
		resellerNameForIRINSummary =printreportEntity.getDstGetReportDetails().get(0).getfName()+" "+printreportEntity.getDstGetReportDetails().get(0).getlName();
		serviceForIRINSummary =printreportEntity.getDstGetReportDetails().get(0).getSystemServiceName();
		moduleForIRINSummary =printreportEntity.getDstGetReportDetails().get(0).getSystemModuleName();
		productForIRINSummary =printreportEntity.getDstGetReportDetails().get(0).getProductDescription();
		amtForIRINSummary = printreportEntity.getDstGetReportDetails().get(0).getFaceAmount();
		convenienceFeeForIRINSummary =printreportEntity.getDstGetReportDetails().get(0).getSurcharge();
		taxForIRINSummary =printreportEntity.getDstGetReportDetails().get(0).getTax();
		// Sums face amount, surcharge and tax parsed from their texts; for example "100", "2.5"
		// and "0" give 102.5. A non-numeric value throws and is caught the same way.
		mTotalAmount = Double.parseDouble(amtForIRINSummary)+Double.parseDouble(convenienceFeeForIRINSummary)+Double.parseDouble(taxForIRINSummary);

		transtatusForIRINSummary = printreportEntity.getDstGetReportDetails().get(0).getStatus();
		Log.d("DEBUG", "============Status"+transtatusForIRINSummary);
		printMsg();
	}


	/**
	 * Prepare  Entity for Print Report
	 * 
	 * @param EncryptionKey
	 * @param TermininalNumber
	 * @param MethodName
	 * @param RequestUniqueId
	 * @param SessionID
	 * @param AuthorizeKey
	 * @return
	 */

	public static CommanRequestEntity getPrintReportCommanRequestEntity(
			String EncryptionKey, String TermininalNumber, String MethodName,
			long RequestUniqueId, String SessionID, String AuthorizeKey)
					{
		// Fills the entity's own fields and a JSON body that repeats the method name, unique id
		// and session id. The body adds a fixed report code and the Condition object serialized to
		// a string rather than nested as an object. If a JSON put fails, a new empty entity is
		// returned instead, dropping everything set so far.
		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject data = new JSONObject();
		try {

			commanRequestEntity.setEncryptionKey(EncryptionKey);
			commanRequestEntity.setTerminalNumber(TermininalNumber);
			commanRequestEntity.setMethodName(MethodName);
			commanRequestEntity.setRequestUniqueId(RequestUniqueId);
			commanRequestEntity.setSessionId(SessionID);

			JSONObject Condition = new JSONObject();
			Condition.put("AuthorizeKey",AuthorizeKey);
			data.put("MethodName",commanRequestEntity.getMethodName());
			data.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
			data.put("SessionID",commanRequestEntity.getSessionId());
			data.put("ReportCode", "24");
			data.put("Condition", Condition.toString());

			commanRequestEntity.setJsonObject(data);

		} catch (JSONException e) {
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(),e);
		}
		return commanRequestEntity;
					}

	@Override
	public void onBackPressed() {
		// Back closes only this screen.
		this.finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The action bar home button follows the same path as Back.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
