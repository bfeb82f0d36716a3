/*
 * Asks the user for a remittance-out token and fetches the remittance details for it from the
 * server. OK checks that the trimmed token is not empty, shows the progress dialog and calls
 * getRemittanceOutDetails, which sends an MD5 hash of the token with the stored session and closes
 * this dialog. The response listener sends each reply to a handler for its type. A remittance
 * status with a success code opens IRRemitOutDetailConfirmationScreen. A session reply with code
 * "000" stores the new session id and sends the request again. Only the three-argument constructor
 * sets up the views and preferences that this flow reads.
 */
package com.raltetra.qa.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.IRRemitOutDetailConfirmationScreen;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.entities.IntlRemittanceStatus;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To handle IR Remittance OUT Enter Token...
 * 
 */

public class IRRemitOUTEnterTokenDialog extends Dialog implements View.OnClickListener{
	
	TextView tvDialogHeader;
	Context context;
	ImageButton btnOk,btnCancel;
	Handler handler = new Handler();
	MD5Generator md5Generator = new MD5Generator();
	boolean bool = false;
	boolean boolDateAndTime = false;
	StringBuilder sb = new StringBuilder();
	MD5Generator generator = new MD5Generator();
	ProgressDialog pd;
	/**
	 * Kept in a field so that the anonymous listener can pass itself on to the handlers, which
	 * give it to SessionDialog.
	 */
	private ResponseListener responseListenerForRemittanceOutDetails;
	/**
	 * Supplies the product code for the request and is passed as an extra to the confirmation
	 * screen.
	 */
	IRProduct currentProdut;
	private ProductManager productManager = ProductManager.getInstance();
	EditText etToken;
	TextView tvOperatorname;
	/**
	 * Used as the dialog header and forwarded as the "ModuleName" extra.
	 */
	String moduleNameForOut;

	/**
	 * Public Constructor
	 * @param context Context of Activity.
	 * */
	public IRRemitOUTEnterTokenDialog(Context context) {
		// Sets no views, preferences or product, so clicks and requests need the three-argument
		// constructor.
		super(context);
	}

	
	/**
	 * To handle IR Remittance OUT Enter Token...
	 * @param context Context of Activity.
	 * @param currentProdut Current product info.
	 * @param moduleName Module name
	 * */
	public IRRemitOUTEnterTokenDialog(Context context,
						IRProduct currentProdut, String moduleName) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ir_enter_token);
		this.context = context;
		preference = new AppPreferences(this.context);
		this.currentProdut = currentProdut;
		this.moduleNameForOut = moduleName;
		btnOk = (ImageButton) findViewById(R.id.btn_ok);
		btnCancel = (ImageButton) findViewById(R.id.btn_Cancel);
		etToken = (EditText)findViewById(R.id.etToken);
		tvDialogHeader = (TextView)findViewById(R.id.dialog_header);
		tvDialogHeader.setText(moduleName);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	} 


	public void onClick(View v) {
		if(v == btnOk){
			UtilityManager.hideSoftKeyboard(context, v);
			Log.d("DEBUG", "^^^^ m here");
			// A whitespace-only entry such as "   " trims to length 0, so a toast is shown and no
			// request is made.
			if(etToken.getText().toString().trim().length() == 0){
				Toast.makeText(context, context.getResources().getString(R.string.msg_enter_token), Toast.LENGTH_LONG).show();
				return;
			}
			// The progress dialog shown here is closed in the response listener or in the catch
			// blocks below.
			MyApplication.showProgressDialog(context);
			getRemittanceOutDetails();
		}else if(v == btnCancel){
			UtilityManager.hideSoftKeyboard(context, v);
			dismiss();
		}
	}



	/**
	 * To make network call to get Remittance Out Details for the entered token.
	 * */
	private void getRemittanceOutDetails() {
		try {
			Log.d("DEBUG", "$$$$ get RemittanceOutDetails.....");
			responseListenerForRemittanceOutDetails = new ResponseListener()
			{
				// Closes the progress dialog on every reply before it is handled, so the handlers
				// do not close it on success.
				public void onResponse(Object obj) {
					MyApplication.dismissProgressDialog();
					onRemittanceOutDetailsResponse(obj,
							responseListenerForRemittanceOutDetails);
				}
			};

			// The request id is the current time in milliseconds, so two requests in the same
			// millisecond get the same id.
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			// The token is sent as its MD5 hash. The confirmation screen later gets the plain
			// trimmed text.
			CommanRequestEntity commanRequestEntity = getRemittanceOutDetailsCommanRequestEntity(
					preference.getEncryptionKey(), preference.getTerminalNumber(), c.getTimeInMillis(),
					preference.getSessionId(), currentProdut.getProductCode(),
					this.generator.md5(etToken.getText().toString().trim()));


			productManager.getRemittanceOutDetails(context, "https://tws.provider.example/productrest/productrest",
					responseListenerForRemittanceOutDetails,
					commanRequestEntity);
			// The dialog is closed right after the request is sent. The callbacks still read
			// context and etToken, because closing only hides the views.
			this.dismiss();

		} catch (Exception ex) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", ex.toString(), ex);
		}
	}



	/**
	 * To handle Remittance OUT Details Response.
	 * */
	private void onRemittanceOutDetailsResponse(Object obj,
			ResponseListener responseListenerForRemittanceOutDetails) {
		try {
			// A reply of any other type is ignored, after the listener has already closed the
			// progress dialog.
			if (obj instanceof IntlRemittanceStatus) {
				onIntlRemittanceStatusResponse(obj,
						responseListenerForRemittanceOutDetails);
			} else if (obj instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForRemittanceOutDetails(obj);
			}
		} catch (Exception ex) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", ex.toString(), ex);
		}
	}
	
	/**
	 * To handle Session Response Entity when its response for Remittance Out Details.
	 * */
	private void onSessionResponseEntityResponseForRemittanceOutDetails(
			Object obj) {
		try {
			SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) obj;
			// An empty code is reported as no internet connection. A null code throws on the next
			// equals call, and the catch block logs it.
			if ("".equals(sessionResponseEntity.getResponseCode())) {
				MyApplication.showMsg(
						context.getString(R.string.msg_no_internet_conn),
						context);
			} else if (sessionResponseEntity.getResponseCode().equals("000")) {
				// The fresh session id must be stored first, because getRemittanceOutDetails reads
				// it from preferences when it builds the new request.
				preference.setSessionId(sessionResponseEntity.getSessionId());
				getRemittanceOutDetails();
			} else {
				MyApplication.showMsg(
						sessionResponseEntity.getResponseDescription(),
						context);
			}
		} catch (Exception ex) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", ex.toString(), ex);
		}
	}


	/**
	 * To handle Intl Remittance Status Response when its response for getting Remittance Out Details.
	 * */
	private void onIntlRemittanceStatusResponse(Object obj,
			ResponseListener responseListenerForRemittanceOutDetails) {
		try {
			IntlRemittanceStatus irStatus = (IntlRemittanceStatus) obj;
			if ("".equals(irStatus.getResponseCode())) {
				MyApplication.showMsg(
						context.getString(R.string.msg_no_internet_conn),
						context);
			} else if (irStatus.getResponseCode().equals("000")
					|| irStatus.getResponseCode().equals("099")
					|| irStatus.getResponseCode().equals("092")) {
				successIntlRemittanceStatus(irStatus);
			} else if (irStatus.getResponseCode().equals("544")
					|| irStatus.getResponseCode().equals("625")) {
				// Codes "544" and "625" show a SessionDialog that is given this request's
				// listener. Any other code shows the server's description.
				MyApplication.dismissProgressDialog();
				new SessionDialog(context, responseListenerForRemittanceOutDetails)
				.show();
			} else {
				MyApplication.showMsg(
						irStatus.getResponseDescription(),
						context);
			}
		} catch (Exception ex) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", ex.toString(), ex);
		}
	}
	
	/**
	 * To handle IntlRemittanceStatus when success
	 * */
	private void successIntlRemittanceStatus(IntlRemittanceStatus irStatus) {
		((Activity)context).startActivityForResult(new Intent(context,
				IRRemitOutDetailConfirmationScreen.class)
		.putExtra("RemittanceStatus",
				irStatus)
				.putExtra("CurrentProduct",
						currentProdut)
						.putExtra("ModuleName", moduleNameForOut)
						.putExtra("Token",
						etToken.getText().toString().trim()), 333);
	}


	/**
	 * To make Remittance Out Details request
	 * @param encryptionKey Encryption Key.
	 * @param terminalNo Terminal Number.
	 * @param requestId Request id.
	 * @param sessionID Session Id.
	 * @param ProductCode Product Code.
	 * @param Token Hashed token.
	 * @return CommanRequestEntity.
	 */
	public static CommanRequestEntity getRemittanceOutDetailsCommanRequestEntity(
			String encryptionKey, String terminalNo, long requestId,
			String sessionID, String ProductCode, String Token) {
		// The JSON body carries MethodName, RequestUniqueID, SessionID, ProductCode and Token. The
		// encryption key and terminal number are set only on the entity.
		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject jsonObj = new JSONObject();
		try {
			commanRequestEntity.setEncryptionKey(encryptionKey);
			commanRequestEntity.setTerminalNumber(terminalNo);
			commanRequestEntity
			.setMethodName("RemittanceOutDetails");
			commanRequestEntity.setRequestUniqueId(requestId);
			commanRequestEntity.setSessionId(sessionID);
			jsonObj.put("MethodName", commanRequestEntity.getMethodName());
			jsonObj.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
			jsonObj.put("SessionID", commanRequestEntity.getSessionId());
			jsonObj.put("ProductCode", ProductCode);
			jsonObj.put("Token", Token);
			commanRequestEntity.setJsonObject(jsonObj);
		} catch (JSONException ex) {
			// If the JSON fails, a new empty entity is returned instead of the partly filled one.
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", ex.toString(), ex);
		}
		return commanRequestEntity;
	}


	/**
	 * Set only by the three-argument constructor. It supplies the key, terminal number and session
	 * id for each request.
	 */
	AppPreferences preference;
}
