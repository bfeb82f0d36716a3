/*
 * Fetches one page of DstGetReportDetail rows for a date range and module id and hands them to a
 * GetReportListener. It follows the same construct-then-call sequence as GetRefundReport but sends
 * through ResellerManager.getPrintReport and expects a PrintReportResponseEntity. The constructor
 * records the date range in a per-module SharedPreferences file without the REFUND_ prefix, so the
 * two classes never overwrite each other's stored dates. The reply is routed by type to deliver
 * the rows, retry with a refreshed session id, or show a message.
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
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.entities.PrintReportResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.GetReportListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.reseller.ResellerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReport {

    /**
     * Read by the anonymous listener when a response arrives, so a SessionDialog reuses the same
     * callback. It is reassigned on every getReport call.
     */
    private ResponseListener responseListenerForPrintReport;

    Activity context;
    String currentDate;
    /**
     * Sent as StartTime; currentDate is sent as EndTime.
     */
    String previousDat;
    /**
     * Sent as StartPosition and returned to the listener with the rows.
     */
    int counter;
    List<DstGetReportDetail> dstGetReportDetails = new ArrayList<>();
    AppPreferences preference;

    String systemServiceId;
    /**
     * Holds the last Condition string built and is returned to the listener with the rows. It is
     * empty before the first request.
     */
    private String makeReportCondition = "";
    String reportCode;

    /**
     * The constructor sets at most one of these preference/editor pairs; the others remain null.
     */
    SharedPreferences topupSharePrefs;
    SharedPreferences.Editor topupSharePrefsEditor;
    SharedPreferences billpaySharePrefs;
    SharedPreferences.Editor billpaySharePrefsEditor;
    SharedPreferences voucherSharePrefs;
    SharedPreferences.Editor voucherSharePrefsEditor;
    SharedPreferences walletSharePrefs;
    SharedPreferences.Editor walletSharePrefsEditor;
    SharedPreferences irSharePrefs;
    SharedPreferences.Editor irSharePrefsEditor;

    /**
     * Creates an instance with no preference or dates, so getReport would only log a failure.
     */
    public GetReport() {

    }

    /**
     * systemServiceId must be non-null. An id outside "1", "2", "4", "8", "16" stores no dates but
     * the instance can still send requests.
     */
    public GetReport(Activity context, String currentDate, String previousDat, int counter, String reportCode, String systemServiceId) {

        this.context = context;
        preference = new AppPreferences(this.context);
        this.currentDate = currentDate;
        this.previousDat = previousDat;
        this.reportCode = reportCode;
        this.systemServiceId = systemServiceId;
        this.counter = counter;

        // Each id writes CurrentDate and PreviousDate to its own file, replacing the previous
        // values. The commit is synchronous.
        if (systemServiceId.equals("1")) {

            topupSharePrefs = context.getSharedPreferences("TOPUP_PREFS", Context.MODE_PRIVATE);
            topupSharePrefsEditor = topupSharePrefs.edit();
            topupSharePrefsEditor.putString("CurrentDate", currentDate);
            topupSharePrefsEditor.putString("PreviousDate", previousDat);
            topupSharePrefsEditor.commit();

        } else if (systemServiceId.equals("2")) {

            billpaySharePrefs = context.getSharedPreferences("BILLPAY_PREFS", Context.MODE_PRIVATE);
            billpaySharePrefsEditor = billpaySharePrefs.edit();
            billpaySharePrefsEditor.putString("CurrentDate", currentDate);
            billpaySharePrefsEditor.putString("PreviousDate", previousDat);
            billpaySharePrefsEditor.commit();

        } else if (systemServiceId.equals("4")) {

            voucherSharePrefs = context.getSharedPreferences("VOUCHER_PREFS", Context.MODE_PRIVATE);
            voucherSharePrefsEditor = voucherSharePrefs.edit();
            voucherSharePrefsEditor.putString("CurrentDate", currentDate);
            voucherSharePrefsEditor.putString("PreviousDate", previousDat);
            voucherSharePrefsEditor.commit();

        } else if (systemServiceId.equals("8")) {

            walletSharePrefs = context.getSharedPreferences("WALLET_PREFS", Context.MODE_PRIVATE);
            walletSharePrefsEditor = walletSharePrefs.edit();
            walletSharePrefsEditor.putString("CurrentDate", currentDate);
            walletSharePrefsEditor.putString("PreviousDate", previousDat);
            walletSharePrefsEditor.commit();

        } else if (systemServiceId.equals("16")) {

            irSharePrefs = context.getSharedPreferences("IR_PREFS", Context.MODE_PRIVATE);
            irSharePrefsEditor = irSharePrefs.edit();
            irSharePrefsEditor.putString("CurrentDate", currentDate);
            irSharePrefsEditor.putString("PreviousDate", previousDat);
            irSharePrefsEditor.commit();

        }


    }


    /**
     * Creates a new listener, builds the request and sends it. Exceptions dismiss the progress
     * dialog and are logged, and the listener is not called.
     */
    public void getReport(GetReportListener getReportListener) {
        try {
            Log.d("DEBUG", "$$$$ Print Report .....");
            responseListenerForPrintReport = new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    MyApplication.dismissProgressDialog();
                    onReportResponse(response, responseListenerForPrintReport, getReportListener);
                }
            };

            // The epoch-millisecond timestamp becomes RequestUniqueID and is taken again on each
            // retry.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            CommanRequestEntity commanRequestEntity = getReportCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(),
                    "DstGetReport", calendar.getTimeInMillis(), preference.getSessionId());

            ResellerManager.getInstance().getPrintReport(context, "https://api.example/distributormobilerest/distributormobilerest",
                    responseListenerForPrintReport, commanRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    /**
     * Only PrintReportResponseEntity and SessionResponseEntity are handled; anything else is
     * dropped without feedback.
     */
    private void onReportResponse(Object response, ResponseListener responseListener, GetReportListener getReportListener) {
        try {
            if (response instanceof PrintReportResponseEntity) {
                onReportResponseEntityResponse(response, responseListener, getReportListener);
            } else if (response instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForReport(response, getReportListener);

            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }

    }


    /**
     * "000" saves the new session id and re-enters getReport with the unchanged dates and counter.
     * An empty code shows the no-internet message and other codes show the description. Any
     * exception is logged.
     */
    private void onSessionResponseEntityResponseForReport(Object response, GetReportListener getReportListener) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(context.getResources().getString(R.string.msg_no_internet_conn), context);

            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                preference.setSessionId(sessionResponseEntity.getSessionId());
                getReport(getReportListener);

            } else {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * "000" hands the rows, Condition string and counter to the listener. "544" or "625" dismisses
     * the progress dialog and opens a SessionDialog. An empty code shows the no-internet message
     * and other codes show the description.
     */
    private void onReportResponseEntityResponse(Object response, ResponseListener responseListener, GetReportListener getReportListener) {
        try {
            PrintReportResponseEntity printReportResponseEntity = (PrintReportResponseEntity) response;
            if ("".equals(printReportResponseEntity.getResponseCode())) {
                MyApplication.showMsg(context.getResources().getString(R.string.msg_no_internet_conn), context);

            } else if (printReportResponseEntity.getResponseCode().equals("000")) {
                dstGetReportDetails = printReportResponseEntity.getDstGetReportDetails();
                getReportListener.onReportListener(dstGetReportDetails, makeReportCondition, counter);

            } else if (printReportResponseEntity.getResponseCode().equals("544") || printReportResponseEntity.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                // Passing the same listener routes any response the dialog delivers back into
                // onReportResponse.
                SessionDialog addDistrbutor = new SessionDialog(context, responseListener);
                addDistrbutor.show();
            } else {
                MyApplication.showMsg(printReportResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    /**
     * As a side effect this refreshes the makeReportCondition field. Encryption key and terminal
     * number go only on the entity, not into the JSON body.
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
            // Condition is stored as a string, so it appears escaped inside the outer JSON.
            mainJsonObject.put("Condition", makeReportCondition);

            commanRequestEntity.setJsonObject(mainJsonObject);
        } catch (JSONException e) {
            // A JSON error returns a fresh empty entity in place of the partly filled one.
            commanRequestEntity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return commanRequestEntity;
    }


    /**
     * For previousDat "S", currentDate "E", counter 0 and systemServiceId "2" the result is
     * {"StartTime":"S","EndTime":"E","StartPosition":0,"RecordCount":"10","SystemModuleID":"2"}.
     * RecordCount is the string "10" while StartPosition is a number.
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
            // If a put fails, the keys added before it are still returned.
            Log.e("EXCEPTION", e.toString(), e);
        }

        return jsonObject.toString();
    }


}
