/*
 * Shows the result of a finished bill payment and, on request, prints a receipt for it. Setup
 * binds the views, reads the payment details from the launching intent, builds one key/value row
 * per dynamic product field and shows the amount, fee and total. The print button sends a report
 * request whose response is dispatched by type. A session response stores the new session id and
 * sends the request again. A report response fills the receipt fields and assembles a text
 * receipt, which is passed to the paired-device activity. The receipt reuses the dynamic-field
 * text built during setup, so setup must finish before printing.
 */
package com.raltetra.qa.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.BillPayProduct;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.PrintReportResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.entities.TopUpStatus;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DynamicFieldsHandlingSummary;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.UtilityManager;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that serves as its own click listener, which only reacts to the print button.
 */
public class BillpaySummaryScreen extends MainActivity implements View.OnClickListener {

    /**
     * Row containers that are hidden when their value is empty, zero or the literal text "null".
     */
    private LinearLayout llProInfoForBillpaySummary, llConfiramtionCodeForBillpaySummary, llConvienceFeeForBillpaySummary, llCustMobForBillpaySummary, llCustEmailForBillpaySummary, llDynamicForBillpaySummary;
    private TextView txtSuccessfulTransactionDescForBillpaySummary, confirmationCodeForBillpaySummary, proInfoForBillpaySummary, amountForBillpaySummary, totalAmountForBillpaySummary, surchargeValueForBillpaySummary;
    private TextView tvProForBillpaySummary, tvServiceForBillpaySummary, tvCustMobForBillpaySummary, tvCustEmailForBillpaySummary, tvResCodeForBillpaySummary, tvResDescForBillpaySummary, tvlblCustEmailForBillpaySummary, tvlblCustMobForBillpaySummary;
    /**
     * Except for dynamicMessage, these strings are set only by onSuccsessPrintReport and read only
     * by printMsg, so they stay null until a report response succeeds. dynamicMessage is built in
     * addViewDynamically.
     */
    String dynamicMessage, resellerNameForBillpaySummary, moduleForBillpaySummary, netAmtForBillpaySummary, amtForBillpaySummary, reqTimeForBillpaySummary, taxForBillpaySummary, convenienceFeeForBillpaySummary, reqIDForBillpaySummary, totalAmtForBillpaySummary, transtatusForBillpaySummary, shopnameForBillpaySummary, productForBillpaySummary, serviceForBillpaySummary;
    /**
     * The surcharge comes from an intent extra and drives the on-screen total. mTotalAmount is
     * computed from the report response and drives the printed total.
     */
    double mSurchargeValueForBillpaySummary, mTotalAmount;
    TopUpStatus statusForBillpaySummary;
    private Button btnPrint;
    MyApplication appContext;
    AppPreferences preferenceForBillpaySummary;
    private ResponseListener responseListenerForPrintReportForBillpaySummary;
    String responseCode, responseDescription;
    /**
     * The surcharge type is replaced by a display label in getIntentExtra.
     */
    private String mSurchargeTypeForBillpaySummary, billpayAmtForBillpaySummary, productName, serviceName;
    private String custMobForBillpaySummary, custEmailForBillpaySummary;
    private String lblCustEmail, lblCustMob;
    JSONObject dynamicObjForBillpaySummary;
    String dynamicForBillpaySummary;
    ProgressDialog pd = null;
    UserInfoEntity userInfoForBillpaySummary;
    Handler handlerForBillpaySummary = new Handler();
    /**
     * Source of the module name shown in the service line and the header.
     */
    DatabaseManager dhForBillpaySummary = MyApplication.getDatabaseManagerInstance();
    /**
     * Header text, built in init from moduleName. printMsg uses it as the receipt title.
     */
    private String txtheader = "",moduleName;
    private String productJson;
    private BillPayProduct currentProdut;
    /**
     * Typed field descriptors for the product. It stays null when no product JSON was parsed, and
     * the row loop then adds nothing.
     */
    List<Object> dynamicValuesForBillPayData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billpay_summary_layout);
        init();
    }

    /**
     * Looks up every view before getIntentExtra runs, because getIntentExtra writes text into
     * these views and hides rows.
     */
    private void init() {

        txtSuccessfulTransactionDescForBillpaySummary = (TextView) findViewById(R.id.txtsuccessfulTrans);
        confirmationCodeForBillpaySummary = (TextView) findViewById(R.id.txtConfirmationCode);
        proInfoForBillpaySummary = (TextView) findViewById(R.id.txtInfo);
        amountForBillpaySummary = (TextView) findViewById(R.id.txtAmt);
        totalAmountForBillpaySummary = (TextView) findViewById(R.id.txtTotalAmt);
        surchargeValueForBillpaySummary = (TextView) findViewById(R.id.txtSurchargeValue);

        tvCustMobForBillpaySummary = (TextView) findViewById(R.id.txtcustMob);
        tvCustEmailForBillpaySummary = (TextView) findViewById(R.id.txtcustEmail);
        tvResCodeForBillpaySummary = (TextView) findViewById(R.id.txtresCode);
        tvResDescForBillpaySummary = (TextView) findViewById(R.id.txtresDesc);
        tvProForBillpaySummary = (TextView) findViewById(R.id.txtPro);
        tvServiceForBillpaySummary = (TextView) findViewById(R.id.txtService);

        tvlblCustEmailForBillpaySummary = (TextView) findViewById(R.id.lblcustEmail);
        tvlblCustMobForBillpaySummary = (TextView) findViewById(R.id.lblcustMob);

        llConfiramtionCodeForBillpaySummary = (LinearLayout) findViewById(R.id.ll_confirmationCode);
        llProInfoForBillpaySummary = (LinearLayout) findViewById(R.id.ll_proInfo);
        llConvienceFeeForBillpaySummary = (LinearLayout) findViewById(R.id.ll_convienceFee);
        llCustMobForBillpaySummary = (LinearLayout) findViewById(R.id.ll_custMob);
        llCustEmailForBillpaySummary = (LinearLayout) findViewById(R.id.ll_custEmail);
        llDynamicForBillpaySummary = (LinearLayout) findViewById(R.id.ll_dynamic);

        btnPrint = (Button) findViewById(R.id.btnPrint);


        /*'''''''''''''''''''''''''''''''''''''''''''''''''''  Listeners  ''''''''''''''''''''''''''''''''''''''''''''''''''''*/
        btnPrint.setOnClickListener(this);

        appContext = (MyApplication) getApplicationContext();
        preferenceForBillpaySummary = new AppPreferences(BillpaySummaryScreen.this);

        // Must run before the header is built, because it sets moduleName.
        getIntentExtra();
        // The print button is removed whenever the stored print preference is false.
        if (!preferenceForBillpaySummary.getPrintFlag()) {
            btnPrint.setVisibility(View.GONE);
        }
        // The header joins the module name, a space and the localized transaction label. Example:
        // module "Bill Pay" gives "Bill Pay " followed by the label.
        txtheader = moduleName + " " + getResources().getString(R.string.lbl_transaction);
        UtilityManager.setActionbarForProduct(txtheader, null, getSupportActionBar(), this);

    }


    @Override
    public void onClick(View view) {

        if (view == btnPrint) {
            // The progress dialog opened here is dismissed when the response arrives or when any
            // error path is taken.
            MyApplication.showProgressDialog(BillpaySummaryScreen.this);
            getPrintReport();
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view to the parent activity's tracker, with the bill-pay category and
        // the summary screen name.
        super.userTracker(getString(R.string.ga_billpay), getString(R.string.ga_billpay_summary_screen), getString(R.string.ga_billpay_summary_screen), null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow behaves like the back key and closes the screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the receipt line by line from the report fields, the dynamic-field text and the
     * intent values. It then starts the paired-device activity, passing the receipt under the
     * extra key "message".
     */
    private void printMsg() {
        String printMsg = "";
        // Dashed rules frame the header title at the top of the receipt.
        printMsg = "--------------------------------\n";
        printMsg += "          " + txtheader + "\n";
        printMsg += "--------------------------------\n";

        printMsg += getResources().getString(R.string.lbl_req_time) + " : " + reqTimeForBillpaySummary + "\n\n";
        printMsg += getResources().getString(R.string.lbl_requestid) + " : " + reqIDForBillpaySummary + "\n\n";
        printMsg += getResources().getString(R.string.lbl_shop_name) + " : " + shopnameForBillpaySummary + "\n\n";

        printMsg += getResources().getString(R.string.lbl_reseller_name) + " : " + resellerNameForBillpaySummary + "\n\n";
        // The service is printed with its module in parentheses. Example: "Water ( Utilities )".
        printMsg += getResources().getString(R.string.lbl_service) + " : " + serviceForBillpaySummary + " ( " + moduleForBillpaySummary + " )\n\n";
        printMsg += getResources().getString(R.string.lbl_products) + " : " + productForBillpaySummary + "\n\n";

        // Holds one "key : value" line for each dynamic field. It is an empty string when the
        // product has no dynamic fields.
        printMsg += dynamicMessage + "\n\n";

        printMsg += getResources().getString(R.string.lbl_amt) + " : USD " + amtForBillpaySummary + "\n\n";
        // Fee and tax lines are printed only when positive. The total line appears only if at
        // least one of them is, e.g. amount 10, fee 1.5 and tax 0 prints the fee line and a total
        // of 11.50 with no tax line.
        if (Double.parseDouble(convenienceFeeForBillpaySummary) > 0) {
            printMsg += getResources().getString(R.string.lbl_ConvenientFee) + " : USD " + convenienceFeeForBillpaySummary + "\n\n";
        }
        if (Double.parseDouble(taxForBillpaySummary) > 0) {
            printMsg += getResources().getString(R.string.lbl_tax) + " : USD " + taxForBillpaySummary + "\n\n";
        }

        if (Double.parseDouble(convenienceFeeForBillpaySummary) > 0 || Double.parseDouble(taxForBillpaySummary) > 0) {
            printMsg += getResources().getString(R.string.lbl_total_amt) + " : USD " + UtilityManager.roundTwoDecimals(mTotalAmount) + "\n\n";
        }

        // The customer mobile and email lines follow the same rule as the on-screen rows: they are
        // skipped when the value is blank or the text "null".
        if (!"null".equals(custMobForBillpaySummary.toString()) && custMobForBillpaySummary.trim().length() > 0) {
            printMsg += lblCustMob + " : " + custMobForBillpaySummary + "\n\n";
        }
        if (!"null".equals(custEmailForBillpaySummary.toString()) && custEmailForBillpaySummary.trim().length() > 0) {
            printMsg += lblCustEmail + " : " + custEmailForBillpaySummary + "\n\n";
        }

        printMsg += getResources().getString(R.string.lbl_trans_status) + " : " + transtatusForBillpaySummary + "\n\n";

        // Appends either the product info or the confirmation code.
        printMsg = printMsgSubMethod(printMsg);

        Log.d("DEBUG", "%%%%%%%% \n" + printMsg);

        startActivity(new Intent(this, GetBTPairedDevices.class).putExtra("message", printMsg));
    }

    // Appends the product info if present, otherwise the confirmation code if present
    private String printMsgSubMethod(String printMsg) {
        // The confirmation-code line is prepared first but used only when product info is absent.
        // Example: info "PIN 4411" with code "C9" prints only the info line.
        String confirmationCodeMsg = "";
        if (statusForBillpaySummary.getConfirmationCode().toString().length() > 0 && !"null".equals(statusForBillpaySummary.getConfirmationCode().toString())) {
            confirmationCodeMsg = getResources().getString(R.string.lbl_confirmation_code) + " : " + statusForBillpaySummary.getConfirmationCode() + "\n\n";
        }

        if (statusForBillpaySummary.getProductInfo().toString().length() > 0 && !"null".equals(statusForBillpaySummary.getProductInfo().toString())) {
            printMsg += getResources().getString(R.string.lbl_info) + " : " + statusForBillpaySummary.getProductInfo() + "\n\n";
        } else {
            printMsg += confirmationCodeMsg;
        }
        return printMsg;
    }

    /**
     * Reads the intent extras and fills the summary. The product JSON is parsed first, and the
     * dynamic-field JSON is read before addViewDynamically, because that method needs both.
     */
    private void getIntentExtra() {
        getBillpayProduct();
        // The transaction status supplies the confirmation code, the product info and the
        // authorize key that is later sent with the report request.
        statusForBillpaySummary = (TopUpStatus) getIntent().getSerializableExtra("TopupStatus");
        dynamicForBillpaySummary = getIntent().getStringExtra("DynamicObject");
        mSurchargeTypeForBillpaySummary = getIntent().getStringExtra("SurchrgeType");
        // Defaults to 0.0 when the extra is absent. A zero surcharge hides the fee row and adds
        // nothing to the total.
        mSurchargeValueForBillpaySummary = getIntent().getDoubleExtra("CalculatedSurchargeValue", 0.0);

        billpayAmtForBillpaySummary = getIntent().getStringExtra("Amount");
        productName = getIntent().getStringExtra("ProductName");
        serviceName = getIntent().getStringExtra("ServiceName");

        custMobForBillpaySummary = getIntent().getStringExtra("custMobile");
        custEmailForBillpaySummary = getIntent().getStringExtra("custEmail");
        responseCode = getIntent().getStringExtra("ResponseCode");
        responseDescription = getIntent().getStringExtra("ResponseDescription");
        lblCustEmail = getIntent().getStringExtra("lblCustEmail");
        lblCustMob = getIntent().getStringExtra("lblCustMob");

        // Builds the dynamic-field rows and fills dynamicMessage for any later receipt.
        addViewDynamically();

        // "Percentage" becomes the value followed by a percent sign, for example 2.5 gives "2.5
        // %". "Fix Amount" becomes the localized label. Any other type is kept as it is.
        if ("Percentage".equals(mSurchargeTypeForBillpaySummary)) {
            mSurchargeTypeForBillpaySummary = mSurchargeValueForBillpaySummary + " %";
        } else if ("Fix Amount".equals(mSurchargeTypeForBillpaySummary)) {
            mSurchargeTypeForBillpaySummary = getResources().getString(R.string.lbl_fix_amt);
        }

        txtSuccessfulTransactionDescForBillpaySummary.setText(getResources().getString(R.string.lbl_transaction_done_successfully));

        if (!"null".equals(custMobForBillpaySummary.toString()) && custMobForBillpaySummary.trim().length() > 0) {
            tvlblCustMobForBillpaySummary.setText(lblCustMob);
            tvCustMobForBillpaySummary.setText(custMobForBillpaySummary);
        } else {
            llCustMobForBillpaySummary.setVisibility(View.GONE);
        }

        if (!"null".equals(custEmailForBillpaySummary.toString()) && custEmailForBillpaySummary.trim().length() > 0) {
            tvlblCustEmailForBillpaySummary.setText(lblCustEmail);
            tvCustEmailForBillpaySummary.setText(custEmailForBillpaySummary);
        } else {
            llCustEmailForBillpaySummary.setVisibility(View.GONE);
        }


        // The confirmation code row is shown only when the code is non-empty and not the text
        // "null".
        if (statusForBillpaySummary.getConfirmationCode().toString().length() > 0 && !"null".equals(statusForBillpaySummary.getConfirmationCode().toString())) {
            confirmationCodeForBillpaySummary.setText(statusForBillpaySummary.getConfirmationCode());
        } else {
            llConfiramtionCodeForBillpaySummary.setVisibility(View.GONE);
        }

        getProInfo();
        // Looks up the module name in the database under key "2". This value is also used for the
        // header in init.
        moduleName = dhForBillpaySummary.getTransMenuModuleName("2");

        tvProForBillpaySummary.setText(productName);

        // Example: service "Electricity" in module "Bill Pay" shows "Electricity ( Bill Pay )".
        tvServiceForBillpaySummary.setText(serviceName + " ( " + moduleName + " )");
        tvResCodeForBillpaySummary.setText(responseCode);
        tvResDescForBillpaySummary.setText(responseDescription);
        amountForBillpaySummary.setText("USD " + billpayAmtForBillpaySummary);
        // The fee row appears only for a positive surcharge. The value is shown unrounded, so 1.5
        // displays as "USD 1.5".
        if (mSurchargeValueForBillpaySummary > 0) {
            surchargeValueForBillpaySummary.setText("USD " + mSurchargeValueForBillpaySummary);
        } else {
            llConvienceFeeForBillpaySummary.setVisibility(View.GONE);
        }
        // The on-screen total is the amount extra parsed as a double plus the surcharge, rounded
        // to two decimals. Example: "10" plus 1.5 gives 11.50. An amount extra that is not numeric
        // throws here.
        totalAmtForBillpaySummary = UtilityManager.roundTwoDecimals(Double.parseDouble(billpayAmtForBillpaySummary) + mSurchargeValueForBillpaySummary);
        totalAmountForBillpaySummary.setText("USD " + totalAmtForBillpaySummary);
    }

    /**
     * Shows the product info row only when the info is non-empty and not the text "null".
     * Otherwise the row is hidden.
     */
    private void getProInfo() {
        Log.d("DEBUG", "--------ProInfo" + statusForBillpaySummary.getProductInfo());
        if (statusForBillpaySummary.getProductInfo().toString().length() > 0 && !"null".equals(statusForBillpaySummary.getProductInfo().toString())) {
            proInfoForBillpaySummary.setText(statusForBillpaySummary.getProductInfo());
        } else {
            llProInfoForBillpaySummary.setVisibility(View.GONE);
        }

    }
    /**
     * Parses the "productJson" extra into currentProdut, which addViewDynamically relies on.
     */
    private void getBillpayProduct() {
        productJson = getIntent().getStringExtra("productJson");
        currentProdut = getProducts(productJson);

    }

    /**
     * Gson yields null for a missing or empty JSON string, in which case addViewDynamically skips
     * the field lookup.
     */
    public BillPayProduct getProducts(String jsonString) {
        // The anonymous TypeToken subclass captures BillPayProduct as the target type for Gson.
        Type type = new TypeToken<BillPayProduct>() {
        }.getType();
        BillPayProduct productData = new Gson().fromJson(jsonString, type);

        return productData;
    }

    /**
     * For each field descriptor, inflates a key/value row, lets the field handler fill it from the
     * entered values and adds it to the dynamic container. It also records the row as a text line
     * for the receipt.
     */
    private void addViewDynamically() {

        if (currentProdut != null) {
            // Converts the product's field info into a list of typed field entities through the
            // product manager.
            dynamicValuesForBillPayData = ProductManager.getInstance().getDynamicFieldInfoForBillpay(currentProdut.getFieldInfo()).getObjects();
        }

        LayoutInflater inflater = LayoutInflater.from(this);

        JSONObject keyValueObj = null;
        try {
            // The entered dynamic values arrive as one JSON object string, which the field
            // handlers read by key.
            keyValueObj = new JSONObject(dynamicForBillpaySummary);
        } catch (JSONException e) {
            Log.e("EXCEPTION", e.toString(), e);
            try {
                keyValueObj = new JSONObject("");
            } catch (JSONException e1) {
                Log.e("EXCEPTION", e1.toString(), e1);
            }
        }

        try {
            dynamicMessage = "";
            DynamicFieldsHandlingSummary dynamicFieldsHandlingSummary = new DynamicFieldsHandlingSummary();
            // The null check sits in the loop condition, so a product without descriptors adds no
            // rows and leaves dynamicMessage empty.
            for (int i = 0; dynamicValuesForBillPayData != null && i < dynamicValuesForBillPayData.size(); i++) {
                LinearLayout attributeLayout = (LinearLayout) inflater.inflate(R.layout.linearlayout_child_row, null);
                TextView keyTextView = (TextView) attributeLayout.findViewById(R.id.childKey);
                TextView valueTextView = (TextView) attributeLayout.findViewById(R.id.childValue);
                processFields(keyTextView, valueTextView, keyValueObj, dynamicFieldsHandlingSummary, i);
                // Reads the texts after processFields has set them. Example: key "Account" and
                // value "7781" give "Account : 7781\n".
                dynamicMessage = dynamicMessage + keyTextView.getText() + " : " + valueTextView.getText() + "\n";
                // Each row spans the full width of the container and is as tall as its content.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llDynamicForBillpaySummary.addView(attributeLayout, params);
            }
        } catch (JSONException e) {

            // A JSONException from one field ends the loop. Rows added before it stay on screen,
            // and dynamicMessage keeps their lines.
            Log.e("EXCEPTION", e.toString(), e);
        }

    }

    /**
     * Picks the handler method from the runtime class of the i-th descriptor. A descriptor that
     * matches none of the listed classes leaves its row texts as they were inflated.
     */
    private void processFields(TextView keyTextView, TextView valueTextView, JSONObject keyValueObjForBillpay, DynamicFieldsHandlingSummary dynamicFieldsHandlingSummary, int i) throws JSONException {
        Object object = dynamicValuesForBillPayData.get(i);

        if (object instanceof StringEntity) {

            dynamicFieldsHandlingSummary.dynamicString(object, keyTextView, valueTextView, keyValueObjForBillpay);
        }
        if (object instanceof NumberEntity) {

            dynamicFieldsHandlingSummary.dynamicNumber(object, keyTextView, valueTextView, keyValueObjForBillpay);
        }
        if (object instanceof DecimalEntity) {

            dynamicFieldsHandlingSummary.dynamicDecimal(object, keyTextView, valueTextView, keyValueObjForBillpay);
        }
        if (object instanceof DateEntity) {

            dynamicFieldsHandlingSummary.dynamicDate(object, keyTextView, valueTextView, keyValueObjForBillpay);
        }
        if (object instanceof DateTimeEntity) {

            dynamicFieldsHandlingSummary.dynamicDateAndTime(object, keyTextView, valueTextView, keyValueObjForBillpay);
        }
        if (object instanceof DropDownEntity) {

            dynamicFieldsHandlingSummary.dynamicDropDown(object, keyTextView, valueTextView, keyValueObjForBillpay);
        }
        if (object instanceof MultiSelectEntity) {

            dynamicFieldsHandlingSummary.dynamicMultiSelect(object, keyTextView, valueTextView, keyValueObjForBillpay);
        }
    }


    /**
     * Builds and sends the report request for this transaction. It is also called again after a
     * session response with code "000".
     */
    private void getPrintReport() {
        try {

            Log.d("DEBUG", "$$$$ Print Report .....");

            // The listener is kept in a field so it can be passed on as the retry listener. It
            // dismisses the progress dialog on every response before dispatching it.
            responseListenerForPrintReportForBillpaySummary = new ResponseListener() {
                @Override
                public void onResponse(Object object) {
                    MyApplication.dismissProgressDialog();
                    onPrintReportResponse(object, responseListenerForPrintReportForBillpaySummary);
                }
            };


            // The request's unique id is the current time in epoch milliseconds.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            long requestUniqueId = cal.getTimeInMillis();


            // Takes the encryption key, terminal number and session id from preferences, and the
            // authorize key from the transaction status.
            CommanRequestEntity masterRequestEntity = getPrintReportCommanRequestEntity(preferenceForBillpaySummary.getEncryptionKey(), preferenceForBillpaySummary.getTerminalNumber(), "DstGetReport",
                    requestUniqueId, preferenceForBillpaySummary.getSessionId(), statusForBillpaySummary.getAuthorizeKey());

            ResellerManager.getInstance().getPrintReport(this, "https://api.example/distributormobilerest/distributormobilerest", responseListenerForPrintReportForBillpaySummary, masterRequestEntity);

        } catch (Exception e) {
            // Any failure while building or sending the request closes the progress dialog, so the
            // screen is not left blocked.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Sends report responses and session responses to their own handlers. Any other response type
     * is ignored.
     */
    private void onPrintReportResponse(Object object, ResponseListener retryResponseListener) {

        try {
            if (object instanceof PrintReportResponseEntity) {
                onPrintReportResponseEntityResponse(object, retryResponseListener);

            } else if (object instanceof SessionResponseEntity) {

                onSessionResponseEntityResponseForPrintReport(object);

            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * An empty response code shows the no-connection message. Code "000" saves the new session id
     * and repeats the report request. Any other code shows the server's description.
     */
    private void onSessionResponseEntityResponseForPrintReport(Object object) {

        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) object;

            if ("".equals(sessionResponseEntity.getResponseCode())) {

                MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), BillpaySummaryScreen.this);

            } else {
                if (sessionResponseEntity.getResponseCode().equals("000")) {
                    preferenceForBillpaySummary.setSessionId(sessionResponseEntity.getSessionId());
                    // The progress dialog has already been dismissed by the listener, so this
                    // repeated request runs without a progress dialog.
                    getPrintReport();
                } else {
                    MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), BillpaySummaryScreen.this);
                }

            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onPrintReportResponseEntityResponse(Object object, ResponseListener retryResponseListener) {

        try {
            PrintReportResponseEntity printReportResponseEntity = (PrintReportResponseEntity) object;

            // An empty response code is treated as having no connection.
            if ("".equals(printReportResponseEntity.getResponseCode())) {

                MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), BillpaySummaryScreen.this);

            } else {
                if (printReportResponseEntity.getResponseCode().equals("000")) {

                    // Code "000" is the only code that leads to a printed receipt.
                    onSuccsessPrintReport(printReportResponseEntity);
                } else if (printReportResponseEntity.getResponseCode().equals("544") || printReportResponseEntity.getResponseCode().equals("625")) {
                    MyApplication.dismissProgressDialog();
                    new SessionDialog(BillpaySummaryScreen.this, retryResponseListener).show();

                } else {
                    MyApplication.showMsg(printReportResponseEntity.getResponseDescription(), BillpaySummaryScreen.this);
                }

            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Copies the first report detail into the receipt fields and then prints. An empty detail list
     * throws, and the caller's catch dismisses the dialog.
     */
    private void onSuccsessPrintReport(PrintReportResponseEntity printReportResponseEntity) {
        reqTimeForBillpaySummary = printReportResponseEntity.getDstGetReportDetails().get(0).getRequestTime();
        reqIDForBillpaySummary = printReportResponseEntity.getDstGetReportDetails().get(0).getTrRequestID();
        shopnameForBillpaySummary = printReportResponseEntity.getDstGetReportDetails().get(0).getResellerName();
        // The reseller name printed on the receipt is the first and last name joined by a space.
        resellerNameForBillpaySummary = printReportResponseEntity.getDstGetReportDetails().get(0).getfName() + " " + printReportResponseEntity.getDstGetReportDetails().get(0).getlName();
        serviceForBillpaySummary = printReportResponseEntity.getDstGetReportDetails().get(0).getSystemServiceName();
        moduleForBillpaySummary = printReportResponseEntity.getDstGetReportDetails().get(0).getSystemModuleName();
        productForBillpaySummary = printReportResponseEntity.getDstGetReportDetails().get(0).getProductDescription();
        amtForBillpaySummary = printReportResponseEntity.getDstGetReportDetails().get(0).getFaceAmount();
        convenienceFeeForBillpaySummary = printReportResponseEntity.getDstGetReportDetails().get(0).getSurcharge();
        taxForBillpaySummary = printReportResponseEntity.getDstGetReportDetails().get(0).getTax();
        // Printed total is face amount plus surcharge plus tax, all parsed from the report
        // strings, e.g. "10.00" + "1.50" + "0.25" = 11.75. Any of the three that is missing or
        // non-numeric throws and aborts printing. The sum is rounded to two decimals when printed,
        // like the on-screen total.
        mTotalAmount = Double.parseDouble(amtForBillpaySummary) + Double.parseDouble(convenienceFeeForBillpaySummary) + Double.parseDouble(taxForBillpaySummary);
        // The status is printed as the last line before the info or confirmation code line.
        transtatusForBillpaySummary = printReportResponseEntity.getDstGetReportDetails().get(0).getStatus();
        Log.d("DEBUG", "============Status" + transtatusForBillpaySummary);
        printMsg();
    }

    /**
     * Packs the session fields into the entity and also into the JSON body that is sent.
     */
    public static CommanRequestEntity getPrintReportCommanRequestEntity(String encryptionKey, String terminalNumber, String methodName, long requestUniqueId, String sessionId, String authorizeKey) {
        CommanRequestEntity masterRequestEntity = new CommanRequestEntity();

        JSONObject masterRequestJSONObject = new JSONObject();
        try {
            masterRequestEntity.setEncryptionKey(encryptionKey);
            masterRequestEntity.setTerminalNumber(terminalNumber);
            masterRequestEntity.setMethodName(methodName);
            masterRequestEntity.setRequestUniqueId(requestUniqueId);
            masterRequestEntity.setSessionId(sessionId);
            JSONObject condition = new JSONObject();

            // The condition object is added as a serialized JSON string, not as a nested object,
            // so the body carries "Condition" as text containing {"AuthorizeKey":...}.
            condition.put("AuthorizeKey", authorizeKey);
            masterRequestJSONObject.put("MethodName", masterRequestEntity.getMethodName());
            masterRequestJSONObject.put("RequestUniqueID", masterRequestEntity.getRequestUniqueId());
            masterRequestJSONObject.put("SessionID", masterRequestEntity.getSessionId());
            // The report code is fixed at "24" for every print request from this screen.
            masterRequestJSONObject.put("ReportCode", "24");
            masterRequestJSONObject.put("Condition", condition.toString());
            masterRequestEntity.setJsonObject(masterRequestJSONObject);
        } catch (JSONException e) {
            // If building the JSON fails, an empty entity is returned instead of a partly filled
            // one, so the caller still receives a non-null object.
            masterRequestEntity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return masterRequestEntity;
    }



}
