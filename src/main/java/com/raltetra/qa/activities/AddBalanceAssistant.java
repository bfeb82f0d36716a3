/*
 * Fragment form that credits or debits the balance of one reseller account. It checks the amount
 * and, when enabled, the transaction PIN, then shows a confirmation dialog. Only after the user
 * confirms does maddBalance build a JSON request and send it through ResellerManager. The reply
 * goes through onAddBalanceResponse: on success the new balance is written into agentInfo and the
 * shared agtInfoLst, returned as the activity result, and shown in a summary dialog; on a session
 * reply the session id is stored and the transfer is sent again.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.SearchSalesAgentEntity;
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

public class AddBalanceAssistant extends Fragment implements View.OnClickListener {

	EditText etAmount, etTransactionPin, etDescription;
	Button btnOk;
	long amount;
	/**
	 * Static so that the static makeAddBalancCommanRequestEntity can read the encryption key,
	 * terminal number and session id, which means a constructor or onCreateView must have set it
	 * first.
	 */
	private static AppPreferences preference;
	private ResponseListener responseListenerForAddBalance;
	Dialog balanceSumaryDialog;
	Dialog confirmationLayout;
	private Spinner mSpTransType;
	private Resources mResources;
	LinearLayout llTranPin;
	ImageButton btnOkConfirmation, btnCancelConfirmation;
	TextView tvConfirmationText;
	Dialog alert;
	Handler handler = new Handler();
	JSONObject jsonobj;
	private MD5Generator md5Generator = new MD5Generator();
	DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	ResellerManager _agentManager = ResellerManager.getInstance();
	UserInfoEntity userInfo;
	String traType = "";
	/**
	 * List passed in by the caller; it is updated in place and sent back in the activity result,
	 * so the caller sees the new balance.
	 */
	ArrayList<SearchSalesAgentEntity> agtInfoLst = new ArrayList<SearchSalesAgentEntity>();
	SearchSalesAgentEntity agentInfo;
	TabAssistant parent;

	public AddBalanceAssistant() {

	}

	/**
	 * Only this constructor sets parent, agentInfo and the list, and every path uses all three, so
	 * the no-argument constructor leaves the fragment unusable.
	 */
	public AddBalanceAssistant(TabAssistant bendPin,
			SearchSalesAgentEntity agentInfo, ArrayList<SearchSalesAgentEntity> agtInfoLst) {
		this.parent = bendPin;
		this.agentInfo = agentInfo;
		this.agtInfoLst=agtInfoLst;
		preference = new AppPreferences(parent);
	}
	/**
	 * Dismisses any dialog still showing so that neither stays on screen after the fragment's
	 * activity pauses.
	 */
	@Override
	public void onPause() {
		
		if (confirmationLayout!=null && confirmationLayout.isShowing()) {
			Log.i("DEBUG", "--------Dismiss AddBalance Dialog--------");
			confirmationLayout.dismiss();
		}
		if (balanceSumaryDialog!=null && balanceSumaryDialog.isShowing()) {
			Log.i("DEBUG", "--------Dismiss balance_sumary Dialog--------");
			balanceSumaryDialog.dismiss();
		}
		
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.add_balance, container, false);
		mResources = getResources();
		// Replaces the preference set in the constructor with one bound to the hosting activity.
		preference = new AppPreferences(getActivity());
		llTranPin = (LinearLayout) view.findViewById(R.id.ll_transactionpin);
		
		userInfo = dh.getUserInfo();

			// The PIN row is shown only when the PIN preference is on; validateInput checks the
			// same flag, so the two stay in step.
			if (preference.getTranPinState()) {
				llTranPin.setVisibility(View.VISIBLE);
			}
		etAmount = (EditText) view.findViewById(R.id.etAmount);
		
		
		// Allows decimal input such as 12.5; the value is rounded to two decimals later.
		etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etTransactionPin = (EditText) view.findViewById(R.id.etTransactionPin);
		etDescription = (EditText) view.findViewById(R.id.etDiscription);
		mSpTransType = (Spinner) view.findViewById(R.id.spTransType);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);

		// Empty placeholder dialogs; the real ones are built when needed
		confirmationLayout = new confirmation_layout(getActivity(), 0);
		// Built with the bare constructor, so the onPause null checks pass even before any real
		// dialog has been shown.
		balanceSumaryDialog = new balance_summary(getActivity(), 0);
		
		TextView tv=(TextView) view.findViewById(R.id.tv_Amount_topup);
		tv.append(" (USD)");

		return view;
	}
	
	/**
	 * Copies agentInfo's new balance into the list entry with the same reseller account id; the
	 * loop stops at the first match and changes nothing if no entry matches.
	 */
	private void mupdateAssBalFromList() {
		

			for(int i=0; i<agtInfoLst.size();i++){
				
				if(agentInfo.getResellerAccountId().equals(agtInfoLst.get(i).getResellerAccountId()))
				{
					agtInfoLst.get(i).setBalance(agentInfo.getBalance());
				break;	
				}
			}
	
		
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {

			UtilityManager.hideSoftKeyboard(getActivity().getBaseContext(), v);

			// Errors collect in the parent's list, which the parent animates; the confirmation
			// dialog opens only when the list comes back empty.
			try {
				parent.getErrorList().clear();
				parent.setErrorList(validateInput());
				if (parent.getErrorList().isEmpty()) {
					confirmationLayout = new confirmation_layout(getActivity());
					confirmationLayout.show();
				}

				else {
					parent.errorListAnimation();
				}
			} catch (Exception e) {
				Log.e("DEBUG", e.getMessage(), e);
			}

		}

	}

	
	/**
	 * Adds messages to parent's error list and returns that same list. An empty field gets the
	 * enter-amount message; "0" or "0.00" parses to zero and gets the valid-amount message; text
	 * that cannot be parsed, such as ".", is caught below and gets the same valid-amount message.
	 */
	private List<String> validateInput() {
		try {
			if (etAmount.getText().toString().trim().length() <= 0) {
				parent.getErrorList().add(getString(R.string.msg_enter_amt));
			}
			if (etAmount.getText().toString().trim().length() > 0) {
				if (Double.parseDouble(etAmount.getText().toString().trim()) == 0) {
					parent.getErrorList().add(getString(R.string.msg_enter_valid_amt));
				}
			}
			
			if (preference.getTranPinState()) {
				if (etTransactionPin.getText().toString().trim().length() > 0) {
					// The typed PIN is passed through md5Generator.md5 and compared with the
					// stored transaction password; an empty PIN gets a separate message.
					if (!userInfo.getTransactionPassword().equals(
							md5Generator.md5(etTransactionPin.getText()
									.toString()))) {
						parent.getErrorList().add(getString(R.string.msg_invalid_trans_pin));
					}

				} else {
					parent.getErrorList().add(getString(R.string.lbl_enter_trans_pin));
				}
			}
		} catch (NumberFormatException e) {
			Log.e("DEBUG", e.getMessage(), e);
			parent.getErrorList().add(getString(R.string.msg_enter_valid_amt));
		} catch (Exception e) {
			Log.e("DEBUG", e.getMessage(), e);
			return null;
		}
		return parent.getErrorList();
	}

	/**
	 * Sends the transfer request. It is called from the confirmation OK button and again after a
	 * successful session refresh, so it must read the amount, type and description from the fields
	 * each time.
	 */
	private void maddBalance() {
		try {
			Log.d("DEBUG", "$$$$ CreateSaleAgent .....");
			// The listener closes the progress dialog and hands itself on, so a session dialog
			// started from the reply can send its own reply back through this same path.
			responseListenerForAddBalance = new ResponseListener() {

				public void onResponse(Object response) {

					MyApplication.dismissProgressDialog();
					onAddBalanceResponse(response, responseListenerForAddBalance);
				}
			};

			// The current time in milliseconds becomes RequestUniqueID, so each attempt, retries
			// included, gets a new id.
			Calendar cal = Calendar.getInstance();
			Date date = new Date();
			cal.setTime(date);

			// The spinner's text decides the type. For example, if 12.345 is rounded to "12.35",
			// scaling by 100 gives 1235.0, and Math.round sends 1235 as the Amount. Both branches
			// compute the amount the same way and differ only in CR or DR.
			if(mSpTransType.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.lbl_credit)))
			{
				traType="CR";
				amount = Math.round(Double.parseDouble(UtilityManager.roundTwoDecimals(
								Double.parseDouble(etAmount.getText().toString())))*100);
			}
			else
			{
				traType="DR";
				amount = Math.round(Double.parseDouble(UtilityManager.roundTwoDecimals(
						Double.parseDouble(etAmount.getText().toString())))*100);
				
			}

			CommanRequestEntity requestEntity = makeAddBalancCommanRequestEntity(
					cal.getTimeInMillis(), Long.toString(amount),
					agentInfo.getResellerAccountId(), etDescription.getText()
							.toString().trim(),traType);

			_agentManager.getBalanceTransfer(parent,
					"https://res.distributor.example/distributormobilerest/distributormobilerest",
					responseListenerForAddBalance, requestEntity);

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Puts the method name, request id, session id, amount, account id, description and type into
	 * a CommanRequestEntity and its JSON body. If a JSON put fails, an empty entity is returned in
	 * place of a half-filled one.
	 */
	public static CommanRequestEntity makeAddBalancCommanRequestEntity(
			long  cal, String amount,
			String ResellerAccountID, String Description,String type) {

		String encyKey = preference.getEncryptionKey();
		String terminalNumber = preference.getTerminalNumber();
		String sessionId = preference.getSessionId();
		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject jObject = new JSONObject();
		try {
			commanRequestEntity.setEncryptionKey(encyKey);
			commanRequestEntity.setTerminalNumber(terminalNumber);
			commanRequestEntity.setMethodName("DstAssistantBalanceTransfer");
			commanRequestEntity.setRequestUniqueId(cal);
			commanRequestEntity.setSessionId(sessionId);

			// JSON Object

			jObject.put("MethodName", commanRequestEntity.getMethodName());
			jObject.put("RequestUniqueID",
					commanRequestEntity.getRequestUniqueId());
			jObject.put("SessionID", commanRequestEntity.getSessionId());
			jObject.put("Amount", amount);
			jObject.put("ResellerAccountID", ResellerAccountID);
			jObject.put("Description", Description);
			jObject.put("TransactionType", type);

			commanRequestEntity.setJsonObject(jObject);

		} catch (JSONException e) {
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
		}
		return commanRequestEntity;
	}

	/**
	 * Sends a transfer reply to onMakeBalanceTransfer and a session reply to
	 * onSessionResponseEntityBalanceTransfer; any other object is ignored.
	 */
	private void onAddBalanceResponse(Object response,
			ResponseListener responseListener) {

		try {
			if (response instanceof ResBalTransferResponseEntity) {
				onMakeBalanceTransfer(response, responseListener);

			} else if (response instanceof SessionResponseEntity) {
				onSessionResponseEntityBalanceTransfer(response);
			}

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void onSessionResponseEntityBalanceTransfer(Object response) {
		SessionResponseEntity sessionResponseEntity;
		try {
			sessionResponseEntity = (SessionResponseEntity) response;

			// An empty response code is treated as no connection.
			if ("".equals(sessionResponseEntity.getResponseCode())) {
				MyApplication.showMsg(
						parent.getString(R.string.msg_no_internet_conn),
						parent);

			} else if (sessionResponseEntity.getResponseCode().equals("000")) {

				// Code "000" means the session was renewed, so the new id is stored before
				// maddBalance resends the request with it.
				preference.setSessionId(sessionResponseEntity.getSessionId());
				

				maddBalance();

			} else {

				MyApplication.showMsg(
						sessionResponseEntity.getResponseDescription(), parent);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Handles the transfer result. An empty code shows the no-connection message, "000" applies
	 * the balance, "544" or "625" opens a session dialog, and any other code shows the server's
	 * description.
	 */
	private void onMakeBalanceTransfer(Object response,
			ResponseListener responseListener) {

		ResBalTransferResponseEntity sim;
		try {
			sim = (ResBalTransferResponseEntity) response;

			if ("".equals(sim.getResponseCode())) {

				MyApplication.showMsg(
						parent.getString(R.string.msg_no_internet_conn),
						parent);

			} else if (sim.getResponseCode().equals("000")) {

				// The server balance comes in hundredths and is divided by 100 for display;
				// "150000" becomes "1500.0".
				agentInfo
						.setBalance(String.valueOf(Double.parseDouble(sim.getBalance())/ 100));

				mupdateAssBalFromList();
				Intent intent = new Intent();
				intent.putExtra("SalesAsstList", agtInfoLst);
				// When the activity sits inside a parent activity, the result is set on the parent
				// so it reaches the caller; 124 is the result code the list is sent back under.
				if(getActivity().getParent()==null)
				getActivity().setResult(124, intent);
				else
				getActivity().getParent().setResult(124, intent);

				balanceSumaryDialog = new balance_summary(getActivity());
				balanceSumaryDialog.show();

			}

			else if (sim.getResponseCode().equals("544")||sim.getResponseCode().equals("625")) {
				// The progress dialog is closed before the session dialog opens; that dialog gets
				// the listener, so its reply comes back through onAddBalanceResponse.
				MyApplication.dismissProgressDialog();
				new SessionDialog(parent, responseListener).show();

			} else {
				MyApplication.showMsg(sim.getResponseDescription(), parent);
			}

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/** custom balance summary dialog layout */
	public class balance_summary extends Dialog implements
			android.view.View.OnClickListener {

		Context _ctx;
		TextView tvSummary;
		ImageButton btn_ok, btn_print;

		/**
		 * Placeholder form: sets no layout or views, and is used only so the field starts
		 * non-null.
		 */
		public balance_summary(Context context, int theme) {
			super(context);
		}

		/**
		 * Builds the success summary from the current spinner choice and amount text, so it must
		 * be built before the fields are cleared.
		 */
		public balance_summary(Context context) {
			super(context);
			this._ctx = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.balance_successful_msg);
			tvSummary = (TextView) findViewById(R.id.tvSummaryText);
			btn_ok = (ImageButton) findViewById(R.id.btn_Ok_Summary);
			btn_print = (ImageButton) findViewById(R.id.btn_print);
			// The print button is enabled only when the print preference is set.
			if (!preference.getPrintFlag()) {
				btn_print.setEnabled(false);
			} else {
				btn_print.setEnabled(true);
			}

			String type="";
			
			if(mSpTransType.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.lbl_credit)))
				type=	getString(R.string.lbl_credited);
			else
				type=	getString(R.string.lbl_debited);		
			btn_ok.setOnClickListener(this);
			btn_print.setOnClickListener(this);
			tvSummary
					.setText((UtilityManager.roundTwoDecimals(Double.parseDouble(etAmount.getText().toString())))
							+ " USD "+type+" "
							+ mResources
									.getString(R.string.msg_succ));
						
		}

		@Override
		public void onClick(View v) {

			if (v == btn_ok) {
				dismiss();
				etTransactionPin.setText("");
				etAmount.setText("");
				etDescription.setText("");

			}
			// Both buttons dismiss the dialog and clear the form; print then sends the summary
			// text to GetBTPairedDevices under the "message" extra.
			if (v == btn_print) {

				dismiss();
				etTransactionPin.setText("");
				etAmount.setText("");
				etDescription.setText("");
				startActivity(new Intent(_ctx, GetBTPairedDevices.class)
						.putExtra("message", tvSummary.getText().toString()));
			}

		}
	}

	/** Confirmation box */
	public class confirmation_layout extends Dialog implements
			android.view.View.OnClickListener {
		Context _ctx;

		/**
		 * Placeholder form with no layout, matching balance_summary's.
		 */
		public confirmation_layout(Context context, int theme) {
			super(context);
		}

		/**
		 * Shown only after validateInput found no errors, so the amount text can be parsed safely
		 * here. The two buttons are bound to the shared fields btnOkConfirmation and
		 * btnCancelConfirmation, which onClick compares against.
		 */
		public confirmation_layout(Context context) {
			super(context);
			this._ctx = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.confirmation_layout);
			tvConfirmationText = (TextView) findViewById(R.id.tvConfirmationText);
			btnOkConfirmation = (ImageButton) findViewById(R.id.btn_Ok_confirmation);
			btnCancelConfirmation = (ImageButton) findViewById(R.id.btn_Continue_confirmation);

			tvConfirmationText.setText((mResources
					.getString(R.string.msg_confirm_msg_1))
					+ (UtilityManager.roundTwoDecimals(Double.parseDouble(etAmount.getText().toString()))) + " USD"
					+ (mResources.getString(R.string.msg_confirm_msg_2))
					+ agentInfo.getPhone1() + "?");

			btnOkConfirmation.setOnClickListener(this);
			btnCancelConfirmation.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			// OK starts the progress dialog before maddBalance; the dialog is closed by the
			// response listener or by maddBalance's catch. The other button only dismisses.
			if (v == btnOkConfirmation) {
				dismiss();
				MyApplication.showProgressDialog(getActivity());
				maddBalance();

			}

			else if (v == btnCancelConfirmation) {
				dismiss();
			}

		}
	}
}
