/*
 * Runs a form for transferring balance to one reseller and carries the request through
 * confirmation, the server call and a success summary. onCreateView shows the amount, description
 * and optional PIN fields. btnOk fills the parent activity's error list through validateInput and,
 * if the list stays empty, opens a confirmation dialog. Confirming shows a progress dialog and
 * calls mAddBalance, which sends a DstBalanceTransfer request; the listener dismisses the progress
 * dialog and routes the reply by type. On success the new balance is written to agentInfo and the
 * shared list, returned as result 124 and shown in a summary dialog. Both dialogs read and reset
 * the fragment's fields directly.
 */
package com.raltetra.qa.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.SearchResellerEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unused"})
public class AddBalanceReseller extends Fragment implements View.OnClickListener{

	Dialog alert;
	Button btnOk;
	EditText etDescription,etAmount,etTransactionPin;
	// Replaced by the constructor with the caller's own list, so the balance updates in
	// mupdateAssBalFromList change the caller's entity objects.
	ArrayList<SearchResellerEntity> mainAgentInfoList = new ArrayList<SearchResellerEntity>();
	SearchResellerEntity agentInfo;
	TabResellerActvity parentActivity;
	private Resources mResources;
	LinearLayout llTranPin;
	JSONObject jsonObject;
	// Transfer amount in cents, set in mAddBalance just before the request is built.
	long amount;

	TextView tvConfirmationText;
	ImageButton btnOkConfirmation,btnCancelConfirmation;
	Dialog confirmationLayout;

	Dialog balanceSumaryDialog;

    Handler handler = new Handler();
    UserInfoEntity userInfoEntity;
    private ResponseListener responseListenerForAddBalance;
    private MD5Generator md5Generator 	= 	new MD5Generator();
    DatabaseManager dh 	= 	MyApplication.getDatabaseManagerInstance();
    ResellerManager resellerManager = ResellerManager.getInstance();

    // Static, so all instances and the static request builder share one object; the constructor
    // and onCreateView each replace it.
    private  static  AppPreferences preference;
    @Override
    public void onPause() {
	    // Both dialogs belong to the fragment's state, so they are dismissed when the fragment
	    // pauses rather than left on screen.
	    if(confirmationLayout!=null && confirmationLayout.isShowing()){
	    	Log.i("DEBUG","--------Dismiss AddBalance Dialog--------");
	    	confirmationLayout.dismiss();
	    }
	    if(balanceSumaryDialog!=null && balanceSumaryDialog.isShowing()){
	    	Log.i("DEBUG","--------Dismiss balance_sumary Dialog--------");
	    	balanceSumaryDialog.dismiss();
	    }
	    super.onPause();
    }

	// The no-argument constructor sets none of these fields, so the validation and transfer flow
	// relies on this constructor having been used.
	public AddBalanceReseller(TabResellerActvity parent,SearchResellerEntity object,ArrayList<SearchResellerEntity> mainAgentList) {

		parentActivity=	parent;
		agentInfo=object;
		mainAgentInfoList = mainAgentList;
		preference = new AppPreferences(parentActivity);
	}
	public AddBalanceReseller() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.add_balance_reseller, container, false);
		mResources = getResources();
		preference = new AppPreferences(getActivity());

		llTranPin = (LinearLayout)v.findViewById(R.id.ll_transactionpin);
    	userInfoEntity	=	dh.getUserInfo();

		// The PIN row is only ever made visible here; its hidden state comes from the layout.
		if(preference.getTranPinState()){
			llTranPin.setVisibility(View.VISIBLE);
		}

		etAmount=(EditText)v.findViewById(R.id.etAmount);
        // Limits the keyboard to numbers with a decimal point; anything that still fails to parse
        // is caught as NumberFormatException in validateInput.
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etTransactionPin=(EditText)v.findViewById(R.id.etTransactionPin);
        etDescription=(EditText)v.findViewById(R.id.etDiscription);
        
        btnOk=(Button)v.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        // These shells use the (Context, int) constructors, which build no content, so the
        // isShowing checks in onPause have non-null objects; the real dialogs are created when
        // shown.
        confirmationLayout = new confirmation_layout(getActivity(), 0);

        balanceSumaryDialog = new balance_summary(getActivity(), 0);
        
        ((TextView)v.findViewById(R.id.tv_Amount_topup)).append(" (USD)");

		return v;
	}

	// Linear search by reseller account id; only the first match takes agentInfo's balance, and no
	// match leaves the list unchanged.
	private void mupdateAssBalFromList(){
		for(int i=0;i<mainAgentInfoList.size();i++){
			if(agentInfo.getResellerAccountId().equals(mainAgentInfoList.get(i).getResellerAccountId())){
				mainAgentInfoList.get(i).setBalance(agentInfo.getBalance());
				break;
			}
		}
	}

	public void onClick(View v) {
		
		if(v==btnOk){
			UtilityManager.hideSoftKeyboard(getActivity().getBaseContext(), v);
			try{
	  		    // validateInput appends into this same list and returns it, so clearing first
	  		    // keeps errors from an earlier tap from piling up.
	  		    parentActivity.getErrorList().clear();
				parentActivity.setErrorList(validateInput());
	  		    //if error list is empty
				if (parentActivity.getErrorList().isEmpty()) {
	  		    	
					confirmationLayout = new confirmation_layout(getActivity());
					confirmationLayout.show();
	  		     }
	  		     else {  
	  		    	parentActivity.errorListAnimation();
	  		     }	
			}catch (Exception e) {
				Log.e("DEBUG", e.getMessage(), e);
			}
			
		}
	}
	
	// Collects messages into the parent's error list. For example, "" adds only msg_enter_amt
	// because the parse is guarded by the length check. "0.00" parses to 0 and adds
	// msg_enter_valid_amt. "abc" throws during parsing, adds the same message and skips the PIN
	// checks.
	private List<String> validateInput(){
		
		try{   
			if(etAmount.getText().toString().trim().length()<=0){

				parentActivity.getErrorList().add(
						getString(R.string.msg_enter_amt));
			}
			if(etAmount.getText().toString().trim().length()>0 && Double.parseDouble(etAmount.getText().toString().trim())==0){

				parentActivity.getErrorList().add(
						getString(R.string.msg_enter_valid_amt));
			}

            if (preference.getTranPinState()) {

				if (etTransactionPin.getText().toString().trim().length() > 0) {

					// The stored PIN is compared as an MD5 hash of the untrimmed text, while the
					// emptiness check above trims it, so surrounding spaces become part of the
					// hashed PIN.
					if(!userInfoEntity.getTransactionPassword().equals(md5Generator.md5(etTransactionPin.getText().toString()))){

						parentActivity.getErrorList().add(
								getString(R.string.msg_invalid_trans_pin));
					}
				} else {

					parentActivity.getErrorList().add(
							getString(R.string.lbl_enter_trans_pin));
				}
			}
		}
		catch(NumberFormatException e){
			Log.e("DEBUG", e.getMessage(), e);
			parentActivity.getErrorList().add(getString(R.string.msg_enter_valid_amt));
		}
		catch(Exception e){
			Log.e("DEBUG", e.getMessage(), e);
			return null;
		}
		return parentActivity.getErrorList();
	}
	


	private void mAddBalance(){

		try{
			Log.d("DEBUG", "$$$$ Add Balance Reseller .....");
			// A fresh listener is made per call and handed on to onAddBalanceResponse, so a
			// session prompt can report back through the same path.
			this.responseListenerForAddBalance = new ResponseListener() {
				public void onResponse(Object obj) {
					MyApplication.dismissProgressDialog();
					onAddBalanceResponse(obj, responseListenerForAddBalance);
				}
			};

			// The current time in milliseconds serves as the request's unique id.
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());

			// amount is sent in cents
			amount=Math.round(Double.parseDouble(UtilityManager.roundTwoDecimals(Double.parseDouble(etAmount.getText().toString())))*100);

			// Math.round instead of a cast matters here. For example, 1.15 times 100 is
			// 114.99999999999999 as a double, which a cast would turn into 114 while rounding
			// gives 115 cents.
			CommanRequestEntity request = makeAddBalancCommanRequestEntity(cal.getTimeInMillis(),Long.toString(amount),agentInfo.getResellerId(),etDescription.getText().toString().trim());

			// The reply arrives on responseListenerForAddBalance, which dismisses the progress
			// dialog opened by the confirmation dialog.
			resellerManager.getBalanceTransfer(parentActivity, "https://res.example/distributormobilerest/distributormobilerest", responseListenerForAddBalance, request);

		}catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	// Reads the encryption key, terminal number and session id from the static preference, so an
	// instance must have set it first. The JSON body repeats the method name, unique id and
	// session id next to the transfer fields. On a JSONException a blank entity is returned
	// instead.
	public static CommanRequestEntity makeAddBalancCommanRequestEntity(long requestUniqueId,String amount,String ResellerID,String Description) {
		String encryptionKey 	= 	preference.getEncryptionKey();
		String terminalNumber 	= 	preference.getTerminalNumber();
		String sessionId = preference.getSessionId();
		CommanRequestEntity request = new CommanRequestEntity();
		JSONObject jsonObject = new JSONObject();
		try {
			request.setEncryptionKey(encryptionKey);
			request.setTerminalNumber(terminalNumber);
			request.setMethodName("DstBalanceTransfer");
			request.setRequestUniqueId(requestUniqueId);
			request.setSessionId(sessionId);
			
			jsonObject.put("MethodName", request.getMethodName());
			jsonObject.put("RequestUniqueID", request.getRequestUniqueId());
			jsonObject.put("SessionID", request.getSessionId());
			jsonObject.put("Amount", amount);
			jsonObject.put("ResellerID", ResellerID);
			jsonObject.put("Description", Description);
			
			request.setJsonObject(jsonObject);

		} catch (JSONException e) {
			request = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
		}
		return request;
	}

	// Dispatches on the runtime type of the reply; any other type is ignored.
	private void onAddBalanceResponse(Object obj, ResponseListener responseListener){
		try{
			if (obj instanceof ResBalTransferResponseEntity) {
				onMakeBalanceTransfer(obj, responseListener);
			} else if (obj instanceof SessionResponseEntity) {
				onSessionResponseEntityBalanceTransfer(obj);
			}

		}catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void onSessionResponseEntityBalanceTransfer(Object obj){
		try{
			SessionResponseEntity res = (SessionResponseEntity) obj;
			// An empty response code means no connection; it is tested before the equals calls
			// below.
			if ("".equals(res.getResponseCode())) {
				MyApplication.showMsg(parentActivity.getString(R.string.msg_no_internet_conn), parentActivity);
			}
			else if (res.getResponseCode().equals("000")) {
				// Stores the renewed session id and resends, so mAddBalance builds a new request
				// that picks up this id from preference.
				preference.setSessionId(res.getSessionId());
				mAddBalance();
			}
			else {
				MyApplication.showMsg(res.getResponseDescription(), parentActivity);
			}
		}catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	
	private void onMakeBalanceTransfer(Object obj, ResponseListener responseListener){
		try{
			ResBalTransferResponseEntity res = (ResBalTransferResponseEntity) obj;

			if ("".equals(res.getResponseCode())) {
				MyApplication.showMsg(parentActivity.getString(R.string.msg_no_internet_conn), parentActivity);
			}

			else if(res.getResponseCode().equals("000")){
				// The server balance is in cents; for example "12345" is stored as "123.45".
				agentInfo.setBalance(""+Double.parseDouble(res.getBalance())/100);
				mupdateAssBalFromList();
				Intent intent=new Intent();
				intent.putExtra("SalesAsstList",mainAgentInfoList );
				// When the activity is embedded in a parent, the result goes to the parent so the
				// launching screen receives code 124 with the updated list.
				if(getActivity().getParent()==null)
					getActivity().setResult(124,intent);
				else
					getActivity().getParent().setResult(124,intent);
				balanceSumaryDialog = new balance_summary(getActivity());
				balanceSumaryDialog.show();
			}

			// session expired: ask the user to log in again
			else if(res.getResponseCode().equals("544") || res.getResponseCode().equals("625")){
				MyApplication.dismissProgressDialog();
				// Gets the same listener, so whatever the dialog reports through it is routed by
				// onAddBalanceResponse.
				new SessionDialog(parentActivity, responseListener).show();
			}
			
			else {
				MyApplication.showMsg(res.getResponseDescription(), parentActivity);
			}
		}catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	// Confirmation dialog. The one-argument constructor builds the view and writes its widgets
	// into the outer fragment's fields; the (Context, int) constructor only creates an empty
	// dialog.
	public class confirmation_layout  extends Dialog implements
	android.view.View.OnClickListener{
		Context ctx;
		public confirmation_layout(Context ctx, int i) {
			super(ctx);
		}

		public confirmation_layout(Context ctx) {
			super(ctx);
			this.ctx=ctx;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.confirmation_layout);
			tvConfirmationText=(TextView)findViewById(R.id.tvConfirmationText);
			btnOkConfirmation=(ImageButton)findViewById(R.id.btn_Ok_confirmation);
			btnCancelConfirmation=(ImageButton)findViewById(R.id.btn_Continue_confirmation);
			// Produces msg_confirm_msg_1, then the rounded amount and " USD", then
			// msg_confirm_msg_2, then the reseller's phone and "?".
			tvConfirmationText.setText(mResources.getString(R.string.msg_confirm_msg_1)+UtilityManager.roundTwoDecimals(Double.parseDouble(etAmount.getText().toString()))+" USD"+mResources.getString(R.string.msg_confirm_msg_2)+agentInfo.getPhone()+"?");
			
			btnOkConfirmation.setOnClickListener(this);
			btnCancelConfirmation.setOnClickListener(this);


		}

		public void onClick(View v) {
			if(v==btnOkConfirmation) {
				dismiss();

				// Opened here and closed by the response listener or by the catch blocks along the
				// transfer path.
				MyApplication.showProgressDialog(getActivity());
				mAddBalance();
				
			} else if(v==btnCancelConfirmation) {
				dismiss();
				
			}

		}

	}

	// Success dialog that repeats the amount and phone and can hand the text to the Bluetooth
	// print screen.
	public class balance_summary extends Dialog implements android.view.View.OnClickListener{

		ImageButton btn_ok,btn_print;
		Context ctx;
		TextView tvSummary;

		public balance_summary(Context ctx, int i) {
			super(ctx);
		}

		public balance_summary(Context ctx) {
					super(ctx);
					this.ctx=ctx;			
					this.requestWindowFeature(Window.FEATURE_NO_TITLE);
					this.setContentView(R.layout.balance_successful_msg);

					tvSummary=(TextView)findViewById(R.id.tvSummaryText);
					btn_ok=(ImageButton)findViewById(R.id.btn_Ok_Summary);
					btn_print=(ImageButton)findViewById(R.id.btn_print);
					// Printing is allowed only while the print flag is set.
					if(!preference.getPrintFlag()){
						btn_print.setEnabled(false);
					}else{
						btn_print.setEnabled(true);
					}
					btn_ok.setOnClickListener(this);
					btn_print.setOnClickListener(this);

					String assuccessful = UtilityManager.roundTwoDecimals(Double.parseDouble(etAmount.getText().toString()))+" USD "+mResources.getString(R.string.msg_transferred)+" "+mResources.getString(R.string.msg_succ)+" "+mResources.getString(R.string.msg_on)+" "+agentInfo.getPhone()+" "+mResources.getString(R.string.lbl_number);
					tvSummary.setText(assuccessful);

		}

		

		public void onClick(View v) {

			// Both buttons clear the form so the next transfer starts empty; print then opens
			// GetBTPairedDevices with the summary text as the "message" extra.
			if(v==btn_ok){
				dismiss();
				etTransactionPin.setText("");
				etAmount.setText("");
				etDescription.setText("");
			}

			if(v==btn_print){
				dismiss();
				etTransactionPin.setText("");
				etAmount.setText("");
				etDescription.setText("");

				startActivity(new Intent(ctx, GetBTPairedDevices.class).putExtra("message", tvSummary.getText().toString()));

			}
		}		
		
	}
}
