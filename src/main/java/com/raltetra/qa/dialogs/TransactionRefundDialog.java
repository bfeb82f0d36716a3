/*
 * Collects a comment for refunding one transaction, sends an initiate request to the reseller
 * service and records the result locally. Pressing OK validates the comment, dismisses the dialog,
 * shows a progress dialog and calls getInitiateRequestReport, which builds the request entity and
 * registers a listener. The listener passes each response to onInitiateRequestReportResponse,
 * which routes it by type to either the request handler or the session handler. A session response
 * with code "000" stores the new session id and sends the request again; request codes "544" or
 * "625" open a SessionDialog that reuses the same listener. On code "000" the refund id and status
 * are written to the stored report detail and to the matching local transaction, and then the
 * caller's ActivityHandlerListener is notified.
 */
package com.raltetra.qa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.entities.InitiateRequestResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.ActivityHandlerListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionRefundDialog extends Dialog implements OnClickListener
{
	
	private Context mContext;
	private EditText edtComment;
	private ImageButton btnOk, btnCancel;
	private JSONObject jObjCondition=new JSONObject();
	private DatabaseManager databaseManager=MyApplication.getDatabaseManagerInstance();
	private ActivityHandlerListener activityHandlerListener;
	private ResponseListener responseListenerForInitiateReport;
	private AppPreferences preference;
	/**
	 * tRReqID names the transaction being refunded and is matched against the local list on
	 * success; comment is captured when OK is pressed and is reused when the request is sent again
	 * after a session renewal.
	 */
	private String jObjConditionAsString,tRReqID,comment;

	public TransactionRefundDialog(Context context)
	{
		// Only calls super: no layout, views or listeners are set up, so the fields used by
		// onClick stay null.
		super(context);
	}
	   
	public TransactionRefundDialog(Context context,String trRequestId,String currentProductJson,String jObjConditionAsString,String packageName,int recCount,ActivityHandlerListener listener)
    {
    	super(context); 
       	this.mContext=context;
    	this.jObjConditionAsString=jObjConditionAsString;
       	this.tRReqID=trRequestId;
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.transaction_refund);
       	preference=new AppPreferences(mContext);
      	edtComment=(EditText)findViewById(R.id.etComment);
  
       	btnOk=(ImageButton)findViewById(R.id.btn_ok);
    	btnCancel=(ImageButton)findViewById(R.id.btn_Cancel);
    	activityHandlerListener=listener;
    	
    	btnOk.setOnClickListener(this);
    	btnCancel.setOnClickListener(this);
    	try 
    	{ 
    		// Only keys that are already present are rewritten:
    		// {"StartPosition":"20","RecordCount":"10"} with recCount 50 becomes "0" and "50", and
    		// a missing key is not added. Invalid JSON is logged, and jObjCondition keeps its
    		// empty initial object.
    		jObjCondition=new JSONObject(jObjConditionAsString);
    		if(jObjCondition.has("StartPosition"))
    		{
    			jObjCondition.put("StartPosition","0");
    		}
    		if(jObjCondition.has("RecordCount"))
    		{
    			jObjCondition.put("RecordCount",String.valueOf(recCount));
    		}
    	} 
       	catch (JSONException e) 
       	{
       		Log.e("EXCEPTION",e.toString(), e);
       	}
       
    }

  	@Override
	public void onClick(View v) 
	{
		if(v == btnOk)
		{
			// validateInput returns the literal "success" or a localized error message, so any
			// other return value is shown as a toast and the dialog stays open.
			String validMsg=validateInput(edtComment.getText().toString().trim());
			if ("success".equals(validMsg)==false)
			{
		    	Toast.makeText(mContext,validMsg,Toast.LENGTH_LONG).show();
			}
			else
			{
				// The keyboard is hidden with the clicked view's window token before dismiss,
				// while that window is still attached.
				InputMethodManager inputMgr = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
				dismiss();
				// The trimmed text is kept in a field because getInitiateRequestReport reads it
				// from there, both on the first send and on the resend after a session renewal.
				comment=edtComment.getText().toString().trim();
				MyApplication.showProgressDialog(mContext);
				getInitiateRequestReport();
			}
		}
		else if(v==btnCancel)
		{
			dismiss();
		}
	}

	private String validateInput(String comment) 
	{
		String validationSatus = "success";
		// A null comment passes. A blank one fails: "   " is trimmed by the caller to "" and
		// returns the please-enter-comment message.
		if(comment!=null && comment.length()==0)
		{
			validationSatus = mContext.getResources().getString(R.string.msg_plz_enter_comment);
		}
		return validationSatus;
	}
	
	private void getInitiateRequestReport()
	{
		try
		{
			Log.d("DEBUG","$$$$ InitiateRequest Report .....");
			// The listener is kept in a field so that the same instance can be handed to
			// SessionDialog, which lets a renewed session's response return to
			// onInitiateRequestReportResponse.
			responseListenerForInitiateReport=new ResponseListener()
			{
				@Override
				public void onResponse(Object response) 
				{
					MyApplication.dismissProgressDialog();
					onInitiateRequestReportResponse(response,responseListenerForInitiateReport);
				}
			};
			// The current time in milliseconds becomes the request's unique id, so each send,
			// including a resend, carries a new id.
			Calendar cal=Calendar.getInstance();
			cal.setTime(new Date());
			// The method name "DstInitiateRequest" and request type "0" are fixed; the session id
			// is read from preferences on each call, so a resend picks up the id stored by the
			// session handler.
			CommanRequestEntity commanRequestEntity=getInitiateRequestReportCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstInitiateRequest", cal.getTimeInMillis(), preference.getSessionId(),tRReqID,"0",comment);
			ResellerManager.getInstance().getInitiateRequest(mContext,"https://res.service.example/distributormobilerest/distributormobilerest",responseListenerForInitiateReport,commanRequestEntity);
		}
		catch(Exception e)
		{
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	
	private void onInitiateRequestReportResponse(Object response,ResponseListener responseListener)
	{
		try
		{
			// Responses of any other type fall through both branches, and the progress dialog is
			// left as it is.
			if(response instanceof InitiateRequestResponseEntity)
			{
				onInitiateRequestReportResponseEntityResponse(response, responseListener);
			}
			else if(response instanceof SessionResponseEntity)
			{
				onSessionResponseEntityResponseForInitiateRequestReport(response);
			}
		}
		catch(Exception e)
		{
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	
	private void onSessionResponseEntityResponseForInitiateRequestReport(Object response)
	{
		try
		{
			SessionResponseEntity sessionObj=(SessionResponseEntity)response;
			// An empty response code shows the no-connection message. "000" saves the new session
			// id and retries; any other code shows the server's description.
			if("".equals(sessionObj.getResponseCode()))
			{
				MyApplication.showMsg(mContext.getResources().getString(R.string.msg_no_internet_conn), mContext);
			}
			else
			{
				if(sessionObj.getResponseCode().equals("000"))
				{
					preference.setSessionId(sessionObj.getSessionId());
					getInitiateRequestReport();
				}
				else
				{
					MyApplication.showMsg(sessionObj.getResponseDescription(), mContext);
				}
			}
		}
		catch(Exception ex)
		{
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION",ex.toString(), ex);
		
		}
	}
	
	private void onInitiateRequestReportResponseEntityResponse(Object response,ResponseListener responseListener)
	{
		try
		{
			InitiateRequestResponseEntity initiateRequestReportResEntityObj=(InitiateRequestResponseEntity)response;
			if("".equals(initiateRequestReportResEntityObj.getResponseCode()))
			{
				MyApplication.showMsg(mContext.getResources().getString(R.string.msg_no_internet_conn), mContext);
			}
			else
			{
				if(initiateRequestReportResEntityObj.getResponseCode().equals("000"))
				{
					onSuccsessInitiateRequestReport(initiateRequestReportResEntityObj);
				}
				else 
				{
					// The progress dialog is dismissed before SessionDialog opens, and the
					// SessionDialog is given the original listener so its result comes back
					// through the same path.
					if(initiateRequestReportResEntityObj.getResponseCode().equals("544")||initiateRequestReportResEntityObj.getResponseCode().equals("625"))
					{
						MyApplication.dismissProgressDialog();
						SessionDialog sessionDialog=new SessionDialog(mContext, responseListener);
						sessionDialog.show();	
					}
					else
					{
						MyApplication.showMsg(initiateRequestReportResEntityObj.getResponseDescription(), mContext);
					}
				}
			}
		}
		catch(Exception e)
		{
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	private void onSuccsessInitiateRequestReport(InitiateRequestResponseEntity initiateRequestReportResEntityObj)
	{
		// The single stored report detail is read, given the refund id and status, and written
		// back before the transaction list is updated.
		DstGetReportDetail dstGetReportDetail=databaseManager.getLocalReportDetail();
		dstGetReportDetail.setRefundID(initiateRequestReportResEntityObj.getRefundID());
		dstGetReportDetail.setRefundStatus(initiateRequestReportResEntityObj.getRefundStatus());
		databaseManager.setLocalReportDetail(dstGetReportDetail);
		
		List<DstGetReportDetail> localTrnsDetailList=databaseManager.getLocalTransactionDetails();
		// Only the first transaction whose TR request id equals tRReqID is updated; break stops
		// the search there, and with no match the list is saved unchanged.
		for(int i=0;i<localTrnsDetailList.size();i++)
		{
			 if(localTrnsDetailList.get(i).getTrRequestID().equals(tRReqID))
			 {
				 localTrnsDetailList.get(i).setRefundID(initiateRequestReportResEntityObj.getRefundID());
				 // A refund status that is null, empty or the literal text "null" is replaced by
				 // the localized request-initiated label.
				 if(initiateRequestReportResEntityObj.getRefundStatus()!=null && !"null".equals(initiateRequestReportResEntityObj.getRefundStatus())&& !"".equals(initiateRequestReportResEntityObj.getRefundStatus()))
				 {
					 localTrnsDetailList.get(i).setRefundStatus(initiateRequestReportResEntityObj.getRefundStatus());
				 }
				 else
				 {
					 localTrnsDetailList.get(i).setRefundStatus(mContext.getResources().getString(R.string.btn_req_initiated));
				 }
				 break;
			 }
		}
		databaseManager.setLocalTransactionDetails(localTrnsDetailList);
		// The caller is notified only after both database writes, so it can reload the updated
		// data.
		activityHandlerListener.onActivityHandler();
	}
	
	/**
	 * Sets the header fields on the entity and copies the method name, unique id and session id
	 * into the JSON body along with TRRequestID, RequestType and Comment. On JSONException a new
	 * empty entity is returned and the partly filled one is discarded.
	 */
	public static CommanRequestEntity getInitiateRequestReportCommanRequestEntity(String encryptionKey, String terminalNumber, String methodName, long requestUniqueID, String sessionID,String trrequestID,String requestType,String comment)
	{
		CommanRequestEntity commanRequestEntityObj=new CommanRequestEntity();
		JSONObject jsonObject=new JSONObject();
		try
		{
			commanRequestEntityObj.setEncryptionKey(encryptionKey);
			commanRequestEntityObj.setTerminalNumber(terminalNumber);
			commanRequestEntityObj.setMethodName(methodName);
			commanRequestEntityObj.setRequestUniqueId(requestUniqueID);
			commanRequestEntityObj.setSessionId(sessionID);
			jsonObject.put("MethodName",commanRequestEntityObj.getMethodName());
			jsonObject.put("RequestUniqueID",commanRequestEntityObj.getRequestUniqueId());
			jsonObject.put("SessionID",commanRequestEntityObj.getSessionId());
			jsonObject.put("TRRequestID",trrequestID);
			jsonObject.put("RequestType",requestType);
			jsonObject.put("Comment",comment);
			commanRequestEntityObj.setJsonObject(jsonObject);
		}
		catch(JSONException e)
		{
			commanRequestEntityObj=new CommanRequestEntity();
			Log.e("EXCEPTION",e.toString(), e);
		}
		return commanRequestEntityObj;
	}
}
