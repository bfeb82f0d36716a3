/*
 * Collects the details for a top-up of one product and passes them to the TopUpConfirm screen.
 * init parses the product from the intent and loads its price bands from the database. It turns
 * those bands into parallel arrays indexed by band and builds either a fixed-amount spinner
 * (product type "1") or a band spinner with a typed amount (type "0"), plus the reference-number
 * and email fields. On the request button, onClick reads the selected band's batch, code and
 * surcharge, validates into the shared errorList, and either shows the errors or builds the
 * confirmation key/value lists. It then fetches notification status or opens the confirmation
 * directly, and relays the confirmation result to its own caller.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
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
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.CustomerEmail;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.ReferenceNo;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DecimalDigitsInputFilter;
import com.raltetra.qa.utils.GetEmailSMSNotifyStatus;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click listener, but onClick only reacts to btnReqPayment; the error panel and
 * spinners use their own listeners.
 */
public class TopupActivity extends MainActivity implements View.OnClickListener {
	private EditText etRefMobileNo;
	private TextView tvFromNo;
	private TextView tvOperatorName;
	private EditText etAmount;
	private Spinner spAmountForTopup;
	private Spinner spDenominationForTopup;
	private LinearLayout llParenterror;
	private LinearLayout llChilderror;
	private Button btnReqPayment;
	/**
	 * Parsed from the "productJson" extra in getIntentExtra; init reads it at once, so that extra
	 * must be present.
	 */
	private Products currentProdut;
	/**
	 * amount, productCode, surchargeType and batchId are filled in onClick from the selected band
	 * and the entered amount, then sent as extras to the confirmation screen.
	 */
	private String amount = "", productCode, surchargeType, batchId;
	private LinearLayout llRefno;
	private LinearLayout llAmount;
	private LinearLayout llDenomination;
	private String moduleName;
	private AppPreferences preference;
	/**
	 * minMax, minvalue, maxvalue, batchValue, productCodeValue and the two surcharge arrays are
	 * parallel, one slot per entry of maxValueForTopup, so one index selects one band in all of
	 * them.
	 */
	private String[] minMax;
	private String productJson;
	private String[] productCodeValue;
	private String[] minvalue;
	private String[] maxvalue;
	private String[] batchValue;
	private String[] surchargeTypeArr;
	private String[] surchargeValueArr;
	private String surchargeValue;
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	/**
	 * Price bands for the current product; init replaces this empty list with the database result.
	 */
	private List<Products> maxValueForTopup = new ArrayList<Products>();
	private LinearLayout llCustEmail;
	private LinearLayout llCustPhone;
	private EditText etCustEmail;
	private TextView tvCustEmail;
	private TextView tvRefMobileNo;
	private List<Object> dynamicValuesForNotificationData = new ArrayList<Object>();
	private List<Object> dynamicValuesForFieldData = new ArrayList<Object>();
	/**
	 * strFromNo, strRefMobileNo and strCustEmail hold label texts, not user input; they become
	 * keys on the confirmation screen.
	 */
	private String strFromNo = "";
	private String strRefMobileNo = "";
	private String strCustEmail = "";
	private LinearLayout llNotificationInfo;
	/**
	 * Reference-number length limits, used for hints, the length filter and the minimum-length
	 * check.
	 */
	private int phoneMinlengthCountryWise;
	private int phoneMaxlengthCountryWise;
	private ProductManager productManager = ProductManager.getInstance();
	/**
	 * Shared between onClick and the validate methods, which append to it; onClick clears it
	 * before each validation pass.
	 */
	private List<String> errorList = new ArrayList<String>();
	/**
	 * Parallel lists: the key at index n labels the value at index n on the confirmation screen.
	 */
	private List<String> keysForConformation = new ArrayList<String>();
	private List<String> valuesForConformation = new ArrayList<String>();
	private TextView tvEnterAmt;
	private LinearLayout llConvenientFee;
	private TextView tvConvenientFee;
	/**
	 * Title from the "modulename" extra; it is used for the action bar and forwarded to
	 * TopUpConfirm.
	 */
	String headername = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topup_dialog);
		// init must run after setContentView, because its findViewById calls need the inflated
		// layout.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen to the base class tracker on every resume, not only on first
		// creation.
		super.userTracker(getString(R.string.ga_topup),
				getString(R.string.ga_topup_activity),
				getString(R.string.ga_topup_activity), null);
	}

	private void init() {
		// Must come first: every later step reads currentProdut, which this sets.
		getIntentExtra();
		setErrorScreen();
		// Fetches the bands matching the product's id, type and country; minMaxValueManagement
		// turns them into the arrays.
		maxValueForTopup = dh.getMaxvalueofFixPro(
				currentProdut.getProductID(), currentProdut.getProductType(),
				currentProdut.getCountry());
		dynamicValuesForNotificationData = productManager
				.getDynamicNotificationInfo(
						currentProdut.getNotificationInfo()).getObjects();
		moduleName = dh.getTransMenuModuleName("1");
		preference = new AppPreferences(this);
		// The phone length limits come from the "USA" country row, whatever the product's own
		// country is.
		CountryListEntity countryData = dh.getSelectedCountryData("USA");
		phoneMinlengthCountryWise = countryData.getMinNationalNoLength();
		phoneMaxlengthCountryWise = countryData.getMaxNationalNoLength();

		llNotificationInfo = (LinearLayout) findViewById(R.id.ll_NotificationInfo);
		llRefno = (LinearLayout) findViewById(R.id.ll_RefNo);
		llConvenientFee = (LinearLayout) findViewById(R.id.ll_ConvenientFee);
		llAmount = (LinearLayout) findViewById(R.id.ll_Amount);
		llDenomination = (LinearLayout) findViewById(R.id.ll_Denomination);
		llCustEmail = (LinearLayout) findViewById(R.id.ll_custEmail);
		llCustPhone = (LinearLayout) findViewById(R.id.ll_custPhone);
		llCustEmail.setVisibility(View.GONE);
		llCustPhone.setVisibility(View.GONE);
		btnReqPayment = (Button) findViewById(R.id.btnReqPayment);
		// Placeholder views keep these fields non-null; addEmailStaticallyInView and the
		// reference-number builders replace them with the views they actually attach.
		etRefMobileNo = (EditText) getLayoutInflater().inflate(
				R.layout.edittext_style, null);
		etCustEmail = (EditText) getLayoutInflater().inflate(
				R.layout.edittext_style, null);
		tvRefMobileNo = new TextView(this);
		tvFromNo = new TextView(this);
		tvCustEmail = new TextView(this);
		tvConvenientFee = (TextView) findViewById(R.id.tvConvenientFee);
		tvOperatorName = (TextView) findViewById(R.id.tvOperatorName);
		tvOperatorName.setText(currentProdut.getProductDescription());

		etAmount = (EditText) findViewById(R.id.etAmount);
		// With minor currency allowed, the amount field takes signed decimal digits and gets a
		// DecimalDigitsInputFilter built with 2.0; otherwise it takes whole numbers only.
		if (("true").equals(currentProdut.getAllowMinorCurrency())) {
			etAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etAmount.setKeyListener(DigitsKeyListener.getInstance(true, true));
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new DecimalDigitsInputFilter(2.0);
			etAmount.setFilters(FilterArray);
		} else {
			etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		spAmountForTopup = (Spinner) findViewById(R.id.spAmount);
		spDenominationForTopup = (Spinner) findViewById(R.id.spDenomination);
		// Needs llNotificationInfo, which was looked up above.
		addEmailStaticallyInView();
		dynamicValuesForFieldData = productManager
				.getDynamicFieldInfoForTopup(currentProdut.getFieldInfo())
				.getObjects();
		// Without field info, one reference-number field is built from resource labels; otherwise
		// one label/field pair is built per ReferenceNo entry.
		if (dynamicValuesForFieldData == null
				|| dynamicValuesForFieldData.isEmpty()) {
			llRefno.setVisibility(View.VISIBLE);
			addRefNoStaticallyInView();
		} else {
			llRefno.setVisibility(View.VISIBLE);
			addFieldInfoDynamicInView();
		}
		tvEnterAmt = (TextView) findViewById(R.id.tvCurrency_TopUp);
		// Appends to the label text already in the layout, so the currency follows the existing
		// wording.
		tvEnterAmt.append(" (USD)");
		btnReqPayment.setOnClickListener(TopupActivity.this);
		// Must run before fixAndFlexiManagement, which feeds maxvalue and minMax to the spinner
		// adapters.
		minMaxValueManagement();
		fixAndFlexiManagement();
		UtilityManager.setActionbarForOnlyProduct(getSupportActionBar(), this, headername,getResources().getString(R.string.enter_transaction_details));

	}

	/**
	 * Type "1" (fixed) hides the typed amount and lists each band's max value behind a placeholder
	 * at position 0, so spinner position = band index + 1. For example, maxvalue ["5.0","10.0"]
	 * gives items [select label, "5.0", "10.0"], and position 2 maps to band 1. Type "0" (flexi)
	 * hides the amount spinner and lists "min - max" labels, so position = band index. Any other
	 * type configures neither spinner.
	 */
	private void fixAndFlexiManagement() {
		if (("1").equalsIgnoreCase(currentProdut.getProductType())) {
			Log.d("DEBUG", "Operator Name:" + currentProdut.getProductName());
			llDenomination.setVisibility(View.GONE);
			etAmount.setVisibility(View.GONE);
			List<String> maxval = new ArrayList<String>(Arrays.asList(maxvalue));
			// The placeholder text is also what validateInput compares against to detect that no
			// amount was picked.
			maxval.add(0, getResources().getString(R.string.lbl_select_amount));
			MyArrayAdapter dataAdapter = new MyArrayAdapter(this, R.layout.simple_spinner_item, maxval);
			spAmountForTopup.setAdapter(dataAdapter);
			spAmountForTopup.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view,
											int i, long l) {
					spAmountSetOnItemSelectedListener(i);
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
					Log.d("DEBUG", "onNothingSelected");
				}
			});
		} else if (("0").equalsIgnoreCase(currentProdut.getProductType())) {
			spAmountForTopup.setVisibility(View.GONE);
			List<String> minMaxVal = new ArrayList<String>(Arrays.asList(minMax));
			MyArrayAdapter dataAdapterval = new MyArrayAdapter(this, R.layout.simple_spinner_item, minMaxVal);
			spDenominationForTopup.setAdapter(dataAdapterval);

			spDenominationForTopup.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
							spDenominationSetOnItemSelectedListener(i);
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) {
							Log.d("DEBUG", "onNothingSelected");
						}
					});
		}
	}

	/**
	 * Stored min and max values are divided by 100 and passed through roundTwoDecimals. For
	 * example, stored 500 and 5000 become 5.0 and 50.0 before rounding and are joined as "<min> -
	 * <max>". If the list is null, the arrays are left unset. A non-numeric stored value makes
	 * parseDouble throw NumberFormatException.
	 */
	private void minMaxValueManagement() {
		if (maxValueForTopup != null) {
			minMax = new String[maxValueForTopup.size()];
			minvalue = new String[maxValueForTopup.size()];
			maxvalue = new String[maxValueForTopup.size()];
			batchValue = new String[maxValueForTopup.size()];
			productCodeValue = new String[maxValueForTopup.size()];
			surchargeTypeArr = new String[maxValueForTopup.size()];
			surchargeValueArr = new String[maxValueForTopup.size()];
			for (int i = 0; i < maxValueForTopup.size(); i++) {
				minvalue[i] = "" + (UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueForTopup.get(i).getMinValue()) / 100));
				maxvalue[i] = "" + (UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueForTopup.get(i).getMaxValue()) / 100));
				minMax[i] = minvalue[i] + " - " + maxvalue[i];
				batchValue[i] = maxValueForTopup.get(i).getBatchID();
				productCodeValue[i] = maxValueForTopup.get(i).getProductCode();
				surchargeTypeArr[i] = maxValueForTopup.get(i).getSurchargeType();
				surchargeValueArr[i] = maxValueForTopup.get(i).getSurchargeValue();
				Log.d("DEBUG", "Min Value is " + minvalue[i]);
				Log.d("DEBUG", "Max Value is " + maxvalue[i]);
				Log.d("DEBUG", "Batch Value is " + batchValue[i]);
				Log.d("DEBUG", "Product Code Value is " + productCodeValue[i]);
				Log.d("DEBUG", "SurchargeType Value is " + surchargeTypeArr[i]);
				Log.d("DEBUG", "Surcharge Value is " + surchargeValueArr[i]);
			}
		}
	}

	/**
	 * The denomination spinner has no placeholder, so i indexes the arrays directly. The hint
	 * shows the band range. A surcharge above zero is shown as a percent when its type is exactly
	 * "Percentage", and as a USD amount otherwise. Zero or negative hides the fee row.
	 */
	private void spDenominationSetOnItemSelectedListener(int i) {
		etAmount.setHint(minMax[i] + " Required");
		if (Double.parseDouble(surchargeValueArr[i]) > 0) {
			llConvenientFee.setVisibility(View.VISIBLE);
			if("Percentage".equals(surchargeTypeArr[i]))
				tvConvenientFee.setText(surchargeValueArr[i] + " %");
			else
				tvConvenientFee.setText(surchargeValueArr[i] + " USD");
		} else {
			llConvenientFee.setVisibility(View.GONE);
		}
	}

	// Position 0 of the amount spinner is the "select amount" placeholder
	private void spAmountSetOnItemSelectedListener(int i) {
		// Subtract one to skip the placeholder: selecting position 1 reads band 0. Position 0
		// hides the fee row.
		if (i > 0) {
			if (Double.parseDouble(surchargeValueArr[i - 1]) > 0) {

				llConvenientFee.setVisibility(View.VISIBLE);
				if("Percentage".equals(surchargeTypeArr[i - 1]))
					tvConvenientFee.setText(surchargeValueArr[i - 1] + " %");
				else
					tvConvenientFee.setText(surchargeValueArr[i - 1] + " USD");
			}
			else
			{
				llConvenientFee.setVisibility(View.GONE);
			}
		}
		else
		{
			llConvenientFee.setVisibility(View.GONE);
		}
	}

	/**
	 * Without extras, currentProdut stays null and headername stays empty; a present extras bundle
	 * without "modulename" also leaves headername empty.
	 */
	private void getIntentExtra() {
		if (getIntent().getExtras() != null) {
			productJson = getIntent().getStringExtra("productJson");
			currentProdut = UtilityManager.getTopupProducts(productJson);
			if (getIntent().hasExtra("modulename")) {
				headername = getIntent().getStringExtra("modulename");
			}
		}
	}

	/**
	 * Builds the fallback reference-number label and field from resource strings. It sets
	 * strRefMobileNo, which later keys the entered number on the confirmation screen.
	 */
	private void addRefNoStaticallyInView() {
		Resources r = getResources();
		// 5dp converted to pixels for this display, used as the top and bottom margin of the
		// field.
		float marginPx = TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
						r.getDisplayMetrics());
		tvRefMobileNo = new TextView(this);

		tvRefMobileNo.setTag("Tv" + getResources().getString(R.string.lbl_ref_no));
		strRefMobileNo = getResources().getString(R.string.lbl_ref_no);
		tvRefMobileNo.setText(Html.fromHtml(getResources().getString(R.string.lbl_ref_no)));
		tvRefMobileNo.setTextColor(getResources().getColor(R.color.text_color));
		tvRefMobileNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.textsizeNormal));
		etRefMobileNo = (EditText) this.getLayoutInflater().inflate(R.layout.edittext_style,null);

		etRefMobileNo.setSingleLine(true);
		etRefMobileNo.setHint(" Required");

		// The visible hint is the country maximum length followed by the digits label; for
		// example, a maximum of 10 gives "10 " plus that label.
		etRefMobileNo.setHint(phoneMaxlengthCountryWise + " "	+ getResources().getString(R.string.lbl_digits));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llRefno.addView(tvRefMobileNo, lp);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(0, (int) marginPx, 0, (int) marginPx);
		llRefno.addView(etRefMobileNo, lp2);
	}

	/**
	 * Adds the email label and field to the notification section. The email field goes into
	 * llNotificationInfo, not into llCustEmail, which init hides.
	 */
	private void addEmailStaticallyInView() {
		llNotificationInfo.setVisibility(View.VISIBLE);
		Resources r = getResources();
		float marginPx = TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
						r.getDisplayMetrics());

		tvCustEmail = new TextView(this);

		tvCustEmail.setTag("Tv" + getResources().getString(R.string.lbl_email));
		tvCustEmail.setText(Html.fromHtml(getResources().getString(R.string.lbl_email)));
		tvCustEmail.setTextColor(getResources().getColor(R.color.text_color));
		tvCustEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsizeNormal));

		etCustEmail = (EditText) this.getLayoutInflater().inflate(R.layout.edittext_style, null);
		etCustEmail.setSingleLine(true);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llNotificationInfo.addView(tvCustEmail, lp);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(0, (int) marginPx, 0, (int) marginPx);
		llNotificationInfo.addView(etCustEmail, lp2);

		// Read after Html.fromHtml, so the key holds the label's plain text, not its markup.
		strCustEmail = tvCustEmail.getText().toString();
		// strFromNo gets the phone label text and is forwarded as an extra.
		strFromNo = getResources().getString(R.string.lbl_phone);
	}

	/**
	 * Only ReferenceNo entries add views; other entries are ignored. Each entry overwrites
	 * etRefMobileNo and strRefMobileNo, so with several entries, later validation and the
	 * confirmation read only the last pair created.
	 */
	private void addFieldInfoDynamicInView() {

		Resources r = getResources();
		float marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5, r.getDisplayMetrics());
		for (int i = 0; i < dynamicValuesForFieldData.size(); i++) {
			Object object = dynamicValuesForFieldData.get(i);
			if (object instanceof ReferenceNo) {
				ReferenceNo referenceNo = (ReferenceNo) object;
				tvRefMobileNo = new TextView(this);

				tvRefMobileNo.setTag("Tv" + referenceNo.getTitle());
				strRefMobileNo = referenceNo.getTitle();
				tvRefMobileNo.setText(Html.fromHtml(referenceNo.getTitle()));
				tvRefMobileNo.setTextColor(getResources().getColor(R.color.text_color));
				tvRefMobileNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsizeNormal));

				etRefMobileNo = (EditText) this.getLayoutInflater().inflate(R.layout.edittext_style, null);
				etRefMobileNo.setSingleLine(true);
				etRefMobileNo.setHint(" Required");
				etRefMobileNo.setHint(phoneMaxlengthCountryWise	+ " " + getResources().getString(R.string.lbl_digits));
				// Any non-empty max length on the entry switches on a length filter, but the limit
				// used is the country maximum, not the entry's own value.
				if (referenceNo.getMaxLength().length() > 0) {
					InputFilter[] FilterArray1 = new InputFilter[1];
					FilterArray1[0] = new InputFilter.LengthFilter(phoneMaxlengthCountryWise);
					etRefMobileNo.setFilters(FilterArray1);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llRefno.addView(tvRefMobileNo, lp);

				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp2.setMargins(0, (int) marginPx, 0, (int) marginPx);
				llRefno.addView(etRefMobileNo, lp2);
			}
		}
	}

	/**
	 * Appends to the shared errorList and returns that same list; onClick clears it first. If any
	 * exception occurs, for example parseDouble on non-numeric text, the rest of validation is
	 * skipped and an enter-amount error is added to the errors gathered so far.
	 */
	private List<String> validateInput() {
		try {
			validateFieldData();
			// For flexi products, the selected band position indexes minvalue and maxvalue
			// directly. For example, with band 5.0–50.0 an entry of 60 exceeds the max, so the
			// field is cleared and the "between" message names both limits. An entry of 5 or 50
			// passes, since the bounds are inclusive.
			if (("0").equals(currentProdut.getProductType())) {
				if (etAmount.getText().toString().trim().length() == 0) {
					errorList.add(getResources().getString(R.string.msg_enter_amt));
				} else if (Double.parseDouble(etAmount.getText().toString().trim()) > Double.parseDouble(maxvalue[spDenominationForTopup.getSelectedItemPosition()])
							|| Double.parseDouble(etAmount.getText().toString().trim()) < Double.parseDouble(minvalue[spDenominationForTopup.getSelectedItemPosition()])) {
					etAmount.setText("");
					errorList.add(getResources().getString(R.string.msg_enter_amt_btwn)
									+ " "
									+ UtilityManager.roundTwoDecimals(Double.parseDouble(minvalue[spDenominationForTopup.getSelectedItemPosition()]))
									+ "-" + UtilityManager.roundTwoDecimals(Double.parseDouble(maxvalue[spDenominationForTopup.getSelectedItemPosition()])));
				}
			}
			// For fixed products, an error is added only while the placeholder item is still
			// selected.
			if (("1").equals(currentProdut.getProductType())) {
				if (spAmountForTopup.getSelectedItem().toString().equals(getResources().getString(R.string.lbl_select_amount))) {
					errorList.add(getResources().getString(R.string.msg_enter_amt));
				}
			}
			// The email is optional here: its format is checked only when something was typed.
			if (etCustEmail.getText().toString().trim().length() > 0) {
				if (!UtilityManager.emailValidation(etCustEmail.getText()
						.toString().trim())) {
					errorList.add(getResources().getString(R.string.msg_invalid)
							+ " " + tvCustEmail.getText());
				}
			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
			errorList.add(getResources().getString(R.string.msg_enter_amt));
		}
		return errorList;
	}
	/**
	 * Casts the given object to CustomerEmail, so any other type throws ClassCastException. When
	 * the entry says "Required", an empty email is an error. Any non-empty email must pass
	 * emailValidation, and both messages use the entry's title.
	 */
	private void validateCustomerEmail(Object object) {
		CustomerEmail customerEmail = (CustomerEmail) object;
		if (("Required").equals(customerEmail.getRequired())) {
			if (etCustEmail.getText().toString().trim().length() == 0) {
				errorList.add(getResources().getString(R.string.lbl_please_enter_part1) + " "	+ customerEmail.getTitle());
			}
		}
		if (etCustEmail.getText().toString().trim().length() > 0) {
			if (!UtilityManager.emailValidation(etCustEmail.getText().toString().trim())) {
				errorList.add(getResources().getString(R.string.msg_invalid) + " " + customerEmail.getTitle());
			}
		}
	}
	/**
	 * Without field info, only emptiness is checked. Otherwise, for each ReferenceNo entry, the
	 * else-if chain reports at most one error, tested in order: empty, shorter than the country
	 * minimum (only when the entry sets a min length), then a mismatch with the entry's pattern
	 * (only when one is set).
	 */
	private void validateFieldData() {
		if (dynamicValuesForFieldData == null || dynamicValuesForFieldData.isEmpty()) {
			errorListForFieldInfo();
		} else {
			for (int i = 0; i < dynamicValuesForFieldData.size(); i++) {
				Object object = dynamicValuesForFieldData.get(i);
				if (object instanceof ReferenceNo) {
					ReferenceNo referenceNo = (ReferenceNo) object;
					if (etRefMobileNo.getText().toString().trim().length() == 0) {
						errorList.add(getResources().getString(R.string.lbl_please_enter_part1) + " " + referenceNo.getTitle());
					} else if (referenceNo.getMinLength().length() > 0
							&& etRefMobileNo.getText().toString().trim().length() < phoneMinlengthCountryWise) {
						errorList.add(getResources().getString(R.string.lbl_minimum) + " " + phoneMinlengthCountryWise + " " + getResources().getString(R.string.lbl_chars_in) + " " + referenceNo.getTitle());
					} else if (referenceNo.getPattern().length() > 0
							&& !UtilityManager.isInputValid(etRefMobileNo.getText().toString().trim(), referenceNo.getPattern())) {
						errorList.add(getResources().getString(R.string.lbl_invalid_input_in) + " " + referenceNo.getTitle());
					}
				}
			}
		}
	}

	/**
	 * Fallback check for the static reference field: only emptiness, with no length or pattern
	 * rules.
	 */
	private void errorListForFieldInfo() {
		if (etRefMobileNo.getText().toString().trim().length() == 0) {
			errorList.add(getResources().getString(R.string.msg_enter_ref_no));
		}
	}

	@Override
	public void onClick(View arg0) {
		// Band details are read before validation. For fixed products with the placeholder
		// selected, they keep any values from an earlier click, and validation then reports the
		// missing amount.
		if (arg0 == btnReqPayment) {
			UtilityManager.hideSoftKeyboard(TopupActivity.this, arg0);
			if (("0").equals(currentProdut.getProductType())) {
				batchId = batchValue[spDenominationForTopup.getSelectedItemPosition()];
				productCode = productCodeValue[spDenominationForTopup.getSelectedItemPosition()];
				surchargeType = surchargeTypeArr[spDenominationForTopup.getSelectedItemPosition()];
				surchargeValue = surchargeValueArr[spDenominationForTopup.getSelectedItemPosition()];
				Log.d("DEBUG", "Selected Flexi Product Batch ID is " + batchId);
				Log.d("DEBUG","Selected Flexi Product Code is "+ productCode);
				Log.d("DEBUG","Selected Flexi SurchargeType is "+ surchargeType);
				Log.d("DEBUG","Selected Flexi SurchargeValue is "+ surchargeValue);
			} else { // Fix
				if (spAmountForTopup.getSelectedItemPosition() > 0) {
					batchId = batchValue[spAmountForTopup
							.getSelectedItemPosition() - 1];
					productCode = productCodeValue[spAmountForTopup
							.getSelectedItemPosition() - 1];
					surchargeType = surchargeTypeArr[spAmountForTopup
							.getSelectedItemPosition() - 1];
					surchargeValue = surchargeValueArr[spAmountForTopup
							.getSelectedItemPosition() - 1];
					Log.d("DEBUG", "Selected Fix Product Batch ID is "
							+ batchId);
					Log.d("DEBUG", "Selected Fix Product Product Code is "
							+ productCode);
					Log.d("DEBUG", "Selected Flexi SurchargeType is "
							+ surchargeType);
					Log.d("DEBUG", "Selected Flexi SurchargeValue is "
							+ surchargeValue);
				}
			}
			// errorList is shared and validateInput appends to it, so without this clear, errors
			// from earlier clicks would pile up.
			errorList.clear();
			errorList = validateInput();
			if (!errorList.isEmpty()) {
				UtilityManager.slideDownAnimation(llParenterror, this);
				UtilityManager.errorFieldcreationSeatselect(this, llChilderror,
						errorList);
			} else {
				// Validation has passed here, so the flexi amount parses. For fixed products, the
				// selected item text is a maxvalue string produced in minMaxValueManagement.
				if (("0").equals(currentProdut.getProductType())) {
					amount = UtilityManager.roundTwoDecimals(Double
							.parseDouble(etAmount.getText().toString()));
				} else {
					amount = UtilityManager.roundTwoDecimals(Double
							.parseDouble(spAmountForTopup.getSelectedItem()
									.toString()));
				}
				// Builds the confirmation key/value lists before either path below reads them.
				dynamicFieldOperation();

				// Untrimmed lengths are used here, so whitespace alone in either field still
				// triggers the notification lookup. The progress dialog is dismissed in
				// notifyStatusResListener.
				if (etRefMobileNo.getText().toString().length() > 0 || etCustEmail.getText().toString().length() > 0) {
					MyApplication.showProgressDialog(this);
					new GetEmailSMSNotifyStatus(this, etRefMobileNo.getText().toString(), etCustEmail.getText().toString()).getNotifyStatus(notifyStatusResListener);
				} else {
					openConfirmScreen(null);
				}
			}
		}
	}
	/**
	 * Called back by GetEmailSMSNotifyStatus. It dismisses the progress dialog opened in onClick
	 * and casts the result to EmailNotifyStatusResponseEntity before opening the confirmation.
	 */
	ResponseListener notifyStatusResListener = new ResponseListener() {

		@Override
		public void onResponse(Object obj) {
			MyApplication.dismissProgressDialog();
			EmailNotifyStatusResponseEntity entity = (EmailNotifyStatusResponseEntity) obj;
			openConfirmScreen(entity);
		}
	};

	/**
	 * Passes the entered values, labels and selected band details to TopUpConfirm under request
	 * code 888, which onActivityResult matches. The cast lists were created as ArrayList in their
	 * field initialisers. entity is null when the lookup was skipped.
	 */
	private void openConfirmScreen(EmailNotifyStatusResponseEntity entity) {
		Intent bIntent = new Intent(TopupActivity.this, TopUpConfirm.class);
		bIntent.putExtra("modulename", headername);
		bIntent.putExtra("topupProduct", productJson);
		bIntent.putExtra("strCustEmail", strCustEmail);
		bIntent.putExtra("strFromNo", strFromNo);
		bIntent.putExtra("productCode", productCode);
		bIntent.putExtra("rechargeAmount", amount);
		bIntent.putExtra("surchargeType", surchargeType);
		bIntent.putExtra("batchId", batchId);
		bIntent.putExtra("etRefMobileNo", etRefMobileNo.getText().toString());
		bIntent.putExtra("strRefMobileNo", strRefMobileNo);
		bIntent.putExtra("surchargeValue", surchargeValue);
		bIntent.putExtra("etFromNo", etRefMobileNo.getText().toString());
		bIntent.putExtra("etCustEmail", etCustEmail.getText().toString());
		bIntent.putStringArrayListExtra("keysForConformation", (ArrayList<String>) keysForConformation);
		bIntent.putStringArrayListExtra("valuesForConformation", (ArrayList<String>) valuesForConformation);
		bIntent.putExtra("emailSmsNotify", entity);
		startActivityForResult(bIntent, 888);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from request 888 are handled. Result 2 is passed up without data, and
		// result 1 is passed up with TopUpConfirm's data. The screen is then finished.
		if (resultCode == 2	&& requestCode == 888) {
			setResult(2);
			finish();
		} else if (resultCode == 1 && requestCode == 888) {
			setResult(1, data);
			finish();
		}

	}

	/**
	 * Rebuilds both lists from scratch on each successful click, in the order product, reference
	 * number, then email. For example, entering only a number gives keys ["Product", ref label]
	 * and values [description, number].
	 */
	private void dynamicFieldOperation() {
		keysForConformation.clear();
		valuesForConformation.clear();
		keysForConformation.add("Product");
		valuesForConformation.add(currentProdut.getProductDescription());
		getDetailsFromDynamicFields();
		// The email row is added only when the label is non-empty and the user typed an email.
		if (strCustEmail.length() > 0) {
			if (etCustEmail.getText().toString().trim().length() > 0) {
				keysForConformation.add(strCustEmail);
				valuesForConformation.add(etCustEmail.getText().toString());
			}
		}
	}

	private void getDetailsFromDynamicFields() {
		keysForConformation.add(strRefMobileNo);
		valuesForConformation.add(etRefMobileNo.getText().toString());
	}
	/**
	 * Looks up the error panels; tapping the outer panel slides it away.
	 */
	private void setErrorScreen() {
		llParenterror = (LinearLayout) findViewById(R.id.ll_error);
		llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
		llParenterror.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilityManager.slideUpAnimation(llParenterror, TopupActivity.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes a visible error panel; only a second press leaves the screen.
		if (llParenterror.getVisibility() == View.VISIBLE) {
			UtilityManager.slideUpAnimation(llParenterror, this);
		} else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar home button behaves like back; the event is still passed to the
			// superclass afterwards.
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
