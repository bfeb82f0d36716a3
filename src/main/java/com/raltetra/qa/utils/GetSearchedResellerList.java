/*
 * Sends a paged reseller search by phone, email and account name to the remote service and passes
 * the reply back to a GetResellerListListener. The five-argument constructor stores the search
 * terms, the start offset and the stored reseller account info. It also sets the shared static
 * preference that makeSearchResellerCommanRequestEntity reads, so it must run before
 * SearchReseller. SearchReseller builds the request and registers a ResponseListener, and the
 * reply goes through onSearchResellerResponse to either the reseller-list handler or the session
 * handler. After a session refresh, SearchReseller runs again with the same fields, so the same
 * page is requested again.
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

/**
 * Class to search resellers on the server by phone, email
 * and shop name and hand the found records page by page
 * to a GetResellerListListener
 */
public class GetSearchedResellerList {

    /**
     * Static, so every instance and the static request builder share it; each five-argument
     * construction replaces it with a new AppPreferences for that context.
     */
    private static AppPreferences preference;
    private DatabaseManager dh;
    /**
     * Kept as a field so the anonymous listener can pass itself on to the handlers, which give it
     * to SessionDialog when the session must be renewed.
     */
    private ResponseListener responseListenerForSearchReseller;
    ResellerManager resellerManager = ResellerManager.getInstance();

    Context context;
    /**
     * Offset of the first record requested; it is handed back to the listener together with the
     * page.
     */
    int startposition;
    String phone,email,shopName;

    /**
     * Account info read from the database in the constructor; it stays null if that read fails and
     * is then passed on as null.
     */
    JSONObject jsonObjresAccInfo;
	/**
	 * Constructor for the class
	 * 
	 */
	public GetSearchedResellerList() {
		// Sets neither context, search fields nor preference, so SearchReseller and the request
		// builder depend on the five-argument constructor.
		dh = MyApplication.getDatabaseManagerInstance();
	}
	
	/**
	 * Constructor for the class
	 * 
	 * @param cont
	 * 					: Context from where this object is being created
	 * @param phone
	 * 					: Phone
	 * @param email
	 * 					: Email
	 * @param shopName
	 * 					: Shop Name
	 * @param startPosition
	 * 					: Position of the first record to fetch
	 */
	public GetSearchedResellerList(Activity cont, String phone, String email,
			String shopName,int startPosition) {


		dh = MyApplication.getDatabaseManagerInstance();
		context = cont;
		
		preference = new AppPreferences(context);
		this.phone = phone;
		this.email = email;
		this.shopName = shopName;
		this.startposition = startPosition;		
		try {
			jsonObjresAccInfo = dh
					.getResellerAccountAndExtraInfo(context.getResources()
							.getString(R.string.tbl_reseller_acc_info));
		} catch (Resources.NotFoundException e) {
			Log.e("EXCEPTION", e.toString(), e);
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	
	 /**
	  * Builds a request for at most 10 records starting at startposition and sends it; the reply
	  * arrives on responseListenerForSearchReseller, which closes the progress dialog before
	  * dispatching. An exception while building or sending closes the dialog and is only logged.
	  */
	 public void SearchReseller(final GetResellerListListener getResellerListListener) {
	        try {
	            Log.d("DEBUG", "$$$$ SearchReseller .....");
	            responseListenerForSearchReseller = new ResponseListener() {

	                @Override
	                public void onResponse(Object response) {
	                    MyApplication.dismissProgressDialog();
	                    onSearchResellerResponse(response, responseListenerForSearchReseller,getResellerListListener);

	                }
	            };

	            // The current time in milliseconds becomes the request's RequestUniqueID.
	            Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
	            CommanRequestEntity entity = makeSearchResellerCommanRequestEntity(
	                    cal.getTimeInMillis(), phone, email,
	                    shopName, startposition, 10);

	            resellerManager.getSearchReseller(context,
	                    "https://reseller.example/distributormobilerest/distributormobilerest",
	                    responseListenerForSearchReseller, entity, jsonObjresAccInfo);

	        } catch (Exception e) {
	            MyApplication.dismissProgressDialog();
	            Log.e("EXCEPTION", e.toString(), e);
	        }
	    }

	 /**
	  * Fills the common header (encryption key, terminal number, and session id, all read from
	  * preference) and a JSON body with method DstGetResellerInfo, the search fields and the
	  * paging window; for example StartPosition 20 and recordCount 10 ask for the page that starts
	  * at offset 20. On a JSONException an empty entity is returned instead of a half-filled one.
	  */
	 public static CommanRequestEntity makeSearchResellerCommanRequestEntity(
	            long phoneReferenceNo, String phone, String email, String accountName,
	            int StartPosition, int recordCount) {

	        String encryptionKey = preference.getEncryptionKey();
	        String terminalNumber = preference.getTerminalNumber();
	        String sessionId = preference.getSessionId();

	        CommanRequestEntity entity = new CommanRequestEntity();
	        JSONObject jsonObject = new JSONObject();
	        try {
	            entity.setEncryptionKey(encryptionKey);
	            entity.setTerminalNumber(terminalNumber);
	            entity.setMethodName("DstGetResellerInfo");
	            entity.setRequestUniqueId(phoneReferenceNo);
	            entity.setSessionId(sessionId);

	            jsonObject.put("MethodName", entity.getMethodName());
	            jsonObject.put("RequestUniqueID",
	                    entity.getRequestUniqueId());
	            jsonObject.put("SessionID", entity.getSessionId());
	            jsonObject.put("Phone", phone);
	            jsonObject.put("EmailAddress", email);
	            jsonObject.put("AccountName", accountName);
	            jsonObject.put("StartPosition", StartPosition);
	            jsonObject.put("RecordCount", recordCount);

	            entity.setJsonObject(jsonObject);

	        } catch (JSONException e) {
	            entity = new CommanRequestEntity();
	            Log.e("EXCEPTION", e.toString(), e);
	        }
	        return entity;
	    }
	 
	 /**
	  * Chooses the handler by the reply's runtime type; a reply of any other type is dropped
	  * without a message.
	  */
	 private void onSearchResellerResponse(Object response,
	            ResponseListener responseListener,final GetResellerListListener getResellerListListener) {
	        try {

	            if (response instanceof SearchResellerResponseEntity) {
	                onMakeSearchSalesAgentEntityResponse(response, responseListener,getResellerListListener);
	            } else if (response instanceof SessionResponseEntity) {
	                onSessionResponseEntityResponseForSearchSalesAgent(response,getResellerListListener);
	            }

	        } catch (Exception e) {
	            MyApplication.dismissProgressDialog();
	            Log.e("EXCEPTION", e.toString(), e);
	        }
	    }

	 /**
	  * Handles a session reply. An empty code shows the no-internet message. Code 000 stores the
	  * new session id and calls SearchReseller again. Any other code shows the server's
	  * description.
	  */
	 private void onSessionResponseEntityResponseForSearchSalesAgent(
	            Object response,final GetResellerListListener getResellerListListener) {
	        try {
	            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
	            if ("".equals(sessionResponseEntity.getResponseCode())) {
	                MyApplication.showMsg(
	                        context.getString(R.string.msg_no_internet_conn),
	                        context);
	            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
	                // Must be stored before the retry, because
	                // makeSearchResellerCommanRequestEntity takes the session id from preference.
	                preference.setSessionId(sessionResponseEntity.getSessionId());
	                SearchReseller(getResellerListListener);
	            } else {
	                MyApplication.showMsg(
	                        sessionResponseEntity.getResponseDescription(),
	                        context);
	            }
	        } catch (Exception e) {
	            MyApplication.dismissProgressDialog();
	            Log.e("EXCEPTION", e.toString(), e);
	        }

	    }

	 /**
	  * Handles the search reply. Code 000 hands the page to the listener, codes 544 and 625 open a
	  * SessionDialog, and any other non-empty code shows the server's description.
	  */
	 private void onMakeSearchSalesAgentEntityResponse(Object response,
	            ResponseListener responseListener,final GetResellerListListener getResellerListListener) {
	        try {
	            SearchResellerResponseEntity searchResellerResponseEntity = (SearchResellerResponseEntity) response;
	            if ("".equals(searchResellerResponseEntity.getResponseCode())) {
	                MyApplication.dismissProgressDialog();
	                MyApplication.showMsg(
	                        context.getString(R.string.msg_no_internet_conn),
	                        context);
	            } else if (searchResellerResponseEntity.getResponseCode().equals(
	                    "000")) {   	     
	                ArrayList<SearchResellerEntity> entities = searchResellerResponseEntity.getResellerInfoEntity().getmSearchResellerEntities();

	                // An empty page shows the no-record message and the listener is not called, so
	                // a caller paging forward past the last record gets no callback.
	                if(!entities.isEmpty()){
	                	getResellerListListener.onResellerListener(entities,startposition);
	                }else{
	                	MyApplication.showMsg(
	                			context.getResources().getString(R.string.msg_no_record),
	                            context);
	                }

	            } else if (searchResellerResponseEntity.getResponseCode().equals(
	                    "544")
	                    || searchResellerResponseEntity.getResponseCode().equals(
	                    "625")) {
	                MyApplication.dismissProgressDialog();
	                // The same listener is given to the dialog, so whatever the dialog delivers to
	                // it goes back through onSearchResellerResponse, where a SessionResponseEntity
	                // leads to a fresh search.
	                new SessionDialog(context, responseListener).show();
	            } else {
	                MyApplication.showMsg(searchResellerResponseEntity
	                        .getResponseDescription(), context);
	            }
	        } catch (Exception e) {
	            MyApplication.dismissProgressDialog();
	            Log.e("EXCEPTION", e.toString(), e);
	        }

	    }
}
