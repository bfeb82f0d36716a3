/*
 * Shows the details of an outgoing international remittance and requests a one-time password for
 * it. onCreate reads the remittance status, token and product from the launching intent, fills the
 * amount views and builds a key/value section from the status's JSON remit data. Tapping the
 * button shows a progress dialog and sends a RemittanceGeneratOTP request through ProductManager.
 * A single listener routes each reply either to the result handler or, for session replies, to a
 * handler that saves the new session id and sends the request again. On a success code the screen
 * returns result code 1 with the token, product and status, then finishes.
 */
package com.raltetra.qa.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.entities.IntlRemittanceStatus;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity Class to implement Remittance out confirmation screen via OTP
 *
 */
public class IRRemitOutDetailConfirmationScreen extends MainActivity implements View.OnClickListener {

    /** Instance of MyApplication. */
    MyApplication appContext;

    /** Instance of TextView. */
    private TextView tvInAmount, tvOutAmt, tvOUTExcahngeRate, tvExchangeAmt;

    /** Instance of Button. */
    private Button btnGenerateOTP;

    /** Instance of AppPreferences. */
    AppPreferences preference;

    /** Instance of Status. */
    IntlRemittanceStatus status;

    /** Instance of String. */
    String moduleName;

    /** Instance of UserInfoEntity. */
    UserInfoEntity userInfo;

    /** Instance of MD5Generator . */
    MD5Generator md5Generator = new MD5Generator();

    /** Instance of ResponseListener . */
    private ResponseListener responseListenerForRemittanceGeneratOTP;

    /** Instance of ProgressDialog. */
    ProgressDialog pd = null;

    /** Instance of Handler. */
    Handler handler = new Handler();

    /** Instance of DatabaseManager. */
    DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

    /** Instance of ProductManager. */
    private ProductManager productManager = ProductManager.getInstance();

    /** Token received from the previous screen **/
    String mToken;

    /** Layout var for dynamically adding children */
    private LinearLayout llDynamic;

    /** IRProduct Object */
    IRProduct currentPro;

    /**
     * This method is for initializing elements
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ir_remitoutdetail_confirm_layout);

        // Views must be looked up before getIntentExtra runs, because it writes the amounts into
        // them and inflates rows into llDynamic.
        tvInAmount = (TextView) findViewById(R.id.txtRemitInAmt);
        tvOutAmt = (TextView) findViewById(R.id.txtoutAmt);
        tvOUTExcahngeRate = (TextView) findViewById(R.id.txtoutExchangeRate);
        tvExchangeAmt = (TextView) findViewById(R.id.txtExchangeAmt);
        llDynamic = (LinearLayout) findViewById(R.id.ll_dynamic);

        appContext = (MyApplication) getApplicationContext();
        preference = new AppPreferences(this);

        // Must run before the action bar setup below, because it sets moduleName, which that setup
        // uses.
        getIntentExtra();

        btnGenerateOTP = (Button) findViewById(R.id.btnGenerateOtp);
        btnGenerateOTP.setOnClickListener(this);

        UtilityManager.setActionbarForProduct(moduleName, null, getSupportActionBar(), this);
    }

    /**
     * This method is for listening for click
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // The progress dialog is shown before the request is built. It is dismissed when the
        // listener receives a reply, or when building or sending the request throws.
        if (v == btnGenerateOTP) {
            MyApplication.showProgressDialog(this);
            getRemittanceGeneratOTP();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the tracker on every resume, including returns from other
        // screens.
        super.userTracker(getString(R.string.ga_remittance), getString(R.string.ga_ir_remit_out_detail_confirmation_screen), getString(R.string.ga_ir_remit_out_detail_confirmation_screen), null);
    }

    /**
     * This method is for getting data from previous screen
     */
    private void getIntentExtra() {
        // The RemittanceStatus extra is required, because the text setters below call its getters
        // directly.
        status = (IntlRemittanceStatus) getIntent().getSerializableExtra("RemittanceStatus");
        moduleName = getIntent().getExtras().getString("ModuleName");
        mToken = getIntent().getExtras().getString("Token");
        currentPro = (IRProduct) getIntent().getSerializableExtra("CurrentProduct");

        // Runs after status is loaded, since the section is built only from
        // status.getStrRemitData().
        addViewDynamically();

        tvInAmount.setText(status.getInAmount());
        // The three output fields get the currency and a space in front, so currency "USD" and
        // amount "250.00" show "USD 250.00". The in-amount is shown with no prefix.
        tvOutAmt.setText((status.getCurrency() + " " + status.getOutAmount()));
        tvOUTExcahngeRate.setText((status.getCurrency() + " " + status.getOutExchangeRate()));
        tvExchangeAmt.setText((status.getCurrency() + " " + status.getExchangeAmount()));

    }

    /***
     * This method is use for add child view dynamically according parent view
     */
    private void addViewDynamically() {

        try {
            LayoutInflater inflater = LayoutInflater.from(this);

            float dps = 10;
            // Converts 10 dp to pixels for the screen density, for example 20 px at density 2.0.
            // The result becomes the bottom margin of the section.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());

            /** Initializing Parent layout */
            LinearLayout parentRow = (LinearLayout) inflater.inflate(R.layout.linerlayout_parent_row, null);

            /** Initializing Parent layout text view */
            TextView tvHeader = (TextView) parentRow.findViewById(R.id.header);

            /** Set Parent header text view */
            tvHeader.setText(getResources().getString(R.string.lbl_remittance_cashin_data));

            /** Initializing Parent strRemitData */

            String strRemitData = status.getStrRemitData();

            /** Check for strRemitData */
            if (strRemitData != null && strRemitData.length() > 0) {

                // Each top-level key of the remit data becomes one child row, with the key on the
                // left and its value flattened to text on the right.
                JSONObject jo = new JSONObject(status.getStrRemitData());
                JSONArray keyArray = jo.names();
                // names() is null for an empty object. Returning here leaves the header row
                // unattached, so no section appears.
                if (keyArray == null) {
                    return;
                }
                for (int i = 0; i < keyArray.length(); i++) {
                    LinearLayout childRow = (LinearLayout) inflater.inflate(R.layout.linearlayout_child_row, null);

                    TextView tvKey = (TextView) childRow.findViewById(R.id.childKey);
                    TextView tvValue = (TextView) childRow.findViewById(R.id.childValue);

                    tvKey.setText(keyArray.getString(i));

                    // Nested objects and arrays are flattened to comma-separated text by the
                    // helpers. Any other value is shown through toString, so a number 5 shows "5".
                    Object value = jo.opt(keyArray.getString(i));
                    StringBuilder data = new StringBuilder();
                    if (value instanceof JSONObject) {
                        onJsonObject(value, data);
                    } else if (value instanceof JSONArray) {
                        onJsonArray(value, data);
                    } else {
                        data.append(value.toString());
                    }

                    tvValue.setText(data);
                    parentRow.addView(childRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, (int) px);
                // The section (header plus all child rows) is attached only after every key has
                // been added. A JSONException partway through is caught below and leaves nothing
                // attached.
                llDynamic.addView(parentRow, params);
            }

        } catch (JSONException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }

    }

    /**
     * This method is used by plain json json array value
     *
     * @param value
     * @param data
     * @throws JSONException
     */
    private void onJsonArray(Object value, StringBuilder data) throws JSONException {
        // Flattens an array into one comma-separated string, so ["a","b","c"] gives "a,b,c". An
        // element that is an object contributes its own values, joined with commas in the same way
        // as onJsonObject.
        JSONArray jsonArray = new JSONArray(value.toString());
        for (int j = 0; j < jsonArray.length(); j++) {
            Object objvalue = jsonArray.opt(j);
            if (objvalue instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(objvalue.toString());
                JSONArray objkeyArray = jsonObject.names();
                for (int l = 0; l < objkeyArray.length(); l++) {
                    data.append(jsonObject.getString(objkeyArray.getString(l)));
                    if (l != objkeyArray.length() - 1)
                        data.append(",");
                }
            } else {
                data.append(objvalue.toString());
                if (j != jsonArray.length() - 1)
                    data.append(",");
            }
        }
    }


    /**
     * This method is used by plain simple json value
     *
     * @param value
     * @param data
     * @throws JSONException
     */
    private void onJsonObject(Object value, StringBuilder data) throws JSONException {
        // Appends only the values, not the keys, in the order names() returns them, so
        // {"x":"1","y":"2"} gives "1,2". getString turns non-string values into text.
        JSONObject jsonObject = new JSONObject(value.toString());
        JSONArray objkeyArray = jsonObject.names();
        for (int k = 0; k < objkeyArray.length(); k++) {
            data.append(jsonObject.getString(objkeyArray.getString(k)));
            if (k != objkeyArray.length() - 1)
                data.append(",");
        }
    }

    /**
     * {@link #getRemittanceGeneratOTP()}
     * <p/>
     * This Method is Used for RemittanceGeneratOTP.
     */

    private void getRemittanceGeneratOTP() {
        try {

            Log.d("DEBUG", "$$$$ RemittanceGeneratOTP .....");

            // The listener is kept in a field so its own callback can pass it on to the response
            // handler, which hands it to a SessionDialog when a session-related code comes back.
            responseListenerForRemittanceGeneratOTP = new ResponseListener() {

                @Override
                public void onResponse(Object obj) {
                    // The dialog is dismissed before routing, so every reply path starts with it
                    // closed.
                    MyApplication.dismissProgressDialog();
                    onRemittanceGeneratOTPResponse(obj, responseListenerForRemittanceGeneratOTP);
                }

            };

            // The current time in milliseconds serves as the request's unique id.
            Calendar calender = Calendar.getInstance();
            calender.setTime(new Date());

            // The token is sent as its MD5 hash. The plain token stays in mToken for the result
            // intent.
            CommanRequestEntity commanRequest = remittanceGeneratOTPCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), calender.getTimeInMillis(),
                    preference.getSessionId(), md5Generator.md5(mToken));

            productManager.getRemittanceGeneratOTP(this, "https://portal.example/productrest/productrest", responseListenerForRemittanceGeneratOTP, commanRequest);

        } catch (Exception e) {
            // Any failure while building or sending the request closes the progress dialog, so the
            // screen is not left behind it.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }

    }

    /**
     * {@link #onRemittanceGeneratOTPResponse(Object, ResponseListener)}
     *
     * @param obj
     * @param responseListener
     */
    private void onRemittanceGeneratOTPResponse(Object obj, ResponseListener responseListener) {
        try {
            // Only these two reply types are handled. Any other object is ignored, with the dialog
            // already closed.
            if (obj instanceof BaseResponseEntity) {
                onRemittanceGeneratOTPEntityResponse(obj, responseListener);

            } else if (obj instanceof SessionResponseEntity) {// SessionResponse
                onSessionResponseEntityResponseForRemittanceGeneratOTP(obj);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * {@link #onSessionResponseEntityResponseForRemittanceGeneratOTP(Object)}
     *
     * @param obj
     */

    private void onSessionResponseEntityResponseForRemittanceGeneratOTP(Object obj) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) obj;
            // An empty response code shows the no-connection message instead of retrying.
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                // The refreshed session id is stored first, because getRemittanceGeneratOTP reads
                // it from preferences when it builds the retry request.
                preference.setSessionId(sessionResponseEntity.getSessionId());
                getRemittanceGeneratOTP();
            } else
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), this);

        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    /**
     * {@link #onRemittanceGeneratOTPEntityResponse(Object, ResponseListener)}
     *
     * @param obj
     * @param responseListener
     */
    private void onRemittanceGeneratOTPEntityResponse(Object obj, ResponseListener responseListener) {
        try {
            BaseResponseEntity baseResponseEntity = (BaseResponseEntity) obj;
            // An empty response code is reported as a missing connection, as in the session
            // handler.
            if ("".equals(baseResponseEntity.getResponseCode())) {
                MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
            } else if ((baseResponseEntity.getResponseCode().equals("000")) || (baseResponseEntity.getResponseCode().equals("099")) || (baseResponseEntity.getResponseCode().equals("092"))) {
                successfullResponseForRemittanceGeneratOTP(baseResponseEntity);
            } else if (baseResponseEntity.getResponseCode().equals("544") || baseResponseEntity.getResponseCode().equals("625")) {
                // These two codes open a SessionDialog that holds the same listener. A
                // SessionResponseEntity delivered through that listener goes to the session
                // handler, which saves the new id and repeats the request.
                MyApplication.dismissProgressDialog();
                new SessionDialog(this, responseListener).show();
            } else {
                MyApplication.showMsg(baseResponseEntity.getResponseDescription(), this);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * {@link #successfullResponseForRemittanceGeneratOTP(BaseResponseEntity)}
     *
     * @param transaction
     */
    private void successfullResponseForRemittanceGeneratOTP(BaseResponseEntity transaction) {

        // Returns result code 1 to the launching screen, with the plain token under TokenNo, the
        // product under CurrentPro and the status under Status, then finishes.
        Intent intent = new Intent();
        intent.putExtra("TokenNo", mToken);
        intent.putExtra("CurrentPro", currentPro);
        intent.putExtra("Status", status);
        setResult(1, intent);
        finish();

    }

    /**
     * This method is used for get CommanRequestEntity
     *
     * @param key
     * @param id
     * @param saveTime
     * @param sessionID
     * @param Token
     * @return
     */
    public static CommanRequestEntity remittanceGeneratOTPCommanRequestEntity(String key, String id, long saveTime, String sessionID, String Token) {
        // The entity carries the key, terminal number, method name, request id and session id. Its
        // JSON body holds only the method name, request id, session id and token.
        CommanRequestEntity entity = new CommanRequestEntity();
        JSONObject remittanceGeneratOTPJson = new JSONObject();
        try {
            entity.setEncryptionKey(key);
            entity.setTerminalNumber(id);
            entity.setMethodName("RemittanceGeneratOTP");
            entity.setRequestUniqueId(saveTime);
            entity.setSessionId(sessionID);

            remittanceGeneratOTPJson.put("MethodName", entity.getMethodName());
            remittanceGeneratOTPJson.put("RequestUniqueID", entity.getRequestUniqueId());
            remittanceGeneratOTPJson.put("SessionID", entity.getSessionId());
            remittanceGeneratOTPJson.put("Token", Token);
            entity.setJsonObject(remittanceGeneratOTPJson);

        } catch (JSONException e) {
            Log.e("EXCEPTION", e.toString(), e);
            // On a JSONException a fresh empty entity is returned, dropping every field set above.
            entity = new CommanRequestEntity();
        }
        return entity;
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so no result data reaches the caller.
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home behaves like the back key. Every item, including unknown ones, is reported as
        // handled.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }
            break;
        }
        return true;
    }

}
