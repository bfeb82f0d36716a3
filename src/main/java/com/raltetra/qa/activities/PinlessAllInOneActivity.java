/*
 * Shows a searched pinless number's earlier transactions so one can be reordered, or sends the
 * user straight on to choosing a product when there are none. onCreate reads the intent extras,
 * then init either fills the history list and fetches a free-dollar report, or calls
 * gotoNextScreen(true) at once. A reorder runs as a chain of callbacks: the row's click fetches
 * the notify status, the confirmation dialog opens, and its positive click starts makeTopup. The
 * topup response is then handled by its type and code. A session error opens a SessionDialog, and
 * after re-login the same topup is sent again. Shared fields carry the clicked row, the confirmed
 * row and the surcharge figures between these callbacks. Child screens are started with request
 * code 888, and their results 1 and 2 are passed back to this screen's caller.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.PinlessAllInOneAdapter;
import com.raltetra.qa.dialogs.CNRPinlessAllInOneConfirmation;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.MakeTopupResponseEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.GetReportForAllInOneListener;
import com.raltetra.qa.interfaces.OnReorderConfirmClickListener;
import com.raltetra.qa.interfaces.OnReorderListItemClickListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetEmailSMSNotifyStatus;
import com.raltetra.qa.utils.GetReportForFreeDollar;
import com.raltetra.qa.utils.SendEmailSMSNotifyStatus;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results go to the caller through setResult: 1 carries the topup details, and 2 is forwarded from
 * a child screen.
 */
public class PinlessAllInOneActivity extends MainActivity {

	/**
	 * Comes from the "searchedNumber" extra and is passed to every child screen and to the
	 * free-dollar report.
	 */
	String searchedNumber = "";
	/**
	 * Each navigation method sets this again from the free-dollar report list before reading it,
	 * so the initial true is never used as it stands.
	 */
	boolean isFreeDollarApplicable = true;
	
	/**
	 * Replaced by the report callback when the request finishes. Until then it is the empty list,
	 * and an empty or null list makes free dollar count as applicable.
	 */
	List<DstGetReportDetailForAllInOne> dstGetReportDetailsForFreeDollar = new ArrayList<DstGetReportDetailForAllInOne>();
	private GetReportForFreeDollar getReportForFreeDollar;
	private DatabaseManager mDbManager = MyApplication.getDatabaseManagerInstance();
	private LinearLayout llReorderLayout;
	private ListView lvPinlessTransactionHistory;
	private Button btnFreshRecharge;
	/**
	 * The row returned by the confirmation dialog; makeTopup, calculateSurcharge, the success
	 * result and insertNotifyStatus all read it.
	 */
	DstGetReportDetailForAllInOne dstNewGetReportDetailForAllInOne = new DstGetReportDetailForAllInOne();
	/**
	 * The history row whose reorder button was pressed; it seeds the confirmation dialog.
	 */
	DstGetReportDetailForAllInOne dstOldGetReportDetailForAllInOne = new DstGetReportDetailForAllInOne();
	private ProductManager productManagerForTopupConfirm = ProductManager.getInstance();
	private PinlessAllInOneAdapter mAdapter;
	/**
	 * These four are filled only by calculateSurcharge, just before the success result is built.
	 */
	double mSurchargeValueForTopupConfirm;
	String mSurchargeTypeForTopupConfirm;
	String amountForTopupConfirm;
	double calculateSurchargeValForTopupConfirm;
	/**
	 * Kept in a field so the same listener can be handed to SessionDialog, which lets the re-login
	 * response come back through onMakeTopupResponse.
	 */
	private ResponseListener responseListenerForTopupDetailsForTopupConfirm;
	/**
	 * The caller's "data" extra; a null or empty list skips the history screen entirely.
	 */
	List<DstGetReportDetailForAllInOne> dstGetReportDetailsForPinless = new ArrayList<DstGetReportDetailForAllInOne>();
	private AppPreferences mAppPreferences;
	
	@Override
	protected void onResume() {
		super.onResume();
		userTracker(getString(R.string.ga_allinone_pinless),getString(R.string.ga_allinone_pinless_activity), getString(R.string.ga_allinone_pinless_activity), null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinless_all_in_one);
		UtilityManager.setActionbarForProduct(getString(R.string.title_activity_pinless_all_in_one), null, getSupportActionBar(), this);
		// Must run before init, because init reads dstGetReportDetailsForPinless and
		// searchedNumber.
		getIntentExtra();
		init();
	}

	private void init(){
		this.llReorderLayout = (LinearLayout)findViewById(R.id.llReorderLayout);
		this.mAppPreferences = new AppPreferences(this);
		this.lvPinlessTransactionHistory = (ListView)findViewById(R.id.lvPinlessTransactionHistory);
		this.btnFreshRecharge = (Button)findViewById(R.id.btnFreshRecharge);
		
		this.btnFreshRecharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh recharge passes false as the AllInOne flag; only the path with no
				// history passes true.
				gotoNextScreen(false);
			}
		});
		
		onReportListenerImplemtation(dstGetReportDetailsForPinless);
	}
	
	/**
	 * Used when more than one non-free-dollar top-up product exists. Free dollar is offered only
	 * while the free-dollar report has no rows.
	 */
	private void moveToProductSelectionScreen(boolean aFlag){
		
		if(this.dstGetReportDetailsForFreeDollar != null && this.dstGetReportDetailsForFreeDollar.size()>0){
			this.isFreeDollarApplicable = false;
		}else{
			this.isFreeDollarApplicable = true;
		}
		
		Intent intent = new Intent(PinlessAllInOneActivity.this, PinlessProductSelectionActivity.class);
		intent.putExtra("showFreeDollar", isFreeDollarApplicable);
		intent.putExtra("searchedNumber", searchedNumber);
		intent.putExtra("AllInOne", aFlag);
		intent.putExtra("modulename", getString(R.string.title_activity_pinless_all_in_one));
		this.startActivityForResult(intent, 888);
	}
	
	private void moveToNewScreenForFreshRecharge(boolean aFlag){
		
		if(this.dstGetReportDetailsForFreeDollar != null  && this.dstGetReportDetailsForFreeDollar.size()>0){
			this.isFreeDollarApplicable = false;
		}else{
			this.isFreeDollarApplicable = true;
		}
		
		// The second query receives the first query's list, and its result replaces that list. The
		// first product of the final list is serialized and handed to the quick-recharge screen.
		List<Products> productslistExcludingFreeDollar = mDbManager.getTopupProductsExceptFreeDollar("1", "1", null , "2");
		productslistExcludingFreeDollar = mDbManager.getTopupProductsExceptFreeDollar("1", "0" , productslistExcludingFreeDollar , "2");
		
		if(productslistExcludingFreeDollar != null && productslistExcludingFreeDollar.size() > 0){
			
			Products mProducts = productslistExcludingFreeDollar.get(0);
			String productJson = UtilityManager.getJsonForProduct(mProducts);
			
			Intent intent = new Intent(PinlessAllInOneActivity.this, AllInOnePinlessQuickRechargeActivity.class);
			intent.putExtra("modulename", getString(R.string.title_activity_pinless_all_in_one));
			intent.putExtra("showFreeDollar", isFreeDollarApplicable);
			intent.putExtra("searchedNumber", searchedNumber);
			intent.putExtra("AllInOne", aFlag);
			intent.putExtra("productJson", productJson);
			this.startActivityForResult(intent, 888);
		}else{
			// Shown when the final product list is null or empty, and no screen is opened.
			MyApplication.showMsg(getString(R.string.msg_no_pro_available), PinlessAllInOneActivity.this.getBaseContext());
		}
	}
	
	/**
	 * Reached only when no non-free-dollar top-up product exists. It opens quick recharge with an
	 * empty productJson, and only while the free-dollar report is empty.
	 */
	private void moveToNewScreenForFreeDollar(){
		
		if(dstGetReportDetailsForFreeDollar != null && dstGetReportDetailsForFreeDollar.size()>0){
			isFreeDollarApplicable = false;
		}else{
			isFreeDollarApplicable = true;
		}
		
		if(isFreeDollarApplicable){
			Intent intent = new Intent(this, AllInOnePinlessQuickRechargeActivity.class);
			intent.putExtra("modulename", getString(R.string.title_activity_pinless_all_in_one));
			intent.putExtra("showFreeDollar", isFreeDollarApplicable);
			intent.putExtra("searchedNumber", searchedNumber);
			intent.putExtra("AllInOne", false);
			intent.putExtra("productJson", "");
			this.startActivityForResult(intent, 888);
		}else{
			MyApplication.showMsg(getString(R.string.msg_no_pro_available), PinlessAllInOneActivity.this.getBaseContext());
		}
		
	}
	
	/**
	 * With history, it shows the list, wires each row's reorder button and fetches the free-dollar
	 * report behind a progress dialog that the callback dismisses. With no history, it navigates
	 * straight away, so onCreate may already start a child screen.
	 */
	private void onReportListenerImplemtation(List<DstGetReportDetailForAllInOne> aDstGetReportDetails){
		if(aDstGetReportDetails != null && aDstGetReportDetails.size()>0){
			UtilityManager.setActionbarForProduct(getString(R.string.title_activity_pinless_all_in_one), null, getSupportActionBar(), this);
			this.llReorderLayout.setVisibility(View.VISIBLE);
			
			this.mAdapter = new PinlessAllInOneAdapter(this, aDstGetReportDetails, this.onReorderButtonSelected);
			this.lvPinlessTransactionHistory.setAdapter(mAdapter);
			GetReportForAllInOneListener mGetReportListener = new GetReportForAllInOneListener() {
				@Override
				public void onReportListener(List<DstGetReportDetailForAllInOne> aDstGetReportDetails, String aMessage, int aID) {
					MyApplication.dismissProgressDialog();
					// Read later by the navigation methods; this callback does not display the
					// report.
					PinlessAllInOneActivity.this.dstGetReportDetailsForFreeDollar = aDstGetReportDetails;
				}
			};
			
			getReportForFreeDollar = new GetReportForFreeDollar(PinlessAllInOneActivity.this, 0, "06", "1", mAppPreferences.getResellerAccountID(), searchedNumber);
			MyApplication.showProgressDialog(PinlessAllInOneActivity.this);
			getReportForFreeDollar.getReport(mGetReportListener);
		} else{
			gotoNextScreen(true);
		}
	}
	
	/**
	 * The route depends on the product counts. Example: a count of 1 opens quick recharge, 3 opens
	 * product selection, and 0 with free-dollar products opens the free-dollar screen. A count of
	 * 0 with no free-dollar products only shows a message.
	 */
	private void gotoNextScreen(boolean aFlag){
		/**Free Dollar Case Start*/
		int topupProductCount = mDbManager.getTopUpProCountExceptFreeDollar("1", "2");
		List<Products> productslistForFreeDollar = mDbManager.getFreeDollarTopUpPro("2");

		if(topupProductCount == 1){
				moveToNewScreenForFreshRecharge(aFlag);
		} else if(topupProductCount > 1){
			moveToProductSelectionScreen(aFlag);
		} else if(topupProductCount == 0 && productslistForFreeDollar != null && productslistForFreeDollar.size() > 0){
			moveToNewScreenForFreeDollar();
		} else{
				MyApplication.showMsg(getString(R.string.msg_no_pro_available), PinlessAllInOneActivity.this.getBaseContext());
		}
		/**Free Dollar Case End*/
	}
	
	/**
	 * Stores the clicked row, then asks for the notify status of its sender number and email. The
	 * dialog opens only when that response arrives.
	 */
	OnReorderListItemClickListener onReorderButtonSelected = new OnReorderListItemClickListener() {
		
		@Override
		public void onReorderButtonClicked(Object aObject) {
			PinlessAllInOneActivity.this.dstOldGetReportDetailForAllInOne = ((DstGetReportDetailForAllInOne) aObject);
			MyApplication.showProgressDialog(PinlessAllInOneActivity.this);
			new GetEmailSMSNotifyStatus(PinlessAllInOneActivity.this,PinlessAllInOneActivity.this.dstOldGetReportDetailForAllInOne.getFromANI(),PinlessAllInOneActivity.this.dstOldGetReportDetailForAllInOne.getFromEmail()).getNotifyStatus(notifyStatusResListener);
		}
	};
	
	/**
	 * Builds the confirmation dialog from the stored clicked row and the status response, with
	 * onRecordSelected as its confirm callback.
	 */
	ResponseListener notifyStatusResListener = new ResponseListener() {
		
		@Override
		public void onResponse(Object response) {
			MyApplication.dismissProgressDialog();
			EmailNotifyStatusResponseEntity emailNotifyStatusResponseEntity =
					(EmailNotifyStatusResponseEntity)response;
			CNRPinlessAllInOneConfirmation reOrderScreen = 
					new CNRPinlessAllInOneConfirmation(PinlessAllInOneActivity.this, dstOldGetReportDetailForAllInOne,onRecordSelected, getString(R.string.lbl_cnr_pinless),emailNotifyStatusResponseEntity);
			reOrderScreen.show();
		}
	};
	
	
	/**
	 * The dialog returns the row to top up as data and a Bundle whose SendStatus, OptSMS and
	 * OptEmail flags insertNotifyStatus reads.
	 */
	OnReorderConfirmClickListener onRecordSelected = new OnReorderConfirmClickListener() {
		
		@Override
		public void onPositiveClick(Object data, Object bundle) {
			dstNewGetReportDetailForAllInOne = (DstGetReportDetailForAllInOne) data;
			makeTopup((Bundle)bundle);
		}
	}; 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private void getIntentExtra() {
		this.searchedNumber = getIntent().getExtras().getString("searchedNumber");
		this.dstGetReportDetailsForPinless = (List<DstGetReportDetailForAllInOne>) getIntent().getSerializableExtra("data");
	}
	
	/**
	 * The progress dialog opened here is dismissed in the listener. topupType is "1" (fixed) when
	 * the minimum equals the maximum, for example 10 and 10, and "0" (flexi) otherwise, for
	 * example 5 and 50. Any exception, such as a non-numeric amount, is logged and the dialog is
	 * closed.
	 */
	private void makeTopup(final Bundle bundle) {
		try {
			MyApplication.showProgressDialog(this);
			Log.d("DEBUG", "$$$$ MAke Topup .....");
			this.responseListenerForTopupDetailsForTopupConfirm = new ResponseListener() {
				@Override
				public void onResponse(final Object response) {
					MyApplication.dismissProgressDialog();
					onMakeTopupResponse(response,responseListenerForTopupDetailsForTopupConfirm,bundle);
				}
			};
			// Set to the current time, so getTimeInMillis gives the current epoch milliseconds,
			// which are sent as RequestUniqueID.
			final Calendar requestUniqueId = Calendar.getInstance();
			requestUniqueId.setTime(new Date());
			final String transactionValue = this.dstNewGetReportDetailForAllInOne.getTransactionValue();
			// 0: Flexi, 1: Fixed
			String topupType = Double.parseDouble(this.dstNewGetReportDetailForAllInOne.getMinAmount()) == Double
					.parseDouble(this.dstNewGetReportDetailForAllInOne.getMaxAmount()) ? "1" : "0";

			final CommanRequestEntity commanRequestEntity = makeTopupCommanRequestEntity(
					this.mAppPreferences.getEncryptionKey(), this.mAppPreferences.getTerminalNumber(), requestUniqueId.getTimeInMillis(),
					this.mAppPreferences.getSessionId(), this.dstNewGetReportDetailForAllInOne.getProductCode(),
					dstNewGetReportDetailForAllInOne.getSystemServiceID(), dstNewGetReportDetailForAllInOne.getBatchID(),
					dstNewGetReportDetailForAllInOne.getReferalNumber(), transactionValue,
					dstNewGetReportDetailForAllInOne.getFromANI(), dstNewGetReportDetailForAllInOne.getFromEmail(), topupType);

			productManagerForTopupConfirm.makeTopup(PinlessAllInOneActivity.this, "https://tws.topup.example/productrest/productrest",this.responseListenerForTopupDetailsForTopupConfirm, commanRequestEntity);
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Responses of any other type are ignored; the listener has already closed the dialog.
	 */
	private void onMakeTopupResponse(final Object response, final ResponseListener responseListener,final Bundle bundle) {
		try {
			if (response instanceof MakeTopupResponseEntity) {
				onMakeTopupResponseEntityResponse(response, responseListener,bundle);
			} else if (response instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForMakeTopup(response,bundle);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * On "000" it stores the new session ID and calls makeTopup again with the same bundle, so the
	 * retry sends dstNewGetReportDetailForAllInOne again. An empty code shows the no-internet
	 * message and does not retry.
	 */
	private void onSessionResponseEntityResponseForMakeTopup(final Object response,Bundle bundle) {
		try {
			final SessionResponseEntity sessionResponseEntity = ((SessionResponseEntity) response);
			if ("".equals(sessionResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
			} else if (sessionResponseEntity.getResponseCode().equals("000")) {
				this.mAppPreferences.setSessionId(sessionResponseEntity.getSessionId());
				makeTopup(bundle);
			} else {
				MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), this);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	
	/**
	 * insertNotifyStatus runs for empty codes, completed codes and other codes, but not for the
	 * session codes. After a re-login, the status is sent with the outcome of the retried topup
	 * instead.
	 */
	private void onMakeTopupResponseEntityResponse(final Object response,final ResponseListener responseListener,final Bundle bundle) {
		
		try {
			final MakeTopupResponseEntity makeTopupResponseEntity = ((MakeTopupResponseEntity) response);
			//If the response code is empty
			if("".equals(makeTopupResponseEntity.getResponseCode())){
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
				insertNotifyStatus(bundle);
			}
			//Response codes treated as a completed topup
			else if (makeTopupResponseEntity.getResponseCode().equals("000") || makeTopupResponseEntity.getResponseCode().equals("099")
					|| makeTopupResponseEntity.getResponseCode().equals("092")) {
				insertNotifyStatus(bundle);
				successfullResponseForMakeTopup(makeTopupResponseEntity);
			}
			//Session response codes: ask for a new session
			else if (makeTopupResponseEntity.getResponseCode().equals("544") || makeTopupResponseEntity.getResponseCode().equals("625")) {
				MyApplication.dismissProgressDialog();
				// responseListener is the makeTopup listener, so the dialog's
				// SessionResponseEntity is routed to onSessionResponseEntityResponseForMakeTopup.
				new SessionDialog(this, responseListener).show();
			}
			//Any other response code: show its description
			else {
				MyApplication.showMsg(makeTopupResponseEntity.getResponseDescription(), this);
				insertNotifyStatus(bundle);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	
	}
	
	/**
	 * calculateSurcharge must run first, because the intent reads the amount, surcharge type and
	 * computed surcharge it sets.
	 */
	private void successfullResponseForMakeTopup(MakeTopupResponseEntity aMakeTopupResponseEntity) {
		calculateSurcharge();

		String callingPinOrProductName = dstNewGetReportDetailForAllInOne.getProductName();
		String lblPinlessRecharge = getString(R.string.lbl_pinless);

		Intent intent = new Intent();
		intent.putExtra("modulename", lblPinlessRecharge);

		/*** Common ***/
		intent.putExtra("RefNo", dstNewGetReportDetailForAllInOne.getReferalNumber());
		intent.putExtra("ProductName", callingPinOrProductName);
		intent.putExtra("ServiceName", "");
		intent.putExtra("ResponseCode", aMakeTopupResponseEntity.getResponseCode());
		intent.putExtra("ResponseDescription", aMakeTopupResponseEntity.getResponseDescription());
		intent.putExtra("Amount", this.amountForTopupConfirm);
		intent.putExtra("CalculatedSurchargeValue", this.calculateSurchargeValForTopupConfirm);
		intent.putExtra("CustMob", dstNewGetReportDetailForAllInOne.getFromANI());
		intent.putExtra("CustEmail", dstNewGetReportDetailForAllInOne.getFromEmail());
		intent.putExtra("SurchrgeType", mSurchargeTypeForTopupConfirm);
		/*** Common ***/

		intent.putExtra("TopupStatus", aMakeTopupResponseEntity.getTopUpStatus());
		intent.putExtra("lblCustMob", getString(R.string.lbl_sender_num));
		intent.putExtra("lblCustEmail", getString(R.string.lbl_sender_email));
		intent.putExtra("lblRefNo", getString(R.string.lbl_phone_num_rec_hint));
	 	// Result code 1 is also the code onActivityResult forwards from child screens, so the
	 	// caller treats both the same way.
	 	setResult(1, intent);
		this.finish();
	}

	/**
	 * Worked numbers: "Percentage" with amount 20 and value 5 gives 20*5/100 = 1.0, and "Fix
	 * Amount" with value 2.5 gives 2.5. A value of 0 gives 0 whatever the type. Any other type
	 * with a non-zero value leaves the previous result, which is 0 on first use.
	 */
	private void calculateSurcharge() {
		this.amountForTopupConfirm = dstNewGetReportDetailForAllInOne.getTransactionValue();
		this.mSurchargeTypeForTopupConfirm = dstNewGetReportDetailForAllInOne.getSurchargeType();
		this.mSurchargeValueForTopupConfirm = Double.parseDouble(dstNewGetReportDetailForAllInOne.getSurchargeValue());

		if (this.mSurchargeValueForTopupConfirm == 0) {
			calculateSurchargeValForTopupConfirm = 0;
		}
		// If "Percentage" then the surcharge is that percentage of the amount
		else if ("Percentage".equals(mSurchargeTypeForTopupConfirm)) {
			calculateSurchargeValForTopupConfirm = (Double.parseDouble(amountForTopupConfirm) * mSurchargeValueForTopupConfirm) / 100;
			Log.d("DEBUG", "#### %==>" + mSurchargeValueForTopupConfirm + "  " + calculateSurchargeValForTopupConfirm);
		}
		// If "Fix Amount" then the surcharge is the surcharge value itself
		else if ("Fix Amount".equals(mSurchargeTypeForTopupConfirm)) {
			calculateSurchargeValForTopupConfirm = mSurchargeValueForTopupConfirm;
		}
	
	}
	
	/**
	 * Builds both the entity fields and the JSON body. methodName stays empty when topupType is
	 * neither "0" nor "1". If a JSONException occurs, a new empty entity is returned in place of
	 * the partly filled one.
	 */
	public static CommanRequestEntity makeTopupCommanRequestEntity(final String encyKey, final String terminalNumber, final long requestUniqueId,
			final String sessionID, final String productCode, final String systemServiceID, final String batchID, String referalNumber, String transactionValue,
			String fromANI, String email, String topupType) {
		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		final JSONObject jsonObject = new JSONObject();
		String methodName = "";
		
		try {

			if ("0".equals(topupType)) { // Flexi Topup sends the amount in cents
				methodName = "TopupFlexi";
				// Rounding keeps cents exact: 9.99*100 is slightly below 999 as a double, and
				// Math.round gives 999 where a cast would give 998.
				jsonObject.put("Amount", Math.round(Double.parseDouble(transactionValue) * 100));
			} else if ("1".equals(topupType)) {
				// A fixed topup sends no Amount field, so transactionValue is not used on this
				// path.
				methodName = "TopupFix";
			}
			
			/**Set values to RequstEntity*/
			commanRequestEntity.setEncryptionKey(encyKey);
			commanRequestEntity.setTerminalNumber(terminalNumber);
			commanRequestEntity.setMethodName(methodName);
			commanRequestEntity.setRequestUniqueId(requestUniqueId);
			commanRequestEntity.setSessionId(sessionID);
			
			/**Set values to JSONObject*/
			jsonObject.put("MethodName", commanRequestEntity.getMethodName());
			jsonObject.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
			jsonObject.put("SessionID", commanRequestEntity.getSessionId());
			jsonObject.put("ProductCode", productCode);
			jsonObject.put("SystemServiceID", systemServiceID);
			jsonObject.put("BatchID", batchID);
			jsonObject.put("ReferalNumber", referalNumber);
			jsonObject.put("FromANI", fromANI);
			jsonObject.put("Email", email);
			
			commanRequestEntity.setJsonObject(jsonObject);
			
		} catch (JSONException e) {
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
		}
		
		return commanRequestEntity;

	}
	
	/**
	 * With request 888, result 2 is passed on without data and result 1 is passed on with the
	 * child's data, and then this screen closes. A result of -2 closes it for any request code
	 * without setting a result here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == 2) && (requestCode == 888)) {
			setResult(2);
			PinlessAllInOneActivity.this.onBackPressed();
		}
		else if ((resultCode == 1) && (requestCode == 888)) {
			setResult(1, data);
			PinlessAllInOneActivity.this.onBackPressed();
		}else if(resultCode == -2){
			finish();
		}

	}
	
	/**
	 * The bundle's flags become "1" or "0" for SMS and email, and the product and sender details
	 * come from the confirmed row.
	 */
	private void insertNotifyStatus(Bundle bundle) {
		// Send the notify status only when the bundle asks for it
		if (bundle.getBoolean("SendStatus", false)) {
			String smsString = bundle.getBoolean("OptSMS", false) ? "1" : "0";
			String emailString = bundle.getBoolean("OptEmail", false) ? "1" : "0";
			new SendEmailSMSNotifyStatus(this, dstNewGetReportDetailForAllInOne.getSystemServiceID(),
					dstNewGetReportDetailForAllInOne.getProductID(), dstNewGetReportDetailForAllInOne.getFromANI(),
					dstNewGetReportDetailForAllInOne.getFromEmail(), smsString, emailString,
					dstNewGetReportDetailForAllInOne.getCountryCode3Char()).sendNotifyStatus();
		}
	}
	
}
