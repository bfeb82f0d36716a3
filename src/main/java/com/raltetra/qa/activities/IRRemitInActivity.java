/*
 * Collects the details of an inbound remittance for one product and hands them to a confirmation
 * screen. It reads the product JSON and the exchange detail from the launching intent, then loads
 * denomination rows from the database into parallel arrays that back a spinner. It builds the
 * product's dynamic fields and its customer mobile and email fields into layouts. A button tap
 * validates everything into errorList and shows any messages in a sliding panel. If there are no
 * errors, it writes the dynamic fields into a JSONObject and parallel confirmation lists and
 * starts IRRemitINConfirm with request 444, whose results 1 and 2 are passed back to the caller
 * before this screen closes.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltetra.qa.R;
import com.raltetra.qa.adapters.MyArrayAdapter;
import com.raltetra.qa.dialogs.CustomDatePickerDialog;
import com.raltetra.qa.entities.CustomerEmail;
import com.raltetra.qa.entities.CustomerMobile;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.RemittanceExchageDetails;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.entities.TopUpStatus;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DecimalDigitsInputFilter;
import com.raltetra.qa.utils.DynamicFieldsHandling;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.RequestCreatorDynamicFields;
import com.raltetra.qa.utils.UtilityManager;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class IRRemitInActivity extends MainActivity implements View.OnClickListener {
    /**
     * Current year, month, day, hour, minute and second, taken from calRemmitIn when init runs.
     */
    int mMonthRemmitIn, mHourRemmitIn, mMinuteRemmitIn, mDayRemmitIn, mYearRemmitIn, mSecondsRemmitIn;
    SimpleDateFormat sdfForDateEntityTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdfForDateEntity = new SimpleDateFormat("yyyy-MM-dd");
    MD5Generator md5Generator = new MD5Generator();

    /**
     * Taken from the application-wide instance when the activity object is built, so it exists
     * before onCreate runs.
     */
    DatabaseManager dhForRemmitIn = MyApplication.getDatabaseManagerInstance();
    UserInfoEntity userinfo;
    TopUpStatus topUpStatus;
    /**
     * rechargeAmountRemmitIn holds the rounded amount set on a successful tap; the two surcharge
     * strings are copied from the spinner row selected at tap time.
     */
    String rechargeAmountRemmitIn = "", moduleName, surchargeTypeRemmitIn, surchargeValueRemmitIn;
    /**
     * One row per denomination for this product and remit type; a null result leaves all the
     * arrays below unbuilt.
     */
    List<IRProduct> maxValueRemmitIn;
    /**
     * Parallel arrays indexed by spinner position; minvalue and maxvalue hold the stored limits
     * divided by 100, and minMax holds the label shown for each row.
     */
    private String batchValue[], productCode, productCodeValue[], minvalue[], maxvalue[], minMax[];
    private String surchargeTypeArr[];
    private String surchargeValueArr[];

    /**
     * Entity objects parsed from the product's field info and notification info; each list
     * element's class decides how it is drawn, validated and serialized.
     */
    List<Object> dynamicValuesForNotificationData, dynamicValuesForIRDataRemmitIn;
    LinearLayout linearRemmitIn, llNotificationInfo, llAmount, llDenomination, llExchangeRate, llConvenientFee;
    Context context;
    Spinner spDenomiantion;

    /**
     * etFromNo and etCustEmail start as detached inflated views and are replaced when the
     * notification info holds a mobile or email entity, so validation always reads the instance
     * actually shown.
     */
    EditText etFromNo, etCustEmail, etAmount, edtString, edtNumber, edtDecimal;
    /**
     * Shared scratch reference: each validateXEntity method looks the EditText up and stores it
     * here, and its Sub methods read it, so those helpers are valid only right after that lookup.
     */
    private EditText edtDynamicRemmitIn;

    private TextView tvFromNo, tvCustEmail;
    //flags for Time & Date
    DatePickerDialog.OnDateSetListener mDateSetListenerRemmitIn = null;
    TimePickerDialog.OnTimeSetListener mTimeSetListenerRemmitIn = null;
    CustomDatePickerDialog mDateSetDialog;
    boolean boolRemmitIn = false, boolDateAndTimeRemmitIn = false;

    Calendar calRemmitIn = Calendar.getInstance();

    private IRProduct currentProdut;
    RemittanceExchageDetails exchangeDetail;
    ProductManager productManager = ProductManager.getInstance();
    private AppPreferences preference;
    private TextView tvOperatorName;
    TextView tvConvenientFee, tvExchangeRate;
    private LinearLayout llParenterror, llChilderror;
    /**
     * Messages collected by one validation pass; onClick clears it before each pass, and the
     * validators only append to it.
     */
    private List<String> errorList;
    Button btnReqPayment;
    /**
     * keysForConformation and valuesForConformation are index-aligned label/value pairs for the
     * confirmation screen, rebuilt on every successful tap.
     */
    private List<String> keysForConformation =new ArrayList<String>();
    private List<String> valuesForConformation =new ArrayList<String>();
    /**
     * strFromNo and strCustEmail hold the titles of the notification entities; an empty value
     * means that entity is absent, and dynamicFieldOperation relies on that. productJson is
     * forwarded unchanged to the confirmation screen.
     */
    private String strFromNo = "",strCustEmail = "",productJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // errorList must exist before init, and the layout must be set before init calls
        // findViewById.
        super.onCreate(savedInstanceState);
        errorList = new ArrayList<>();
        setContentView(R.layout.ir_in_dialog);
        init();
    }

    private void init() {
        // Must run first: everything below dereferences currentProdut and exchangeDetail, which
        // only this call fills from the intent extras.
        getIntentExtra();
        setErrorScreen();
        // context is assigned here, before AppPreferences and the TextView constructors below use
        // it.
        context = this;
        maxValueRemmitIn = dhForRemmitIn.getMaxvalueofIRPro(currentProdut.getProductID(), currentProdut.getRemitType());
        moduleName = dhForRemmitIn.getTransMenuModuleName("16");
        calRemmitIn.setTime(new Date());
        mYearRemmitIn = calRemmitIn.get(Calendar.YEAR);
        mMonthRemmitIn = calRemmitIn.get(Calendar.MONTH);
        mDayRemmitIn = calRemmitIn.get(Calendar.DAY_OF_MONTH);
        mHourRemmitIn = calRemmitIn.get(Calendar.HOUR_OF_DAY);
        mMinuteRemmitIn = calRemmitIn.get(Calendar.MINUTE);
        mSecondsRemmitIn = calRemmitIn.get(Calendar.SECOND);

        preference = new AppPreferences(context);
        dynamicValuesForIRDataRemmitIn = new ArrayList();
        dynamicValuesForNotificationData = new ArrayList();
        // Runs before the panel views are looked up, because it finds dynamicLinear itself and
        // fills both entity lists.
        dynamicFieldManagement();
        llNotificationInfo = (LinearLayout) findViewById(R.id.ll_NotificationInfo);
        llConvenientFee = (LinearLayout) findViewById(R.id.ll_ConvenientFee);
        llAmount = (LinearLayout) findViewById(R.id.ll_Amount);
        llDenomination = (LinearLayout) findViewById(R.id.ll_Denomination);
        llExchangeRate = (LinearLayout) findViewById(R.id.ll_ExchangeRate);
        btnReqPayment = (Button) findViewById(R.id.btnReqPayment);
        spDenomiantion = (Spinner) findViewById(R.id.spDenomination);
        // Detached default inputs, so validation and onClick can read empty text when the
        // notification info has no mobile or email entity.
        etFromNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
        etCustEmail = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
        tvFromNo = new TextView(context);
        tvCustEmail = new TextView(context);
        tvOperatorName = (TextView) findViewById(R.id.tvOperatorName);
        tvOperatorName.setText(currentProdut.getProductDescription());
        tvConvenientFee = (TextView) findViewById(R.id.tvConvenientFee);
        tvExchangeRate = (TextView) findViewById(R.id.tvInExchangeRateValue);
        // An empty inbound rate hides the row; INVISIBLE keeps the row's space in the layout.
        if (exchangeDetail.getInExchangeRate().length() > 0) {
            tvExchangeRate.setText("USD " + exchangeDetail.getInExchangeRate());
        } else {
            llExchangeRate.setVisibility(View.INVISIBLE);
        }

        etAmount = (EditText) findViewById(R.id.etAmount);
        // Only the exact string "true" allows minor currency: it accepts a sign and decimal point
        // through DigitsKeyListener and adds a DecimalDigitsInputFilter; any other value uses an
        // integer-only input type.
        if ("true".equals(currentProdut.getAllowMinorCurrency())) {
            etAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etAmount.setKeyListener(DigitsKeyListener.getInstance(true, true));
            etAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2.0)});
        } else {
            etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Must follow dynamicFieldManagement, which fills dynamicValuesForNotificationData, and
        // the lookup of llNotificationInfo above.
        dynamicNotificationManagement();
        userinfo = dhForRemmitIn.getUserInfo();
        TextView tvCurrentTtl = (TextView) findViewById(R.id.tvCurrency_TopUp);
        tvCurrentTtl.append(" (USD)");
        btnReqPayment.setOnClickListener(this);
        // All arrays are sized to the row count. Each limit is parsed as a double and divided by
        // 100: a stored min of 500 and max of 25000 become 5 and 250, so the row label reads
        // "<rounded 5> - <rounded 250>".
        if (maxValueRemmitIn != null) {
            minMax = new String[maxValueRemmitIn.size()];
            minvalue = new String[maxValueRemmitIn.size()];
            maxvalue = new String[maxValueRemmitIn.size()];
            batchValue = new String[maxValueRemmitIn.size()];
            productCodeValue = new String[maxValueRemmitIn.size()];
            surchargeTypeArr = new String[maxValueRemmitIn.size()];
            surchargeValueArr = new String[maxValueRemmitIn.size()];

            for (int i = 0; i < maxValueRemmitIn.size(); i++) {
                minvalue[i] = "" + UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueRemmitIn.get(i).getMinValue()) / 100);
                maxvalue[i] = "" + UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueRemmitIn.get(i).getMaxValue()) / 100);
                minMax[i] = minvalue[i] + " - " + maxvalue[i];
                batchValue[i] = maxValueRemmitIn.get(i).getBatchID();
                productCodeValue[i] =maxValueRemmitIn.get(i).getProductCode();
                surchargeTypeArr[i] = maxValueRemmitIn.get(i).getSurchargeType();
                surchargeValueArr[i] = maxValueRemmitIn.get(i).getSurchargeValue();
                Log.d("DEBUG", "Min Value is " + minvalue[i]);
                Log.d("DEBUG", "Max Value is " + maxvalue[i]);
                Log.d("DEBUG", "Batch Value is " + batchValue[i]);
                Log.d("DEBUG", "Product Code Value is " + productCodeValue[i]);
                Log.d("DEBUG", "SurchargeType Value is " + surchargeTypeArr[i]);
                Log.d("DEBUG", "Surcharge Value is " + surchargeValueArr[i]);
            }
        }
        // Builds the spinner from minMax, which is built only when the database returned a list.
        ArrayList<String> minMaxList = new ArrayList<String>(Arrays.asList(minMax));
        MyArrayAdapter minMaxAdapter = new MyArrayAdapter(this, R.layout.simple_spinner_item, minMaxList);
        spDenomiantion.setAdapter(minMaxAdapter);
        // A Spinner also reports its initial selection, so the hint and the fee row are set for
        // row 0 without any user action.
        spDenomiantion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                onItemSelectedImplemtation(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Log.d("DEBUG", "onNothingSelected");
            }
        });

        UtilityManager.setActionbarForOnlyProduct(getSupportActionBar(), this, currentProdut.getSystemServiceName(), getResources().getString(R.string.enter_transaction_details));
    }

    /**
     * Sets the amount hint to the row's range and shows the fee row only when the surcharge parses
     * above zero. For example, "2.5" with type "Percentage" shows "2.5 %", and any other type
     * shows "2.5 USD". A zero or negative value hides the row with GONE; a non-numeric value
     * throws from parseDouble.
     */
    private void onItemSelectedImplemtation(int position) {
        etAmount.setHint(minMax[position] + " Required");
        if (Double.parseDouble(surchargeValueArr[position])> 0) {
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
     * Shows the notification panel and adds its fields only when at least one notification entity
     * was parsed; otherwise the panel keeps its layout visibility.
     */
    private void dynamicNotificationManagement() {
        if (dynamicValuesForNotificationData != null) {
            if (!dynamicValuesForNotificationData.isEmpty()) {
                llNotificationInfo.setVisibility(View.VISIBLE);
                addNotificationInfoDynamicInView();
            }
        }
    }

    /**
     * An empty field info or notification info leaves the empty list set in init. The null checks
     * cover a parser result whose getObjects() is null, and views are added only for a non-empty
     * list.
     */
    private void dynamicFieldManagement() {
        if (currentProdut.getFieldInfo().length() > 0) {
            dynamicValuesForIRDataRemmitIn = productManager.getDynamicFieldInfoForIR(currentProdut.getFieldInfo()).getObjects();
        }
        if (currentProdut.getNotificationInfo().length() > 0) {
            dynamicValuesForNotificationData = productManager.getDynamicNotificationInfo(currentProdut.getNotificationInfo()).getObjects();
        }
        if (dynamicValuesForIRDataRemmitIn != null) {
            if (!dynamicValuesForIRDataRemmitIn.isEmpty()) {
                addFieldDynamicInView();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the analytics tracker each time it comes to the foreground.
        super.userTracker(getString(R.string.ga_remittance), getString(R.string.ga_ir_remit_in_activity), getString(R.string.ga_ir_remit_in_activity), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 444 is the confirmation screen. Result 2 is passed back without data and result
        // 1 with the confirmation's data, and both close this screen.
        if (resultCode == 2 && requestCode == 444) {
            setResult(2);
            // finish is called directly, because onBackPressed would only slide up a visible error
            // panel instead of closing the screen.
            finish();
        } else if (resultCode == 1 && requestCode == 444) {
            setResult(1, data);
            finish();
        } else if (resultCode == 101) {
            // Results 101 and 102 are matched with any request code; data must carry the target
            // EditText's tag and the chosen date-time or date string, which DynamicFieldsHandling
            // writes into the matching field in dynamicLinear.
            String edtTag = data.getStringExtra("EditTextTag");
            String strDateAndTime = data.getStringExtra("DateTimeInString");
            DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);
            linearRemmitIn = (LinearLayout) findViewById(R.id.dynamicLinear);
            linearRemmitIn.findViewWithTag(edtTag);
            dynamicFieldsHandling.setDateAndTimeInEditText(strDateAndTime, edtTag, linearRemmitIn);
        } else if (resultCode == 102) {
            String edtTag = data.getStringExtra("EditTextTag");
            String strDate = data.getStringExtra("DateInString");
            DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);
            linearRemmitIn = (LinearLayout) findViewById(R.id.dynamicLinear);
            linearRemmitIn.findViewWithTag(edtTag);
            dynamicFieldsHandling.setDateAndTimeInEditText(strDate, edtTag, linearRemmitIn);
        }
    }

    //for validation

    private List<String> validateInput(String strNo, String strAmount) {
        // Checks each dynamic entity in list order and then the amount and notification fields.
        // Any exception ends the pass early and is only logged, so messages added before it remain
        // and the same errorList field is returned. DropDownEntity has no case here.
        try {
            for (int i = 0; i < dynamicValuesForIRDataRemmitIn.size(); i++) {
                Object obj = dynamicValuesForIRDataRemmitIn.get(i);
                if (obj instanceof StringEntity) {
                    validateStringEntity(obj);
                } else if (obj instanceof NumberEntity) {
                    validateNumberEntity(obj);
                } else if (obj instanceof DecimalEntity) {
                    validateDecimalEntity(obj);
                } else if (obj instanceof DateEntity) {
                    validateDateEntity(obj);
                } else if (obj instanceof DateTimeEntity) {
                    validateDateTimeEntity(obj);
                } else if (obj instanceof MultiSelectEntity) {
                    validateMultiSelectEntity(obj);
                }
            }
            // The amount and notification checks run after the dynamic fields, so their messages
            // appear after the dynamic-field messages.
            validateInputNested(strAmount);
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
        return errorList;
    }

    private void validateInputNested(String strAmount) {
        // An empty amount adds one message. Otherwise the amount is compared with the selected
        // row's limits: with min 5 and max 250, an entry of 300 clears the field and adds a
        // message with both rounded limits. Non-numeric text throws here, which validateInput
        // catches, and onClick's own parse then adds the enter-amount message.
        if (strAmount.trim().length() == 0) {
            errorList.add(context.getResources().getString(R.string.msg_enter_amt));
        } else if (Double.parseDouble(etAmount.getText().toString().trim()) < Double.parseDouble(minvalue[spDenomiantion.getSelectedItemPosition()])
                || Double.parseDouble(etAmount.getText().toString().trim()) > Double.parseDouble(maxvalue[spDenomiantion.getSelectedItemPosition()])) {
            etAmount.setText("");
            errorList.add(context.getResources().getString(R.string.msg_enter_amt_btwn)
                    + " " + UtilityManager.roundTwoDecimals(Double.parseDouble(minvalue[spDenomiantion.getSelectedItemPosition()]))
                    + " - " + UtilityManager.roundTwoDecimals(Double.parseDouble(maxvalue[spDenomiantion.getSelectedItemPosition()])));
        }
        // Mobile and email are checked by separate ifs, so one pass can report on both fields.
        for (int i = 0; i < dynamicValuesForNotificationData.size(); i++) {
            Object obj = dynamicValuesForNotificationData.get(i);
            if (obj instanceof CustomerMobile) {
                onCustomerMobile(obj);
            }
            if (obj instanceof CustomerEmail) {
                onCustomerEmail(obj);
            }
        }
    }
    /**
     * The required check and the format check exclude each other by text length. Non-empty text is
     * format-checked even when the field is optional.
     */
    private void onCustomerEmail(Object obj) {
        CustomerEmail customerEmail = (CustomerEmail) obj;
        if ("Required".equals(customerEmail.getRequired()) && etCustEmail.getText().toString().trim().length() == 0) {
            errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1) +
                    " " + customerEmail.getTitle());
        }
        if (etCustEmail.getText().toString().trim().length() > 0) {
            if (!emailValidation((etCustEmail.getText().toString().trim()))) {
                errorList.add(context.getResources().getString(R.string.msg_invalid) + " " + customerEmail.getTitle());
            }
        }
    }
    /**
     * At most one message: a missing required value, then too short for minLength, then a pattern
     * mismatch. For example, minLength "8" with "12345" gives the minimum-length message, and the
     * pattern is tested only when the length passes.
     */
    private void onCustomerMobile(Object obj) {
        CustomerMobile customerMobile = (CustomerMobile) obj;
        if ("Required".equals(customerMobile.getRequired())
                && etFromNo.getText().toString().trim().length() == 0) {
            errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1) + " " + customerMobile.getTitle());
        } else if (etFromNo.getText().toString().trim().length() > 0 && customerMobile.getMinLength().length() > 0
                && etFromNo.getText().toString().trim().length() < Integer.parseInt(customerMobile.getMinLength())) {
            errorList.add(context.getResources().getString(R.string.lbl_minimum)
                    + " " + Integer.parseInt(customerMobile.getMinLength()) + " " +
                    context.getResources().getString(R.string.lbl_chars_in) +
                    " " + customerMobile.getTitle());
        } else if (etFromNo.getText().toString().trim().length() > 0 && customerMobile.getPattern().length() > 0) {
            if (!UtilityManager.isInputValid(etFromNo.getText().toString().trim(), customerMobile.getPattern())) {
                errorList.add(context.getResources().getString(R.string.lbl_invalid_input_in) +
                        " " + customerMobile.getTitle());
            }
        }
    }
    /**
     * Reads the entity's own collection of selected keys, not a view. "Required" or "Primary" with
     * no selection adds a select-at-least-one message.
     */
    private void validateMultiSelectEntity(Object obj) {
        MultiSelectEntity multiSelectEntity = (MultiSelectEntity) obj;
        if (multiSelectEntity.getRequired().length() > 0) {
            if ("Required".equals(multiSelectEntity.getRequired()) || "Primary".equals(multiSelectEntity.getRequired())) {
                if (multiSelectEntity.getGetKeysOfSelectedValues().isEmpty()) {
                    errorList.add(context.getResources().getString(R.string.lbl_please_select_atleast_one)
                            + " " + multiSelectEntity.getFieldName());
                }
            }
        }
    }
    /**
     * Only presence is checked for a Required or Primary field; the picked text's format is not
     * validated. The field is found in linearRemmitIn by using its field name as the view tag.
     */
    private void validateDateTimeEntity(Object obj) {
        DateTimeEntity dateTimeEntity = (DateTimeEntity) obj;
        edtDynamicRemmitIn = (EditText) linearRemmitIn.findViewWithTag(dateTimeEntity.getFieldName());
        if (dateTimeEntity.getRequired().length() > 0) {
            if ("Required".equals(dateTimeEntity.getRequired()) || "Primary".equals(dateTimeEntity.getRequired())) {
                if (edtDynamicRemmitIn.getText().toString().trim().length() == 0) {
                    errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1) + " " + dateTimeEntity.getFieldName());
                }
            }
        }
    }
    /**
     * Same presence-only check as the date-time case, applied to a date field found by its
     * field-name tag.
     */
    private void validateDateEntity(Object obj) {
        DateEntity dateEntity = (DateEntity) obj;
        edtDynamicRemmitIn = (EditText) linearRemmitIn.findViewWithTag(dateEntity.getFieldName());
        if (dateEntity.getRequired().length() > 0) {
            if ("Required".equals(dateEntity.getRequired()) || "Primary".equals(dateEntity.getRequired())) {
                if (edtDynamicRemmitIn.getText().toString().trim().length() == 0) {
                    errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1) + " " + dateEntity.getFieldName());
                }
            }
        }
    }
    private void validateDecimalEntity(Object obj) {
        DecimalEntity decimalEntity = (DecimalEntity) obj;
        edtDynamicRemmitIn = (EditText) linearRemmitIn.findViewWithTag(decimalEntity.getFieldName());
        // Because && binds tighter than ||, this reads (required is Required or Primary) or (the
        // field has text), so an optional field is still range-checked once filled. A parse
        // failure becomes an invalid-input message.
        if ((decimalEntity.getRequired().length() > 0) &&
                ("Required".equals(decimalEntity.getRequired()) || "Primary".equals(decimalEntity.getRequired()))
                || edtDynamicRemmitIn.getText().toString().trim().length() > 0) {
            try {
                validateDecimalEntitySub(decimalEntity);
            } catch (NumberFormatException e) {
                errorList.add(context.getResources().getString(R.string.lbl_invalid_input_in) + " " + decimalEntity.getFieldName());
            }
        }
    }
    /**
     * Picks the check from which bounds are non-empty. For example, min "1.5" and max "10" with an
     * entry of 12 gives a between message with both rounded bounds. A min alone gives a
     * higher-than message, and the remaining cases go to the helper below. Double.parseDouble
     * ignores the surrounding whitespace that the emptiness test trims.
     */
    private void validateDecimalEntitySub(DecimalEntity decimalEntity) {
        if (edtDynamicRemmitIn.getText().toString().trim().length() == 0) {
            errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1)
                    + " " + decimalEntity.getFieldName());
        } else if (decimalEntity.getMin().length() > 0 && decimalEntity.getMax().length() > 0) {
            double min = Double.parseDouble(decimalEntity.getMin());
            double max = Double.parseDouble(decimalEntity.getMax());
            if (Double.parseDouble(edtDynamicRemmitIn.getText().toString()) < min
                    || Double.parseDouble(edtDynamicRemmitIn.getText().toString()) > max) {
                errorList.add(context.getResources().getString(R.string.lbl_please_enter_part2)
                        + " " + decimalEntity.getFieldName()
                        + " " + context.getResources().getString(R.string.lbl_btwn) + " " +
                        UtilityManager.roundTwoDecimals(min) + " - " + UtilityManager.roundTwoDecimals(max));
            }
        } else if (decimalEntity.getMin().length() > 0 && decimalEntity.getMax().length() == 0) {
            double min = Double.parseDouble(decimalEntity.getMin());
            if (Double.parseDouble(edtDynamicRemmitIn.getText().toString()) < min) {
                errorList.add(context.getResources().getString(R.string.lbl_please_enter_part2) + " " +
                        decimalEntity.getFieldName() + " " + context.getResources().getString(R.string.lbl_higher_than) + " " + UtilityManager.roundTwoDecimals(min));
            }
        } else {
            validateDecimalEntitySubMethod(decimalEntity);
        }
    }
    /**
     * Handles the max-only case with a smaller-than message; when neither bound is set, no range
     * check happens.
     */
    private void validateDecimalEntitySubMethod(DecimalEntity decimalEntity) {
        if (decimalEntity.getMin().length() == 0 && decimalEntity.getMax().length() > 0) {
            double max = Double.parseDouble(decimalEntity.getMax());
            if (Double.parseDouble(edtDynamicRemmitIn.getText().toString()) > max) {
                errorList.add(context.getResources().getString(R.string.lbl_please_enter_part2) +
                        " " + decimalEntity.getFieldName() +
                        " " + context.getResources().getString(R.string.lbl_smaller_than) +
                        " " + UtilityManager.roundTwoDecimals(max));
            }
        }
    }
    private void validateNumberEntity(Object obj) {
        NumberEntity numberEntity = (NumberEntity) obj;
        edtDynamicRemmitIn = (EditText) linearRemmitIn.findViewWithTag(numberEntity.getFieldName());
        // Same precedence as the decimal check: a mandatory field or any filled field is
        // validated, and a NumberFormatException becomes an invalid-input message.
        if ((numberEntity.getRequired().length() > 0)
                && ("Required".equals(numberEntity.getRequired()) || "Primary".equals(numberEntity.getRequired()))
                || edtDynamicRemmitIn.getText().toString().trim().length() > 0) {
            try {
                validateNumberEntitySub(numberEntity);
            } catch (NumberFormatException e) {
                errorList.add(context.getResources().getString(R.string.lbl_invalid_input_in) + " " + numberEntity.getFieldName());
            }
        }
    }
    /**
     * Numbers are parsed as doubles, so a fractional entry is range-checked rather than rejected.
     * With min "1" and max "99", an entry of 100 adds a between message; a min alone gives
     * higher-than, and the rest go to the helper below.
     */
    private void validateNumberEntitySub(NumberEntity numberEntity) {
        if (edtDynamicRemmitIn.getText().toString().trim().length() == 0) {
            errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1)
                    + " " + numberEntity.getFieldName());
        } else if (numberEntity.getMin().length() > 0 && numberEntity.getMax().length() > 0) {
            double min = Double.parseDouble(numberEntity.getMin());
            double max = Double.parseDouble(numberEntity.getMax());
            if (Double.parseDouble(edtDynamicRemmitIn.getText().toString()) < min
                    || Double.parseDouble(edtDynamicRemmitIn.getText().toString()) > max) {
                errorList.add(context.getResources().getString(R.string.lbl_please_enter_part2)
                        + " " + numberEntity.getFieldName() + " "
                        + context.getResources().getString(R.string.lbl_btwn)
                        + " " + UtilityManager.roundTwoDecimals(min) + " - "
                        + UtilityManager.roundTwoDecimals(max));
            }
        } else if (numberEntity.getMin().length() > 0 && numberEntity.getMax().length() == 0) {
            double min = Double.parseDouble(numberEntity.getMin());
            if (Double.parseDouble(edtDynamicRemmitIn.getText().toString()) < min) {
                errorList.add(context.getResources().getString(R.string.lbl_please_enter_part2)
                        + " " + numberEntity.getFieldName() + " "
                        + context.getResources().getString(R.string.lbl_higher_than)
                        + " " + UtilityManager.roundTwoDecimals(min));
            }
        } else {
            validateNumberEntitySubMethod(numberEntity);
        }
    }
    /**
     * Max-only case; an entry above the bound adds a smaller-than message, and with no bounds
     * nothing is checked.
     */
    private void validateNumberEntitySubMethod(NumberEntity numberEntity) {
        if (numberEntity.getMin().length() == 0 && numberEntity.getMax().length() > 0) {
            double max = Double.parseDouble(numberEntity.getMax());
            if (Double.parseDouble(edtDynamicRemmitIn.getText().toString()) > max) {
                errorList.add(context.getResources().getString(R.string.lbl_please_enter_part2)
                        + " " + numberEntity.getFieldName() + " "
                        + context.getResources().getString(R.string.lbl_smaller_than)
                        + " " + UtilityManager.roundTwoDecimals(max));
            }
        }
    }
    private void validateStringEntity(Object obj) {
        StringEntity stringEntity = (StringEntity) obj;
        edtDynamicRemmitIn = (EditText) linearRemmitIn.findViewWithTag(stringEntity.getFieldName());
        // Checks run in order: empty, then shorter than minLength, then the regular expression, so
        // at most one message per field. For example, minLength "3" with "ab" yields the
        // minimum-3-characters message.
        if ((stringEntity.getRequired().length() > 0)
                && ("Required".equals(stringEntity.getRequired()) || "Primary".equals(stringEntity.getRequired()))
                || edtDynamicRemmitIn.getText().toString().trim().length() > 0) {
            if (edtDynamicRemmitIn.getText().toString().trim().length() == 0) {
                errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1)
                        + " " + stringEntity.getFieldName());
            } else if (stringEntity.getMinLength().length() > 0 &&
                    edtDynamicRemmitIn.getText().toString().trim().length() < Integer.parseInt(stringEntity.getMinLength())) {
                errorList.add(context.getResources().getString(R.string.lbl_minimum)
                        + " " + Integer.parseInt(stringEntity.getMinLength())
                        + " " + context.getResources().getString(R.string.lbl_chars_in)
                        + " " + stringEntity.getFieldName());
            } else if (stringEntity.getRegularExpression().length() > 0) {
                if (!UtilityManager.isInputValid(edtDynamicRemmitIn.getText().toString().trim(), stringEntity.getRegularExpression())) {
                    errorList.add(context.getResources().getString(R.string.lbl_invalid_input_in) + " " + stringEntity.getFieldName());
                }
            }
        }
    }

    protected boolean emailValidation(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = ".+@.+\\.[a-zA-Z]+";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void onClick(View v) {
        if (v == btnReqPayment) {
            UtilityManager.hideSoftKeyboard(context, v);
            Log.d("DEBUG","^^^^ m here");
            // The product code and surcharge are taken from the selected row before validation, so
            // they match the range that the amount is checked against.
            productCode = productCodeValue[spDenomiantion.getSelectedItemPosition()];
            surchargeTypeRemmitIn = surchargeTypeArr[spDenomiantion.getSelectedItemPosition()];
            surchargeValueRemmitIn = surchargeValueArr[spDenomiantion.getSelectedItemPosition()];
            errorList.clear();
            // validateInput returns the same list it appended to, so this reassignment keeps the
            // single shared instance.
            errorList = validateInput(etFromNo.getText().toString(), etAmount.getText().toString() + "");
            try {
                // With errors, the panel slides down and lists them, and nothing is sent on.
                if (!errorList.isEmpty()) {
                    UtilityManager.slideDownAnimation(llParenterror, this);
                    UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);
                } else {
                    // Parsed again here; if the earlier validation pass stopped on bad amount
                    // text, this throws NumberFormatException and the catch below shows the
                    // enter-amount message.
                    rechargeAmountRemmitIn = UtilityManager.roundTwoDecimals(Double.parseDouble(etAmount.getText().toString()));
                    JSONObject jObject = new JSONObject();
                    // Fills both the JSON and the confirmation lists; it must run before the
                    // extras below read those lists.
                    dynamicFieldOperation(jObject);
                    Log.d("DEBUG", "$$$$ Jobject IRIN==>" + jObject.toString());
                    Intent in = new Intent(this, IRRemitINConfirm.class);
                    in.putExtra("irProduct", productJson);
                    in.putExtra("strCustEmail", strCustEmail);
                    in.putExtra("strFromNo", strFromNo);
                    in.putExtra("jObject", jObject.toString());
                    in.putExtra("rechargeAmount", rechargeAmountRemmitIn);
                    in.putExtra("surchargeType", surchargeTypeRemmitIn);
                    in.putExtra("surchargeValue", surchargeValueRemmitIn);
                    in.putExtra("productCode", productCode);
                    in.putExtra("edtDynamicCustMob", etFromNo.getText().toString());
                    in.putExtra("edtDynamicCustEmail", etCustEmail.getText().toString());
                    // The casts hold because both fields are created as ArrayList.
                    in.putStringArrayListExtra("keysForConformation", (ArrayList<String>) keysForConformation);
                    in.putStringArrayListExtra("valuesForConformation", (ArrayList<String>) valuesForConformation);
                    // Request code 444 is what onActivityResult matches to pass the confirmation
                    // result back.
                    startActivityForResult(in, 444);
                }
            } catch (NumberFormatException e) {
                Log.e("EXCEPTION", e.toString(), e);
                errorList.add(context.getResources().getString(R.string.msg_enter_amt));
                UtilityManager.slideDownAnimation(llParenterror, this);
                UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);
            } catch (NullPointerException e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        }
    }

    /**
     * Clearing first stops repeated taps from piling up pairs. The order is fixed: the Product
     * row, then each dynamic field, then the email and mobile rows, which are added only when
     * their titles were set in addNotificationInfoDynamicInView.
     */
    private void dynamicFieldOperation(JSONObject j) {
        keysForConformation.clear();
        valuesForConformation.clear();
        keysForConformation.add("Product");
        valuesForConformation.add(currentProdut.getProductDescription());

        prepareDynamicJsonObject(j);

        if (strCustEmail.length() > 0) {
            keysForConformation.add(strCustEmail);
            valuesForConformation.add(etCustEmail.getText().toString());
        }
        if (strFromNo.length() > 0) {
            keysForConformation.add(strFromNo);
            valuesForConformation.add(etFromNo.getText().toString());
        }
        Log.d("DEBUG", "$$$$ Jobject Voucher==>" + j.toString());
    }
    /**
     * Sends each entity to the RequestCreatorDynamicFields method for its type; each call writes
     * into j and appends to the confirmation lists. The multi-select method gets no layout because
     * it reads the entity's own selection.
     */
    private JSONObject prepareDynamicJsonObject(JSONObject j) {
        RequestCreatorDynamicFields requestCreatorDynamicFields = new RequestCreatorDynamicFields();
        for (int i = 0; i < dynamicValuesForIRDataRemmitIn.size(); i++) {
            Object object = dynamicValuesForIRDataRemmitIn.get(i);
            if (object instanceof StringEntity) {
                requestCreatorDynamicFields.dynamicString(object, linearRemmitIn, j, keysForConformation, valuesForConformation);
            } else if (object instanceof NumberEntity) {
                requestCreatorDynamicFields.dynamicNumber(object, linearRemmitIn, j, keysForConformation, valuesForConformation);
            } else if (object instanceof DecimalEntity) {
                requestCreatorDynamicFields.dynamicDecimal(object, linearRemmitIn, j, keysForConformation, valuesForConformation);
            } else if (object instanceof DateEntity) {
                requestCreatorDynamicFields.dynamicDate(object, linearRemmitIn, j, keysForConformation, valuesForConformation);
            } else if (object instanceof DateTimeEntity) {
                requestCreatorDynamicFields.dynamicDateAndTime(object, linearRemmitIn, j, keysForConformation, valuesForConformation);
            } else if (object instanceof DropDownEntity) {
                requestCreatorDynamicFields.dynamicDropDown(object, linearRemmitIn, j, keysForConformation, valuesForConformation);
            } else if (object instanceof MultiSelectEntity) {
                requestCreatorDynamicFields.dynamicMultiSelect(object, j, keysForConformation, valuesForConformation);
            }
        }
        Log.d("DEBUG", "$$$$ Jobject IRIN==>" + j.toString());
        return j;
    }

    /**
     * Each mobile or email entity replaces the detached default EditText with a new one that
     * DynamicFieldsHandling places in the panel, and stores the entity's title. If an entity type
     * repeats, the last one wins both fields.
     */
    private void addNotificationInfoDynamicInView() {
        DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);
        llNotificationInfo = (LinearLayout) findViewById(R.id.ll_NotificationInfo);
        for (int i = 0; i < dynamicValuesForNotificationData.size(); i++) {
            Object obj = dynamicValuesForNotificationData.get(i);
            if (obj instanceof CustomerMobile) {
                CustomerMobile customerMobile = (CustomerMobile) obj;
                strFromNo = customerMobile.getTitle();
                etFromNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
                dynamicFieldsHandling.createCustomerMobileEntity(customerMobile, llNotificationInfo, etFromNo);
            } else if (obj instanceof CustomerEmail) {
                CustomerEmail customerEmail = (CustomerEmail) obj;
                strCustEmail=customerEmail.getTitle();
                etCustEmail = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
                dynamicFieldsHandling.createCustomerEmailEntity(customerEmail, llNotificationInfo, etCustEmail);
            }
        }
    }

    /**
     * Assigns linearRemmitIn, which validation and serialization later search by tag. Those loops
     * touch it only when the entity list is non-empty, which is exactly when this method ran.
     */
    private void addFieldDynamicInView() {
        DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);
        linearRemmitIn = (LinearLayout) findViewById(R.id.dynamicLinear);
        for (int i = 0; i < dynamicValuesForIRDataRemmitIn.size(); i++) {
            Object object = dynamicValuesForIRDataRemmitIn.get(i);
            if (object instanceof StringEntity) {
                dynamicFieldsHandling.createStringEntity(object, linearRemmitIn);
            } else if (object instanceof NumberEntity) {
                dynamicFieldsHandling.createNumberEntity(object, linearRemmitIn);
            } else if (object instanceof DecimalEntity) {
                dynamicFieldsHandling.createDecimalEntity(object, linearRemmitIn);
            } else if (object instanceof DateEntity) {
                dynamicFieldsHandling.createDateEntity(object, linearRemmitIn);
            } else if (object instanceof DateTimeEntity) {
                dynamicFieldsHandling.createDateAndTimeEntity(object, linearRemmitIn);
            } else if (object instanceof DropDownEntity) {
                dynamicFieldsHandling.createDropDownEntity(object, linearRemmitIn);
            } else if (object instanceof MultiSelectEntity) {
                dynamicFieldsHandling.createMultiSelectEntity(object, linearRemmitIn, dynamicValuesForIRDataRemmitIn);
            }
        }
    }

    private void getIntentExtra() {
        // With no extras, currentProdut and exchangeDetail stay null. productJson is kept so
        // onClick can forward it unchanged.
        if (getIntent().getExtras() != null) {
            productJson = getIntent().getStringExtra("productJson");
            currentProdut = UtilityManager.getIRProducts(productJson);
            exchangeDetail = getExchangeDetail(getIntent().getStringExtra("exchangeDetail"));
        }
    }
    /**
     * Deserializes the exchange detail with Gson through a TypeToken; a null string yields null.
     */
    private RemittanceExchageDetails getExchangeDetail(String exchangeDetail) {
        Type amtList = new TypeToken<RemittanceExchageDetails>() {
        }.getType();
        Gson gson = new Gson();
        RemittanceExchageDetails remittanceExchageDetails = gson.fromJson(exchangeDetail, amtList);
        return remittanceExchageDetails;
    }
    private void setErrorScreen() {
        // Must run before any validation, since onClick and onBackPressed use these panels.
        // Tapping the error panel slides it back up.
        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
        llParenterror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterror, IRRemitInActivity.this);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // A back press first dismisses a visible error panel; only a back press with the panel
        // hidden closes the screen.
        if (llParenterror.getVisibility() == View.VISIBLE) {
            UtilityManager.slideUpAnimation(llParenterror, this);
        } else {
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button goes through onBackPressed, so it follows the same two-step
        // behaviour; the superclass result is still returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
