/*
 * Searches sales agent accounts by phone and email through the distributor REST service, ten
 * records per page from a start position, and hands a non-empty result to a
 * GetSalesAgentListListener. The constructor loads reseller account info from the local database.
 * SearchSalesAgent sends that info with the request built by the static
 * makeSearchSalesAgentCommanRequestEntity. Replies go through onSearchSalesAgentResponse: a
 * session reply stores the new session ID and searches again. Codes 544 or 625 open a
 * SessionDialog, and other failures show a message.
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
import com.raltetra.qa.entities.SearchSalesAgentEntity;
import com.raltetra.qa.entities.SearchSalesAgentResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.GetSalesAgentListListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSalesAgentList {

    Context context;
    ResellerManager resellerManager;
    private ResponseListener responseListenerForSearchSalesAgent;
    String phone;
    String email;
    /**
     * Offset of the first record requested; it is passed back to the listener with the results.
     */
    int startposition;
    /**
     * Stays null if the database read in the constructor fails, and is still passed to the request
     * as is.
     */
    JSONObject jsonObjresAccInfo;
    /**
     * Static, so all instances share the value set by the most recent four-argument constructor,
     * and the static request builder reads it.
     */
    private static AppPreferences preference;
    private DatabaseManager dh ;



    /**
     * Leaves context and the search fields unset, and assigns no preference of its own.
     */
    public GetSalesAgentList() {
        resellerManager = ResellerManager.getInstance();
        dh = MyApplication.getDatabaseManagerInstance();

    }

    public GetSalesAgentList(Activity context, String phone,String email ,int startposition) {
        resellerManager = ResellerManager.getInstance();
        dh = MyApplication.getDatabaseManagerInstance();
        this.context = context;
        preference = new AppPreferences(this.context);
        this.phone = phone;
        this.email = email;
        this.startposition = startposition;

        try {
            // Both a missing string resource and a JSON error are only logged, leaving
            // jsonObjresAccInfo null.
            jsonObjresAccInfo = dh.getResellerAccountAndExtraInfo(context.getResources().getString(R.string.tbl_reseller_acc_info));
        } catch (Resources.NotFoundException e) {
            Log.e("EXCEPTION", e.toString(), e);
        } catch (JSONException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
    }



    /*calling search Sales Agent api*/
    public void SearchSalesAgent(final GetSalesAgentListListener mSalesAgentListListener) {
        // Each call installs a new listener bound to the given callback, and that listener
        // dismisses the progress dialog before any reply is handled.
        try {
            Log.d("DEBUG", "$$$$ SearchSalesAgent .....");
            responseListenerForSearchSalesAgent = new ResponseListener() {
                @Override
                public void onResponse(Object obj) {
                    MyApplication.dismissProgressDialog();
                    onSearchSalesAgentResponse(obj, responseListenerForSearchSalesAgent,mSalesAgentListListener);
                }
            };


            Calendar calendar = Calendar.getInstance();
            Date currDate = new Date();
            calendar.setTime(currDate);
            // Page size is fixed at 10, and the unique ID is the current time in milliseconds.
            CommanRequestEntity mCommanRequestEntity = makeSearchSalesAgentCommanRequestEntity(calendar.getTimeInMillis() ,phone,email,startposition, 10);
            String mUrl = "https://res.service.example/distributormobilerest/distributormobilerest";
            resellerManager.getSearchSalesAgent(context, mUrl, responseListenerForSearchSalesAgent, mCommanRequestEntity,jsonObjresAccInfo );

        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /*making search account request*/
    public static CommanRequestEntity makeSearchSalesAgentCommanRequestEntity(long RequestUniqueId, String phone, String email, int startposition, int recordcount) {
        // Relies on the static preference, which only the four-argument constructor assigns, so
        // such an instance must exist before this static method is called.
        String encryptionKey = preference.getEncryptionKey();
        String terminalNumber = preference.getTerminalNumber();
        String sessionId = preference.getSessionId();

        CommanRequestEntity objCommanRequestEntity = new CommanRequestEntity();
        JSONObject jsonObject = new JSONObject();
        try {
            objCommanRequestEntity.setEncryptionKey(encryptionKey);
            objCommanRequestEntity.setTerminalNumber(terminalNumber);
            objCommanRequestEntity.setMethodName("DstGetAccountInfo");
            objCommanRequestEntity.setRequestUniqueId(RequestUniqueId);
            objCommanRequestEntity.setSessionId(sessionId);
            jsonObject.put("MethodName", objCommanRequestEntity.getMethodName());
            jsonObject.put("RequestUniqueID", objCommanRequestEntity.getRequestUniqueId());
            jsonObject.put("SessionID", objCommanRequestEntity.getSessionId());
            jsonObject.put("Phone", phone);
            jsonObject.put("EmailAddress", email);
            jsonObject.put("StartPosition", startposition);
            jsonObject.put("RecordCount", recordcount);
            objCommanRequestEntity.setJsonObject(jsonObject);
        } catch (JSONException e) {
            // On a JSON error, the partly built entity is dropped and an empty one is returned.
            objCommanRequestEntity = new CommanRequestEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return objCommanRequestEntity;
    }



    /*handling searchsalesagent response*/
    private void onSearchSalesAgentResponse(Object obj, ResponseListener responseListenerForSearchSalesAgent,GetSalesAgentListListener mSalesAgentListListener) {
        // Reply types other than these two are ignored.
        try {
            if (obj instanceof SearchSalesAgentResponseEntity) {
                onMakeSearchSalesAgentEntityResponse(obj, responseListenerForSearchSalesAgent, mSalesAgentListListener);
            } else if (obj instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForSearchSalesAgent(obj,mSalesAgentListListener);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }

    }




    private void onSessionResponseEntityResponseForSearchSalesAgent(Object obj,GetSalesAgentListListener mSalesAgentListListener) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) obj;
            // These message branches do not dismiss the dialog themselves; the listener in
            // SearchSalesAgent already did that before dispatching.
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(context.getString(R.string.msg_no_internet_conn), context);
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                // The session ID is saved first because the request builder reads it from
                // preferences.
                preference.setSessionId(sessionResponseEntity.getSessionId());
                SearchSalesAgent(mSalesAgentListListener);
            } else {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }



    /*handling searchsalesagent response*/
    private void onMakeSearchSalesAgentEntityResponse(Object obj, ResponseListener responseListenerForSearchSalesAgent,GetSalesAgentListListener mgetSalesAgentListListener) {
        // Code "000" with records calls the listener with the list and startposition. An empty
        // list shows the no-record message instead, so the listener never receives an empty page.
        try {
            SearchSalesAgentResponseEntity accountInfoResponseEntity = (SearchSalesAgentResponseEntity) obj;
            if ("".equals(accountInfoResponseEntity.getResponseCode())) {
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(context.getString(R.string.msg_no_internet_conn), context);
            } else if (accountInfoResponseEntity.getResponseCode().equals("000")) {
                // A null reseller info entity or a null list throws here and is only logged.
                ArrayList<SearchSalesAgentEntity> mgList = accountInfoResponseEntity.getResellerInfoEntity().getmLSalesAgentEntities();
                if(!mgList.isEmpty()) {
                    mgetSalesAgentListListener.onSalesAgentListener(mgList,startposition);
                }else {
                    MyApplication.showMsg(context.getResources().getString(R.string.msg_no_record),context);
                }
            } else if (accountInfoResponseEntity.getResponseCode().equals("544") || accountInfoResponseEntity.getResponseCode().equals("625")){
                MyApplication.dismissProgressDialog();
                // The dialog gets this class's listener, so a session reply delivered to it
                // re-enters onSearchSalesAgentResponse and, on "000", repeats the search.
                SessionDialog dialog = new SessionDialog(context, responseListenerForSearchSalesAgent);
                dialog.show();
            }else {
                MyApplication.showMsg(accountInfoResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }
}
