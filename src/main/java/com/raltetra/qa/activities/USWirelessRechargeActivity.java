/*
 * Collects a prepaid top-up request for one product passed in as JSON, checks the user's entries
 * and hands them to the TopUpConfirm screen. init reads the intent extras into currentProdut,
 * loads the product's rows from the database and builds parallel arrays (min, max, batch, code,
 * surcharge) that share one index per row. The spinners index into these arrays: product type "1"
 * lists fixed amounts after a prompt entry, so its positions are offset by one, while type "0"
 * lists ranges and takes a typed amount. On a click of the payment button, the selected row's
 * values are copied, validateInput appends messages to errorList, and then either the error panel
 * slides down or the confirmation label/value lists are built and TopUpConfirm is started with
 * request code 888. Result codes 1 and 2 from that screen are passed back up to the caller.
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
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the click listener of the payment button only; the error panel and the
 * spinners use their own anonymous listeners.
 */
public class USWirelessRechargeActivity extends MainActivity implements OnClickListener {

    private ProductManager productManager;
    private DatabaseManager dh;
    /**
     * Shared message list: onClick clears it before each validation pass, and every validate
     * helper appends to it instead of returning its own list.
     */
    private List<String> errorList;

    /**
     * Title for the action bar, taken from the "modulename" extra and forwarded unchanged to the
     * confirmation screen.
     */
    String headername = "";
    /**
     * Number from the "searchedNumber" extra; it is copied into the reference and customer phone
     * fields only when fromAllInOne is true.
     */
    String searchedNumber = "";
    /**
     * The raw JSON is kept so it can be forwarded as the "topupProduct" extra without
     * re-serialising currentProdut.
     */
    private String productJson;
    private String moduleName;
    /**
     * Parallel arrays filled by minMaxValueManagement, one slot per row of maxValueForTopup at the
     * same index. minvalue and maxvalue hold the row amounts divided by 100 and rounded, and
     * minMax holds "min - max" labels built from them.
     */
    private String[] minvalue, maxvalue, minMax, batchValue, productCodeValue, surchargeTypeArr, surchargeValueArr;
    /**
     * batchId, productCode and surchargeType are set from the selected row on each click, and
     * amount only after validation passes; all are sent as extras.
     */
    private String amount = "", batchId, productCode, surchargeType;
    private String surchargeValue;
    /**
     * Calling code from the "USA" country row. It is shown in brackets after the reference label
     * and prefixed to the reference number sent on.
     */
    String dialingCode;

    /**
     * National number length bounds of the "USA" row: the maximum sets the hint and length filter,
     * the minimum is checked in validateFieldData.
     */
    private int phoneMinlengthCountryWise;
    private int phoneMaxlengthCountryWise;
    boolean fromAllInOne = false;

    /**
     * Label and value lists for the confirmation screen, paired by index. dynamicFieldOperation
     * rebuilds both on each accepted click.
     */
    private List<String> keysForConformation;
    /**
     * Parsed field info of the product; only ReferenceNo entries in it are turned into views and
     * checked.
     */
    private List<Object> dynamicValuesForFieldData;
    /**
     * Parsed notification info; CustomerMobile and CustomerEmail entries replace the static phone
     * and email rows.
     */
    private List<Object> dynamicValuesForNotificationData;
    private List<String> valuesForConformation;
    /**
     * Database rows for this product's ID, type and country, the source of every parallel array.
     */
    private List<Products> maxValueForTopup;

    /**
     * Outer error panel that slides in and out, and the inner layout that UtilityManager fills
     * with the messages.
     */
    private LinearLayout llParenterror;
    private LinearLayout llChilderror;
    private LinearLayout llDenomination;
    private LinearLayout llRefno;
    private LinearLayout llConvenientFee;
    private LinearLayout llAmount;
    private LinearLayout llNotificationInfo;
    private LinearLayout llCustEmail;
    private LinearLayout llCustPhone;

    private TextView tvEnterAmt;
    private TextView tvOperatorName, tvConvenientFee;
    private TextView tvRefMobileNo;
    private TextView tvFromNo, tvCustEmail;

    private Button btnReqPayment;

    /**
     * Reassigned by whichever reference builder runs, so it always refers to the last reference
     * field added to llRefno; that is the one validated and sent.
     */
    private EditText etRefMobileNo;
    private EditText etAmount;
    private EditText etFromNo;
    private EditText etCustEmail;

    private Spinner spAmountForTopup;
    private Spinner spDenominationForTopup;

    /**
     * Parsed from the "productJson" extra; init reads it right after getIntentExtra.
     */
    private Products currentProdut;

    private AppPreferences preference;
    /**
     * Labels used as keys in the confirmation lists. They start as the layout's label texts and
     * are overwritten by titles from the dynamic entries.
     */
    private String strFromNo = "", strRefMobileNo = "", strCustEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init looks up every view with findViewById.
        setContentView(R.layout.topup_dialog);

        init();
    }

    @Override
    protected void onResume() {
        // Reports the screen name each time it comes to the foreground, including when returning
        // from the confirmation screen.
        super.onResume();
        // Send Screen Name
        super.userTracker(getString(R.string.ga_uswirelessrecharge), getString(R.string.ga_uswirelessrecharge_activity), getString(R.string.ga_uswirelessrecharge_activity), null);
    }

    private void init() {
        //initialize all data members///////////////
        dh = MyApplication.getDatabaseManagerInstance();
        productManager = ProductManager.getInstance();
        // getIntentExtra below has to run before the database lookups, because they read
        // currentProdut, which it sets.
        errorList = new ArrayList<>();
        keysForConformation = new ArrayList<>();
        valuesForConformation = new ArrayList<>();

        // Get Intent Information
        getIntentExtra();

        // initializing UI variables
        // Error Screens Error Screen
        setErrorScreen();

        //getting max value for fixed product type
        maxValueForTopup = dh.getMaxvalueofFixPro(currentProdut.getProductID(), currentProdut.getProductType(), currentProdut.getCountry());
        // A non-empty notification list later makes llNotificationInfo visible and swaps the
        // static phone and email fields for generated ones.
        dynamicValuesForNotificationData = productManager.getDynamicNotificationInfo(currentProdut.getNotificationInfo()).getObjects();
        moduleName = dh.getTransMenuModuleName("1");
        preference = new AppPreferences(this);

        //setting Min and Max Phone No From County Wise
        CountryListEntity country = dh.getSelectedCountryData("USA");
        // Country bounds and calling code are taken from the "USA" row regardless of
        // currentProdut.getCountry(), which is used only for the row lookup above.
        phoneMinlengthCountryWise = country.getMinNationalNoLength();
        phoneMaxlengthCountryWise = country.getMaxNationalNoLength();
        dialingCode = country.getDialingcode();

        llNotificationInfo = (LinearLayout) findViewById(R.id.ll_NotificationInfo);
        llRefno = (LinearLayout) findViewById(R.id.ll_RefNo);

        llConvenientFee = (LinearLayout) findViewById(R.id.ll_ConvenientFee);
        llAmount = (LinearLayout) findViewById(R.id.ll_Amount);
        llDenomination = (LinearLayout) findViewById(R.id.ll_Denomination);
        llCustEmail = (LinearLayout) findViewById(R.id.ll_custEmail);
        llCustPhone = (LinearLayout) findViewById(R.id.ll_custPhone);

        btnReqPayment = (Button) findViewById(R.id.btnReqPayment);

        // Detached placeholder; addFieldInfoDynamicInView or addRefNoStaticallyInView below
        // replaces it with the field it adds to llRefno.
        etRefMobileNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
        etFromNo = (EditText) findViewById(R.id.etPhone);
        etCustEmail = (EditText) findViewById(R.id.etEmail);

        tvFromNo = (TextView) findViewById(R.id.tvPhone);
        tvCustEmail = (TextView) findViewById(R.id.tvEmail);
        // Default confirmation keys come from the layout labels; addNotificationInfoDynamicInView
        // overwrites them with entry titles when it runs.
        strFromNo = tvFromNo.getText().toString().trim();
        strCustEmail = tvCustEmail.getText().toString().trim();

        tvRefMobileNo = new TextView(this);
        tvConvenientFee = (TextView) findViewById(R.id.tvConvenientFee);
        tvOperatorName = (TextView) findViewById(R.id.tvOperatorName);
        tvOperatorName.setText(currentProdut.getProductDescription());

        etAmount = (EditText) findViewById(R.id.etAmount);
        // Only the exact string "true" enables decimal entry: decimal and signed keys plus a
        // DecimalDigitsInputFilter built with 2.0. Any other value, including null, leaves
        // whole-number input.
        if ("true".equals(currentProdut.getAllowMinorCurrency())) {
            etAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etAmount.setKeyListener(DigitsKeyListener.getInstance(true, true));
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new DecimalDigitsInputFilter(2.0);
            etAmount.setFilters(filterArray);
        } else {
            etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        spAmountForTopup = (Spinner) findViewById(R.id.spAmount);
        spDenominationForTopup = (Spinner) findViewById(R.id.spDenomination);

        //Checking notification info is dynamic or not
        if ((dynamicValuesForNotificationData != null) && (!dynamicValuesForNotificationData.isEmpty())) {

            // The notification row is shown only when the product defines notification entries;
            // otherwise the static phone and email rows stay as laid out.
            llNotificationInfo.setVisibility(View.VISIBLE);
            //creating dynamically dynamicNotificationInfo in View
            addNotificationInfoDynamicInView();
        }

        //getting all dynamic fields value of REF_PHONE_NO
        dynamicValuesForFieldData = productManager.getDynamicFieldInfoForTopup(currentProdut.getFieldInfo()).getObjects();
        // The reference row is shown in both branches. Its content is one label and field per
        // ReferenceNo entry when field info exists, else one static label and field.
        if ((dynamicValuesForFieldData != null) && (!dynamicValuesForFieldData.isEmpty())) {
            llRefno.setVisibility(View.VISIBLE);

            //creating dynamically Reference no In View
            addFieldInfoDynamicInView();
        } else {
            //creating Static RefNo View
            llRefno.setVisibility(View.VISIBLE);
            addRefNoStaticallyInView();
        }

        // When opened from the all-in-one search, the searched number fills both the reference
        // field and the customer phone field.
        if (fromAllInOne) {
            etRefMobileNo.setText(searchedNumber);
            etFromNo.setText(searchedNumber);
        } else {
            etRefMobileNo.setText("");
        }
        tvEnterAmt = (TextView) findViewById(R.id.tvCurrency_TopUp);
        // Appends to the text already in the layout, so the label reads its resource text followed
        // by " (USD)".
        tvEnterAmt.append(" (USD)");
        btnReqPayment.setOnClickListener(this);

        //denomination min-max value
        minMaxValueManagement();

        // Reads maxvalue and minMax, so it has to follow minMaxValueManagement just above.
        fixAndFlexiManagement();
        UtilityManager.setActionbarForOnlyProduct(getSupportActionBar(), this, headername, getResources().getString(R.string.enter_transaction_details));
    }


    // for Flexi product and fix product management
    private void fixAndFlexiManagement() {

        // Fixed type "1": the typed amount and the range row are hidden, and the amount spinner
        // lists each row's maxvalue after a prompt at position 0. With two rows the spinner shows
        // prompt, row 0, row 1, so picking position 2 refers to index 1. Types other than "1" and
        // "0" get no spinner adapter here.
        if ("1".equalsIgnoreCase(currentProdut.getProductType())) {
            Log.d("DEBUG", "Operator Name:" + currentProdut.getProductName());
            llDenomination.setVisibility(View.GONE);
            etAmount.setVisibility(View.GONE);

            List<String> denominationList = new ArrayList<String>(Arrays.asList(maxvalue));
            denominationList.add(0, getResources().getString(R.string.lbl_select_amount));

            MyArrayAdapter aa = new MyArrayAdapter(this, R.layout.simple_spinner_item, denominationList);
            spAmountForTopup.setAdapter(aa);

            spAmountForTopup.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    spAmountSetOnItemSelectedListener(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                    Log.d("DEBUG", "onNothingSelected");
                }
            });

        } else if ("0".equalsIgnoreCase(currentProdut.getProductType())) {
            // Flexible type "0": the fixed spinner is hidden and the range spinner lists minMax
            // one-to-one, with no prompt, so a spinner position is directly an array index.
            spAmountForTopup.setVisibility(View.GONE);

            List<String> denominationList = new ArrayList<String>(Arrays.asList(minMax));

            MyArrayAdapter aa = new MyArrayAdapter(this, R.layout.simple_spinner_item, denominationList);
            spDenominationForTopup.setAdapter(aa);

            spDenominationForTopup.setOnItemSelectedListener(
                    new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            spDenominationSetOnItemSelectedListener(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                            Log.d("DEBUG", "onNothingSelected");
                        }

                    });
        }
    }

    //deno-minimatiom value of flexi product
    private void minMaxValueManagement() {
        // When the query returns null, every array stays unset; an empty list gives zero-length
        // arrays.
        if (maxValueForTopup != null) {
            minMax = new String[maxValueForTopup.size()];
            minvalue = new String[maxValueForTopup.size()];
            maxvalue = new String[maxValueForTopup.size()];
            batchValue = new String[maxValueForTopup.size()];
            productCodeValue = new String[maxValueForTopup.size()];
            surchargeTypeArr = new String[maxValueForTopup.size()];
            surchargeValueArr = new String[maxValueForTopup.size()];

            for (int i = 0; i < maxValueForTopup.size(); i++) {
                // Stored amounts are divided by 100 before rounding, so a stored "1500" becomes 15
                // and a stored "250" becomes 2.5, each in roundTwoDecimals form.
                minvalue[i] = (UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueForTopup.get(i).getMinValue()) / 100)) + "";
                maxvalue[i] = (UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueForTopup.get(i).getMaxValue()) / 100)) + "";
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
     * Range-spinner position equals the array index. The hint becomes "min - max Required"; the
     * fee row shows only for a surcharge above zero, with "%" when the type is exactly
     * "Percentage" and "USD" otherwise, e.g. "2.5" Percentage shows "2.5 %".
     */
    private void spDenominationSetOnItemSelectedListener(int position) {
        etAmount.setHint(minMax[position] + " Required");
        if (Double.parseDouble(surchargeValueArr[position]) > 0) {
            llConvenientFee.setVisibility(View.VISIBLE);
            if ("Percentage".equals(surchargeTypeArr[position])) {
                tvConvenientFee.setText(surchargeValueArr[position] + " %");
            } else {
                tvConvenientFee.setText(surchargeValueArr[position] + " USD");
            }
        } else {
            llConvenientFee.setVisibility(View.GONE);
        }
    }

    private void spAmountSetOnItemSelectedListener(int position) {

        // Position 0 is the prompt entry, so it hides the fee row; other positions read index
        // position - 1, since the prompt shifts every row down by one.
        if (position > 0) {
            if (Double.parseDouble(surchargeValueArr[position - 1]) > 0) {
                llConvenientFee.setVisibility(View.VISIBLE);
                if ("Percentage".equals(surchargeTypeArr[position - 1])) {
                    tvConvenientFee.setText(surchargeValueArr[position - 1] + " %");
                } else {
                    tvConvenientFee.setText(surchargeValueArr[position - 1] + " USD");
                }
            } else {
                llConvenientFee.setVisibility(View.GONE);
            }
        } else {
            llConvenientFee.setVisibility(View.GONE);
        }
    }

    //get intent extra data
    private void getIntentExtra() {

        // Without extras every field keeps its default. Missing optional extras leave headername
        // and searchedNumber empty and fromAllInOne false.
        if (getIntent().getExtras() != null) {
            productJson = getIntent().getStringExtra("productJson");
            // UtilityManager turns the JSON into the Products object that drives the whole screen.
            currentProdut = UtilityManager.getTopupProducts(productJson);
            if (getIntent().hasExtra("modulename")) {
                headername = getIntent().getStringExtra("modulename");
            }
            if (getIntent().hasExtra("searchedNumber")) {
                searchedNumber = getIntent().getStringExtra("searchedNumber");
            }

            if (getIntent().hasExtra("AllInOne")) {
                fromAllInOne = getIntent().getBooleanExtra("AllInOne", false);
            }
        }

    }


    /**
     * adding all dynamic values dynamicNotificationInfo in view;
     */
    private void addNotificationInfoDynamicInView() {

        // Each CustomerMobile gets a newly inflated field that becomes etFromNo and is laid out by
        // DynamicFieldsHandling in llNotificationInfo; each CustomerEmail does the same for
        // etCustEmail. A mobile entry hides the static email row and an email entry hides the
        // static phone row, so with both present both static rows are hidden, and validateInput's
        // visibility checks skip them.
        DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);
        for (int i = 0; i < dynamicValuesForNotificationData.size(); i++) {

            Object classValue = dynamicValuesForNotificationData.get(i);

            if (classValue instanceof CustomerMobile) {
                CustomerMobile customerMobile = (CustomerMobile) classValue;
                // The entry title replaces the layout label as the confirmation key for the phone
                // value.
                strFromNo = customerMobile.getTitle();
                etFromNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
                dynamicFieldsHandling.createCustomerMobileEntity(customerMobile, llNotificationInfo, etFromNo);
                llCustEmail.setVisibility(View.GONE);

            } else if (classValue instanceof CustomerEmail) {

                CustomerEmail customerEmail = (CustomerEmail) classValue;
                strCustEmail = customerEmail.getTitle();
                etCustEmail = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
                dynamicFieldsHandling.createCustomerEmailEntity(customerEmail, llNotificationInfo, etCustEmail);
                llCustPhone.setVisibility(View.GONE);
            }

        }
    }

    /**
     * adding all values in view;
     */
    private void addRefNoStaticallyInView() {

        // 5 dp margins
        float fivePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        // Label text is the lbl_ref_no resource rendered as HTML, followed by the calling code in
        // brackets. Its tag is "Tv" plus the same resource text.
        tvRefMobileNo = new TextView(this);
        tvRefMobileNo.setTag("Tv" + getResources().getString(R.string.lbl_ref_no));
        // The plain resource text is kept as the confirmation key paired with the typed reference
        // number.
        strRefMobileNo = getResources().getString(R.string.lbl_ref_no);
        tvRefMobileNo.setText(Html.fromHtml(getResources().getString(R.string.lbl_ref_no)));
        tvRefMobileNo.append("(" + dialingCode + ")");
        tvRefMobileNo.setTextColor(getResources().getColor(R.color.text_color));
        tvRefMobileNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsizeNormal));

        // This field gets no length filter; the second hint call replaces the first, so the hint
        // shows the country maximum and the digits label.
        etRefMobileNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
        etRefMobileNo.setSingleLine(true);
        etRefMobileNo.setHint(" Required");
        etRefMobileNo.setHint(phoneMaxlengthCountryWise + " " + getResources().getString(R.string.lbl_digits));

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Label is added before the field, both full width, so they stack label-above-field in
        // llRefno.
        llRefno.addView(tvRefMobileNo, lparams);

        LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 5 dp value is converted to pixels for the display density and truncated to int for
        // the top and bottom margins of the field.
        lparams1.setMargins(0, (int) fivePx, 0, (int) fivePx);
        llRefno.addView(etRefMobileNo, lparams1);

    }

    /**
     * adding all dynamic values dynamicFieldInfo in view;
     */
    private void addFieldInfoDynamicInView() {

        // 5 dp margins
        float fivePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // One label and field pair is appended per ReferenceNo entry, in list order. Entries of
        // other classes are skipped; etRefMobileNo ends up as the last field built.
        for (int i = 0; i < dynamicValuesForFieldData.size(); i++) {

            Object classValue = dynamicValuesForFieldData.get(i);

            if (classValue instanceof ReferenceNo) {
                ReferenceNo referenceNo = (ReferenceNo) classValue;
                tvRefMobileNo = new TextView(this);
                tvRefMobileNo.setTag("Tv" + referenceNo.getTitle());
                strRefMobileNo = referenceNo.getTitle();
                tvRefMobileNo.setText(Html.fromHtml(referenceNo.getTitle()));
                tvRefMobileNo.append("(" + dialingCode + ")");
                tvRefMobileNo.setTextColor(getResources().getColor(R.color.text_color));
                tvRefMobileNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsizeNormal));

                etRefMobileNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
                etRefMobileNo.setSingleLine(true);
                etRefMobileNo.setHint(" Required");
                etRefMobileNo.setHint(phoneMaxlengthCountryWise + " " + getResources().getString(R.string.lbl_digits));

                // The filter is added only when the entry's max length text is non-empty, but its
                // limit is phoneMaxlengthCountryWise rather than that entry's value.
                if (referenceNo.getMaxLength().length() > 0) {
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(phoneMaxlengthCountryWise);
                    etRefMobileNo.setFilters(filterArray);
                }

                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llRefno.addView(tvRefMobileNo, lparams);

                LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams1.setMargins(0, (int) fivePx, 0, (int) fivePx);

                llRefno.addView(etRefMobileNo, lparams1);


            }

        }
    }

    /**
     * Errors are appended to the errorList field, so the caller clears it first. Any exception,
     * such as an amount that does not parse, ends validation early and adds the enter-amount
     * error to the errors gathered so far.
     */
    private List<String> validateInput() {
        // Checks run in this order, so messages appear as reference field, amount, static email,
        // static phone, then notification entries.
        try {
            //dynamicFieldInfo field validation Error List
            validateFieldData();

            //amount validation error
            if ("0".equals(currentProdut.getProductType())) {
                // Flexible type: an empty amount gives the enter-amount message; a value outside
                // the selected range clears the field and names the bounds. With range 5 - 50
                // selected, typing 60 or 4 empties the field and lists 5 and 50.
                if (etAmount.getText().toString().trim().length() == 0) {
                    errorList.add(getResources().getString(R.string.msg_enter_amt));
                } else if (Double.parseDouble(etAmount.getText().toString().trim()) > Double.parseDouble(maxvalue[spDenominationForTopup.getSelectedItemPosition()])
                        || Double.parseDouble(etAmount.getText().toString().trim()) < Double
                        .parseDouble(minvalue[spDenominationForTopup.getSelectedItemPosition()])) {
                    etAmount.setText("");
                    errorList.add(getResources().getString(R.string.msg_enter_amt_btwn) + " "
                            + UtilityManager.roundTwoDecimals(Double.parseDouble(minvalue[spDenominationForTopup.getSelectedItemPosition()])) + "-"
                            + UtilityManager.roundTwoDecimals(Double.parseDouble(maxvalue[spDenominationForTopup.getSelectedItemPosition()])));
                }
            }

            //amount selection validation for fix product type
            if ("1".equals(currentProdut.getProductType())
                    && spAmountForTopup.getSelectedItem().toString().equals(getResources().getString(R.string.lbl_select_amount))) {
                errorList.add(getResources().getString(R.string.msg_enter_amt));
            }


            // Customer Email Validation
            if (llCustEmail.getVisibility() == View.VISIBLE) {
                // The static email row is optional: empty input passes, and only non-empty text
                // that fails emailValidation is reported.
                if ((etCustEmail.getText().toString().trim().length() > 0)
                        && (!UtilityManager.emailValidation(etCustEmail.getText().toString().trim()))) {
                    errorList.add(getResources().getString(R.string.msg_invalid) + " " + tvCustEmail.getText());
                }
            }

            // Customer Phone no Validation
            if (llCustPhone.getVisibility() == View.VISIBLE) {
                // The static phone row is also optional; non-empty input shorter than 8 characters
                // is rejected, so 7 characters fail and 8 pass.
                if ((etFromNo.getText().toString().trim().length() > 0)
                        && (etFromNo.getText().toString().trim().length() < 8)) {
                    errorList.add(getResources().getString(R.string.lbl_minimum) + " 8 " + getResources().getString(R.string.lbl_chars_in) + " " + tvFromNo.getText());
                }
            }

            //dynamicNotificationIfo field validation Error List
            validateNotificationData();

        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
            errorList.add(getResources().getString(R.string.msg_enter_amt));
        }
        return errorList;
    }

    // dynamicNotificationIfo field validation Error List
    private void validateNotificationData() {
        // Only CustomerMobile and CustomerEmail entries are checked; other entry classes in the
        // list are skipped.
        if ((dynamicValuesForNotificationData != null) && (!dynamicValuesForNotificationData.isEmpty())) {
            for (int i = 0; i < dynamicValuesForNotificationData.size(); i++) {

                Object classValue = dynamicValuesForNotificationData.get(i);
                if (classValue instanceof CustomerMobile) {
                    validateCustomerMobile(classValue);
                } else if (classValue instanceof CustomerEmail) {
                    validateCustomerEmail(classValue);
                }
            }
        }

    }

    // customer email Validation Error List;
    private void validateCustomerEmail(Object classValue) {
        CustomerEmail customerEmail = (CustomerEmail) classValue;
        // At most one message per email entry: an empty value can only fail the required check,
        // and the format check runs only on non-empty text.
        if ("Required".equals(customerEmail.getRequired())
                && etCustEmail.getText().toString().trim().length() == 0) {
            errorList.add(getResources().getString(R.string.lbl_please_enter_part1) + " " + customerEmail.getTitle());
        }
        if ((etCustEmail.getText().toString().trim().length() > 0)
                && (!UtilityManager.emailValidation(etCustEmail.getText().toString().trim()))) {
            errorList.add(getResources().getString(R.string.msg_invalid) + " " + customerEmail.getTitle());
        }
    }

    // customer phone no Validation Error List;
    private void validateCustomerMobile(Object classValue) {
        CustomerMobile customerMobile = (CustomerMobile) classValue;
        // The else-if chain stops at the first failure: required but empty, then shorter than the
        // entry's minimum, then pattern mismatch. With a minimum of "10", 9 characters report the
        // minimum of 10 and the pattern is not tried.
        if ("Required".equals(customerMobile.getRequired())
                && etFromNo.getText().toString().trim().length() == 0) {
            errorList.add(getResources().getString(R.string.lbl_please_enter_part1) + " " + customerMobile.getTitle());
        } else if ((etFromNo.getText().toString().trim().length() > 0)
                && (customerMobile.getMinLength().length() > 0)
                && (etFromNo.getText().toString().trim().length() < Integer.parseInt(customerMobile.getMinLength()))) {
            errorList.add(getResources().getString(R.string.lbl_minimum) + " "
                    + Integer.parseInt(customerMobile.getMinLength()) + " "
                    + getResources().getString(R.string.lbl_chars_in) + " "
                    + customerMobile.getTitle());
        } else if ((etFromNo.getText().toString().trim().length() > 0)
                && (customerMobile.getPattern().length() > 0)
                && (!UtilityManager.isInputValid(etFromNo.getText().toString().trim(), customerMobile.getPattern()))) {
            errorList.add(getResources().getString(R.string.lbl_invalid_input_in) + " " + customerMobile.getTitle());
        }
    }

    /**
     * validating all dynamicDataFieldInfo error;
     */
    private void validateFieldData() {
        // Each ReferenceNo entry re-checks the same etRefMobileNo field, giving at most one
        // message per entry: empty, shorter than the country minimum, or not matching a non-empty
        // pattern.
        if ((dynamicValuesForFieldData != null)
                && (!dynamicValuesForFieldData.isEmpty())) {
            for (int i = 0; i < dynamicValuesForFieldData.size(); i++) {

                Object classValue = dynamicValuesForFieldData.get(i);

                if (classValue instanceof ReferenceNo) {
                    ReferenceNo referenceNo = (ReferenceNo) classValue;

                    //Ref Phone no Checking
                    if (etRefMobileNo.getText().toString().trim().length() == 0) {
                        errorList.add(getResources().getString(R.string.lbl_please_enter_part1) + " " + referenceNo.getTitle());

                    } else if (etRefMobileNo.getText().toString().trim().length() < phoneMinlengthCountryWise) {
                        errorList.add(getResources().getString(R.string.lbl_minimum) + " "
                                + phoneMinlengthCountryWise + " "
                                + getResources().getString(R.string.lbl_chars_in) + " "
                                + referenceNo.getTitle());

                    } else if ((referenceNo.getPattern().length() > 0)
                            && (!UtilityManager.isInputValid(etRefMobileNo.getText().toString().trim(), referenceNo.getPattern()))) {
                        errorList.add(getResources().getString(R.string.lbl_invalid_input_in) + " " + referenceNo.getTitle());
                    }
                }
            }
        } else {
            // Without field info only emptiness is checked; no length or pattern rule applies to
            // the static field.
            errorListForFieldInfo();
        }

    }

    /**
     * error list creation Field Info is Static;
     */
    private void errorListForFieldInfo() {
        // The static field's single rule: an empty trimmed value adds the enter-reference message.
        if (etRefMobileNo.getText().toString().trim().length() == 0) {
            errorList.add(getResources().getString(R.string.msg_enter_ref_no));

        }
    }

    @Override
    public void onClick(View view) {

        // Only the payment button is handled; the keyboard is hidden first so the error panel or
        // next screen is not covered.
        if (view == btnReqPayment) {
            UtilityManager.hideSoftKeyboard(this, view);
            // Selected row values are copied before validation. For flexible products the spinner
            // position is the array index.
            if ("0".equals(currentProdut.getProductType())) {
                batchId = batchValue[spDenominationForTopup.getSelectedItemPosition()];
                productCode = productCodeValue[spDenominationForTopup.getSelectedItemPosition()];
                surchargeType = surchargeTypeArr[spDenominationForTopup.getSelectedItemPosition()];
                surchargeValue = surchargeValueArr[spDenominationForTopup.getSelectedItemPosition()];
                Log.d("DEBUG", "Selected Flexi Product Batch ID is " + batchId);
                Log.d("DEBUG", "Selected Flexi Product Code is " + productCode);
                Log.d("DEBUG", "Selected Flexi SurchargeType is " + surchargeType);
                Log.d("DEBUG", "Selected Flexi SurchargeValue is " + surchargeValue);


            } else if (spAmountForTopup.getSelectedItemPosition() > 0) {
                // For fixed products position 0 is the prompt, so these values are set only for
                // real amounts at index position - 1. With the prompt selected, the values from
                // any earlier click remain, and validation then reports the missing amount.
                batchId = batchValue[spAmountForTopup.getSelectedItemPosition() - 1];
                productCode = productCodeValue[spAmountForTopup.getSelectedItemPosition() - 1];
                surchargeType = surchargeTypeArr[spAmountForTopup.getSelectedItemPosition() - 1];
                surchargeValue = surchargeValueArr[spAmountForTopup.getSelectedItemPosition() - 1];
                Log.d("DEBUG", "Selected Fix Product Batch ID is " + batchId);
                Log.d("DEBUG", "Selected Fix Product Product Code is " + productCode);
                Log.d("DEBUG", "Selected Flexi SurchargeType is " + surchargeType);
                Log.d("DEBUG", "Selected Flexi SurchargeValue is " + surchargeValue);
            }

            // Cleared here because every validator appends to the shared list; validateInput
            // returns that same list.
            errorList.clear();
            if (!(errorList = validateInput()).isEmpty()) {
                // The panel slides down and its child layout is filled with one entry per message.
                UtilityManager.slideDownAnimation(llParenterror, this);
                UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);
            } else {
                // Flexible amounts come from the typed text, fixed amounts from the selected
                // label; both are rounded the same way before sending.
                if ("0".equals(currentProdut.getProductType())) {
                    amount = UtilityManager.roundTwoDecimals(Double.parseDouble(etAmount.getText().toString()));
                } else {
                    amount = UtilityManager.roundTwoDecimals(Double.parseDouble(spAmountForTopup.getSelectedItem().toString()));
                }
                // Confirmation lists are built first, then the confirmation screen opens with no
                // notify status.
                dynamicFieldOperation();
                openConfirmScreen(null);
            }

        }
    }

    /**
     * opening confirmation screen;
     **/
    private void openConfirmScreen(EmailNotifyStatusResponseEntity emailsmsNotify) {

        // Everything the confirmation screen needs goes as extras; the product itself is forwarded
        // as its original JSON.
        Intent intent = new Intent(this, TopUpConfirm.class);
        intent.putExtra("modulename", headername);
        intent.putExtra("topupProduct", productJson);
        intent.putExtra("strCustEmail", strCustEmail);
        intent.putExtra("strFromNo", strFromNo);
        intent.putExtra("productCode", productCode);
        intent.putExtra("rechargeAmount", amount);
        intent.putExtra("surchargeType", surchargeType);
        intent.putExtra("batchId", batchId);

        // The reference number is sent as dialingCode immediately followed by the typed text, with
        // no separator, while strRefMobileNo carries its label.
        intent.putExtra("etRefMobileNo", dialingCode + etRefMobileNo.getText().toString());
        intent.putExtra("strRefMobileNo", strRefMobileNo);
        intent.putExtra("surchargeValue", surchargeValue);
        intent.putExtra("etFromNo", etFromNo.getText().toString());
        intent.putExtra("etCustEmail", etCustEmail.getText().toString());
        // Both lists are created as ArrayList in init, so these casts hold.
        intent.putStringArrayListExtra("keysForConformation", (ArrayList<String>) keysForConformation);
        intent.putStringArrayListExtra("valuesForConformation", (ArrayList<String>) valuesForConformation);
        intent.putExtra("emailSmsNotify", emailsmsNotify);

        // Request code 888 is the one onActivityResult matches.
        startActivityForResult(intent, 888);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result or request code leaves this screen open, so the user can edit and
        // submit again.
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 is passed up without data and result 1 with data. Both then finish this
        // screen, even if the error panel is showing.
        if (resultCode == 2 && requestCode == 888) {
            setResult(2);
            finish();
        } else if (resultCode == 1 && requestCode == 888) {
            setResult(1, data);
            finish();
        }
    }

    /**
     * Closes the progress dialog, casts the response to the notify status entity and opens the
     * confirmation screen with it.
     */
    ResponseListener notifyStatusResListener = new ResponseListener() {

        @Override
        public void onResponse(Object response) {
            MyApplication.dismissProgressDialog();
            EmailNotifyStatusResponseEntity emailsmsNotify = (EmailNotifyStatusResponseEntity) response;
            openConfirmScreen(emailsmsNotify);
        }
    };

    /*
     * Creating two Arrays of String for Confirmation Screen About Getting all
     * the data depending upon Refno Or Message Or Email
     */
    private void dynamicFieldOperation() {

        // Both lists are cleared so repeated clicks do not pile up pairs. The order is Product,
        // reference number, customer email, customer phone.
        keysForConformation.clear();
        valuesForConformation.clear();
        keysForConformation.add("Product");
        valuesForConformation.add(currentProdut.getProductDescription());

        getDetailsFromDynamicFields();
        // An email pair is added only when both its label and typed value are non-empty; the phone
        // pair follows the same rule.
        if (strCustEmail.length() > 0 && etCustEmail.getText().toString().length() > 0) {
            keysForConformation.add(strCustEmail);
            valuesForConformation.add(etCustEmail.getText().toString());
        }
        if (strFromNo.length() > 0 && etFromNo.getText().toString().length() > 0) {
            keysForConformation.add(strFromNo);
            valuesForConformation.add(etFromNo.getText().toString());
        }
    }


    /**
     * adding all dynamic values in confirmation screen;
     **/
    private void getDetailsFromDynamicFields() {


        // The reference pair is always added, even when the field is empty, using the label from
        // whichever reference builder ran last.
        keysForConformation.add(strRefMobileNo);
        valuesForConformation.add(etRefMobileNo.getText().toString());

    }


    // error screen creation
    private void setErrorScreen() {
        // Both panel layouts come from the layout; a tap on the outer panel slides it away again.
        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
        llParenterror.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterror, USWirelessRechargeActivity.this);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // While the error panel is showing, the first back press only hides it; the next one
        // finishes the screen.
        if (llParenterror.getVisibility() == View.VISIBLE) {
            UtilityManager.slideUpAnimation(llParenterror, this);
        } else {

            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar home button follows the same back handling, and the item is still passed
        // to the parent class afterwards.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
