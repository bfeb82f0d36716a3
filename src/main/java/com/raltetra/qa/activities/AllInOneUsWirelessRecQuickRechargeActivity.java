/*
 * Lets the user enter the recipient number, an optional sender number and an amount for one top-up
 * product, then sends a top-up request and hands the result back to the calling screen. The
 * product arrives as JSON in the intent. init loads that product's database rows into parallel
 * arrays that share one row index, and builds one of two spinners from them. A click validates the
 * input and shows TopupConfirmDialog; the dialog's Bundle starts makeTopup. The response handler
 * either renews the session and resends, or finishes with result code 1 and the details as extras.
 */
package com.raltetra.qa.activities;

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
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.dialogs.TopupConfirmDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.MakeTopupResponseEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.OnTopupConfirmListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DecimalDigitsInputFilter;
import com.raltetra.qa.utils.SendEmailSMSNotifyStatus;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product type "0" is flexible (a free amount within a chosen range) and type "1" is fixed (a
 * chosen amount). The type is read from currentProdut at each decision point rather than stored
 * separately.
 */
public class AllInOneUsWirelessRecQuickRechargeActivity extends MainActivity implements View.OnClickListener {
    private AppPreferences mAppPreferences;
    private LinearLayout llParenterror, llChilderror, llAmount,llDenomination,llPhoneToRec,llSenderNumber;
    private EditText etPhoneToRec, etSenderNumber,etAmount;
    private Button btnReqPayment;
    private TextView tvFromNo,tvEnterAmt,tvPhoneToRec;
    private TextView tvProducts, tvCountry;
    private String amount = "";
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    private Spinner spAmountForTopup,spDenominationForTopup;
    /**
     * Rows for the current product from getMaxvalueofFixPro, one per amount or range. Their order
     * fixes the index used by every parallel array below and by both spinners.
     */
    private List<Products> maxValueForTopup = new ArrayList<>();
    private ProductManager productManager = ProductManager.getInstance();
    /**
     * Shared by validateInput and validateFieldData, which only append to it; onClick must clear
     * it before each validation run.
     */
    private List<String> errorList = new ArrayList<String>();
    private String  productJson, batchId, productCode,
            surchargeType, surchargeValue;
    /**
     * Parallel arrays filled by minMaxValueManagement. Entry i of each comes from row i of
     * maxValueForTopup, so one index picks the batch, code and surcharge that match a displayed
     * amount.
     */
    private String[] minMax, minvalue, maxvalue, batchValue, productCodeValue, surchargeTypeArr, surchargeValueArr;
    private Products currentProdut;
    /**
     * topUpNumber is the searched number from the intent and only prefills the sender field;
     * dialingCode is prefixed to the typed recipient number in the request and in the result.
     */
    String topUpNumber = "", headerName = "", dialingCode;
    CountryListEntity listCountry = new CountryListEntity();
    /**
     * National number length bounds for the product's country. The maximum caps typing through an
     * input filter, and the minimum is checked in validateFieldData.
     */
    private int phoneMaxlengthCountryWise;
    private int phoneMinlengthCountryWise;

    /**
     * Kept in a field so makeTopup's response handling can pass the same listener to
     * SessionDialog; a session reply that comes back through it is dispatched by
     * onMakeTopupResponse.
     */
    private ResponseListener responseListenerForTopupDetailsForTopupConfirm;
    private ProductManager productManagerForTopupConfirm = ProductManager.getInstance();
    String senderNumber = "", emailStr = "";
    /**
     * Raw surcharge parsed from the selected row, and the amount derived from it by
     * calculateSurcharge, which is sent back as CalculatedSurchargeValue.
     */
    double mSurchargeValueForTopupConfirm, calculateSurchargeValForTopupConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_in_one_quick_rehcarge);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the tracker each time it comes to the foreground.
        super.userTracker(getString(R.string.ga_allinone_uswirelessrecharge), getString(R.string.ga_allinone_uswirelessrecharge_activity), getString(R.string.ga_allinone_uswirelessrecharge_activity), null);
    }


    /**
     * Does nothing when no product was parsed from the intent. In that case the length bounds stay
     * 0, dialingCode stays null, and listCountry keeps its default instance.
     */
    private void getProductValues() {
        if (currentProdut != null) {
            maxValueForTopup =  dh.getMaxvalueofFixPro(currentProdut.getProductID(),currentProdut.getProductType(),currentProdut.getCountry());
            listCountry = dh.getSelectedCountryData(currentProdut.getCountry());
            phoneMinlengthCountryWise = listCountry.getMinNationalNoLength();
            phoneMaxlengthCountryWise = listCountry.getMaxNationalNoLength();
            dialingCode = listCountry.getDialingcode();
        }
    }

    /**
     * Order matters here. The intent must be read first to set currentProdut. The error views must
     * be found before any click or back press uses llParenterror. The product and country data
     * must be loaded before the phone field's filter, hint and label are built from them.
     */
    private void init() {
        getIntentExtra();
        setErrorScreen();
        getProductValues();
        mAppPreferences = new AppPreferences(this);
        llAmount = (LinearLayout) findViewById(R.id.ll_Amount);
        llDenomination = (LinearLayout) findViewById(R.id.ll_Denomination);
        llPhoneToRec = (LinearLayout) findViewById(R.id.llPhoneToRec);
        llSenderNumber = (LinearLayout)findViewById(R.id.llSenderNumber);
        tvPhoneToRec = (TextView) findViewById(R.id.tvPhoneToRec);
        // The label gains the dialing code, e.g. "(1)", and its full text is reused in the phone
        // error messages.
        tvPhoneToRec.append("("+dialingCode+")");
        etPhoneToRec = (EditText) findViewById(R.id.etPhoneToRec);
        InputFilter[] filters = new InputFilter[1];
        // LengthFilter stops input past the country maximum, so only the minimum needs checking at
        // validation time.
        filters[0] = new InputFilter.LengthFilter(phoneMaxlengthCountryWise);
        etPhoneToRec.setFilters(filters);
        etPhoneToRec.setHint(phoneMaxlengthCountryWise+" "+getResources().getString(R.string.lbl_digits));
        etSenderNumber = (EditText) findViewById(R.id.etSenderNumber);
        btnReqPayment = (Button) findViewById(R.id.btnRecharge);
        tvFromNo = new TextView(this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        // When the product allows minor currency, the key listener accepts a sign and a decimal
        // point. The existing filters are replaced with a DecimalDigitsInputFilter built with 2;
        // otherwise only whole numbers are offered.
        if("true".equals(currentProdut.getAllowMinorCurrency())){
            etAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etAmount.setKeyListener(DigitsKeyListener.getInstance(true, true));
            etAmount.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
        }
        else {
            etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        spAmountForTopup = (Spinner) findViewById(R.id.spAmount);
        spDenominationForTopup = (Spinner) findViewById(R.id.spDenomination);
        tvEnterAmt = (TextView) findViewById(R.id.tvCurrency_TopUp);
        // Amounts are always labelled in USD on this screen, whatever the product's country.
        tvEnterAmt.append(" (USD)");

        btnReqPayment.setOnClickListener(this);

        tvProducts = (TextView) findViewById(R.id.tvProducts);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        etSenderNumber.setText(topUpNumber);
        tvProducts.setText(currentProdut.getProductName());
        tvCountry.setText(listCountry.getCountryName());
        // Must run before fixAndFlexiManagement, which builds the spinners from the minMax and
        // maxvalue arrays created here.
        minMaxValueManagement();
        fixAndFlexiManagement();

        UtilityManager.setActionbarForOnlyProduct(getSupportActionBar(), this, headerName,getResources().getString(R.string.enter_transaction_details));

    }

    private void fixAndFlexiManagement() {
        // Fixed products hide the denomination row and the free amount field and list each row's
        // max value. A placeholder is inserted at position 0, so spinner position p maps to array
        // index p - 1. A type other than "0" or "1" configures neither spinner.
        if ("1".equalsIgnoreCase(currentProdut.getProductType())) {
            Log.d("DEBUG", "Operator Name:" + currentProdut.getProductName());
            llDenomination.setVisibility(View.GONE);
            etAmount.setVisibility(View.GONE);
            final List<String> maxvaluelist;
            maxvaluelist = new ArrayList<String>(Arrays.asList(maxvalue));
            maxvaluelist.add(0, getResources().getString(R.string.lbl_select_amount));
            MyArrayAdapter spopId = new MyArrayAdapter(
                    this, R.layout.simple_spinner_item, maxvaluelist);
            spAmountForTopup.setAdapter(spopId);

            spAmountForTopup
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        // Selection is only logged; onClick reads the chosen position when the
                        // button is pressed.
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            Log.d("DEBUG", "onItemSelected");
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                            Log.d("DEBUG", "onNothingSelected");
                        }
                    });

        } else if ("0".equalsIgnoreCase(currentProdut.getProductType())) {
            // Flexible products hide the fixed amount spinner and list "min - max" ranges without
            // a placeholder, so the spinner position equals the array index directly.
            spAmountForTopup.setVisibility(View.GONE);

            final List<String> maxvaluelist;
            maxvaluelist = new ArrayList<String>(Arrays.asList(minMax));
            MyArrayAdapter spopId = new MyArrayAdapter(
                    this, R.layout.simple_spinner_item, maxvaluelist);
            spDenominationForTopup.setAdapter(spopId);
            spDenominationForTopup
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            // Showing the chosen range as the amount hint, e.g. "5 - 100
                            // Required", tells the user which bounds validateInput will check.
                            spDenominationSetOnItemSelectedListener(position);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                            Log.d("DEBUG", "onNothingSelected");
                        }
                    });
        }
    }

    /**
     * Leaves every array null if the database returned no list. Stored values are divided by 100
     * before formatting: a min of 500 and a max of 10000 become 5 and 100, formatted by
     * roundTwoDecimals and joined as the range text. A non-numeric stored value throws
     * NumberFormatException out of init.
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

                // Stored min/max values are divided by 100 for display
                minvalue[i] = ""+ UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueForTopup.get(i).getMinValue()) / 100);

                maxvalue[i] = ""+ UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueForTopup.get(i).getMaxValue()) / 100);

                minMax[i] = minvalue[i] + " - " + maxvalue[i];
                batchValue[i] = maxValueForTopup.get(i).getBatchID();
                productCodeValue[i] = maxValueForTopup.get(i).getProductCode();
                surchargeTypeArr[i] = maxValueForTopup.get(i)
                        .getSurchargeType();
                surchargeValueArr[i] = maxValueForTopup.get(i)
                        .getSurchargeValue();

                Log.d("DEBUG", "Min Value is " + minvalue[i]);
                Log.d("DEBUG", "Max Value is " + maxvalue[i]);
                Log.d("DEBUG", "Batch Value is " + batchValue[i]);
                Log.d("DEBUG", "Product Code Value is " + productCodeValue[i]);
                Log.d("DEBUG",
                        "SurchargeType Value is " + surchargeTypeArr[i]);
                Log.d("DEBUG",
                        "Surcharge Value is " + surchargeValueArr[i]);
            }
        }
    }

    private void spDenominationSetOnItemSelectedListener(int position) {
        // position comes straight from the denomination spinner, which has no placeholder, so it
        // indexes minMax directly.
        etAmount.setHint(minMax[position] + " Required");
    }

    /**
     * Getting Intent Extra Data
     */
    private void getIntentExtra() {
        // The product is parsed only when the JSON extra is non-empty; otherwise currentProdut
        // stays null.
        headerName = getIntent().getExtras().getString("header");
        topUpNumber = getIntent().getExtras().getString("searchedNumber");
        productJson = getIntent().getStringExtra("productJson");
        if (productJson != null && productJson.length() > 0) {
            currentProdut = UtilityManager.getTopupProducts(productJson);
        }
    }

    /**
     * This implemnts client side input vaidating
     *
     * @return
     */
    private List<String> validateInput() {
        // An amount that cannot be read as a number adds the enter-amount error. If anything else
        // throws here, the error is only logged, and whatever errors were added before it are
        // still returned.
        try {
            validateFieldData();

            // The typed amount is compared against the bounds of the selected range, both ends
            // inclusive. With a range of 5 to 100, entering 150 clears the field and adds the
            // "between" message with "5-100". Entering 5 or 100 passes.
            if("0".equals(currentProdut.getProductType())) {
                if (etAmount.getText().toString().trim().length() == 0) {
                    errorList.add(getResources().getString(R.string.msg_enter_amt));
                } else if (Double.parseDouble(etAmount.getText().toString().trim()) > Double.parseDouble(maxvalue[spDenominationForTopup.getSelectedItemPosition()])
                        || Double.parseDouble(etAmount.getText().toString().trim()) < Double.parseDouble(minvalue[spDenominationForTopup.getSelectedItemPosition()])) {
                    etAmount.setText("");
                    errorList.add(getResources().getString(R.string.msg_enter_amt_btwn) + " " + UtilityManager.roundTwoDecimals(Double.parseDouble(minvalue[spDenominationForTopup.getSelectedItemPosition()])) + "-" + UtilityManager.roundTwoDecimals(Double.parseDouble(maxvalue[spDenominationForTopup.getSelectedItemPosition()])));
                }
            }
            // The fixed spinner is invalid while the placeholder text is still selected; the check
            // compares the displayed text with the placeholder string.
            if("1".equals(currentProdut.getProductType())){
                if (spAmountForTopup.getSelectedItem().toString().equals(getResources().getString(R.string.lbl_select_amount))) {
                    errorList.add(getResources().getString(R.string.msg_enter_amt));
                }
            }
            // The sender number is optional. If one is entered, it must have at least 8 characters
            // after trimming, so "1234567" fails and an empty field passes.
            if(etSenderNumber.getText().toString().trim().length() > 0 ) {
                if (etSenderNumber.getText().toString().trim().length() < 8) {
                    errorList.add(getResources().getString(R.string.lbl_minimum)+" 8 "+ getResources().getString(R.string.lbl_chars_in)+" "+getString(R.string.lbl_sender_num));
                }
            }

        } catch (NumberFormatException e) {
            errorList.add(getResources().getString(R.string.msg_enter_amt));
            Log.e("EXCEPTION", e.toString(), e);
        } catch (Exception e) {

            Log.e("EXCEPTION", e.toString(), e);
        }
        return errorList;
    }

    /**
     * Checks only that the recipient number is present and at least the country minimum; the
     * LengthFilter already enforces the maximum. Both messages end with the label text, which
     * includes the dialing code.
     */
    private void validateFieldData() {

        if (etPhoneToRec.getText().toString().trim().length() == 0) {
            errorList.add(getResources().getString(R.string.lbl_please_enter_part1) + " " + tvPhoneToRec.getText().toString());
        }else if(etPhoneToRec.getText().toString().trim().length() < phoneMinlengthCountryWise) {
            errorList.add(getResources().getString(R.string.lbl_minimum)+" "+ phoneMinlengthCountryWise+" "+getResources().getString(R.string.lbl_chars_in)+" "+tvPhoneToRec.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        // The row details are picked from the spinner before validation runs. With the fixed
        // placeholder still selected, batchId and the other fields keep whatever an earlier click
        // set. validateInput then reports the missing amount, so no request is built.
        if (v == btnReqPayment) {
            UtilityManager.hideSoftKeyboard(this, v);

            if ("0".equals(currentProdut.getProductType()) ) {
                batchId = batchValue[spDenominationForTopup.getSelectedItemPosition()];
                productCode = productCodeValue[spDenominationForTopup.getSelectedItemPosition()];
                surchargeType = surchargeTypeArr[spDenominationForTopup.getSelectedItemPosition()];
                surchargeValue = surchargeValueArr[spDenominationForTopup.getSelectedItemPosition()];
                Log.d("DEBUG", "Selected Flexi Product Batch ID is "+batchId);
                Log.d("DEBUG", "Selected Flexi Product Code is "+productCode);
                Log.d("DEBUG", "Selected Flexi SurchargeType is "+surchargeType);
                Log.d("DEBUG", "Selected Flexi SurchargeValue is "+surchargeValue);
            } else {
                // Position 0 is the "select amount" placeholder
                if(spAmountForTopup.getSelectedItemPosition() > 0) {
                    batchId = batchValue[spAmountForTopup.getSelectedItemPosition() - 1];
                    productCode = productCodeValue[spAmountForTopup.getSelectedItemPosition() - 1];
                    surchargeType = surchargeTypeArr[spAmountForTopup.getSelectedItemPosition() - 1];
                    surchargeValue = surchargeValueArr[spAmountForTopup.getSelectedItemPosition() - 1];
                    Log.d("DEBUG", "Selected Fix Product Batch ID is "+batchId);
                    Log.d("DEBUG", "Selected Fix Product Product Code is "+productCode);
                    Log.d("DEBUG", "Selected Flexi SurchargeType is "+surchargeType);
                    Log.d("DEBUG", "Selected Flexi SurchargeValue is "+surchargeValue);
                }
            }

            // Without clearing, errors from the previous click would stay in the shared list and
            // be shown again.
            errorList.clear();
            errorList = validateInput();
            if (!errorList.isEmpty()) {
                // Slides the error panel in and fills its child layout with one entry per message.
                UtilityManager.slideDownAnimation(llParenterror, this);
                UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);

            } else {
                // A flexible amount comes from the typed field and a fixed amount from the
                // spinner's text, which is already the max value divided by 100. Either way it is
                // rounded by roundTwoDecimals before going into the request.
                if("0".equals(currentProdut.getProductType())){
                    amount = UtilityManager.roundTwoDecimals(Double.parseDouble(etAmount.getText().toString()));
                }else{
                    amount = UtilityManager.roundTwoDecimals(Double.parseDouble(spAmountForTopup.getSelectedItem().toString()));
                }
                senderNumber = etSenderNumber.getText().toString().trim();
                // No email is collected on this screen. The dialog gets a null notify status, and
                // its confirmation returns through onListener.
                emailStr = "";
                new TopupConfirmDialog(this,onListener,getString(R.string.lbl_topup_msg),null,senderNumber, emailStr).show();
            }

        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // For request code 888, result 2 is forwarded as is and result 1 is forwarded with its
        // data intent, then the screen goes through onBackPressed. Other codes are ignored here.
        if (resultCode == 2 && requestCode == 888) {
            setResult(2);
            onBackPressed();
        }else if (resultCode == 1 && requestCode == 888) {
            setResult(1, dataIntent);
            onBackPressed();
        }
    }

    /**
     * Initialize Instance for error Part
     */
    private void setErrorScreen() {
        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
        // Tapping the error panel hides it again.
        llParenterror.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterror, AllInOneUsWirelessRecQuickRechargeActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press dismisses a visible error panel instead of leaving; finish runs
        // only when the panel is not visible.
        if (llParenterror.getVisibility() == View.VISIBLE) {
            UtilityManager.slideUpAnimation(llParenterror, this);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar home arrow goes through the same back handling, and the item is still
        // passed to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The confirm dialog's callback passes an Object that is cast to Bundle. insertNotifyStatus
     * later reads the SendStatus, OptSMS and OptEmail flags from it.
     */
    OnTopupConfirmListener onListener = new OnTopupConfirmListener() {

        @Override
        public void onClick(Object obj) {
            makeTopup((Bundle)obj);
        }
    };

    /**
     * Make Topup Request data
     */
    private void makeTopup(final Bundle b)  {
        // Each call creates a new listener and overwrites the field, so a resend after a session
        // renewal uses a fresh listener. Any exception during setup hides the progress dialog, and
        // no request is sent.
        try {
            MyApplication.showProgressDialog(this);
            Log.d("DEBUG", "$$$$ MAke Topup .....");
            responseListenerForTopupDetailsForTopupConfirm = new ResponseListener() {

                @Override
                public void onResponse(Object responseData) {
                    MyApplication.dismissProgressDialog();
                    onMakeTopupResponse(responseData,responseListenerForTopupDetailsForTopupConfirm, b);

                }
            };
            // The current time in milliseconds is used as the request's unique ID, so two sends
            // within the same millisecond would share one.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // The referral number is the dialing code followed by the typed digits, e.g. "1" and
            // "5551234567" give "15551234567". The session ID is read from preferences at each
            // call, so a renewed session is picked up on resend.
            CommanRequestEntity commanRequestEntity = makeTopupCommanRequestEntity(mAppPreferences.getEncryptionKey(),
                    mAppPreferences.getTerminalNumber(), cal.getTimeInMillis(), mAppPreferences.getSessionId(),productCode,currentProdut.getSystemServiceID(),batchId,
                    dialingCode+etPhoneToRec.getText().toString(), amount,senderNumber,emailStr,currentProdut.getProductType());
            productManagerForTopupConfirm.makeTopup(this,"https://api.example/productrest/productrest", responseListenerForTopupDetailsForTopupConfirm, commanRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * The progress dialog has already been dismissed by the listener. Responses of any other type
     * are ignored.
     */
    private void onMakeTopupResponse(Object responseData, ResponseListener responseListenerForTopupDetailsForTopupConfirm, Bundle b) {
        try {
            if (responseData instanceof MakeTopupResponseEntity) {
                onMakeTopupResponseEntityResponse(responseData, responseListenerForTopupDetailsForTopupConfirm,b);
            } else if (responseData instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForMakeTopup(responseData,b);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * An empty code is treated as no connection. "000" stores the new session ID and resends the
     * same Bundle through makeTopup. Any other code shows the server's description.
     */
    private void onSessionResponseEntityResponseForMakeTopup(Object responseData,Bundle b) {
        try {
            SessionResponseEntity sessionResponse = (SessionResponseEntity) responseData;

            if ("".equals(sessionResponse.getResponseCode())) {
                MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
            } else if (sessionResponse.getResponseCode().equals("000")) {
                mAppPreferences.setSessionId(sessionResponse.getSessionId());
                makeTopup(b);
            } else {
                MyApplication.showMsg(sessionResponse.getResponseDescription(), this);
            }

        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * An empty code means no connection. "000", "099" and "092" are all handled as success. "544"
     * and "625" open SessionDialog with the same listener. Every branch except the session one
     * also sends the notify status.
     */
    private void onMakeTopupResponseEntityResponse(Object responseData, ResponseListener responseListener, Bundle b) {
        try {
            MakeTopupResponseEntity makeTopupResponse = (MakeTopupResponseEntity) responseData;
            if ("".equals(makeTopupResponse.getResponseCode())) {
                MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
                insertNotifyStatus(b);
            } else if (makeTopupResponse.getResponseCode().equals("000") || makeTopupResponse.getResponseCode().equals("099") || makeTopupResponse.getResponseCode().equals("092")) {
                insertNotifyStatus(b);
                successfullResponseForMakeTopup(makeTopupResponse);
            }else if (makeTopupResponse.getResponseCode().equals("544") || makeTopupResponse.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                new SessionDialog(this, responseListener).show();
            }else {
                MyApplication.showMsg(makeTopupResponse.getResponseDescription(), this);
                insertNotifyStatus(b);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * The result intent always uses result code 1, which the caller receives along with the
     * surcharge, the amount and the formatted reference number. The email extra is always empty.
     */
    private void successfullResponseForMakeTopup(MakeTopupResponseEntity makeTopupResponse) {
        calculateSurcharge();
        String name = currentProdut.getProductName();
        String backButtonName = "";
        backButtonName = headerName;
        Intent intent = new Intent();
        intent.putExtra("modulename", backButtonName);
        intent.putExtra("RefNo", dialingCode+etPhoneToRec.getText().toString());
        intent.putExtra("ProductName", name);
        intent.putExtra("ServiceName", "");
        intent.putExtra("ResponseCode", makeTopupResponse.getResponseCode());
        intent.putExtra("ResponseDescription", makeTopupResponse.getResponseDescription());
        intent.putExtra("Amount", amount);
        intent.putExtra("CalculatedSurchargeValue", calculateSurchargeValForTopupConfirm);
        intent.putExtra("CustMob", senderNumber);
        intent.putExtra("CustEmail", "");
        intent.putExtra("SurchrgeType", surchargeType);
        intent.putExtra("TopupStatus", makeTopupResponse.getTopUpStatus());
        intent.putExtra("lblCustMob", getString(R.string.lbl_sender_num));
        intent.putExtra("lblCustEmail", getString(R.string.lbl_sender_email));
        intent.putExtra("lblRefNo", getString(R.string.lbl_phone_num_rec_hint));
        setResult(1, intent);
        finish();
    }

    /**
     * The surcharge is computed from the selected row. A zero value gives 0. "Percentage" gives
     * amount × value / 100, so an amount of 20 with a value of 3 gives 0.6. "Fix Amount" uses the
     * value itself. Any other type leaves the previous result in place, which is 0 on first use.
     */
    private void calculateSurcharge() {
        mSurchargeValueForTopupConfirm = Double.parseDouble(surchargeValue);

        if(mSurchargeValueForTopupConfirm == 0)
            calculateSurchargeValForTopupConfirm = 0;
        else if ("Percentage".equals(surchargeType)) {
            calculateSurchargeValForTopupConfirm = (Double.parseDouble(amount)
                    * mSurchargeValueForTopupConfirm) / 100;

            Log.d("DEBUG", "#### %==>"+mSurchargeValueForTopupConfirm+"  "+calculateSurchargeValForTopupConfirm);

        } else if ("Fix Amount".equals(surchargeType)) {
            calculateSurchargeValForTopupConfirm = (mSurchargeValueForTopupConfirm);
        }
    }
    /**
     * This method holds values to send in the request.
     *
     * @param f_EncryptionKey
     * @param f_tid
     * @param uniqueNo
     * @param f_SessionId
     * @param f_ProductCode
     * @param f_SystemServiceID
     * @param f_BatchId
     * @param f_sReferalNumber
     * @param topupAmount
     * @param fromANI
     * @param email
     * @param productType
     * @return holds the values for the request.
     */
    public static CommanRequestEntity makeTopupCommanRequestEntity(String f_EncryptionKey,
                                                     String f_tid, long uniqueNo,
                                                     String f_SessionId,String f_ProductCode,String f_SystemServiceID,String f_BatchId,
                                                     String f_sReferalNumber, String topupAmount,
                                                     String fromANI,String email,String productType) {
        // A static method, so it uses only its arguments. The method name is "TopupFlexi" for type
        // "0", "TopupFix" for type "1" and empty otherwise. The encryption key and terminal number
        // are set only on the entity and are not put into the JSON body.
        String descrip = "";
        CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
        JSONObject jsonObject = new JSONObject();
        try {
            if("0".equals(productType)) {
                descrip = "TopupFlexi";
                // Flexi amounts go out in hundredths as a whole number, so "25.5" becomes 2550;
                // the amount is rounded to whole hundredths after multiplying. Fixed products send no
                // Amount, and the product code and batch select the value.
                long amt = Math.round(Double.parseDouble(topupAmount) * 100);
                jsonObject.put("Amount", amt);
            } else if("1".equals(productType)) {
                descrip = "TopupFix";
            } else {
                descrip = "";
            }

            commanRequestEntity.setEncryptionKey(f_EncryptionKey);
            commanRequestEntity.setTerminalNumber(f_tid);
            commanRequestEntity.setMethodName(descrip);
            commanRequestEntity.setRequestUniqueId(uniqueNo);
            commanRequestEntity.setSessionId(f_SessionId);

            // Fields set on the entity are also copied into the JSON body: method name, unique ID
            // and session ID.
            jsonObject.put("MethodName", commanRequestEntity.getMethodName());
            jsonObject.put("RequestUniqueID",
                    commanRequestEntity.getRequestUniqueId());
            jsonObject.put("SessionID", commanRequestEntity.getSessionId());

            jsonObject.put("ProductCode", f_ProductCode);
            jsonObject.put("SystemServiceID", f_SystemServiceID);
            jsonObject.put("BatchID", f_BatchId);
            jsonObject.put("ReferalNumber", f_sReferalNumber);
            jsonObject.put("FromANI", fromANI);
            jsonObject.put("Email", email);
            commanRequestEntity.setJsonObject(jsonObject);

        } catch (JSONException e) {

            // On a JSON failure, a blank entity is returned instead of the partly filled one.
            commanRequestEntity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return commanRequestEntity;

    }

    private void insertNotifyStatus(Bundle b){
        // Sends a notify status only when the dialog's Bundle sets SendStatus. Missing SMS or
        // email flags default to false and map to "0".
        if(b.getBoolean("SendStatus",false)) {
            String optSms = ((b.getBoolean("OptSMS",false)) ? "1" : "0");
            String optEmail = ((b.getBoolean("OptEmail", false)) ? "1" : "0");
            SendEmailSMSNotifyStatus sendEmailSMSNotifyStatus = new SendEmailSMSNotifyStatus(this, currentProdut.getSystemServiceID(), currentProdut.getProductID(), senderNumber, emailStr, optSms, optEmail, currentProdut.getCountry());
            sendEmailSMSNotifyStatus.sendNotifyStatus();
        }
    }

    /**
     * On a notify status response, this listener dismisses the progress dialog and reopens the
     * confirm dialog with that status attached. The response is cast to
     * EmailNotifyStatusResponseEntity without a type check.
     */
    ResponseListener notifyStatusResListener = new ResponseListener() {

        @Override
        public void onResponse(Object response) {
            MyApplication.dismissProgressDialog();
            EmailNotifyStatusResponseEntity notifyStatusRes = (EmailNotifyStatusResponseEntity)response;
            new TopupConfirmDialog(AllInOneUsWirelessRecQuickRechargeActivity.this,onListener,getString(R.string.lbl_topup_msg),notifyStatusRes ,senderNumber, emailStr).show();
        }
    };

}
