/*
 * Requests a report from the distributor REST service with a condition fixed to product ID "2",
 * then passes the returned rows unchanged to a GetReportForAllInOneListener. getReport builds the
 * request and a listener that routes replies by type. A "000" report reply goes to the listener
 * with the condition string and counter, and codes 544 or 625 open a SessionDialog. A session
 * reply stores the new session ID and sends the request again. Failures dismiss the progress
 * dialog and then show a message or log.
 */
package com.raltetra.qa.utils;

import android.app.Activity;
import android.util.Log;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.AllInOneReorderResponseEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.GetReportForAllInOneListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.reseller.ResellerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReportForFreeDollar {
    Activity context ;
    AppPreferences preference;
    List<DstGetReportDetailForAllInOne> dstGetReportDetails = new ArrayList<DstGetReportDetailForAllInOne>();
    String resellerAccId;
    String reportCode;
    String systemServiceId;
    int domesticTransaction=0;
    int counter;
    String TxReference;
    /**
     * Condition of the last request built; it is returned to the listener on success.
     */
    private String makeReportCondition = "";
    /**
     * Held in a field so the listener can hand itself to SessionDialog through onReportResponse.
     */
    private ResponseListener responseListenerForFreeDollar;

    /**
     * Leaves context and preference null, so getReport then fails inside its try block and only
     * logs.
     */
    public GetReportForFreeDollar() {
    }

    public GetReportForFreeDollar(Activity context,int counter,String reportCode,String systemServiceId,String resellerAccId,String TxReference) {
        this.context = context;
        preference = new AppPreferences(this.context);
        this.resellerAccId = resellerAccId;
        this.reportCode = reportCode;
        this.systemServiceId = systemServiceId;
        this.counter = counter;
        this.TxReference= TxReference;
    }



    /**
     * Each call builds a fresh listener bound to getReportListener and sends one DstGetReport
     * request stamped with the current time in milliseconds as its unique ID.
     */
    public void getReport(final GetReportForAllInOneListener getReportListener) {
        try {
            Log.d("DEBUG", "$$$$ Print Report .....");
            responseListenerForFreeDollar = new ResponseListener() {
                @Override
                public void onResponse(Object obj) {
                    onReportResponse(obj, responseListenerForFreeDollar,getReportListener);
                }
            };


            Calendar calendar = Calendar.getInstance();
            Date currDate = new Date();
            calendar.setTime(currDate);
            // The session ID is read from preferences here, which is why a renewed session takes
            // effect when the request is retried.
            CommanRequestEntity mCommanRequestEntity = getReportCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(),"DstGetReport", calendar.getTimeInMillis(), preference.getSessionId());
            ResellerManager mResellerManager = ResellerManager.getInstance();
            String mUrl = "https://res.service.example/distributormobilerest/distributormobilerest";
            mResellerManager.getAllInOneReport(context, mUrl, responseListenerForFreeDollar, mCommanRequestEntity);

        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }



    /**
     * Reply types other than these two pass through with no action and no dialog dismissal.
     */
    private void onReportResponse(Object obj, ResponseListener responseListenerForReport, GetReportForAllInOneListener getReportListener) {
        try {
            if (obj instanceof AllInOneReorderResponseEntity) {
                onReportResponseEntityResponse(obj, responseListenerForReport, getReportListener);
            } else if (obj instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForReport(obj, getReportListener);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    private void onSessionResponseEntityResponseForReport(Object obj, GetReportForAllInOneListener listener) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) obj;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(context.getResources().getString(R.string.msg_no_internet_conn), context);
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                preference.setSessionId(sessionResponseEntity.getSessionId());
                getReport(listener);
            } else {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    /**
     * Code "000" delivers the rows, and an empty code shows the no-connection message. Codes 544
     * or 625 give this class's listener to a SessionDialog, and any other code shows the server's
     * description.
     */
    private void onReportResponseEntityResponse(Object obj, ResponseListener responseListenerForReport, GetReportForAllInOneListener listener) {
        try {
            AllInOneReorderResponseEntity reportResponseEntity = (AllInOneReorderResponseEntity) obj;
            if ("".equals(reportResponseEntity.getResponseCode())) {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(context.getResources().getString(R.string.msg_no_internet_conn), context);
            } else if (reportResponseEntity.getResponseCode().equals("000")) {
                // Rows are delivered as received; no surcharge lookup against the database is done
                // here.
                dstGetReportDetails = reportResponseEntity.getDstGetReportDetails();


                // Unlike the other branches, this one does not dismiss the progress dialog.
                listener.onReportListener(dstGetReportDetails, makeReportCondition,counter);
            } else if (reportResponseEntity.getResponseCode().equals("544") || reportResponseEntity.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                SessionDialog dialog = new SessionDialog(context, responseListenerForReport);
                dialog.show();
            } else {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(reportResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }




    /**
     * Sets the makeReportCondition field as a side effect, so the listener later receives the
     * condition that was sent. Key and terminal number go on the entity only. A JSONException
     * returns an empty entity.
     */
    public CommanRequestEntity getReportCommanRequestEntity(String encryptionKey, String terminalNumber, String methodName, long requestUniqueId, String sessionId) {
        CommanRequestEntity objCommanRequestEntity = new CommanRequestEntity();
        JSONObject jsonObject = new JSONObject();
        try {
            objCommanRequestEntity.setEncryptionKey(encryptionKey);
            objCommanRequestEntity.setTerminalNumber(terminalNumber);
            objCommanRequestEntity.setMethodName(methodName);
            objCommanRequestEntity.setRequestUniqueId(requestUniqueId);
            objCommanRequestEntity.setSessionId(sessionId);

            makeReportCondition = makeReportCondition();

            jsonObject.put("MethodName", objCommanRequestEntity.getMethodName());
            jsonObject.put("RequestUniqueID", objCommanRequestEntity.getRequestUniqueId());
            jsonObject.put("SessionID", objCommanRequestEntity.getSessionId());
            jsonObject.put("ReportCode", reportCode);
            jsonObject.put("Condition", makeReportCondition);
            objCommanRequestEntity.setJsonObject(jsonObject);

        } catch (JSONException e) {
            objCommanRequestEntity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return objCommanRequestEntity;
    }




    /**
     * Example: service "S", reseller "R" and reference "T" give SystemServiceID "S",
     * ResellerAccountID "R", TxReference "T" and ProductID "2". Unlike the all-in-one condition,
     * there is no RecordCount, and TxReference is used for every service ID.
     */
    private String makeReportCondition() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SystemServiceID", systemServiceId);
            jsonObject.put("ResellerAccountID", resellerAccId);

            jsonObject.put("TxReference", TxReference);

            jsonObject.put("ProductID", "2");

        } catch (JSONException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
        return jsonObject.toString();
    }


}
