/*
 * Shows the result of a finished top-up using values passed in the launching Intent. On request,
 * it fetches the report for that transaction and turns it into a text receipt for printing. init
 * binds the views and calls getIntentExtra, which reads the extras and fills the screen. The print
 * button, shown only when the stored print flag is set, opens a progress dialog and calls
 * getPrintReport, whose listener sends each reply either to report handling or to session
 * handling. A report reply with code "000" fills the receipt fields from its first detail, and
 * printMsg hands the text to GetBTPairedDevices. Fields set by getIntentExtra (status, refNo,
 * labels, customer contact) are read again by printMsg, so getIntentExtra must run first.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.entities.PrintReportResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.TopUpStatus;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.UtilityManager;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener; init registers it only on the print button, so onClick
 * handles only that button.
 */
public class TopupSummaryScreen extends MainActivity implements View.OnClickListener {

    private TextView confirmationCode;
    private TextView proInfo;
    private TextView amount;
    private TextView totalAmount;
    private TextView surchargeValue;
    private Button btnPrint;
    private TextView tvResCode;
    private TextView tvResDesc;
    private TextView tvRefNo;
    private TextView tvPro;
    private TextView tvService;
    private String refNo;
    private String productName;
    private String serviceName;
    private String moduleName;
    private String topupAmt;
    private String custMob;
    private String custEmail;
    private TextView tvCustMob;
    private TextView tvCustEmail;
    private String lblCustMob;
    private String lblCustEmail;
    private String lblRefNo;
    private LinearLayout llCustMob;
    private LinearLayout llCustEmail;
    private TextView tvlblCustEmail;
    private TextView tvlblCustMob;
    private TextView tvlblRefNo;
    private LinearLayout llConfiramtionCode;
    private LinearLayout llProInfo;
    private LinearLayout llFreeDollar;
    private LinearLayout llConvienceFee;
    private TextView tvlblFreeDollar;
    private TextView tvFreeDollar;
    private TextView txtSuccessfulTransactionDesc;
    /**
     * Set from the "freeDollarUsed" extra, defaulting to false; it decides whether the free dollar
     * extras are read and whether their row is shown.
     */
    private boolean freeDollarUsed;

    String responseCode;
    String responseDescription;
    /**
     * Comes from the "TopupStatus" extra. Its confirmation code and product info feed both the
     * screen and the receipt, and its authorize key goes into every print report request.
     */
    TopUpStatus status;
    private String mSurchargeType;
    /**
     * Comes from the "CalculatedSurchargeValue" extra, defaulting to 0. A value of 0 or less hides
     * the convenience fee row and adds nothing to the on-screen total.
     */
    double mSurchargeValue;
    AppPreferences preference;
    /**
     * Set by onSuccsessPrintReport from the report and read by printForFeeTaxAndAmt for the
     * receipt total line, so it always reflects the latest report rather than the Intent amounts.
     */
    double mTotalAmount;
    /**
     * Recreated on each getPrintReport call and handed to SessionDialog as its listener when the
     * report asks for a new session.
     */
    private ResponseListener responseListenerForPrintReport;
    UserInfoEntity userInfo;

    DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    Handler handler = new Handler();
    /**
     * The fields from here through transtatus hold receipt values. onSuccsessPrintReport copies
     * them from the first report detail and printMsg reads them, except totalAmt, which
     * getIntentExtra sets for the screen.
     */
    String reqTime;
    String reqID;
    String shopname;
    String resellerName;
    String service;
    String module;
    String product;
    String amt;
    String convenienceFee;
    String tax;
    String netAmt;
    String totalAmt;
    String transtatus;
    /**
     * Built fresh by printMsg on each successful report and sent as the "message" extra.
     */
    String summaryMessage;
    MyApplication appContext;
    /**
     * Built in init from the module name and a transaction label. It serves both as the action bar
     * title and as the heading line of the printed receipt.
     */
    private String txtheader = "";
    /**
     * These three free dollar values stay empty strings unless freeDollarUsed is true.
     */
    private String freeDollarLabel = "";
    private String freeDollarResponseDescription = "";
    private String freeDollarResponseCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_summary_layout);
        // init binds views, reads the extras and sets the action bar, in that order.
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the base class tracker every time it resumes, not only when it is
        // created.
        super.userTracker(getString(R.string.ga_topup),
                getString(R.string.ga_topup_summary_screen_activity),
                getString(R.string.ga_topup_summary_screen_activity),
                null);
    }

    private void init() {
        // Every view is looked up before getIntentExtra runs, because that method writes into
        // these views straight away.
        txtSuccessfulTransactionDesc = (TextView) findViewById(R.id.txtsuccessfulTrans);
        confirmationCode = (TextView) findViewById(R.id.txtConfirmationCode);
        proInfo = (TextView) findViewById(R.id.txtInfo);
        amount = (TextView) findViewById(R.id.txtAmt);
        totalAmount = (TextView) findViewById(R.id.txtTotalAmt);
        surchargeValue = (TextView) findViewById(R.id.txtSurchargeValue);
        tvCustMob = (TextView) findViewById(R.id.txtcustMob);
        tvCustEmail = (TextView) findViewById(R.id.txtcustEmail);
        tvResCode = (TextView) findViewById(R.id.txtresCode);
        tvResDesc = (TextView) findViewById(R.id.txtresDesc);
        tvRefNo = (TextView) findViewById(R.id.txtRefno);
        tvPro = (TextView) findViewById(R.id.txtPro);
        tvService = (TextView) findViewById(R.id.txtService);
        tvlblCustEmail = (TextView) findViewById(R.id.lblcustEmail);
        tvlblCustMob = (TextView) findViewById(R.id.lblcustMob);
        tvlblRefNo = (TextView) findViewById(R.id.lblRefNo);
        tvlblFreeDollar = (TextView) findViewById(R.id.lbl_freeDollar);
        tvFreeDollar = (TextView) findViewById(R.id.txtFreeDollar);
        llConfiramtionCode = (LinearLayout) findViewById(R.id.ll_confirmationCode);
        llProInfo = (LinearLayout) findViewById(R.id.ll_proInfo);
        llConvienceFee = (LinearLayout) findViewById(R.id.ll_convienceFee);
        llCustMob = (LinearLayout) findViewById(R.id.ll_custMob);
        llCustEmail = (LinearLayout) findViewById(R.id.ll_custEmail);
        llFreeDollar = (LinearLayout) findViewById(R.id.ll_freeDollar);
        btnPrint = (Button) findViewById(R.id.btnPrint);
        btnPrint.setOnClickListener(this);
        // The application object is cast to MyApplication, so this screen relies on the app
        // declaring that class.
        appContext = (MyApplication) getApplicationContext();
        preference = new AppPreferences(this);
        // Must run after the view lookups and before txtheader is built, since it supplies
        // moduleName and fills the views.
        getIntentExtra();

        // Printing is a per-device preference; without the flag, the button is removed from the
        // layout entirely.
        if (!preference.getPrintFlag()) {
            btnPrint.setVisibility(View.GONE);
        }
        txtheader = moduleName + " " + getResources().getString(R.string.lbl_transaction);
        UtilityManager.setActionbarForProduct(txtheader, null, getSupportActionBar(), this);

    }

    /**************************
     * Calling Print Report method
     **************************/
    private void getPrintReport() {
        try {
            Log.d("DEBUG", "$$$$ Print Report .....");
            // The listener closes the progress dialog before dispatching, so every reply path
            // starts with the dialog already gone.
            responseListenerForPrintReport = new ResponseListener() {
                @Override
                public void onResponse(Object targetObject) {
                    MyApplication.dismissProgressDialog();
                    onPrintReportResponse(targetObject, responseListenerForPrintReport);
                }
            };

            // The current time in milliseconds is passed as the request unique id.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // Get the comman request entity for print report api.
            CommanRequestEntity entity = getPrintReportCommanRequestEntity(
                    preference.getEncryptionKey(),
                    preference.getTerminalNumber(),
                    "DstGetReport",
                    calendar.getTimeInMillis(),
                    preference.getSessionId(), status.getAuthorizeKey());
            // call invoke method.
            ResellerManager.getInstance().getPrintReport(this,
                    "https://reseller.example/distributormobilerest/distributormobilerest",
                    responseListenerForPrintReport, entity);

        } catch (Exception exception) {
            // Any failure while building or sending the request closes the progress dialog opened
            // by onClick, so the screen is not left blocked.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", exception.toString(), exception);
        }

    }

    /************************
     * Handles the Print Report response
     ************************/
    private void onPrintReportResponse(Object targetObject,
                                       ResponseListener aResponseListener) {
        try {
            // Only report and session replies are handled; any other reply object is ignored, and
            // the dialog has already been dismissed by the listener.
            if (targetObject instanceof PrintReportResponseEntity) {
                onPrintReportResponseEntityResponse(targetObject, aResponseListener);
            } else if (targetObject instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForPrintReport(targetObject);
            }
        } catch (Exception exception) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", exception.toString(), exception);
        }
    }

    private void onSessionResponseEntityResponseForPrintReport(Object targetObject) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) targetObject;
            // An empty code is shown as a no-connection message. Writing the check as "".equals
            // avoids a null pointer there, but a null code then fails on the next comparison and
            // lands in the catch.
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication
                        .showMsg(
                                getResources().getString(
                                        R.string.msg_no_internet_conn), this);
            } else if (sessionResponseEntity.getResponseCode().equals(
                    "000")) {
                // set the latest session id in the preference.
                preference.setSessionId(sessionResponseEntity.getSessionId());
                // retry the print report request.
                getPrintReport();
            } else {
                // Any other code shows the server's own description to the user.
                MyApplication.showMsg(
                        sessionResponseEntity.getResponseDescription(), this);
            }
        } catch (Exception exception) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", exception.toString(), exception);
        }
    }

    private void onPrintReportResponseEntityResponse(Object targetObject,
                                                     ResponseListener aResponseListener) {
        try {
            PrintReportResponseEntity responseEntity = ((PrintReportResponseEntity) targetObject);
            // This uses the same empty-code check as the session handler, so a lost connection
            // gives the same message on both paths.
            if ("".equals(responseEntity.getResponseCode())) {
                MyApplication
                        .showMsg(
                                getResources().getString(
                                        R.string.msg_no_internet_conn), this);
            } else if (responseEntity.getResponseCode().equals(
                    "000")) {
                // A "000" code leads to building and printing the receipt.
                onSuccsessPrintReport(responseEntity);
            } else if (responseEntity.getResponseCode().equals(
                    "544")
                    || responseEntity.getResponseCode().equals(
                    "625")) {
                // Codes "544" and "625" close the dialog and open SessionDialog with the same
                // listener that made this request.
                MyApplication.dismissProgressDialog();
                // show session dialog.
                SessionDialog sessionDialog = new SessionDialog(this,
                        aResponseListener);
                sessionDialog.show();
            } else {
                MyApplication.showMsg(responseEntity.getResponseDescription(), this);
            }
        } catch (Exception exception) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", exception.toString(), exception);
        }
    }

    /*********************************
     * Getting response from Print Report API & Print the data...
     ***********************************/
    private void onSuccsessPrintReport(PrintReportResponseEntity responseEntity) {
        // Only the first report detail is used. An empty detail list throws here, and the catch in
        // onPrintReportResponseEntityResponse logs it.
        reqTime = responseEntity.getDstGetReportDetails().get(0).getRequestTime();
        reqID = responseEntity.getDstGetReportDetails().get(0).getTrRequestID();
        shopname = responseEntity.getDstGetReportDetails().get(0).getResellerName();
        // The reseller name joins first and last name with a single space; the shop name comes
        // from the report's reseller name field.
        resellerName = responseEntity.getDstGetReportDetails().get(0).getfName() + " " + responseEntity.getDstGetReportDetails().get(0).getlName();
        service = responseEntity.getDstGetReportDetails().get(0).getSystemServiceName();
        module = responseEntity.getDstGetReportDetails().get(0).getSystemModuleName();
        product = responseEntity.getDstGetReportDetails().get(0).getProductDescription();
        amt = responseEntity.getDstGetReportDetails().get(0).getFaceAmount();
        convenienceFee = responseEntity.getDstGetReportDetails().get(0).getSurcharge();
        tax = responseEntity.getDstGetReportDetails().get(0).getTax();
        // The printed total comes from the report (face amount plus surcharge plus tax) and is
        // rounded to two decimals when printed. For example, "10.00" + "0.50" + "0.25" gives 10.75. A null or non-numeric field
        // throws, and the caller's catch handles it.
        mTotalAmount = Double.parseDouble(amt) + Double.parseDouble(convenienceFee) + Double.parseDouble(tax);
        transtatus = responseEntity.getDstGetReportDetails().get(0).getStatus();
        Log.d("DEBUG", "============Status" + transtatus);
        // All receipt fields, including mTotalAmount, are set before printMsg reads them.
        printMsg();
    }

    @Override
    public void onClick(View v) {

        if (v == btnPrint) {
            // The progress dialog opened here is closed by the reply listener or by the catch in
            // getPrintReport.
            MyApplication.showProgressDialog(this);
            getPrintReport();
        }

    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar home button behaves exactly like back.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void printMsg() {
        String line = "--------------------------------\n";

        // The receipt is a heading between two rule lines, followed by "label : value" pairs, each
        // separated by a blank line.
        summaryMessage = line + "          " + txtheader + "\n";
        summaryMessage = summaryMessage + line;
        summaryMessage = summaryMessage + getResources().getString(R.string.lbl_req_time) + " : " + reqTime + "\n\n";
        summaryMessage = summaryMessage + getResources().getString(R.string.lbl_requestid) + " : " + reqID + "\n\n";
        summaryMessage = summaryMessage + getResources().getString(R.string.lbl_shop_name) + " : " + shopname + "\n\n";
        summaryMessage = summaryMessage + getResources().getString(R.string.lbl_reseller_name) + " : " + resellerName + "\n\n";
        // The service line prints the module name from the Intent, not the report's service field.
        summaryMessage = summaryMessage + getResources().getString(R.string.lbl_service) + " : " + moduleName + "\n\n";
        summaryMessage = summaryMessage + getResources().getString(R.string.lbl_products) + " : " + product + "\n\n";
        // The reference label and number come from the Intent, so the receipt uses the same label
        // as the screen.
        summaryMessage = summaryMessage + lblRefNo + " : " + refNo + "\n\n";
        summaryMessage = summaryMessage + getResources().getString(R.string.lbl_amt) + " : USD " + amt + "\n\n";
        // The fee, tax and total lines depend on the report values and are added by
        // printForFeeTaxAndAmt.
        summaryMessage = printForFeeTaxAndAmt(summaryMessage);

        // Customer contact lines are printed only when the value is neither blank nor the literal
        // text "null", matching the test getIntentExtra uses to show their rows.
        if (!"null".equals(custMob.toString()) && custMob.trim().length() > 0) {
            summaryMessage = summaryMessage + lblCustMob + " : " + custMob + "\n\n";
        }
        if (!"null".equals(custEmail.toString()) && custEmail.trim().length() > 0) {
            summaryMessage = summaryMessage + lblCustEmail + " : " + custEmail + "\n\n";
        }

        // The status printed is the report's status, not the Intent response code shown on screen.
        summaryMessage = summaryMessage + getResources().getString(R.string.lbl_trans_status) + " : " + transtatus + "\n\n";

        // The confirmation code and product info are read from the Intent's status object, using
        // the same non-empty and not-"null" test as the screen.
        if (status.getConfirmationCode().toString().length() > 0 && !"null".equals(status.getConfirmationCode().toString())) {
            summaryMessage = summaryMessage + getResources().getString(R.string.lbl_confirmation_code) + " : " + status.getConfirmationCode() + "\n\n";
        }

        if (status.getProductInfo().toString().length() > 0 && !"null".equals(status.getProductInfo().toString())) {
            summaryMessage = summaryMessage + getResources().getString(R.string.lbl_info) + " : " + status.getProductInfo() + "\n\n";
        }

        Log.d("DEBUG", "%%%%%%%% \n" + summaryMessage);

        // The receipt text goes to GetBTPairedDevices under the "message" extra; this screen does
        // no printing itself.
        Intent intent = new Intent(this, GetBTPairedDevices.class);
        intent.putExtra("message", summaryMessage);
        startActivity(intent);
    }

    private String printForFeeTaxAndAmt(String printText) {
        // Fee and tax lines appear only when positive. For example, fee "0.00" and tax "0.25" with
        // amount "10.00" print the tax line and a total of 10.25. With no fee and no tax, only the
        // amount line appears.
        if (Double.parseDouble(convenienceFee) > 0) {
            printText = printText + getResources().getString(R.string.lbl_ConvenientFee) + " : USD " + convenienceFee + "\n\n";
        }
        if (Double.parseDouble(tax) > 0) {
            printText = printText + getResources().getString(R.string.lbl_tax) + " : USD " + tax + "\n\n";
        }

        if (Double.parseDouble(convenienceFee) > 0 || Double.parseDouble(tax) > 0) {
            // The total uses mTotalAmount from onSuccsessPrintReport and is printed only when a
            // fee or tax line was printed.
            printText = printText + getResources().getString(R.string.lbl_total_amt) + " : USD " + UtilityManager.roundTwoDecimals(mTotalAmount) + "\n\n";
        }
        return printText;
    }

    /******************************
     * Getting intent extra data
     *******************************/
    private void getIntentExtra() {
        // The extra keys must match what the launching screen puts, including "SurchrgeType"
        // exactly as spelled here.
        moduleName = getIntent().getStringExtra("modulename");
        status = (TopUpStatus) getIntent().getSerializableExtra("TopupStatus");
        mSurchargeType = getIntent().getStringExtra("SurchrgeType");
        // A missing surcharge extra counts as 0, so the fee row is hidden and the total equals the
        // top-up amount.
        mSurchargeValue = getIntent().getDoubleExtra("CalculatedSurchargeValue", 0);
        topupAmt = getIntent().getStringExtra("Amount");
        refNo = getIntent().getStringExtra("RefNo");
        productName = getIntent().getStringExtra("ProductName");
        serviceName = getIntent().getStringExtra("ServiceName");
        custMob = getIntent().getStringExtra("CustMob");
        custEmail = getIntent().getStringExtra("CustEmail");
        lblCustEmail = getIntent().getStringExtra("lblCustEmail");
        lblCustMob = getIntent().getStringExtra("lblCustMob");
        lblRefNo = getIntent().getStringExtra("lblRefNo");
        responseCode = getIntent().getStringExtra("ResponseCode");
        responseDescription = getIntent().getStringExtra("ResponseDescription");

        Log.d("DEBUG", "Customer Mobile is " + custMob);
        Log.d("DEBUG", "Customer Email is " + custEmail);

        // The free dollar extras are read only when this flag is true; otherwise the fields keep
        // their empty defaults.
        freeDollarUsed = getIntent().getBooleanExtra("freeDollarUsed", false);

        if (freeDollarUsed) {
            freeDollarResponseDescription = getIntent().getStringExtra("freeDollarResponseDescription");
            freeDollarResponseCode = getIntent().getStringExtra("freeDollarResponseCode");
            freeDollarLabel = getIntent().getStringExtra("freeDollarLabel");
        }

        // "Percentage" becomes the value plus " %", for example 2.5 becomes "2.5 %". "Fix Amount"
        // becomes a localized label, and any other type is left unchanged.
        if ("Percentage".equals(mSurchargeType)) {
            mSurchargeType = mSurchargeValue + " %";
        } else if ("Fix Amount".equals(mSurchargeType)) {
            mSurchargeType = getResources().getString(R.string.lbl_fix_amt);
        }

        txtSuccessfulTransactionDesc.setText(getResources().getString(R.string.lbl_transaction_done_successfully));
        // Contact rows are filled only for a value that is neither blank nor the text "null";
        // otherwise the whole row is hidden.
        if (!"null".equals(custMob.toString()) && custMob.trim().length() > 0) {
            tvlblCustMob.setText(lblCustMob);
            tvCustMob.setText(custMob);
        } else {
            llCustMob.setVisibility(View.GONE);
        }
        if (!"null".equals(custEmail.toString()) && custEmail.trim().length() > 0) {
            tvlblCustEmail.setText(lblCustEmail);
            tvCustEmail.setText(custEmail);
        } else {
            llCustEmail.setVisibility(View.GONE);
        }
        // The confirmation code and product info rows follow the same show-or-hide rule, using the
        // status object.
        getConfirmationCodeAndProductInfo();

        tvPro.setText(productName);
        tvService.setText(moduleName);
        tvlblRefNo.setText(lblRefNo);
        tvRefNo.setText(refNo);
        tvResCode.setText(responseCode);
        tvResDesc.setText(responseDescription);
        amount.setText("USD " + topupAmt);
        // The fee row is shown only for a positive surcharge.
        if (mSurchargeValue > 0) {
            surchargeValue.setText("USD " + mSurchargeValue);
        } else {
            llConvienceFee.setVisibility(View.GONE);
        }
        // The on-screen total is the Intent amount plus the surcharge. For "10" and 0.5, the value
        // 10.5 is passed to UtilityManager.roundTwoDecimals. The printed total is computed
        // separately from the report.
        totalAmt = UtilityManager.roundTwoDecimals(Double.parseDouble(topupAmt) + mSurchargeValue);
        totalAmount.setText("USD " + totalAmt);
        // The free dollar row is made visible explicitly when used and hidden otherwise, so its
        // layout default does not matter.
        if (freeDollarUsed) {
            llFreeDollar.setVisibility(View.VISIBLE);
            tvlblFreeDollar.setText(freeDollarLabel);
            tvFreeDollar.setText(freeDollarResponseDescription);
        } else {
            llFreeDollar.setVisibility(View.GONE);
        }
    }

    /************************
     * Set Confirmation code and Product Info
     ***********************/
    private void getConfirmationCodeAndProductInfo() {

        // The text is checked both for emptiness and for the literal "null"; if either check
        // fails, the whole row is hidden rather than left blank.
        if (status.getConfirmationCode().toString().length() > 0 && !"null".equals(status.getConfirmationCode().toString())) {
            confirmationCode.setText(status.getConfirmationCode());
        } else {
            llConfiramtionCode.setVisibility(View.GONE);
        }
        Log.d("DEBUG", "--------ProInfo" + status.getProductInfo());
        // Product info uses the same rule as the confirmation code.
        if (status.getProductInfo().toString().length() > 0 && !"null".equals(status.getProductInfo().toString())) {
            proInfo.setText(status.getProductInfo());
        } else {
            llProInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the comman request entity for the print report request.
     *
     * @param encryptionKey
     * @param terminalNumber
     * @param methodName
     * @param requestUniqueId
     * @param sessionId
     * @param authorizeKey
     * @return
     */
    public static CommanRequestEntity getPrintReportCommanRequestEntity(String encryptionKey, String terminalNumber, String methodName, long requestUniqueId, String sessionId, String authorizeKey) {
        // The method is static and uses only its arguments, so it can build the request without an
        // activity instance.
        CommanRequestEntity entity = new CommanRequestEntity();
        JSONObject jsonObject = new JSONObject();
        try {
            entity.setEncryptionKey(encryptionKey);
            entity.setTerminalNumber(terminalNumber);
            entity.setMethodName(methodName);
            entity.setRequestUniqueId(requestUniqueId);
            entity.setSessionId(sessionId);

            // The authorize key goes in its own JSON object, which is stored as a string under
            // "Condition" rather than as a nested object.
            JSONObject json = new JSONObject();
            json.put("AuthorizeKey", authorizeKey);

            jsonObject.put("MethodName",
                    entity.getMethodName());
            jsonObject.put("RequestUniqueID",
                    entity.getRequestUniqueId());
            jsonObject.put("SessionID",
                    entity.getSessionId());
            // The report code is fixed for every request this method builds.
            jsonObject.put("ReportCode",
                    "24");
            jsonObject.put("Condition",
                    json.toString());
            // The entity carries both its own fields and the JSON body built from the same values.
            entity.setJsonObject(jsonObject);
        } catch (JSONException exception) {
            // If building the JSON fails, the partly filled entity is replaced by a fresh empty
            // one before it is returned.
            entity = new CommanRequestEntity();
            Log.e("EXCEPTION", exception.toString(), exception);
        }
        return entity;

    }
}
