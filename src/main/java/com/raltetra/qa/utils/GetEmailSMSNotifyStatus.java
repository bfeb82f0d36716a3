/*
 * Asks the server for email and SMS notification status for one phone number and email address,
 * and hands a successful reply to the caller's listener. getNotifyStatus builds a request with
 * method name DstEmailSMSNotify, sends it through ResellerManager, and routes each reply by type
 * to a status handler or a session handler. Session codes open a SessionDialog that holds the same
 * internal listener. A renewed session stores its id and repeats getNotifyStatus with the caller's
 * listener. Failure branches dismiss the progress dialog, but a successful status reply leaves it
 * as it is.
 */
package com.raltetra.qa.utils;

import android.app.Activity;
import android.util.Log;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.dialogs.SessionDialog;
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

public class GetEmailSMSNotifyStatus {

    /**
     * Holds the latest internal listener. It reads this field when it fires and passes it on, so a
     * SessionDialog reports to that same listener.
     */
    private ResponseListener responseListenerForNotifyStatus;
    private DatabaseManager mDbManager = MyApplication.getDatabaseManagerInstance();
    AppPreferences preference;
    Activity context;
    /**
     * Fixed per instance and sent as Phone and EmailAddress in every request and retry.
     */
    String phone="",email="";
    /**
     * Leaves context and preferences unset; getNotifyStatus relies on the three-argument
     * constructor having set them.
     */
    public GetEmailSMSNotifyStatus() {
    }

    public GetEmailSMSNotifyStatus(Activity context, String phone, String email) {
        this.context = context;
        preference = new AppPreferences(context);
        this.phone = phone;
        this.email = email;
    }

    public void getNotifyStatus(final ResponseListener getNotifyStatusListener) {
        try {
            Log.d("DEBUG", "$$$$ Notify Status .....");

            // This listener does not dismiss the progress dialog when a reply arrives; each
            // failure branch below dismisses it itself.
            responseListenerForNotifyStatus = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onNotifyStatusResponse(responseObject, responseListenerForNotifyStatus, getNotifyStatusListener);
                }
            };
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            // Rebuilt on each call, so a session id stored after renewal and a new time-based
            // RequestUniqueID are used.
            CommanRequestEntity commanRequestEntity = getNotifyStatusCommonRequestEntity(preference.getEncryptionKey(),
                    preference.getTerminalNumber(), "DstEmailSMSNotify", calendar.getTimeInMillis(), preference.getSessionId(),
                    phone, email);

            ResellerManager.getInstance().getNotifyStatus(context,
                    "https://res.app-service.example/distributormobilerest/distributormobilerest", responseListenerForNotifyStatus, commanRequestEntity);

        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onNotifyStatusResponse(Object responseObject, ResponseListener responseListenerForNotifyStatus,
                                        ResponseListener getNotifyStatusListener) {
        try {

            // A reply of any other type is dropped without a message.
            if (responseObject instanceof EmailNotifyStatusResponseEntity) {
                onNotifyStatustResponseEntityResponse(responseObject, responseListenerForNotifyStatus, getNotifyStatusListener);
            } else if (responseObject instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForNotifyStatus(responseObject, getNotifyStatusListener);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onSessionResponseEntityResponseForNotifyStatus(final Object responseObject, final ResponseListener getNotifyStatusListener) {
        try {
            final SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
            // Every branch that does not retry dismisses the progress dialog before showing its
            // message.
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(context.getResources().getString(R.string.msg_no_internet_conn), context);

            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                // New session obtained: store it and repeat the request
                preference.setSessionId(sessionResponseEntity.getSessionId());
                getNotifyStatus(getNotifyStatusListener);
            } else {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onNotifyStatustResponseEntityResponse(final Object responseObject, final ResponseListener responseListenerForNotifyStatus,
                                                       final ResponseListener getNotifyStatusListener) {
        try {

            final EmailNotifyStatusResponseEntity notifyEntity = (EmailNotifyStatusResponseEntity) responseObject;
            if ("".equals(notifyEntity.getResponseCode())) {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(context.getResources().getString(R.string.msg_no_internet_conn), context);

            } else if (notifyEntity.getResponseCode().equals("000")) {
                // Success passes the entity to the caller's listener and leaves the progress
                // dialog untouched.
                getNotifyStatusListener.onResponse(notifyEntity);
            } else if (notifyEntity.getResponseCode().equals("544")
                    || notifyEntity.getResponseCode().equals("625")) {
                // Session codes: let the user renew the session, then retry via the listener
                MyApplication.dismissProgressDialog();
                // Given the internal listener, so a session reply reported through it comes back
                // to onNotifyStatusResponse and the session handler, which retries with the
                // caller's listener.
                new SessionDialog(context, responseListenerForNotifyStatus).show();
            } else {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(notifyEntity.getResponseDescription(), context);

            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    /**
     * Uses only its parameters, which shadow the phone and email fields. The body has no Condition
     * or ReportCode; it holds the method name, time-based id, session id, Phone and EmailAddress.
     * The encryption key and terminal number stay on the entity only.
     */
    public CommanRequestEntity getNotifyStatusCommonRequestEntity(String encryptionKey, String terminalNumber,
                                                                  String methodName, long requestUniqueId, String sessionId,
                                                                  String phone, String email) {
        CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
        JSONObject jsonObject = new JSONObject();
        try {

            commanRequestEntity.setEncryptionKey(encryptionKey);
            commanRequestEntity.setTerminalNumber(terminalNumber);
            commanRequestEntity.setMethodName(methodName);
            commanRequestEntity.setRequestUniqueId(requestUniqueId);
            commanRequestEntity.setSessionId(sessionId);

            jsonObject.put("MethodName", commanRequestEntity.getMethodName());
            jsonObject.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
            jsonObject.put("SessionID", commanRequestEntity.getSessionId());
            // A null phone or email drops that key, because JSONObject.put removes a key given
            // null.
            jsonObject.put("Phone", phone);
            jsonObject.put("EmailAddress", email);

            commanRequestEntity.setJsonObject(jsonObject);
        } catch (JSONException e) {
            // A blank entity replaces the partly filled one when JSON building fails.
            commanRequestEntity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return commanRequestEntity;
    }

}
