/*
 * Shows a confirmation dialog for repeating a report record: product, country, number, amount and
 * email come from the record, amount and email are editable, and the number can be edited and is
 * validated once Edit is pressed. The constructor reads the country's number length limits from
 * the database, and setValues deep-copies the record and decides whether the amount is fixed or
 * ranged. On OK, validateInput must pass before setNewValues writes the edits into the copy, which
 * reaches the listener with the opt-in Bundle from createBundle. The number is shown and saved as
 * entered, with no dialing code added or removed.
 */
package com.raltetra.qa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.configuration.AppConstants;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.interfaces.OnReorderConfirmClickListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.DecimalDigitsInputFilter;
import com.raltetra.qa.utils.UtilityManager;

public class CNRPinlessAllInOneConfirmation extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Queried once in the constructor for the country data matching the record's three-character
	 * country code.
	 */
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

	/**
	 * Copy sent to the listener; setValues swaps in a deep clone of the incoming record, so the
	 * edits in setNewValues never reach the caller's record.
	 */
	DstGetReportDetailForAllInOne newDstGetReportDetailForAllInOne = new DstGetReportDetailForAllInOne();

	private TextView dialogHeader;
	Context mContext;
	
	CheckBox rbOptForEmail,rbOptForSMS;
	
	private LinearLayout llOffers;

	private TextView tvProductName,tvCountry;
	
	private EditText etTxReference;
	private TextView tvPhonenumber;

	private TextView tvEmail;

	private EditText etAmount;
	private EditText etEmail;

	Button btnEdit;
	ImageButton btnOk, btnCancel;
	/**
	 * Incoming record; only its getters are called, for display, amount bounds and the SMS opt-in
	 * check.
	 */
	DstGetReportDetailForAllInOne dstGetReportDetailForAllInOne;

	OnReorderConfirmClickListener onRecordSelected;
	
	/**
	 * The minimum is enforced in validateInput, and the maximum becomes the number field's length
	 * filter and hint.
	 */
	private int phoneMinlengthCountryWise;
	private int phoneMaxlengthCountryWise;
	
	/**
	 * Set in setValues to "1" when the amount is fixed and "0" when it is a range; validateInput
	 * picks its amount check from it.
	 */
	String productType = "";
	
	/**
	 * Replaced by the constructor argument; when that is null the opt-in panel is hidden and
	 * createBundle reports SendStatus false.
	 */
	EmailNotifyStatusResponseEntity responseEntity = new EmailNotifyStatusResponseEntity();

	public CNRPinlessAllInOneConfirmation(Context context, int themeResId) {
		super(context);
	}

	public CNRPinlessAllInOneConfirmation(Context context, DstGetReportDetailForAllInOne dstGetReportDetailForAllInOne,
			OnReorderConfirmClickListener onRecordSelected,String header, EmailNotifyStatusResponseEntity responseEntity) {
		super(context);
		this.mContext = context;
		this.dstGetReportDetailForAllInOne = dstGetReportDetailForAllInOne;
		this.onRecordSelected = onRecordSelected;
		this.responseEntity = responseEntity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pinless_reorder_confirm_dialog);
		dialogHeader = (TextView) findViewById(R.id.dialog_header);
		dialogHeader.setText(header);
		
		// The length limits taken from this lookup are used below, so it must happen before the
		// number field is set up.
		CountryListEntity countryListEntity = dh.getSelectedCountryData(dstGetReportDetailForAllInOne.getCountryCode3Char());

		phoneMinlengthCountryWise = countryListEntity.getMinNationalNoLength();
		phoneMaxlengthCountryWise = countryListEntity.getMaxNationalNoLength();
		
		llOffers = (LinearLayout) findViewById(R.id.llOffers);
		
		rbOptForEmail = (CheckBox) findViewById(R.id.rbOptForEmail);
		rbOptForSMS = (CheckBox) findViewById(R.id.rbOptForSMS);
		
		tvProductName = (TextView) findViewById(R.id.tvProductName);
		tvCountry = (TextView) findViewById(R.id.tvCountry);
		etTxReference = (EditText) findViewById(R.id.etTxReference);
		tvPhonenumber = (TextView) findViewById(R.id.tvPhonenumber);
		
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		
		etAmount = (EditText) findViewById(R.id.etAmount);

		// Signed decimal key entry, with setFilters replacing any existing filters on the amount
		// field by the single DecimalDigitsInputFilter.
		etAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		 etAmount.setKeyListener(DigitsKeyListener.getInstance(true, true));
		 
		 InputFilter[] filterArray = new InputFilter[1];
		 filterArray[0] = new DecimalDigitsInputFilter(2.0);
		 etAmount.setFilters(filterArray);
		 
		etEmail = (EditText) findViewById(R.id.etEmail);

		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);
		
		// Fills the fields and sets productType before any input can be validated.
		setValues();
		 // Set max length
		etTxReference.setFilters(new InputFilter[] {new InputFilter.LengthFilter(phoneMaxlengthCountryWise)});
		// The hint shows the country maximum followed by the digits label, e.g. "12 digits" for a
		// maximum of 12.
		etTxReference.setHint(phoneMaxlengthCountryWise+" "+mContext.getResources().getString(R.string.lbl_digits));
		
		btnOk = (ImageButton) findViewById(R.id.btn_ok);
		btnCancel = (ImageButton) findViewById(R.id.btn_Cancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// SMS opt-in appears only when the record's FromANI is non-empty, email opt-in whenever
		// the panel is visible; each box is prechecked only when its status in responseEntity
		// equals "1".
		if (responseEntity == null) {
			llOffers.setVisibility(View.GONE);
		} else {
			llOffers.setVisibility(View.VISIBLE);
			// Check to display phone number
			if (dstGetReportDetailForAllInOne.getFromANI() != null
					&& dstGetReportDetailForAllInOne.getFromANI().length() > 0) {
				rbOptForSMS.setVisibility(View.VISIBLE);
				if (responseEntity.getPhoneStatus().equals("1")) {
					rbOptForSMS.setChecked(true);
				} else {
					rbOptForSMS.setChecked(false);
				}
			} else {
				rbOptForSMS.setVisibility(View.GONE);
			}

			// Check to display Email
			rbOptForEmail.setVisibility(View.VISIBLE);
			if (responseEntity.getEmailStatus().equals("1")) {
				rbOptForEmail.setChecked(true);
			} else {
				rbOptForEmail.setChecked(false);
			}

		}
		

	}

	/**
	 * Reads the original record for display; the deep clone created first is the object later
	 * edited and sent.
	 */
	private void setValues() {
		
		newDstGetReportDetailForAllInOne = (DstGetReportDetailForAllInOne) UtilityManager.deepClone(dstGetReportDetailForAllInOne);
		
		double minValue = Double.parseDouble(dstGetReportDetailForAllInOne.getMinAmount());
		double maxValue = Double.parseDouble(dstGetReportDetailForAllInOne.getMaxAmount());

 		// Doubles are compared exactly: min 20 and max 20 make a fixed product with hint "Fix
 		// amount" and the rounded value, while min 5 and max 100 make a range product with both
 		// rounded bounds in the hint.
 		if (minValue == maxValue) {
			productType = "1";
			etAmount.setHint("Fix amount " + UtilityManager.roundTwoDecimals((Double.parseDouble(dstGetReportDetailForAllInOne.getMinAmount()))));
		} else {
			productType = "0";
			etAmount.setHint(UtilityManager.roundTwoDecimals((Double.parseDouble(dstGetReportDetailForAllInOne.getMinAmount())))
					+ " - "+ UtilityManager.roundTwoDecimals((Double.parseDouble(dstGetReportDetailForAllInOne.getMaxAmount()))));
		}
		
		tvProductName.setText(dstGetReportDetailForAllInOne.getProductName());
		tvCountry.setText(dstGetReportDetailForAllInOne.getCountryName());
		etTxReference.setText(dstGetReportDetailForAllInOne.getReferalNumber());
		etAmount.setText(dstGetReportDetailForAllInOne.getTransactionValue());
		etEmail.setText(dstGetReportDetailForAllInOne.getFromEmail());
	}

	/**
	 * OK dismisses only after validation passes and the listener has been called; otherwise the
	 * dialog stays open. Edit turns on the number field and turns itself off, so from then on the
	 * number is validated.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			AppConstants.hideSoftKeyboard(mContext, v);

			if (validateInput()) {
				setNewValues();
				onRecordSelected.onPositiveClick(newDstGetReportDetailForAllInOne, createBundle());

				dismiss();
			}
		} else if (v == btnCancel) {
			AppConstants.hideSoftKeyboard(mContext, v);
			dismiss();
		} else if (v == btnEdit) {
			etTxReference.setEnabled(true);
			btnEdit.setEnabled(false);

		}
	}

	private boolean validateInput() {

		// While the number field is enabled, the number is checked by trimmed length against
		// the country minimum. The amount and email checks always run.
		if (etTxReference.isEnabled()) {
			// Blank and short numbers give different messages; with a minimum of 9, "12345678" is
			// rejected by the second check.
			if (etTxReference.getText().toString().trim().length() == 0) {
				MyApplication.showMsg(mContext
						.getString(R.string.lbl_enter_phone_num), mContext);
				return false;
			} else if (etTxReference.getText().toString().trim().length() < phoneMinlengthCountryWise) {
				MyApplication
						.showMsg(
								(mContext.getResources().getString(R.string.lbl_minimum))
								+ " "
								+ (phoneMinlengthCountryWise)
								+ " "
								+ (mContext.getResources().getString(R.string.lbl_chars_in))
								+ " "
								+ (mContext.getResources().getString(R.string.lbl_enter_phone_no)),
										mContext);
				return false;
			}
		}
		{
			// The checks return at the first failure, so one OK press shows no more than one
			// message.
			if (etAmount.getText().toString().trim().length() == 0) {
				MyApplication.showMsg(
						mContext
						.getString(R.string.msg_enter_amt),
						mContext);
				return false;
			} else {
				// Text that UtilityManager.isParsableAmount rejects is refused before any parsing,
				// so the Double.parseDouble calls below only see text that passed this check.
				if (!UtilityManager.isParsableAmount(etAmount.getText().toString().trim())) {
					MyApplication.showMsg(mContext.getString(R.string.msg_invalid_amount), mContext);
					return false;
				}
				// Fixed amount: only an entry equal to the minimum as a double passes, e.g. min 20
				// accepts "20.0" and rejects "19.99".
				if ("1".equals(productType)) {
					if (Double.parseDouble(etAmount.getText().toString()) != Double
							.parseDouble(dstGetReportDetailForAllInOne.getMinAmount())) {
						MyApplication.showMsg(mContext.getString(R.string.msg_invalid_amount), mContext);
						return false;
					}
				}

				if ("0".equals(productType)) {
					if (Double
							.parseDouble(etAmount.getText().toString().trim()) < Double
							.parseDouble(dstGetReportDetailForAllInOne.getMinAmount())
							|| Double
							.parseDouble(etAmount.getText().toString().trim()) > Double
							.parseDouble(dstGetReportDetailForAllInOne.getMaxAmount())) {
						// Range amount: the field is cleared before the message, e.g. with bounds
						// 5 to 100 an entry of 4 is erased and both rounded bounds are quoted.
						etAmount.setText("");

						MyApplication
						.showMsg(
								mContext.getResources().getString(R.string.msg_enter_amt_btwn)
								+ " "
								+ UtilityManager.roundTwoDecimals(Double.parseDouble(
										(dstGetReportDetailForAllInOne.getMinAmount())))
										+ " - "
										+  UtilityManager.roundTwoDecimals(Double.parseDouble(
												(dstGetReportDetailForAllInOne
														.getMaxAmount()))),
														mContext);
						return false;
					}
				}

			}

			// An email, if entered, must pass emailValidation; the message uses the email label's
			// text as the field name.
			if (etEmail.getText().toString().trim().length() > 0
					&& !UtilityManager.emailValidation(etEmail.getText()
							.toString().trim())) {
				MyApplication.showMsg(mContext.getString(R.string.msg_invalid)
						+ " " + tvEmail.getText().toString(), mContext);
				return false;
			}

			// A checked email opt-in needs an address, though the email field may be blank
			// otherwise.
			if (rbOptForEmail.isChecked()
					&& etEmail.getText().toString().trim().length() == 0) {
				MyApplication.showMsg(
						mContext.getString(R.string.msg_enter_email),
						mContext);
				return false;
			}

		}

		return true;

	}

	/**
	 * Called only after validateInput passes; amount and email are copied untrimmed, and the
	 * trimmed number is written both as the referral number and as FromANI, the field whose
	 * presence on the record decides whether the SMS opt-in is shown.
	 */
	private void setNewValues() {
		newDstGetReportDetailForAllInOne.setTransactionValue(etAmount.getText().toString());
		newDstGetReportDetailForAllInOne.setFromEmail(etEmail.getText().toString());

		newDstGetReportDetailForAllInOne
				.setReferalNumber(etTxReference.getText().toString().trim());

		newDstGetReportDetailForAllInOne
				.setFromANI(etTxReference.getText().toString().trim());
	}

	/**
	 * SendStatus is false when the panel is hidden; otherwise it is true, and OptSMS and OptEmail
	 * are each true only for a box that is both visible and checked, so an SMS box hidden for lack
	 * of FromANI reports false.
	 */
	private Object createBundle() {
		Bundle bundle = new Bundle();
		if (llOffers.getVisibility() == View.VISIBLE) {

			if ((rbOptForSMS.getVisibility() == View.VISIBLE || rbOptForEmail
					.getVisibility() == View.VISIBLE)) {
				bundle.putBoolean("SendStatus", true);
				
				
				if(rbOptForSMS.getVisibility() == View.VISIBLE && rbOptForSMS.isChecked()){
					bundle.putBoolean("OptSMS", true);
				} else {
					bundle.putBoolean("OptSMS",false);
				}
				
				if(rbOptForEmail.getVisibility() == View.VISIBLE && rbOptForEmail.isChecked()){
					bundle.putBoolean("OptEmail", true);
				} else {
					bundle.putBoolean("OptEmail",false);
				}
			} else {
				bundle.putBoolean("SendStatus", false);
			}

		} else {
			bundle.putBoolean("SendStatus", false);
		}
		return bundle;

	}

}
