package com.raltetra.qa.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.raltetra.qa.R;
import com.raltetra.qa.activities.IRRemitInActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.entities.RemittanceExchageDetails;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To handle IR Remittance Services...
 * 
 */
public class IrRemmitInServiceDailog {
	private DatabaseManager datahelper = MyApplication
			.getDatabaseManagerInstance();
	private ProductManager productManager = ProductManager.getInstance();
	private IRProduct product;
	/**
	 * Current remittance in product
	 * */
	private IRProduct irProduct;
	/**
	 * Context of Activity.
	 * */
	private Activity context;
	private boolean mShowingForAlertDialog;
	AlertDialog alertDialog;
	IRRemitOUTEnterTokenDialog irRemitOutTokenDialog;

	/**
	 * Public constructor.
	 * @param context Context of Activity.
	 * */
	public IrRemmitInServiceDailog(Activity context) {
		// Only the two-argument constructor sets irProduct and preference. show() and both network
		// requests depend on them.
		this.context = context;
	}

	/**
	 * To handle IR Remittance Services...
	 * @param context Context of Activity.
	 * @param irProduct IR Remittance in product.
	 * */
	public IrRemmitInServiceDailog(Activity context, IRProduct irProduct) {
		this.context = context;
		this.irProduct = irProduct;
		preference = new AppPreferences(context);
		// A placeholder token dialog, so getTokenDialog never returns null. It is replaced once an
		// OUT product is picked.
		irRemitOutTokenDialog = new IRRemitOUTEnterTokenDialog(context);
	}

	

	
	public void show() {
		// isShowing reports this flag, not the AlertDialog's own state. Picking an item closes the
		// list without clearing it.
		mShowingForAlertDialog = true;
		alertDialog = createIRServiceDialog();
		alertDialog.show();
	}

	
	public boolean isShowing() {
		return mShowingForAlertDialog;
	}

	
	public void dismiss() {
		mShowingForAlertDialog = false;
		// Valid only after show(); alertDialog stays null until then.
		alertDialog.dismiss();

	}
	
	
	public IRRemitOUTEnterTokenDialog getTokenDialog() {
		return irRemitOutTokenDialog;
	}

	
	/**
	 * Creates the dialog listing the remittance services loaded from DB.
	 * @return the service selection dialog.
	 * */
	public AlertDialog createIRServiceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// The list is captured for the click listener. Item positions match the names built from
		// it in the same order.
		final List<IRProduct> proList = getIRProducts();
		CharSequence[] irServices = getIRServices(proList);

		builder.setItems(irServices, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onClickImplementation(proList, which);
			}
		});

		builder.setTitle("Select Remmitance Service");
		return builder.create();
	}

	

	/**
	 * To handle product selection based on user choice.
	 * @param proList
	 * That is list of products loaded from DB.
	 * @param which
	 * Selected index in dialog.
	 * */
	private void onClickImplementation(final List<IRProduct> proList, int which) {
		// which is the tapped row's index and indexes proList directly, since the names were built
		// from it in order.
		product = proList.get(which);
		Log.d("DEBUG", "********* Product ID===>" + product.getProductID());
		proMaxValue = datahelper.getMaxvalueofIRPro(product.getProductID(),
				product.getRemitType());
		/**
		 * 0 is IR IN
		 * */
		if("0".equals(product.getRemitType())) {
			MyApplication.showProgressDialog(context);
			getIRExchangeRate();
		} else {
			String moduleNameForOut = datahelper
					.getTransMenuModuleName("16");
			// The new dialog replaces the earlier one, so getTokenDialog returns the most recently
			// chosen OUT product's dialog.
			irRemitOutTokenDialog = new IRRemitOUTEnterTokenDialog(context, product, moduleNameForOut);
			irRemitOutTokenDialog.show();
		}
	}
	
	
	/**
	 * Load all IR-Out or IR-IN products from DB.
	 * @return list list of IR-Out or IR-IN products.
	 * */
	private List<IRProduct> getIRProducts() {
		List<IRProduct> proList = datahelper.getRemitNameforIRPro(irProduct
				.getProductID(), null, false, null, false);
		// A null or empty DB result becomes an empty list, so the dialog shows no items instead of
		// failing.
		if (proList == null || proList.isEmpty()) {
			proList = new ArrayList<IRProduct>();
		}
		return proList;
	}
	
	
	
	/**
	 * To get remit name list from irProList.
	 * @param irProList
	 * IR Product list having remit name.
	 * @return CharSequence list of IR Product name.
	 * */
	public static CharSequence[] getIRServices(List<IRProduct> irProList) {
		// A null or empty list gives an empty array. A product with a null remit name yields a
		// null entry.
		try {
			CharSequence[] irServiceArr;
			if (irProList != null && !irProList.isEmpty()) {
				irServiceArr = new CharSequence[irProList.size()];
				for (int i = 0; i < irProList.size(); i++) {
					irServiceArr[i] = irProList.get(i).getRemitName();
				}
			} else {
				irServiceArr = new CharSequence[0];
			}
			return irServiceArr;
		} catch (Exception ex) {
			Log.e("EXCEPTION", ex.toString(), ex);
		}
		return new CharSequence[0];
	}
	
	List<IRProduct> proMaxValue;
	
	private ResponseListener responseListenerForIRExchangeRate;

	/**
	 * To make network call to get IR Exchange Rate.
	 * */
	private void getIRExchangeRate() {
		try {
			Log.d("DEBUG", "$$$$ MAke IR Exchange Rate .....");
			// Stored in a field so a SessionDialog shown for codes 544/625 can reuse it and route
			// the retry result back here.
			responseListenerForIRExchangeRate = new ResponseListener() {
				public void onResponse(Object obj) {
					MyApplication.dismissProgressDialog();
					// Show the response on the UI by handling it
					ongetIRExchangeRateResponse(obj,
							responseListenerForIRExchangeRate);
				}
			};
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			// The request id is the current time in milliseconds, e.g. 1700000000123.
			CommanRequestEntity commanRequestEntity = makeRemittanceExchageDetails(
					preference.getEncryptionKey(),
					preference.getTerminalNumber(), c.getTimeInMillis(),
					preference.getSessionId(), product.getProductCode());
			
			productManager.getRemittanceExchageDetails(context,
					"https://tws.provider.example/productrest/productrest",
					responseListenerForIRExchangeRate, commanRequestEntity);

		} catch (Exception expn) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", expn.toString(), expn);
		}
	}
	
	/*
	 * To handle response for IR Exchange rate
	 */
	
	private void ongetIRExchangeRateResponse(Object obj, ResponseListener responseListener) {
		try {
			if (obj instanceof RemittanceExchageDetails) {
				ongetIRExchangeRateResponseEntityResponse(obj, responseListener);
			} else if (obj instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForIRExchangeRate(obj);
			}
		} catch (Exception ex) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", ex.toString(), ex);
		}
}

	
	/**
	 * To handle Session Response Entity for IR Exchange Rate.
	 * */
	private void onSessionResponseEntityResponseForIRExchangeRate(Object obj) {
		try {
			SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) obj;
			if ("".equals(sessionResponseEntity.getResponseCode())) {
				MyApplication.showMsg(
						context.getString(R.string.msg_no_internet_conn),
						context);
			} else if (sessionResponseEntity.getResponseCode().equals("000")) {
				// Code "000" stores the new session id and resends the exchange-rate request with
				// it.
				preference.setSessionId(sessionResponseEntity.getSessionId());
				getIRExchangeRate();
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
	 * To handle IR Exchange rate response.
	 * @param obj Object class type.
	 * @param responseListener Response listener.
	 * */
	private void ongetIRExchangeRateResponseEntityResponse(Object obj,
			ResponseListener responseListener) {
		try {
			RemittanceExchageDetails remittanceExchageDetails = (RemittanceExchageDetails) obj;
			// Empty code means no connection. 000, 099 and 092 open the remit-in screen. 544 and
			// 625 open a SessionDialog. Anything else shows the server's description.
			if ("".equals(remittanceExchageDetails
					.getResponseCode())) {
				MyApplication.showMsg(
						context.getString(R.string.msg_no_internet_conn),
						context);
			} else if (remittanceExchageDetails.getResponseCode().equals("000")
					|| remittanceExchageDetails.getResponseCode().equals("099")
					|| remittanceExchageDetails.getResponseCode().equals("092")) {
				onSuccessongetIRExchangeRateResponseEntityResponse(remittanceExchageDetails);
			} else if (remittanceExchageDetails.getResponseCode().equals("544")
					|| remittanceExchageDetails.getResponseCode().equals("625")) {
				MyApplication.dismissProgressDialog();
				new SessionDialog(context, responseListener).show();
			} else {
				MyApplication.showMsg(
						remittanceExchageDetails.getResponseDescription(),
						context);
			}
		} catch (Exception ex) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", ex.toString(), ex);
		}
	}

	
	/**
	 * To handle IR Exchange rate when response is success
	 * @param remittanceExchageDetails RemittanceExchageDetails
	 * */
	private void onSuccessongetIRExchangeRateResponseEntityResponse(
			RemittanceExchageDetails remittanceExchageDetails) {
		Intent intent = new Intent(context, IRRemitInActivity.class);
		// The product goes as its JSON form and the exchange details as Gson JSON. The result
		// returns with request code 444.
		intent.putExtra("productJson",
				UtilityManager.getJsonForIR(product));
		intent.putExtra("exchangeDetail",
				new Gson().toJson(remittanceExchageDetails));
		context.startActivityForResult(intent,
				444);
	}	
		
	
	/**
	 * To make Remittance Exchange Details request
	 * @param pEncryptionKey Encrytion Key.
	 * @param pTerminalNo Terminal Number.
	 * @param  pRequestId request id.
	 * @param pSessionID Session Id
	 * @param pProductCode Product Code.
	 * @return pCommanRequestEntity CommanRequestEntity.
	 * */
	public static CommanRequestEntity makeRemittanceExchageDetails(
			String pEncryptionKey, String pTerminalNo, long pRequestId,
			String pSessionID, String pProductCode) {
		CommanRequestEntity pCommanRequestEntity = new CommanRequestEntity();
		JSONObject jsonObj = new JSONObject();
		try {
			pCommanRequestEntity.setEncryptionKey(pEncryptionKey);
			pCommanRequestEntity.setTerminalNumber(pTerminalNo);
			pCommanRequestEntity
					.setMethodName("RemittanceExchangeDetails");
			pCommanRequestEntity.setRequestUniqueId(pRequestId);
			pCommanRequestEntity.setSessionId(pSessionID);
			// The JSON copies values back out of the entity, so the setters above must run first.
			// On failure an empty entity is returned.
			jsonObj.put("MethodName",
					pCommanRequestEntity.getMethodName());
			jsonObj.put("RequestUniqueID",
					pCommanRequestEntity.getRequestUniqueId());
			jsonObj.put("SessionID",
					pCommanRequestEntity.getSessionId());
			jsonObj.put("ProductCode", pProductCode);
			pCommanRequestEntity.setJsonObject(jsonObj);
		} catch (JSONException ex) {
			pCommanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", ex.toString(), ex);
		}
		return pCommanRequestEntity;
	}
	
	
	AppPreferences preference;
}
