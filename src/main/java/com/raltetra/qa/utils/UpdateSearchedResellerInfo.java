/*
 * Searches the server for reseller records by phone, email and account name and hands any matches
 * to a GetResellerListListener. The constructor stores the search values, sets the shared static
 * preferences and loads reseller account info from the database. SearchReseller builds a
 * DstGetResellerInfo request with the static builder and sends it through ResellerManager along
 * with that info. Each reply closes the progress dialog before onSearchResellerResponse routes it.
 * A session reply stores a new session id and repeats the search, while a search reply delivers a
 * non-empty list, shows a no-record or error message, or opens a SessionDialog.
 */
package com.raltetra.qa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.SearchResellerEntity;
import com.raltetra.qa.entities.SearchResellerResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.GetResellerListListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSearchedResellerInfo {
    /**
     * Singleton fetched once when the object is built and used for every search it sends.
     */
    ResellerManager resellerManager = ResellerManager.getInstance();

    /**
     * Database handle read only in the constructor, to load the account info.
     */
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

    private ResponseListener responseListenerForSearchReseller;
    /**
     * Static, so every instance and the static request builder share the preferences of the most
     * recently constructed instance. makeSearchResellerCommanRequestEntity reads it and needs the
     * context constructor to have run first.
     */
    private static AppPreferences preference;

    Context context;
    int startposition;

    String phone;
    String email;
    String shopName;
    /**
     * Account and extra info passed along with each search request; stays null if the
     * constructor's database read threw.
     */
    JSONObject jsonObjresAccInfo;

    /**
     * Sets no context and no search values, and leaves the static preference as it was; only the
     * other constructor assigns it.
     */
    public UpdateSearchedResellerInfo() {
    }

    public UpdateSearchedResellerInfo(Activity context, String phone, String email, String shopName) {
        this.context = context;
        preference = new AppPreferences(this.context);
        this.phone = phone;
        this.email = email;
        this.shopName = shopName;
        startposition = startposition;

        try {

            // The table name comes from a string resource. A missing resource or bad JSON is
            // logged and leaves jsonObjresAccInfo null rather than failing construction.
            jsonObjresAccInfo = dh.getResellerAccountAndExtraInfo(
                    context.getResources().getString(R.string.tbl_reseller_acc_info));

        } catch (Resources.NotFoundException e) {
            Log.e("EXCEPTION", e.toString(), e);
        } catch (JSONException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    public void SearchReseller(final GetResellerListListener getResellerListListener) {
        try {

            Log.d("DEBUG", "$$$$ SearchReseller .....");

            // The listener closes the progress dialog before dispatching, so every handler below
            // runs with the dialog already gone. A fresh listener replaces the field on each
            // search, so rl always refers to the current one.
            responseListenerForSearchReseller = new ResponseListener() {

                @Override
                public void onResponse(Object result) {

                    MyApplication.dismissProgressDialog();

                    onSearchResellerResponse(result,
                            responseListenerForSearchReseller, getResellerListListener);
                }
            };
            // The request id is the current time in milliseconds, read through a Calendar set to a
            // new Date, so every retry gets a new id.
            Calendar calendar = Calendar.getInstance();
            Date newdServerSystemDate = new Date();
            calendar.setTime(newdServerSystemDate);
            long l = calendar.getTimeInMillis();

            CommanRequestEntity commanRequestEntity = makeSearchResellerCommanRequestEntity(l, phone, email, shopName);
            resellerManager.getSearchReseller(context, "https://api.example/distributormobilerest/distributormobilerest",
                    responseListenerForSearchReseller, commanRequestEntity, jsonObjresAccInfo);

        } catch (Exception e) {

            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);

        }

    }

    /**
     * Static so it can be called without an instance, yet it reads the encryption key, terminal
     * number and session id from the static preference, so the values come from whichever instance
     * was constructed last. The method name is fixed to DstGetResellerInfo and repeated in the
     * JSON with the request id, session id, phone, EmailAddress and AccountName.
     */
    public static CommanRequestEntity makeSearchResellerCommanRequestEntity(long requestUniqueId, String phone, String customerEmail,String accountName) {

        String EncryptionKey = preference.getEncryptionKey();
        String TerminalNumber = preference.getTerminalNumber();
        String sessionID = preference.getSessionId();
        CommanRequestEntity model = new CommanRequestEntity();
        JSONObject Parameters = new JSONObject();
        try {
            model.setEncryptionKey(EncryptionKey);
            model.setTerminalNumber(TerminalNumber);
            model.setMethodName("DstGetResellerInfo");
            model.setRequestUniqueId(requestUniqueId);
            model.setSessionId(sessionID);

            Parameters.put("MethodName", model.getMethodName());
            Parameters.put("RequestUniqueID",
                    model.getRequestUniqueId());
            Parameters.put("SessionID", model.getSessionId());
            Parameters.put("Phone", phone);
            Parameters.put("EmailAddress", customerEmail);
            Parameters.put("AccountName", accountName);


            model.setJsonObject(Parameters);
        } catch (JSONException e) {
            // On a JSONException the partly filled model is replaced by an empty one, which is
            // still returned and sent.
            model = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return model;
    }

    private void onSearchResellerResponse(Object responseObject,
                                                final ResponseListener rl, GetResellerListListener getResellerListListener) {

        try {
            // Anything other than the two recognised reply types, null included, is ignored
            // without calling the listener.
            if (responseObject instanceof SearchResellerResponseEntity) {

                onMakeSearchSalesAgentEntityResponse(responseObject, rl, getResellerListListener);
            } else if (responseObject instanceof SessionResponseEntity) {

                // Session token response
                onSessionResponseEntityResponseForSearchSalesAgent(responseObject, getResellerListListener);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onSessionResponseEntityResponseForSearchSalesAgent(Object responseObject, final GetResellerListListener getResellerListListener) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
            // These branches do not dismiss the progress dialog because the response listener has
            // already done so; an empty code shows the no-internet message.
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(context.getString(R.string.msg_no_internet_conn), context);
            } else if (sessionResponseEntity.getResponseCode().equals(
                    "000")) {
                // The session id is stored before the retry because the builder reads it from
                // preferences; the retry sends a new request with a new time-based id.
                preference.setSessionId(sessionResponseEntity
                        .getSessionId());
                SearchReseller(getResellerListListener);
            } else {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), context);
            }


        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onMakeSearchSalesAgentEntityResponse(Object responseObject, final ResponseListener rl, GetResellerListListener getResellerListListener) {
        try {
            SearchResellerResponseEntity searchSalesAgentResponseEntity = (SearchResellerResponseEntity) responseObject;
            if ("".equals(searchSalesAgentResponseEntity.getResponseCode())) {// handle No Internet connection case
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(context.getString(R.string.msg_no_internet_conn), context);

            } else if (searchSalesAgentResponseEntity.getResponseCode().equals(
                    "000")) {

                // A null info entity or list is handled like an empty list.
                ArrayList<SearchResellerEntity> mSearchResellerEntities = searchSalesAgentResponseEntity.getResellerInfoEntity() == null
                        ? null : searchSalesAgentResponseEntity.getResellerInfoEntity().getmSearchResellerEntities();

                // A missing or empty list never reaches the listener; the user gets the no-record
                // message instead.
                if (mSearchResellerEntities != null && !mSearchResellerEntities.isEmpty()) {

                    // The listener receives the list together with the startposition field as
                    // stored on this instance.
                    getResellerListListener.onResellerListener(mSearchResellerEntities, startposition);

                } else {

                    MyApplication.showMsg(context.getResources().getString(R.string.msg_no_record), context);

                }

            } else if (searchSalesAgentResponseEntity.getResponseCode().equals(
                    "544")
                    || searchSalesAgentResponseEntity.getResponseCode()
                    .equals("625")) {
                // Codes 544 and 625 open a SessionDialog given rl, the listener whose replies
                // route back through onSearchResellerResponse; no message is shown for these
                // codes.
                MyApplication.dismissProgressDialog();
                new SessionDialog(context, rl).show();
            } else {
                // Any other code shows the server's description. The listener is not called, so
                // the caller learns of failures only through these messages.
                MyApplication.showMsg(searchSalesAgentResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }
}
