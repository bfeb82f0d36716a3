/*
 * Shows a bill-payment confirmation screen, sends the payment request and returns the outcome to
 * the calling activity. init reads the intent extras, works out the convenience fee and total,
 * fills the list of dynamic fields and shows the transaction PIN row when the preference flag is
 * on. The request button runs validateInput; errors slide down in a panel, otherwise makeBillpay
 * builds a request with the static makeBillpayCommanRequestEntity and sends it through
 * ProductManager. Responses are routed to the bill-pay or session handlers, and a renewed session
 * triggers a resend. The static preference field is set in init and read by the static builder, so
 * init must run before the builder is called.
 */
package com.raltetra.qa.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.raltetra.qa.R;
import com.raltetra.qa.adapters.DynamicInfoInConfirmScreenListAdapter;
import com.raltetra.qa.controls.CustomToast;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.BillPayProduct;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.MakeBillpayResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.ExpandableHeightListView;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPayConfirm extends MainActivity implements android.view.View.OnClickListener {

    Context mContext;
    private LinearLayout llParenterror, llChilderror;
    private LinearLayout llTranPin;
    private Button btnReqPayment;
    private EditText edtTransPIN;
    private ExpandableHeightListView listView;
    private DynamicInfoInConfirmScreenListAdapter adapter;
    /**
     * Starts empty and is replaced by the intent's array in getIntentExtras before the adapter is
     * built in init. If parsing fails before that assignment, the empty list stays.
     */
    private List<String> keysForConformation = new ArrayList<String>();
    private List<String> valuesForConformation = new ArrayList<String>();
    private TextView txtConvienceFee, txtTotalAmt, txtTopupAmt;
    private TextView txtConvenienceFeeLabel;
    private String mAmount;
    private String mSurchargeType;
    /**
     * Stays 0 when the extra is missing or parsing fails first, and the fee step in init treats 0
     * as no fee.
     */
    double mSurchargeValue;
    /**
     * Unrounded fee in dollars. It is added to the amount for the total and returned unrounded in
     * the result extras.
     */
    double calculateSurchargeVal;
    DatabaseManager mDataHelper = MyApplication.getDatabaseManagerInstance();
    UserInfoEntity userInfo;
    private ProductManager productManager = ProductManager.getInstance();
    private ResponseListener responseListenerForBillpayDetails;
    /**
     * Static and reassigned by each init. makeBillpayCommanRequestEntity is static and reads it,
     * so it depends on an instance having run init first.
     */
    private static AppPreferences preference;
    private String custMob, custEmail;
    private DatabaseManager dh;
    private MD5Generator md5Generator;
    private List<String> errorList;
    String productCode;
    String lblMobile, lblCustEmail;

    /**
     * Decoded from the "billpayProduct" extra. Its system service ID goes into the request, and
     * its names, ID and Gson form go into the result.
     */
    BillPayProduct currentProdut;
    TextView tvConfirmationText;
    /**
     * Falls back to an empty JSONObject when any step of extras parsing throws. It is sent as
     * BillPayData and echoed back in the result.
     */
    JSONObject dynamicObj;
    ProgressDialog pd;
    ImageButton btnOkConfirmation, btnCancelConfirmation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_confirm_activity);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.userTracker(getString(R.string.ga_billpay), getString(R.string.ga_billpay_confirm), getString(R.string.ga_billpay_confirm), null);
    }

    /**
     * getIntentExtras must run before the fee and adapter steps because they read the fields it
     * sets. setErrorScreen binds the error panel that onClick and onBackPressed later use.
     */
    private void init() {

        UtilityManager.hideSoftKeyboardWithoutView(this);

        errorList = new ArrayList<String>();
        mContext = this;
        dh = MyApplication.getDatabaseManagerInstance();
        preference = new AppPreferences(mContext);

        String title = getResources().getString(R.string.enter_confirm_transaction);
        UtilityManager.setActionbarForProduct(title, null, getSupportActionBar(), this);

        md5Generator = new MD5Generator();

        getIntentExtras();

        setErrorScreen();

        edtTransPIN = (EditText) findViewById(R.id.edtTransPIN);
        llTranPin = (LinearLayout) findViewById(R.id.llTranPin);

        // validateInput and clearEdtSecurePin check the same flag, so the PIN is only checked and
        // cleared when this row is shown.
        if (preference.getTranPinState())
            llTranPin.setVisibility(View.VISIBLE);

        listView = (ExpandableHeightListView) findViewById(R.id.list_dynamicFieldInfo);
        listView.setExpanded(true);

        adapter = new DynamicInfoInConfirmScreenListAdapter(this, keysForConformation, valuesForConformation);
        listView.setAdapter(adapter);

        btnReqPayment = (Button) findViewById(R.id.btnReqPayment);
        btnReqPayment.setOnClickListener(this);

        txtConvienceFee = (TextView) findViewById(R.id.txtConvienceFee);
        txtTotalAmt = (TextView) findViewById(R.id.txtTotalAmt);
        txtTopupAmt = (TextView) findViewById(R.id.txtTopupAmt);

        /* To calculate surcharge value */
        txtConvenienceFeeLabel = (TextView) findViewById(R.id.txtConvenienceFeeLabel);
        // Example with amount "40": for Percentage with 2.5, the fee is 40*2.5/100 = 1.0 and the
        // label shows "(2.5%)". For Fix Amount with 1.5, the fee is 1.5. Any other type leaves the
        // fee at its field default of 0 and the label unset.
        if (mSurchargeValue == 0) {
            txtConvenienceFeeLabel.setText(getResources().getString(R.string.lbl_convenience_fee));
            calculateSurchargeVal = 0;
            txtConvienceFee.setText(getResources().getString(R.string.lbl_not_applicable));
        } else {
            if ("Percentage".equals(mSurchargeType)) {
                txtConvenienceFeeLabel.setText(getResources().getString(R.string.lbl_convenience_fee) + " (" + mSurchargeValue + "%)");
                calculateSurchargeVal = Double.parseDouble(mAmount) * mSurchargeValue / 100;
                Log.d("DEBUG", "#### %==>" + mSurchargeValue + "  " + calculateSurchargeVal);

            } else if ("Fix Amount".equals(mSurchargeType)) {
                calculateSurchargeVal = mSurchargeValue;
                txtConvenienceFeeLabel.setText(getResources().getString(R.string.lbl_convenience_fee) + " (" + getResources().getString(R.string.lbl_fix) + ")");
            }
            // Rounds to two decimals: 1.2345 becomes round(123.45) = 123, then 1.23. Trailing
            // zeros are dropped, so 1.0 prints as "1.0".
            txtConvienceFee.setText("USD" + " " + Math.round(calculateSurchargeVal * 100) / 100.0);
        }
        txtTopupAmt.setText("USD" + " " + mAmount);
        // Total is the amount plus the fee, rounded the same way: 40 + 1.0 gives "41.0". A missing
        // or non-numeric mAmount makes Double.parseDouble throw here.
        String totalAmount = String.valueOf(Math.round((Double.parseDouble(mAmount) + calculateSurchargeVal) * 100) / 100.0);
        txtTotalAmt.setText("USD" + " " + totalAmount);

        String reqpayment = "(" + "USD" + " " + totalAmount + ")";
        btnReqPayment.setText(getResources().getString(R.string.lbl_request_payment) + " " + reqpayment);

    }

    /**
     * Hashes the typed PIN with md5 and compares it, ignoring case, with the stored transaction
     * password. On a mismatch it clears the field and appends a message. It appends to the
     * errorList field and returns that same list, so the caller must clear it first.
     */
    private List<String> validateInput() {
        if (preference.getTranPinState()) {
            if (!dh.getUserInfo().getTransactionPassword().equalsIgnoreCase(md5Generator.md5(edtTransPIN.getText().toString()))) {
                Log.d("DEBUG", "pin is not same");
                edtTransPIN.setText("");
                errorList.add(getResources().getString(R.string.msg_enter_valid_pin));
            } else
                Log.d("DEBUG", "key is same");
        } else
            Log.d("DEBUG", "key is same");
        return errorList;
    }

    /**
     * If any read throws, for example a missing surchargeValue or bad JSON, the fields assigned
     * before that point keep their values and dynamicObj becomes empty.
     */
    private void getIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            try {
                mAmount = extras.getString("rechargeAmount");
                custMob = extras.getString("etFromNo");
                custEmail = extras.getString("etCustEmail");
                lblMobile = extras.getString("strFromNo");
                lblCustEmail = extras.getString("strCustEmail");

                mSurchargeType = extras.getString("surchargeType");
                productCode = extras.getString("productCode");
                // The surcharge arrives as a string and is parsed to a double here.
                mSurchargeValue = Double.parseDouble(extras.getString("surchargeValue"));
                keysForConformation = extras.getStringArrayList("keysForConformation");
                valuesForConformation = extras.getStringArrayList("valuesForConformation");

                currentProdut = UtilityManager.getBillPayProducts(extras.getString("billpayProduct"));

                String jObjectString = extras.getString("jObject");
                dynamicObj = new JSONObject(jObjectString);
            } catch (Exception e) {
                dynamicObj = new JSONObject();
                Log.e("EXCEPTION", e.toString(), e);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReqPayment:
                // Runs on the class lock. The list is cleared, then validated. Errors are shown in
                // the sliding panel. Otherwise the progress dialog is shown, and makeBillpay's
                // listener or its catch blocks dismiss it.
                synchronized (BillPayConfirm.class) {
                    errorList.clear();
                    errorList = validateInput();
                    UtilityManager.hideSoftKeyboard(this, v);
                    if (!errorList.isEmpty()) {
                        UtilityManager.slideDownAnimation(llParenterror, this);
                        UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);
                    } else {
                        MyApplication.showProgressDialog(mContext);
                        makeBillpay();
                    }
                }
                break;
        }

    }

    private void setErrorScreen() {

        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
        // Tapping the error panel slides it back up.
        llParenterror.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterror, BillPayConfirm.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A first back press only hides a visible error panel. Otherwise the activity finishes
        // without a result.
        if (llParenterror.getVisibility() == View.VISIBLE) {
            UtilityManager.slideUpAnimation(llParenterror, this);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button goes through the same back handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void makeBillpay() {
        try {
            Log.d("DEBUG", "$$$$ MAke Billpay .....");
            // A new listener is built for each call. It dismisses the dialog and clears the PIN,
            // then passes itself on so a SessionDialog can deliver later responses to the same
            // handler.
            responseListenerForBillpayDetails = new ResponseListener() {

                @Override
                public void onResponse(Object response) {
                    MyApplication.dismissProgressDialog();
                    clearEdtSecurePin();
                    onMakeBillpayResponse(response, responseListenerForBillpayDetails);
                }
            };

            Calendar gmtCal = Calendar.getInstance();
            gmtCal.setTime(new Date());
            // The request ID is the current epoch time in milliseconds, which does not depend on
            // the Calendar's time zone.
            long requestUniqueId = gmtCal.getTimeInMillis();

            CommanRequestEntity commanRequestEntity = makeBillpayCommanRequestEntity(requestUniqueId, productCode, currentProdut.getSystemServiceID(), dynamicObj, mAmount, custMob, custEmail);
            productManager.makeBillpay(mContext, "https://api.example/productrest/productrest", responseListenerForBillpayDetails, commanRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }

    }

    /**
     * Runs after every response, so a resend or retry needs the PIN typed again when the flag is
     * on.
     */
    private void clearEdtSecurePin() {
        if (preference.getTranPinState()) {
            edtTransPIN.setText("");
        }
    }

    /**
     * Responses of any other type are ignored. The listener has already dismissed the dialog.
     */
    private void onMakeBillpayResponse(Object response, ResponseListener responseListenerForBillpayDetails) {
        try {
            if (response instanceof MakeBillpayResponseEntity) {
                onMakeBillpayResponseEntityResponse(response, responseListenerForBillpayDetails);
            } else if (response instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForMakeBillpay(response);

            }

        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }

    }

    /**
     * An empty code shows the no-connection message. "000" stores the new session ID and resends
     * makeBillpay, whose builder reads that ID from preferences. Any other code shows the server
     * description.
     */
    private void onSessionResponseEntityResponseForMakeBillpay(Object response) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
            } else {
                if (sessionResponseEntity.getResponseCode().equals("000")) {
                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    MyApplication.showProgressDialog(mContext);
                    makeBillpay();
                } else {
                    MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
                }

            }

        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }

    }

    private void onMakeBillpayResponseEntityResponse(Object repsonse, ResponseListener responseListenerForBillpayDetails) {
        try {
            MakeBillpayResponseEntity makeBillpayResponseEntity = (MakeBillpayResponseEntity) repsonse;
            if ("".equals(makeBillpayResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
            } else {
                // Codes 000, 099 and 092 all take the success path. Codes 544 and 625 dismiss the
                // dialog and open a SessionDialog with the same listener, so its response
                // re-enters onMakeBillpayResponse. Everything else shows the description.
                if (makeBillpayResponseEntity.getResponseCode().equals("000") || makeBillpayResponseEntity.getResponseCode().equals("099") || makeBillpayResponseEntity.getResponseCode().equals("092")) {
                    successfullResponseForMakeBillpay(makeBillpayResponseEntity);
                } else if (makeBillpayResponseEntity.getResponseCode().equals("544") || makeBillpayResponseEntity.getResponseCode().equals("625")) {
                    MyApplication.dismissProgressDialog();
                    new SessionDialog(mContext, responseListenerForBillpayDetails).show();
                } else {
                    MyApplication.showMsg(makeBillpayResponseEntity.getResponseDescription(), mContext);
                }
            }

        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }

    }

    /**
     * Packs the payment details, the Gson-serialized product, the response code and description,
     * the dynamic data and the top-up status into the result intent. It then sets result code 1,
     * which the caller reads, and finishes.
     */
    private void successfullResponseForMakeBillpay(MakeBillpayResponseEntity makeBillpayResponseEntity) {
        String mProductName = currentProdut.getProductName();
        String serviceName = currentProdut.getSystemServiceName();
        String mProductID = currentProdut.getProductID();

        CustomToast.makeToast(mContext, Toast.LENGTH_LONG, getResources().getString(R.string.msg_billpay_done_successfully));
        Intent data = new Intent();
        data.putExtra("ProductName", mProductName);
        data.putExtra("ServiceName", serviceName);
        data.putExtra("Amount", mAmount);
        data.putExtra("CalculatedSurchargeValue", calculateSurchargeVal);
        data.putExtra("custMobile", custMob);
        data.putExtra("custEmail", custEmail);
        data.putExtra("SurchrgeType", mSurchargeType);
        data.putExtra("ProductID", mProductID);

        Gson json = new Gson();
        String productToString = json.toJson(currentProdut);
        data.putExtra("productJson", productToString);

        data.putExtra("ResponseCode", makeBillpayResponseEntity.getResponseCode());
        data.putExtra("ResponseDescription", makeBillpayResponseEntity.getResponseDescription());
        data.putExtra("lblCustMob", lblMobile);
        data.putExtra("lblCustEmail", lblCustEmail);
        data.putExtra("DynamicObject", dynamicObj.toString());
        data.putExtra("TopupStatus", makeBillpayResponseEntity.getTopUpStatus());

        setResult(1, data);
        finish();
    }

    /**
     * The amount is sent in cents as a long: "40.5" becomes round(4050.0) = 4050. BillPayData is
     * nested as a JSON string, not an object. On a JSONException it returns a new entity with
     * nothing set.
     */
    public static CommanRequestEntity makeBillpayCommanRequestEntity(long requestUniqueId, String strProductCode, String strSystemServiceID, JSONObject billpayDynamicData, String strAmount, String strFromANI, String strEmail) {
        String encryptionKey = preference.getEncryptionKey();
        String terminalNumber = preference.getTerminalNumber();
        String sessionID = preference.getSessionId();

        CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
        JSONObject jsonObject = new JSONObject();

        try {
            // A non-numeric amount throws NumberFormatException, which this catch does not handle.
            // It reaches the catch in makeBillpay instead.
            jsonObject.put("Amount", Math.round(Double.parseDouble(strAmount) * 100.0));
            commanRequestEntity.setEncryptionKey(encryptionKey);
            commanRequestEntity.setTerminalNumber(terminalNumber);
            commanRequestEntity.setMethodName("BillPay");
            commanRequestEntity.setRequestUniqueId(requestUniqueId);
            commanRequestEntity.setSessionId(sessionID);
            // These three values are copied from the entity just set above, so the JSON body and
            // the entity carry the same method, ID and session.
            jsonObject.put("MethodName", commanRequestEntity.getMethodName());
            jsonObject.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
            jsonObject.put("SessionID", commanRequestEntity.getSessionId());

            jsonObject.put("ProductCode", strProductCode);
            jsonObject.put("SystemServiceID", strSystemServiceID);
            jsonObject.put("BillPayData", billpayDynamicData.toString());
            jsonObject.put("FromANI", strFromANI);
            jsonObject.put("Email", strEmail);
            commanRequestEntity.setJsonObject(jsonObject);

        } catch (JSONException e) {
            commanRequestEntity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return commanRequestEntity;
    }

}
