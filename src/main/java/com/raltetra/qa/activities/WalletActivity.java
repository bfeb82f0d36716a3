/*
 * Collects a wallet top-up request for one product that arrives as JSON in the launching intent.
 * The screen builds input fields from the product's field and notification descriptions, offers
 * amount ranges in a spinner and validates everything when the payment button is pressed. init
 * reads the intent, loads the product's ranges and builds the views; processMaxValue turns the
 * ranges into parallel arrays that share the spinner's positions. onClick clears and refills the
 * shared error list through validateInput, then either shows the errors or builds a JSON request
 * and confirmation lists for WalletConfirm. The result code from that screen decides whether this
 * one closes and what it passes back.
 */
package com.raltetra.qa.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.MyArrayAdapter;
import com.raltetra.qa.dialogs.CustomDatePickerDialog;
import com.raltetra.qa.entities.CustomerEmail;
import com.raltetra.qa.entities.CustomerMobile;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.PinFieldEntity;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.entities.TopUpStatus;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.entities.WalletProduct;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.DynamicFieldsHandling;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.RequestCreatorDynamicFields;
import com.raltetra.qa.utils.UtilityManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Serves as its own click listener, but only the request-payment button is registered with it, so
 * onClick acts only for that button.
 */
public class WalletActivity extends MainActivity implements View.OnClickListener {
	SimpleDateFormat sdfForBillPayDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdfForBillPayDate = new SimpleDateFormat("yyyy-MM-dd");

	EditText edtNumber;
	/** The edt string. */
	EditText edtString;
	/** The edt decimal. */
	EditText edtDecimal;

	Handler handler = new Handler();
	MD5Generator md5Generator = new MD5Generator();
	private String productCodeForWallet;
	DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	Button btnReqPayment;

	LinearLayout llNotificationInfoForWallet;
	private LinearLayout llConvenientFeeForWallet;
	String rechargeAmount = "";
	String moduleNameForWallet;
	TextView tvOperatorNameForWallet;
	TextView tvConvenientFeeForWallet;
	/**
	 * Field descriptions parsed from the product's field info; the same list drives view creation,
	 * validation and the JSON request, so all three see the entities in one order.
	 */
	List<Object> dynamicValuesForWalletData = new ArrayList<Object>();
	/*
	 * The wallet product selected by the user; the dynamic fields are built
	 * from it.
	 */
	WalletProduct currentProdut;
	LinearLayout linearForWallet;

	/** The dynamic field currently being validated. */
	private EditText edtDynamicForWallet;
	/** The day. */
	int mDayForWallet;

	/** The year. */
	int mYearForWallet;

	/** The date picker dialog. */
	CustomDatePickerDialog mDateSetDialogForWallet;
	/** The hour, minute and seconds. */
	int mHourForWallet, mMinuteForWallet, mSecondsForWallet;
	/** The month. */
	int mMonthForWallet;
	/** The set date listener. */
	DatePickerDialog.OnDateSetListener mDateSetListenerForWallet = null;

	/** The set time listener. */
	TimePickerDialog.OnTimeSetListener mTimeSetListenerForWallet = null;
	// Spinner
	Spinner spDenomination;
	/**
	 * Display labels such as "5.0 - 50.0" for the spinner; entry i comes from the same range as
	 * entry i of each array below, so a spinner position indexes all of them.
	 */
	private String[] minMaxForWallet;
	/**
	 * Parallel arrays filled by processMaxValue, one entry per range row and indexed by spinner
	 * position; min and max hold amounts already divided by 100, the others hold the row's values
	 * as read.
	 */
	private String[] minvalueForWallet, maxvalueForWallet, batchValueForWallet,
			productCodeValueForWallet, surchargeTypeArrForWallet,
			surchargeValueArrForWallet;

	boolean boolForWallet = false;
	/** The bool for date and time. */
	boolean boolDateAndTimeForWallet = false;
	/**
	 * Error panel shown when validation fails; a tap on it or the back key slides it away again.
	 */
	private LinearLayout llParenterrorForWallet;
	private LinearLayout llChilderrorForWallet;
	Calendar cal = Calendar.getInstance();
	String surchargeTypeForWallet, surchargeValueForWallet;
	TopUpStatus topUpStatus;

	/**
	 * Notification descriptions (customer mobile and email) parsed from the product's notification
	 * info; empty or null means no notification fields are added and none are checked.
	 */
	List<Object> dynamicValuesForNotificationDataForWallet = new ArrayList<>();
	private ProductManager productManager = ProductManager.getInstance();
	/**
	 * etFromNo and etCustEmail are first inflated as detached placeholders so that validation and
	 * onClick read empty text when the product defines no notification fields;
	 * addNotificationInfoDynamicInView replaces them with the views it actually adds.
	 */
	EditText etAmount, etFromNo, etCustEmail;
	UserInfoEntity userinfo;
	Context context;
	/**
	 * Shared error list: onClick clears it, the validators append to it, and validateInput returns
	 * this same list rather than a new one.
	 */
	private List<String> errorListForWallet = new ArrayList<>();
	/**
	 * Range rows for the current product and service as loaded from the database; processMaxValue
	 * reads min, max, batch, product code and surcharge from each.
	 */
	List<WalletProduct> maxValueForWallet = new ArrayList<>();
	/**
	 * Raw product JSON from the intent, kept so it can be forwarded unchanged to WalletConfirm.
	 */
	private String productJson;
	// titles of the notification fields dynamically added to the view.
	private String strFromNoForWallet = "", strCustEmailForWallet = "";
	/*
	 * Keys and values shown on the confirmation screen.
	 */
	private List<String> keysForConformationForWallet = new ArrayList<String>();
	private List<String> valuesForConformationForWallet = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up its views by id.
		setContentView(R.layout.wallet_dialog);
		// Initially instance are get
		init();
	}

	@Override
	protected void onResume() {
		// Reports this screen to the inherited userTracker each time it comes to the foreground,
		// not only on first creation.
		super.onResume();
		super.userTracker(getString(R.string.ga_wallet),
				getString(R.string.ga_wallet_activity),
				getString(R.string.ga_wallet_activity), null);
	}

	// This is init method which is we have all variable are defined
	private void init() {
		// Must run first: every later step in init reads currentProdut, which is only set when the
		// intent carries the extras with "productJson".
		getIntentExtra();
		setErrorScreen();
		context = this;
		moduleNameForWallet = dh.getTransMenuModuleName("8");
		// Seeds the date and time fields with the current moment; Calendar.MONTH is zero-based, so
		// March is stored as 2.
		cal.setTime(new Date());
		mYearForWallet = cal.get(Calendar.YEAR);
		mMonthForWallet = cal.get(Calendar.MONTH);
		mDayForWallet = cal.get(Calendar.DAY_OF_MONTH);

		mHourForWallet = cal.get(Calendar.HOUR_OF_DAY);
		mMinuteForWallet = cal.get(Calendar.MINUTE);
		mSecondsForWallet = cal.get(Calendar.SECOND);

		// To get the current product maxifno
		maxValueForWallet = dh.getMaxvalueofWalletPro(currentProdut
				.getProductID(), currentProdut.getServiceID());

		dynamicValuesForWalletData = productManager
				.getDynamicFieldInfoForVoucher(currentProdut.getFieldInfo())
				.getObjects();

		// Dynamic fields are created only when the product describes some; otherwise
		// linearForWallet is not set here, and the validators and request builder, which loop over
		// the same empty list, never touch it.
		if (dynamicValuesForWalletData != null
				&& !dynamicValuesForWalletData.isEmpty()) {

			addFieldDynamicInView();
		}
		llNotificationInfoForWallet = (LinearLayout) findViewById(R.id.ll_NotificationInfo);
		llConvenientFeeForWallet = (LinearLayout) findViewById(R.id.ll_ConvenientFee);
		/*
		 * We have Request Payment Button.
		 */
		btnReqPayment = (Button) findViewById(R.id.btnReqPayment);
		etFromNo = (EditText) getLayoutInflater().inflate(
				R.layout.edittext_style, null);
		etCustEmail = (EditText) getLayoutInflater().inflate(
				R.layout.edittext_style, null);
		etAmount = (EditText) findViewById(R.id.etAmount);
		tvConvenientFeeForWallet = (TextView) findViewById(R.id.tvConvenientFee);

		tvOperatorNameForWallet = (TextView) findViewById(R.id.tvOperatorName);
		tvOperatorNameForWallet.setText(currentProdut
				.getProductDescription());
		/**
		 * Spinner
		 */
		spDenomination = (Spinner) findViewById(R.id.spDenomination);

		userinfo = dh.getUserInfo();

		dynamicValuesForNotificationDataForWallet = productManager
				.getDynamicNotificationInfo(currentProdut.getNotificationInfo())
				.getObjects();

		// The notification section is shown only when at least one notification entity exists.
		if (dynamicValuesForNotificationDataForWallet != null
				&& !dynamicValuesForNotificationDataForWallet.isEmpty()) {
			llNotificationInfoForWallet.setVisibility(View.VISIBLE);
			addNotificationInfoDynamicInView();
		}

		TextView tvCurrency = (TextView) findViewById(R.id.tvCurrency_TopUp);
		// Labels the amount field as USD, the same currency used in the convenience-fee text.
		tvCurrency.append(" (USD)");
		btnReqPayment.setOnClickListener(this);
		// processMaxValue has to run before the adapter is built, because minMaxForWallet only
		// exists once it has filled the arrays.
		this.processMaxValue();
		List<String> denominations = new ArrayList<String>(Arrays.asList(minMaxForWallet));
		// The spinner shows the range labels in the same order as the parallel arrays, so the
		// selected position can be used directly as an index into them.
		MyArrayAdapter adapter = new MyArrayAdapter(this,R.layout.simple_spinner_item,denominations);
		spDenomination.setAdapter(adapter);
		spDenomination
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int selectedPosition, long id) {
						// Selecting a range updates the amount hint and the convenience-fee row
						// for that position.
						spDenomiantionSetOnItemSelectedListener(selectedPosition);
					}

					public void onNothingSelected(AdapterView<?> parent) {
						Log.d("DEBUG", "onNothingSelected");
					}
				});

		// Sets the action bar title from the product's service name, with the transaction-details
		// text as the subtitle.
		UtilityManager.setActionbarForOnlyProduct(getSupportActionBar(), this,
				currentProdut.getSystemServiceName(), getResources()
				.getString(R.string.enter_transaction_details));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 666 is the WalletConfirm launch from onClick. Result 2 closes this screen with 2
		// and no data; result 1 passes the confirm screen's data back to this screen's caller
		// before closing.
		if (resultCode == 2 && requestCode == 666) {
			setResult(2);
			finish();
		}
		else if (resultCode == 1 && requestCode == 666) {
			setResult(1, data);
			finish();
		} 
		else if (resultCode == 101) {
			String tag = data.getStringExtra("EditTextTag");
			String dateTimeInString = data.getStringExtra("DateTimeInString");

			DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(
					this);
			// The container is looked up again here, so this branch does not depend on
			// addFieldDynamicInView having set linearForWallet.
			linearForWallet = (LinearLayout) findViewById(R.id.dynamicLinear);
			linearForWallet.findViewWithTag(tag);
			dynamicFieldsHandling.setDateAndTimeInEditText(dateTimeInString,
					tag, linearForWallet);
		}else if (resultCode == 102) {
			String tag = data.getStringExtra("EditTextTag");
			String dateTimeInString = data.getStringExtra("DateInString");

			DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(
					this);
			linearForWallet = (LinearLayout) findViewById(R.id.dynamicLinear);
			linearForWallet.findViewWithTag(tag);
			dynamicFieldsHandling.setDateAndTimeInEditText(dateTimeInString,
					tag, linearForWallet);
		}
	}

	/**
	 * Spinner item select listener
	 * 
	 * @param selectedPosition
	 */
	private void spDenomiantionSetOnItemSelectedListener(int selectedPosition) {

		// The hint shows the selected range, for example "5.0 - 50.0 Required".
		etAmount.setHint(minMaxForWallet[selectedPosition] + " Required");

		// The surcharge is parsed from its string for each selection; a non-numeric value throws
		// here.
		double surCharge = Double
				.parseDouble(surchargeValueArrForWallet[selectedPosition]);
		// A zero or negative surcharge hides the fee row. A positive one shows it as a percentage
		// when the type is exactly "Percentage" and as a USD amount for any other type, so "2.5"
		// with Percentage shows "2.5 %" and "1" with another type shows "1 USD".
		if (surCharge > 0) {
			llConvenientFeeForWallet.setVisibility(View.VISIBLE);
			if ("Percentage"
					.equals(surchargeTypeArrForWallet[selectedPosition])) {
				tvConvenientFeeForWallet
						.setText(surchargeValueArrForWallet[selectedPosition]
								+ " %");
			} else {
				tvConvenientFeeForWallet
						.setText(surchargeValueArrForWallet[selectedPosition]
								+ " USD");
			}
		} else {
			llConvenientFeeForWallet.setVisibility(View.GONE);
		}
	}

	private void processMaxValue() {
		// When the database returns no list the arrays stay null, and init reads minMaxForWallet
		// right after this call.
		if (maxValueForWallet != null) {
			minMaxForWallet = new String[maxValueForWallet.size()];
			minvalueForWallet = new String[maxValueForWallet.size()];
			maxvalueForWallet = new String[maxValueForWallet.size()];
			batchValueForWallet = new String[maxValueForWallet.size()];
			productCodeValueForWallet = new String[maxValueForWallet.size()];
			surchargeTypeArrForWallet = new String[maxValueForWallet.size()];
			surchargeValueArrForWallet = new String[maxValueForWallet.size()];
			for (int i = 0; i < maxValueForWallet.size(); i++) {
				// Stored values are in hundredths: a min of "500" and a max of "5000" become 5.0
				// and 50.0 before roundTwoDecimals formats them, which gives a label such as "5.0
				// - 50.0".
				minvalueForWallet[i] = ""
						+ UtilityManager.roundTwoDecimals(Double
								.parseDouble(maxValueForWallet.get(i).getMinValue()) / 100);
				maxvalueForWallet[i] = ""
						+ UtilityManager.roundTwoDecimals(Double
								.parseDouble(maxValueForWallet.get(i).getMaxValue()) / 100);
				minMaxForWallet[i] = minvalueForWallet[i] + " - " + maxvalueForWallet[i];
				batchValueForWallet[i] = maxValueForWallet.get(i).getBatchID();
				productCodeValueForWallet[i] = maxValueForWallet.get(i)
						.getProductCode();
				surchargeTypeArrForWallet[i] = maxValueForWallet.get(i)
						.getSurchargeType();
				surchargeValueArrForWallet[i] = maxValueForWallet.get(i)
						.getSurchargeValue();

				// Logs every parsed row for debugging; none of these lines affects the arrays.
				Log.d("DEBUG", "Min Value is " + minvalueForWallet[i]);
				Log.d("DEBUG", "Max Value is " + maxvalueForWallet[i]);
				Log.d("DEBUG", "Batch Value is " + batchValueForWallet[i]);
				Log.d("DEBUG", "Product Code Value is "
						+ productCodeValueForWallet[i]);
				Log.d("DEBUG", "SurchargeType Value is "
						+ surchargeTypeArrForWallet[i]);
				Log.d("DEBUG",
						"Surcharge Value is " + surchargeValueArrForWallet[i]);

			}
		}
	}

	/**
	 * We Validate the user input value. Identify whether values Empty or not, Max or Min
	 * Then We separate the anther methods for Testing particular input values
	 * 
	 * @param fromNo
	 * @param amount
	 * @return errorList
	 */
	private List<String> validateInput(String fromNo, String amount) {
		// Any exception in this method ends validation at that point, and an error is added so
		// that the returned list is never empty.
		try {
			// Dynamic fields are checked first, so their errors come before the amount and
			// notification errors in the list the user sees.
			if (dynamicValuesForWalletData != null
					&& !dynamicValuesForWalletData.isEmpty()) {

				validateWalletData();
			}
			/** COMMON **/

			if (amount.trim().length() == 0) {
				errorListForWallet.add(context.getResources().getString(
						R.string.msg_enter_amt));
			} else if (Double.parseDouble(etAmount.getText().toString().trim()) < Double
					.parseDouble(minvalueForWallet[spDenomination.getSelectedItemPosition()])
					|| Double.parseDouble(etAmount.getText().toString().trim()) > Double
					.parseDouble(maxvalueForWallet[spDenomination.getSelectedItemPosition()])) {
				etAmount.setText("");
				errorListForWallet
						.add(context.getResources().getString(
								R.string.msg_enter_amt_btwn)
								+ " "
								+ UtilityManager
								.roundTwoDecimals(Double
										.parseDouble(minvalueForWallet[spDenomination
												.getSelectedItemPosition()]))
										+ " - "
										+ UtilityManager
										.roundTwoDecimals(Double
												.parseDouble(maxvalueForWallet[spDenomination
														.getSelectedItemPosition()])));

			}
			// Each notification entity is checked against its own input view; entities of other
			// types are ignored.
			for (int i = 0; i < dynamicValuesForNotificationDataForWallet.size(); i++) {
				Object entity = dynamicValuesForNotificationDataForWallet
						.get(i);
				if (entity instanceof CustomerMobile) {
					onCustomerMobile(entity);
				}
				if (entity instanceof CustomerEmail) {
					onCustomerEmail(entity);
				}
			}

		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
			errorListForWallet.add(context.getResources().getString(
					R.string.lbl_invalid_input_in)
					+ " " + currentProdut.getProductDescription());
		}
		return errorListForWallet;

	}

	private void validateWalletData() {
		// Dispatches each dynamic entity to the validator for its type. A StringEntity is tested
		// in its own if, ahead of the else-if chain for the other types, and drop-down entities
		// have no validator here.
		for (int i = 0; i < dynamicValuesForWalletData.size(); i++) {
			Object entity = dynamicValuesForWalletData.get(i);
			if (entity instanceof StringEntity) {
				validateStringEntity(entity);
			}
			if (entity instanceof PinFieldEntity) {
				validatePinFieldEntity(entity);
			} else if (entity instanceof NumberEntity) {
				validateNumberEntity(entity);
			} else if (entity instanceof DecimalEntity) {
				validateDecimalEntity(entity);
			} else if (entity instanceof DateEntity) {
				validateDateEntity(entity);
			} else if (entity instanceof DateTimeEntity) {
				validateDateTimeEntity(entity);
			} else if (entity instanceof MultiSelectEntity) {
				validateMultiSelectEntity(entity);
			}
		}
	}

	/**
	 * Checks the customer email. A Required field that is empty adds a "please enter" error, and
	 * any non-empty text must also pass emailValidation, so a required field with bad text gets
	 * only the invalid-format error.
	 */
	private void onCustomerEmail(Object entity) {
		CustomerEmail bpe = ((CustomerEmail) entity);

		if ("Required".equals(bpe.getRequired())) {

			if (etCustEmail.getText().toString().trim().length() == 0) {
				errorListForWallet.add(context.getResources().getString(
						R.string.lbl_please_enter_part1)
						+ " " + bpe.getTitle());
			}
		}
		if (etCustEmail.getText().toString().trim().length() > 0
				&& !(emailValidation(etCustEmail.getText().toString().trim()))) {
			errorListForWallet.add(context.getResources().getString(
					R.string.msg_invalid)
					+ " " + bpe.getTitle());
		}
	}

	/**
	 * Checks the customer mobile and adds at most one error. An empty Required field gets "please
	 * enter"; non-empty text is checked for minimum length first and, only if long enough, against
	 * the field's pattern through UtilityManager.isInputValid. An empty field that is not Required
	 * is accepted.
	 */
	private void onCustomerMobile(Object entity) {
		CustomerMobile bpe = ((CustomerMobile) entity);

		if ("Required".equals(bpe.getRequired())
				&& etFromNo.getText().toString().trim().length() == 0) {
			errorListForWallet.add(context.getResources().getString(
					R.string.lbl_please_enter_part1)
					+ " " + bpe.getTitle());
		} else if (etFromNo.getText().toString().trim().length() > 0) {
			// An empty min-length string turns the length check off; otherwise it must parse as an
			// integer, so with a minimum of "8", "12345" gives the "minimum 8 chars" error.
			if (bpe.getMinLength().length() > 0
					&& etFromNo.getText().toString().trim().length() < Integer
					.parseInt(bpe.getMinLength())) {
				errorListForWallet.add(context.getResources().getString(
						R.string.lbl_minimum)
						+ " "
						+ Integer.parseInt(bpe.getMinLength())
						+ " "
						+ context.getResources().getString(R.string.lbl_chars_in) + " "
						+ bpe.getTitle());
			} else if (bpe.getPattern().length() > 0
					&& !(UtilityManager.isInputValid(etFromNo.getText()
							.toString().trim(), bpe.getPattern()))) {
				errorListForWallet
				.add(context
						.getResources()
						.getString(
								R.string.lbl_invalid_input_in)
								+ " "
								+ bpe.getTitle());
			}
		}
	}

	/**
	 * A Required or Primary multi-select must have at least one selected key; the check uses the
	 * entity's own selection and no view.
	 */
	private void validateMultiSelectEntity(Object entity) {
		MultiSelectEntity bpe = ((MultiSelectEntity) entity);
		if (bpe.getRequired().length() > 0
				&& ("Required".equals(bpe.getRequired()) || "Primary".equals(bpe
				.getRequired())) && bpe.getGetKeysOfSelectedValues().isEmpty()) {
			errorListForWallet.add(context.getResources().getString(
					R.string.lbl_please_select_atleast_one)
					+ " " + bpe.getFieldName());
		}
	}

	/**
	 * @param entity
	 */
	private void validateDateTimeEntity(Object entity) {
		// The input view is found by tag equal to the field name, so it must be the view
		// DynamicFieldsHandling created in addFieldDynamicInView.
		DateTimeEntity bpe = ((DateTimeEntity) entity);

		edtDynamicForWallet = (EditText) linearForWallet.findViewWithTag(bpe
				.getFieldName());
		// Date-time fields are only checked for presence when Required or Primary; the content
		// itself is not parsed.
		if (bpe.getRequired().length() > 0
				&& ("Required".equals(bpe.getRequired()) || "Primary".equals(bpe
				.getRequired()))
				&& edtDynamicForWallet.getText().toString().trim().length() == 0) {

			errorListForWallet.add(context.getResources().getString(
					R.string.lbl_please_enter_part1)
					+ " " + bpe.getFieldName());
		}
	}

	/**
	 * @param entity
	 */
	private void validateDateEntity(Object entity) {
		DateEntity bpe = ((DateEntity) entity);

		// As with date-time fields, only presence is checked, and only when the field is Required
		// or Primary.
		edtDynamicForWallet = (EditText) linearForWallet.findViewWithTag(bpe
				.getFieldName());
		if (bpe.getRequired().length() > 0
				&& ("Required".equals(bpe.getRequired()) || "Primary".equals(bpe
				.getRequired()))
				&& edtDynamicForWallet.getText().toString().trim().length() == 0) {

			errorListForWallet.add(context.getResources().getString(
					R.string.lbl_please_enter_part1)
					+ " " + bpe.getFieldName());
		}
	}

	/**
	 * In this method We are Validating decimal values from the field when it
	 * is required or filled in, comparing them with the min and max value
	 * 
	 * @param entity
	 */
	private void validateDecimalEntity(Object entity) {
		DecimalEntity decimalValidation = ((DecimalEntity) entity);
		edtDynamicForWallet = (EditText) linearForWallet
				.findViewWithTag(decimalValidation.getFieldName());
		// Java groups this condition as (required-flag non-empty and Required or Primary) or
		// (field has text). So a filled optional field is range-checked, while an empty optional
		// field is skipped entirely.
		if (decimalValidation.getRequired().length() > 0
				&& ("Required".equals(decimalValidation.getRequired()) || "Primary"
				.equals(decimalValidation.getRequired()))
				|| edtDynamicForWallet.getText().toString().trim().length() > 0) {
			validateDecimalEntitySub(decimalValidation);
		}

	}

	/**
	 * In this method We are Validating decimal values from the field From
	 * decimal value
	 * 
	 * @param decimalValidation
	 */
	private void validateDecimalEntitySub(DecimalEntity decimalValidation) {

		// An empty field reaches this point only when it is Required or Primary, and it gets a
		// "please enter" error.
		if (edtDynamicForWallet.getText().toString().trim().length() == 0) {
			errorListForWallet.add(context.getResources().getString(
					R.string.lbl_please_enter_part1)
					+ " " + decimalValidation.getFieldName());
		} else if (decimalValidation.getMin().length() > 0
				&& decimalValidation.getMax().length() > 0) {

			double minLenght = Double.parseDouble(decimalValidation.getMin());
			double maxLenght = Double.parseDouble(decimalValidation.getMax());

			// Uses the untrimmed text, unlike the emptiness check above, so the value is parsed as
			// it was typed.
			if (Double.parseDouble(edtDynamicForWallet.getText().toString()) < minLenght
					|| Double.parseDouble(edtDynamicForWallet.getText()
							.toString()) > maxLenght) {
				errorListForWallet
				.add(context.getResources().getString(
						R.string.lbl_please_enter_part2)
						+ " "
						+ decimalValidation.getFieldName()
						+ " "
						+ context.getResources().getString(R.string.lbl_btwn)
								+ " "
								+ UtilityManager
								.roundTwoDecimals(minLenght)
								+ " - "
								+ UtilityManager
								.roundTwoDecimals(maxLenght));
			}

		} else if (decimalValidation.getMin().length() > 0
				&& decimalValidation.getMax().length() == 0) {
			double minLenght = Double.parseDouble(decimalValidation.getMin());
			if (Double.parseDouble(edtDynamicForWallet.getText().toString()) < minLenght) {
				errorListForWallet
				.add(context.getResources().getString(
						R.string.lbl_please_enter_part2)
						+ " "
						+ decimalValidation.getFieldName()
						+ " "
						+ context.getResources().getString(
								R.string.lbl_higher_than)
								+ " "
								+ UtilityManager
								.roundTwoDecimals(minLenght));
			}
		} else {
			validateDecimalEntitySubMethod(decimalValidation);
		}

	}

	/**
	 * @param decimalValidation
	 */
	private void validateDecimalEntitySubMethod(
			DecimalEntity decimalValidation) {
		// Handles the max-only case; when neither bound is set no range check happens at all.
		if (decimalValidation.getMin().length() == 0
				&& decimalValidation.getMax().length() > 0) {
			double maxLenght = Double.parseDouble(decimalValidation.getMax());
			if (Double.parseDouble(edtDynamicForWallet.getText().toString()) > maxLenght) {
				errorListForWallet
				.add(context.getResources().getString(
						R.string.lbl_please_enter_part2)
						+ " "
						+ decimalValidation.getFieldName()
						+ " "
						+ context.getResources().getString(
								R.string.lbl_smaller_than)
								+ " "
								+ UtilityManager
								.roundTwoDecimals(maxLenght));
			}
		}
	}

	/**
	 * In this method We are Validating Number values from the field when it
	 * is required or filled in, comparing them with the min and max value
	 * 
	 * @param entity
	 */
	private void validateNumberEntity(Object entity) {
		NumberEntity bpe = ((NumberEntity) entity);

		edtDynamicForWallet = (EditText) linearForWallet.findViewWithTag(bpe
				.getFieldName());
		// Same grouping as for decimals: the number is checked when the field is Required or
		// Primary, or when the user typed anything into it.
		if (bpe.getRequired().length() > 0
				&& ("Required".equals(bpe.getRequired()) || "Primary".equals(bpe
				.getRequired()))
				|| edtDynamicForWallet.getText().toString().trim().length() > 0) {
			validateNumberEntitySub(bpe);
		}
	}

	/**
	 * In this method We are Validating Number values from the field From Number
	 * value which is equal to Number field value
	 * 
	 * @param bpe
	 */
	private void validateNumberEntitySub(NumberEntity bpe) {

		// An empty field reaches here only when it is Required or Primary.
		if (edtDynamicForWallet.getText().toString().trim().length() == 0) {
			errorListForWallet.add(context.getResources().getString(
					R.string.lbl_please_enter_part1)
					+ " " + bpe.getFieldName());
		} else if (bpe.getMin().length() > 0 && bpe.getMax().length() > 0) {

			double minLenght = Double.parseDouble(bpe.getMin());
			double maxLenght = Double.parseDouble(bpe.getMax());

			if (Double.parseDouble(edtDynamicForWallet.getText().toString()) < minLenght
					|| Double.parseDouble(edtDynamicForWallet.getText()
							.toString()) > maxLenght) {
				errorListForWallet.add(context.getResources().getString(
						R.string.lbl_please_enter_part2)
						+ " "
						+ bpe.getFieldName()
						+ " "
						+ context.getResources().getString(R.string.lbl_btwn)
								+ " "
								+ UtilityManager
								.roundTwoDecimals(minLenght)
								+ " - "
								+ UtilityManager
								.roundTwoDecimals(maxLenght));
			}

		} else if (bpe.getMin().length() > 0 && bpe.getMax().length() == 0) {
			double minLenght = Double.parseDouble(bpe.getMin());
			if (Double.parseDouble(edtDynamicForWallet.getText().toString()) < minLenght) {
				errorListForWallet
				.add(context.getResources().getString(
						R.string.lbl_please_enter_part2)
						+ " "
						+ bpe.getFieldName()
						+ " "
						+ context.getResources().getString(
								R.string.lbl_higher_than)
								+ " "
								+ UtilityManager
								.roundTwoDecimals(minLenght));
			}
		} else {
			validateNumberEntitySubMethod(bpe);
		}

	}

	/**
	 * @param bpe
	 */
	private void validateNumberEntitySubMethod(NumberEntity bpe) {
		// Reached when min is empty: a set max gives an upper-bound check, and when both are empty
		// nothing is checked.
		if (bpe.getMin().length() == 0 && bpe.getMax().length() > 0) {
			double maxLenght = Double.parseDouble(bpe.getMax());
			if (Double.parseDouble(edtDynamicForWallet.getText().toString()) > maxLenght) {
				errorListForWallet
				.add(context.getResources().getString(
						R.string.lbl_please_enter_part2)
						+ " "
						+ bpe.getFieldName()
						+ " "
						+ context.getResources().getString(
								R.string.lbl_smaller_than)
								+ " "
								+ UtilityManager
								.roundTwoDecimals(maxLenght));
			}
		}
	}

	/**
	 * In this method We are Validating Pin field values from the field when
	 * it is required or filled in, checking the min length and the regular
	 * expression
	 * 
	 * @param entity
	 */
	private void validatePinFieldEntity(Object entity) {
		PinFieldEntity bpe = ((PinFieldEntity) entity);

		edtDynamicForWallet = (EditText) linearForWallet.findViewWithTag(bpe
				.getFieldName());
		// A PIN field is validated when it is Required or Primary, or when any text was typed into
		// it.
		if (bpe.getRequired().length() > 0
				&& ("Required".equals(bpe.getRequired()) || "Primary".equals(bpe
				.getRequired()))
				|| edtDynamicForWallet.getText().toString().trim().length() > 0) {
			validatePinFieldEntitySub(bpe);
		}
	}

	/**
	 * In this method We are Validating Pin field values from the field From Pin
	 * field value
	 * 
	 * @param bpe
	 */
	private void validatePinFieldEntitySub(PinFieldEntity bpe) {
		String regularExprssionValue = "";
		// the regular expression arrives Base64 encoded
		if (bpe.getRegularExpression().length() > 0) {
			// Decoded with Base64.DEFAULT; input that is not valid Base64 throws, and
			// validateInput's catch turns that into an "invalid input" error.
			byte[] data = Base64.decode(bpe.getRegularExpression().getBytes(),
					Base64.DEFAULT);

			regularExprssionValue = new String(data);
		}

		// Only one error per field: emptiness first, then minimum length, then the pattern, each
		// checked only if the previous one passed.
		if (edtDynamicForWallet.getText().toString().trim().length() == 0) {
			errorListForWallet.add(context.getResources().getString(
					R.string.lbl_please_enter_part1)
					+ " " + bpe.getFieldName());
		} else if (bpe.getMinLength().length() > 0
				&& edtDynamicForWallet.getText().toString().trim().length() < Integer
				.parseInt(bpe.getMinLength())) {
			errorListForWallet.add(context.getResources().getString(
					R.string.lbl_minimum)
					+ " "
					+ Integer.parseInt(bpe.getMinLength())
					+ " "
					+ context.getResources().getString(R.string.lbl_chars_in) + " "
					+ bpe.getFieldName());
		} else if (bpe.getRegularExpression().length() > 0) {

			// Only the part from the first "^" up to, but not including, the first "$" is
			// compiled. A decoded "^[0-9]{4}$" is used as "^[0-9]{4}", and isInputValid's
			// matches() still requires the whole input to fit. A pattern without both markers
			// makes substring throw.
			if (!(isInputValid(edtDynamicForWallet.getText().toString().trim(),
					regularExprssionValue.substring(
							regularExprssionValue.indexOf("^"),
							regularExprssionValue.indexOf("$"))))) {
				errorListForWallet.add(context.getResources().getString(
						R.string.lbl_invalid_input_in)
						+ " " + bpe.getFieldName());
			}
		}
	}// End validatePinFieldEntitySub.

	/**
	 * In this method We are Validating String values from the field when it
	 * is required or filled in, checking the min length and the regular
	 * expression
	 * 
	 * @param entity
	 */
	private void validateStringEntity(Object entity) {
		StringEntity bpe = ((StringEntity) entity);

		edtDynamicForWallet = (EditText) linearForWallet.findViewWithTag(bpe
				.getFieldName());
		// A string field is validated when it is Required or Primary, or when any text was typed
		// into it.
		if (bpe.getRequired().length() > 0
				&& ("Required".equals(bpe.getRequired()) || "Primary".equals(bpe
				.getRequired()))
				|| edtDynamicForWallet.getText().toString().trim().length() > 0) {
			validateStringEntitySub(bpe);
		}
	}

	/**
	 * In this method We are Validating String values from the field From String
	 * value
	 * 
	 * @param bpe
	 */
	private void validateStringEntitySub(StringEntity bpe) {
		String regularExprssionValue = "";
		// the regular expression arrives Base64 encoded
		if (bpe.getRegularExpression().length() > 0) {
			// As for PIN fields, the pattern is Base64-decoded before use; bad Base64 ends
			// validation through the caller's catch.
			byte[] data = Base64.decode(bpe.getRegularExpression().getBytes(),
					Base64.DEFAULT);
			regularExprssionValue = new String(data);

		}

		// Checks run in the order emptiness, minimum length, pattern, and at most one error is
		// added per field.
		if (edtDynamicForWallet.getText().toString().trim().length() == 0) {
			errorListForWallet.add(context.getResources().getString(
					R.string.lbl_please_enter_part1)
					+ " " + bpe.getFieldName());
		} else if (bpe.getMinLength().length() > 0
				&& edtDynamicForWallet.getText().toString().trim().length() < Integer
				.parseInt(bpe.getMinLength())) {
			errorListForWallet.add(context.getResources().getString(
					R.string.lbl_minimum)
					+ " "
					+ Integer.parseInt(bpe.getMinLength())
					+ " "
					+ context.getResources().getString(R.string.lbl_chars_in) + " "
					+ bpe.getFieldName());
		} else if (bpe.getRegularExpression().length() > 0) {
			// The same "^" to "$" slice as for PIN fields: with a decoded "^[A-Z]+$", "abc" still
			// passes because isInputValid matches case-insensitively.
			if (!(isInputValid(edtDynamicForWallet.getText().toString().trim(),
					regularExprssionValue.substring(
							regularExprssionValue.indexOf("^"),
							regularExprssionValue.indexOf("$"))))) {
				errorListForWallet.add(context.getResources().getString(
						R.string.lbl_invalid_input_in)
						+ " " + bpe.getFieldName());
			}
		}
	}// End validateStringEntitySub.

	/*
	 * This is the method of email validation
	 * 
	 * @Param email string
	 * @return boolean (if valid email)
	 */
	protected boolean emailValidation(String email) {
		Pattern pattern = Pattern.compile(".+@.+\\.[a-zA-Z]+");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();

	}

	@Override
	public void onClick(View v) {
		if (v == btnReqPayment) {

			UtilityManager.hideSoftKeyboard(context, v);
			Log.d("DEBUG", "^^^^ m here");
			// Product code and surcharge are taken from the parallel arrays at the spinner
			// position before validation, so they always match the range on screen when the
			// request is built.
			this.productCodeForWallet = productCodeValueForWallet[spDenomination.getSelectedItemPosition()];
			this.surchargeTypeForWallet = surchargeTypeArrForWallet[spDenomination.getSelectedItemPosition()];
			this.surchargeValueForWallet = surchargeValueArrForWallet[spDenomination.getSelectedItemPosition()];

			// Clearing before validateInput keeps errors from an earlier press from piling up,
			// because the validators append to this same list.
			errorListForWallet.clear();
			errorListForWallet = validateInput(etFromNo.getText().toString(),
					etAmount.getText().toString());
			try {
				if (!errorListForWallet.isEmpty()) {
					// On any error, the panel slides into view and is filled with one entry per
					// message; nothing is sent.
					UtilityManager.slideDownAnimation(llParenterrorForWallet, this);
					UtilityManager.errorFieldcreationSeatselect(this, llChilderrorForWallet, errorListForWallet);
				} else {
					// The forwarded amount is the typed value rounded to two decimals, for example
					// "12.345" passed through roundTwoDecimals.
					rechargeAmount = UtilityManager
							.roundTwoDecimals(Double.parseDouble(etAmount
									.getText().toString()));

					JSONObject Jobject = new JSONObject();
					// Fills Jobject and rebuilds the confirmation key and value lists; both must
					// be ready before the intent is built below.
					dynamicFieldOperation(Jobject);

					Log.d("DEBUG", "$$$ Jobject Wallet==>" + Jobject.toString());
					Intent intent = new Intent(this, WalletConfirm.class);
					intent.putExtra("walletProduct", this.productJson);
					intent.putExtra("jObject", Jobject.toString());
					intent.putExtra("rechargeAmount", rechargeAmount);
					intent.putExtra("etFromNo", etFromNo.getText().toString());
					intent.putExtra("etCustEmail", etCustEmail.getText().toString());
					intent.putExtra("strCustEmail", strCustEmailForWallet);
					intent.putExtra("strFromNo", strFromNoForWallet);
					intent.putExtra("productCode", productCodeForWallet);
					intent.putExtra("surchargeType", surchargeTypeForWallet);
					intent.putExtra("surchargeValue", surchargeValueForWallet);
					// The casts hold because both lists are created as ArrayList; the keys and
					// values line up by index, row for row.
					intent.putStringArrayListExtra("keysForConformation",
							(ArrayList<String>) keysForConformationForWallet);
					intent.putStringArrayListExtra("valuesForConformation",
							(ArrayList<String>) valuesForConformationForWallet);
					// Request code 666 is what onActivityResult checks to route the confirm
					// screen's result.
					startActivityForResult(intent, 666);
				}
			} catch (NumberFormatException e) {
				Log.e("EXCEPTION", e.toString(), e);
			} catch (NullPointerException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		}
	}

	private void dynamicFieldOperation(JSONObject Jobject) {
		// The lists are rebuilt on every press so that a second attempt does not repeat rows. The
		// order is "Product" first, then the dynamic fields, then email, then mobile.
		keysForConformationForWallet.clear();
		valuesForConformationForWallet.clear();
		keysForConformationForWallet.add("Product");
		valuesForConformationForWallet.add(currentProdut.getProductDescription());

		// The builder fills the same object it is given and returns it, so the caller's Jobject
		// already holds the request fields after this call.
		Jobject = prepareDynamicJsonObject(Jobject);
		// A row is added only when the product defined the notification field, since its title is
		// otherwise empty.
		if (strCustEmailForWallet.length() > 0) {
			keysForConformationForWallet.add(strCustEmailForWallet);
			valuesForConformationForWallet.add(etCustEmail.getText().toString());
		}
		if (strFromNoForWallet.length() > 0) {
			keysForConformationForWallet.add(strFromNoForWallet);
			valuesForConformationForWallet.add(etFromNo.getText().toString());
		}

		Log.d("DEBUG", "$$$$ Jobject Wallet==>" + Jobject.toString());
	}

	/*
	 * This is method prepareDynamicJsonObject for Main Request Json.
	 */
	private JSONObject prepareDynamicJsonObject(JSONObject Jobject) {
		RequestCreatorDynamicFields requestCreatorDynamicFields = new RequestCreatorDynamicFields();
		// For each dynamic entity, the type-specific builder writes its value into Jobject and
		// appends its confirmation row, in list order. Only the multi-select builder works without
		// the view container.
		for (int i = 0; i < dynamicValuesForWalletData.size(); i++) {
			Object entity = dynamicValuesForWalletData.get(i);
			if (entity instanceof StringEntity) {

				requestCreatorDynamicFields.dynamicString(entity,
						linearForWallet, Jobject, keysForConformationForWallet,
						valuesForConformationForWallet);
			} else if (entity instanceof NumberEntity) {

				requestCreatorDynamicFields.dynamicNumber(entity,
						linearForWallet, Jobject, keysForConformationForWallet,
						valuesForConformationForWallet);

			} else if (entity instanceof DecimalEntity) {

				requestCreatorDynamicFields.dynamicDecimal(entity,
						linearForWallet, Jobject, keysForConformationForWallet,
						valuesForConformationForWallet);

			} else if (entity instanceof PinFieldEntity) {

				requestCreatorDynamicFields.dynamicPinField(entity,
						linearForWallet, Jobject, keysForConformationForWallet,
						valuesForConformationForWallet);

			} else if (entity instanceof DateEntity) {

				requestCreatorDynamicFields.dynamicDate(entity, linearForWallet,
						Jobject, keysForConformationForWallet,
						valuesForConformationForWallet);

			} else if (entity instanceof DateTimeEntity) {

				requestCreatorDynamicFields.dynamicDateAndTime(entity,
						linearForWallet, Jobject, keysForConformationForWallet,
						valuesForConformationForWallet);

			} else if (entity instanceof DropDownEntity) {

				requestCreatorDynamicFields.dynamicDropDown(entity,
						linearForWallet, Jobject, keysForConformationForWallet,
						valuesForConformationForWallet);
			} else if (entity instanceof MultiSelectEntity) {
				requestCreatorDynamicFields.dynamicMultiSelect(entity, Jobject,
						keysForConformationForWallet,
						valuesForConformationForWallet);
			}
		}

		Log.d("DEBUG", "$$$$ Jobject Wallet==>" + Jobject.toString());
		return Jobject;

	}

	/**
	 * Adds the field dynamic in view.
	 */
	private void addFieldDynamicInView() {
		// The views created here carry tags equal to their field names, which is how the
		// validators, the request builder and onActivityResult find them later.
		DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);
		linearForWallet = (LinearLayout) findViewById(R.id.dynamicLinear);

		for (int i = 0; i < dynamicValuesForWalletData.size(); i++) {
			Object entity = dynamicValuesForWalletData.get(i);
			// StringEntity has its own if, ahead of the else-if chain that covers the other entity
			// types.
			if (entity instanceof StringEntity) {

				dynamicFieldsHandling.createStringEntity(entity,
						linearForWallet);

			}
			if (entity instanceof PinFieldEntity) {

				dynamicFieldsHandling
				.createPinFieldEntity(entity, linearForWallet);
			}
			else if (entity instanceof NumberEntity) {
				dynamicFieldsHandling.createNumberEntity(entity,
						linearForWallet);

			} else if (entity instanceof DecimalEntity) {

				dynamicFieldsHandling.createDecimalEntity(entity,
						linearForWallet);
			} else if (entity instanceof DateEntity) {
				dynamicFieldsHandling.createDateEntity(entity, linearForWallet);

			} else if (entity instanceof DateTimeEntity) {
				dynamicFieldsHandling.createDateAndTimeEntity(entity,
						linearForWallet);

			} else if (entity instanceof DropDownEntity) {
				dynamicFieldsHandling.createDropDownEntity(entity,
						linearForWallet);

			} else if (entity instanceof MultiSelectEntity) {
				// The multi-select builder also gets the full entity list in addition to the
				// container.
				dynamicFieldsHandling.createMultiSelectEntity(entity,
						linearForWallet, dynamicValuesForWalletData);
			}
		}
	}

	private void addNotificationInfoDynamicInView() {
		DynamicFieldsHandling notificationInfo = new DynamicFieldsHandling(
				this);
		llNotificationInfoForWallet = (LinearLayout) findViewById(R.id.ll_NotificationInfo);
		for (int i = 0; i < dynamicValuesForNotificationDataForWallet.size(); i++) {
			Object entity = dynamicValuesForNotificationDataForWallet.get(i);
			// Each notification entity gets a freshly inflated input that replaces the placeholder
			// from init, and its title is kept as the confirmation label. If two entities of one
			// kind exist, the later one overwrites the field.
			if (entity instanceof CustomerMobile) {
				CustomerMobile customerMobile;
				customerMobile = (CustomerMobile) entity;
				etFromNo = (EditText) getLayoutInflater().inflate(
						R.layout.edittext_style, null);
				strFromNoForWallet = customerMobile.getTitle();
				notificationInfo.createCustomerMobileEntity(customerMobile,
						llNotificationInfoForWallet, etFromNo);
			} else if (entity instanceof CustomerEmail) {
				CustomerEmail customerEmail = (CustomerEmail) entity;
				etCustEmail = (EditText) getLayoutInflater().inflate(
						R.layout.edittext_style, null);
				strCustEmailForWallet = customerEmail.getTitle();
				notificationInfo.createCustomerEmailEntity(customerEmail,
						llNotificationInfoForWallet, etCustEmail);
			}
		}
	}

	/**
	 * This is the mehtod for check the Expression
	 * 
	 * @param input
	 * @param regularExpression
	 * @return boolean value
	 */
	public static boolean isInputValid(String input, String regularExpression) {
		Log.d("DEBUG", " &&&&&&&&****** Decrypted Reg Ex===>"
				+ regularExpression);

		// Case-insensitive and matched against the whole input, so "^[a-z]{3}" accepts "ABC" but
		// rejects "abcd".
		Pattern regEx = Pattern.compile(regularExpression,
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = regEx.matcher(input);
		return matcher.matches();

	}

	private void getIntentExtra() {
		// Without extras currentProdut is left unset, and init dereferences it straight
		// afterwards.
		if (getIntent().getExtras() != null) {
			Bundle bundleInstance = getIntent().getExtras();
			this.productJson	= bundleInstance.getString("productJson");
			currentProdut = UtilityManager.getWalletProducts(productJson);
		}
	}

	private void setErrorScreen() {
		// Both panels must be found before onClick or onBackPressed use them, which is why init
		// calls this near its start.
		llParenterrorForWallet = (LinearLayout) findViewById(R.id.ll_error);
		llChilderrorForWallet = (LinearLayout) findViewById(R.id.ll_child_error);
		llParenterrorForWallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilityManager.slideUpAnimation(llParenterrorForWallet, WalletActivity.this);

			}
		});
	}

	@Override
	public void onBackPressed() {
		// The first back press only hides a visible error panel; the next one closes the screen
		// without setting a result.
		if (llParenterrorForWallet.getVisibility() == View.VISIBLE) {
			UtilityManager.slideUpAnimation(llParenterrorForWallet, this);
		} else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home arrow behaves like the back key; the super call still runs
		// afterwards for every item.
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
