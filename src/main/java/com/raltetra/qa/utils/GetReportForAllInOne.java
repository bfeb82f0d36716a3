/*
 * Fetches a transaction report from the distributor REST service and adds surcharge data from the
 * local database to each returned row before passing the list to a GetReportForAllInOneListener.
 * getReport builds the request, whose Condition JSON comes from the constructor fields, and
 * registers a listener that routes replies through onReportResponse. A "000" report reply is
 * enriched and delivered along with the condition string and counter. A session reply stores the
 * new session ID and runs getReport again, while codes 544 or 625 open a SessionDialog. Failures
 * dismiss the shared progress dialog and then either show a message or log.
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
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.interfaces.GetReportForAllInOneListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReportForAllInOne {
    Activity context ;
    AppPreferences preference;
    List<DstGetReportDetailForAllInOne> dstGetReportDetails = new ArrayList<DstGetReportDetailForAllInOne>();
    String resellerAccId;
    String reportCode;
    String systemServiceId;
    /**
     * Sent as DomesticTransaction only when systemServiceId is "2"; it stays 0 unless the
     * seven-argument constructor sets it.
     */
    int domesticTransaction=0;
    /**
     * Not used to build the request; it is returned unchanged to the listener along with the rows.
     */
    int counter;
    String TxReference;
    /**
     * Holds the Condition JSON of the last request built and is passed to the listener on success,
     * so it always matches what getReportCommanRequestEntity last produced.
     */
    private String makeReportCondition = "";
    private DatabaseManager mDbManager = MyApplication.getDatabaseManagerInstance();
    /**
     * Kept in a field so the anonymous listener can pass itself to onReportResponse, which hands
     * it to SessionDialog.
     */
    private ResponseListener responseListenerForPinless;

    /**
     * Leaves context and preference null, so getReport on such an instance fails inside its try
     * block and only dismisses the dialog and logs.
     */
    public GetReportForAllInOne() {
    }

    /**
     * Creates the AppPreferences from the given activity; domesticTransaction keeps its default of
     * 0.
     */
    public GetReportForAllInOne(Activity context,int counter,String reportCode,String systemServiceId,String resellerAccId,String TxReference) {
        this.context = context;
        preference = new AppPreferences(this.context);
        this.resellerAccId = resellerAccId;
        this.reportCode = reportCode;
        this.systemServiceId = systemServiceId;
        this.counter = counter;
        this.TxReference= TxReference;
    }

    /**
     * Same as the six-argument form, plus the DomesticTransaction value that is sent for service
     * ID "2".
     */
    public GetReportForAllInOne(Activity context,int counter,String reportCode,String systemServiceId,String resellerAccId,String TxReference,int domesticTransaction) {
        this.context = context;
        preference = new AppPreferences(this.context);
        this.resellerAccId = resellerAccId;
        this.reportCode = reportCode;
        this.systemServiceId = systemServiceId;
        this.counter = counter;
        this.TxReference= TxReference;
        this.domesticTransaction= domesticTransaction;
    }




    /**
     * Each call replaces responseListenerForPinless with a new listener bound to
     * getReportListener, then sends one DstGetReport request whose unique ID is the current time
     * in milliseconds.
     */
    public void getReport(final GetReportForAllInOneListener getReportListener) {
        try {
            Log.d("DEBUG", "$$$$ Print Report .....");
            responseListenerForPinless = new ResponseListener() {
                @Override
                public void onResponse(Object obj) {
                    onReportResponse(obj, responseListenerForPinless,getReportListener);
                }
            };


            Calendar calendar = Calendar.getInstance();
            Date currDate = new Date();
            calendar.setTime(currDate);
            // Key, terminal number and session ID are read from preferences at call time, so a
            // retry after a session renewal sends the new session ID.
            CommanRequestEntity mCommanRequestEntity = getReportCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(),"DstGetReport", calendar.getTimeInMillis(), preference.getSessionId());
            ResellerManager mResellerManager = ResellerManager.getInstance();
            String mUrl = "https://res.service.example/distributormobilerest/distributormobilerest";
            mResellerManager.getAllInOneReport(context, mUrl, responseListenerForPinless, mCommanRequestEntity);

        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    /**
     * Dispatches on the reply's runtime type; any other type is ignored without dismissing the
     * dialog.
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
     * Code "000" enriches and delivers the rows. Codes 544 or 625 open a SessionDialog that holds
     * this class's listener, so a session reply given to that listener re-enters onReportResponse.
     * Any other non-empty code shows the server's description.
     */
    private void onReportResponseEntityResponse(Object obj, ResponseListener responseListenerForReport, GetReportForAllInOneListener listener) {
        try {
            AllInOneReorderResponseEntity reportResponseEntity = (AllInOneReorderResponseEntity) obj;
            if ("".equals(reportResponseEntity.getResponseCode())) {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(context.getResources().getString(R.string.msg_no_internet_conn), context);
            } else if (reportResponseEntity.getResponseCode().equals("000")) {
                // The list is used as returned and changed in place; a null list throws inside the
                // try block and is only logged.
                dstGetReportDetails = reportResponseEntity.getDstGetReportDetails();

                for (int i = 0; i < dstGetReportDetails.size() ; i++)
                {
                    boolean status= false;
                    // Service IDs 1 or 2 look up top-up products and 32 looks up voucher products.
                    // For any other ID, status stays false and the surcharge fields are left as
                    // received.
                    if("1".equals(dstGetReportDetails.get(i).getSystemServiceID()) || "2".equals(dstGetReportDetails.get(i).getSystemServiceID()) || "2".equals(dstGetReportDetails.get(i).getSystemServiceID()))
                    {
                        Products mProducts = new Products();
                        // Product ID "2" skips the lookup and gets an empty type and "0". A null
                        // product ID throws here, and the whole reply is dropped without calling
                        // the listener.
                        if(!dstGetReportDetails.get(i).getProductID().equals("2"))
                        {
                            // The lookup fills mProducts, whose surcharge is copied only when
                            // status is true. For example, an unknown product gets type "", value
                            // "0" and IsProductAvailableInDB false.
                            status =  mDbManager.checkTopUpProAvailable(dstGetReportDetails.get(i).getProductID(), mProducts);
                            if(status)
                            {
                                dstGetReportDetails.get(i).setSurchargeType(mProducts.getSurchargeType());
                                dstGetReportDetails.get(i).setSurchargeValue(mProducts.getSurchargeValue());
                            }else {
                                dstGetReportDetails.get(i).setSurchargeType("");
                                dstGetReportDetails.get(i).setSurchargeValue("0");
                            }
                        }else {
                            dstGetReportDetails.get(i).setSurchargeType("");
                            dstGetReportDetails.get(i).setSurchargeValue("0");
                        }

                    }else if("32".equals(dstGetReportDetails.get(i).getSystemServiceID()))
                    {
                        VoucherProducts voucherProducts = new VoucherProducts();
                        // Same pattern as the top-up branch, but against voucher products.
                        status = mDbManager.checkVoucherProAvailable(dstGetReportDetails.get(i).getProductID(),voucherProducts);
                        if (status)
                        {
                            dstGetReportDetails.get(i).setSurchargeType(voucherProducts.getSurchargeType());
                            dstGetReportDetails.get(i).setSurchargeValue(voucherProducts.getSurchargeValue());
                        }else {
                            dstGetReportDetails.get(i).setSurchargeType("");
                            dstGetReportDetails.get(i).setSurchargeValue("0");
                        }
                    }
                    // Set for every row, so product "2" rows and rows with other service IDs are
                    // marked false.
                    dstGetReportDetails.get(i).setIsProductAvailableInDB(status);
                }

                // Unlike the other branches, this one does not dismiss the progress dialog.
                listener.onReportListener(dstGetReportDetails, makeReportCondition, counter);
            } else if (reportResponseEntity.getResponseCode().equals("544") || reportResponseEntity.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                SessionDialog dialog = new SessionDialog(context, responseListenerForReport);
                dialog.show();
            }
            else {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(reportResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }




    /**
     * Refreshes the makeReportCondition field as a side effect, so the condition later given to
     * the listener is the one sent. The encryption key and terminal number are set on the entity
     * but not put in the JSON body. On a JSONException, the partly filled entity is replaced with
     * an empty one.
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
     * Example: service "1", reseller "R" and reference "T" give RecordCount "10", SystemServiceID
     * "1", ResellerAccountID "R" and TxReference "T". Service "2" puts the reference under FromANI
     * and adds DomesticTransaction. On a JSONException, the keys added so far are still returned.
     */
    private String makeReportCondition() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("RecordCount", "10");
            jsonObject.put("SystemServiceID", systemServiceId);
            jsonObject.put("ResellerAccountID", resellerAccId);

            if("1".equals(systemServiceId)) {
                jsonObject.put("TxReference", TxReference);
            }else {
                jsonObject.put("FromANI", TxReference);
            }

            if("2".equals(systemServiceId) || "2".equals(systemServiceId))
            {
                jsonObject.put("DomesticTransaction",domesticTransaction);
            }

        } catch (JSONException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
        return jsonObject.toString();
    }


}
