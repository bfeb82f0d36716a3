/*
 * Runs a quick pinless top-up for one product. The product is parsed from the launching intent's
 * JSON, or else the first free-dollar product is used. The activity shows either a fixed-amount
 * spinner or a flexi range with a typed amount. It validates the choice, opens a confirmation
 * dialog (after fetching notification status when there is a number or e-mail), and posts a
 * TopupFix or TopupFlexi request. It can chain a second free-dollar top-up. Per-row values are
 * held in parallel arrays indexed by spinner position, and the outcome goes back to the caller
 * through setResult(1, intent) before the activity finishes.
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
import android.widget.CheckBox;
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

/**
 * The activity is its own click listener; onClick only acts on the recharge button and ignores
 * other views.
 */
public class AllInOnePinlessQuickRechargeActivity extends MainActivity implements View.OnClickListener {

    /**
     * Set in onClick from roundTwoDecimals of the chosen or typed amount. It is read later by
     * makeTopup, calculateSurcharge and both result intents.
     */
    private String amount = "";

    private Button btnReqPayment;
    private Spinner spAmountForTopup;
    private Spinner spDenominationForTopup;

    /**
     * Comes from the intent's productJson or from getProductValues' free-dollar fallback. init
     * dereferences it without a null check, so one of those sources must supply a product.
     */
    private Products currentProdut;
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    /**
     * One row per denomination or range of the current product, as loaded by getMaxvalueofFixPro.
     * It starts as an empty list, so no arrays are built from stale data when no product resolves.
     */
    private List<Products> maxValueForTopup = new ArrayList<Products>();
    /**
     * minMax through surchargeValueArr are parallel arrays: element i of each comes from
     * maxValueForTopup.get(i), so one spinner position selects the matching range, batch, code and
     * surcharge together.
     */
    private String[] minMax;
    private String[] minvalue;
    private String[] maxvalue;
    private String[] batchValue;
    private String batchId;
    private String[] productCodeValue;
    private String productCode;
    private String[] surchargeTypeArr;
    private String surchargeType;
    private String[] surchargeValueArr;
    private String surchargeValue;
    private ProductManager productManager = ProductManager.getInstance();
    /**
     * Shared list that validateInput appends to and returns. onClick clears it before each
     * validation so errors from earlier taps do not pile up.
     */
    private List<String> errorList = new ArrayList<String>();
    private LinearLayout llParenterror;
    private LinearLayout llChilderror;
    private AppPreferences mAppPreferences;
    private String productJson;
    /**
     * The "searchedNumber" extra. It is sent as both ReferalNumber and FromANI, passed to the
     * notify helpers, and returned as RefNo and CustMob.
     */
    String topUpNumber = "";
    private TextView tvEnterAmt;
    private EditText etAmount;

    private LinearLayout llAmount;
    private LinearLayout llDenomination;
    /**
     * Copied from the "showFreeDollar" extra, default false. Together with a non-empty
     * freeDollarProducts it enables the free-dollar fallback and the add-on checkbox.
     */
    boolean showFreeDollar = false;

    /**
     * True only when the intent carries "AllInOne" as true. It controls whether the e-mail row is
     * shown and read.
     */
    boolean fromAllInOne = false;
    /**
     * True when the free-dollar product itself became currentProdut. Confirmation then skips
     * makeTopup and goes straight to makeFreeDollarTopup.
     */
    boolean isFreeDollarMainProduct = false;

    private TextView tvProducts;
    private TextView tvCountry;
    private TextView tvRefNumber;
    private TextView tvEmail;
    private TextView tvFromNo;

    private int phoneMinlengthCountryWise;
    private int phoneMaxlengthCountryWise;


    private CheckBox rbApplyForCallNRoamFreeDollar;
    /**
     * Filled by getFreeDollarTopUpPro("2") in getProductValues. Only element 0 is ever used, for
     * the label, the request fields and the result extras.
     */
    List<Products> freeDollarProducts = new ArrayList<Products>();
    private LinearLayout llCustEmail;
    private EditText etEmail;
    CountryListEntity listCountry = new CountryListEntity();
    private ProductManager productManagerForTopupConfirm = ProductManager.getInstance();
    /**
     * Parsed surcharge value and the derived surcharge, both written by calculateSurcharge. The
     * second is what the result intent reports as CalculatedSurchargeValue.
     */
    double mSurchargeValueForTopupConfirm;
    double calculateSurchargeValForTopupConfirm;
    /**
     * Held in a field so the same listener object can be handed to SessionDialog, letting a
     * renewed-session reply come back into the same response dispatcher.
     */
    private ResponseListener responseListenerForTopupDetailsForTopupConfirm;
    /**
     * Keeps the main top-up reply after the success path runs, so a later free-dollar reply or
     * failure can still report the main result code and status.
     */
    MakeTopupResponseEntity makeTopupResponseEntity = new MakeTopupResponseEntity();

    String modulename;
    String emailStr = "";

    /**
     * Replaced by the bundle the confirmation dialog passes back. The initial empty Bundle makes
     * insertNotifyStatus do nothing, because "SendStatus" then defaults to false.
     */
    private Bundle insertNotifyBundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init and setErrorScreen look up every view
        // with findViewById.
        setContentView(R.layout.all_in_one_quick_rehcarge_pinless);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //GAIntegration
        super.userTracker(getString(R.string.ga_allinone_pinless), getString(R.string.ga_allinone_pinless_activity), getString(R.string.ga_allinone_pinless_activity), null);
    }

    /**
     * Chooses the working product and its rows. An intent product wins and is marked as not
     * free-dollar. Otherwise, with showFreeDollar set and at least one free-dollar product,
     * element 0 becomes the main product. With neither, currentProdut stays null and the lists
     * keep their initial values.
     */
    private void getProductValues() {
        // Loaded before the branch because the checkbox logic in init and
        // successfullResponseForMakeTopup also read this list when an intent product exists.
        freeDollarProducts = dh.getFreeDollarTopUpPro("2");
        if (currentProdut != null) {
            this.maxValueForTopup = dh.getMaxvalueofFixPro(currentProdut.getProductID(), currentProdut.getProductType(), currentProdut.getCountry());

            listCountry = dh.getSelectedCountryData(currentProdut.getCountry());


            // Country-specific national number length bounds, taken from the country record of the
            // product's country code.
            phoneMinlengthCountryWise = listCountry.getMinNationalNoLength();
            phoneMaxlengthCountryWise = listCountry.getMaxNationalNoLength();
            isFreeDollarMainProduct = false;
        } else if (showFreeDollar && freeDollarProducts != null && freeDollarProducts.size() > 0) {
            currentProdut = freeDollarProducts.get(0);
            this.maxValueForTopup = dh.getMaxvalueofFixPro(currentProdut.getProductID(), currentProdut.getProductType(), currentProdut.getCountry());

            listCountry = dh.getSelectedCountryData(currentProdut.getCountry());


            phoneMinlengthCountryWise = listCountry.getMinNationalNoLength();
            phoneMaxlengthCountryWise = listCountry.getMaxNationalNoLength();
            isFreeDollarMainProduct = true;
        }


    }


    /**
     * Order matters. Intent extras must be read before getProductValues, which depends on
     * showFreeDollar and currentProdut. The row arrays must be built by minMaxValueManagement
     * before fixAndFlexiManagement feeds them to the spinners.
     */
    private void init() {
        getIntentExtra();
        setErrorScreen();
        getProductValues();

        mAppPreferences = new AppPreferences(this);
        llAmount = (LinearLayout) findViewById(R.id.ll_Amount);
        llDenomination = (LinearLayout) findViewById(R.id.ll_Denomination);
        llCustEmail = (LinearLayout) findViewById(R.id.ll_custEmail);


        tvRefNumber = (TextView) findViewById(R.id.tvRefNumber);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnReqPayment = (Button) findViewById(R.id.btnRecharge);


        tvFromNo = new TextView(this);

        etAmount = (EditText) findViewById(R.id.etAmount);


        // Only the exact string "true" enables minor currency. The field then accepts a sign and a
        // decimal point through DigitsKeyListener.getInstance(true, true) and gets a
        // DecimalDigitsInputFilter with argument 2. Any other value leaves a plain number input.
        if ("true".equals(currentProdut.getAllowMinorCurrency())) {
            etAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etAmount.setKeyListener(DigitsKeyListener.getInstance(true, true));
            etAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        } else {
            etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }


        spAmountForTopup = (Spinner) findViewById(R.id.spAmount);
        spDenominationForTopup = (Spinner) findViewById(R.id.spDenomination);

        tvEnterAmt = (TextView) findViewById(R.id.tvCurrency_TopUp);
        // Appended to the label text from the layout. init runs once per onCreate, so the suffix
        // is added once per created activity.
        tvEnterAmt.append(" (USD)");
        btnReqPayment.setOnClickListener(this);
        tvProducts = (TextView) findViewById(R.id.tvProducts);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        rbApplyForCallNRoamFreeDollar = (CheckBox) findViewById(R.id.rbApplyForCallNRoamFreeDollar);
        rbApplyForCallNRoamFreeDollar.setText(getText(R.string.lbl_callnroam_free_dollar));
        // The add-on checkbox appears only when free-dollar products exist, showFreeDollar is set,
        // and the main product is not itself the free-dollar product. Its text then becomes that
        // product's name.
        if (showFreeDollar && freeDollarProducts != null && freeDollarProducts.size() > 0 && !isFreeDollarMainProduct) {
            rbApplyForCallNRoamFreeDollar.setVisibility(View.VISIBLE);
            rbApplyForCallNRoamFreeDollar.setText(freeDollarProducts.get(0).getProductName());
        } else {
            rbApplyForCallNRoamFreeDollar.setVisibility(View.GONE);
        }
        // The e-mail row is shown only for AllInOne launches. onClick likewise reads etEmail only
        // in that case and otherwise sends an empty e-mail.
        if (fromAllInOne) {

            llCustEmail.setVisibility(View.VISIBLE);
        } else {

            llCustEmail.setVisibility(View.GONE);

        }

        tvProducts.setText(currentProdut.getProductName());

        tvCountry.setText(listCountry.getCountryName());

        tvRefNumber.setText(topUpNumber);

        // Must run before fixAndFlexiManagement, which reads the maxvalue and minMax arrays this
        // call builds.
        minMaxValueManagement();
        fixAndFlexiManagement();
        UtilityManager.setActionbarForOnlyProduct(getSupportActionBar(), this, modulename, getResources().getString(R.string.enter_transaction_details));

    }

    /**
     * Type "1" (fix) hides the denomination row and typed amount and lists each row's max value as
     * a selectable amount. Type "0" (flexi) hides the amount spinner and lists "min - max" ranges
     * for a typed amount. Any other type leaves both spinners without adapters.
     */
    private void fixAndFlexiManagement() {
        if ("1".equalsIgnoreCase(currentProdut.getProductType())) {

            Log.d("DEBUG", "Operator Name:" + currentProdut.getProductName());
            llDenomination.setVisibility(View.GONE);
            etAmount.setVisibility(View.GONE);


            // For fix rows the max value is the fixed price. For example, a stored max of "1000"
            // is shown as roundTwoDecimals(10.0).
            List<String> spinnerString = new ArrayList<String>(Arrays.asList(maxvalue));

            // The prompt takes position 0, so every real amount sits one place higher. onClick
            // subtracts 1 when indexing the arrays, and validateInput rejects a selection whose
            // text equals this prompt.
            spinnerString.add(0, getResources().getString(R.string.lbl_select_amount));

            MyArrayAdapter dataAdapter = new MyArrayAdapter(this, R.layout.simple_spinner_item, spinnerString);
            spAmountForTopup.setAdapter(dataAdapter);
            spAmountForTopup.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    Log.d("DEBUG", "onItemSelected");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Log.d("DEBUG", "onNothingSelected");

                }
            });
        } else if ("0".equalsIgnoreCase(currentProdut.getProductType())) {


            spAmountForTopup.setVisibility(View.GONE);


            // Flexi ranges have no prompt entry, so the spinner position indexes minMax, minvalue,
            // maxvalue and the other arrays directly.
            ArrayList<String> spinnerString2 = new ArrayList<>(Arrays.asList(minMax));
            MyArrayAdapter dataAdapter2 = new MyArrayAdapter(this, R.layout.simple_spinner_item, spinnerString2);
            spDenominationForTopup.setAdapter(dataAdapter2);

            spDenominationForTopup.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Each range choice updates the amount hint, so the user sees the allowed
                    // bounds before typing.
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
     * Converts the stored min and max from hundredths to units: "500" and "5000" become 5.0 and
     * 50.0, formatted by roundTwoDecimals, and are joined as "min - max". A non-numeric stored
     * value throws NumberFormatException here, which nothing in init catches.
     */
    private void minMaxValueManagement() {
        // A null list leaves every array null. An empty list gives zero-length arrays and so empty
        // spinners.
        if (this.maxValueForTopup != null) {
            minMax = new String[maxValueForTopup.size()];
            minvalue = new String[maxValueForTopup.size()];
            maxvalue = new String[maxValueForTopup.size()];
            batchValue = new String[maxValueForTopup.size()];
            productCodeValue = new String[maxValueForTopup.size()];
            surchargeTypeArr = new String[maxValueForTopup.size()];
            surchargeValueArr = new String[maxValueForTopup.size()];
            for (int i = 0; i < maxValueForTopup.size(); i++) {
                minvalue[i] = "" + UtilityManager.roundTwoDecimals(Double.parseDouble(maxValueForTopup.get(i).getMinValue()) / 100);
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

    private void spDenominationSetOnItemSelectedListener(int position) {
        // position is the flexi spinner position, which matches minMax directly because that
        // spinner has no prompt entry.
        etAmount.setHint(minMax[position] + " " + "Required");
    }

    /**
     * Assumes the intent carries an extras bundle, since getExtras() is dereferenced directly.
     * "AllInOne" is read only when present, and productJson is parsed only when non-empty, leaving
     * currentProdut null otherwise.
     */
    private void getIntentExtra() {
        showFreeDollar = getIntent().getExtras().getBoolean("showFreeDollar", false);
        this.topUpNumber = getIntent().getExtras().getString("searchedNumber");
        this.modulename = getIntent().getExtras().getString("modulename");
        if (this.getIntent().hasExtra("AllInOne"))
            this.fromAllInOne = this.getIntent().getBooleanExtra("AllInOne", false);
        productJson = getIntent().getStringExtra("productJson");
        if (productJson != null && productJson.length() > 0) {
            currentProdut = UtilityManager.getTopupProducts(productJson);
        }

    }

    /**
     * Appends to the errorList field and returns that same list, so callers must clear it first.
     * The flexi range check is inclusive at both ends and empties the field when the amount is out
     * of range. Any exception, such as an amount that does not parse, is logged and adds the
     * enter-amount error to those gathered so far.
     */
    private List<String> validateInput() {
        try {
            if ("0".equals(currentProdut.getProductType())) {
                if (etAmount.getText().toString().trim().length() == 0) {
                    errorList.add(getResources().getString(R.string.msg_enter_amt));
                } else if (Double.parseDouble(etAmount.getText().toString().trim()) > Double.parseDouble(maxvalue[spDenominationForTopup.getSelectedItemPosition()]) || Double.parseDouble(etAmount.getText().toString().trim()) < Double.parseDouble(minvalue[spDenominationForTopup.getSelectedItemPosition()])) {
                    etAmount.setText("");
                    errorList.add(getResources().getString(R.string.msg_enter_amt_btwn) + " " + UtilityManager.roundTwoDecimals(Double.parseDouble(minvalue[spDenominationForTopup.getSelectedItemPosition()])) + "-" + UtilityManager.roundTwoDecimals(Double.parseDouble(maxvalue[spDenominationForTopup.getSelectedItemPosition()])));
                }
            }
            if ("1".equals(currentProdut.getProductType())) {
                // With an empty adapter, getSelectedItem() returns null and the resulting
                // exception falls to the catch below, which reports the enter-amount error.
                if (spAmountForTopup.getSelectedItem().toString().equals(getResources().getString(R.string.lbl_select_amount))) {
                    errorList.add(getResources().getString(R.string.msg_enter_amt));
                }
            }
        } catch (Exception e) {

            Log.e("EXCEPTION", e.toString(), e);
            errorList.add(getResources().getString(R.string.msg_enter_amt));
        }
        return errorList;

    }

    @Override
    public void onClick(View v) {
        // Resolves the selected row's batch, code and surcharge first, then validates.
        // Confirmation, and through it the top-up, is reached only when validation produces no
        // errors.
        if (v == btnReqPayment) {
            UtilityManager.hideSoftKeyboard(this, v);
            // Flexi uses the denomination position as is. For fix, position 0 is the prompt, so
            // nothing is copied and validateInput then reports the missing amount.
            if ("0".equals(currentProdut.getProductType())) {
                batchId = batchValue[spDenominationForTopup.getSelectedItemPosition()];
                productCode = productCodeValue[spDenominationForTopup.getSelectedItemPosition()];
                surchargeType = surchargeTypeArr[spDenominationForTopup.getSelectedItemPosition()];
                surchargeValue = surchargeValueArr[spDenominationForTopup.getSelectedItemPosition()];
                Log.d("DEBUG", "Selected Flexi Product Batch ID is " + this.batchId);
                Log.d("DEBUG", "Selected Flexi Product Code is " + this.productCode);
                Log.d("DEBUG", "Selected Flexi SurchargeType is " + surchargeType);
                Log.d("DEBUG", "Selected Flexi SurchargeValue is " + surchargeValue);
            } else if (spAmountForTopup.getSelectedItemPosition() > 0) {

                // Subtracting 1 undoes the prompt offset: spinner position 1 maps to array index
                // 0.
                batchId = batchValue[spAmountForTopup.getSelectedItemPosition() - 1];
                productCode = productCodeValue[spAmountForTopup.getSelectedItemPosition() - 1];
                surchargeType = surchargeTypeArr[spAmountForTopup.getSelectedItemPosition() - 1];
                surchargeValue = surchargeValueArr[spAmountForTopup.getSelectedItemPosition() - 1];
                Log.d("DEBUG", "Selected Fix Product Batch ID is " + this.batchId);
                Log.d("DEBUG", "Selected Fix Product Product Code is " + this.productCode);
                Log.d("DEBUG", "Selected Flexi SurchargeType is " + surchargeType);
                Log.d("DEBUG", "Selected Flexi SurchargeValue is " + surchargeValue);
            }
            // Clearing first matters because validateInput appends to this same list rather than
            // building a new one.
            errorList.clear();
            errorList = validateInput();
            if (!errorList.isEmpty()) {
                UtilityManager.slideDownAnimation(llParenterror, this);
                UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);
            } else {
                if ("0".equals(currentProdut.getProductType())) {
                    // Validation has already checked that the text parses and lies within the
                    // range, so this parse matches the value that passed. For example, "12.5" is
                    // stored as roundTwoDecimals(12.5).
                    this.amount = UtilityManager.roundTwoDecimals(Double.parseDouble(etAmount.getText().toString()));
                } else {
                    // The fix amount is the spinner label itself, the max value text built in
                    // minMaxValueManagement.
                    this.amount = UtilityManager.roundTwoDecimals(Double.parseDouble(spAmountForTopup.getSelectedItem().toString()));
                }

                if (fromAllInOne)
                    emailStr = etEmail.getText().toString().trim();
                else
                    emailStr = "";


                // Fetch the notification status only when there is a number or e-mail to notify
                if ((topUpNumber != null && topUpNumber.length() > 0) || (emailStr != null && emailStr.length() > 0)) {
                    // The progress dialog shown here is dismissed by notifyStatusResListener once
                    // the status reply arrives.
                    MyApplication.showProgressDialog(this);
                    new GetEmailSMSNotifyStatus(this, topUpNumber, emailStr).getNotifyStatus(notifyStatusResListener);
                } else {
                    // With neither a number nor an e-mail there is nothing to look up, so the
                    // confirmation opens directly with a null status entity.
                    new TopupConfirmDialog(this, onListener, getString(R.string.lbl_topup_msg), null, topUpNumber, emailStr).show();
                }
            }
        }
    }


    private void setErrorScreen() {
        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
        // Tapping the error panel slides it away without leaving the screen.
        llParenterror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilityManager.slideUpAnimation(llParenterror, AllInOnePinlessQuickRechargeActivity.this);

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first dismisses a visible error panel. Only a second press, with the panel hidden,
        // finishes the activity.
        if (llParenterror.getVisibility() == View.VISIBLE) {
            UtilityManager.slideUpAnimation(llParenterror, this);
        } else {
            this.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button reuses the back logic. The call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the main top-up using batchId, productCode and amount, as set by onClick before
     * confirmation. The request id is the current epoch milliseconds, so a retry after session
     * renewal carries a new id. Any exception dismisses the progress dialog shown by the confirm
     * listener.
     */
    private void makeTopup() {
        try {
            Log.d("DEBUG", "$$$$ MAke Topup .....");
            responseListenerForTopupDetailsForTopupConfirm = new ResponseListener() {

                @Override
                public void onResponse(Object response) {
                    onMakeTopupResponse(response, responseListenerForTopupDetailsForTopupConfirm);
                }
            };
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            String encriptionKey = mAppPreferences.getEncryptionKey();
            String terminalNumber = mAppPreferences.getTerminalNumber();
            long requestUniqueId = cal.getTimeInMillis();
            String sessionId = mAppPreferences.getSessionId();
            // topUpNumber fills both the referral and FromANI arguments. The product type chooses
            // TopupFix or TopupFlexi inside the builder.
            CommanRequestEntity commanRequestEntity = makeTopupCommanRequestEntity(encriptionKey, terminalNumber, requestUniqueId, sessionId, productCode, currentProdut.getSystemServiceID(), batchId, topUpNumber, amount, topUpNumber, emailStr, currentProdut.getProductType());
            productManagerForTopupConfirm.makeTopup(this, "https://tws.topupservice.example/productrest/productrest", responseListenerForTopupDetailsForTopupConfirm, commanRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Routes the reply by its runtime type: a top-up result goes to the result handler, and a
     * session reply, coming from SessionDialog renewal, goes to the session handler.
     */
    private void onMakeTopupResponse(Object response, ResponseListener responseListenerForTopup) {
        try {
            if (response instanceof MakeTopupResponseEntity) {
                onMakeTopupResponseEntityResponse(response, responseListenerForTopup);
            } else if (response instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForMakeTopup(response);

            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Handles a session reply. An empty code shows the no-connection message. "000" stores the new
     * session id and repeats makeTopup, which rebuilds the request with that id. Any other code
     * shows the server's description. Every path except the retry dismisses the progress dialog.
     */
    private void onSessionResponseEntityResponseForMakeTopup(Object response) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                mAppPreferences.setSessionId(sessionResponseEntity.getSessionId());
                makeTopup();
            } else {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), this);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Every response code except "544" and "625" ends in successfullResponseForMakeTopup, so the
     * caller receives the code and description. An empty code and unlisted codes first show a
     * message. "000", "099" and "092" go straight through. "544" and "625" open SessionDialog with
     * the same listener so the session can be renewed.
     */
    private void onMakeTopupResponseEntityResponse(Object response, ResponseListener responseListenerForTopup) {
        try {
            MakeTopupResponseEntity makeTopupResponseEntity = (MakeTopupResponseEntity) response;
            if ("".equals(makeTopupResponseEntity.getResponseCode())) {
                MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
                successfullResponseForMakeTopup(makeTopupResponseEntity);
            } else if (makeTopupResponseEntity.getResponseCode().equals("000") || makeTopupResponseEntity.getResponseCode().equals("099") || makeTopupResponseEntity.getResponseCode().equals("092")) {
                successfullResponseForMakeTopup(makeTopupResponseEntity);
            } else if (makeTopupResponseEntity.getResponseCode().equals("544") || makeTopupResponseEntity.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                new SessionDialog(this, responseListenerForTopup).show();
            } else {

                MyApplication.showMsg(makeTopupResponseEntity.getResponseDescription(), this);
                successfullResponseForMakeTopup(makeTopupResponseEntity);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Stores the main reply, computes the surcharge, and then either chains the free-dollar top-up
     * or finishes. When it chains, the progress dialog stays up until the free-dollar reply
     * arrives.
     */
    private void successfullResponseForMakeTopup(MakeTopupResponseEntity makeTopupResponseEntity) {
        this.makeTopupResponseEntity = makeTopupResponseEntity;
		/*for free dollar*/
        calculateSurcharge();
        // Re-entry from the free-dollar session handler arrives with the checkbox already
        // unticked, so this branch falls to the finishing path instead of chaining again.
        if (showFreeDollar && freeDollarProducts != null && freeDollarProducts.size() > 0 && rbApplyForCallNRoamFreeDollar.isChecked()) {
            makeFreeDollarTopup();
        } else {
            insertNotifyStatus(insertNotifyBundle);
            MyApplication.dismissProgressDialog();
            String productName = currentProdut.getProductName();
            String ModuleName = modulename;
            Intent intent = new Intent();
            intent.putExtra("modulename", ModuleName);
            intent.putExtra("RefNo", topUpNumber);
            intent.putExtra("ProductName", productName);
            intent.putExtra("ServiceName", "");
            intent.putExtra("ResponseCode", this.makeTopupResponseEntity.getResponseCode());
            intent.putExtra("ResponseDescription", this.makeTopupResponseEntity.getResponseDescription());
            intent.putExtra("Amount", amount);
            intent.putExtra("CalculatedSurchargeValue", calculateSurchargeValForTopupConfirm);
            intent.putExtra("CustMob", topUpNumber);
            intent.putExtra("CustEmail", "");
            intent.putExtra("SurchrgeType", surchargeType);
            intent.putExtra("TopupStatus", this.makeTopupResponseEntity.getTopUpStatus());
            intent.putExtra("lblCustMob", getString(R.string.lbl_sender_num));
            intent.putExtra("lblCustEmail", getString(R.string.lbl_sender_email));
            intent.putExtra("lblRefNo", getString(R.string.lbl_phone_num_rec_hint));
            // Result code 1 with the top-up details. CustEmail is always sent empty, even when an
            // e-mail was entered.
            setResult(1, intent);

            finish();
        }
    }

    /**
     * Example: surchargeValue "2", type "Percentage" and amount "50.00" give 2 * 50 / 100 = 1.0.
     * "Fix Amount" uses the value as is, and a zero value gives 0.0. Any other type leaves the
     * previous derived value in place. A null or non-numeric surchargeValue throws, and the
     * caller's catch dismisses the progress dialog and logs it.
     */
    private void calculateSurcharge() {
        mSurchargeValueForTopupConfirm = Double.parseDouble(surchargeValue);
        if (mSurchargeValueForTopupConfirm == 0.0) {
            calculateSurchargeValForTopupConfirm = 0.0;
        } else if ("Percentage".equals(surchargeType)) {
            calculateSurchargeValForTopupConfirm = mSurchargeValueForTopupConfirm * Double.parseDouble(amount) / 100;
            Log.d("DEBUG", "#### %==>" + mSurchargeValueForTopupConfirm + "  " + calculateSurchargeValForTopupConfirm);
        } else if ("Fix Amount".equals(surchargeType)) {
            calculateSurchargeValForTopupConfirm = mSurchargeValueForTopupConfirm;
        }
    }

    /**
     * Builds the request for the top-up service. Only "TopupFlexi" carries an Amount, converted to
     * hundredths and rounded to a whole number: "12.50" becomes 1250. Fix requests carry no Amount
     * field, only BatchID and ProductCode. A type other than "0" or "1" leaves the method name
     * empty. ReferalNumber and FromANI both receive whatever the caller passes.
     */
    public static CommanRequestEntity makeTopupCommanRequestEntity(String encriptionKey, String terminalNumber, long requestUniqueId, String sessionId, String productCode, String systemServiceID, String batchID, String referalNumber, String amount, String fromAni, String email, String type) {
        CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
        JSONObject jsonObject = new JSONObject();
        String methodName = "";
        try {

            if ("0".equals(type)) {
                methodName = "TopupFlexi";
                jsonObject.put("Amount", Math.round(Double.parseDouble(amount) * 100));
            } else if ("1".equals(type)) {
                methodName = "TopupFix";
            }

            commanRequestEntity.setEncryptionKey(encriptionKey);
            commanRequestEntity.setTerminalNumber(terminalNumber);
            commanRequestEntity.setMethodName(methodName);
            commanRequestEntity.setRequestUniqueId(requestUniqueId);
            commanRequestEntity.setSessionId(sessionId);
            // MethodName, RequestUniqueID and SessionID are read back from the entity just filled,
            // so the JSON body and the entity hold the same values.
            jsonObject.put("MethodName", commanRequestEntity.getMethodName());
            jsonObject.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
            jsonObject.put("SessionID", commanRequestEntity.getSessionId());
            jsonObject.put("ProductCode", productCode);
            jsonObject.put("SystemServiceID", systemServiceID);
            jsonObject.put("BatchID", batchID);
            jsonObject.put("ReferalNumber", referalNumber);
            jsonObject.put("FromANI", fromAni);
            jsonObject.put("Email", email);
            commanRequestEntity.setJsonObject(jsonObject);
        } catch (JSONException e) {
            // On a JSONException, a fresh empty entity replaces the partly filled one, so no
            // half-built request is returned.
            commanRequestEntity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return commanRequestEntity;
    }

    /**
     * Sends the free-dollar top-up for freeDollarProducts element 0. This runs after a main
     * success or, when that product is the main product, directly from confirmation. The listener
     * field is replaced, so a SessionDialog opened later reports to the free-dollar dispatcher.
     */
    private void makeFreeDollarTopup() {
        try {
            Log.d("DEBUG", "$$$$ MAke Topup .....");
            responseListenerForTopupDetailsForTopupConfirm = new ResponseListener() {

                @Override
                public void onResponse(Object response) {
                    // Progress is dismissed on every reply before dispatch. A "000" session
                    // renewal re-sends the request without showing the dialog again.
                    MyApplication.dismissProgressDialog();
                    onMakeFreeDollarTopupResponse(response, responseListenerForTopupDetailsForTopupConfirm);
                }
            };
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            String encriptionKey = mAppPreferences.getEncryptionKey();
            String terminalNumber = mAppPreferences.getTerminalNumber();
            long requestUniqueId = cal.getTimeInMillis();
            String sessionId = mAppPreferences.getSessionId();
            // The amount is the product's min value in hundredths divided by 100: "100" becomes
            // 1.0. A flexi builder multiplies it back by 100 and rounds it, giving 100 again.
            CommanRequestEntity commanRequestEntity = makeFreeDollarTopupCommanRequestEntity(encriptionKey, terminalNumber, requestUniqueId, sessionId, freeDollarProducts.get(0).getProductCode(), freeDollarProducts.get(0).getSystemServiceID(), freeDollarProducts.get(0).getBatchID(), topUpNumber, UtilityManager.roundTwoDecimals(Double.parseDouble(freeDollarProducts.get(0).getMinValue()) / 100), topUpNumber, emailStr, freeDollarProducts.get(0).getProductType());
            productManagerForTopupConfirm.makeTopup(this, "https://tws.topupservice.example/productrest/productrest", responseListenerForTopupDetailsForTopupConfirm, commanRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Builds the free-dollar request with the same fields and the same flexi/fix rules as
     * makeTopupCommanRequestEntity, including the hundredths conversion for type "0".
     */
    public static CommanRequestEntity makeFreeDollarTopupCommanRequestEntity(String encriptionKey, String terminalNumber, long requestUniqueId, String sessionId, String productCode, String systemServiceID, String batchID, String referalNumber, String amount, String fromAni, String email, String type) {
        CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
        JSONObject jsonObject = new JSONObject();
        String methodName = "";
        try {

            if ("0".equals(type)) {
                methodName = "TopupFlexi";
                jsonObject.put("Amount", Math.round(Double.parseDouble(amount) * 100));
            } else if ("1".equals(type)) {
                methodName = "TopupFix";
            }
            commanRequestEntity.setEncryptionKey(encriptionKey);
            commanRequestEntity.setTerminalNumber(terminalNumber);
            commanRequestEntity.setMethodName(methodName);
            commanRequestEntity.setRequestUniqueId(requestUniqueId);
            commanRequestEntity.setSessionId(sessionId);
            jsonObject.put("MethodName", commanRequestEntity.getMethodName());
            jsonObject.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
            jsonObject.put("SessionID", commanRequestEntity.getSessionId());
            jsonObject.put("ProductCode", productCode);
            jsonObject.put("SystemServiceID", systemServiceID);
            jsonObject.put("BatchID", batchID);
            jsonObject.put("ReferalNumber", referalNumber);
            jsonObject.put("FromANI", fromAni);
            jsonObject.put("Email", email);
            commanRequestEntity.setJsonObject(jsonObject);
        } catch (JSONException e) {
            commanRequestEntity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return commanRequestEntity;
    }

    /**
     * Same type dispatch as onMakeTopupResponse, but it feeds the free-dollar handlers.
     */
    private void onMakeFreeDollarTopupResponse(Object response, ResponseListener responseListenerForTopup) {
        try {
            if (response instanceof MakeTopupResponseEntity) {
                onMakeFreeDollarTopupResponseEntityResponse(response, responseListenerForTopup);
            } else if (response instanceof SessionResponseEntity) {
                onFreeDollarSessionResponseEntityResponseForMakeTopup(response);

            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * When free dollar was only an add-on, an empty or failed session reply unticks the checkbox
     * and re-runs the main success path with the stored main reply, so the caller still gets the
     * main result. When free dollar is the main product, only the message is shown and the
     * activity stays open. "000" stores the session and retries.
     */
    private void onFreeDollarSessionResponseEntityResponseForMakeTopup(Object response) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
                if (!isFreeDollarMainProduct) {
                    // Unticking must happen before the call, or successfullResponseForMakeTopup
                    // would start another free-dollar top-up.
                    rbApplyForCallNRoamFreeDollar.setChecked(false);
                    successfullResponseForMakeTopup(this.makeTopupResponseEntity);
                }
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                mAppPreferences.setSessionId(sessionResponseEntity.getSessionId());
                makeFreeDollarTopup();
            } else {

                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), this);
                if (!isFreeDollarMainProduct) {
                    rbApplyForCallNRoamFreeDollar.setChecked(false);
                    successfullResponseForMakeTopup(this.makeTopupResponseEntity);
                }
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Uses the same code grouping as the main handler. Every code except "544" and "625" records
     * the notify choice and finishes with the free-dollar result. Notify insertion happens here
     * rather than in the main path, which skipped it when it chained to this request.
     */
    private void onMakeFreeDollarTopupResponseEntityResponse(Object response, ResponseListener responseListenerForTopup) {
        try {
            MakeTopupResponseEntity makeTopupResponseEntity = (MakeTopupResponseEntity) response;
            if ("".equals(makeTopupResponseEntity.getResponseCode())) {
                MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
                insertNotifyStatus(insertNotifyBundle);
                successfullResponseForMakeFreeDollarTopup(makeTopupResponseEntity);
            } else if (makeTopupResponseEntity.getResponseCode().equals("000") || makeTopupResponseEntity.getResponseCode().equals("099") || makeTopupResponseEntity.getResponseCode().equals("092")) {
                insertNotifyStatus(insertNotifyBundle);
                successfullResponseForMakeFreeDollarTopup(makeTopupResponseEntity);
            } else if (makeTopupResponseEntity.getResponseCode().equals("544") || makeTopupResponseEntity.getResponseCode().equals("625")) {
                new SessionDialog(this, responseListenerForTopup).show();
            } else {
                MyApplication.showMsg(makeTopupResponseEntity.getResponseDescription(), this);
                insertNotifyStatus(insertNotifyBundle);
                successfullResponseForMakeFreeDollarTopup(makeTopupResponseEntity);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * When free dollar is the main product, its reply becomes the main reply reported below.
     * Otherwise the main reply stays and the free-dollar outcome is added under separate
     * freeDollar keys. In the main-product case calculateSurcharge never ran, so
     * CalculatedSurchargeValue keeps its default of 0.0.
     */
    private void successfullResponseForMakeFreeDollarTopup(MakeTopupResponseEntity makeTopupResponseEntity) {
        String productName = currentProdut.getProductName();
        String ModuleName = modulename;
        Intent intent = new Intent();
        if (isFreeDollarMainProduct) {
            this.makeTopupResponseEntity = makeTopupResponseEntity;
        } else {
            intent.putExtra("freeDollarUsed", true);
            intent.putExtra("freeDollarResponseDescription", makeTopupResponseEntity.getResponseDescription());
            intent.putExtra("freeDollarResponseCode", makeTopupResponseEntity.getResponseCode());
            intent.putExtra("freeDollarLabel", freeDollarProducts.get(0).getProductName());
        }
        intent.putExtra("modulename", ModuleName);
        intent.putExtra("RefNo", topUpNumber);
        intent.putExtra("ProductName", productName);
        intent.putExtra("ServiceName", "");
        intent.putExtra("ResponseCode", this.makeTopupResponseEntity.getResponseCode());
        intent.putExtra("ResponseDescription", this.makeTopupResponseEntity.getResponseDescription());
        intent.putExtra("Amount", amount);
        intent.putExtra("CalculatedSurchargeValue", calculateSurchargeValForTopupConfirm);
        intent.putExtra("CustMob", topUpNumber);
        intent.putExtra("CustEmail", "");
        intent.putExtra("SurchrgeType", surchargeType);
        intent.putExtra("TopupStatus", this.makeTopupResponseEntity.getTopUpStatus());
        intent.putExtra("lblCustMob", getString(R.string.lbl_sender_num));
        intent.putExtra("lblCustEmail", getString(R.string.lbl_sender_email));
        intent.putExtra("lblRefNo", getString(R.string.lbl_phone_num_rec_hint));
        setResult(1, intent);
        finish();
    }


    /**
     * Receives the notification-status reply started in onClick and passes it to the confirmation
     * dialog, so the dialog can reflect the current notify options for that number and e-mail.
     */
    ResponseListener notifyStatusResListener = new ResponseListener() {

        @Override
        public void onResponse(Object response) {
            MyApplication.dismissProgressDialog();
            EmailNotifyStatusResponseEntity emailNotifyStatusResponseEntity = (EmailNotifyStatusResponseEntity) response;

            new TopupConfirmDialog(AllInOnePinlessQuickRechargeActivity.this, onListener, getString(R.string.lbl_topup_msg), emailNotifyStatusResponseEntity, topUpNumber, emailStr).show();

        }
    };

    /**
     * Called when the user confirms. The returned bundle is kept for insertNotifyStatus after the
     * reply. Progress is shown here and is dismissed by the response handlers.
     */
    OnTopupConfirmListener onListener = new OnTopupConfirmListener() {

        @Override
        public void onClick(Object mBundle) {
            insertNotifyBundle = (Bundle) mBundle;
            MyApplication.showProgressDialog(AllInOnePinlessQuickRechargeActivity.this);
            if (!isFreeDollarMainProduct)
                makeTopup();
            else
                makeFreeDollarTopup();
        }
    };

    /**
     * Runs only when the dialog bundle has "SendStatus" true. "OptSMS" and "OptEmail" each map to
     * "1" when true and "0" otherwise, and are sent together with the product's service id,
     * product id, number, e-mail and country.
     */
    private void insertNotifyStatus(Bundle mBundle) {
        if (mBundle.getBoolean("SendStatus", false)) {
            String sms = "0";
            String email = "0";
            if (mBundle.getBoolean("OptSMS", false))
                sms = "1";

            if (mBundle.getBoolean("OptEmail", false))
                email = "1";

            new SendEmailSMSNotifyStatus(this, currentProdut.getSystemServiceID(), currentProdut.getProductID(), topUpNumber, emailStr, sms, email, currentProdut.getCountry()).sendNotifyStatus();
        }
    }
}
