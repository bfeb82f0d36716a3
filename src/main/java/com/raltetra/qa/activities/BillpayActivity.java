/*
 * Collects the details for one bill payment product and hands them to a confirmation screen. init
 * reads the product JSON from the launching intent and builds input fields from the product's
 * field info and notification info. It also fills a denomination spinner from min/max rows that
 * the database holds for the product. Picking a denomination updates the amount hint and the
 * convenience fee row. The request button validates everything into the shared errorList, then
 * either shows the error panel or starts BillPayConfirm with the collected values. Results from
 * that screen, and date or date-time values for a tagged field, come back through
 * onActivityResult.
 */
package com.raltetra.qa.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import com.raltetra.qa.entities.BillPayProduct;
import com.raltetra.qa.entities.CustomerEmail;
import com.raltetra.qa.entities.CustomerMobile;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.entities.TopUpStatus;
import com.raltetra.qa.entities.UserInfoEntity;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BillpayActivity extends MainActivity implements View.OnClickListener {

    SimpleDateFormat sdfForBillPayDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdfForBillPayDate = new SimpleDateFormat("yyyy-MM-dd");

    Context context;
    EditText edtNumber;
    EditText edtDecimal;
    EditText edtString;


    private Button btnReqPayment;
    TextView tvOperatorName, tvConvenientFee;
    UserInfoEntity userinfo;
    TopUpStatus topUpStatus;
    private AppPreferences preference;
    String surchargeType, surchargeValue;
    BillPayProduct currentProdut;
    /**
     * Taken from the application at construction; init uses it for the denomination rows, the
     * module name and the user info.
     */
    DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    EditText etAmount;
    EditText etFromNo, etCustEmail;
    /**
     * Filled only when validation passes, from the amount field rounded by roundTwoDecimals, and
     * forwarded to the confirm screen.
     */
    String rechargeAmount = "", moduleName;
    CustomDatePickerDialog mDateSetDialog;
    /******************Product Listing for Min and Max*******************************/

    private String[] batchValue;
    /**
     * These arrays run in parallel: processMaxValue gives each one slot per row of maxValue, and
     * every reader indexes them by spinner position, so all of them must keep the same length and
     * order as the spinner list.
     */
    private String[] minvalue;
    private String[] maxvalue, surchargeValueArr;
    private String[] surchargeTypeArr;
    private String[] minMax;
    private String productCode;
    private String[] productCodeValue;
    /*********************************************************************************/

    Spinner spDenomiantion;

    private LinearLayout llParenterror;
    private LinearLayout llChilderror;


    LinearLayout llDenomination, llAmount, llConvenientFee, llNotificationInfo;
    LinearLayout linear;
    int mYear, mMonth, mDay, mHour, mMinute, mSeconds;

    DatePickerDialog.OnDateSetListener mDateSetListener = null;
    TimePickerDialog.OnTimeSetListener mTimeSetListener = null;

    boolean bool = false, boolDateAndTime = false;
    Calendar cal = Calendar.getInstance();
    private ProductManager productManager = ProductManager.getInstance();
    /**
     * Replaced in init by the rows loaded for the current product's ID; processMaxValue reads it.
     */
    List<Products> maxValue = new ArrayList<Products>();
    /**
     * The field list drives three passes in the same order: building views, validating them, and
     * writing them into the request JSON.
     */
    List<Object> dynamicValuesForBillPayData;
    List<Object> dynamicValuesForNotificationData = new ArrayList<Object>();
    /**
     * Kept exactly as received so the same JSON can be forwarded to the confirm screen as
     * "billpayProduct".
     */
    private String productJson;
    /**
     * Titles of the mobile and email notification fields, set while those fields are built. An
     * empty string means the product has no such field, and dynamicFieldOperation then leaves the
     * pair out of the confirmation lists.
     */
    private String strFromNo = "";
    private String strCustEmail = "";

    /**
     * Setting the content view has to come before init, because init looks up every widget by ID
     * in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billpay_dialog);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen to the tracker on every resume, not only on first creation.
        super.userTracker(getString(R.string.ga_billpay), getString(R.string.ga_billpay_activity), getString(R.string.ga_billpay_activity), null);
    }

    /**
     * getIntentExtra has to run first, because every later step reads currentProdut, which only
     * that call sets. The error panel is wired next so it exists before any validation can show
     * messages.
     */
    private void init() {
        getIntentExtra();
        setErrorScreen();
        context = this;

        maxValue = dh.getMaxvalueofBillPayPro(currentProdut.getProductID());

        moduleName = dh.getTransMenuModuleName("2");

        // Seeds the year, month, day and time fields from the current moment.
        cal.setTime(new Date());
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);

        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);
        mSeconds = cal.get(Calendar.SECOND);

        dynamicValuesForBillPayData = productManager.getDynamicFieldInfoForBillpay(currentProdut.getFieldInfo()).getObjects();
        dynamicValuesForNotificationData = productManager.getDynamicNotificationInfo(currentProdut.getNotificationInfo()).getObjects();

        preference = new AppPreferences(context);

        // Dynamic views are built only for a non-empty list, and linear (the container those views
        // live in) is assigned only inside addFieldDynamicInView or when a date result arrives.
        if (dynamicValuesForBillPayData != null && !dynamicValuesForBillPayData.isEmpty()) {
            addFieldDynamicInView();
        }
        llNotificationInfo = (LinearLayout) findViewById(R.id.ll_NotificationInfo);
        llConvenientFee = (LinearLayout) findViewById(R.id.ll_ConvenientFee);
        llAmount = (LinearLayout) findViewById(R.id.ll_Amount);
        llDenomination = (LinearLayout) findViewById(R.id.ll_Denomination);
        btnReqPayment = (Button) findViewById(R.id.btnReqPayment);
        spDenomiantion = (Spinner) findViewById(R.id.spDenomination);

        // Placeholder edit texts that are not attached to any layout, so that onClick and the
        // request builder can read their (empty) text when the product has no notification fields.
        // addNotificationInfoDynamicInView replaces them with the views it actually adds.
        etFromNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
        etCustEmail = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
        tvConvenientFee = (TextView) findViewById(R.id.tvConvenientFee);

        etAmount = (EditText) findViewById(R.id.etAmount);

        // Only the exact string "true" enables minor currency. DigitsKeyListener.getInstance(true,
        // true) then accepts a sign and a decimal point, and the filter is built with 2.00. Any
        // other value, null included, leaves whole-number input.
        if ("true".equals(currentProdut.getAllowMinorCurrency())) {

            etAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etAmount.setKeyListener(DigitsKeyListener.getInstance(true, true));
            etAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2.00)});

        } else {
            etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        tvOperatorName = (TextView) findViewById(R.id.tvOperatorName);
        tvOperatorName.setText(currentProdut.getProductDescription());

        // The notification section stays hidden unless the product defines at least one
        // notification entry.
        if (dynamicValuesForNotificationData != null && !dynamicValuesForNotificationData.isEmpty()) {
            llNotificationInfo.setVisibility(View.VISIBLE);
            addNotificationInfoDynamicInView();
        }
        userinfo = dh.getUserInfo();

        ((TextView) findViewById(R.id.tvCurrency_TopUp)).append(" (USD)");

        btnReqPayment.setOnClickListener(this);

        // minMax must be built before the adapter on the next line wraps it, which is why
        // processMaxValue runs here.
        processMaxValue();

        ArrayList<String> MinMacArrayList = new ArrayList<String>(Arrays.asList(minMax));
        MyArrayAdapter stateArrayAdapter = new MyArrayAdapter(this, R.layout.simple_spinner_item, MinMacArrayList);
        spDenomiantion.setAdapter(stateArrayAdapter);
        // Each selection passes its position to spDenomiantionSetOnItemSelectedListener, which
        // reads the parallel arrays at that index.
        spDenomiantion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                spDenomiantionSetOnItemSelectedListener(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("DEBUG", "onNothingSelected");
            }
        });

        // Set Action Bar
        UtilityManager.setActionbarForOnlyProduct(getSupportActionBar(), BillpayActivity.this, currentProdut.getSystemServiceName(), getResources().getString(R.string.enter_transaction_details));

    }

    /**
     * Builds the parallel arrays from maxValue. Stored min and max are divided by 100 before
     * roundTwoDecimals, so rows holding "500" and "10000" become min 5 and max 100, and the
     * spinner label is min + " - " + max. A min or max that is not numeric throws
     * NumberFormatException out of init. A null maxValue leaves every array null.
     */
    private void processMaxValue() {
        if (maxValue != null) {
            minMax = new String[maxValue.size()];
            minvalue = new String[maxValue.size()];
            maxvalue = new String[maxValue.size()];
            batchValue = new String[maxValue.size()];
            productCodeValue = new String[maxValue.size()];
            surchargeTypeArr = new String[maxValue.size()];
            surchargeValueArr = new String[maxValue.size()];
            for (int i = 0; i < maxValue.size(); i++) {
                minvalue[i] = "" + UtilityManager.roundTwoDecimals(Double
                        .parseDouble(maxValue.get(i).getMinValue()) / 100);
                maxvalue[i] = "" + UtilityManager.roundTwoDecimals(Double
                        .parseDouble(maxValue.get(i).getMaxValue()) / 100);
                minMax[i] = minvalue[i]+" - "+maxvalue[i];
                batchValue[i] = maxValue.get(i).getBatchID();
                productCodeValue[i] = maxValue.get(i).getProductCode();
                surchargeTypeArr[i] = maxValue.get(i).getSurchargeType();
                surchargeValueArr[i] = maxValue.get(i).getSurchargeValue();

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
     * Uses the chosen range as the amount hint and shows the fee row only for a surcharge above
     * zero. For example, value "1.5" with type "Percentage" shows "1.5 %", while "2" with any
     * other type shows "2 USD". The type match is case-sensitive.
     */
    private void spDenomiantionSetOnItemSelectedListener(int position){
        etAmount.setHint(minMax[position] + " Required");
        if (Double.parseDouble(surchargeValueArr[position])>0) {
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

    /**
     * With no extras, both productJson and currentProdut stay null.
     */
    private void getIntentExtra() {
        if (getIntent().getExtras() != null) {
            productJson = getIntent().getStringExtra("productJson");
            currentProdut = UtilityManager.getBillPayProducts(productJson);

        }
    }

    /**
     * Shared by every validator: each one appends one entry per checked field, and the valid
     * fields append empty strings. onClick clears the list before validating and drops the empty
     * entries afterwards.
     */
    private List<String> errorList = new ArrayList<String>();

    /**
     * Runs the bill pay field checks, then the notification checks, then the amount check, all
     * into errorList. The range check parses the amount field and compares it with the selected
     * denomination's min and max. An out-of-range amount is cleared from the field. An unparsable
     * amount adds the enter-amount error; any other exception is logged, and the errors gathered
     * so far are returned.
     */
    private List<String> validateInput(String mobNo, String strAmount) {
        try {

            // The field and notification checks run before the amount is parsed, so their messages
            // remain in the list even when the amount parse throws.
            validateDyanicInfo();
            validateNotificationInfo();

            //For amount
            if (strAmount.trim().length() == 0) {
                // strAmount is only tested for emptiness; the range test below rereads etAmount,
                // which holds the same text when called from onClick.
                errorList.add(context.getResources().getString(R.string.msg_enter_amt));
            } else if (Double.parseDouble(etAmount.getText().toString().trim()) < Double.parseDouble(minvalue[spDenomiantion.getSelectedItemPosition()])
                    || Double.parseDouble(etAmount.getText().toString().trim()) > Double.parseDouble(maxvalue[spDenomiantion.getSelectedItemPosition()])) {
                // Example: with range 5 - 100 selected, "150" clears the field and adds the
                // between-message with both bounds, while "abc" throws NumberFormatException and
                // gets the enter-amount message from the catch below.
                etAmount.setText("");
                errorList.add(context.getResources().getString(R.string.msg_enter_amt_btwn) + " "
                        + UtilityManager.roundTwoDecimals(Double.parseDouble(minvalue[spDenomiantion.getSelectedItemPosition()])) + " - "
                        + UtilityManager.roundTwoDecimals(Double.parseDouble(maxvalue[spDenomiantion.getSelectedItemPosition()])));
            }

        } catch (NumberFormatException e) {
            Log.e("EXCEPTION", e.toString(), e);
            errorList.add(context.getResources().getString(R.string.msg_enter_amt));
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
        return errorList;
    }

    /**
     * Checks each notification entry against the edit text that addNotificationInfoDynamicInView
     * attached for it. The two tests are separate ifs and append to errorList as well as returning
     * it.
     */
    private List<String> validateNotificationInfo() {
        ValidateDynamicFields validateDF = new ValidateDynamicFields();
        if (dynamicValuesForNotificationData != null && !dynamicValuesForNotificationData.isEmpty()) {
            int lenght = dynamicValuesForNotificationData.size();
            for (int i = 0; i < lenght; i++) {
                Object obj = dynamicValuesForNotificationData.get(i);
                if (obj instanceof CustomerMobile) {
                    errorList.add(validateDF.dynamicCustomerMobile(this, obj, llNotificationInfo, etFromNo));
                }
                if (obj instanceof CustomerEmail) {
                    errorList.add(validateDF.dynamicCustomerEmail(this, obj, llNotificationInfo, etCustEmail));
                }
            }
        }
        return errorList;
    }

    /**
     * Validates each bill pay entry inside linear by type. DropDownEntity entries get no check
     * here, although views are built for them and their values go into the request.
     */
    private List<String> validateDyanicInfo() {
        ValidateDynamicFields validateDF = new ValidateDynamicFields();
        if (dynamicValuesForBillPayData != null && !dynamicValuesForBillPayData.isEmpty()) {
            int lenght = dynamicValuesForBillPayData.size();
            for (int i = 0; i < lenght; i++) {
                Object obj = dynamicValuesForBillPayData.get(i);
                if (obj instanceof StringEntity) {
                    errorList.add(validateDF.dynamicString(this, obj, linear));
                } else if (obj instanceof NumberEntity) {
                    errorList.add(validateDF.dynamicNumber(this, obj, linear));
                } else if (obj instanceof DecimalEntity) {
                    errorList.add(validateDF.dynamicDecimal(this, obj, linear));
                } else if (obj instanceof DateEntity) {
                    errorList.add(validateDF.dynamicDate(this, obj, linear));
                } else if (obj instanceof DateTimeEntity) {
                    errorList.add(validateDF.dynamicDateAndTime(this, obj, linear));
                } else if (obj instanceof MultiSelectEntity) {
                    errorList.add(validateDF.dynamicMultiSelect(this, obj, linear));
                }
            }
        }
        return errorList;
    }


    protected boolean emailValidation(String paramEmail) {
        String pattern = ".+@.+\\.[a-z]+";
        Pattern pat = Pattern.compile(pattern);
        Matcher match = pat.matcher(paramEmail);
        return match.matches();
    }

    // The second argument is not used; the address is checked against a fixed pattern.
    protected boolean emailValidation(String paramEmail, String emailPattern) {
        Log.d("DEBUG", "@@@@ " + "\"pattern\"");
        Pattern pat = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher match = pat.matcher(paramEmail);
        return match.matches();
    }

    /**
     * The selected denomination's code and surcharge are captured before validation so they can
     * travel with the request.
     */
    @Override
    public void onClick(View v) {

        if (v == btnReqPayment) {
            UtilityManager.hideSoftKeyboard(context, v);
            Log.d("DEBUG", "^^^^ m here");
            productCode = productCodeValue[spDenomiantion.getSelectedItemPosition()];
            surchargeType = surchargeTypeArr[spDenomiantion.getSelectedItemPosition()];
            surchargeValue = surchargeValueArr[spDenomiantion.getSelectedItemPosition()];
            // Cleared first because the validators append to it. validateInput returns that same
            // list, and the copy below keeps only the non-empty messages.
            errorList.clear();
            errorList = validateInput(etFromNo.getText().toString(), etAmount.getText().toString());
            List<String> tempList = new ArrayList<String>();
            for (int i = 0; i < errorList.size(); i++) {
                if (!"".equalsIgnoreCase(errorList.get(i))) {
                    tempList.add(errorList.get(i));
                }
            }
            errorList = tempList;
            evaluateRequestCreatorDynamicFieldsAndValidationMsg();
        }
    }

    /**
     * Any messages slide the error panel down and list them there. With none, the amount is
     * rounded, the JSON and confirmation lists are built, and BillPayConfirm starts. A
     * NumberFormatException or NullPointerException is only logged, so the screen stays as it is.
     */
    private void evaluateRequestCreatorDynamicFieldsAndValidationMsg() {
        try {
            if (!(errorList.isEmpty())) {
                UtilityManager.slideDownAnimation(llParenterror, this);
                UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);
            } else {
                rechargeAmount = UtilityManager.roundTwoDecimals(Double
                        .parseDouble(etAmount.getText().toString()));
                // Creating Json for update dynamic fields
                JSONObject jObject = new JSONObject();
                dynamicFieldOperation(jObject);
                Intent i = new Intent(BillpayActivity.this, BillPayConfirm.class);
                i.putExtra("billpayProduct", productJson);
                i.putExtra("strCustEmail", strCustEmail);
                i.putExtra("strFromNo", strFromNo);
                i.putExtra("jObject", jObject.toString());
                i.putExtra("productCode", productCode);
                i.putExtra("rechargeAmount", rechargeAmount);
                i.putExtra("surchargeType", surchargeType);
                i.putExtra("surchargeValue", surchargeValue);
                i.putExtra("etFromNo", etFromNo.getText().toString());
                i.putExtra("etCustEmail", etCustEmail.getText().toString());
                // These casts hold because both lists are created as ArrayList and are only
                // cleared and refilled.
                i.putStringArrayListExtra("keysForConformation", (ArrayList<String>) keysForConformation);
                i.putStringArrayListExtra("valuesForConformation", (ArrayList<String>) valuesForConformation);
                i.putExtra("etCustEmail", etCustEmail.getText().toString());
                // The request code 999 is what onActivityResult matches to pass the confirm
                // screen's result back.
                startActivityForResult(i, 999);
            }
        } catch (NumberFormatException e) {
            Log.e("EXCEPTION", e.toString(), e);
        } catch (NullPointerException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }


    }

    /**
     * Parallel lists for the confirm screen: the key at index i labels the value at index i. The
     * first pair is always "Product" and the product description.
     */
    private List<String> keysForConformation = new ArrayList<String>();
    private List<String> valuesForConformation = new ArrayList<String>();

    /**
     * Cleared on every submit so a second press does not repeat entries. Pairs are added in a
     * fixed order: product, dynamic fields, then email, then mobile, each notification pair only
     * when its title is non-empty.
     */
    private void dynamicFieldOperation(JSONObject jObject) {
        keysForConformation.clear();
        valuesForConformation.clear();
        //For fixed value which is Product Description
        keysForConformation.add("Product");
        valuesForConformation.add(currentProdut.getProductDescription());

        //For dynamic fields
        getDetailsFromDynamicFields(jObject);

        if (strCustEmail.length() > 0) {
            keysForConformation.add(strCustEmail);
            valuesForConformation.add(etCustEmail.getText().toString());
        }
        if (strFromNo.length() > 0) {
            keysForConformation.add(strFromNo);
            valuesForConformation.add(etFromNo.getText().toString());
        }

        Log.d("DEBUG", "$$$$ Jobject Billpay==>" + jObject.toString());
    }

    /**
     * Results from the confirm screen (999) are passed on: 2 without data, 1 with data, and this
     * screen then finishes. Codes 101 and 102 carry a date-time or a date string plus the tag of
     * the field to fill. They are matched on result code alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2 && requestCode == 999) {
            setResult(2);
            BillpayActivity.this.finish();
        } else if (resultCode == 1 && requestCode == 999) {
            setResult(1, data);
            BillpayActivity.this.finish();
        } else if (resultCode == 101) {
            // Results 101 and 102 must carry data, because its extras are read without a null
            // check.
            String EditTextTag = data.getStringExtra("EditTextTag");
            String temp = data.getStringExtra("DateTimeInString");
            DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);

            // Looked up again so the tagged field is searched in the dynamic container, even if
            // linear was never assigned during init.
            linear = (LinearLayout) findViewById(R.id.dynamicLinear);
            linear.findViewWithTag(EditTextTag);

            dynamicFieldsHandling.setDateAndTimeInEditText(temp, EditTextTag, linear);
        } else if (resultCode == 102) {
            String EditTextTag = data.getStringExtra("EditTextTag");
            String temp = data.getStringExtra("DateInString");
            DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);

            linear = (LinearLayout) findViewById(R.id.dynamicLinear);
            linear.findViewWithTag(EditTextTag);

            dynamicFieldsHandling.setDateAndTimeInEditText(temp, EditTextTag, linear);
        }

    }

    /**
     * Each handled entry type writes its value into jObject and adds a key/value pair to the
     * confirmation lists. Multi-select entries are not given linear. Any exception stops the loop
     * and is only logged, and the caller still opens the confirm screen with what was gathered up
     * to that point.
     */
    private void getDetailsFromDynamicFields(JSONObject jObject) {
        RequestCreatorDynamicFields requestCreatorDynamicFields = new RequestCreatorDynamicFields();
        try {
            for (int i = 0; i < dynamicValuesForBillPayData.size(); i++) {
                Object obj = dynamicValuesForBillPayData.get(i);
                if (obj instanceof StringEntity) {
                    requestCreatorDynamicFields.dynamicString(obj, linear, jObject, keysForConformation, valuesForConformation);
                } else if (obj instanceof NumberEntity) {
                    requestCreatorDynamicFields.dynamicNumber(obj, linear, jObject, keysForConformation, valuesForConformation);
                } else if (obj instanceof DecimalEntity) {
                    requestCreatorDynamicFields.dynamicDecimal(obj, linear, jObject, keysForConformation, valuesForConformation);
                } else if (obj instanceof DateEntity) {
                    requestCreatorDynamicFields.dynamicDate(obj, linear, jObject, keysForConformation, valuesForConformation);
                } else if (obj instanceof DateTimeEntity) {
                    requestCreatorDynamicFields.dynamicDateAndTime(obj, linear, jObject, keysForConformation, valuesForConformation);
                } else if (obj instanceof DropDownEntity) {
                    requestCreatorDynamicFields.dynamicDropDown(obj, linear, jObject, keysForConformation, valuesForConformation);
                } else if (obj instanceof MultiSelectEntity) {
                    requestCreatorDynamicFields.dynamicMultiSelect(obj, jObject, keysForConformation, valuesForConformation);
                }
            }

        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    //Get Mobile Number and Email id from NotificationInfo
    private void addNotificationInfoDynamicInView() {
        DynamicFieldsHandling handling = new DynamicFieldsHandling(this);

        for (int i = 0; i < dynamicValuesForNotificationData.size(); i++) {
            Object obj = dynamicValuesForNotificationData.get(i);
            if (obj instanceof CustomerMobile) {
                CustomerMobile cm = (CustomerMobile) obj;
                strFromNo = cm.getTitle();
                etFromNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
                handling.createCustomerMobileEntity(cm, llNotificationInfo, etFromNo);
            } else if (obj instanceof CustomerEmail) {
                CustomerEmail ce = (CustomerEmail) obj;
                strCustEmail = ce.getTitle();
                etCustEmail = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
                handling.createCustomerEmailEntity(ce, llNotificationInfo, etCustEmail);
            }
        }
    }

    //Get other dynamic fields from BillPayInfo
    private void addFieldDynamicInView() {
        DynamicFieldsHandling handling = new DynamicFieldsHandling(this);
        linear = (LinearLayout) findViewById(R.id.dynamicLinear);
        for (int i = 0; i < dynamicValuesForBillPayData.size(); i++) {
            Object obj = dynamicValuesForBillPayData.get(i);
            if (obj instanceof StringEntity) {
                handling.createStringEntity(obj, linear);
            } else if (obj instanceof NumberEntity) {
                handling.createNumberEntity(obj, linear);
            } else if (obj instanceof DecimalEntity) {
                handling.createDecimalEntity(obj, linear);
            } else if (obj instanceof DateEntity) {
                handling.createDateEntity(obj, linear);
            } else if (obj instanceof DateTimeEntity) {
                handling.createDateAndTimeEntity(obj, linear);
            } else if (obj instanceof DropDownEntity) {
                handling.createDropDownEntity(obj, linear);
            } else if (obj instanceof MultiSelectEntity) {
                handling.createMultiSelectEntity(obj, linear, dynamicValuesForBillPayData);
            }
        }
    }

    /**
     * Tapping the error panel slides it back up.
     */
    private void setErrorScreen() {
        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
        llParenterror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityManager
                        .slideUpAnimation(llParenterror, BillpayActivity.this);
            }
        });
    }

    /**
     * The first back press while errors are showing only hides the panel. Otherwise the screen
     * finishes without calling setResult, so the caller gets the default cancelled result.
     */
    @Override
    public void onBackPressed() {
        if (llParenterror.getVisibility() == View.VISIBLE) {
            UtilityManager
                    .slideUpAnimation(llParenterror, BillpayActivity.this);
        } else {
            this.finish();
        }
    }

    /**
     * The action bar home arrow goes through the same back handling, and the superclass still sees
     * the item afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
