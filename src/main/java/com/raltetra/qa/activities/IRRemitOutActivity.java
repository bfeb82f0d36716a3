/*
 * Runs the cash-out step of an international remittance. It reads the product, a saved status and
 * a token from the launching intent, and builds input rows for the product's dynamic fields and
 * notification fields. When OK is tapped, it checks those rows, the OTP and the optional
 * transaction PIN into the shared errorList. If the list is empty, it sends a "RemittanceCashOut"
 * request through ProductManager. The response leads to one of four outcomes: the result goes back
 * to the caller and the screen finishes, a message is shown, a SessionDialog opens, or a renewed
 * session id is stored and the request is sent again.
 */
package com.raltetra.qa.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.CustomDatePickerDialog;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.CustomerEmail;
import com.raltetra.qa.entities.CustomerMobile;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.entities.IntlRemittanceStatus;
import com.raltetra.qa.entities.MakeIRRemitOutResponseEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DynamicFieldsHandling;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.RequestCreatorDynamicFields;
import com.raltetra.qa.utils.UtilityManager;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class IRRemitOutActivity extends MainActivity implements View.OnClickListener{

	CustomDatePickerDialog mDateSetDialog;
	ProgressDialog pd;
	Handler handler = new Handler();
	Handler mHandler;
	LinearLayout linearForRemmitOut ;
	int mYearForRemmitOut;
	int mMonthForRemmitOut;
	int mDayForRemmitOut;
	int mHourForRemmitOut;
	int mMinuteForRemmitOut;
	int mSecondsForRemmitOut;
	String surchargeValueForRemmitOut;
	String surchargeTypeForRemmitOut;
	/**
	 * Database handle used for the menu module name and for the stored user info whose transaction
	 * password the PIN is checked against.
	 */
	DatabaseManager dh;
	String rechargeAmount="";
	TextView tvExchangeRate;
	DatePickerDialog.OnDateSetListener mDateSetListenerForRemmitOut = null;
	TimePickerDialog.OnTimeSetListener mTimeSetListenerForRemmitOut = null;
	boolean boolForRemmitOut = false;
	boolean boolDateAndTimeForRemmitOut = false;
	Calendar calForRemmitOut = Calendar.getInstance();
	Context context;
	UserInfoEntity userinfo;
	MD5Generator generator;
	MD5Generator md5Generator = new MD5Generator();
	String moduleName;
	LinearLayout llNotificationInfo,llOTP,llTranPin;
	/**
	 * edtDynamic is scratch state shared by the validate* methods: each entity check assigns it by
	 * tag lookup, and the matching *Sub methods then read it, so it must be set before they run.
	 */
	ImageButton btnOk,btnCancel;private EditText edtDynamic;
	String mToken;
	EditText edtString;
	EditText edtNumber;
	EditText edtDecimal;
	EditText etOTP;
	EditText etSecurePin;
	private LinearLayout llParenterror;
	private LinearLayout llChilderror;SimpleDateFormat sdfForBillPayDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdfForBillPayDate = new SimpleDateFormat("yyyy-MM-dd");
	private AppPreferences preference;
	private String productJson;
	/**
	 * Parsed from the "productJson" extra; init reads its field and notification info, and the
	 * request and the result intent read its codes and names.
	 */
	IRProduct currentProdut;
	private ResponseListener responseListenerForRemittanceCashOut;
	/**
	 * Dynamic-field JSON built in onClick just before the request; makeRemittanceCashOut and the
	 * success path both read it, so they depend on that order.
	 */
	private JSONObject jObject;
	private TextView tvFromNo;
	private TextView tvCustEmail;
	/**
	 * Titles of the mobile and email notification fields, returned to the caller as label extras;
	 * they stay empty when the product has no such field.
	 */
	private String strFromNo="";
	private String strCustEmail="";
	private ProductManager productManager;
	/**
	 * Every validator appends to this list, and onClick clears it before each validation run.
	 */
	private List<String> errorList;
	/**
	 * Always non-null once init has run; they are replaced by the inflated rows when the product
	 * has mobile or email notification fields.
	 */
	EditText etFromNo;
	EditText etCustEmail;
	/**
	 * Entity objects parsed from the product's field info and notification info; their runtime
	 * types decide which row is built and which check runs.
	 */
	List<Object> dynamicValuesForIRData;
	List<Object> dynamicValuesForNotificationData;
	/**
	 * Saved status parsed from the "Status" extra; it is only passed back in the success result.
	 */
	IntlRemittanceStatus outDetailStaus;
	/**
	 * Passed to every RequestCreatorDynamicFields call in prepareDynamicJsonObject.
	 */
	private List<String> keysForConformation = new ArrayList<>();
	private List<String> valuesForConformation = new ArrayList<>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// generator hashes the OTP and the token for the request, and md5Generator hashes the PIN
		// for the local comparison.
		generator = new MD5Generator();
		// Created before init, because validation can run on any OK tap after the layout is shown.
		errorList= new ArrayList<>();
		productManager = ProductManager.getInstance();
		// The layout must be set before init, since init and setErrorScreen look up views inside
		// it.
		setContentView(R.layout.ir_out_dialog);
		init();
		
		
	}

	private void init(){
		// Must come first: the dynamic-field setup below dereferences currentProdut, so the intent
		// must carry a "productJson" extra.
		getIntentExtra();
		setErrorScreen();
		context=this;
		dh = MyApplication.getDatabaseManagerInstance();
		// Reads the module name shown in the action bar from the database, using key "16".
		moduleName=dh.getTransMenuModuleName("16");
		calForRemmitOut.setTime(new Date());
		mYearForRemmitOut = calForRemmitOut.get(Calendar.YEAR);
		mMonthForRemmitOut = calForRemmitOut.get(Calendar.MONTH);
		mDayForRemmitOut = calForRemmitOut.get(Calendar.DAY_OF_MONTH);
		mHourForRemmitOut = calForRemmitOut.get(Calendar.HOUR_OF_DAY);
		mMinuteForRemmitOut = calForRemmitOut.get(Calendar.MINUTE);
		mSecondsForRemmitOut = calForRemmitOut.get(Calendar.SECOND);
		preference = new AppPreferences(context);
		dynamicValuesForIRData= new ArrayList<>();
		dynamicValuesForNotificationData= new ArrayList<>();
		// An empty field-info string leaves the list empty, so no dynamic rows are built and
		// linearForRemmitOut is not assigned here.
		if (currentProdut.getFieldInfo().length()>0)dynamicValuesForIRData = productManager.getDynamicFieldInfoForIR(currentProdut.getFieldInfo()).getObjects();
		if (currentProdut.getNotificationInfo().length()>0)dynamicValuesForNotificationData = productManager.getDynamicNotificationInfo(currentProdut.getNotificationInfo()).getObjects();
		// addFieldDynamicInView also sets linearForRemmitOut. The validators and
		// prepareDynamicJsonObject only look it up while this list is non-empty.
		if (dynamicValuesForIRData!=null&&!dynamicValuesForIRData.isEmpty())addFieldDynamicInView();
		llTranPin = (LinearLayout) findViewById(R.id.ll_tranPin);
		llNotificationInfo = (LinearLayout) findViewById(R.id.ll_NotificationInfo);
		llOTP = (LinearLayout) findViewById(R.id.ll_OTP);
		btnOk = (ImageButton) findViewById(R.id.btn_ok);
		btnCancel = (ImageButton) findViewById(R.id.btn_Cancel);
		// The PIN row is shown only when this preference is on; validateInputNested checks the
		// same flag before comparing the PIN.
		if (preference.getTranPinState())llTranPin.setVisibility(View.VISIBLE);
		// Detached placeholder fields, so that getText calls in validation, the request and the
		// result still work when the product has no mobile or email notification entry.
		etFromNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
		etCustEmail = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
		tvFromNo = new TextView(context);
		tvCustEmail = new TextView(context);
		tvExchangeRate = (TextView) findViewById(R.id.tvInExchangeRateValue);
		etOTP= (EditText) findViewById(R.id.etOTP);
		etSecurePin= (EditText) findViewById(R.id.etSecurePin);
		if (dynamicValuesForNotificationData!=null&&!dynamicValuesForNotificationData.isEmpty()){
			llNotificationInfo.setVisibility(View.VISIBLE);
			// Replaces etFromNo and etCustEmail with the fields it actually places in the
			// notification section.
			addNotificationInfoDynamicInView();
		}
		// Loaded once here; the PIN check compares against the transaction password it holds.
		userinfo = dh.getUserInfo();
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		UtilityManager.setActionbarForProduct(moduleName,null,getSupportActionBar(),this);

	}

	//************************* Override method *************************************************************

	@Override
	protected void onResume() {
		super.onResume();
		// Sends the analytics screen event on every resume, not only the first time the screen is
		// shown.
		super.userTracker(getString(R.string.ga_remittance),getString(R.string.ga_ir_remit_out_activity),  getString(R.string.ga_ir_remit_out_activity),null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 101 brings back a date-time string and 102 brings back a date string. Both
		// write the value into the dynamic EditText whose tag came back as "EditTextTag", so data
		// must be non-null for these codes.
		if (resultCode==101){
			String tag= data.getStringExtra("EditTextTag");
			String resultDate= data.getStringExtra("DateTimeInString");
			DynamicFieldsHandling dynamic = new DynamicFieldsHandling(this);
			linearForRemmitOut= (LinearLayout) findViewById(R.id.dynamicLinear);
			linearForRemmitOut.findViewWithTag(tag);
			dynamic.setDateAndTimeInEditText(resultDate, tag,linearForRemmitOut);
		} else if (resultCode==102){
			String tag= data.getStringExtra("EditTextTag");
			String resultDate= data.getStringExtra("DateInString");
			DynamicFieldsHandling dynamic = new DynamicFieldsHandling(this);
			linearForRemmitOut= (LinearLayout) findViewById(R.id.dynamicLinear);
			linearForRemmitOut.findViewWithTag(tag);
			dynamic.setDateAndTimeInEditText(resultDate, tag,linearForRemmitOut);
		}
	}

	//*************************** utility methods   *******************************************************

	private List<String> validateInput(String fromNo,String securePin,String strOTP) {
		try {
			if (dynamicValuesForIRData!=null&&!dynamicValuesForIRData.isEmpty())	validateInputSub();
			validateInputNested(securePin, strOTP);
			
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(),e);
		}
		return errorList;
	}




	/**
	 * Dispatches each IR field to its check by runtime type. Types not listed, such as
	 * DropDownEntity, get no check here.
	 */
	private void validateInputSub() {
		for (int i = 0; i < dynamicValuesForIRData.size(); i++) {
			Object object = dynamicValuesForIRData.get(i);
			if (object instanceof StringEntity) {
				validateStringEntity(object);
			} else if (object instanceof NumberEntity) {
					validateNumberEntity(object);
			} else if (object instanceof DecimalEntity) {
					validateDecimalEntity(object);
			} else if (object instanceof DateEntity) {
					validateDateEntity(object);
			} else if (object instanceof DateTimeEntity) {
					validateDateTimeEntity(object);
			} else if (object instanceof MultiSelectEntity) {
				validateMultiSelectEntity(object);
			}


			
			
		}
	}

	/**
	 * The OTP is always required. The mobile and email checks run once per matching notification
	 * entity. The PIN is hashed and compared case-insensitively with the stored hash, so an upper-
	 * or lower-case hex string in storage both match.
	 */
	private void validateInputNested(String securePin, String strOTP) {
		if (strOTP.trim().length()==0) {
			errorList.add(context.getResources().getString(R.string.msg_enter_otp));
		}

		if (dynamicValuesForNotificationData!=null&&!dynamicValuesForNotificationData.isEmpty()) {
			for (int i = 0; i < dynamicValuesForNotificationData.size(); i++) {
				Object object = dynamicValuesForNotificationData.get(i);
				if (object instanceof CustomerMobile) {
					onCustomerMobile(object);
				}

				if (object instanceof CustomerEmail) {
					onCustomerEmail(object);
				}
			}
		}


		if (preference.getTranPinState()) {
			if (!userinfo.getTransactionPassword().equalsIgnoreCase(md5Generator.md5(securePin))) {
				Log.d("DEBUG", "pin is not same");
				// On a wrong PIN the field is emptied, so the user must type it again.
				etSecurePin.setText("");
				errorList.add(context.getResources().getString(R.string.msg_enter_valid_pin));

			} else {
				Log.d("DEBUG", "key is same");
			}
		}else{
			Log.d("DEBUG", "key is same");
		}
	}

	/**
	 * An empty required email gives a "please enter" error. Any non-empty value, required or not,
	 * must pass emailValidation; the two errors cannot both fire because the branches test empty
	 * against non-empty.
	 */
	private void onCustomerEmail(Object object) {
		CustomerEmail entity = (CustomerEmail) object;
		if ("Required".equals(entity.getRequired())) {
			if (etCustEmail.getText().toString().trim().length()==0) {
				errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1) + " " + entity.getTitle());
			}
		}
		if (etCustEmail.getText().toString().trim().length()>0) {
			if (!emailValidation(etCustEmail.getText().toString().trim())) {

				errorList.add(context.getResources().getString(R.string.msg_invalid) + " " + entity.getTitle());
			}
		}
	}

	/**
	 * An empty optional mobile number adds nothing. A non-empty number, required or not, is
	 * checked for minimum length before the pattern, so at most one of those two errors is
	 * reported. For example, with min length "10", input "12345" gives the minimum-characters
	 * error and the pattern is not tried.
	 */
	private void onCustomerMobile(Object object) {
		CustomerMobile entity = (CustomerMobile) object;
		if ("Required".equals(entity.getRequired())){
			if (etFromNo.getText().toString().trim().length() == 0) {
				errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1) + " " + entity.getTitle());
			}else if (etFromNo.getText().toString().trim().length()>0){
				// Integer.parseInt throws on a non-numeric minimum length; nothing here catches
				// it, so validateInput logs it and stops.
				if (entity.getMinLength().length()>0&&etFromNo.getText().toString().trim().length()< Integer.parseInt(entity.getMinLength())) {
					errorList.add(context.getResources().getString(R.string.lbl_minimum) + " " + Integer.parseInt(entity.getMinLength()) + " " + context.getResources().getString(R.string.lbl_chars_in) + " " + entity.getTitle());
				}else if (entity.getPattern().length()>0&&!UtilityManager.isInputValid(etFromNo.getText().toString().trim(), entity.getPattern())) {
					errorList.add(context.getResources().getString(R.string.lbl_invalid_input_in) + " " + entity.getTitle());
				}
			}
		}else if (etFromNo.getText().toString().trim().length()>0){
			if (entity.getMinLength().length()>0&&etFromNo.getText().toString().trim().length()< Integer.parseInt(entity.getMinLength())) {
				errorList.add(context.getResources().getString(R.string.lbl_minimum) + " " + Integer.parseInt(entity.getMinLength()) + " " + context.getResources().getString(R.string.lbl_chars_in) + " " + entity.getTitle());
			}else if (entity.getPattern().length()>0&&!UtilityManager.isInputValid(etFromNo.getText().toString().trim(), entity.getPattern())) {
				errorList.add(context.getResources().getString(R.string.lbl_invalid_input_in) + " " + entity.getTitle());
			}
		}
	}

	/**
	 * A required or primary multi-select needs at least one selected key; optional ones are never
	 * checked.
	 */
	private void validateMultiSelectEntity(Object object) {
		MultiSelectEntity entity = (MultiSelectEntity) object;
		if (entity.getRequired().length() > 0 && ("Required".equals(entity.getRequired()) || ("Primary".equals(entity.getRequired())))) {
			if (entity.getGetKeysOfSelectedValues().isEmpty()) {
				errorList.add(context.getResources().getString(R.string.lbl_please_select_atleast_one) + " " + entity.getFieldName());
			}
		}
	}

	private void validateDateTimeEntity(Object object) {
		DateTimeEntity entity = (DateTimeEntity) object;
		// Rows are found by a tag equal to the field name, so each dynamic row must carry that tag
		// or this lookup returns null.
		edtDynamic = (EditText) linearForRemmitOut.findViewWithTag(entity.getFieldName());
		// Date-time values only get an emptiness check, and only when the field is required or
		// primary.
		if (entity.getRequired().length() > 0
				&& ("Required".equals(entity.getRequired()) || ("Primary".equals(entity.getRequired())))) {
			if (edtDynamic.getText().toString().trim().length() == 0) {
				errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1) + " " + entity.getFieldName());
			}
		}
	}

	/**
	 * Same rule as date-time: only required or primary dates are checked, and only for being
	 * empty.
	 */
	private void validateDateEntity(Object object) {
		DateEntity entity = (DateEntity) object;
		edtDynamic = (EditText) linearForRemmitOut.findViewWithTag(entity.getFieldName());
		if (entity.getRequired().length() > 0
				&& ("Required".equals(entity.getRequired()) || ("Primary".equals(entity.getRequired())))) {
			if (edtDynamic.getText().toString().trim().length() == 0) {
				errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1) + " " + entity.getFieldName());
			}
		}
	}

	private void validateDecimalEntity(Object object) {
		DecimalEntity entity = (DecimalEntity) object;
		edtDynamic = (EditText) linearForRemmitOut.findViewWithTag(entity.getFieldName());
		// Because && binds tighter than ||, this reads (flag set and required or primary) or the
		// input is non-empty, so an optional decimal is checked only when something was typed.
		if (entity.getRequired().length() > 0
				&& ("Required".equals(entity.getRequired()) || ("Primary".equals(entity.getRequired())))
				|| edtDynamic.getText().toString().trim().length() > 0) {
				try {
					validateDecimalEntitySub(entity);
				} catch (NumberFormatException e) {
					errorList.add(context.getResources().getString(R.string.lbl_invalid_input_in) + " " + entity.getFieldName());
				}
		}
	}

	/**
	 * Picks the bound check from which limits are set: both limits give a range check, only a
	 * minimum gives a lower-bound check, and anything else goes to the max-only method. For
	 * example, min "1", max "500" and input "600" add the "between" error, with both bounds
	 * formatted by roundTwoDecimals.
	 */
	private void validateDecimalEntitySub(DecimalEntity entity) {
		if (edtDynamic.getText().toString().trim().length() == 0) {
			errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1) + " " + entity.getFieldName());
		} else if (entity.getMin().length() > 0 && entity.getMax().length() > 0) {
			double min = Double.parseDouble(entity.getMin());
			double max = Double.parseDouble(entity.getMax());
			if (Double.parseDouble(edtDynamic.getText().toString()) < min
					|| Double.parseDouble(edtDynamic.getText().toString()) > max) {
				errorList.add(context.getResources().getString(R.string.lbl_please_enter_part2) + " " + entity.getFieldName() + " " + context.getResources().getString(R.string.lbl_btwn) + " " + UtilityManager.roundTwoDecimals(min) + " - " + UtilityManager.roundTwoDecimals(max));
			}
		} else if (entity.getMin().length() > 0
				&& entity.getMax().length() == 0) {
			double min = Double.parseDouble(entity.getMin());
			if (Double.parseDouble(edtDynamic.getText().toString()) < min) {
				errorList.add(context.getResources().getString(R.string.lbl_please_enter_part2) + " " + entity.getFieldName() + " " + context.getResources().getString(R.string.lbl_higher_than) + " " + UtilityManager.roundTwoDecimals(min));
			}
		} else {
			validateDecimalEntitySubMethod(entity);
		}
	}

	/**
	 * Handles only the case with no minimum and a maximum; when neither limit is set, any parsed
	 * value is accepted.
	 */
	private void validateDecimalEntitySubMethod(DecimalEntity entity) {
		if (entity.getMin().length() == 0
				&& entity.getMax().length() > 0) {
			double max = Double.parseDouble(entity.getMax());
			if (Double.parseDouble(edtDynamic.getText().toString()) > max) {
				errorList.add(context.getResources().getString(R.string.lbl_please_enter_part2) + " " + entity.getFieldName() + " " + context.getResources().getString(R.string.lbl_smaller_than) + " " + UtilityManager.roundTwoDecimals(max));
			}
		}
	}

	/**
	 * Same gate as the decimal check: required or primary fields, or any field with text, go on to
	 * the bound checks.
	 */
	private void validateNumberEntity(Object object) {
		NumberEntity entity = (NumberEntity) object;
		edtDynamic = (EditText) linearForRemmitOut.findViewWithTag(entity.getFieldName());
		if (entity.getRequired().length()>0&&("Required".equals(entity.getRequired())||("Primary".equals(entity.getRequired())))
				|| edtDynamic.getText().toString().trim().length()>0) {

				try {
					validateNumberEntitySub(entity);
				} catch (NumberFormatException e) {
					errorList.add(context.getResources().getString(R.string.lbl_invalid_input_in) + " " + entity.getFieldName());
				}
		}
	}

	/**
	 * Number fields are parsed with Double.parseDouble, so fractional input such as "2.5" is
	 * accepted and only range-checked.
	 */
	private void validateNumberEntitySub(NumberEntity entity) {
		if (edtDynamic.getText().toString().trim().length() == 0) {
            errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1) + " " + entity.getFieldName());
        } else if (entity.getMin().length()>0&&entity.getMax().length()>0) {
			double min = Double.parseDouble(entity.getMin());
			double max = Double.parseDouble(entity.getMax());
			if (Double.parseDouble(edtDynamic.getText().toString())<min
					||Double.parseDouble(edtDynamic.getText().toString())>max) {
                errorList.add(context.getResources().getString(R.string.lbl_please_enter_part2) + " " + entity.getFieldName() + " " + context.getResources().getString(R.string.lbl_btwn) + " " + UtilityManager.roundTwoDecimals(min) + " - " + UtilityManager.roundTwoDecimals(max));
            }
		}else if (entity.getMin().length()>0&&entity.getMax().length()==0) {
			double min = Double.parseDouble(entity.getMin());
			if (Double.parseDouble(edtDynamic.getText().toString())<min) {
                errorList.add(context.getResources().getString(R.string.lbl_please_enter_part2) + " " + entity.getFieldName() + " " + context.getResources().getString(R.string.lbl_higher_than) + " " + UtilityManager.roundTwoDecimals(min));
            }
		}else{
			validateNumberEntitySubMethod(entity);
		}

	}

	/**
	 * Only the max-only case is checked here; with no limits at all, a Number field passes once
	 * its text parses.
	 */
	private void validateNumberEntitySubMethod(NumberEntity entity) {
		if (entity.getMin().length ()==0&&entity.getMax().length()>0) {
			double max = Double.parseDouble(entity.getMax());
			if (Double.parseDouble(edtDynamic.getText().toString())>max) {
                errorList.add(context.getResources().getString(R.string.lbl_please_enter_part2) + " " + entity.getFieldName() + " " +context.getResources().getString(R.string.lbl_smaller_than) + " " + UtilityManager.roundTwoDecimals(max));
            }
		}
	}

	/**
	 * Checks run in order and stop at the first failure: empty, then shorter than the minimum
	 * length, then the regular expression. For an optional field, only typed text is checked.
	 */
	private void validateStringEntity(Object object) {
		StringEntity entity = (StringEntity) object;
		edtDynamic = (EditText) linearForRemmitOut.findViewWithTag(entity.getFieldName());
		if (entity.getRequired().length()>0&&("Required".equals(entity.getRequired())||("Primary".equals(entity.getRequired())))
				||edtDynamic.getText().toString().trim().length()>0) {
			if (edtDynamic.getText().toString().trim().length() == 0) {
				errorList.add(context.getResources().getString(R.string.lbl_please_enter_part1) + " " + entity.getFieldName());
			} else if (entity.getMinLength().length()>0&&edtDynamic.getText().toString().trim().length()<Integer.parseInt(entity.getMinLength())) {
				errorList.add(context.getResources().getString(R.string.lbl_minimum) + " " + Integer.parseInt(entity.getMinLength()) + " "+context.getResources().getString(R.string.lbl_chars_in)+" " + entity.getFieldName());
			} else if (entity.getRegularExpression().length()>0&&!UtilityManager.isInputValid(edtDynamic.getText().toString().trim(), entity.getRegularExpression())) {
				errorList.add(context.getResources().getString(R.string.lbl_invalid_input_in) + " " + entity.getFieldName());
			}
		}
	}

	protected boolean emailValidation(String EmailAddress) {

		if (Pattern.compile(".+@.+\\.[a-zA-Z]+").matcher(EmailAddress).matches()) {
			return true;

		} else {
			return false;
		}
	}



	@Override
	public void onClick(View v) {
		if(v==btnOk) {
			UtilityManager.hideSoftKeyboard(context, v);
			Log.d("DEBUG", "^^^^ m here");
			// errorList is a field that the validators append to, so without this clear the errors
			// from an earlier tap would be shown again.
			errorList.clear();
			errorList = validateInput(etFromNo.getText().toString(), etSecurePin.getText().toString(), etOTP.getText().toString());
			try {
				if (!errorList.isEmpty()) {
					UtilityManager.slideDownAnimation(llParenterror, IRRemitOutActivity.this);
					UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);
				} else {
					// The JSON is built only after validation passes, and it must be built before
					// makeRemittanceCashOut, which puts jObject into the request.
					jObject = prepareDynamicJsonObject();
					Log.d("DEBUG", "$$$$ Jobject IROUT==>" + jObject.toString());
					// The progress dialog is dismissed by the response listener or by the catch
					// blocks in the request and response handlers.
					MyApplication.showProgressDialog(IRRemitOutActivity.this);
					IRRemitOutActivity.this.makeRemittanceCashOut();
				}
			} catch (NumberFormatException e) {
				Log.e("EXCEPTION", e.toString(), e);
			} catch (NullPointerException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		}else if (v == btnCancel) {
			UtilityManager.hideSoftKeyboard(context, v);
			finish();
		}
	}

	/**
	 * Walks the IR fields again, in the same type order as the checks, and hands each one to
	 * RequestCreatorDynamicFields together with the shared JSON object and confirmation lists.
	 * Multi-select gets no container argument. With no fields, the result is an empty object,
	 * which the request sends as an empty RemittanceData string.
	 */
	private JSONObject prepareDynamicJsonObject() {
		RequestCreatorDynamicFields requestCreatorDynamicFields = new RequestCreatorDynamicFields();
		JSONObject jsonObject = new JSONObject();
		for (int i = 0; i < dynamicValuesForIRData.size(); i++) {
			Object object = dynamicValuesForIRData.get(i);
			if (object instanceof StringEntity) {
				requestCreatorDynamicFields.dynamicString(object,linearForRemmitOut,jsonObject,keysForConformation,valuesForConformation);
			} else if (object instanceof NumberEntity) {
				requestCreatorDynamicFields.dynamicNumber(object,linearForRemmitOut,jsonObject,keysForConformation,valuesForConformation);
			} else if (object instanceof DecimalEntity) {
				requestCreatorDynamicFields.dynamicDecimal(object,linearForRemmitOut,jsonObject,keysForConformation,valuesForConformation);
			} else if (object instanceof DateEntity) {
				requestCreatorDynamicFields.dynamicDate(object, linearForRemmitOut,jsonObject,keysForConformation,valuesForConformation);
			} else if (object instanceof DateTimeEntity) {
				requestCreatorDynamicFields.dynamicDateAndTime(object,linearForRemmitOut,jsonObject,keysForConformation,valuesForConformation);
			} else if (object instanceof DropDownEntity) {
				requestCreatorDynamicFields.dynamicDropDown(object,linearForRemmitOut,jsonObject,keysForConformation,valuesForConformation);
			} else if (object instanceof MultiSelectEntity) {
				requestCreatorDynamicFields.dynamicMultiSelect(object,jsonObject,keysForConformation,valuesForConformation);
			}
		}

		Log.d("DEBUG","$$$$ Jobject IROUT==>"+jsonObject.toString());
		return jsonObject;
	}

	/**
	 * For each notification entity, inflates a fresh EditText, keeps the entity title as the label
	 * returned on success, and passes both to DynamicFieldsHandling with the notification
	 * container. If several entities of one kind are present, the last one's field is the one
	 * validated and sent.
	 */
	private void addNotificationInfoDynamicInView() {
		DynamicFieldsHandling dynamic = new DynamicFieldsHandling(this);
		llNotificationInfo = (LinearLayout) findViewById(R.id.ll_NotificationInfo);
		for (int i = 0; i < dynamicValuesForNotificationData.size(); i++) {
			Object object = dynamicValuesForNotificationData.get(i);
			if (object instanceof CustomerMobile ) {
				CustomerMobile entity = (CustomerMobile) object;
				strFromNo =entity.getTitle();
				 etFromNo = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
				dynamic.createCustomerMobileEntity(entity, llNotificationInfo,etFromNo);
			} if (object instanceof CustomerEmail ) {
				CustomerEmail entity = (CustomerEmail) object;
				strCustEmail = entity.getTitle();
				etCustEmail = (EditText) getLayoutInflater().inflate(R.layout.edittext_style, null);
				dynamic.createCustomerEmailEntity(entity, llNotificationInfo, etCustEmail);
			}
		}
	}

	/**
	 * Builds one input row per IR field inside dynamicLinear, choosing the builder by the entity's
	 * runtime type; multi-select also receives the whole field list.
	 */
	private void addFieldDynamicInView() {
		DynamicFieldsHandling dynamic = new DynamicFieldsHandling(this);
		linearForRemmitOut= (LinearLayout) findViewById(R.id.dynamicLinear);
		for (int j = 0; j < dynamicValuesForIRData.size(); j++) {
				Object object = dynamicValuesForIRData.get(j);
				if (object instanceof StringEntity) {
					dynamic.createStringEntity(object, linearForRemmitOut);
				} else if (object instanceof NumberEntity) {
					dynamic.createNumberEntity(object, linearForRemmitOut);
				} else if (object instanceof DecimalEntity) {
					dynamic.createDecimalEntity(object, linearForRemmitOut);
				} else if (object instanceof DateEntity) {
					dynamic.createDateEntity(object, linearForRemmitOut);
				} else if (object instanceof DateTimeEntity) {
					dynamic.createDateAndTimeEntity(object, linearForRemmitOut);
				} else if (object instanceof DropDownEntity) {
					dynamic.createDropDownEntity(object, linearForRemmitOut);
				} else if (object instanceof MultiSelectEntity) {
					dynamic.createMultiSelectEntity(object, linearForRemmitOut, dynamicValuesForIRData);
				}
			}

	}

	/**
	 * Without extras, currentProdut, outDetailStaus and mToken all stay null.
	 */
	private void getIntentExtra() {
		if (getIntent().getExtras()!=null) {
			productJson = getIntent().getStringExtra("productJson");
			currentProdut = UtilityManager.getIRProducts(productJson);
			String savedRemittanceTransResponse = getIntent().getStringExtra("Status");
			outDetailStaus =  getOutDetailStaus(savedRemittanceTransResponse);
			mToken =  getIntent().getStringExtra("TokenNo");
		}
	}

	/**
	 * Deserialises the saved status JSON from the intent into an IntlRemittanceStatus through
	 * Gson.
	 */
	private IntlRemittanceStatus getOutDetailStaus(String savedRemittanceTransResponse) {
		Type type = new TypeToken<IntlRemittanceStatus>() {}.getType();
		IntlRemittanceStatus status = new Gson().fromJson(savedRemittanceTransResponse, type);
		return status;
	}


	//*************************Server calling Methods*********************************************************

	private void makeRemittanceCashOut() {
		try {
			Log.d("DEBUG","$$$$ MAke RemittanceCashOut .....");
			responseListenerForRemittanceCashOut = new ResponseListener() {
				@Override
				public void onResponse(Object object) {
					MyApplication.dismissProgressDialog();
					onMakeRemittanceCashOutResponse(object,responseListenerForRemittanceCashOut);
				}
			};
			// The current time in milliseconds becomes the request's unique id, so a resend after
			// a session renewal gets a new id.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());

			// The OTP and the token are sent as MD5 hashes, while the mobile number and email are
			// sent as trimmed text.
			CommanRequestEntity requestEntity = makeIRCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber() ,calendar.getTimeInMillis(),
					preference.getSessionId(),currentProdut.getProductCode(),currentProdut.getSystemServiceID(),generator.md5(etOTP.getText().toString().trim()),generator.md5(mToken),etFromNo.getText().toString().trim(),etCustEmail.getText().toString().trim(),jObject);
			productManager.makeRemitOut(IRRemitOutActivity.this,"https://tws.service-host.example/productrest/productrest", responseListenerForRemittanceCashOut,requestEntity);
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}

	/**
	 * The listener has already closed the progress dialog, so a response of any other type simply
	 * leaves the screen as it was.
	 */
	private void onMakeRemittanceCashOutResponse(Object object, ResponseListener responseListener) {
		try {
			if (object instanceof MakeIRRemitOutResponseEntity) {
				onMakeRemittanceCashOutResponseEntityResponse(object, responseListener);
			}else if (object instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForMakeRemittanceCashOut(object);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}

	}

	private void onSessionResponseEntityResponseForMakeRemittanceCashOut(Object object) {
		try {
			// An empty code shows the no-connection message. Code "000" stores the new session id
			// and sends the same cash-out again. Any other code shows the server's description.
			SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) object;if ("".equals(sessionResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), IRRemitOutActivity.this);
			} else if (sessionResponseEntity.getResponseCode().equals("000")) {preference.setSessionId(sessionResponseEntity.getSessionId());makeRemittanceCashOut();} else MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), IRRemitOutActivity.this);
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}

	/**
	 * An empty code shows the no-connection message. Codes "000", "099" and "092" all take the
	 * success path. Codes "544" and "625" open a SessionDialog with the same listener. Every other
	 * code shows the response description.
	 */
	private void onMakeRemittanceCashOutResponseEntityResponse(Object object, ResponseListener responseListener) {
		try {
			MakeIRRemitOutResponseEntity makeRemittanceCashOutResponseEntity = (MakeIRRemitOutResponseEntity) object;
			if ("".equals(makeRemittanceCashOutResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), IRRemitOutActivity.this);
			} else if (makeRemittanceCashOutResponseEntity.getResponseCode().equals("000")||makeRemittanceCashOutResponseEntity.getResponseCode().equals("099")
					||makeRemittanceCashOutResponseEntity.getResponseCode().equals("092")) {
				onSuccessRemittanceCashOutResponseEntityResponse(makeRemittanceCashOutResponseEntity);
			} else if (makeRemittanceCashOutResponseEntity.getResponseCode().equals("544")||makeRemittanceCashOutResponseEntity.getResponseCode().equals("625")) {
				MyApplication.dismissProgressDialog();
				new SessionDialog(IRRemitOutActivity.this, responseListener).show();
			} else {MyApplication.showMsg(makeRemittanceCashOutResponseEntity.getResponseDescription(), IRRemitOutActivity.this);}

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}

	/**
	 * Returns to the caller with result code 1 and finishes. The result carries product and
	 * service names, the cash-out amount from the top-up status, the customer contacts and their
	 * labels, the dynamic JSON as text, the saved status and the top-up status.
	 */
	private void onSuccessRemittanceCashOutResponseEntityResponse(MakeIRRemitOutResponseEntity makeRemittanceCashOutResponseEntity) {
		Intent in = new Intent();
		in.putExtra("ProductName",currentProdut.getProductName());
		in.putExtra("ServiceName",currentProdut.getSystemServiceName());
		in.putExtra("Amount",makeRemittanceCashOutResponseEntity.getTopUpStatus().getCashoutAmt());
		in.putExtra("custMobile",etFromNo.getText().toString().trim());
		in.putExtra("custEmail",etCustEmail.getText().toString().trim());
		in.putExtra("productJson", UtilityManager.getJsonForIR(currentProdut));
		in.putExtra("ResponseCode",makeRemittanceCashOutResponseEntity.getResponseCode());
		in.putExtra("ResponseDescription",makeRemittanceCashOutResponseEntity.getResponseDescription());
		in.putExtra("RemitName", currentProdut.getRemitName());
		in.putExtra("lblCustMob", strFromNo);
		in.putExtra("lblCustEmail", strCustEmail);
		in.putExtra("DynamicObject", jObject.toString());
		in.putExtra("OutDetailStaus",outDetailStaus);
		in.putExtra("TopupStatus",makeRemittanceCashOutResponseEntity.getTopUpStatus());
		setResult(1, in);
		finish();
	}

	/**
	 * Static builder for the request. Encryption key, terminal number, method name, unique id and
	 * session go on the entity, and the method name, id and session are copied into the JSON body
	 * with the product, service, OTP, token, mobile and email. If a JSONException occurs, an empty
	 * entity is returned instead.
	 */
	public static CommanRequestEntity makeIRCommanRequestEntity(String encryptionKey, String terminalNo, long reqUniqueId, String sessionId, String productCode, String systemServiceId, String otp, String token, String atNumber, String email, JSONObject jsonObject) {
		CommanRequestEntity requestEntity = new CommanRequestEntity();
		JSONObject jsonObjectReq = new JSONObject();
		try {
			requestEntity.setEncryptionKey(encryptionKey);
			requestEntity.setTerminalNumber(terminalNo);
			requestEntity.setMethodName("RemittanceCashOut");
			requestEntity.setRequestUniqueId(reqUniqueId);
			requestEntity.setSessionId(sessionId);

			jsonObjectReq.put("MethodName", requestEntity.getMethodName());
			jsonObjectReq.put("RequestUniqueID", requestEntity.getRequestUniqueId());
			jsonObjectReq.put("SessionID", requestEntity.getSessionId());
			jsonObjectReq.put("ProductCode", productCode);
			jsonObjectReq.put("OTP", otp);
			jsonObjectReq.put("Token", token);
			jsonObjectReq.put("SystemServiceID", systemServiceId);
			// The dynamic fields go in as a JSON string, not a nested object; for example,
			// {"Name":"x"} is sent as the text "{\"Name\":\"x\"}", and an empty object becomes "".
			if (jsonObject.length()==0) {
				jsonObjectReq.put("RemittanceData", "");
			}else{
				jsonObjectReq.put("RemittanceData", jsonObject.toString());
			}
			jsonObjectReq.put("FromANI", atNumber);
			jsonObjectReq.put("Email", email);
			requestEntity.setJsonObject(jsonObjectReq);
		} catch (JSONException e) {
			requestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(),e);
		}

		return requestEntity;
	}

	/**
	 * Finds the error panel; tapping it slides it away.
	 */
	private void setErrorScreen(){
		llParenterror=(LinearLayout) findViewById(R.id.ll_error);
		llChilderror=(LinearLayout) findViewById(R.id.ll_child_error);

		llParenterror.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilityManager.slideUpAnimation(llParenterror, IRRemitOutActivity.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first hides an open error panel; only when the panel is not visible does it close
		// the screen.
		if(llParenterror.getVisibility()==View.VISIBLE){
			UtilityManager.slideUpAnimation(llParenterror, IRRemitOutActivity.this);
		}
		else{
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The action-bar home button behaves like Back; the superclass still receives every item.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
