/*
 * Collects a recipient number, an optional sender number and an amount for one top-up product
 * passed in as JSON, checks them, and sends a top-up request. init reads the intent extras, loads
 * the product's denomination rows and country data from the database, and fills parallel arrays
 * that both spinners and onClick index into. A button press copies batch, product code and
 * surcharge fields from the selected row, validates, may fetch notify status, then opens a confirm
 * dialog whose callback runs makeTopup. The response may resend the request after a session
 * refresh, open a session dialog, or return the result to the caller with setResult(1) and close.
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
import com.raltetra.qa.entities.TopUpStatus;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.OnTopupConfirmListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DecimalDigitsInputFilter;
import com.raltetra.qa.utils.GetEmailSMSNotifyStatus;
import com.raltetra.qa.utils.SendEmailSMSNotifyStatus;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllInOneIntTopupQuickRechargeActivity extends MainActivity implements View.OnClickListener {
    /**
     * amount is the rounded amount string set in onClick and read by makeTopup, calculateSurcharge
     * and the result intent; batchId is copied from batchValue for the selected row on each click.
     */
    private String amount = "",batchId;
    private LinearLayout llAmount;
    private LinearLayout llPhoneToRec;
    private LinearLayout llSenderNumber;
    private LinearLayout llDenomination;
    private EditText etAmount;
    private EditText etPhoneToRec;
    private EditText etSenderNumber;
    private Button btnReqPayment;
    private TextView tvProducts;
    private TextView tvCountry;
    private TextView tvPhoneToRec;
    private TextView tvEnterAmt;
    /**
     * Database access used by getProductValues for the denomination rows and the country record.
     */
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    /**
     * Denomination rows for the current product; row i feeds index i of every parallel array
     * below.
     */
    private List<Products> maxValueForTopup = new ArrayList<Products>();
    /**
     * Parallel arrays filled by minMaxValueManagement: minvalue and maxvalue hold each row's
     * limits divided by 100, minMax holds the "min - max" label, and the rest copy batch, product
     * code and surcharge fields per row.
     */
    private String[] minvalue, maxvalue, batchValue, minMax, productCodeValue,
            surchargeTypeArr, surchargeValueArr;

    private Spinner spAmountForTopup;
    private Spinner spDenominationForTopup;
    private LinearLayout llParenterror;
    private LinearLayout llChilderror;
    // Product Manager Class
    private ProductManager productManager = ProductManager.getInstance();
    /**
     * Reference from ProductManager.getInstance() through which makeTopup sends the request.
     */
    private ProductManager productManagerForTopupConfirm = ProductManager.getInstance();
    /**
     * Shared between clicks: onClick clears it, validateInput and validateFieldData add to it, and
     * the error panel is built from it.
     */
    private List<String> errorList = new ArrayList<String>();
    /**
     * Searched number from the extras, used to prefill the sender field.
     */
    String topUpNumber = "";
    /**
     * Header text for the action bar, also returned to the caller as "modulename".
     */
    String headerName = "";
    private String productJson;
    private TextView tvFromNo;
    /**
     * Copied from the selected row in onClick, then read by makeTopup, calculateSurcharge and the
     * result intent.
     */
    private String productCode,surchargeValue,surchargeType;
    private AppPreferences mAppPreferences;
    CountryListEntity listCountry = new CountryListEntity();
    private Products currentProdut;
    /**
     * National number length limits from the country record: the max sets the recipient field's
     * length filter and hint, the min is checked in validateFieldData.
     */
    private int phoneMinlengthCountryWise,phoneMaxlengthCountryWise;
    /**
     * Prefixed to the typed recipient digits in both the request and the result, and shown in
     * parentheses in the recipient label.
     */
    String dialingCode;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.all_in_one_quick_rehcarge);
        // init looks up views, so the layout must be set first.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this screen's tracking strings to MainActivity.userTracker on every resume.
        super.userTracker(getString(R.string.ga_allinone_inttopup),
                getString(R.string.ga_allinone_inttopup_activity),
                getString(R.string.ga_allinone_inttopup_activity), null);
    }

    private void getProductValues() {
        // With no parsed product, nothing loads: the list stays empty, the country record stays
        // blank, both lengths stay 0 and dialingCode stays null.
        if (currentProdut!=null) {
            // Rows are looked up by product id, type and country together; the country record then
            // supplies name, dialing code and length limits.
            maxValueForTopup = dh.getMaxvalueofFixPro(
                    currentProdut.getProductID(),
                    currentProdut.getProductType(),
                    currentProdut.getCountry());
            listCountry = dh
                    .getSelectedCountryData(currentProdut.getCountry());
            phoneMinlengthCountryWise = listCountry
                    .getMinNationalNoLength();
            phoneMaxlengthCountryWise = listCountry
                    .getMaxNationalNoLength();
            dialingCode = listCountry.getDialingcode();
        }
    }
    private void init() {
        // Order matters: getIntentExtra sets currentProdut, which getProductValues needs, and the
        // lengths and dialing code it loads are used below for the recipient field.
        getIntentExtra();
        setErrorScreen();
        getProductValues();
        mAppPreferences = new AppPreferences(AllInOneIntTopupQuickRechargeActivity.this);
        llAmount = (LinearLayout) findViewById(R.id.ll_Amount);
        llDenomination = (LinearLayout) findViewById(R.id.ll_Denomination);
        llPhoneToRec = (LinearLayout) findViewById(R.id.llPhoneToRec);
        llSenderNumber = (LinearLayout) findViewById(R.id.llSenderNumber);
        tvPhoneToRec = (TextView) findViewById(R.id.tvPhoneToRec);
        // Validation messages quote this label's full text, so they include the dialing code
        // suffix.
        tvPhoneToRec.append("("+ dialingCode+")");
        etPhoneToRec = (EditText) findViewById(R.id.etPhoneToRec);
        // Typing stops at the country's maximum length; setFilters replaces the field's other
        // filters.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(phoneMaxlengthCountryWise);
        etPhoneToRec.setFilters(filterArray);
        etPhoneToRec.setHint(phoneMaxlengthCountryWise+" "+getResources().getString(R.string.lbl_digits));
        etSenderNumber = (EditText) findViewById(R.id.etSenderNumber);
        btnReqPayment = (Button) findViewById(R.id.btnRecharge);
        tvFromNo = new TextView(AllInOneIntTopupQuickRechargeActivity.this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        // Products that allow minor currency accept decimals limited to two places; all others
        // accept whole numbers only.
        if ("true".equals(currentProdut.getAllowMinorCurrency())) {
            etAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // DigitsKeyListener.getInstance(true, true) allows a sign and a decimal point.
            etAmount.setKeyListener(DigitsKeyListener.getInstance(true, true));
            etAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        }else{
            etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        spAmountForTopup = (Spinner) findViewById(R.id.spAmount);
        spDenominationForTopup = (Spinner) findViewById(R.id.spDenomination);
        tvEnterAmt = (TextView) findViewById(R.id.tvCurrency_TopUp);
        // The amount label always gets the " (USD)" suffix whatever the product's country.
        tvEnterAmt.append(" (USD)");
        btnReqPayment.setOnClickListener(this);
        tvProducts = (TextView) findViewById(R.id.tvProducts);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        etSenderNumber.setText(topUpNumber);
        tvProducts.setText(currentProdut.getProductName());
        tvCountry.setText(listCountry.getCountryName());
        // Must run before fixAndFlexiManagement, which builds the spinners from the arrays this
        // fills.
        minMaxValueManagement();
        fixAndFlexiManagement();
        UtilityManager.setActionbarForOnlyProduct(getSupportActionBar(), this,
                headerName, getResources().getString(R.string.enter_transaction_details));
    }

    private void fixAndFlexiManagement() {
        // Fixed Topup
        if ("1".equalsIgnoreCase(currentProdut.getProductType())) {
            Log.d("DEBUG", "Operator Name:" + currentProdut.getProductName());
            llDenomination.setVisibility(View.GONE);
            etAmount.setVisibility(View.GONE);
            // Fixed amounts come from maxvalue, and the placeholder at position 0 shifts every
            // entry by one, so spinner position p means array index p - 1 in onClick.
            List<String> amountListForTopup = new ArrayList<String>(
                    Arrays.asList(maxvalue));
            amountListForTopup.add(0,
                    getResources().getString(R.string.lbl_select_amount));

            MyArrayAdapter adapter = new MyArrayAdapter(AllInOneIntTopupQuickRechargeActivity.this,
                    R.layout.simple_spinner_item, amountListForTopup);
            spAmountForTopup.setAdapter(adapter);
            spAmountForTopup
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            Log.d("DEBUG", "onItemSelected");
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            Log.d("DEBUG", "onNothingSelected");
                        }

                    });

        } else if ("0".equalsIgnoreCase(currentProdut.getProductType())) {
            // Flexi Topup
            spAmountForTopup.setVisibility(View.GONE);
            // For flexi products each denomination entry is a "min - max" label, and spinner
            // position equals array index with no offset.
            List<String> amountList = new ArrayList<String>(Arrays.asList(minMax));
            MyArrayAdapter adapter = new MyArrayAdapter(AllInOneIntTopupQuickRechargeActivity.this,
                    R.layout.simple_spinner_item, amountList);
            spDenominationForTopup.setAdapter(adapter);
            spDenominationForTopup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection puts the chosen row's range into the amount hint.
                    spDenominationSetOnItemSelectedListener(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Log.d("DEBUG", "onNothingSelected");
                }
            });
        }
    }

    private void minMaxValueManagement() {
        // A null list leaves every array null.
        if (maxValueForTopup != null) {
            // All seven arrays share the list's size so one index addresses the same row in each.
            minMax = new String[maxValueForTopup.size()];
            minvalue = new String[maxValueForTopup.size()];
            maxvalue = new String[maxValueForTopup.size()];
            batchValue = new String[maxValueForTopup.size()];
            productCodeValue = new String[maxValueForTopup.size()];
            surchargeTypeArr = new String[maxValueForTopup.size()];
            surchargeValueArr = new String[maxValueForTopup.size()];
            for (int i = 0; i < maxValueForTopup.size(); i++) {
                // Stored limits are divided by 100 before rounding, e.g. a MinValue of 1250
                // becomes 12.5 before UtilityManager.roundTwoDecimals formats it; a non-numeric
                // value throws NumberFormatException out of init.
                minvalue[i] = ""
                        + UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueForTopup
                        .get(i).getMinValue()) / 100);
                maxvalue[i] = ""
                        + UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueForTopup
                        .get(i).getMaxValue()) / 100);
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
        // The hint is the row's "min - max" label followed by " Required".
        etAmount.setHint(minMax[position] + " Required");

    }

    /**
     * This method is used to get Intent Extra
     */
    private void getIntentExtra() {
        // The header and searched number come from the extras bundle; productJson is read
        // separately.
        headerName = getIntent().getExtras().getString("header");
        topUpNumber = getIntent().getExtras().getString("searchedNumber");
        productJson = getIntent().getStringExtra("productJson");
        // currentProdut is parsed only from a non-empty string, otherwise it stays null.
        if (productJson != null && productJson.length() > 0)
            currentProdut = UtilityManager.getTopupProducts(productJson);
    }

    /**
     * This method is used to validate Input.
     */
    private List<String> validateInput() {
        // An amount that cannot be parsed is reported as a missing amount. Any other exception is
        // only logged. The list is returned with the errors gathered up to that point.
        try {
            // Recipient checks run first, so their messages appear before amount and sender
            // messages.
            validateFieldData();
            if ("0".equals(currentProdut.getProductType())) {
                // Flexi amounts must be present and lie within the row selected in the
                // denomination spinner.
                if (etAmount.getText().toString().trim().length() == 0) {
                    errorList.add(getResources().getString(
                            R.string.msg_enter_amt));

                } else {
                    // Both limits are inclusive: with a range of 5.0 to 50.0, 50 passes while 60
                    // fails, clearing the field and adding a message that quotes the range.
                    if ((Double.parseDouble(etAmount.getText().toString()
                            .trim()) > Double
                            .parseDouble(maxvalue[spDenominationForTopup
                                    .getSelectedItemPosition()]))
                            || (Double.parseDouble(etAmount.getText()
                            .toString().trim()) < Double
                            .parseDouble(minvalue[spDenominationForTopup
                                    .getSelectedItemPosition()]))) {
                        etAmount.setText("");
                        errorList.add(getResources().getString(
                                R.string.msg_enter_amt_btwn)
                                + " "
                                + UtilityManager
                                .roundTwoDecimals(Double
                                        .parseDouble(minvalue[spDenominationForTopup
                                                .getSelectedItemPosition()]))
                                + "-"
                                + UtilityManager
                                .roundTwoDecimals(Double
                                        .parseDouble(maxvalue[spDenominationForTopup
                                                .getSelectedItemPosition()])));
                    }
                }
            }
            // For fixed products the only amount check is that the placeholder is not still
            // selected.
            if ("1".equals(currentProdut.getProductType())) {
                if (spAmountForTopup.getSelectedItem()
                        .toString()
                        .equals(getResources().getString(
                                R.string.lbl_select_amount))) {
                    errorList.add(getResources().getString(
                            R.string.msg_enter_amt));
                }
            }
            // The sender number is optional, but when given it needs at least 8 characters after
            // trimming.
            if ((etSenderNumber.getText().toString().trim().length() > 0)
                    && ((etSenderNumber.getText().toString().trim()
                    .length() < 8))) {

                errorList.add(getResources().getString(
                        R.string.lbl_minimum)
                        + " 8 "
                        + getResources().getString(
                        R.string.lbl_chars_in)
                        +" "
                        + getString(R.string.lbl_sender_num));
            }

        } catch (NumberFormatException ex) {
            Log.e("EXCEPTION",ex.toString(),ex);
            errorList.add(getResources().getString(
                    R.string.msg_enter_amt));
        } catch (Exception ex) {
            Log.e("EXCEPTION",ex.toString(),ex);
        }

        // This is the errorList field itself, so the caller gets back the same list it cleared.
        return errorList;
    }

    /**
     * This method is used to check if field has some data or not. IF There are
     * some error, It fills error list.
     */
    private void validateFieldData() {
        // An empty recipient gives a "please enter" message; a shorter one than the country
        // minimum gives a minimum-length message; the maximum is already enforced by the input
        // filter.
        if (etPhoneToRec.getText().toString().trim().length() == 0) {
            errorList.add(getResources().getString(
                    R.string.lbl_please_enter_part1) + " " + tvPhoneToRec.getText().toString());
        }else
        {
            if ((etPhoneToRec.getText().toString().trim().length() < phoneMinlengthCountryWise)) {
                errorList.add(getResources().getString(R.string.lbl_minimum) + " "
                        + phoneMinlengthCountryWise
                        + " "
                        + getResources().getString(R.string.lbl_chars_in)
                        + " " + tvPhoneToRec.getText().toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnReqPayment) {
            UtilityManager.hideSoftKeyboard(AllInOneIntTopupQuickRechargeActivity.this, v);
            // Row fields are captured before validation; for flexi the denomination spinner's
            // position is the index as is.
            if ("0".equals(currentProdut.getProductType())) {
                batchId = batchValue[spDenominationForTopup
                        .getSelectedItemPosition()];
                productCode = productCodeValue[spDenominationForTopup
                        .getSelectedItemPosition()];
                surchargeType = surchargeTypeArr[spDenominationForTopup
                        .getSelectedItemPosition()];
                surchargeValue = surchargeValueArr[spDenominationForTopup
                        .getSelectedItemPosition()];
                Log.d("DEBUG", "Selected Flexi Product Batch ID is " + batchId);
                Log.d("DEBUG", "Selected Flexi Product Code is " + productCode);
                Log.d("DEBUG", "Selected Flexi SurchargeType is " + surchargeType);
                Log.d("DEBUG", "Selected Flexi SurchargeValue is " + surchargeValue);

            }else{
                // Position 0 is the placeholder; then the fields keep their earlier values and
                // validation rejects the click anyway.
                if (spAmountForTopup.getSelectedItemPosition() > 0) {
                    batchId = batchValue[spAmountForTopup
                            .getSelectedItemPosition() - 1];
                    productCode = productCodeValue[spAmountForTopup
                            .getSelectedItemPosition() - 1];
                    surchargeType = surchargeTypeArr[spAmountForTopup
                            .getSelectedItemPosition()-1];
                    surchargeValue = surchargeValueArr[spAmountForTopup
                            .getSelectedItemPosition()-1];
                    Log.d("DEBUG", "Selected Fix Product Batch ID is " + batchId);
                    Log.d("DEBUG", "Selected Fix Product Product Code is " + productCode);
                    Log.d("DEBUG", "Selected Flexi SurchargeType is " + surchargeType);
                    Log.d("DEBUG", "Selected Flexi SurchargeValue is " + surchargeValue);
                }
            }

            // Clearing first drops messages from the last attempt, since validateInput appends to
            // the same list.
            errorList.clear();
            errorList = validateInput();

            if (!errorList.isEmpty()) {
                UtilityManager.slideDownAnimation(llParenterror,
                        AllInOneIntTopupQuickRechargeActivity.this);
                UtilityManager.errorFieldcreationSeatselect(AllInOneIntTopupQuickRechargeActivity.this,
                        llChilderror, errorList);
            }else {

                // Validation has passed, so the flexi text parses; fixed products take the amount
                // from the selected spinner text.
                if ("0".equals(currentProdut.getProductType())) {
                    amount = UtilityManager.roundTwoDecimals(
                            Double.parseDouble(etAmount.getText().toString()));
                } else {
                    amount = UtilityManager.roundTwoDecimals(
                            Double.parseDouble(spAmountForTopup.getSelectedItem().toString()));
                }
                senderNumber = etSenderNumber.getText().toString().trim();
                // The email is reset to empty on every click, so only the sender number decides
                // which branch runs below.
                emailStr = "";
                // With a sender number, notify status is fetched under a progress dialog and the
                // confirm dialog opens from notifyStatusResListener; without one it opens at once
                // with no notify status.
                if (((senderNumber != null) && (senderNumber.length() > 0))
                        || (emailStr != null && emailStr.length() > 0))
                {

                    MyApplication.showProgressDialog(AllInOneIntTopupQuickRechargeActivity.this);
                    new GetEmailSMSNotifyStatus(AllInOneIntTopupQuickRechargeActivity.this,
                            senderNumber, emailStr).getNotifyStatus(notifyStatusResListener);

                }else{
                    new TopupConfirmDialog(AllInOneIntTopupQuickRechargeActivity.this,
                            onListener, getString(R.string.lbl_topup_msg),null,
                            senderNumber,emailStr).show();
                }
            }

        }
    }

    /**
     * Closes the progress dialog and opens the confirm dialog with the fetched notify status; the
     * response is cast without a type check.
     */
    ResponseListener notifyStatusResListener = new ResponseListener() {
        @Override
        public void onResponse(Object response) {
            MyApplication.dismissProgressDialog();
            EmailNotifyStatusResponseEntity entityNotifyList = (EmailNotifyStatusResponseEntity) response;
            new TopupConfirmDialog(AllInOneIntTopupQuickRechargeActivity.this,
                    onListener, getString(R.string.lbl_topup_msg),entityNotifyList,
                    senderNumber,emailStr).show();
        }
    };

    /**
     * Set in onClick and read later by the notify status call, the request, insertNotifyStatus and
     * the result intent.
     */
    String senderNumber = "",emailStr = "";
    /**
     * The confirm dialog hands back a Bundle; makeTopup keeps it through any session resend so
     * insertNotifyStatus can read the SendStatus, OptSMS and OptEmail flags.
     */
    OnTopupConfirmListener onListener = new OnTopupConfirmListener() {
        @Override
        public void onClick(Object object) {
            makeTopup((Bundle)object);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 888, result code 2 is forwarded alone and result code 1 with its data;
        // onBackPressed then closes the screen only if the error panel is not showing.
        if (resultCode == 2 && requestCode == 888) {
            setResult(2);
            onBackPressed();
        }
        else if (resultCode == 1 && requestCode == 888) {
            setResult(1, data);
            onBackPressed();
        }
    }

    // set Error screen
    private void setErrorScreen() {

        // Tapping the error panel slides it away.
        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
        llParenterror.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterror,
                        AllInOneIntTopupQuickRechargeActivity.this);
            }
        });
    }



    // set back press for Error list
    @Override
    public void onBackPressed() {

        // While the error panel shows, back only hides it; a second press finishes the activity.
        if (llParenterror.getVisibility() == View.VISIBLE) {
            UtilityManager.slideUpAnimation(llParenterror,
                    AllInOneIntTopupQuickRechargeActivity.this);
        } else {
            finish();
        }
    }

    // Action Bar item click event
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button acts as back; the super call still runs afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void makeTopup(final Bundle extra) {
        try {
            MyApplication.showProgressDialog(this);
            Log.d("DEBUG", "$$$$ MAke Topup .....");
            // A new listener is made on each call and also passed to onMakeTopupResponse, so a
            // session dialog can send its result back through the same route.
            responseListenerForTopupDetailsForTopupConfirm = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {

                    MyApplication.dismissProgressDialog();
                    onMakeTopupResponse(responseObject,
                            responseListenerForTopupDetailsForTopupConfirm,extra);
                }
            };
            // The current time in milliseconds becomes the request's unique id, so a resend after
            // a session refresh gets a new id.
            long timestamp = 0;
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            timestamp = cal.getTimeInMillis();
            // The recipient sent is dialingCode followed by the typed digits; encryption key,
            // terminal number and session id come from AppPreferences.
            CommanRequestEntity entityMakeTopup = makeTopupCommanRequestEntity(
                    mAppPreferences.getEncryptionKey(), mAppPreferences.getTerminalNumber(),
                    timestamp, mAppPreferences.getSessionId(),
                    productCode, currentProdut.getSystemServiceID(),batchId,
                    dialingCode+etPhoneToRec.getText().toString(),amount,senderNumber,emailStr,
                    currentProdut.getProductType());
            productManagerForTopupConfirm.makeTopup(this,
                    "https://tws.topup.example/productrest/productrest",
                    responseListenerForTopupDetailsForTopupConfirm,entityMakeTopup);

        } catch (Exception e) {
            // Any failure while building or sending closes the progress dialog and is only logged.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION",e.toString(),e);
        }
    }

    private void onMakeTopupResponse(Object response, ResponseListener listenerSessionId,
                                     Bundle extra) {
        try
        {
            // Responses of any other type are ignored.
            if (response instanceof MakeTopupResponseEntity) {
                onMakeTopupResponseEntityResponse(response, listenerSessionId,
                        extra);
            }else if (response instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForMakeTopup(response, extra);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION",e.toString(),e);
        }
    }

    private void onSessionResponseEntityResponseForMakeTopup(Object response,
                                                             Bundle extra
    ) {
        try
        {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;

            // An empty code shows the no-internet message; code "000" stores the new session id
            // and sends the top-up again with the same Bundle; any other code shows the server's
            // description.
            if (("").equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(getString(R.string.msg_no_internet_conn),
                        this);
            } else if(sessionResponseEntity.getResponseCode().equals("000")) {
                mAppPreferences.setSessionId(sessionResponseEntity
                        .getSessionId());
                makeTopup(extra);
            }
            else
            {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(),
                        this);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION",e.toString(),e);
        }
    }

    private void onMakeTopupResponseEntityResponse(Object response,
                                                   ResponseListener listenerSessionId,
                                                   Bundle extra
    ) {
        try
        {
            MakeTopupResponseEntity makeTopupResponseEntity = (MakeTopupResponseEntity) response;

            // An empty code shows the no-internet message but still records notify status.
            if (("").equals(makeTopupResponseEntity.getResponseCode())) {
                MyApplication.showMsg(getString(R.string.msg_no_internet_conn),
                        this);
                insertNotifyStatus(extra);
            } else if (!makeTopupResponseEntity.getResponseCode().equals("000")
                    && !makeTopupResponseEntity.getResponseCode().equals("099")
                    && !makeTopupResponseEntity.getResponseCode().equals("092")) {
                // Codes "544" and "625" open a SessionDialog given the same listener, so its
                // session response reaches onSessionResponseEntityResponseForMakeTopup and can
                // resend the request.
                if (makeTopupResponseEntity.getResponseCode().equals("544") ||
                        makeTopupResponseEntity.getResponseCode().equals("625")) {
                    MyApplication.dismissProgressDialog();
                    new SessionDialog(this, listenerSessionId).show();
                } else {
                    // Other codes outside "000", "099" and "092" show the server's description and
                    // record notify status without leaving the screen.
                    MyApplication.showMsg(makeTopupResponseEntity.getResponseDescription(),
                            this);
                    insertNotifyStatus(extra);
                }
            } else {
                // Codes "000", "099" and "092" all record notify status and then return the result
                // to the caller.
                insertNotifyStatus(extra);
                successfullResponseForMakeTopup(makeTopupResponseEntity);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION",e.toString(),e);
        }
    }


    /**
     * The parsed surcharge rate or fee, and the surcharge computed from it and the amount.
     */
    double mSurchargeValueForTopupConfirm,calculateSurchargeValForTopupConfirm;
    private void successfullResponseForMakeTopup(MakeTopupResponseEntity makeTopupResponseEntity) {
        // The surcharge must be computed before it is put into the intent.
        calculateSurcharge();
        String mobileNo = dialingCode+etPhoneToRec.getText().toString();
        String productName = currentProdut.getProductName();
        // ServiceName is always sent as an empty string.
        String serviceName = "";
        String responseCode = makeTopupResponseEntity.getResponseCode();
        String responseMsg = makeTopupResponseEntity.getResponseDescription();
        String modulename = headerName;
        TopUpStatus topupstatus = makeTopupResponseEntity.getTopUpStatus();
        String surchrgeType = surchargeType;

        Intent intent = new Intent();
        intent.putExtra("modulename", modulename);
        intent.putExtra("RefNo", mobileNo);
        intent.putExtra("ProductName", productName);
        intent.putExtra("ServiceName", serviceName);
        intent.putExtra("ResponseCode", responseCode);
        intent.putExtra("ResponseDescription", responseMsg);
        intent.putExtra("Amount", amount);
        intent.putExtra("CalculatedSurchargeValue", calculateSurchargeValForTopupConfirm);
        intent.putExtra("CustMob", senderNumber);
        intent.putExtra("CustEmail", emailStr);
        intent.putExtra("SurchrgeType", surchrgeType);
        intent.putExtra("TopupStatus", topupstatus);
        intent.putExtra("lblCustMob",getString(R.string.lbl_sender_num));
        intent.putExtra("lblCustEmail",getString(R.string.lbl_sender_email));
        intent.putExtra("lblRefNo",getString(R.string.lbl_phone_num_rec_hint));
        // Result code 1 with these extras lets the caller show the outcome; finish closes this
        // screen.
        setResult(1, intent);

        finish();
    }

    private void calculateSurcharge() {
        mSurchargeValueForTopupConfirm = Double
                .parseDouble(surchargeValue);
        // A zero rate gives 0. "Percentage" takes that share of the amount, e.g. amount "40.00" at
        // 2.5 gives 40 × 2.5 / 100 = 1.0. "Fix Amount" uses the value as it is. Any other type
        // leaves the earlier result, initially 0.0.
        if ((mSurchargeValueForTopupConfirm == 0)) {
            calculateSurchargeValForTopupConfirm = (double) 0;
        } else {
            if ("Percentage".equals(surchargeType)) {
                calculateSurchargeValForTopupConfirm = ((Double
                        .parseDouble(amount) * mSurchargeValueForTopupConfirm) / 100);
                Log.d("DEBUG", "#### %==>" + mSurchargeValueForTopupConfirm
                        + "  "
                        + calculateSurchargeValForTopupConfirm);
            } else if ("Fix Amount".equals(surchargeType)) {
                calculateSurchargeValForTopupConfirm = mSurchargeValueForTopupConfirm;
            }

        }

    }

    private ResponseListener responseListenerForTopupDetailsForTopupConfirm;

    /**
     * Builds the request as a CommanRequestEntity with a JSON body; both the entity fields and the
     * JSON carry method name, unique id and session id.
     */
    public static CommanRequestEntity makeTopupCommanRequestEntity(String encryptionKey,
                                                                   String terminalNumber
            , long unixtime, String sessionId, String prCode,
                                                                   String systemServiceID,String batchID,
                                                                   String refrenceno,
                                                                   String amount,String senderNumber,
                                                                   String emailStr,
                                                                   String productType
    )
    {

        String serviceName = "";
        CommanRequestEntity commanReqEntity = new CommanRequestEntity();
        try
        {

            long amt = 0;
            JSONObject jsonObj = new JSONObject();
            // Only flexi requests carry an Amount key; fixed requests send none, and a type other
            // than "0" or "1" leaves the method name empty.
            if ("0".equals(productType)) {
                serviceName ="TopupFlexi";
                // Flexi amounts go out in minor units, e.g. "12.50" * 100 gives 1250. The amount
                // is rounded to whole hundredths after multiplying.
                amt = Math.round(Double.parseDouble(amount)*100);
                jsonObj.put("Amount", amt);
            }else if ("1".equals(productType)) {
                serviceName ="TopupFix";
            }

            // Unlike the JSON, the entity itself gets the encryption key and terminal number.
            commanReqEntity.setEncryptionKey(encryptionKey);
            commanReqEntity.setTerminalNumber(terminalNumber);
            commanReqEntity.setMethodName(serviceName);
            commanReqEntity.setRequestUniqueId(unixtime);
            commanReqEntity.setSessionId(sessionId);
            jsonObj.put("MethodName",
                    commanReqEntity.getMethodName());
            jsonObj.put("RequestUniqueID",
                    commanReqEntity.getRequestUniqueId());
            jsonObj.put("SessionID", commanReqEntity.getSessionId());
            jsonObj.put("ProductCode", prCode);
            jsonObj.put("SystemServiceID", systemServiceID);
            jsonObj.put("BatchID", batchID);
            // ReferalNumber is the full recipient number, including the dialing code.
            jsonObj.put("ReferalNumber", refrenceno);
            jsonObj.put("FromANI", senderNumber);
            jsonObj.put("Email", emailStr);

            commanReqEntity.setJsonObject(jsonObj);

        } catch (JSONException e) {
            // On a JSON error a blank entity is returned in place of the half-built one.
            commanReqEntity = new CommanRequestEntity();
            Log.e("EXCEPTION",e.toString(),e);
        }

        return commanReqEntity;
    }

    private void insertNotifyStatus(Bundle extra) {
        // Nothing is sent unless the confirm dialog's Bundle set SendStatus; the SMS and email
        // choices then go as "1" or "0".
        if (extra.getBoolean("SendStatus", false)) {
            boolean optSms = extra.getBoolean("OptSMS", false);
            boolean optEmail = extra.getBoolean("OptEmail", false);
            String optSmsStr = (optSms) ? "1" : "0";
            String optEmailStr = (optEmail) ? "1" : "0";
            // Sends the choices with the product's service id, product id and country, and the
            // sender number and email from the last click.
            new SendEmailSMSNotifyStatus(AllInOneIntTopupQuickRechargeActivity.this,
                    currentProdut.getSystemServiceID(),
                    currentProdut.getProductID(),
                    senderNumber,
                    emailStr,
                    optSmsStr,
                    optEmailStr,
                    currentProdut.getCountry())
                    .sendNotifyStatus();

        }
    }
}
