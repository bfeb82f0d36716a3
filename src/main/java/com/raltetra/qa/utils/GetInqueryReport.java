/*
 * Fetches one page of report entries for a transaction reference and passes the list to a
 * GetReportListener. getInqueryReport builds a DstGetReport request whose Condition comes from
 * makeReportCondition using the reference and start position, sends it through ResellerManager,
 * and routes the reply by type. The condition string is kept in a field while the request is
 * built, so the success callback can return it along with the list and the counter. Session codes
 * open a SessionDialog with the same listener, and a renewed session stores its id and repeats
 * getInqueryReport.
 */
package com.raltetra.qa.utils;

import android.app.Activity;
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

public class GetInqueryReport {
    /**
     * Holds the latest listener. The anonymous listener reads this field when it fires and hands
     * it to the SessionDialog, so renewal replies come back here.
     */
    private ResponseListener responseListenerForPrintInqueryReport;
    AppPreferences preference;
    Activity context;
    String reportCode, refNo;
    /**
     * Replaced by the server's list on each successful reply; the empty list is only the starting
     * value.
     */
    List<DstGetReportDetail> dstGetReportDetails = new ArrayList<>();
    /**
     * Sent as StartPosition only when isOnCounter is true, and always returned to the listener
     * with a successful list.
     */
    int counter = 0;
    /**
     * Set by getReportCommanRequestEntity to the Condition text just sent, and returned to the
     * listener on success.
     */
    private String makeReportCondition = "";
    private boolean isOnCounter=false;

    /**
     * Leaves context, preferences and report settings unset; getInqueryReport relies on the
     * five-argument constructor having set them.
     */
    public GetInqueryReport() {
    }

    public GetInqueryReport(Activity context, String reportCode, String refNo, int counter,
                            boolean isOnCounter) {
        this.context = context;
        preference = new AppPreferences(context);
        this.reportCode = reportCode;
        this.refNo = refNo;
        this.isOnCounter=isOnCounter;
        this.counter=counter;

    }

    public void getInqueryReport(final GetReportListener getReportListener) {

        try {
            Log.d("DEBUG", "$$$$ Print Report .....");

            // Dismisses the progress dialog before routing, so each branch below starts with it
            // gone.
            responseListenerForPrintInqueryReport = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    MyApplication.dismissProgressDialog();
                    onReportResponse(responseObject, responseListenerForPrintInqueryReport, getReportListener);
                }
            };
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            // Building the request also stores makeReportCondition, so the later success callback
            // returns the condition this request used.
            CommanRequestEntity commanRequestEntity = getReportCommanRequestEntity(preference.getEncryptionKey(),
                    preference.getTerminalNumber(), "DstGetReport", calendar.getTimeInMillis(), preference.getSessionId());

            ResellerManager.getInstance().getPrintReport(context,
                    "https://res.app-service.example/distributormobilerest/distributormobilerest", responseListenerForPrintInqueryReport, commanRequestEntity);

        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onReportResponse(Object responseObject, ResponseListener responseListenerForGetReport,
                                  GetReportListener getReportListener) {
        try {

            // A reply of any other type is dropped without a message.
            if (responseObject instanceof PrintReportResponseEntity) {
                onReportResponseEntityResponse(responseObject, responseListenerForGetReport, getReportListener);
            } else if (responseObject instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForReport(responseObject, getReportListener);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }

    }

    private void onSessionResponseEntityResponseForReport(final Object responseObject, final GetReportListener getReportListener) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(context.getResources().getString(R.string.msg_no_internet_conn), context);
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                // New session obtained: store it and repeat the request
                preference.setSessionId(sessionResponseEntity.getSessionId());
                // Rebuilds both the listener and the request, so the stored new session id and a
                // new time-based id are sent.
                getInqueryReport(getReportListener);
            } else {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onReportResponseEntityResponse(final Object responseObject, final ResponseListener responseListenerForGetReport, GetReportListener getReportListener) {
        try {
            final PrintReportResponseEntity reportResponseEntity = (PrintReportResponseEntity) responseObject;
            if ("".equals(reportResponseEntity.getResponseCode())) {
                MyApplication.showMsg(context.getResources().getString(R.string.msg_no_internet_conn), context);
            } else if (reportResponseEntity.getResponseCode().equals("000")) {
                dstGetReportDetails = reportResponseEntity.getDstGetReportDetails();
                // The caller receives the condition that produced this list, together with the
                // start position it was requested from.
                getReportListener.onReportListener(dstGetReportDetails,
                        makeReportCondition, counter);
            } else if (reportResponseEntity.getResponseCode().equals("544")
                    || reportResponseEntity.getResponseCode().equals("625")) {
                // Session codes: let the user renew the session, then retry via the listener
                MyApplication.dismissProgressDialog();
                // Gets the listener this request used, so a session reply reported through it
                // re-enters onReportResponse and reaches the session handler.
                new SessionDialog(context, responseListenerForGetReport).show();
            } else {
                MyApplication.showMsg(reportResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Fills the entity's fields and a JSON body with the constructor's reportCode and a generated
     * Condition, and overwrites makeReportCondition as a side effect. The encryption key and
     * terminal number are set on the entity only.
     */
    public CommanRequestEntity getReportCommanRequestEntity(String encryptionKey, String terminalNumber,
                                                            String methodName, long requestUniqueId, String sessionId) {
        CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
        JSONObject jsonObject = new JSONObject();
        try {

            commanRequestEntity.setEncryptionKey(encryptionKey);
            commanRequestEntity.setTerminalNumber(terminalNumber);
            commanRequestEntity.setMethodName(methodName);
            commanRequestEntity.setRequestUniqueId(requestUniqueId);
            commanRequestEntity.setSessionId(sessionId);
            makeReportCondition = makeReportCondition(refNo, counter);

            jsonObject.put("MethodName", commanRequestEntity.getMethodName());
            jsonObject.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
            jsonObject.put("SessionID", commanRequestEntity.getSessionId());
            jsonObject.put("ReportCode", reportCode);
            // Condition goes in as a string, so the body carries escaped JSON text rather than a
            // nested object.
            jsonObject.put("Condition", makeReportCondition);

            commanRequestEntity.setJsonObject(jsonObject);
        } catch (JSONException e) {
            commanRequestEntity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return commanRequestEntity;
    }

    /**
     * Builds the Condition text. With refNo "AB12", counter 20 and isOnCounter true, it holds
     * StartPosition 20, RecordCount "10" and TxReference "AB12"; with isOnCounter false,
     * StartPosition is left out. RecordCount is always the string "10", not a number. A null txRef
     * drops TxReference, because JSONObject.put removes a key given null.
     */
    private String makeReportCondition(String txRef, int startPosition) {
        JSONObject jsonObject = new JSONObject();
        try {
            if(isOnCounter){
                jsonObject.put("StartPosition", startPosition);
            }

            jsonObject.put("RecordCount", "10");
            jsonObject.put("TxReference", txRef);
        } catch (JSONException e) {
            // On failure, the keys put so far are still returned as text.
            Log.e("EXCEPTION", e.toString(), e);
        }
        return jsonObject.toString();
    }
}
