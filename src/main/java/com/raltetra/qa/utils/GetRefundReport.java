/*
 * Fetches one page of refund transactions for a date range and module id from the reseller service
 * and hands them to a GetRefundReportListener. The six-argument constructor stores the query
 * values and writes the date range into a SharedPreferences file chosen by systemServiceId.
 * getRefundReport builds a CommanRequestEntity whose Condition string comes from
 * makeReportCondition, and sends it through ResellerManager.getRefundReport. The reply comes back
 * on a ResponseListener and onReportResponse routes it by type: it delivers the list, reissues the
 * request after a new session id, or shows a message.
 */
package com.raltetra.qa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.RefundTransaction;
import com.raltetra.qa.entities.ReportRefundResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.GetRefundReportListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.reseller.ResellerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRefundReport {

    /**
     * Held in a field because the anonymous listener reads it when a response arrives and passes
     * it on, so SessionDialog gets the same callback. Each getRefundReport call replaces it.
     */
    private ResponseListener responseListenerForPrintReport;
    Activity context;
    String currentDate;
    /**
     * Range start, sent as StartTime; currentDate is sent as EndTime.
     */
    String previousDat;
    /**
     * Sent as StartPosition and passed back unchanged to the listener with the results.
     */
    int counter;
    /**
     * Replaced by the server's list when the response code is "000".
     */
    List<RefundTransaction> dstGetReportDetails = new ArrayList<>();
    AppPreferences preference;
    String systemServiceId;
    /**
     * Set by getReportCommanRequestEntity to the last Condition JSON sent and handed to the
     * listener with the results, so the caller sees the query that produced them. It stays empty
     * until a request has been built.
     */
    private String makeReportCondition = "";
    String reportCode;

    /**
     * The constructor sets at most one of these preference/editor pairs, the one matching
     * systemServiceId; the rest stay null.
     */
    SharedPreferences refundTransSharePrefsTopup;
    SharedPreferences.Editor refundTransSharePrefsEditorTopup;
    SharedPreferences refundTransSharePrefsBillpay;
    SharedPreferences.Editor refundTransSharePrefsEditorBillpay;
    SharedPreferences refundTransSharePrefsVoucher;
    SharedPreferences.Editor refundTransSharePrefsEditorVoucher;
    SharedPreferences refundTransSharePrefsWallet;
    SharedPreferences.Editor refundTransSharePrefsEditorWallet;
    SharedPreferences refundTransSharePrefsIR;
    SharedPreferences.Editor refundTransSharePrefsEditorIR;

    /**
     * Leaves every field null. getRefundReport on such an instance fails inside its try block on
     * the null preference, and the error is only logged.
     */
    public GetRefundReport() {

    }

    /**
     * systemServiceId must be non-null because equals is called on it. Only "1", "2", "4", "8" and
     * "16" write anything; any other id skips the preference step and still builds a usable
     * instance.
     */
    public GetRefundReport(Activity context, String currentDate, String previousDat, int counter, String reportCode, String systemServiceId) {

        this.context = context;
        preference = new AppPreferences(this.context);
        this.currentDate = currentDate;
        this.previousDat = previousDat;
        this.reportCode = reportCode;
        this.systemServiceId = systemServiceId;
        this.counter = counter;

        // Each id writes its own REFUND_* file and overwrites the CurrentDate and PreviousDate
        // keys there. commit writes to disk before the constructor returns.
        if (systemServiceId.equals("1")) {

            refundTransSharePrefsTopup = context.getSharedPreferences("REFUND_TOPUP_PREFS", Context.MODE_PRIVATE);
            refundTransSharePrefsEditorTopup = refundTransSharePrefsTopup.edit();
            refundTransSharePrefsEditorTopup.putString("CurrentDate", currentDate);
            refundTransSharePrefsEditorTopup.putString("PreviousDate", previousDat);
            refundTransSharePrefsEditorTopup.commit();

        } else if (systemServiceId.equals("2")) {

            refundTransSharePrefsBillpay = context.getSharedPreferences("REFUND_BILLPAY_PREFS", Context.MODE_PRIVATE);
            refundTransSharePrefsEditorBillpay = refundTransSharePrefsBillpay.edit();
            refundTransSharePrefsEditorBillpay.putString("CurrentDate", currentDate);
            refundTransSharePrefsEditorBillpay.putString("PreviousDate", previousDat);
            refundTransSharePrefsEditorBillpay.commit();

        } else if (systemServiceId.equals("4")) {

            refundTransSharePrefsVoucher = context.getSharedPreferences("REFUND_VOUCHER_PREFS", Context.MODE_PRIVATE);
            refundTransSharePrefsEditorVoucher = refundTransSharePrefsVoucher.edit();
            refundTransSharePrefsEditorVoucher.putString("CurrentDate", currentDate);
            refundTransSharePrefsEditorVoucher.putString("PreviousDate", previousDat);
            refundTransSharePrefsEditorVoucher.commit();

        } else if (systemServiceId.equals("8")) {

            refundTransSharePrefsWallet = context.getSharedPreferences("REFUND_WALLET_PREFS", Context.MODE_PRIVATE);
            refundTransSharePrefsEditorWallet = refundTransSharePrefsWallet.edit();
            refundTransSharePrefsEditorWallet.putString("CurrentDate", currentDate);
            refundTransSharePrefsEditorWallet.putString("PreviousDate", previousDat);
            refundTransSharePrefsEditorWallet.commit();

        } else if (systemServiceId.equals("16")) {

            refundTransSharePrefsIR = context.getSharedPreferences("REFUND_IR_PREFS", Context.MODE_PRIVATE);
            refundTransSharePrefsEditorIR = refundTransSharePrefsIR.edit();
            refundTransSharePrefsEditorIR.putString("CurrentDate", currentDate);
            refundTransSharePrefsEditorIR.putString("PreviousDate", previousDat);
            refundTransSharePrefsEditorIR.commit();

        }


    }


    /**
     * Builds the request from the stored session, key and terminal number, then sends it
     * asynchronously. If any step throws, the progress dialog is dismissed, the error is logged
     * and the listener is never called.
     */
    public void getRefundReport(GetRefundReportListener getRefundReportListener) {
        try {
            Log.d("DEBUG", "$$$$ Refund Report .....");
            // Dismisses the progress dialog first, so every response path starts with it closed.
            responseListenerForPrintReport = new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    MyApplication.dismissProgressDialog();
                    onReportResponse(response, responseListenerForPrintReport, getRefundReportListener);
                }
            };

            // The current time in epoch milliseconds becomes RequestUniqueID, so each reissue,
            // such as after a session refresh, gets a fresh id.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            CommanRequestEntity commanRequestEntity = getReportCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(),
                    "DstGetReport", calendar.getTimeInMillis(), preference.getSessionId());

            ResellerManager.getInstance().getRefundReport(context, "https://api.example/distributormobilerest/distributormobilerest",
                    responseListenerForPrintReport, commanRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    /**
     * Dispatches only ReportRefundResponseEntity and SessionResponseEntity. Any other response
     * object, or null, is silently ignored.
     */
    private void onReportResponse(Object response, ResponseListener responseListener, GetRefundReportListener getRefundReportListener) {
        try {
            if (response instanceof ReportRefundResponseEntity) {
                onReportResponseEntityResponse(response, responseListener, getRefundReportListener);
            } else if (response instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForReport(response, getRefundReportListener);

            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }

    }


    /**
     * An empty code shows the no-internet message. "000" stores the new session id and calls
     * getRefundReport again, which rebuilds the request with the same dates and counter. Any other
     * code shows the server description. A null code throws at equals and is only logged.
     */
    private void onSessionResponseEntityResponseForReport(Object response, GetRefundReportListener getRefundReportListener) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(context.getResources().getString(R.string.msg_no_internet_conn), context);

            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                preference.setSessionId(sessionResponseEntity.getSessionId());
                getRefundReport(getRefundReportListener);

            } else {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * An empty code shows the no-internet message. "000" passes the transactions, the Condition
     * string and counter to the listener. "544" or "625" opens a SessionDialog. Other codes show
     * the server description.
     */
    private void onReportResponseEntityResponse(Object response, ResponseListener responseListener, GetRefundReportListener getRefundReportListener) {
        try {
            ReportRefundResponseEntity reportRefundResponseEntity = (ReportRefundResponseEntity) response;
            if ("".equals(reportRefundResponseEntity.getResponseCode())) {
                MyApplication.showMsg(context.getResources().getString(R.string.msg_no_internet_conn), context);

            } else if (reportRefundResponseEntity.getResponseCode().equals("000")) {
                dstGetReportDetails = reportRefundResponseEntity.getRefundTransactions();
                getRefundReportListener.onReportRefundListener(dstGetReportDetails, makeReportCondition, counter);

            } else if (reportRefundResponseEntity.getResponseCode().equals("544") || reportRefundResponseEntity.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                // The dialog is given the same listener, so any response it delivers there goes
                // back through onReportResponse and can trigger the session branch.
                SessionDialog addDistrbutor = new SessionDialog(context, responseListener);
                addDistrbutor.show();
            } else {
                MyApplication.showMsg(reportRefundResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    /**
     * Besides filling the entity, this has a side effect: it overwrites the makeReportCondition
     * field that onReportResponseEntityResponse later passes to the listener. Encryption key and
     * terminal number are set on the entity but are not placed in the JSON body.
     */
    public CommanRequestEntity getReportCommanRequestEntity(String encryptionKey,
                                                            String terminalNumber, String methodName,
                                                            long requestUniqueId, String sessionId) {
        CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
        JSONObject mainJsonObject = new JSONObject();
        try {
            commanRequestEntity.setEncryptionKey(encryptionKey);
            commanRequestEntity.setTerminalNumber(terminalNumber);
            commanRequestEntity.setMethodName(methodName);
            commanRequestEntity.setRequestUniqueId(requestUniqueId);
            commanRequestEntity.setSessionId(sessionId);
            makeReportCondition = makeReportCondition(currentDate, previousDat, counter);
            mainJsonObject.put("MethodName", commanRequestEntity.getMethodName());
            mainJsonObject.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
            mainJsonObject.put("SessionID", commanRequestEntity.getSessionId());
            mainJsonObject.put("ReportCode", reportCode);
            // Condition is put as a String, not a nested object, so it is serialized as an escaped
            // JSON string inside the outer body.
            mainJsonObject.put("Condition", makeReportCondition);

            commanRequestEntity.setJsonObject(mainJsonObject);
        } catch (JSONException e) {
            // On a JSON error, the entity built so far is thrown away and an empty one is
            // returned.
            commanRequestEntity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return commanRequestEntity;
    }


    /**
     * For example, previousDat "S", currentDate "E", counter 20 and systemServiceId "1" give
     * {"StartTime":"S","EndTime":"E","StartPosition":20,"RecordCount":"10","SystemModuleID":"1"}.
     * The page size is fixed at 10, so the caller moves through results only by changing counter.
     */
    private String makeReportCondition(String currentDate, String previousDat,
                                       int counter) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("StartTime", previousDat);
            jsonObject.put("EndTime", currentDate);
            jsonObject.put("StartPosition", counter);
            jsonObject.put("RecordCount", "10");
            jsonObject.put("SystemModuleID", systemServiceId);

        } catch (JSONException e) {
            // If a put fails, the fields added before it are still returned.
            Log.e("EXCEPTION", e.toString(), e);
        }

        return jsonObject.toString();
    }


}
