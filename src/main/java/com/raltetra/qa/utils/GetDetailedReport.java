/*
 * Requests a detailed report for one report entry and, on success, stores it locally and opens a
 * detail screen chosen by module id. getDetailedPrintReport builds a request from the stored
 * preferences and the entry's auth key, sends it through ProductManager, and routes the reply by
 * type: a report reply goes to the report handler and a session reply goes to the session handler.
 * Session codes open a SessionDialog that holds the same listener. A renewed session saves the new
 * id and repeats getDetailedPrintReport, so the retry reads the session id again. Exceptions in
 * the send and reply paths are caught and logged, and the progress dialog is dismissed.
 */
package com.raltetra.qa.utils;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.DetailedReportActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.VoucherReportDetailActivity;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DetailedReportResponseEntity;
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one fragment and one module, and every request and retry it makes reuses the
 * constructor's values.
 */
public class GetDetailedReport {

    /**
     * Holds the latest listener. The anonymous listener reads this field when it fires, so it
     * passes on whichever listener getDetailedPrintReport created last, and a SessionDialog is
     * handed that same one.
     */
    private ResponseListener responseListenerForPrintReport;
    /**
     * Receives the report entry and its transaction details on success, before a detail activity
     * is started.
     */
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    /**
     * Sent as MethodName in the request; the constructor always replaces the empty default.
     */
    private String methodName = "";
    private Fragment fragment;
    private AppPreferences preference;
    /**
     * Passed to ProductManager with the request and compared as a string against "4", "1", "2",
     * "8" and "16" to choose the detail screen. Any other value stores the data but opens nothing.
     */
    private String moduleId;
    /**
     * listCount and jsonCondition play no part in the request; they are only forwarded as extras
     * to the detail activity.
     */
    int listCount;
    private String jsonCondition;

    public GetDetailedReport(Fragment fragment, String jsonCondition, int listCount,
                             String moduleId, String methodName) {
        this.fragment = fragment;
        this.jsonCondition = jsonCondition;
        this.listCount = listCount;
        this.moduleId = moduleId;
        this.methodName = methodName;
        // Preferences are bound to the fragment's host activity at construction, and each request
        // reads the encryption key, terminal number and session id from them.
        preference = new AppPreferences(fragment.getActivity());
    }

    public void getDetailedPrintReport(final DstGetReportDetail dstGetReportDetail) {
        try {
            Log.d("DEBUG", "$$$$ Topup Report .....");

            // Dismisses the progress dialog before any handling, so every reply, including one
            // that leads to a session prompt, starts with the dialog gone.
            responseListenerForPrintReport = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    MyApplication.dismissProgressDialog();
                    onDetailedReportResponse(responseObject, responseListenerForPrintReport, dstGetReportDetail);
                }
            };
            // The current time in milliseconds becomes RequestUniqueID, so a retry after session
            // renewal carries a new id.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            // Built fresh on every call, so a session id saved by a renewal is picked up here.
            CommanRequestEntity commanRequestEntity = getDetailedReportCommanRequestEntity(preference.getEncryptionKey(),
                    preference.getTerminalNumber(), methodName, calendar.getTimeInMillis(), preference.getSessionId(),  dstGetReportDetail.getAuthKey());

            // Sent with moduleId; the reply comes back through responseListenerForPrintReport.
            ProductManager.getInstance().getDetailedPrintReport(fragment.getActivity(),
                    "https://tws.app-service.example/productrest/productrest", responseListenerForPrintReport, commanRequestEntity, moduleId);

        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    private void onDetailedReportResponse(Object responseObject, ResponseListener responseListenerForDetailedReport,
                                          final DstGetReportDetail dstGetReportDetail) {
        try {

            // A reply of any other type is ignored without a message.
            if (responseObject instanceof DetailedReportResponseEntity) {
                onDetailedReportResponseEntityResponse(responseObject, responseListenerForDetailedReport, dstGetReportDetail);
            } else if (responseObject instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForDetailedReport(responseObject, dstGetReportDetail);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onSessionResponseEntityResponseForDetailedReport(final Object responseObject, final DstGetReportDetail dstGetReportDetail) {
        try {
            final SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
            // An empty code is shown as a missing connection, and any code other than "000" shows
            // the server's description.
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(fragment.getActivity().getResources().getString(R.string.msg_no_internet_conn),fragment.getActivity());
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                // New session obtained: store it and repeat the request
                preference.setSessionId(sessionResponseEntity.getSessionId());
                // Rebuilds both the listener and the request, so the stored new session id is what
                // gets sent.
                getDetailedPrintReport(dstGetReportDetail);
            } else {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(),fragment.getActivity());
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }


    }

    private void onDetailedReportResponseEntityResponse(final Object responseObject, final ResponseListener responseListenerForDetailedReport,
                                                        final DstGetReportDetail dstGetReportDetail) {
        try {
            final DetailedReportResponseEntity detailedReportResponseEntity = (DetailedReportResponseEntity) responseObject;
            // Only "000" leads to success. "544" and "625" open the session dialog, and any other
            // non-empty code shows the server's description.
            if ("".equals(detailedReportResponseEntity.getResponseCode())) {
                MyApplication.showMsg(fragment.getActivity().getResources().getString(R.string.msg_no_internet_conn),fragment.getActivity());
            } else if (detailedReportResponseEntity.getResponseCode().equals("000")) {
                onSuccessDetailedReportResponseEntity(detailedReportResponseEntity, dstGetReportDetail);
            } else if (detailedReportResponseEntity.getResponseCode().equals("544")
                    || detailedReportResponseEntity.getResponseCode().equals("625")) {
                // Session codes: let the user renew the session, then retry via the listener
                MyApplication.dismissProgressDialog();
                // The dialog gets the listener this request used, so a session reply reported
                // through it re-enters onDetailedReportResponse and reaches the session handler.
                new SessionDialog(fragment.getActivity(), responseListenerForDetailedReport).show();
            } else {
                MyApplication.showMsg(detailedReportResponseEntity.getResponseDescription(),fragment.getActivity());
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onSuccessDetailedReportResponseEntity(DetailedReportResponseEntity detailedReportResponseEntity, DstGetReportDetail dstGetReportDetail) {

        // Data is stored and a screen is opened only when the transaction details report success;
        // otherwise a no-record message is shown.
        if(detailedReportResponseEntity.getTransactionDetails().isReportSuccess()){

            // Both records are saved before startActivityForResult, so they are already in the
            // database when the detail screen is launched.
            dh.setLocalReportDetail(dstGetReportDetail);
            dh.setLocalTransactionDetail(detailedReportResponseEntity.getTransactionDetails());

            // Module "4" uses the voucher detail screen, while "1", "2", "8" and "16" share
            // DetailedReportActivity and differ only in the ProductType extra. Each launch passes
            // request code 22 with jsonCondition and listCount, so the result returns to this
            // fragment's onActivityResult.
            if (moduleId.equals("4")) {
                fragment.startActivityForResult(new Intent(fragment.getActivity(), VoucherReportDetailActivity.class).putExtra("ProductType", "Voucher")
                        .putExtra("JSONCONDITION_OBJECT", jsonCondition).putExtra("RecordInListView", listCount), 22);
            } else if(moduleId.equals("1")){
                fragment.startActivityForResult(new Intent(fragment.getActivity(), DetailedReportActivity.class).putExtra("ProductType", "TopUp")
                        .putExtra("JSONCONDITION_OBJECT", jsonCondition).putExtra("RecordInListView", listCount), 22);
            } else if(moduleId.equals("2")){
                fragment.startActivityForResult(new Intent(fragment.getActivity(), DetailedReportActivity.class).putExtra("ProductType", "BillPay")
                        .putExtra("JSONCONDITION_OBJECT", jsonCondition).putExtra("RecordInListView", listCount), 22);
            } else if(moduleId.equals("8")){
                fragment.startActivityForResult(new Intent(fragment.getActivity(), DetailedReportActivity.class).putExtra("ProductType", "Wallet")
                        .putExtra("JSONCONDITION_OBJECT", jsonCondition).putExtra("RecordInListView", listCount), 22);
            } else if(moduleId.equals("16")){
                fragment.startActivityForResult(new Intent(fragment.getActivity(), DetailedReportActivity.class).putExtra("ProductType", "Remmitance")
                        .putExtra("JSONCONDITION_OBJECT", jsonCondition).putExtra("RecordInListView", listCount), 22);
            }
        } else {
            MyApplication.showMsg(fragment.getActivity().getString(R.string.msg_no_record_found),fragment.getActivity());
        }
    }

    /**
     * Static, so it needs no instance. It fills the entity's fields and a JSON body with the fixed
     * ReportCode "02". The encryption key and terminal number are set on the entity only, not in
     * the JSON.
     */
    public static CommanRequestEntity getDetailedReportCommanRequestEntity(String encryptionKey, String terminalNumber,
                                                                           String methodName, long requestUniqueId, String sessionId,
                                                                           String authKey) {
        CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
        JSONObject jsonObject = new JSONObject();
        try {

            commanRequestEntity.setEncryptionKey(encryptionKey);
            commanRequestEntity.setTerminalNumber(terminalNumber);
            commanRequestEntity.setMethodName(methodName);
            commanRequestEntity.setRequestUniqueId(requestUniqueId);
            commanRequestEntity.setSessionId(sessionId);
            // Condition is serialized and put as a string value, so the body nests escaped JSON
            // text. For example, authKey "K1" gives Condition the text {"AuthorizeKey":"K1"}. A
            // null authKey leaves AuthorizeKey out, because JSONObject.put removes a key given
            // null.
            JSONObject condition =  new JSONObject();
            condition.put("AuthorizeKey", authKey);

            jsonObject.put("MethodName", commanRequestEntity.getMethodName());
            jsonObject.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
            jsonObject.put("SessionID", commanRequestEntity.getSessionId());
            jsonObject.put("ReportCode", "02");
            jsonObject.put("Condition", condition.toString());

            commanRequestEntity.setJsonObject(jsonObject);
        } catch (JSONException e) {
            // On failure a blank entity replaces the partly filled one, so this method never
            // returns half-set fields.
            commanRequestEntity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return commanRequestEntity;
    }
}
