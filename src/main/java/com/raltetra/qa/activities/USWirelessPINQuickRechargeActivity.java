/*
 * Collects a US wireless PIN purchase, validates it, confirms it with the user, requests the
 * voucher and returns the outcome to the calling screen. init reads the product and header from
 * the intent, loads the product's denomination rows into parallel arrays, and shows a fixed-amount
 * spinner for type "1" or a range spinner with an amount field for type "0". The recharge button
 * copies the selected row into shared fields, validates, and opens TopupConfirmDialog, whose
 * listener calls makeVoucher. The response either renews the session and retries, opens
 * SessionDialog, shows a message, or on success returns an Intent with result code 1 and finishes.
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

import com.google.gson.Gson;
import com.raltetra.qa.R;
import com.raltetra.qa.adapters.MyArrayAdapter;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.dialogs.TopupConfirmDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.MakeVoucherResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.VoucherProducts;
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

/*
 * Data entry screen for US wireless PIN recharge.
 */
public class USWirelessPINQuickRechargeActivity extends MainActivity implements
        View.OnClickListener {

    private LinearLayout llDenomination, llAmount;
    private Spinner spAmountForTopup, spDenominationForTopup;
    /**
     * Product decoded from the "productJson" extra; init and later handlers dereference it without
     * a null check, so the screen needs that extra to be present and non-empty.
     */
    private VoucherProducts currentProdut;
    /**
     * Surcharge worked out only after a successful voucher response; it stays at its previous
     * value, initially 0, for surcharge types other than "Percentage" and "Fix Amount".
     */
    double calculateSurchargeVal;
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    /**
     * Denomination rows for the current product; index i of every array built in
     * minMaxValueManagement describes row i, so those arrays stay parallel to this list.
     */
    private List<VoucherProducts> maxValueForTopup = new ArrayList<VoucherProducts>();
    private ProductManager productManager = ProductManager.getInstance();
    /**
     * Shared error buffer: onClick clears it, validateInput appends to it and returns this same
     * list, which is then shown in the error panel.
     */
    private List<String> errorList = new ArrayList<String>();
    private Button btnReqPayment;
    private EditText etSenderNumber, etAmount, etPinQuantity;
    private ResponseListener responseListenerForVoucherDetails;
    /**
     * Parallel per-row arrays; minvalue and maxvalue hold dollar strings, already divided by 100
     * from the stored values.
     */
    private String[] minvalue;
    private String[] maxvalue;
    private String[] batchValue;
    private String[] productCodeValue;
    private String[] minMax;
    private String[] surchargeTypeArr;
    /**
     * amount holds the confirmed amount as a rounded string; batchId, productCode and the
     * surcharge fields copy the selected row when the recharge button is pressed.
     */
    private String amount = "", batchId, productCode;
    private String[] surchargeValueArr;
    private String surchargeType;
    private double surchargeValue;
    private AppPreferences preference;
    private String productJson;

    private LinearLayout llParenterror, llChilderror, llSenderNumber;
    private TextView tvSenderNumber, tvProducts, tvEnterAmt, tvFromNo, tvQuantity, tvCountry;
    /**
     * Minimum length for a sender number that is entered; an empty sender number passes
     * validation.
     */
    private static final int USPHONE_MINCHAR = 8;
    String topUpNumber = "";
    String headerName = "";
    CountryListEntity listCountry = new CountryListEntity();
    /**
     * senderNumber and emailStr are captured when the confirm dialog opens and reused by the
     * request, the notify status call and the result Intent; emailStr is only ever set to an empty
     * string here.
     */
    String senderNumber = "";
    String emailStr = "";

    /**
     * Dismisses the progress dialog and reopens the confirm dialog with a notify status response,
     * passing the already captured sender number and email.
     */
    ResponseListener notifyStatusResListener = new ResponseListener() {
        @Override
        public void onResponse(Object object) {
            MyApplication.dismissProgressDialog();
            EmailNotifyStatusResponseEntity notifyStatusEntity = (EmailNotifyStatusResponseEntity) object;
            new TopupConfirmDialog(USWirelessPINQuickRechargeActivity.this, onListener,
                    getString(R.string.lbl_wirelesspin_msg), notifyStatusEntity, senderNumber, emailStr).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uswirelesspin_quick_rehcarge);

        // Must follow setContentView, since init looks up every view by ID in this layout.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register with Google Analytics
        userTracker(getString(R.string.ga_allinone_wirelesspin),
                getString(R.string.ga_allinone_wirelesspin_activity),
                getString(R.string.ga_allinone_wirelesspin_activity), null);
    }

    private void getProductValues() {
        // Get the Max Value for Fixed products
        if (currentProdut != null) {
            // Loads the denomination rows matching this product's ID and type; the USA country row
            // supplies the country name shown on screen.
            maxValueForTopup = dh.getMaxValueofFixVoucherPro(currentProdut.getProductID(), currentProdut.getProductType());
            listCountry = dh.getSelectedCountryData("USA");
        }
    }

    // Initialize the variables
    private void init() {

        // First get values from intent extra.
        getIntentExtra();

        // initialize error section
        setErrorScreen();

        // Order matters: getIntentExtra must set currentProdut before this, and
        // minMaxValueManagement later reads the rows loaded here.
        getProductValues();
        preference = new AppPreferences(this);
        llAmount = (LinearLayout) findViewById(R.id.ll_Amount);
        llDenomination = (LinearLayout) findViewById(R.id.ll_Denomination);
        llSenderNumber = (LinearLayout) findViewById(R.id.llSenderNumber);

        etSenderNumber = (EditText) findViewById(R.id.etSenderNumber);
        tvSenderNumber = (TextView) findViewById(R.id.tvSenderNumber);
        tvQuantity = (TextView) findViewById(R.id.tvQuantity);

        btnReqPayment = (Button) findViewById(R.id.btnRecharge);
        tvFromNo = new TextView(this);

        etAmount = (EditText) findViewById(R.id.etAmount);
        // Products allowing minor currency accept signed decimal input passed through
        // DecimalDigitsInputFilter; other products accept plain digits only.
        if ("true".equals(currentProdut.getAllowMinorCurrency())) {
            etAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etAmount.setKeyListener(DigitsKeyListener.getInstance(true, true));
            etAmount.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2.0)});
        } else {
            etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        spAmountForTopup = (Spinner) findViewById(R.id.spAmount);
        spDenominationForTopup = (Spinner) findViewById(R.id.spDenomination);
        etPinQuantity = (EditText) findViewById(R.id.etQuantity);

        // Product quantity is the maximum PINs per purchase; with a maximum of exactly 1 the field
        // is prefilled with that value and hidden, so validation sees it without user input.
        double maxQuantity = Double.parseDouble(currentProdut.getQuantity());
        if (maxQuantity > 0) {
            etPinQuantity.setHint(getResources().getString(R.string.lbl_max) + " " + currentProdut.getQuantity() + " Required");
        }
        if (maxQuantity == 1) {
            etPinQuantity.setText(String.valueOf(currentProdut.getQuantity()));
            etPinQuantity.setVisibility(View.GONE);
            tvQuantity.setVisibility(View.GONE);
        }

        tvEnterAmt = (TextView) findViewById(R.id.tvCurrency_TopUp);
        // The amount label gets " (USD)" appended because every amount on this screen is in
        // dollars.
        tvEnterAmt.append(" (USD)");
        btnReqPayment.setOnClickListener(this);

        tvProducts = (TextView) findViewById(R.id.tvProducts);
        tvCountry = (TextView) findViewById(R.id.tvCountry);

        // Prefills the sender number with the number passed as "searchedNumber".
        etSenderNumber.setText(topUpNumber);
        tvProducts.setText(currentProdut.getProductName());
        tvCountry.setText(listCountry.getCountryName());

        // min max value management
        minMaxValueManagement();
        // Min Max value management done..

        /************************************************************************************
         * FIXED AND FLEXI PRODUCT MANAGEMENT
         ************************************************************************************/
        fixAndFlexiManagement();

        UtilityManager.setActionbarForOnlyProduct(
                getSupportActionBar(),
                USWirelessPINQuickRechargeActivity.this,
                headerName,
                getResources().getString(R.string.enter_transaction_details));
    }

    /**
     * Fixed type "1" hides the range spinner and amount field and lists each row's max value after
     * a prompt entry, so spinner position p maps to row p-1. Flexi type "0" hides the amount
     * spinner and lists "min - max" ranges, so position p maps to row p, and picking one updates
     * the amount hint. Any other type sets up neither spinner.
     */
    private void fixAndFlexiManagement() {
        // For Fixed Products.............................................
        if ("1".equalsIgnoreCase(currentProdut.getProductType())) {
            Log.d("DEBUG", "Operator Name:" + currentProdut.getProductName());

            llDenomination.setVisibility(View.GONE);
            etAmount.setVisibility(View.GONE);

            // For fixed products the max value is the denomination; a stored max of 1000 appears
            // as the dollar value 10 after dividing by 100 and rounding.
            List <String> maxValue = new ArrayList<String>(Arrays.asList(maxvalue));
            // The prompt at index 0 shifts every real entry by one; onClick subtracts 1 and
            // validateInput rejects the prompt text as no amount chosen.
            maxValue.add(0, getResources().getString(R.string.lbl_select_amount));
            MyArrayAdapter dataAdapter = new MyArrayAdapter(this, R.layout.simple_spinner_item, maxValue);
            spAmountForTopup.setAdapter(dataAdapter);
            spAmountForTopup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("DEBUG", "onItemSelected");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Log.d("DEBUG", "onNothingSelected");
                }
            });
        }
        // For Flexi Products-----------------------------------------
        else if ("0".equalsIgnoreCase(currentProdut
                .getProductType())) {
            spAmountForTopup.setVisibility(View.GONE);
            // No prompt entry is added here, so spinner positions index the row arrays directly.
            List <String> minMax2 = new ArrayList<String>(Arrays.asList(minMax));
            MyArrayAdapter dataAdapter = new MyArrayAdapter(this, R.layout.simple_spinner_item, minMax2);
            spDenominationForTopup.setAdapter(dataAdapter);
            spDenominationForTopup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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
     * Divides each row's min and max by 100 and rounds to two decimals, so a row with min 500 and
     * max 5000 yields 5 and 50 dollars and a range label of min, " - ", max. Batch ID, product
     * code, surcharge type and surcharge value are copied unchanged at the same index. If the row
     * list is null the arrays are left untouched.
     */
    private void minMaxValueManagement() {
        // Get Min and Max values of the current product from the data fetched from the database
        if (maxValueForTopup != null) {
            minMax = new String[maxValueForTopup.size()];
            minvalue = new String[maxValueForTopup.size()];
            maxvalue = new String[maxValueForTopup.size()];
            batchValue = new String[maxValueForTopup.size()];
            productCodeValue = new String[maxValueForTopup.size()];
            surchargeTypeArr = new String[maxValueForTopup.size()];
            surchargeValueArr = new String[maxValueForTopup.size()];

            for (int i = 0; i < maxValueForTopup.size(); i++) {
                // Show value in dollar at the Flexi Topup UI.
                minvalue[i] = "" + UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueForTopup.get(i).getminValue()) / 100);
                maxvalue[i] = "" + UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueForTopup.get(i).getMaxValue()) / 100);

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

    // Set hint text of the amount field for the selected denomination
    private void spDenominationSetOnItemSelectedListener(int position) {
        // The hint shows the chosen row's range label followed by " Required", using the same
        // index the validation later reads.
        etAmount.setHint(minMax[position] + " Required");
    }

    // Get and set intent extra parameters
    private void getIntentExtra() {
        // Requires intent extras to exist; "header" becomes the action bar title and
        // "searchedNumber" the prefilled sender number.
        headerName = getIntent().getExtras().getString("header");
        topUpNumber = getIntent().getExtras().getString("searchedNumber");

        productJson = getIntent().getStringExtra("productJson");
        // A null or empty productJson leaves currentProdut null.
        if (productJson != null && productJson.length() > 0) {
            currentProdut = UtilityManager.getVoucherProducts(productJson);
        }
    }

    // Input Validation............
    private List<String> validateInput() {
        // Adds a message for each failed rule and returns errorList; a parse failure, such as a
        // quantity of ".", jumps to the catch, skipping the remaining checks and adding the
        // enter-amount message.
        try {
            // Validate Quantity
            if (etPinQuantity.getText().toString().trim().length() == 0) {
                errorList.add(getResources().getString(
                        R.string.msg_enter_pin_quantity));
            } else if (Double.parseDouble(etPinQuantity.getText().toString()
                            .trim()) > Double.parseDouble(currentProdut
                            .getQuantity().trim())
                    || Double.parseDouble(etPinQuantity.getText().toString()
                    .trim()) < 1) {
                // Quantity must lie between 1 and the product quantity inclusive; with a maximum
                // of 5, "0" and "6" fail and "3" passes.
                errorList.add(getResources().getString(
                        R.string.msg_enter_pin_quantity_btwn)
                        + " 1 - "
                        + currentProdut
                        .getQuantity());
            }
            // if the product is flexi
            if ("0".equals(currentProdut.getProductType())) {
                // validate etAmount
                if (etAmount.getText().toString().trim().length() == 0) {
                    errorList.add(getResources().getString(R.string.msg_enter_amt));
                } else if (Double.parseDouble(etAmount.getText().toString().trim()) > Double.parseDouble(maxvalue[spDenominationForTopup.getSelectedItemPosition()])
                        || Double.parseDouble(etAmount.getText().toString().trim()) < Double.parseDouble(minvalue[spDenominationForTopup.getSelectedItemPosition()])) {
                    // Flexi amounts are checked inclusively against the dollar bounds of the range
                    // selected in the denomination spinner; 60 against 5 - 50 fails, the field is
                    // cleared and the message shows both bounds.
                    etAmount.setText("");
                    errorList.add(getResources().getString(R.string.msg_enter_amt_btwn) + " " + UtilityManager.roundTwoDecimals(Double.parseDouble(minvalue[spDenominationForTopup.getSelectedItemPosition()])) + "-"
                            + UtilityManager.roundTwoDecimals(Double.parseDouble(maxvalue[spDenominationForTopup.getSelectedItemPosition()])));
                }
            }
            // if the product is fixed
            if ("1".equals(currentProdut.getProductType())) {
                // For fixed products, the prompt entry still being selected means no denomination
                // was chosen.
                if (spAmountForTopup
                        .getSelectedItem()
                        .toString()
                        .equals(getResources().getString(
                                R.string.lbl_select_amount))) {
                    errorList.add(getResources().getString(
                            R.string.msg_enter_amt));
                }
            }

            // Only a non-empty number shorter than 8 characters is rejected; the message ends with
            // the sender number label text.
            if (etSenderNumber.getText().toString().trim().length() > 0
                    && etSenderNumber.getText().toString().trim().length() < USPHONE_MINCHAR) {
                errorList.add(getResources().getString(R.string.lbl_minimum) + " " + USPHONE_MINCHAR + " " + getResources().getString(R.string.lbl_chars_in) + " " + tvSenderNumber.getText());
            }

        } catch (Exception e) {
            // Parse errors are logged and turned into a single amount message instead of
            // propagating out of the click handler.
            Log.e("EXCEPTION", e.toString(), e);
            errorList.add(getResources().getString(R.string.msg_enter_amt));
        }
        return errorList;
    }

    @Override
    public void onClick(View v) {

        // Handle all click controller
        if (v == btnReqPayment) {
            UtilityManager.hideSoftKeyboard(this, v);

            // Set the value of Batch ID, Product Code, Surcharge Type &
            // Surcharge Value Based on Fixed OR Flexi Product
            if (("0").equals(currentProdut.getProductType())) {
                // Flexi: the spinner position indexes the row arrays directly; these values are
                // copied before validation so makeVoucher and the result Intent use the chosen
                // row.
                batchId = batchValue[spDenominationForTopup.getSelectedItemPosition()];
                productCode = productCodeValue[spDenominationForTopup
                        .getSelectedItemPosition()];
                surchargeType = surchargeTypeArr[spDenominationForTopup
                        .getSelectedItemPosition()];
                surchargeValue = Double.parseDouble(surchargeValueArr[spDenominationForTopup
                        .getSelectedItemPosition()]);
                Log.d("DEBUG", "Selected Flexi Product Batch ID is " + batchId);
                Log.d("DEBUG", "Selected Flexi Product Code is " + productCode);
                Log.d("DEBUG", "Selected Flexi SurchargeType is "
                        + surchargeType);
                Log.d("DEBUG", "Selected Flexi SurchargeValue is "
                        + surchargeValue);

            }
            // For FIxed Product
            else if (spAmountForTopup.getSelectedItemPosition() > 0) {
                // Minus 1 for select amount
                batchId = batchValue[spAmountForTopup
                        .getSelectedItemPosition() - 1];
                // Fixed: position 0 is the prompt, so nothing is copied then and validation
                // reports the missing amount.
                productCode = productCodeValue[spAmountForTopup
                        .getSelectedItemPosition() - 1];
                surchargeType = surchargeTypeArr[spAmountForTopup
                        .getSelectedItemPosition() - 1];
                surchargeValue = Double.parseDouble(surchargeValueArr[spAmountForTopup
                        .getSelectedItemPosition() - 1]);
                Log.d("DEBUG", "Selected Fix Product Batch ID is " + batchId);
                Log.d("DEBUG", "Selected Fix Product Product Code is "
                        + productCode);
                Log.d("DEBUG", "Selected Flexi SurchargeType is "
                        + surchargeType);
                Log.d("DEBUG", "Selected Flexi SurchargeValue is "
                        + surchargeValue);
            }

            // Clear previous errors
            errorList.clear();

            // validateInput appends to the just-cleared list and returns that same list.
            errorList = validateInput();

            // Validate inputed values, If error found then error alert will be
            // shown to the user.
            if (!errorList.isEmpty()) {
                // Errors slide the error panel down and list each message; tapping the panel or
                // pressing back slides it up again.
                UtilityManager.slideDownAnimation(llParenterror, this);
                UtilityManager.errorFieldcreationSeatselect(this, llChilderror,
                        errorList);
            }

            // If there is no error, the confirm dialog will be shown.
            else {
                if ("0".equals(currentProdut.getProductType())) {
                    // Flexi takes the typed amount and fixed takes the selected spinner label,
                    // both rounded into the string later sent in the request and returned to the
                    // caller.
                    amount = UtilityManager.roundTwoDecimals(Double.parseDouble(etAmount.getText().toString()));
                } else {
                    amount = UtilityManager.roundTwoDecimals(Double.parseDouble(spAmountForTopup.getSelectedItem().toString()));
                }

                senderNumber = etSenderNumber.getText().toString().trim();
                emailStr = "";
                // No notify status response is passed on this first showing; on confirm the dialog
                // calls onListener with a Bundle that makeVoucher and insertNotifyStatus read.
                TopupConfirmDialog cdd = new TopupConfirmDialog(this, onListener, getString(R.string.lbl_wirelesspin_msg), null, senderNumber, emailStr);
                cdd.show();
            }
        }
    }

    /**
     * The object from the confirm dialog is cast to Bundle, so the dialog must pass one; it
     * carries the SendStatus, OptSMS and OptEmail choices.
     */
    OnTopupConfirmListener onListener = new OnTopupConfirmListener() {
        @Override
        public void onClick(Object object) {
            makeVoucher((Bundle) object);
        }
    };

    // call make voucher api if confirm
    private void makeVoucher(final Bundle bundle) {
        // The progress dialog is dismissed when the response arrives or when building the request
        // throws.
        MyApplication.showProgressDialog(this);
        try {
            Log.d("DEBUG", "$$$$ MAke Voucher .....");
            // Kept in a field because the response handler passes it to SessionDialog; the
            // captured bundle lets a retry keep the user's notify choices.
            responseListenerForVoucherDetails = new ResponseListener() {

                @Override
                public void onResponse(Object object) {
                    MyApplication.dismissProgressDialog();
                    // Proceed with the response

                    onMakeVoucherResponse(object,
                            responseListenerForVoucherDetails, bundle);

                }
            };
            // The current time in milliseconds becomes the request's RequestUniqueID.
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            // Rebuilt on every call, so a retry after session renewal picks up the new session ID
            // from preferences; the empty JSONObject makes VoucherData an empty string.
            CommanRequestEntity entity = makeVoucherCommanRequestEntity(
                    preference.getEncryptionKey(),
                    preference.getTerminalNumber(), calendar.getTimeInMillis(),
                    preference.getSessionId(), productCode,
                    currentProdut.getSystemServiceID(),
                    etPinQuantity.getText().toString(), amount, senderNumber,
                    emailStr, currentProdut.getProductType(), new JSONObject());
            String url = "https://voucher.example/productrest/productrest";
            // The result comes back through responseListenerForVoucherDetails.
            productManager.makeVoucher(USWirelessPINQuickRechargeActivity.this, url, responseListenerForVoucherDetails, entity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Dispatches by response type: a voucher result or a session renewal result; any other object
     * is ignored.
     */
    private void onMakeVoucherResponse(Object object,
                                       ResponseListener responseListener,
                                       Bundle bundle) {
        try {
            if (object instanceof MakeVoucherResponseEntity) {
                onMakeVoucherResponseEntityResponse(object, responseListener,
                        bundle);
            } else if (object instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForMakeVoucher(object, bundle);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onSessionResponseEntityResponseForMakeVoucher(Object object,
                                                               Bundle bundle) {
        try {
            SessionResponseEntity entity = (SessionResponseEntity) object;
            // An empty code is treated as no connection. Code "000" stores the new session ID and
            // calls makeVoucher again with the same bundle; any other code shows the server
            // description.
            if ("".equals(entity.getResponseCode())) {
                MyApplication.showMsg(getString(R.string.msg_no_internet_conn),
                        USWirelessPINQuickRechargeActivity.this);
            } else if (entity.getResponseCode().equals("000")) {
                preference.setSessionId(entity.getSessionId());
                makeVoucher(bundle);
            } else {

                MyApplication.showMsg(entity.getResponseDescription(),
                        USWirelessPINQuickRechargeActivity.this);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onMakeVoucherResponseEntityResponse(Object object,
                                                     ResponseListener responseListener, Bundle bundle) {
        try {
            MakeVoucherResponseEntity makeVoucherResponseEntity = (MakeVoucherResponseEntity) object;

            // An empty code shows the no-connection message but still records the notify status.
            if ("".equals(makeVoucherResponseEntity.getResponseCode())) {
                MyApplication.showMsg(getString(R.string.msg_no_internet_conn),
                        USWirelessPINQuickRechargeActivity.this);
                insertNotifyStatus(bundle);
            } else if (makeVoucherResponseEntity.getResponseCode().equals("000")
                    || makeVoucherResponseEntity.getResponseCode().equals("099")
                    || makeVoucherResponseEntity.getResponseCode().equals("092")) {

                // Codes 000, 099 and 092 all count as success: notify status is recorded, then the
                // result is returned and the screen finishes.
                insertNotifyStatus(bundle);
                successfullResponseForMakeVoucher(makeVoucherResponseEntity);

            } else if (makeVoucherResponseEntity.getResponseCode().equals("544")
                    || makeVoucherResponseEntity.getResponseCode()
                    .equals("625")) {
                // Codes 544 and 625 close the progress dialog and open SessionDialog with the
                // voucher listener; notify status is not recorded on this path.
                MyApplication.dismissProgressDialog();
                new SessionDialog(this, responseListener).show();
            } else {

                // Any other code shows the server description and still records the notify status.
                MyApplication.showMsg(
                        makeVoucherResponseEntity.getResponseDescription(),
                        USWirelessPINQuickRechargeActivity.this);
                insertNotifyStatus(bundle);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void successfullResponseForMakeVoucher(
            MakeVoucherResponseEntity makeVoucherResponseEntity) {
        // Percentage: an amount of 20.00 with surchargeValue 5 gives 20 * 5 / 100 = 1.0. Fix
        // Amount uses the surcharge value as is.
        if ("Percentage".equals(surchargeType)) {
            calculateSurchargeVal = Double.parseDouble(amount) * surchargeValue / 100;

            Log.d("DEBUG", "#### %==>" + surchargeValue + "  " + surchargeValue);
        } else if ("Fix Amount".equals(surchargeType)) {
            calculateSurchargeVal = surchargeValue;
        }
        String productName = currentProdut.getProductName();
        String systemServiceName = currentProdut.getSystemServiceName();

        // Return all required values to the calling activity, then finish
        Intent intent = new Intent();
        // The caller reads these keys; ResponseCode tells it which of the success codes applied.
        intent.putExtra("modulename", headerName);
        intent.putExtra("ProductName", productName);
        intent.putExtra("ServiceName", systemServiceName);
        intent.putExtra("Amount", amount);
        intent.putExtra("Quantity", etPinQuantity.getText().toString().trim());
        intent.putExtra("ResponseCode",
                makeVoucherResponseEntity.getResponseCode());
        intent.putExtra("ResponseDescription",
                makeVoucherResponseEntity.getResponseDescription());
        intent.putExtra("CalculatedSurchargeValue", calculateSurchargeVal);
        intent.putExtra("CustMob", senderNumber);
        intent.putExtra("CustEmail", emailStr);
        intent.putExtra("ProductID", currentProdut.getProductID());
        intent.putExtra("ProductType", currentProdut.getProductType());
        intent.putExtra("SurchrgeType", surchargeType);
        intent.putExtra("DynamicFieldInfoObject", "");
        intent.putExtra("lblCustMob", tvSenderNumber.getText().toString());
        intent.putExtra("lblCustEmail", "");
        Gson gson = new Gson();
        // The product is serialised again with Gson so the caller receives it as JSON.
        intent.putExtra("productJson", gson.toJson(currentProdut));
        intent.putExtra("VoucherStatus",
                makeVoucherResponseEntity.getVoucherStatus());

        // Result code 1 tells the caller a voucher request succeeded before this screen closes.
        setResult(1, intent);
        finish();
    }

    /**
     * Puts the session fields on the entity and copies them into a JSON body with product code,
     * service ID, quantity, VoucherData, FromANI and Email. MethodName is "VoucherFlexi" for type
     * "0", "VoucherFix" for "1" and empty otherwise. A JSONException returns a fresh empty entity,
     * dropping anything already set.
     */
    public static CommanRequestEntity makeVoucherCommanRequestEntity(
            String encryptionKey, String terminalNumber,
            long requestUniqueId, String sessionId, String productCode,
            String systemServiceID, String productQuentity, String amount,
            String fromANI, String email, String productType, JSONObject jsonObject) {
        CommanRequestEntity entity = new CommanRequestEntity();
        JSONObject requestJsonObject = new JSONObject();
        try {
            String methodName = "";
            if ("0".equals(productType)) { // Flexi Type
                methodName = "VoucherFlexi";
                // Flexi amounts go to the server in cents, as a whole number. The amount is
                // rounded to whole hundredths, so "12.50" becomes 1250. Fixed products send no Amount field at
                // all; the product code alone identifies the value.
                requestJsonObject.put("Amount",
                        Math.round(Double.parseDouble(amount) * 100));
            } else if ("1".equals(productType)) { // Fix Type
                methodName = "VoucherFix";
            }

            entity.setEncryptionKey(encryptionKey);
            entity.setTerminalNumber(terminalNumber);
            entity.setMethodName(methodName);
            entity.setRequestUniqueId(requestUniqueId);
            entity.setSessionId(sessionId);

            requestJsonObject.put("MethodName", entity.getMethodName());
            requestJsonObject.put("RequestUniqueID",
                    entity.getRequestUniqueId());
            requestJsonObject.put("SessionID", entity.getSessionId());

            requestJsonObject.put("ProductCode", productCode);
            requestJsonObject.put("SystemServiceID", systemServiceID);
            requestJsonObject.put("Quantity", productQuentity);
            // An empty extra object is sent as an empty string rather than as "{}".
            if (jsonObject.length() == 0) {
                requestJsonObject.put("VoucherData", "");
            } else {
                requestJsonObject.put("VoucherData", jsonObject.toString());
            }

            requestJsonObject.put("FromANI", fromANI);
            requestJsonObject.put("Email", email);
            entity.setJsonObject(requestJsonObject);
        } catch (JSONException e) {
            entity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return entity;
    }

    /**
     * setErrorScreen() this function will define view error screen variables
     */
    private void setErrorScreen() {
        // Both views must exist in the layout; onClick and onBackPressed use llParenterror without
        // null checks.
        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);

        llParenterror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterror, USWirelessPINQuickRechargeActivity.this);
            }
        });

    }

    /**
     * override onbackpressed method
     */
    @Override
    public void onBackPressed() {
        // When the back key is pressed,if error page is open then close error
        // section otherwise close activity
        if (llParenterror.getVisibility() == View.VISIBLE) {
            // Back first closes a visible error panel; only a press while it is hidden leaves the
            // screen.
            UtilityManager.slideUpAnimation(llParenterror, this);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            // Home goes through onBackPressed so it also closes the error panel first; super still
            // runs for every item.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void insertNotifyStatus(Bundle bundle) {
        // Runs only when the confirm bundle has SendStatus true; the SMS and email opt-ins become
        // "1" or "0" flags, sent with the product's service and product IDs, the sender number,
        // the email and the country "USA".
        if (bundle.getBoolean("SendStatus", false)) {
            String optSms = "0";
            String optEmailStr = "0";
            if (bundle.getBoolean("OptSMS", false)) {
                optSms = "1";
            }
            if (bundle.getBoolean("OptEmail", false)) {
                optEmailStr = "1";
            }
            SendEmailSMSNotifyStatus sendEmailSMSNotifyStatus = new SendEmailSMSNotifyStatus(
                    USWirelessPINQuickRechargeActivity.this,
                    currentProdut.getSystemServiceID(), currentProdut.getProductID(),
                    senderNumber, emailStr, optSms, optEmailStr, "USA");
            sendEmailSMSNotifyStatus.sendNotifyStatus();
        }
    }
}
