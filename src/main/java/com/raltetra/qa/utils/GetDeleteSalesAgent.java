/*
 * Asks the reseller service to delete an assistant account and routes the reply. The two-argument
 * constructor stores the context and account id and puts a new AppPreferences in a static field,
 * which the static request builder reads. That constructor must therefore run before any request
 * is built. DeleteSalesAgent builds the request and sends it through ResellerManager, and the
 * reply comes back to onDeleteSalesAgentResponse, which branches on the reply type. A session
 * reply with code "000" stores the new session id and resends the delete. A delete reply with
 * "544" or "625" opens a SessionDialog holding the same listener, so a session reply arriving
 * through it takes the session branch.
 */
package com.raltetra.qa.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DeleteSalesAgentResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.GetDeleteSalesAgentListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeleteSalesAgent {
	ResellerManager resellerManager = ResellerManager.getInstance();
	private ResponseListener responseListenerForDeleteSalesAgent;
	Context context;
	/**
	 * Static, so it is shared by every instance and replaced each time the two-argument
	 * constructor runs.
	 */
	private static AppPreferences preference;
	String resAccountID;
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

	/**
	 * Leaves context, resAccountID and preference unset, so DeleteSalesAgent depends on an earlier
	 * two-argument construction.
	 */
	public GetDeleteSalesAgent() {

	}

	// Constructor
	public GetDeleteSalesAgent(Activity _context, String resAccountID) {
		this.context = _context;
		preference = new AppPreferences(this.context);
		this.resAccountID = resAccountID;

	}

	public void DeleteSalesAgent(final GetDeleteSalesAgentListener getDeleteSalesAgentListener) {
		try {
			Log.d("DEBUG", "$$$$ Delete Sales Agent .....");
			// A new listener per call. It closes the progress dialog before handling the reply.
			responseListenerForDeleteSalesAgent = new ResponseListener() {

				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					onDeleteSalesAgentResponse(response,
							responseListenerForDeleteSalesAgent,
							getDeleteSalesAgentListener);
				}
			};

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			// The current time in milliseconds becomes the request's unique id.
			long imillis = calendar.getTimeInMillis();
			CommanRequestEntity commonRequestEntityForDeleteAssist = getCommonRequestEntityForDeleteAssist(
					imillis, resAccountID);
			// The reply, or a session reply, comes back through the listener created above.
			resellerManager.deleteAssistant(context,
					"https://res.calling-service.example/distributormobilerest/distributormobilerest",
					responseListenerForDeleteSalesAgent,
					commonRequestEntityForDeleteAssist);

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION",e.toString(), e);

		}
	}

	/*************************************************************************
	 * Name :- getCommonRequestEntityForDeleteAssist
	 * 
	 * @param- long requestUniqueID,String resellerAccountID
	 ***********************************************************************/

	public static CommanRequestEntity getCommonRequestEntityForDeleteAssist(
			long requestUniqueID, String resellerAccountID) {
		// Reads the static preference, so the two-argument constructor must have run first.
		String encryptionKey = preference.getEncryptionKey();
		String terminalNumber = preference.getTerminalNumber();
		String sessionId = preference.getSessionId();
		CommanRequestEntity commonRequestEntity = new CommanRequestEntity();
		JSONObject jsonRequestObject = new JSONObject();
		try {

			commonRequestEntity.setEncryptionKey(encryptionKey);
			commonRequestEntity.setTerminalNumber(terminalNumber);
			commonRequestEntity.setMethodName("DstAssistantDelete");
			commonRequestEntity.setRequestUniqueId(requestUniqueID);
			commonRequestEntity.setSessionId(sessionId);

			// The JSON carries the method name, unique id, session id and account id. The
			// encryption key and terminal number go only on the entity itself.
			jsonRequestObject.put("MethodName",
					commonRequestEntity.getMethodName());
			jsonRequestObject.put("RequestUniqueID",
					commonRequestEntity.getRequestUniqueId());
			jsonRequestObject.put("SessionID", commonRequestEntity.getSessionId());
			jsonRequestObject.put("ResellerAccountID", resellerAccountID);

			commonRequestEntity.setJsonObject(jsonRequestObject);

		} catch (JSONException e) {
			// On a JSON error the caller gets a blank entity rather than a partly filled one.
			commonRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION",e.toString(), e);
		}

		return commonRequestEntity;
	}

	/*************************************************************************
	 * Name :- onDeleteSalesAgentResponse
	 * 
	 * @param- Object response,ResponseListener responseListenerForDeleteSalesAgent ,GetDeleteSalesAgentListener getDeleteSalesAgentListener
	 ***********************************************************************/
	private void onDeleteSalesAgentResponse(Object response,
			ResponseListener responseListenerForDeleteSalesAgent,
			GetDeleteSalesAgentListener getDeleteSalesAgentListener) {
		try {
			// Replies of any other type are dropped without a message.
			if (response instanceof DeleteSalesAgentResponseEntity) {
				onDeleteSalesAgentEntityResponse(response,
						responseListenerForDeleteSalesAgent,
						getDeleteSalesAgentListener);

			} else if (response instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForDeleteSalesAgent(response,
						getDeleteSalesAgentListener);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);

		}

	}

	/*************************************************************************
	 * Name :- onSessionResponseEntityResponseForDeleteSalesAgent
	 * 
	 * @param- Object response,GetDeleteSalesAgentListener getDeleteSalesAgentListener
	 ***********************************************************************/

	private void onSessionResponseEntityResponseForDeleteSalesAgent(
			Object response,
			GetDeleteSalesAgentListener getDeleteSalesAgentListener) {
		try {
			SessionResponseEntity sessionResponse = (SessionResponseEntity) response;
			// An empty code is reported as no internet connection. It is checked before "000".
			if ("".equals(sessionResponse.getResponseCode())) {
				MyApplication.showMsg(
						context.getString(R.string.msg_no_internet_conn), context);

			} else if (sessionResponse.getResponseCode().equals("000")) {
				// Saves the new session id so the rebuilt request uses it, then sends the delete
				// again for the same caller.
				preference.setSessionId(sessionResponse.getSessionId());
				DeleteSalesAgent(getDeleteSalesAgentListener);

			} else {
				MyApplication.showMsg(sessionResponse.getResponseDescription(), context);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);

		}

	}
	/*************************************************************************
	 * Name :- onDeleteSalesAgentEntityResponse
	 * 
	 * @param- Object response,ResponseListener responseListenerForDeleteSalesAgent ,GetDeleteSalesAgentListener getDeleteSalesAgentListener
	 ***********************************************************************/

	private void onDeleteSalesAgentEntityResponse(Object response,
			ResponseListener responseListenerForDeleteSalesAgent,
			GetDeleteSalesAgentListener getDeleteSalesAgentListener) {
		try {
			DeleteSalesAgentResponseEntity deRes = (DeleteSalesAgentResponseEntity) response;
			if ("".equals(deRes.getResponseCode())) {
				MyApplication.showMsg(
						context.getString(R.string.msg_no_internet_conn), context);

			} else if (deRes.getResponseCode().equals("000")) {
				// The caller is notified before the success message is shown.
				getDeleteSalesAgentListener.onDeleteSalesAgentListener(deRes);
				MyApplication.showMsg(context.getResources().getString(
						R.string.msg_asst_delete_success), context);

			} else if (deRes.getResponseCode().equals("544") || deRes.getResponseCode().equals("625")) {
				// Closes the progress dialog before the session dialog opens, and passes it the
				// listener so its reply re-enters onDeleteSalesAgentResponse.
				MyApplication.dismissProgressDialog();
				new SessionDialog(context, responseListenerForDeleteSalesAgent).show();

			} else {
				MyApplication.showMsg(deRes.getResponseDescription(), context);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);

		}
	}

}
