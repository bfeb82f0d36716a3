/*
 * Collects the details for selling one voucher product and hands them to the VoucherConfirm
 * screen. Setup reads the product JSON from the intent, loads that product's batch rows from the
 * database into parallel arrays, and builds the dynamic field and notification views. Product type
 * "1" gets an amount spinner of set values, and type "0" gets a typed amount with a range spinner.
 * Pressing the request button picks the selected row's batch, code and surcharge, then runs every
 * check into the shared errorList. It then either shows the error panel or builds the
 * dynamic-field JSON and starts the confirm screen under request 777, whose result is passed back
 * to the caller.
 */
package com.raltetra.qa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.MyArrayAdapter;
import com.raltetra.qa.dialogs.CustomDatePickerDialog;
import com.raltetra.qa.entities.CustomerEmail;
import com.raltetra.qa.entities.CustomerMobile;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DecimalDigitsInputFilter;
import com.raltetra.qa.utils.DynamicFieldsHandling;
import com.raltetra.qa.utils.RequestCreatorDynamicFields;
import com.raltetra.qa.utils.UtilityManager;
import com.raltetra.qa.utils.ValidateDynamicFields;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen state lives in fields because the click handler, the validators and the confirm intent
 * all read the same views, arrays and lists that init sets up.
 */
public class VoucherActivity extends MainActivity implements View.OnClickListener {

	private Spinner spAmount, spDenomination;
	private Button btnReqPayment;
	private LinearLayout llDenomination, llAmount, llConvenientFee;
	private TextView tvOperatorName, tvQuantity, tvEnterAmt;
	TextView tvConvenientFee;

	private EditText etAmount, etPinQuantity, edtDynamicCustEmail, edtDynamicCustMob;

	private TextView tvDynamicCustMob, tvDynamicCustEmail;
	private LinearLayout llChilderror, llParenterror, llDynamicFieldInfo;
	private LinearLayout llDynamicNotificationInfo, llCustPhone, llCustEmail;
	/**
	 * Shared by every validation method, each of which appends to it. onClick clears it first and
	 * later drops empty strings, so helpers may return "" for a valid field.
	 */
	private List<String> errorList;
	private Context context;

	/**
	 * Parallel arrays filled by initProductArrays, one slot per row of maxValueList. Index i in
	 * each array describes the same batch row, and both spinners' positions are mapped onto that
	 * index.
	 */
	private String[] minValue, maxValue, minMax, batchValue, productCodeValue, surchargeTypeArr, surchargeValueArr;
	private String productJson;

	private AppPreferences preference;
	private String amount = "";
	private String productCode;
	private String surchargeValue;
	private String surchargeType;
	private String batchId;
	/**
	 * Parsed from the productJson extra in getIntentExtra. Nearly every later step reads it, so
	 * init must fetch the extras first.
	 */
	private VoucherProducts currentProdutForVoucher;
	private UserInfoEntity userinfo;
	CustomDatePickerDialog mDateSetDialog;
	DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	List<VoucherProducts> maxValueList = new ArrayList<>();
	SimpleDateFormat sdfForVoucherSellDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdfForVoucherSellDate = new SimpleDateFormat("yyyy-MM-dd");
	private String strFromNo = "", strCustEmail = "";
	private Calendar cal = Calendar.getInstance();
	MultiSelectEntity tempMultiSelect = null;
	/**
	 * Entity objects parsed from the product's dynamic field string. The list stays empty when the
	 * product has none, which skips view building, validation and JSON writing for it.
	 */
	private List<Object> dynamicFieldInfoValues = new ArrayList<>();
	private List<Object> dynamicNotificationInfoValues = new ArrayList<>();
	private ProductManager productManager;
	/**
	 * Paired by index: confirmation row i shows key i with value i. Both are created as ArrayLists
	 * in onCreate, which lets openConfirmScreen cast them and pass them as string array list
	 * extras.
	 */
	private List<String> keysForConformation, valuesForConformation;
	String moduleName;
	String headername = "", searchedNumber = "";
	boolean fromAllInOne = false;
	/**
	 * Replaced with a new object on each submit that passes validation, before its text goes to
	 * the confirm screen.
	 */
	JSONObject jObject = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productManager = ProductManager.getInstance();
		errorList = new ArrayList<String>();
		keysForConformation = new ArrayList<String>();
		valuesForConformation = new ArrayList<String>();
		setContentView(R.layout.voucher_dialog);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_voucher), getString(R.string.ga_voucher_activity), getString(R.string.ga_voucher_activity), null);
	}

	/**
	 * Order matters here. The extras come first because they set the product, then the error
	 * panel, the product's batch rows and the dynamic lists. Only after the views exist are the
	 * product arrays and the spinners that read them built.
	 */
	private void init() {
		getIntentExtra();
		this.setErrorScreen();
		context = VoucherActivity.this;
		// Batch rows for this product id and type. Each row supplies a min, a max, a batch id, a
		// product code and a surcharge type and value.
		maxValueList = dh.getMaxValueofFixVoucherPro(currentProdutForVoucher.getProductID(), currentProdutForVoucher.getProductType());
		moduleName = dh.getTransMenuModuleName("4");

		/**
		 * Getting Device Date and Time
		 */
		cal.setTime(new Date());
		preference = new AppPreferences(context);

		llCustEmail = (LinearLayout) findViewById(R.id.ll_custEmail);
		llCustPhone = (LinearLayout) findViewById(R.id.ll_custPhone);

		initDynamicLists();
		edtDynamicCustMob = (EditText) findViewById(R.id.etPhone);
		edtDynamicCustEmail = (EditText) findViewById(R.id.etEmail);
		tvDynamicCustMob = (TextView) findViewById(R.id.tvPhone);
		tvDynamicCustEmail = (TextView) findViewById(R.id.tvEmail);

		// Default labels of the phone and email rows, later used as confirmation keys. A
		// notification entry can replace them with its own title.
		strFromNo = tvDynamicCustMob.getText().toString().trim();
		strCustEmail = tvDynamicCustEmail.getText().toString().trim();

		if (dynamicFieldInfoValues != null && !dynamicFieldInfoValues.isEmpty()) {
			addDynamicFieldInfoInView();
		}

		// Runs after the static phone and email boxes are looked up. A CustomerMobile or
		// CustomerEmail entry swaps edtDynamicCustMob or edtDynamicCustEmail for a newly inflated
		// box, so the setText below fills whichever phone box is current.
		if (dynamicNotificationInfoValues != null && !dynamicNotificationInfoValues.isEmpty()) {
			addDynamicNotificationInfoInView();
		}
		// All in One's number goes into the phone field now on screen, as the sale's FromANI.
		if (fromAllInOne) {
			edtDynamicCustMob.setText(searchedNumber);
		}

		llConvenientFee = (LinearLayout) findViewById(R.id.ll_ConvenientFee);
		llAmount = (LinearLayout) findViewById(R.id.ll_Amount);
		llDenomination = (LinearLayout) findViewById(R.id.ll_Denomination);
		btnReqPayment = (Button) findViewById(R.id.btnReqPayment);
		tvConvenientFee = (TextView) findViewById(R.id.tvConvenientFee);
		tvOperatorName = (TextView) findViewById(R.id.tvOperatorName);
		tvOperatorName.setText(currentProdutForVoucher.getProductDescription());
		tvQuantity = (TextView) findViewById(R.id.tvQuantity);
		etAmount = (EditText) findViewById(R.id.etAmount);
		// The flag arrives as a string, and only the exact text "true" allows decimal entry,
		// limited through DecimalDigitsInputFilter. Any other value restricts the box to whole
		// numbers.
		if ("true".equals(currentProdutForVoucher.getAllowMinorCurrency())) {
			etAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etAmount.setKeyListener(DigitsKeyListener.getInstance(true, true));
			etAmount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2.0) });
		}
		else {
			etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		spAmount = (Spinner) findViewById(R.id.spAmount);
		spDenomination = (Spinner) findViewById(R.id.spDenomination);
		etPinQuantity = (EditText) findViewById(R.id.etQuantity);
		// Maximum pins per sale. A hint naming it is shown for any positive value.
		double quantity = Double.parseDouble(currentProdutForVoucher.getQuantity());
		if (quantity > 0) {
			etPinQuantity.setHint(context.getResources().getString(R.string.lbl_max) + " " + currentProdutForVoucher.getQuantity() + " Required");
		}

		// With a maximum of one there is nothing to choose. The box is prefilled with the quantity
		// and hidden along with its label, so the quantity check passes without user input.
		if (quantity == 1) {
			etPinQuantity.setText(String.valueOf(currentProdutForVoucher.getQuantity()));
			etPinQuantity.setVisibility(View.GONE);
			tvQuantity.setVisibility(View.GONE);
		}

		userinfo = dh.getUserInfo();
		tvEnterAmt = (TextView) findViewById(R.id.tvCurrency_TopUp);
		tvEnterAmt.append(" (USD)");

		btnReqPayment.setOnClickListener(this);
		// The arrays must be filled before initUIComponents, because both spinners are built from
		// them.
		this.initProductArrays();
		this.initUIComponents();
		UtilityManager.setActionbarForOnlyProduct(getSupportActionBar(), this, headername, getResources().getString(R.string.enter_transaction_details));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 777 is the confirm screen started by openConfirmScreen. Results 2 and 1 also
		// finish this screen, and result 1 forwards the confirm screen's data to the caller.
		if (resultCode == 2 && requestCode == 777) {
			setResult(2);
			finish();
		}
		else if (resultCode == 1 && requestCode == 777) {
			setResult(1, data);
			finish();
		}
		else if (resultCode == 101) {
			String tag = data.getStringExtra("EditTextTag");
			String dateTime = data.getStringExtra("DateTimeInString");
			DynamicFieldsHandling dfObj = new DynamicFieldsHandling(this);
			llDynamicFieldInfo = (LinearLayout) findViewById(R.id.dynamicFieldInfoLinear);
			llDynamicFieldInfo.findViewWithTag(tag);
			dfObj.setDateAndTimeInEditText(dateTime, tag, llDynamicFieldInfo);
		}
		else if (resultCode == 102) {
			String tag = data.getStringExtra("EditTextTag");
			String date = data.getStringExtra("DateInString");
			DynamicFieldsHandling dfObj = new DynamicFieldsHandling(this);
			llDynamicFieldInfo = (LinearLayout) findViewById(R.id.dynamicFieldInfoLinear);
			llDynamicFieldInfo.findViewWithTag(tag);
			dfObj.setDateAndTimeInEditText(date, tag, llDynamicFieldInfo);
		}

	}

	/**
	 * An empty info string leaves the list as it is. Otherwise ProductManager parses the string
	 * into entity objects.
	 */
	private void initDynamicLists() {
		if (currentProdutForVoucher.getDynamicFieldInfo().length() > 0)
			dynamicFieldInfoValues = productManager.getDynamicFieldInfoForVoucher(currentProdutForVoucher.getDynamicFieldInfo()).getObjects();

		if (currentProdutForVoucher.getDynamicNotificationInfo().length() > 0)
			dynamicNotificationInfoValues = productManager.getDynamicNotificationInfo(currentProdutForVoucher.getDynamicNotificationInfo()).getObjects();
	}

	/**
	 * Each stored min and max is divided by 100 and rounded to two decimals. For example, a row
	 * with min 500 and max 5000 yields 5 and 50, joined as "min - max" for the range spinner. A
	 * null list leaves every array null.
	 */
	private void initProductArrays() {
		if (maxValueList != null) {
			minMax = new String[maxValueList.size()];
			minValue = new String[maxValueList.size()];
			maxValue = new String[maxValueList.size()];
			batchValue = new String[maxValueList.size()];
			productCodeValue = new String[maxValueList.size()];
			surchargeTypeArr = new String[maxValueList.size()];
			surchargeValueArr = new String[maxValueList.size()];

			for (int i = 0; i < maxValueList.size(); i++) {
				minValue[i] = "" + UtilityManager.roundTwoDecimals((Double.parseDouble(maxValueList.get(i).getminValue()) / 100));
				maxValue[i] = "" + UtilityManager.roundTwoDecimals((Double.parseDouble(maxValueList.get(i).getMaxValue()) / 100));
				minMax[i] = minValue[i] + " - " + maxValue[i];

				batchValue[i] = maxValueList.get(i).getBatchID();
				productCodeValue[i] = maxValueList.get(i).getProductCode();
				surchargeTypeArr[i] = maxValueList.get(i).getSurchargeType();
				surchargeValueArr[i] = maxValueList.get(i).getSurchargeValue();

				Log.d("DEBUG", "Max Value is " + this.maxValue[i]);
				Log.d("DEBUG", "Batch Value is " + this.batchValue[i]);
				Log.d("DEBUG", "Product Code Value is " + this.productCodeValue[i]);
				Log.d("DEBUG", "SurchargeType Value is " + surchargeTypeArr[i]);
				Log.d("DEBUG", "Surcharge Value is " + surchargeValueArr[i]);
			}
		}
	}

	/**
	 * Type "1" hides the range row and the amount box and offers set amounts. Type "0" hides the
	 * set-amount spinner and uses the range spinner plus a typed amount. Any other type builds
	 * neither spinner.
	 */
	private void initUIComponents() {
		if ("1".equalsIgnoreCase(currentProdutForVoucher.getProductType())) {
			Log.d("DEBUG", "Operator Name:" + currentProdutForVoucher.getProductName());
			llDenomination.setVisibility(View.GONE);
			etAmount.setVisibility(View.GONE);
			this.initAmountSpinner();
		}

		else if ("0".equalsIgnoreCase(currentProdutForVoucher.getProductType())) {
			spAmount.setVisibility(View.GONE);
			this.initFlexiProduct();
		}
	}

	/**
	 * Lists each row's maxValue with the select-amount prompt inserted at position 0, so spinner
	 * position p refers to array index p - 1.
	 */
	private void initAmountSpinner() {
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(maxValue));
		list.add(0, getResources().getString(R.string.lbl_select_amount));
		MyArrayAdapter adAmount = new MyArrayAdapter(this, R.layout.simple_spinner_item, list);
		spAmount.setAdapter(adAmount);
		spAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long pos) {
				spAmountItemSelectd(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				Log.d("DEBUG", "onNothingSelected");
			}
		});
	}

	/**
	 * Choosing position 3 reads index 2. A surcharge of "2.5" with type "Percentage" shows "2.5
	 * %", and any other type shows "2.5 USD". A zero surcharge, or the prompt itself, hides the
	 * fee row.
	 */
	private void spAmountItemSelectd(int position) {
		int positionTemp = 0;
		if (position > 0) {
			positionTemp = position - 1;
			if (Double.parseDouble(surchargeValueArr[positionTemp]) > 0) {
				llConvenientFee.setVisibility(View.VISIBLE);
				if ("Percentage".equals(surchargeTypeArr[positionTemp])) {
					tvConvenientFee.setText(surchargeValueArr[positionTemp] + " %");
				}
				else {
					tvConvenientFee.setText(surchargeValueArr[positionTemp] + " USD");
				}
			}
			else {
				llConvenientFee.setVisibility(View.GONE);
			}
		}
		else {
			llConvenientFee.setVisibility(View.GONE);
		}
	}

	/**
	 * The range spinner has no prompt entry, so its position is the array index with no offset.
	 */
	private void initFlexiProduct() {
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(minMax));
		MyArrayAdapter adMinMax = new MyArrayAdapter(this, R.layout.simple_spinner_item, list);
		spDenomination.setAdapter(adMinMax);
		spDenomination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long pos) {
				denominationItemSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				Log.d("DEBUG", "onNothingSelected");
			}
		});
	}

	/**
	 * Puts the chosen range into the amount hint, then shows or hides the fee row by the same rule
	 * as the set-amount spinner.
	 */
	private void denominationItemSelected(int position) {
		etAmount.setHint(minMax[position] + " Required");
		if (Double.parseDouble(surchargeValueArr[position]) > 0) {
			llConvenientFee.setVisibility(View.VISIBLE);
			if ("Percentage".equals(surchargeTypeArr[position])) {
				tvConvenientFee.setText(surchargeValueArr[position] + " %");
			}
			else {
				tvConvenientFee.setText(surchargeValueArr[position] + " USD");
			}
		}
		else {
			llConvenientFee.setVisibility(View.GONE);
		}
	}

	/**
	 * All later setup needs the productJson extra. The module name becomes the action bar title,
	 * and the searched number and AllInOne flag prefill the phone box.
	 */
	private void getIntentExtra() {
		if (getIntent().getExtras() != null) {
			this.productJson = getIntent().getStringExtra("productJson");
			this.currentProdutForVoucher = UtilityManager.getVoucherProducts(productJson);
			
			if (getIntent().hasExtra("modulename")) {
				this.headername = getIntent().getStringExtra("modulename");
			}
			if (getIntent().hasExtra("searchedNumber")) {
				this.searchedNumber = getIntent().getStringExtra("searchedNumber");
			}
			if (getIntent().hasExtra("AllInOne")) {
				this.fromAllInOne = getIntent().getBooleanExtra("AllInOne", false);
			}
		}
	}

	/**
	 * Appends to errorList instead of building a new list. It runs the dynamic field and
	 * notification checks first, then pin quantity, amount and the visible contact rows. A number
	 * that fails to parse jumps to the catch, which keeps the errors added so far and adds the
	 * generic enter-amount message.
	 */
	private List<String> validateInput(String pinQuantity) {
		try {
			this.validateDyanicInfo();
			this.validateNotificationInfo();
			if (pinQuantity.trim().length() == 0) {
				errorList.add(context.getResources().getString(R.string.msg_enter_pin_quantity));
			}
			else if (Double.parseDouble(pinQuantity.trim()) > Double.parseDouble(currentProdutForVoucher.getQuantity().trim())
					|| Double.parseDouble(pinQuantity.trim()) < 1) {
				// Reached when the quantity lies outside 1 to the product maximum. With a maximum
				// of 5, entering 0 or 6 adds the message ending "1 - 5".
				errorList
				.add(context.getResources().getString(R.string.msg_enter_pin_quantity_btwn) + " 1 - " + currentProdutForVoucher.getQuantity());
			}
			// For range products the typed amount is checked against the min and max of the range
			// currently selected in spDenomination.
			if ("0".equals(currentProdutForVoucher.getProductType())) {
				if (etAmount.getText().toString().trim().length() == 0) {
					errorList.add(context.getResources().getString(R.string.msg_enter_amt));
				}
				else if ((Double.parseDouble(etAmount.getText().toString().trim()) > Double.parseDouble(maxValue[spDenomination
				                                                                                                .getSelectedItemPosition()]))
				                                                                                                		|| (Double.parseDouble(etAmount.getText().toString().trim()) < Double.parseDouble(minValue[spDenomination
				                                                                                                		                                                                           .getSelectedItemPosition()]))) {
					// An out-of-range amount is cleared before the message is added. With a 5 to
					// 50 range, typing 60 empties the box and reports the bounds 5-50.
					etAmount.setText("");
					errorList.add(context.getResources().getString(R.string.msg_enter_amt_btwn)
							+ " "
							+ UtilityManager
							.roundTwoDecimals(Double.parseDouble(minValue[spDenomination.getSelectedItemPosition()]))
							+ "-"
							+ UtilityManager
							.roundTwoDecimals(Double.parseDouble(maxValue[spDenomination.getSelectedItemPosition()])));
				}
			}
			// A set-amount product fails when the spinner's selected text still equals the prompt.
			if ("1".equals(currentProdutForVoucher.getProductType())
					&& spAmount.getSelectedItem().toString().equals(getResources().getString(R.string.lbl_select_amount))) {
				errorList.add(getResources().getString(R.string.msg_enter_amt));
			}
			// The email and phone checks run only when their static rows are visible and the box
			// is not empty, so a blank contact passes. A non-empty phone needs at least 8
			// characters.
			if (llCustEmail.getVisibility() == View.VISIBLE) {
				if (edtDynamicCustEmail.getText().toString().trim().length() > 0) {
					if (!UtilityManager.emailValidation(edtDynamicCustEmail.getText().toString().trim())) {
						errorList.add(getResources().getString(R.string.msg_invalid) + " " + tvDynamicCustEmail.getText());
					}
				}
			}

			if (llCustPhone.getVisibility() == View.VISIBLE) {
				if (edtDynamicCustMob.getText().toString().trim().length() > 0) {
					if (edtDynamicCustMob.getText().toString().trim().length() < 8) {
						errorList.add(getResources().getString(R.string.lbl_minimum) + " " + 8 + " " + getResources().getString(R.string.lbl_chars_in)
								+ " " + tvDynamicCustMob.getText());
					}
				}
			}
		}
		catch (Exception e) {
			Log.e("EXCEPTION", e.getMessage(), e);
			errorList.add(context.getResources().getString(R.string.msg_enter_amt));
		}
		return errorList;
	}

	/**
	 * Appends one result per entry, including empty strings for valid fields, which onClick
	 * filters out. DropDownEntity has no branch here, so drop-down entries add nothing.
	 */
	private List<String> validateDyanicInfo() {
		ValidateDynamicFields dynamicDyanicInfo = new ValidateDynamicFields();
		if (dynamicFieldInfoValues != null && !dynamicFieldInfoValues.isEmpty()) {
			for (int i = 0; i < dynamicFieldInfoValues.size(); i++) {
				Object obj = dynamicFieldInfoValues.get(i);
				if (obj instanceof StringEntity) {
					errorList.add(dynamicDyanicInfo.dynamicString(this, obj, llDynamicFieldInfo));
				}
				else if (obj instanceof NumberEntity) {
					errorList.add(dynamicDyanicInfo.dynamicNumber(this, obj, llDynamicFieldInfo));
				}
				else if (obj instanceof DecimalEntity) {
					errorList.add(dynamicDyanicInfo.dynamicDecimal(this, obj, llDynamicFieldInfo));
				}
				else if (obj instanceof DateEntity) {
					errorList.add(dynamicDyanicInfo.dynamicDate(this, obj, llDynamicFieldInfo));
				}
				else if (obj instanceof DateTimeEntity) {
					errorList.add(dynamicDyanicInfo.dynamicDateAndTime(this, obj, llDynamicFieldInfo));
				}
				else if (obj instanceof MultiSelectEntity) {
					errorList.add(dynamicDyanicInfo.dynamicMultiSelect(this, obj, llDynamicFieldInfo));
				}
			}
		}

		return errorList;
	}

	/**
	 * Checks the notification entries against the email or phone EditText currently held in the
	 * fields, which may be the boxes inflated by addDynamicNotificationInfoInView.
	 */
	private List<String> validateNotificationInfo() {
		ValidateDynamicFields dynamicNotificationInfo = new ValidateDynamicFields();
		if (dynamicNotificationInfoValues != null && !dynamicNotificationInfoValues.isEmpty()) {
			for (int i = 0; i < dynamicNotificationInfoValues.size(); i++) {
				Object obj = dynamicNotificationInfoValues.get(i);
				if (obj instanceof CustomerEmail) {
					errorList.add(dynamicNotificationInfo.dynamicCustomerEmail(this, obj, llDynamicNotificationInfo, edtDynamicCustEmail));
				}
				else if (obj instanceof CustomerMobile) {
					errorList.add(dynamicNotificationInfo.dynamicCustomerMobile(this, obj, llDynamicNotificationInfo, edtDynamicCustMob));
				}
			}
		}

		return errorList;
	}

	/**
	 * On a notify-status response it closes the progress dialog and opens the confirm screen with
	 * the response attached as the emailSmsNotify extra.
	 */
	ResponseListener notifyStatusResListener = new ResponseListener() {

		@Override
		public void onResponse(Object response) {
			MyApplication.dismissProgressDialog();
			EmailNotifyStatusResponseEntity responseEntity = (EmailNotifyStatusResponseEntity) response;
			openConfirmScreen(responseEntity);
		}
	};

	/**
	 * Copies the selected row's batch id, product code and surcharge into the fields the confirm
	 * intent reads. Range products use the spinner position as it is, and set-amount products
	 * subtract one for the prompt. While the prompt is selected, the fields keep their earlier
	 * values.
	 */
	private void initProductInfoVariables() {
		if ("0".equals(currentProdutForVoucher.getProductType())) {
			batchId = batchValue[spDenomination.getSelectedItemPosition()];
			productCode = productCodeValue[spDenomination.getSelectedItemPosition()];
			surchargeType = surchargeTypeArr[spDenomination.getSelectedItemPosition()];
			surchargeValue = surchargeValueArr[spDenomination.getSelectedItemPosition()];

			Log.d("DEBUG", "Selected Flexi Product Batch ID is " + batchId);
			Log.d("DEBUG", "Selected Flexi Product Code is " + productCode);
			Log.d("DEBUG", "Selected Flexi SurchargeType is " + surchargeType);
			Log.d("DEBUG", "Selected Flexi SurchargeValue is " + surchargeValue);
		}
		else {
			if (spAmount.getSelectedItemPosition() > 0) {
				batchId = batchValue[spAmount.getSelectedItemPosition() - 1];
				productCode = productCodeValue[spAmount.getSelectedItemPosition() - 1];
				surchargeType = surchargeTypeArr[spAmount.getSelectedItemPosition() - 1];
				surchargeValue = surchargeValueArr[spAmount.getSelectedItemPosition() - 1];
				Log.d("DEBUG", "Selected Fix Product Batch ID is " + batchId);
				Log.d("DEBUG", "Selected Fix Product Product Code is " + productCode);
				Log.d("DEBUG", "Selected Flexi SurchargeType is " + surchargeType);
				Log.d("DEBUG", "Selected Flexi SurchargeValue is " + surchargeValue);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == btnReqPayment) {
			UtilityManager.hideSoftKeyboard(context, v);
			// Runs before validation, so these fields are set even when the submit is rejected.
			this.initProductInfoVariables();
			// validateInput appends to this list, so it is emptied first. The empty strings
			// returned for valid fields are dropped in the loop below.
			errorList.clear();
			errorList = validateInput(etPinQuantity.getText().toString());
			List<String> errorListToShow = new ArrayList<String>();
			for (int i = 0; i < errorList.size(); i++) {
				if (!"".equalsIgnoreCase(errorList.get(i))) {
					errorListToShow.add(errorList.get(i));
				}
			}

			errorList = errorListToShow;
			// When there are errors, the error panel slides down and lists each message in its
			// child layout.
			if (!errorList.isEmpty()) {
				UtilityManager.slideDownAnimation(llParenterror, this);
				UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);
			}
			else {
				// Both branches round to two decimals: the typed amount for range products, and
				// the selected spinner text for set-amount ones.
				if ("0".equals(currentProdutForVoucher.getProductType())) {
					amount = "" + UtilityManager.roundTwoDecimals(Double.parseDouble(etAmount.getText().toString()));
				}
				else {
					amount = "" + UtilityManager.roundTwoDecimals(Double.parseDouble(spAmount.getSelectedItem().toString()));
				}

				// A fresh JSON object per submit, so values from an earlier submit do not carry
				// over.
				jObject = new JSONObject();
				this.dynamicFieldOperation(jObject);
				Log.d("DEBUG", "$$$ Jobject Voucher==>" + jObject.toString());
				Log.d("DEBUG", "%%%%% amt is ==>" + amount);
				// This path has no notify-status response, so the emailSmsNotify extra is null.
				this.openConfirmScreen(null);
			}
		}
	}

	/**
	 * Sends the raw product JSON, the selected code and surcharge, the rounded amount, the entered
	 * contacts and quantity, and the confirmation rows. onActivityResult handles the reply under
	 * request code 777.
	 */
	private void openConfirmScreen(EmailNotifyStatusResponseEntity responseEntity) {
		Intent voucherConfirmIntent = new Intent(this, VoucherConfirm.class);
		voucherConfirmIntent.putExtra("modulename", headername);
		voucherConfirmIntent.putExtra("voucherProduct", productJson);
		voucherConfirmIntent.putExtra("strCustEmail", strCustEmail);
		voucherConfirmIntent.putExtra("strFromNo", strFromNo);
		voucherConfirmIntent.putExtra("jObject", jObject.toString());
		voucherConfirmIntent.putExtra("productCode", productCode);
		voucherConfirmIntent.putExtra("rechargeAmount", amount);
		voucherConfirmIntent.putExtra("surchargeType", surchargeType);
		voucherConfirmIntent.putExtra("surchargeValue", surchargeValue);
		voucherConfirmIntent.putExtra("edtDynamicCustMob", edtDynamicCustMob.getText().toString());
		voucherConfirmIntent.putExtra("edtDynamicCustEmail", edtDynamicCustEmail.getText().toString());
		voucherConfirmIntent.putExtra("etPinQuantity", etPinQuantity.getText().toString());
		voucherConfirmIntent.putStringArrayListExtra("keysForConformation", (ArrayList<String>) keysForConformation);
		voucherConfirmIntent.putStringArrayListExtra("valuesForConformation", (ArrayList<String>) valuesForConformation);
		voucherConfirmIntent.putExtra("emailSmsNotify", responseEntity);
		startActivityForResult(voucherConfirmIntent, 777);
	}

	/**
	 * Rebuilds the confirmation rows each time, starting with "Product" and then one row per
	 * dynamic field written by the helper. The email and phone rows are added only when both a
	 * label and a typed value exist.
	 */
	private void dynamicFieldOperation(JSONObject jObect) {
		keysForConformation.clear();
		valuesForConformation.clear();
		keysForConformation.add("Product");
		valuesForConformation.add(currentProdutForVoucher.getProductDescription());
		this.prepareDynamicJsonObject(jObect);

		if (strCustEmail.length() > 0 && edtDynamicCustEmail.getText().toString().length() > 0) {
			keysForConformation.add(strCustEmail);
			valuesForConformation.add(edtDynamicCustEmail.getText().toString());
		}
		if ((strFromNo.length() > 0) && (edtDynamicCustMob.getText().toString().length() > 0)) {
			keysForConformation.add(strFromNo);
			valuesForConformation.add(edtDynamicCustMob.getText().toString());
		}
		Log.d("DEBUG", "$$$$ Jobject Voucher==>" + jObect.toString());
	}

	/**
	 * Prepare the JSON Object dynamically according to entity
	 * 
	 * @param jObject
	 */
	private void prepareDynamicJsonObject(JSONObject jObject) {
		// Each entity kind writes its value into the JSON object and appends its own key and value
		// to the confirmation lists. Multi-select entries are written without the view container.
		RequestCreatorDynamicFields dynamicFields = new RequestCreatorDynamicFields();

		for (int i = 0; i < dynamicFieldInfoValues.size(); i++) {
			Object obj = dynamicFieldInfoValues.get(i);
			if (obj instanceof StringEntity) {
				dynamicFields.dynamicString(obj, llDynamicFieldInfo, jObject, keysForConformation, valuesForConformation);
			}
			else if (obj instanceof NumberEntity) {
				dynamicFields.dynamicNumber(obj, llDynamicFieldInfo, jObject, keysForConformation, valuesForConformation);
			}
			else if (obj instanceof DecimalEntity) {
				dynamicFields.dynamicDecimal(obj, llDynamicFieldInfo, jObject, keysForConformation, valuesForConformation);
			}
			else if (obj instanceof DateEntity) {
				dynamicFields.dynamicDate(obj, llDynamicFieldInfo, jObject, keysForConformation, valuesForConformation);
			}
			else if (obj instanceof DateTimeEntity) {
				dynamicFields.dynamicDateAndTime(obj, llDynamicFieldInfo, jObject, keysForConformation, valuesForConformation);
			}
			else if (obj instanceof DropDownEntity) {
				dynamicFields.dynamicDropDown(obj, llDynamicFieldInfo, jObject, keysForConformation, valuesForConformation);
			}
			else if (obj instanceof MultiSelectEntity) {
				dynamicFields.dynamicMultiSelect(obj, jObject, keysForConformation, valuesForConformation);
			}
		}

		Log.d("DEBUG", "$$$$ Jobject Voucher==>" + jObject.toString());
	}

	/** Called for all the fields in the dynamic list */
	private void addDynamicFieldInfoInView() {
		// Builds one view per entry into the field container held in llDynamicFieldInfo, which
		// validation and the JSON builder read later. When the product has no dynamic fields this
		// is not called, and those loops then have no entries to read.
		DynamicFieldsHandling dynamicFields = new DynamicFieldsHandling(this);

		llDynamicFieldInfo = (LinearLayout) findViewById(R.id.dynamicFieldInfoLinear);

		for (int i = 0; i < dynamicFieldInfoValues.size(); i++) {
			Object obj = dynamicFieldInfoValues.get(i);
			if (obj instanceof StringEntity) {
				dynamicFields.createStringEntity(obj, llDynamicFieldInfo);
			}
			else if (obj instanceof NumberEntity) {
				dynamicFields.createNumberEntity(obj, llDynamicFieldInfo);
			}
			else if (obj instanceof DecimalEntity) {
				dynamicFields.createDecimalEntity(obj, llDynamicFieldInfo);
			}
			else if (obj instanceof DateEntity) {
				dynamicFields.createDateEntity(obj, llDynamicFieldInfo);
			}
			else if (obj instanceof DateTimeEntity) {
				dynamicFields.createDateAndTimeEntity(obj, llDynamicFieldInfo);
			}
			else if (obj instanceof DropDownEntity) {
				dynamicFields.createDropDownEntity(obj, llDynamicFieldInfo);
			}
			else if (obj instanceof MultiSelectEntity) {
				// The multi-select builder also receives the whole entry list, not just its own
				// entry.
				dynamicFields.createMultiSelectEntity(obj, llDynamicFieldInfo, dynamicFieldInfoValues);
			}
		}
	}

	/** Called for all the fields in the dynamic notification list */
	private void addDynamicNotificationInfoInView() {
		// A CustomerMobile entry takes over the phone label and box and hides the static email
		// row, and a CustomerEmail entry does the reverse. A product listing both therefore hides
		// both static rows.
		DynamicFieldsHandling dynamicFields = new DynamicFieldsHandling(this);

		llDynamicNotificationInfo = (LinearLayout) findViewById(R.id.dynamicNotificationInfoLinear);

		for (int i = 0; i < dynamicNotificationInfoValues.size(); i++) {
			Object obj = dynamicNotificationInfoValues.get(i);
			if (obj instanceof CustomerMobile) {
				CustomerMobile entity = (CustomerMobile) obj;
				strFromNo = entity.getTitle();
				// Inflated with no parent; the helper places it in the notification container. The
				// field now points at this box, so validation and the confirm intent read it.
				edtDynamicCustMob = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
				dynamicFields.createCustomerMobileEntity(entity, llDynamicNotificationInfo, edtDynamicCustMob);
				llCustEmail.setVisibility(View.GONE);
			}

			if (obj instanceof CustomerEmail) {
				CustomerEmail entity = (CustomerEmail) obj;
				strCustEmail = entity.getTitle();
				edtDynamicCustEmail = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
				dynamicFields.createCustomerEmailEntity(entity, llDynamicNotificationInfo, edtDynamicCustEmail);
				llCustPhone.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Tapping the error panel slides it away.
	 */
	private void setErrorScreen() {
		llParenterror = (LinearLayout) findViewById(R.id.ll_error);
		llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
		llParenterror.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilityManager.slideUpAnimation(llParenterror, VoucherActivity.this);
			}
		});
	}

	/**
	 * Called when hardware back key is pressed
	 */
	@Override
	public void onBackPressed() {
		// The first back press only closes a visible error panel, and the next press finishes the
		// screen.
		if (llParenterror.getVisibility() == View.VISIBLE) {
			UtilityManager.slideUpAnimation(llParenterror, this);
		}
		else {
			this.finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home button behaves like back, and super is still called afterwards.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
