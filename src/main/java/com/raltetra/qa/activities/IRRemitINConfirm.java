/*
 * Confirmation screen for a remittance cash-in request. init reads the caller's extras, works out
 * the convenience fee and the rounded total, and fills the labels and the list of dynamic fields.
 * The request button checks the transaction PIN when that preference is on, then builds a
 * CommanRequestEntity and sends it through ProductManager. One response listener routes the reply:
 * a remit-in response either succeeds, opens a session dialog, or shows a message, while a session
 * response stores the new session id and resends. On success the activity finishes with result
 * code 1 and the transaction details.
 */
package com.raltetra.qa.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.DynamicInfoInConfirmScreenListAdapter;
import com.raltetra.qa.controls.CustomToast;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.entities.MakeIRRemitInResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.ExpandableHeightListView;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose : IR Remit In Confirm Activity to show product detail before the remit in request.
 */
public class IRRemitINConfirm extends MainActivity implements View.OnClickListener {

	TextView tvConfirmationText;
	ImageButton btnOkConfirmation, btnCancelConfirmation;
	ProgressDialog pd;

	private LinearLayout llParenterrorForRemmitInConfirm;
	private LinearLayout llChilderrorForRemmitInConfirm;
	private LinearLayout llTranPinForRemmitInConfirm;

	private TextView txtConvienceFeeForRemmitInConfirm;
	private TextView txtTotalAmtForRemmitInConfirm;
	private TextView txtTopupAmtForRemmitInConfirm;
	private TextView txtConvenienceFeeLabelForRemmitInConfirm;

	UserInfoEntity userInfo;

	String lblMobile, lblCustEmail;

	/**
	 * Fee in USD, kept unrounded; it stays 0 when the surcharge value is 0.
	 */
	double calculateSurchargeVal;

	private EditText edtTransPINForRemmitInConfirm;

	private String mAmount;
	private String productCode;
	private String custMob;
	private String custEmail;
	String mSurchargeType;
	double mSurchargeValue;

	private DynamicInfoInConfirmScreenListAdapter adapterForRemmitInConfirm;

	/**
	 * getIntentExtras replaces these empty lists with the caller's lists, and the adapter gets
	 * whichever lists are held when init builds it.
	 */
	private List<String> keysForConformationForRemmitInConfirm = new ArrayList<String>();
	private List<String> valuesForConformationForRemmitInConfirm = new ArrayList<String>();

	DatabaseManager mDataHelper = MyApplication.getDatabaseManagerInstance();

	private ExpandableHeightListView listViewForRemmitInConfirm;
	private Button btnReqPaymentForRemmitInConfirm;

	private AppPreferences preference;
	private IRProduct currentProdut;

	ProductManager productManager = ProductManager.getInstance();
	private ResponseListener responseListenerForRemittanceCashIn;

	JSONObject dynamicObj;

	private DatabaseManager dhForRemmitInConfirm = MyApplication.getDatabaseManagerInstance();
	private MD5Generator md5GeneratorForRemmitInConfirm = new MD5Generator();

	private List<String> errorListForRemmitInConfirm = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topup_confirm_activity);

		init();
	}

	/**
	 * Method to initialize all views.
	 */
	private void init() {
		UtilityManager.hideSoftKeyboardWithoutView(this);
		preference = new AppPreferences(this);
		UtilityManager.setActionbarForProduct(getResources().getString(R.string.enter_confirm_transaction), null, getSupportActionBar(), this);
		// Has to run before the fee block below, which needs mAmount, mSurchargeType and
		// mSurchargeValue.
		getIntentExtras();

		setErrorScreen();

		edtTransPINForRemmitInConfirm = (EditText) findViewById(R.id.edtTransPIN);
		llTranPinForRemmitInConfirm = (LinearLayout) findViewById(R.id.llTranPin);

		// The PIN row is shown only under the same preference that validateInput checks.
		if (preference.getTranPinState())
			llTranPinForRemmitInConfirm.setVisibility(View.VISIBLE);

		listViewForRemmitInConfirm = (ExpandableHeightListView) findViewById(R.id.list_dynamicFieldInfo);
		listViewForRemmitInConfirm.setExpanded(true);
		adapterForRemmitInConfirm = new DynamicInfoInConfirmScreenListAdapter(this, keysForConformationForRemmitInConfirm, valuesForConformationForRemmitInConfirm);
		listViewForRemmitInConfirm.setAdapter(adapterForRemmitInConfirm);

		btnReqPaymentForRemmitInConfirm = (Button) findViewById(R.id.btnReqPayment);
		btnReqPaymentForRemmitInConfirm.setOnClickListener(this);

		txtConvienceFeeForRemmitInConfirm = (TextView) findViewById(R.id.txtConvienceFee);
		txtTotalAmtForRemmitInConfirm = (TextView) findViewById(R.id.txtTotalAmt);
		txtTopupAmtForRemmitInConfirm = (TextView) findViewById(R.id.txtTopupAmt);
		txtConvenienceFeeLabelForRemmitInConfirm = (TextView) findViewById(R.id.txtConvenienceFeeLabel);

		// A zero surcharge value shows "not applicable" and charges nothing, whatever the
		// surcharge type is.
		if (mSurchargeValue == 0) {

			txtConvenienceFeeLabelForRemmitInConfirm.setText(getResources().getString(R.string.lbl_convenience_fee));
			calculateSurchargeVal = 0;
			txtConvienceFeeForRemmitInConfirm.setText(getResources().getString(R.string.lbl_not_applicable));
		} else {

			// Percentage fee is amount × value / 100; for amount 12.5 and value 3 that is 0.375,
			// shown as 0.38. A type that is neither Percentage nor Fix Amount leaves the fee at 0
			// and the label unchanged.
			if ("Percentage".equals(mSurchargeType)) {

				txtConvenienceFeeLabelForRemmitInConfirm.setText(getResources().getString(R.string.lbl_convenience_fee) + " (" + mSurchargeValue + "%)");
				calculateSurchargeVal = (Double.parseDouble(mAmount) * mSurchargeValue) / 100;

				Log.d("DEBUG", "#### %==>" + mSurchargeValue + "  " + calculateSurchargeVal);
			} else if ("Fix Amount".equals(mSurchargeType)) {

				calculateSurchargeVal = mSurchargeValue;
				txtConvenienceFeeLabelForRemmitInConfirm.setText(getResources().getString(R.string.lbl_convenience_fee) + " (" + getResources().getString(R.string.lbl_fix) + ")");

			}
			// Math.round(x * 100) / 100.0 rounds to two decimals, so 0.375 becomes 37.5, then 38,
			// then 0.38.
			txtConvienceFeeForRemmitInConfirm.setText("USD " + Math.round(calculateSurchargeVal * 100) / 100.0);
		}

		txtTopupAmtForRemmitInConfirm.setText("USD " + mAmount);

		// The total rounds the sum, not the rounded fee: 12.5 + 0.375 = 12.875, then 1287.5, then
		// 1288, giving 12.88. A non-numeric mAmount throws here.
		String totalAmt = String.valueOf(Math.round((Double.parseDouble(mAmount) + calculateSurchargeVal) * 100) / 100.0);
		txtTotalAmtForRemmitInConfirm.setText("USD " + totalAmt);

		String totAmtLabel = "(USD " + totalAmt + ")";

		btnReqPaymentForRemmitInConfirm.setText(getResources().getString(R.string.lbl_request_payment) + " " + totAmtLabel);
	}

	/**
	 * Method to fetch the sent extra data from the activity.
	 */
	private void getIntentExtras() {
		// With no extras bundle nothing is read, and every field keeps its default.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			try {
				mAmount = bundle.getString("rechargeAmount");
				custMob = bundle.getString("edtDynamicCustMob");
				custEmail = bundle.getString("edtDynamicCustEmail");
				lblMobile = bundle.getString("strFromNo");
				lblCustEmail = bundle.getString("strCustEmail");
				productCode = bundle.getString("productCode");

				mSurchargeType = bundle.getString("surchargeType");
				// A missing or non-numeric surchargeValue throws here and skips every later read,
				// so the lists, the product and dynamicObj fall back to their earlier values or to
				// the catch's empty object.
				mSurchargeValue = Double.parseDouble(bundle.getString("surchargeValue"));

				keysForConformationForRemmitInConfirm = bundle.getStringArrayList("keysForConformation");
				valuesForConformationForRemmitInConfirm = bundle.getStringArrayList("valuesForConformation");

				currentProdut = UtilityManager.getIRProducts(bundle.getString("irProduct"));
				String jsonObject = bundle.getString("jObject");
				// The jObject extra must be a JSON object as text; a parse failure lands in the
				// catch, which uses an empty object.
				dynamicObj = new JSONObject(jsonObject);
			} catch (Exception ex) {
				dynamicObj = new JSONObject();
				Log.e("EXCEPTION", ex.toString(), ex);
			}
		}
	}

	/**
	 * Method to handle screen click events.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnReqPayment) {
			// Locking on the class object serialises the check-and-send with any other block
			// locked on the same class.
			synchronized (IRRemitINConfirm.class) {

				errorListForRemmitInConfirm.clear();
				// validateInput appends to and returns this same list, so the clear above drops
				// errors left from an earlier press.
				errorListForRemmitInConfirm = validateInput();

				UtilityManager.hideSoftKeyboard(this, view);

				if (!errorListForRemmitInConfirm.isEmpty()) {
					// Errors slide the panel down and list the messages; only an empty list shows
					// progress and sends the request.
					UtilityManager.slideDownAnimation(llParenterrorForRemmitInConfirm, this);
					UtilityManager.errorFieldcreationSeatselect(this, llChilderrorForRemmitInConfirm, errorListForRemmitInConfirm);
				} else {
					MyApplication.showProgressDialog(this);
					makeRemittanceCashIn();
				}
			}//end of synchronized block.
		}

	}

	/**
	 * Method used to validate input fields.
	 */
	private List<String> validateInput() {
		if (preference.getTranPinState()) {

			// Compares the stored transaction password with the MD5 of the typed PIN, ignoring
			// case. A mismatch empties the field and adds one error; with the preference off
			// nothing is added.
			if (!dhForRemmitInConfirm.getUserInfo().getTransactionPassword().equalsIgnoreCase(md5GeneratorForRemmitInConfirm.md5(edtTransPINForRemmitInConfirm.getText().toString()))) {
				Log.d("DEBUG", "pin is not same");
				edtTransPINForRemmitInConfirm.setText("");
				errorListForRemmitInConfirm.add(getResources().getString(R.string.msg_enter_valid_pin));
			} else {
				Log.d("DEBUG", "key is same");
			}
		} else
			Log.d("DEBUG", "key is same");
		return errorListForRemmitInConfirm;
	}

	/**
	 * Method to clear edit text of secure pin.
	 */
	private void clearEdtSecurePin() {
		// Runs after every reply, so a typed PIN is not kept once a request has been answered.
		if (preference.getTranPinState())
			edtTransPINForRemmitInConfirm.setText("");
	}

	private void setErrorScreen() {
		llParenterrorForRemmitInConfirm = (LinearLayout) findViewById(R.id.ll_error);
		llChilderrorForRemmitInConfirm = (LinearLayout) findViewById(R.id.ll_child_error);

		//Hide error screen if user presses on any error in it.
		llParenterrorForRemmitInConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error panel slides it away again.
				UtilityManager.slideUpAnimation(llParenterrorForRemmitInConfirm, IRRemitINConfirm.this);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_remittance), getString(R.string.ga_remmit_in_confirm), getString(R.string.ga_remmit_in_confirm), null);
	}

	@Override
	public void onBackPressed() {
		// Back first hides a visible error panel; only a press with the panel hidden closes the
		// screen.
		if (llParenterrorForRemmitInConfirm.getVisibility() == View.VISIBLE)
			UtilityManager.slideUpAnimation(llParenterrorForRemmitInConfirm, this);
		else
			finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The action-bar home arrow goes through the same back logic.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Method to make a request for IR remit in cash transaction.
	 */
	private void makeRemittanceCashIn() {

		try {

			Log.d("DEBUG", "$$$$ MAke RemittanceCashIn .....");

			// A new listener is made for each send. It stops the progress dialog, clears the PIN,
			// and passes itself along so a session dialog can reuse it.
			responseListenerForRemittanceCashIn = new ResponseListener() {

				@Override
				public void onResponse(Object responseObj) {
					MyApplication.dismissProgressDialog();
					clearEdtSecurePin();
					onMakeRemittanceCashInResponse(responseObj, responseListenerForRemittanceCashIn);
				}
			};

			// The current epoch milliseconds serve as the request's unique id.
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());

			CommanRequestEntity commanRequestEntity = makeIRCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), c.getTimeInMillis(), preference.getSessionId(), productCode,
					currentProdut.getSystemServiceID(), mAmount, custMob, custEmail, dynamicObj);

			productManager.makeRemitIn(this, "https://tws.service.example/productrest/productrest", responseListenerForRemittanceCashIn, commanRequestEntity);


		} catch (Exception e) {
			// Any failure while building or sending only closes the progress dialog and logs; no
			// message is shown.
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/**
	 * Method to handle response of remittance in cash request.
	 *
	 * @param responseObj                        response object
	 * @param responseListenerForRemittanceCashIn response listener
	 */
	private void onMakeRemittanceCashInResponse(Object responseObj, ResponseListener responseListenerForRemittanceCashIn) {
		try {
			// Response types other than these two are ignored.
			if (responseObj instanceof MakeIRRemitInResponseEntity) {
				onMakeRemittanceCashInResponseEntityResponse(responseObj, responseListenerForRemittanceCashIn);
			} else if (responseObj instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForMakeRemittanceCashIn(responseObj);
			}

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Method to handle make remittance in cash session response.
	 *
	 * @param responseObj response object.
	 */
	private void onSessionResponseEntityResponseForMakeRemittanceCashIn(Object responseObj) {
		try {
			SessionResponseEntity sessionResEntity = (SessionResponseEntity) responseObj;
			// An empty code means no connection; a null code throws on equals and ends in the
			// catch, which dismisses the progress dialog.
			if ("".equals(sessionResEntity.getResponseCode()))
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
			else if (sessionResEntity.getResponseCode().equals("000")) {
				preference.setSessionId(sessionResEntity.getSessionId());
				MyApplication.showProgressDialog(this);
				makeRemittanceCashIn();
			} else
				MyApplication.showMsg(sessionResEntity.getResponseDescription(), this);

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Method to handle remittance in cash response entity.
	 *
	 * @param responseObj                        response obj.
	 * @param responseListenerForRemittanceCashIn response listener.
	 */
	private void onMakeRemittanceCashInResponseEntityResponse(Object responseObj, ResponseListener responseListenerForRemittanceCashIn) {
		try {
			MakeIRRemitInResponseEntity resEntity = (MakeIRRemitInResponseEntity) responseObj;
			// Codes 000, 099 and 092 count as success. 544 and 625 open a SessionDialog that is
			// given this listener, so a session response sent to it returns through
			// onMakeRemittanceCashInResponse. Any other code shows its description.
			if ("".equals(resEntity.getResponseCode()))
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
			else if (resEntity.getResponseCode().equals("000")
					|| resEntity.getResponseCode().equals("099")
					|| resEntity.getResponseCode().equals("092"))
				onSuccessRemittanceCashInResponseEntityResponse(resEntity);
			else if (resEntity.getResponseCode().equals("544") || resEntity.getResponseCode().equals("625")) {
				MyApplication.dismissProgressDialog();
				SessionDialog sessionDialog = new SessionDialog(this, responseListenerForRemittanceCashIn);
				sessionDialog.show();
			} else
				MyApplication.showMsg(resEntity.getResponseDescription(), this);

		} catch (Exception ex) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", ex.toString(), ex);
		}
	}

	/**
	 * Method to handle make remittance in cash response entity for success.
	 *
	 * @param resEntity response entity
	 */
	private void onSuccessRemittanceCashInResponseEntityResponse(MakeIRRemitInResponseEntity resEntity) {
		// Recomputes the unrounded fee from the same inputs init used; for any other type, the
		// value init set stays.
		if ("Percentage".equals(mSurchargeType)) {

			calculateSurchargeVal = (Double.parseDouble(mAmount) * mSurchargeValue) / 100;

			Log.d("DEBUG", "#### %==>" + mSurchargeValue + "  " + calculateSurchargeVal);

		} else if ("Fix Amount".equals(mSurchargeType)) {
			calculateSurchargeVal = mSurchargeValue;
		}

		String ProductName = currentProdut.getProductName();
		String ServiceName = currentProdut.getSystemServiceName();
		String RemitName = currentProdut.getRemitName();

		String msg = "Remmit In Done Successfully!!!";
		CustomToast.makeToast(this, Toast.LENGTH_LONG, msg);

		Intent intent = new Intent();
		intent.putExtra("ProductName", ProductName);
		intent.putExtra("ServiceName", ServiceName);
		intent.putExtra("Amount", mAmount);
		// The fee is passed as the unrounded double, not the two-decimal text shown on screen.
		intent.putExtra("CalculatedSurchargeValue", calculateSurchargeVal);
		intent.putExtra("custMobile", custMob);
		intent.putExtra("custEmail", custEmail);
		intent.putExtra("SurchrgeType", mSurchargeType);
		intent.putExtra("productJson", UtilityManager.getJsonForIR(currentProdut));
		intent.putExtra("RemitName", RemitName);
		intent.putExtra("lblCustMob", lblMobile);
		intent.putExtra("lblCustEmail", lblCustEmail);
		intent.putExtra("DynamicObject", dynamicObj.toString());
		intent.putExtra("ResponseCode", resEntity.getResponseCode());
		intent.putExtra("ResponseDescription", resEntity.getResponseDescription());
		intent.putExtra("TopupStatus", resEntity.getTopUpStatus());
		// Result code 1 tells the caller that the remit-in succeeded.
		setResult(1, intent);
		finish();
	}


	/**
	 * Method to make remittance in cash request
	 *
	 * @param EncryptionKey     encryption key
	 * @param terminalNumber    terminal number
	 * @param RequestUniqueID   request unique id
	 * @param sessionID         session id
	 * @param productCode       product code
	 * @param SystemServiceId   system service id
	 * @param Amount            amount
	 * @param FromANI           from ANI
	 * @param Email             email id
	 * @param RemittanceDataObj request dynamic object.
	 * @return CommanRequestEntity object of the request.
	 */
	public static CommanRequestEntity makeIRCommanRequestEntity(String EncryptionKey, String terminalNumber, long RequestUniqueID, String sessionID, String productCode, String SystemServiceId, String Amount,
																String FromANI, String Email, JSONObject RemittanceDataObj) {

		// Fills the entity's own fields and a JSON body; the method name is always
		// RemittanceCashIn.
		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject jsonObject = new JSONObject();

		try {

			commanRequestEntity.setEncryptionKey(EncryptionKey);
			commanRequestEntity.setTerminalNumber(terminalNumber);
			commanRequestEntity.setMethodName("RemittanceCashIn");
			commanRequestEntity.setRequestUniqueId(RequestUniqueID);
			commanRequestEntity.setSessionId(sessionID);

			jsonObject.put("MethodName", commanRequestEntity.getMethodName());
			jsonObject.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
			jsonObject.put("SessionID", commanRequestEntity.getSessionId());

			// The amount is sent as whole hundredths: "12.5" becomes 1250. A non-numeric Amount
			// throws NumberFormatException, which this catch does not take, so
			// makeRemittanceCashIn's catch handles it.
			jsonObject.put("Amount", Math.round(Double.parseDouble(Amount) * 100.0));
			jsonObject.put("ProductCode", productCode);
			jsonObject.put("SystemServiceID", SystemServiceId);

			// An empty remittance object is sent as an empty string; otherwise its JSON text is
			// sent as a string value, not as a nested object.
			if (RemittanceDataObj.length() == 0)
				jsonObject.put("RemittanceData", "");
			else
				jsonObject.put("RemittanceData", RemittanceDataObj.toString());

			jsonObject.put("FromANI", FromANI);
			jsonObject.put("Email", Email);

			commanRequestEntity.setJsonObject(jsonObject);
		} catch (JSONException e) {
			// On a JSONException the caller gets a fresh, empty entity, and the key and session
			// already set are lost.
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
		}

		return commanRequestEntity;
	}

}
