/*
 * Records on the server whether a reseller's phone and email may receive notifications, then
 * handles the reply. The constructor captures the activity, an AppPreferences reader and the
 * phone, email, status flags, service, product and country values. sendNotifyStatus builds a
 * CommanRequestEntity from those fields plus the stored encryption key, terminal number and
 * session id, and hands it with a response listener to ResellerManager. Replies come back through
 * that listener to onNotifyStatusResponse. A session reply goes to a handler that stores the new
 * session id and resends, and a notify reply goes to a handler that only closes the progress
 * dialog on non-success codes.
 */
package com.raltetra.qa.utils;

import android.app.Activity;
import android.util.Log;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SendEmailSMSNotifyStatus {

    /**
     * Request values copied from the constructor; they start as empty strings so that the
     * no-argument constructor leaves them non-null.
     */
    String phone = "";
    String email = "";

    private DatabaseManager mDbManager = MyApplication
            .getDatabaseManagerInstance();
    /**
     * Kept in a field so the anonymous listener can pass itself into onNotifyStatusResponse; each
     * sendNotifyStatus call replaces it.
     */
    private ResponseListener responseListenerForNotifyStatus;
    Activity context;
    AppPreferences preference;

    String phoneStatus = "";
    String emailStatus = "";
    String sysSerId = "";
    String prodId = "";
    String countryCode3Char = "";

    /**
     * Leaves context and preference null, so sendNotifyStatus relies on the full constructor
     * having built the object.
     */
    public SendEmailSMSNotifyStatus() {


    }

    public SendEmailSMSNotifyStatus(Activity context, String sysSerId, String prodId, String phone, String email, String phoneStatus, String emailStatus,String countryCode3Char) {
        this.context = context;
        // preference is built from this activity and read again each time the request is rebuilt,
        // so a session id stored later by the session handler is picked up.
        preference = new AppPreferences(this.context);
        this.phone = phone;
        this.email = email;
        this.phoneStatus = phoneStatus;
        this.emailStatus = emailStatus;
        this.sysSerId = sysSerId;
        this.prodId = prodId;
        this.countryCode3Char = countryCode3Char;

    }

    public void sendNotifyStatus() {
        try {
            Log.d("DEBUG", "$$$$ Notify Status .....");

            // A new listener is made per send and only forwards the raw result, so all type checks
            // happen in onNotifyStatusResponse.
            responseListenerForNotifyStatus = new ResponseListener() {

                @Override
                public void onResponse(Object result) {
                    onNotifyStatusResponse(result, responseListenerForNotifyStatus);
                }
            };

            // The unique request id is the current time in milliseconds: the Calendar is set to a
            // fresh Date and read back, so l equals that Date's getTime().
            Calendar calendar = Calendar.getInstance();
            Date newdServerSystemDate = new Date();
            calendar.setTime(newdServerSystemDate);
            long l = calendar.getTimeInMillis();
            // DstInsertEmailSMSNotify names the server method. The session id is read from
            // preferences at this moment, which is why a resend after a session refresh carries
            // the new id.
            CommanRequestEntity commanRequestEntity = sendNotifyStatusCommonRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstInsertEmailSMSNotify", l, preference.getSessionId(), phone, email, phoneStatus, emailStatus, sysSerId, prodId,countryCode3Char);
            ResellerManager.getInstance().sendNotifyStatus(context,
                    "https://api.example/distributormobilerest/distributormobilerest", responseListenerForNotifyStatus, commanRequestEntity);

        } catch (Exception e) {
            // Any failure while building or sending ends here: the progress dialog is closed and
            // the exception logged, and the caller gets no signal.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onNotifyStatusResponse(Object responseObject, ResponseListener rl) {

        try {

            // Only two reply types are recognised; any other object, including null, fails both
            // instanceof tests and is ignored.
            if (responseObject instanceof EmailNotifyStatusResponseEntity) {
                onNotifyStatustResponseEntityResponse(responseObject, rl);
            } else if (responseObject instanceof SessionResponseEntity) {
                // Session token response
                onSessionResponseEntityResponseForNotifyStatus(responseObject);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onSessionResponseEntityResponseForNotifyStatus(
            Object responseObject) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
            // An empty response code is reported with the no-internet message. A null code fails
            // this test and then throws on the equals call below, ending in the catch block.
            if ("".equals(sessionResponseEntity
                    .getResponseCode())) {


                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(context.getResources().getString(
                        R.string.msg_no_internet_conn), context);

            } else if (sessionResponseEntity.getResponseCode().equals(
                    "000")) {


                // The new session id must be stored before sendNotifyStatus runs, because that
                // method reads it from preferences when it builds the request; swapping the two
                // lines would resend with the old id.
                preference.setSessionId(sessionResponseEntity
                        .getSessionId());
                sendNotifyStatus();


            } else {


                MyApplication.dismissProgressDialog();
                // Any other code shows the server's description text to the user.
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), context);

            }

        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onNotifyStatustResponseEntityResponse(Object responseObject,
                                                   ResponseListener rl) {
        try {
            EmailNotifyStatusResponseEntity notifyStatusResponseEntity = (EmailNotifyStatusResponseEntity) responseObject;
            // Every branch except code 000 just closes the progress dialog and shows no message;
            // code 000 leaves the dialog untouched.
            if ("".equals(notifyStatusResponseEntity
                    .getResponseCode())) {// handle No Internet connection case

                 MyApplication.dismissProgressDialog();

            } else if (notifyStatusResponseEntity.getResponseCode().equals(
                    "000")) {
                // Success needs no further handling

            } else if (notifyStatusResponseEntity.getResponseCode().equals(
                    "544")
                    || notifyStatusResponseEntity.getResponseCode().equals(
                    "625")) {

                // Codes 544 and 625 get the same handling here as any other failure code.
                MyApplication.dismissProgressDialog();
            } else {

                MyApplication.dismissProgressDialog();
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    /**
     * Sets the header fields on the model, then repeats the method name, request id and session id
     * inside the JSON parameters together with the notify values, under these key names.
     */
    private CommanRequestEntity sendNotifyStatusCommonRequestEntity(String EncryptionKey,
                                                                String TerminalNumber, String MethodName, long RequestUniqueID, String SessionID, String phone, String email, String phoneStatus, String emailStatus, String sysSerId, String prodId, String countryCode3Char) {
        CommanRequestEntity model = new CommanRequestEntity();
        JSONObject Parameters = new JSONObject();
        try {
            model.setEncryptionKey(EncryptionKey);
            model.setTerminalNumber(TerminalNumber);
            model.setMethodName(MethodName);
            model.setRequestUniqueId(RequestUniqueID);
            model.setSessionId(SessionID);


            Parameters.put("MethodName", model.getMethodName());
            Parameters.put("RequestUniqueID",
                    model.getRequestUniqueId());
            Parameters.put("SessionID", model.getSessionId());
            Parameters.put("Phone", phone);
            Parameters.put("EmailAddress", email);
            Parameters.put("NotifyPhone", phoneStatus);
            Parameters.put("NotifyEmail", emailStatus);
            Parameters.put("SystemServiceId", sysSerId);
            Parameters.put("ProductID", prodId);
            Parameters.put("CountryCode3Char", countryCode3Char);


            model.setJsonObject(Parameters);
        } catch (JSONException e) {
            // If any put fails, the half-built model is dropped and a fresh CommanRequestEntity
            // with none of these fields set is returned instead of null, so the caller still sends
            // a request.
            model = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }

        return model;
    }


}
