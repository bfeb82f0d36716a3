/*
 * Collects the details of an international top-up for one product and hands them to the
 * TopUpConfirm screen. init reads the product JSON and other extras and loads the product's batch
 * rows from the database into parallel arrays. It then builds either a fixed-amount spinner
 * (product type "1") or a range spinner with a free amount field (product type "0"), plus
 * reference-number and notification fields. Pressing the request button takes the selected row's
 * batch, product code and surcharge, fills the shared errorList through validateInput, and then
 * shows the error panel or builds the confirmation key/value lists. If a phone or email was typed,
 * a notify-status lookup runs first and its listener opens the confirm screen; a result of 1 or 2
 * from that screen is passed back up.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.MyArrayAdapter;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.CustomerEmail;
import com.raltetra.qa.entities.CustomerMobile;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.ReferenceNo;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DecimalDigitsInputFilter;
import com.raltetra.qa.utils.DynamicFieldsHandling;
import com.raltetra.qa.utils.GetEmailSMSNotifyStatus;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * init fills most fields once and onClick reads them later, so etFromNo, etCustEmail and
 * etRefMobileNo may refer to views created at runtime rather than the ones in the layout.
 */
public class InternationalTopupActivity extends MainActivity implements
        OnClickListener {

    private EditText etAmount;
    private LinearLayout llChilderror;
    private LinearLayout llParenterror;
    private Products currentProdut;
    private String amount = "";
    /**
     * Batch rows for this product's ID, type and country; every array below is filled from it
     * index by index, so index i in each array describes the same row.
     */
    private List<Products> maxValueForTopup = new ArrayList<>();
    /**
     * Amounts here are the stored values divided by 100 and rounded to two decimals, kept as
     * strings.
     */
    private String[] maxvalue;
    private String[] minvalue;
    /**
     * One "min - max" label per batch row, shown in the range spinner of flexi products.
     */
    private String[] minMax;
    private String[] batchValue;
    private String[] productCodeValue;
    private String[] surchargeTypeArr;
    private String[] surchargeValueArr;
    private Spinner spAmountForTopup,spDenominationForTopup;
    private Button btnReqPayment;
    private String batchId;
    /**
     * Notification entries (CustomerMobile, CustomerEmail) and field entries (ReferenceNo) parsed
     * from the product; a null or empty field list switches to the static reference-number row.
     */
    private List<Object> dynamicValuesForNotificationData = new ArrayList<>();
    private List<Object> dynamicValuesForFieldData = new ArrayList<>();
    private LinearLayout llNotificationInfo,llRefno,llConvenientFee,llAmount,llDenomination;
    private EditText etFromNo, etCustEmail;
    /**
     * These labels become confirmation keys; they start as the layout label texts and are replaced
     * by the titles of dynamic entries.
     */
    private String strFromNo="", strRefMobileNo = "", strCustEmail="";
    private ProductManager productManager = ProductManager.getInstance();
    /**
     * Shared by onClick and every validate method, which only append to it; onClick clears it
     * before each validation run.
     */
    private List<String> errorList = new ArrayList<>();
    private EditText etRefMobileNo;
    private TextView tvOperatorName, tvRefMobileNo;
    private String productCode;
    private LinearLayout llCustEmail,llCustPhone;
    LinearLayout llCountry;
    private TextView tvEnterAmt, tvConvenientFee, tvFromNo, tvCustEmail;
    TextView tvCountry;
    String headername = "";
    private String surchargeType,surchargeValue;
    /**
     * Parallel lists: the key at index i labels the value at index i when they are passed to the
     * confirm screen.
     */
    private List<String> keysForConformation = new ArrayList<String>();
    private List<String> valuesForConformation = new ArrayList<String>();
    private AppPreferences preference;
    /**
     * National number length bounds of the product's country, used for the reference-number hint,
     * length filter and minimum-length check.
     */
    private int phoneMinlengthCountryWise;
    private int phoneMaxlengthCountryWise;
    private String moduleName;
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    private String productJson;
    String dialingCode;
    String searchedNumber = "";
    /**
     * Set from intent extras: fromAllInOne pre-fills the phone field with searchedNumber, and
     * fromNewFlow shows the country row.
     */
    boolean fromAllInOne = false;

    boolean fromNewFlow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, which looks up all of its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_dialog);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the tracking call on every resume, not only when the screen is first created.
        super.userTracker(getString(R.string.ga_inttopup) ,
                getString(R.string.ga_inttopup_activity),
                getString(R.string.ga_inttopup_activity), null);
    }

    private void init() {

        // Must run first: currentProdut comes from the productJson extra, and every later step in
        // init reads it.
        getIntentExtra();
        // Error panel views are looked up early so validation errors can be shown on any later
        // tap.
        setErrorScreen();
        // Rows are looked up by product ID, product type and country of the current product.
        maxValueForTopup = dh.getMaxvalueofFixPro(currentProdut.getProductID(), currentProdut.getProductType(), currentProdut.getCountry());
        dynamicValuesForNotificationData = productManager.getDynamicNotificationInfo(currentProdut.getNotificationInfo()).getObjects();

        moduleName = dh.getTransMenuModuleName("1");
        preference = new AppPreferences(this);

        // Country data supplies the number length bounds and the dialing code that is later placed
        // in front of the reference number.
        CountryListEntity countryDetails = dh.getSelectedCountryData(currentProdut.getCountry());
        phoneMinlengthCountryWise = countryDetails.getMinNationalNoLength();
        phoneMaxlengthCountryWise = countryDetails.getMaxNationalNoLength();
        dialingCode = countryDetails.getDialingcode();

        llNotificationInfo = findViewById(R.id.ll_NotificationInfo);
        llRefno = findViewById(R.id.ll_RefNo);
        llConvenientFee = findViewById(R.id.ll_ConvenientFee);
        llAmount = findViewById(R.id.ll_Amount);
        llDenomination = findViewById(R.id.ll_Denomination);
        llCustEmail = findViewById(R.id.ll_custEmail);
        llCustPhone = findViewById(R.id.ll_custPhone);
        llCountry = findViewById(R.id.llCountry);
        tvCountry = findViewById(R.id.tvCountry);

        if(fromNewFlow){
            llCountry.setVisibility(View.VISIBLE);
            tvCountry.setText(countryDetails.getCountryName());
        }


        btnReqPayment = findViewById(R.id.btnReqPayment);

        etRefMobileNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
        etFromNo = findViewById(R.id.etPhone);
        etCustEmail = findViewById(R.id.etEmail);

        tvFromNo = findViewById(R.id.tvPhone);
        tvCustEmail = findViewById(R.id.tvEmail);

        // Initial labels taken from the static layout rows; a dynamic notification entry
        // overwrites them with its own title.
        strFromNo = tvFromNo.getText().toString().trim();
        strCustEmail = tvCustEmail.getText().toString().trim();

        tvRefMobileNo = new TextView(this);

        tvConvenientFee = findViewById(R.id.tvConvenientFee);

        tvOperatorName = (TextView) findViewById(R.id.tvOperatorName);
        tvOperatorName.setText(currentProdut.getProductDescription());

        etAmount = (EditText) findViewById(R.id.etAmount);

        // Only the exact string "true" allows minor currency: input then accepts a decimal point
        // and a sign, and the filter is set for two decimal digits; otherwise only whole numbers
        // can be typed.
        if("true".equals(currentProdut.getAllowMinorCurrency())){
            etAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etAmount.setKeyListener(DigitsKeyListener.getInstance(true, true));
            etAmount.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});

        }else{
            etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        spAmountForTopup = findViewById(R.id.spAmount);
        spDenominationForTopup = findViewById(R.id.spDenomination);

        // Notification fields are added before the phone pre-fill below, so the pre-fill goes into
        // whichever EditText etFromNo refers to by then.
        if (dynamicValuesForNotificationData != null && !dynamicValuesForNotificationData.isEmpty()) {
            llNotificationInfo.setVisibility(View.VISIBLE);
            addNotificationInfoDynamicInView();
        }

        // Both branches show the reference row; they differ only in where its label and rules come
        // from.
        dynamicValuesForFieldData = productManager.getDynamicFieldInfoForTopup(currentProdut.getFieldInfo()).getObjects();
        if (dynamicValuesForFieldData != null && !dynamicValuesForFieldData.isEmpty()) {
            llRefno.setVisibility(View.VISIBLE);
            addFieldInfoDynamicInView();
        } else {
            llRefno.setVisibility(View.VISIBLE);
            addRefNoStaticallyInView();
        }
        // Without the AllInOne flag the phone field is explicitly emptied.
        if (fromAllInOne) {
            etFromNo.setText(searchedNumber);
        }
        else {
            etFromNo.setText("");
        }
        tvEnterAmt = (TextView) findViewById(R.id.tvCurrency_TopUp);
        // The amount label is suffixed with the currency, matching the " USD" used for flat
        // surcharges.
        tvEnterAmt.append(" (USD)");
        btnReqPayment.setOnClickListener(this);
        // The arrays must exist before fixAndFlexiManagement builds spinner adapters from them.
        minMaxValueManagement();
        fixAndFlexiManagement();
        UtilityManager.setActionbarForOnlyProduct(getSupportActionBar(), this, headername, getResources().
                getString(R.string.enter_transaction_details));
    }

    /**
     * Type "1" shows a spinner of fixed amounts, type "0" shows a spinner of ranges with a free
     * amount field; any other type sets neither adapter.
     */
    private void fixAndFlexiManagement() {
        if ("1".equalsIgnoreCase(currentProdut.getProductType())) {
            Log.d("DEBUG", "Operator Name:" + currentProdut.getProductName());
            llDenomination.setVisibility(View.GONE);
            etAmount.setVisibility(View.GONE);
            // For fixed products the max value of each row is the offered amount; with two rows
            // the list becomes placeholder, first max, second max.
            List<String> minMaxSpArr=new ArrayList<>(Arrays.asList(maxvalue));
            MyArrayAdapter amountTopupSpinner = new MyArrayAdapter(InternationalTopupActivity.this, R.layout.simple_spinner_item, minMaxSpArr);
            // The placeholder at index 0 offsets spinner positions by one from array indices, so
            // position 2 maps to row 1; validateInput also compares the selection to this label.
            minMaxSpArr.add(0, getResources().getString(R.string.lbl_select_amount));
            spAmountForTopup.setAdapter(amountTopupSpinner);
            spAmountForTopup.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    spAmountSetOnItemSelectedListener(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Log.d("DEBUG", "onNothingSelected");
                }
            });

        } else if ("0".equalsIgnoreCase(currentProdut.getProductType())) {
            // For flexi products spinner positions match array indices directly, because no
            // placeholder is added.
            spAmountForTopup.setVisibility(View.GONE);
            List<String> minMaxSpArr=new ArrayList<>(Arrays.asList(minMax));
            MyArrayAdapter denominationForTopupSpinner = new MyArrayAdapter(InternationalTopupActivity.this, R.layout.simple_spinner_item, minMaxSpArr);
            spDenominationForTopup.setAdapter(denominationForTopupSpinner);
            spDenominationForTopup.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    spDenominationSetOnItemSelectedListener(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Log.d("DEBUG", "onNothingSelected");
                }
            });
        }
    }

    /**
     * If the row list is null the arrays stay null. Stored values are in hundredths: a min of
     * "500" and max of "5000" become 5.0 and 50.0 before rounding, joined into the label with " -
     * ".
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

                minvalue[i] = ""
                        + UtilityManager.roundTwoDecimals((Double
                        .parseDouble(maxValueForTopup.get(i).getMinValue()) / 100.00));

                maxvalue[i] = ""
                        + UtilityManager.roundTwoDecimals((Double
                        .parseDouble(maxValueForTopup.get(i).getMaxValue()) / 100.00));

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

    private void spDenominationSetOnItemSelectedListener(int position) {


        // The amount field hint shows the selected row's range followed by " Required".
        etAmount.setHint(minMax[position] + " Required");

        // The fee row shows only when the surcharge is above zero; the type must equal
        // "Percentage" exactly, e.g. "2.5" shows as "2.5 %", while any other type shows the value
        // as a USD amount.
        if(Double.parseDouble(surchargeValueArr[position]) > 0){
            llConvenientFee.setVisibility(View.VISIBLE);
            if("Percentage".equals(surchargeTypeArr[position])){
                tvConvenientFee.setText(surchargeValueArr[position] + " %");
            }else{
                tvConvenientFee.setText(surchargeValueArr[position] + " USD");
            }
        }else{
            llConvenientFee.setVisibility(View.GONE);
        }
    }

    private void spAmountSetOnItemSelectedListener(int position) {
        // position 0 is the "select amount" placeholder
        if(position > 0){
            // The one-step offset turns spinner position 1 into row 0, skipping the placeholder.
            if(Double.parseDouble(surchargeValueArr[position - 1]) > 0){
                llConvenientFee.setVisibility(View.VISIBLE);
                if("Percentage".equals(surchargeTypeArr[position - 1])){
                    tvConvenientFee.setText(surchargeValueArr[position - 1] + " %");
                }else{
                    tvConvenientFee.setText(surchargeValueArr[position - 1] + " USD");
                }
            }else{
                llConvenientFee.setVisibility(View.GONE);
            }
        }else{
            llConvenientFee.setVisibility(View.GONE);
        }
    }


    private void getIntentExtra() {
        // Extras are read only when the intent has any; each optional extra left out keeps its
        // field's default (empty header, empty searched number, both flags false).
        if (getIntent().getExtras() != null) {
            productJson = getIntent().getStringExtra("productJson");
            currentProdut = UtilityManager.getTopupProducts(productJson);
            if (getIntent().hasExtra("modulename")) {
                headername = getIntent().getStringExtra("modulename");
            }
            if(getIntent().hasExtra("searchedNumber")) {
                searchedNumber = getIntent().getStringExtra("searchedNumber");
            }

            if(getIntent().hasExtra("AllInOne")) {
                fromAllInOne = getIntent().getBooleanExtra("AllInOne",false);
            }


            if(getIntent().hasExtra("fromNewFlow")) {
                fromNewFlow = getIntent().getBooleanExtra("fromNewFlow",false);
            }
        }
    }


    /**
     * Each mobile or email entry gets a newly inflated EditText that replaces etFromNo or
     * etCustEmail, so validation and confirmation read the dynamic field. A mobile entry hides the
     * static email row and an email entry hides the static phone row; when several entries share a
     * kind, the last one stays referenced.
     */
    private void addNotificationInfoDynamicInView() {
        DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);

        for (int i = 0; i < dynamicValuesForNotificationData.size(); i++) {

            Object dynamicValue = dynamicValuesForNotificationData.get(i);
            if (dynamicValue instanceof CustomerMobile) {
                CustomerMobile mobileInfo = ((CustomerMobile) dynamicValue);
                strFromNo = mobileInfo.getTitle();
                etFromNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
                dynamicFieldsHandling.createCustomerMobileEntity(mobileInfo, llNotificationInfo, etFromNo);
                llCustEmail.setVisibility(View.GONE);

            } else if (dynamicValue instanceof CustomerEmail) {
                CustomerEmail ci = ((CustomerEmail) dynamicValue);
                strCustEmail = ci.getTitle();
                etCustEmail = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
                dynamicFieldsHandling.createCustomerEmailEntity(ci, llNotificationInfo, etCustEmail);
                llCustPhone.setVisibility(View.GONE);
            }
        }
    }


    private void addRefNoStaticallyInView() {

        // Converts 5 dp to pixels for the field's top and bottom margins, e.g. 10 px at a density
        // of 2.
        float pixelMarginTops = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());


        tvRefMobileNo = new TextView(this);
        tvRefMobileNo.setTag("Tv" + getResources().getString(R.string.lbl_ref_no));
        strRefMobileNo = getResources().getString(R.string.lbl_ref_no);
        tvRefMobileNo.setText(Html.fromHtml(getResources().getString(R.string.lbl_ref_no)));
        // The dialing code is appended to the label in parentheses, since openConfirmScreen places
        // it in front of the typed number.
        tvRefMobileNo.append("("+dialingCode+")");
        tvRefMobileNo.setTextColor(getResources().getColor(R.color.text_color));
        tvRefMobileNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsizeNormal));

        etRefMobileNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
        etRefMobileNo.setSingleLine(true);
        etRefMobileNo.setHint(" Required");
        // This second call replaces the first hint, so the field shows the country's maximum digit
        // count followed by the digits label.
        etRefMobileNo.setHint(phoneMaxlengthCountryWise+" "+getResources().getString(R.string.lbl_digits));

        LinearLayout.LayoutParams layoutParamsTxt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//w,h
        llRefno.addView(tvRefMobileNo, layoutParamsTxt);
        LinearLayout.LayoutParams layoutParamsEdt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//w,h
        layoutParamsEdt.setMargins(0, (int) pixelMarginTops, 0, (int) pixelMarginTops);
        llRefno.addView(etRefMobileNo, layoutParamsEdt);

    }


    /**
     * Each ReferenceNo entry adds a label and an EditText; tvRefMobileNo, etRefMobileNo and
     * strRefMobileNo end up referring to the last entry, which is the one validated and confirmed.
     */
    private void addFieldInfoDynamicInView() {

        float pixelMarginTops = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        for (int i = 0; i < dynamicValuesForFieldData.size(); i++) {
            Object dynamicValue = dynamicValuesForFieldData.get(i);
            if (dynamicValue instanceof ReferenceNo) {
                ReferenceNo refNo = ((ReferenceNo) dynamicValue);

                tvRefMobileNo = new TextView(this);
                tvRefMobileNo.setTag("Tv" + refNo.getTitle());
                strRefMobileNo = refNo.getTitle();
                tvRefMobileNo.setText(Html.fromHtml(refNo.getTitle()));
                tvRefMobileNo.append("("+dialingCode+")");
                tvRefMobileNo.setTextColor(getResources().getColor(R.color.text_color));
                tvRefMobileNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsizeNormal));

                etRefMobileNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
                etRefMobileNo.setSingleLine(true);
                etRefMobileNo.setHint(" Required");
                etRefMobileNo.setHint(phoneMaxlengthCountryWise+" "+getResources().getString(R.string.lbl_digits));

                // The filter is added only when the entry's own max length is non-empty, but the
                // limit used is the country's maximum, not that value.
                if (refNo.getMaxLength().length() > 0) {
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(phoneMaxlengthCountryWise);
                    etRefMobileNo.setFilters(filterArray);
                }

                LinearLayout.LayoutParams layoutParamsTxt = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//w,h
                llRefno.addView(tvRefMobileNo, layoutParamsTxt);
                LinearLayout.LayoutParams layoutParamsEdt = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//w,h
                layoutParamsEdt.setMargins(0, (int) pixelMarginTops, 0, (int) pixelMarginTops);
                llRefno.addView(etRefMobileNo, layoutParamsEdt);

            }

        }
    }

    /**
     * Appends to the shared errorList, which the caller clears first. Any exception, such as an
     * amount that does not parse, stops further checks and adds the enter-amount error to the
     * errors gathered so far.
     */
    private List<String> validateInput() {

        try {


            // Field checks run first, so reference-number errors come before amount errors in the
            // list.
            validateFieldData();
            if("0".equals(currentProdut.getProductType())){
                // For flexi products the range comes from the row currently selected in the range
                // spinner; both bounds are inclusive.
                if (etAmount.getText().toString().trim().length() == 0) {
                    errorList.add(getResources().getString(R.string.msg_enter_amt));
                } else if (Double.parseDouble(etAmount.getText().toString().trim()) > Double
                        .parseDouble(maxvalue[spDenominationForTopup.getSelectedItemPosition()])
                        || Double.parseDouble(etAmount.getText().toString().trim()) < Double
                        .parseDouble(minvalue[spDenominationForTopup.getSelectedItemPosition()])) {

                    // An out-of-range amount is cleared; with a range of 5.0 - 50.0, an entry of
                    // 60 or 2 lands here, while 5 or 50 passes.
                    etAmount.setText("");
                    errorList.add(getResources().getString(R.string.msg_enter_amt_btwn) + " "
                            + UtilityManager.roundTwoDecimals(Double.parseDouble(minvalue[spDenominationForTopup.getSelectedItemPosition()])) + "-"
                            + UtilityManager.roundTwoDecimals(Double.parseDouble(maxvalue[spDenominationForTopup.getSelectedItemPosition()])));

                }


            }
            /*
             * For fix amount product
             */

            if ("1".equals(currentProdut.getProductType())) {
                // A fixed product is rejected while the placeholder is selected, compared by its
                // text.
                if (spAmountForTopup.getSelectedItem().toString().equals(getResources().getString(R.string.lbl_select_amount))) {
                    errorList.add(getResources().getString(R.string.msg_enter_amt));
                }

            }

            // The static email row is checked only while visible; an empty value is allowed, only
            // a non-empty one that fails the format check is reported.
            if (llCustEmail.getVisibility() == View.VISIBLE) {

                if (etCustEmail.getText().toString().trim().length() > 0
                        && !UtilityManager.emailValidation(etCustEmail.getText().toString().trim())) {

                    errorList.add(getResources().getString(R.string.msg_invalid) +" "+ tvCustEmail.getText());
                }
            }

            // The static phone row needs at least 8 characters when not empty; if a mobile entry
            // replaced etFromNo while this row stays visible, the dynamic field gets this check
            // and the entry's own checks.
            if (llCustPhone.getVisibility() == View.VISIBLE) {

                if (etFromNo.getText().toString().trim().length() > 0
                        && etFromNo.getText().toString().trim().length() < 8) {

                    errorList.add(getResources().getString(R.string.lbl_minimum)+" 8 "+getResources().getString(R.string.lbl_chars_in)+" "+tvFromNo.getText());
                }
            }
            // Dynamic notification rules run last, after the static row checks.
            validateNotificationData();

        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
            errorList.add(getResources().getString(R.string.msg_enter_amt));
        }
        return errorList;


    }

    private void validateNotificationData() {
        if (dynamicValuesForNotificationData != null && !dynamicValuesForNotificationData.isEmpty()) {
            for (int i = 0; i < dynamicValuesForNotificationData.size(); i++) {
                Object dynamicValue = dynamicValuesForNotificationData.get(i);
                if (dynamicValue instanceof CustomerMobile) {
                    validateCustomerMobile(dynamicValue);

                } else if (dynamicValue instanceof CustomerEmail) {
                    validateCustomerEmail(dynamicValue);
                }
            }
        }
    }

    /**
     * Only the exact value "Required" makes the field mandatory; the format check needs a
     * non-empty value, so an empty required field gets only the please-enter error.
     */
    private void validateCustomerEmail(Object dynamicValue) {
        CustomerEmail ci = ((CustomerEmail) dynamicValue);

        if ("Required".equals(ci.getRequired()) && etCustEmail.getText().toString().trim().length() == 0) {
            errorList.add(getResources().getString(R.string.lbl_please_enter_part1) + " " + ci.getTitle());
        }

        if (etCustEmail.getText().toString().trim().length() > 0
                && !UtilityManager.emailValidation(etCustEmail.getText().toString().trim())) {

            errorList.add(getResources().getString(R.string.msg_invalid) +" "+ ci.getTitle());
        }
    }

    /**
     * Only the first failing rule is reported, in the order required, minimum length, pattern;
     * e.g. with a min length of "10", a 7-character entry gives "minimum 10 chars in" plus the
     * title.
     */
    private void validateCustomerMobile(Object dynamicValue) {
        CustomerMobile mi = ((CustomerMobile) dynamicValue);
        if ("Required".equals(mi.getRequired()) && etFromNo.getText().toString().trim().length() == 0) {
            errorList.add(getResources().getString(R.string.lbl_please_enter_part1) + " " + mi.getTitle());

        } else if (etFromNo.getText().toString().trim().length() > 0 && mi.getMinLength().length() > 0 &&
                etFromNo.getText().toString().trim().length() < Integer.parseInt(mi.getMinLength())) {
            errorList.add(getResources().getString(R.string.lbl_minimum)+" "+Integer.parseInt(mi.getMinLength()) +" "+
                    getResources().getString(R.string.lbl_chars_in)+" "+ mi.getTitle());
        } else if (etFromNo.getText().toString().trim().length() > 0 && mi.getPattern().length() > 0 &&
                !UtilityManager.isInputValid(etFromNo.getText().toString().trim(), mi.getPattern())) {
            errorList.add(getResources().getString(R.string.lbl_invalid_input_in) + " " + mi.getTitle());
        }
    }


    /**
     * Dynamic reference entries are checked against the country's minimum length, not a value from
     * the entry, and always through etRefMobileNo, the last field created.
     */
    private void validateFieldData() {
        if (dynamicValuesForFieldData != null && !dynamicValuesForFieldData.isEmpty()) {

            for (int i = 0; i < dynamicValuesForFieldData.size(); i++) {
                Object dynamicValue = dynamicValuesForFieldData.get(i);
                if (dynamicValue instanceof ReferenceNo) {

                    ReferenceNo refNo = ((ReferenceNo) dynamicValue);
                    if (etRefMobileNo.getText().toString().trim().length() == 0) {
                        errorList.add(getResources().getString(R.string.lbl_please_enter_part1) + " " + refNo.getTitle());
                    }
                    else if (etRefMobileNo.getText().toString().trim().length() < phoneMinlengthCountryWise) {
                        errorList.add(getResources().getString(R.string.lbl_minimum)+" "+phoneMinlengthCountryWise +" "+
                                getResources().getString(R.string.lbl_chars_in)+" "+refNo.getTitle());
                    } else if (refNo.getPattern().length() > 0 &&
                            !UtilityManager.isInputValid(etRefMobileNo.getText().toString().trim(), refNo.getPattern())) {
                        errorList.add(getResources().getString(R.string.lbl_invalid_input_in) + " " + refNo.getTitle());
                    }
                }
            }
        } else {
            errorListForFieldInfo();
        }
    }

    private void errorListForFieldInfo() {
        // The static reference row is checked only for emptiness, with no length or pattern rule.
        if (etRefMobileNo.getText().toString().trim().length() == 0) {
            errorList.add(getResources().getString(R.string.msg_enter_ref_no));
        }
    }

    @Override
    public void onClick(View v) {

        if (v == btnReqPayment) {
            // The keyboard is hidden first so the error panel or next screen is not covered.
            UtilityManager.hideSoftKeyboard(this, v);
            if("0".equals(currentProdut.getProductType()))    // For flexi Product
            {
                // Selection details are captured before validation; for flexi products the range
                // spinner position is the array index.
                batchId = batchValue[spDenominationForTopup.getSelectedItemPosition()];
                productCode = productCodeValue[spDenominationForTopup.getSelectedItemPosition()];
                surchargeType = surchargeTypeArr[spDenominationForTopup.getSelectedItemPosition()];
                surchargeValue = surchargeValueArr[spDenominationForTopup.getSelectedItemPosition()];
                Log.d("DEBUG", "Selected Flexi Product Batch ID is "+ batchId);
                Log.d("DEBUG", "Selected Flexi Product Code is "+ productCode);
                Log.d("DEBUG", "Selected Flexi SurchargeType is "+ surchargeType);
                Log.d("DEBUG", "Selected Flexi SurchargeValue is "+ surchargeValue);
            } else if (spAmountForTopup.getSelectedItemPosition() > 0)  // For Fix Product
            {
                // For fixed products the placeholder offset is removed. While the placeholder is
                // selected nothing is captured, but validateInput then rejects the request, so
                // earlier values are not sent.
                batchId = batchValue[spAmountForTopup.getSelectedItemPosition()-1];
                productCode = productCodeValue[spAmountForTopup.getSelectedItemPosition()-1];
                surchargeType = surchargeTypeArr[spAmountForTopup.getSelectedItemPosition()-1];
                surchargeValue = surchargeValueArr[spAmountForTopup.getSelectedItemPosition()-1];
                Log.d("DEBUG", "Selected Fix Product Batch ID is "+ batchId);
                Log.d("DEBUG", "Selected Fix Product Product Code is "+ productCode);
                Log.d("DEBUG", "Selected Flexi SurchargeType is "+ surchargeType);
                Log.d("DEBUG", "Selected Flexi SurchargeValue is "+ surchargeValue);
            }

            // Errors from an earlier tap stay in the list until this clear; validateInput appends
            // to it and returns the same list.
            errorList.clear();
            errorList = validateInput();
            if (!errorList.isEmpty()) {

                // The error panel slides down and its child layout is filled from the list;
                // tapping the panel or pressing back slides it up.
                UtilityManager.slideDownAnimation(llParenterror, this);
                UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);

            } else {
                if("0".equals(currentProdut.getProductType()))    // For flexi Product
                {
                    // Validation has already parsed and range-checked this text for flexi
                    // products; fixed products take the amount from the selected spinner label.
                    amount = UtilityManager.roundTwoDecimals(Double.parseDouble(etAmount.getText().toString()));
                }else{
                    amount = UtilityManager.roundTwoDecimals(Double.parseDouble(spAmountForTopup.getSelectedItem().toString()));
                }
                // Confirmation lists are built before the branch, so the direct path and the
                // lookup path both pass the same data.
                dynamicFieldOperation();

                // The lookup runs when either field has any text; the progress dialog shown here
                // is dismissed in notifyStatusResListener.
                if(etFromNo.getText().toString().length()>0||etCustEmail.getText().toString().length()>0) {
                    MyApplication.showProgressDialog(this);
                    new GetEmailSMSNotifyStatus(this, etFromNo.getText().toString(), etCustEmail.getText().toString())
                            .getNotifyStatus(notifyStatusResListener);
                }
                else {
                    // With no phone or email, the confirm screen gets a null notify status.
                    openConfirmScreen(null);
                }



            }
        }
    }

    private void openConfirmScreen(EmailNotifyStatusResponseEntity emailSmsResponse) {
        /*
         * call activity TopUpConfirm
         */
        Intent i = new Intent(this, TopUpConfirm.class);
        i.putExtra("modulename", headername);
        i.putExtra("topupProduct",productJson);
        i.putExtra("strCustEmail", strCustEmail);
        i.putExtra("strFromNo", strFromNo);
        i.putExtra("productCode",productCode);
        i.putExtra("rechargeAmount", amount);
        i.putExtra("surchargeType", surchargeType);
        i.putExtra("batchId", batchId);
        // The dialing code is placed directly in front of the typed digits with no separator.
        i.putExtra("etRefMobileNo", dialingCode+etRefMobileNo.getText().toString());
        i.putExtra("strRefMobileNo", strRefMobileNo);
        i.putExtra("surchargeValue", surchargeValue);
        i.putExtra("etFromNo", etFromNo.getText().toString());
        i.putExtra("etCustEmail", etCustEmail.getText().toString());
        // These casts hold because both fields are created as ArrayList and are never reassigned.
        i.putStringArrayListExtra("keysForConformation", (ArrayList<String>) keysForConformation);
        i.putStringArrayListExtra("valuesForConformation", (ArrayList<String>) valuesForConformation);

        i.putExtra("emailSmsNotify",emailSmsResponse);

        // Request code 888 is the one onActivityResult matches.
        startActivityForResult(i, 888);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 is passed up without data. Result 1 is passed up with the confirm screen's
        // data. Both then close this screen through finish.
        if (resultCode == 2 && requestCode == 888) {
            setResult(2);
            this.finish();

        } else if (resultCode == 1 && requestCode == 888) {
            setResult(1, data);
            this.finish();
        }
    }

    private void dynamicFieldOperation() {

        // The lists are cleared on each successful tap so repeated taps do not duplicate pairs;
        // "Product" is always the first pair.
        keysForConformation.clear();
        valuesForConformation.clear();
        keysForConformation.add("Product");
        valuesForConformation.add(currentProdut.getProductDescription());


        getDetailsFromDynamicFields();

        // A pair is added only when both its label and the typed value are non-empty.
        if (strCustEmail.length() > 0 && etCustEmail.getText().toString().length() > 0) {
            keysForConformation.add(strCustEmail);
            valuesForConformation.add(etCustEmail.getText().toString());
        }

        if (strFromNo.length() > 0 && etFromNo.getText().toString().length() > 0) {
            keysForConformation.add(strFromNo);
            valuesForConformation.add(etFromNo.getText().toString());

        }
    }

    private void getDetailsFromDynamicFields() {

        {
            // Added without a check because both validation paths have already rejected an empty
            // reference number.
            keysForConformation.add(strRefMobileNo);
            valuesForConformation.add(etRefMobileNo.getText().toString());

        }
    }

    /**
     * Looks up the error panel and its child list; a tap on the panel slides it back up.
     */
    private void setErrorScreen() {
        llParenterror = findViewById(R.id.ll_error);
        llChilderror = findViewById(R.id.ll_child_error);
        llParenterror.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterror, InternationalTopupActivity.this);

            }
        });
    }

    @Override
    public void onBackPressed() {

        // The first back press only closes an open error panel; the next one finishes the screen.
        if (llParenterror.getVisibility() == View.VISIBLE) {
            UtilityManager.slideUpAnimation(llParenterror, this);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action bar home button follows the same back rules, and the call still falls
            // through to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    ResponseListener notifyStatusResListener = new ResponseListener() {
        @Override
        public void onResponse(Object response) {
            // The progress dialog from onClick is dismissed before the response is cast to the
            // notify-status entity and passed to the confirm screen.
            MyApplication.dismissProgressDialog();

            EmailNotifyStatusResponseEntity entity = (EmailNotifyStatusResponseEntity) response;
            openConfirmScreen(entity);
        }
    };
}
