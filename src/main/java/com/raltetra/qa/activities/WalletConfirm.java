/*
 * Confirms a wallet top-up before it is sent. init reads the amount, surcharge and product data
 * from the launching Intent, works out the convenience fee and total, and fills the confirmation
 * list and labels. Tapping the request button checks the transaction PIN when that setting is on.
 * makeWallet then builds a TransactionService request and hands it to ProductManager with a
 * listener. The listener routes each reply by its type: a success code returns the details to the
 * caller through setResult, a session code opens SessionDialog with the same listener, and a
 * renewed session runs makeWallet again.
 */
package com.raltetra.qa.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltetra.qa.R;
import com.raltetra.qa.adapters.DynamicInfoInConfirmScreenListAdapter;
import com.raltetra.qa.controls.CustomToast;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.MakeWalletResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.entities.WalletProduct;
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

/**
 * This class is used to handle confirm regarding wallet activity.
 *
 */
public class WalletConfirm extends MainActivity implements View.OnClickListener {
    UserInfoEntity userInfo;
    AppPreferences preference;
    private EditText edtTransPINForWalletConfirm;
    private Button btnReqPaymentForWalletConfirm;
    private ExpandableHeightListView listViewForWalletConfirm;
    private DynamicInfoInConfirmScreenListAdapter adapterForWalletConfirm;
    Activity mContext;
    DatabaseManager mDataHelper = MyApplication.getDatabaseManagerInstance();
    private TextView txtConvenienceFeeLabelForWalletConfirm;
    TextView tvConfirmationText;
    /**
     * Surcharge read from the "surchargeValue" extra; zero means no convenience fee is shown or
     * added, otherwise mSurchargeType decides whether it is a percentage or a fixed amount.
     */
    double mSurchargeValueForWalletConfirm;
    private LinearLayout llTranPinForWalletConfirm;
    private ProductManager productManager = ProductManager.getInstance();
    private String mSurchargeType = "";
    /**
     * Start as empty lists but are replaced by the Intent's lists in getIntentExtras, before init
     * hands them to the adapter.
     */
    private List<String> keysForConformationForWalletConfirm = new ArrayList<String>();
    private List<String> valuesForConformationForWalletConfirm = new ArrayList<String>();
    private String mAmount, custEmail;
    private TextView txtConvienceFeeForWalletConfirm, txtTotalAmtForWalletConfirm,
            txtTopupAmtForWalletConfirm;
    /**
     * Source of the stored user record whose transaction password is compared with the hashed PIN
     * in validateInput.
     */
    private DatabaseManager dhForWalletConfirm = MyApplication.getDatabaseManagerInstance();
    /**
     * Fee in USD computed once in init; it goes into the total shown on screen and is returned to
     * the caller on success.
     */
    double calculateSurchargeVal;
    /**
     * Kept as a field so the anonymous listener can pass itself on to onMakeWalletResponse, and
     * from there to SessionDialog.
     */
    private ResponseListener responseListenerForWalletDetails;
    /**
     * Extra form data from the "jObject" extra; it is sent as WalletData and returned as
     * "DynamicObject". It falls back to an empty object if reading the extras fails.
     */
    JSONObject dynamicObj;
    Handler mHandler;
    /**
     * Passed back unchanged as the "lblCustMob" and "lblCustEmail" extras; etFormNo and custEmail
     * are the values actually sent in the request.
     */
    private String strFromNo, strEmail;
    String etFormNo;
    private MD5Generator md5GeneratorForWalletConfirm = new MD5Generator();
    String currentTime;
    ProgressDialog pd;
    private LinearLayout llParenterrorForWalletConfirm, llChilderrorForWalletConfirm;
    /**
     * Shared by onClick and validateInput, which appends to this same list and returns it.
     */
    private List<String> errorListForWalletConfirm = new ArrayList<String>();
    private String productCodeForWalletConfirm;
    /**
     * Parsed from the "walletProduct" JSON extra; its service ID goes into the request and its
     * name and ID go into the result.
     */
    private WalletProduct currentProdut;

    /**
     * Equivalent to {@link Activity#onCreate}.
     * This is activity life cycle method.
     * use for initialise variable or any layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_confirm_activity);
        init();
    }// end of onCreate(Bundle)

    /**
     * Use for creating object and Actionbar set up
     */
    private void init() {
        UtilityManager.hideSoftKeyboardWithoutView(this);
        mContext = this;
        preference = new AppPreferences(mContext);
        UtilityManager.setActionbarForProduct(getResources().getString(R.string.enter_confirm_transaction), null, getSupportActionBar(), this);
        // Must run before the adapter and the fee calculation below, because both read fields that
        // only the extras set.
        getIntentExtras();
        // Binds the error panel early, since onBackPressed reads its visibility.
        setErrorScreen();
        edtTransPINForWalletConfirm = (EditText) findViewById(R.id.edtTransPIN);
        llTranPinForWalletConfirm = (LinearLayout) findViewById(R.id.llTranPin);
        // The PIN row is shown only when the PIN setting is on; validateInput checks the same
        // setting, so hidden means not checked.
        if (preference.getTranPinState()) {
            llTranPinForWalletConfirm.setVisibility(View.VISIBLE);
        }
        listViewForWalletConfirm = (ExpandableHeightListView) findViewById(R.id.list_dynamicFieldInfo);
        listViewForWalletConfirm.setExpanded(true);
        // Built after getIntentExtras, so it shows the Intent's key and value lists rather than
        // the initial empty ones.
        adapterForWalletConfirm = new DynamicInfoInConfirmScreenListAdapter(this, keysForConformationForWalletConfirm, valuesForConformationForWalletConfirm);
        listViewForWalletConfirm.setAdapter(adapterForWalletConfirm);
        btnReqPaymentForWalletConfirm = (Button) findViewById(R.id.btnReqPayment);
        btnReqPaymentForWalletConfirm.setOnClickListener(this);

        txtConvienceFeeForWalletConfirm = (TextView) findViewById(R.id.txtConvienceFee);
        txtTotalAmtForWalletConfirm = (TextView) findViewById(R.id.txtTotalAmt);
        txtTopupAmtForWalletConfirm = (TextView) findViewById(R.id.txtTopupAmt);

        txtConvenienceFeeLabelForWalletConfirm = (TextView) findViewById(R.id.txtConvenienceFeeLabel);

        // Zero surcharge shows "not applicable" and forces the fee to 0. A percentage or fixed
        // surcharge sets the label and fee here, and the fee text is set below.
        if (mSurchargeValueForWalletConfirm == 0) {
            txtConvenienceFeeLabelForWalletConfirm.setText(getResources().getString(R.string.lbl_convenience_fee));
            calculateSurchargeVal = 0;
            txtConvienceFeeForWalletConfirm.setText(getResources().getString(R.string.lbl_not_applicable));
        } else if ("Percentage".equals(mSurchargeType)) {
            txtConvenienceFeeLabelForWalletConfirm.setText(getResources().getString(R.string.lbl_convenience_fee) + " (" + mSurchargeValueForWalletConfirm + "%)");
            // For example, an amount of "50" with a surcharge of 2 gives 50 * 2 / 100 = 1.0 USD.
            calculateSurchargeVal = Double.parseDouble(mAmount) * mSurchargeValueForWalletConfirm / 100;
            Log.d("DEBUG", "#### %==>" + mSurchargeValueForWalletConfirm + "  " + calculateSurchargeVal);
        } else if ("Fix Amount".equals(mSurchargeType)) {
            calculateSurchargeVal = mSurchargeValueForWalletConfirm;
            txtConvenienceFeeLabelForWalletConfirm.setText(getResources().getString(R.string.lbl_convenience_fee) + " (" + getResources().getString(R.string.lbl_fix) + ")");
        }
        // Math.round(x * 100) / 100.0 keeps two decimals; a fee of 0.4567 becomes 45.67, rounds to
        // 46 and shows as 0.46.
        if (mSurchargeValueForWalletConfirm != 0) {
            txtConvienceFeeForWalletConfirm.setText("USD " + Math.round(calculateSurchargeVal * 100) / 100.0);
        }
        txtTopupAmtForWalletConfirm.setText("USD " + mAmount);

        // The total is rounded the same way; 50 plus a fee of 1.0 gives "51.0", which is also
        // appended to the button text as "(USD 51.0)".
        String mTotalAmt = String.valueOf(Math.round((Double.parseDouble(mAmount) + calculateSurchargeVal) * 100) / 100.0);
        txtTotalAmtForWalletConfirm.setText("USD " + mTotalAmt);
        String amount = "(USD " + mTotalAmt + ")";
        btnReqPaymentForWalletConfirm.setText(getResources().getString(R.string.lbl_request_payment) + " " + amount);
    }
    // end of init()

    /**
     * @use : This method is used for get Extras from Intent.
     */
    private void getIntentExtras() {
        Bundle mBundle = getIntent().getExtras();
        // Fields are read in this order, so an exception part way through leaves the later fields
        // unset. Only dynamicObj gets a fallback value.
        if (mBundle != null) {
            try {
                mAmount = mBundle.getString("rechargeAmount");
                custEmail = mBundle.getString("etCustEmail");
                etFormNo = mBundle.getString("etFromNo");
                strFromNo = mBundle.getString("strFromNo");
                strEmail = mBundle.getString("strCustEmail");
                keysForConformationForWalletConfirm = mBundle.getStringArrayList("keysForConformation");
                valuesForConformationForWalletConfirm = mBundle.getStringArrayList("valuesForConformation");
                // The extra is a string, so a missing or non-numeric value throws here and lands
                // in the catch below.
                mSurchargeValueForWalletConfirm = Double.parseDouble(mBundle.getString("surchargeValue"));
                mSurchargeType = mBundle.getString("surchargeType");
                String strProductJson = mBundle.getString("walletProduct");
                productCodeForWalletConfirm = mBundle.getString("productCode");
                currentProdut = UtilityManager.getWalletProducts(strProductJson);
                String mStrJsonobject = mBundle.getString("jObject");
                dynamicObj = new JSONObject(mStrJsonobject);
            } catch (Exception e) {
                dynamicObj = new JSONObject();
                Log.e("EXCEPTION", e.toString(), e);
            }
        }
    }
    //end getIntentExtras()

    /**
     * This method is used for click listener.
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReqPayment:
                // Holds a lock on the class object while validating and starting the request, so
                // two click handlers never run this block at the same time.
                synchronized (WalletConfirm.class) {
                    // Clearing first stops errors from an earlier tap from piling up, because
                    // validateInput adds to this same list.
                    errorListForWalletConfirm.clear();
                    errorListForWalletConfirm = validateInput();
                    UtilityManager.hideSoftKeyboard(this, v);
                    if (!errorListForWalletConfirm.isEmpty()) {
                        UtilityManager.slideDownAnimation(llParenterrorForWalletConfirm, this);
                        UtilityManager.errorFieldcreationSeatselect(this, llChilderrorForWalletConfirm, errorListForWalletConfirm);
                    } else {
                        // The progress dialog is opened here and closed by the listener, or by
                        // makeWallet's catch if building or sending the request throws.
                        MyApplication.showProgressDialog(mContext);
                        makeWallet();
                    }
                }
                break;
            default:
                break;
        }
    }
    //end of onClick(View)

    /**
     * This method is used for check secure transaction pin.
     *
     * @return errorListForWalletConfirm
     */
    private List<String> validateInput() {
        //Check if User has security PIN
        if (preference.getTranPinState()) {

            // The typed PIN is hashed with MD5 and compared with the stored transaction password,
            // ignoring case. A mismatch clears the field and adds one error message.
            if (!dhForWalletConfirm.getUserInfo().getTransactionPassword().equalsIgnoreCase(md5GeneratorForWalletConfirm.md5(edtTransPINForWalletConfirm.getText().toString()))) {
                Log.d("DEBUG", "pin is not same");
                edtTransPINForWalletConfirm.setText("");
                errorListForWalletConfirm.add(getResources().getString(R.string.msg_enter_valid_pin));
            } else {
                Log.d("DEBUG", "key is same");
            }
        } else {
            Log.d("DEBUG", "key is same");
        }
        return errorListForWalletConfirm;
    }
    //end of validateInput()

    /**
     * This method is used for clear secure transaction pin .
     */
    private void clearEdtSecurePin() {
        // Called after every server reply, so a PIN is never left in the field after a request.
        if (preference.getTranPinState()) {
            edtTransPINForWalletConfirm.setText("");
        }
    }
    //end of clearEdtSecurePin()

    /**
     * This method is used for setting up the error screen.
     */
    private void setErrorScreen() {
        llParenterrorForWalletConfirm = (LinearLayout) findViewById(R.id.ll_error);
        llChilderrorForWalletConfirm = (LinearLayout) findViewById(R.id.ll_child_error);
        // Tapping the error panel slides it away, the same as Back does while it is visible.
        llParenterrorForWalletConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterrorForWalletConfirm, WalletConfirm.this);
            }
        });
    } //end of setErrorScreen()

    /**
     * Equivalent to {@link Activity#onResume},
     * this method  is use for uses tracker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        super.userTracker(getString(R.string.ga_wallet), getString(R.string.ga_wallet_confirm),
                getString(R.string.ga_wallet_confirm), null);
    }
    //end onResume()

    /**
     * This method is used for make wallet.
     */
    private void makeWallet() {
        try {
            Log.d("DEBUG", "$$$$ MAke Wallet .....");
            // A new listener is created on each call, including retries after a session renewal,
            // and the field is pointed at the latest one.
            responseListenerForWalletDetails = new ResponseListener() {
                @Override
                public void onResponse(Object responseEntity) {
                    // Every reply first closes the progress dialog and clears the PIN field, then
                    // is dispatched by its type.
                    MyApplication.dismissProgressDialog();
                    clearEdtSecurePin();
                    onMakeWalletResponse(responseEntity, responseListenerForWalletDetails);

                }
            };

            // The current time in milliseconds serves as the request's unique ID, so a retry gets
            // a new ID.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());

            // Reads the session ID from preferences each time, so a call made after
            // onSessionResponseEntityResponseForMakeWallet stores a new ID uses that new ID. A
            // null email is sent as an empty string.
            CommanRequestEntity requestEntity = makeWalletCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(),
                    cal.getTimeInMillis(), preference.getSessionId(), productCodeForWalletConfirm,
                    currentProdut.getSystemServiceID(), mAmount, etFormNo, custEmail == null ? "" : custEmail,
                    dynamicObj);
            productManager.makeWallet(mContext, "https://api.example/productrest/productrest", responseListenerForWalletDetails, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }
    //end makeWallet()

    /**
     * This method is used for make wallet response.
     *
     * @param object
     * @param responseListenerForWalletDetails
     */
    private void onMakeWalletResponse(Object object, ResponseListener responseListenerForWalletDetails) {
        try {
            // Replies of any other type are ignored.
            if (object instanceof MakeWalletResponseEntity) {
                onMakeWalletResponseEntityResponse(object, responseListenerForWalletDetails);
            } else if (object instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForMakeWallet(object);

            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }
    //end of onMakeWalletResponse(Object,ResponseListener)

    /**
     * This method is used for session response.
     *
     * @param object
     */
    private void onSessionResponseEntityResponseForMakeWallet(Object object) {
        try {
            SessionResponseEntity mSessionResponseEntity = (SessionResponseEntity) object;
            // An empty response code is treated as a lost connection.
            if ("".equals(mSessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
            } else if (mSessionResponseEntity.getResponseCode().equals("000")) {
                // On code "000" the new session ID is saved before the wallet request is repeated,
                // so the retry uses it.
                preference.setSessionId(mSessionResponseEntity.getSessionId());
                MyApplication.showProgressDialog(mContext);
                makeWallet();
            } else {
                MyApplication.showMsg(mSessionResponseEntity.getResponseDescription(), mContext);

            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }
    //end of onSessionResponseEntityResponseForMakeWallet(Object)

    /**
     * This method is used for actual response of make wallet.
     *
     * @param object
     * @param responseListenerForWalletDetails
     */
    private void onMakeWalletResponseEntityResponse(Object object, ResponseListener responseListenerForWalletDetails) {
        try {
            MakeWalletResponseEntity mMakeWalletResponseEntity = (MakeWalletResponseEntity) object;
            // An empty code gets the no-connection message, and a code of "000", "099" or "092" is
            // handled as a success.
            if ("".equals(mMakeWalletResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
            } else if (mMakeWalletResponseEntity.getResponseCode().equals("000") || mMakeWalletResponseEntity.getResponseCode().equals("099") || mMakeWalletResponseEntity.getResponseCode().equals("092")) {
                successfullResponseForMakeWallet(mMakeWalletResponseEntity);
            } else if (mMakeWalletResponseEntity.getResponseCode().equals("544") || mMakeWalletResponseEntity.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                SessionDialog dialog = new SessionDialog(mContext, responseListenerForWalletDetails);
                dialog.show();
            } else {
                MyApplication.showMsg(mMakeWalletResponseEntity.getResponseDescription(), mContext);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }
    //end of onMakeWalletResponseEntityResponse(Object,ResponseListener)

    /**
     * This method is used to handle backpress operation.
     */
    @Override
    public void onBackPressed() {
        // Back first hides a visible error panel and only closes the screen when the panel is
        // already hidden.
        if (llParenterrorForWalletConfirm.getVisibility() == View.VISIBLE)
            UtilityManager.slideUpAnimation(llParenterrorForWalletConfirm, this);
        else
            finish();
    }
    //end of onBackPressed()

    /**
     * This method is used for handle action bar's Menu Items.
     *
     * @param item The menu item that was selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // The home case is handled above and still falls through to the superclass call.
        return super.onOptionsItemSelected(item);
    }
    //end of onOptionsItemSelected(MenuItem)

    /**
     * This method is use for  Successfull response for make wallet.
     *
     * @param mMakeWalletResponseEntity
     */
    private void successfullResponseForMakeWallet(MakeWalletResponseEntity mMakeWalletResponseEntity) {


        String productName = currentProdut.getProductName();
        String serviceName = currentProdut.getSystemServiceName();
        String productID = currentProdut.getProductID();

        // Shows a success toast, then returns the product, amount, fee, customer and response
        // details to the calling activity.
        CustomToast.makeToast(mContext, 1, getResources().getString(R.string.msg_wallet_done_succ));
        Intent it = new Intent();
        it.putExtra("ProductName", productName);
        it.putExtra("ServiceName", serviceName);
        it.putExtra("Amount", mAmount);
        // Sent as a double, the unrounded fee computed in init.
        it.putExtra("CalculatedSurchargeValue", calculateSurchargeVal);
        it.putExtra("custMobile", etFormNo);
        it.putExtra("custEmail", custEmail);
        it.putExtra("SurchrgeType", mSurchargeType);
        it.putExtra("ProductID", productID);
        it.putExtra("productJson", new Gson().toJson(currentProdut));
        it.putExtra("ResponseCode", mMakeWalletResponseEntity.getResponseCode());
        it.putExtra("ResponseDescription", mMakeWalletResponseEntity.getResponseDescription());
        it.putExtra("lblCustMob", strFromNo);
        it.putExtra("lblCustEmail", strEmail);
        it.putExtra("DynamicObject", dynamicObj.toString());
        it.putExtra("TopupStatus", mMakeWalletResponseEntity.getTopUpStatus());
        // Result code 1 is what the caller receives; finish returns control to it.
        setResult(1, it);
        finish();
    }
    //end successfullResponseForMakeWallet(MakeWalletResponseEntity)

    /**
     * This Method Use for Make WalletCommanRequest Entity
     *
     * @param mEncryptionkey
     * @param mTerminalNumber
     * @param mRequestUniqueId
     * @param mSessionId
     * @param mProductCode
     * @param mSystemServiceId
     * @param mAmount
     * @param mFromANi
     * @param mEmail
     * @param mWalletData
     * @return entity
     */
    public static CommanRequestEntity makeWalletCommanRequestEntity(String mEncryptionkey, String mTerminalNumber, long mRequestUniqueId, String mSessionId, String mProductCode, String mSystemServiceId, String mAmount, String mFromANi, String mEmail, JSONObject mWalletData) {
        // Static, and reads no activity state. Amount is converted to a whole number with
        // rounding, for example "12.5" becomes 1250 and "0.07" becomes 7 even though 0.07 * 100 is
        // slightly above 7 in floating point. A non-numeric amount throws NumberFormatException,
        // which the catch below does not handle.
        CommanRequestEntity entity = new CommanRequestEntity();
        JSONObject jsonObject = new JSONObject();
        try {
            entity.setEncryptionKey(mEncryptionkey);
            entity.setTerminalNumber(mTerminalNumber);
            entity.setMethodName("TransactionService");
            entity.setRequestUniqueId(mRequestUniqueId);
            entity.setSessionId(mSessionId);
            jsonObject.put("MethodName", entity.getMethodName());
            jsonObject.put("RequestUniqueID", entity.getRequestUniqueId());
            jsonObject.put("SessionID", entity.getSessionId());
            // amount is sent in cents
            jsonObject.put("Amount", Math.round(Double.parseDouble(mAmount) * 100));
            jsonObject.put("ProductCode", mProductCode);
            jsonObject.put("SystemServiceID", mSystemServiceId);
            // WalletData is sent as a JSON string rather than a nested object, and as an empty
            // string when the object has no keys.
            if (mWalletData.length() == 0) {
                jsonObject.put("WalletData", "");
            } else {
                jsonObject.put("WalletData", mWalletData.toString());
            }
            jsonObject.put("FromANI", mFromANi);
            jsonObject.put("Email", mEmail);
            entity.setJsonObject(jsonObject);
        } catch (JSONException e) {
            // On a JSON error the partly filled entity is discarded and a new empty one is
            // returned, without session or request data.
            entity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return entity;
    }
//end of makeWalletCommanRequestEntity
}//end of WalletConfirm
