/*
 * Shows a confirmation dialog for reordering a wireless PIN product. The dialog is prefilled from
 * a passed report record and lets the user edit the sender number, amount and email, and choose
 * SMS or email notification. The constructor inflates the layout, looks up the views, fills them
 * through setValues and sets the notification checkboxes from the optional status entity. Pressing
 * OK runs validateInput, and only when it passes does setNewValues write the edited fields into a
 * separately held record. That record and the Bundle from createBundle are handed to the listener
 * before the dialog closes, while Cancel only hides the keyboard and dismisses.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.configuration.AppConstants;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.interfaces.OnReorderConfirmClickListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.DecimalDigitsInputFilter;
import com.raltetra.qa.utils.UtilityManager;

public class CNRUSWirelessPinAllInOneConfirmation extends Dialog implements View.OnClickListener { 

	Context mContext;
	private TextView tvProductName;
	private TextView tvCountry; 
	private TextView tvEmail;
	private EditText etFromANI;
	private EditText etAmount;
	private EditText etEmail;
	
	private TextView dialogHeader;
	
	OnReorderConfirmClickListener onRecordSelected;
	/**
	 * Record supplied by the caller. setValues and validateInput read its min, max and display
	 * fields, and this class never writes to it.
	 */
	DstGetReportDetailForAllInOne passedDstGetReportDetailForAllInOne = null; 
	
	/**
	 * Set by setValues to "1" when min equals max (a fixed price) and to "0" otherwise;
	 * validateInput picks its amount rule from it.
	 */
	String productType = "";
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	
	private LinearLayout llOffers;
	CheckBox rbOptForEmail;
	CheckBox rbOptForSMS;
	
	/**
	 * Receives the edited values in setNewValues and is what the listener gets. setValues replaces
	 * this initial instance with the object returned by UtilityManager.deepClone of the passed
	 * record.
	 */
	DstGetReportDetailForAllInOne newDstGetReportDetailForAllInOne = new DstGetReportDetailForAllInOne();
	EmailNotifyStatusResponseEntity responseEntity = new EmailNotifyStatusResponseEntity();
	
	ImageButton btnOk;
	ImageButton btnCancel;
	
	public CNRUSWirelessPinAllInOneConfirmation(Context context, int theme) {
		super(context);
	}
	
	public CNRUSWirelessPinAllInOneConfirmation(Context context, final DstGetReportDetailForAllInOne dstGetReportDetailForAllInOne, final OnReorderConfirmClickListener listener, EmailNotifyStatusResponseEntity entityMaps) {
		super(context);
		
		this.mContext=context;
		this.passedDstGetReportDetailForAllInOne = dstGetReportDetailForAllInOne;
		this.onRecordSelected = listener;
		this.responseEntity = entityMaps;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wireless_pin_reorder_confirm_dialog);
		
		dialogHeader = (TextView)findViewById(R.id.dialog_header);
		dialogHeader.setText(mContext.getString(R.string.lbl_cnr_wireless_pin));
		
		llOffers = (LinearLayout)findViewById(R.id.llOffers);
		rbOptForEmail = (CheckBox) findViewById(R.id.rbOptForEmail);
		rbOptForSMS = (CheckBox) findViewById(R.id.rbOptForSMS);
		
		tvProductName = (TextView) findViewById(R.id.tvProductName);
		tvCountry = (TextView) findViewById(R.id.tvCountry);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		etFromANI = (EditText) findViewById(R.id.etTxReference);
		etAmount = (EditText) findViewById(R.id.etAmount);
		etEmail = (EditText)findViewById(R.id.etEmail);
		
		// The amount field accepts digits with an optional sign and decimal point, further limited
		// by DecimalDigitsInputFilter.
		etAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etAmount.setKeyListener(DigitsKeyListener.getInstance(true, true));
		etAmount.setFilters(new InputFilter[] {
			new DecimalDigitsInputFilter(2.0) });
	
		// setValues needs etAmount, the text views and the passed record already assigned, so it
		// must stay after the findViewById calls above. It parses min and max with
		// Double.parseDouble, so non-numeric bounds throw out of the constructor.
		setValues();
		
		btnOk = (ImageButton) findViewById(R.id.btn_ok);
		btnCancel = (ImageButton) findViewById(R.id.btn_Cancel);
		
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		// A null status entity hides the whole offers section, which later makes createBundle put
		// SendStatus false.
		if(entityMaps == null){
			llOffers.setVisibility(View.GONE);
			
		}else{
			llOffers.setVisibility(View.VISIBLE);
			
			// The SMS option appears only when the record has a non-empty sender number, and it is
			// checked only when the phone status is "1".
			if(passedDstGetReportDetailForAllInOne.getFromANI()!=null && passedDstGetReportDetailForAllInOne.getFromANI().length()>0){
				rbOptForSMS.setVisibility(View.VISIBLE);
				if(entityMaps.getPhoneStatus().equals("1")){
					rbOptForSMS.setChecked(true);
				}else{
					rbOptForSMS.setChecked(false);
				}
			}else{
				rbOptForSMS.setVisibility(View.GONE);
			}
			
			
			// Whenever a status entity exists, the email option is shown, checked only when its
			// email status is "1".
			rbOptForEmail.setVisibility(View.VISIBLE);
			if(entityMaps.getEmailStatus().equals("1")){
				rbOptForEmail.setChecked(true);
			}else{
				rbOptForEmail.setChecked(false);
			}
		}
		
		
		
	}
	
	private void setValues() {
		newDstGetReportDetailForAllInOne = (DstGetReportDetailForAllInOne)UtilityManager.deepClone(passedDstGetReportDetailForAllInOne);
		
		// Example: min "10" and max "10" give a fixed product whose hint is "Fix amount" plus the
		// rounded value. Min "5" and max "50" give a range hint built from the two rounded bounds.
		if(Double.parseDouble(passedDstGetReportDetailForAllInOne.getMinAmount())==Double.parseDouble(passedDstGetReportDetailForAllInOne.getMaxAmount())){
			productType = "1";
			etAmount.setHint("Fix amount "+ UtilityManager.roundTwoDecimals(Double.parseDouble(passedDstGetReportDetailForAllInOne.getMinAmount())));
		}else{
			productType = "0";
			etAmount.setHint(UtilityManager.roundTwoDecimals(Double.parseDouble(passedDstGetReportDetailForAllInOne.getMinAmount())) + " - " +
					UtilityManager.roundTwoDecimals(Double.parseDouble(passedDstGetReportDetailForAllInOne.getMaxAmount())));
		}
		tvProductName.setText(passedDstGetReportDetailForAllInOne.getProductName());
		tvCountry.setText(passedDstGetReportDetailForAllInOne.getCountryName());
		etFromANI.setText(passedDstGetReportDetailForAllInOne.getFromANI());
		etAmount.setText(passedDstGetReportDetailForAllInOne.getTransactionValue());
		etEmail.setText(passedDstGetReportDetailForAllInOne.getFromEmail());
	}

	@Override
	public void onClick(View v) {
		
		// A failed validation leaves the dialog open with a message so the user can correct the
		// input. The listener is called only after setNewValues has copied the fields.
		if(v == btnOk ){
			AppConstants.hideSoftKeyboard(mContext, v);
			if(validateInput()){
				setNewValues();
				onRecordSelected.onPositiveClick(newDstGetReportDetailForAllInOne,createBundle());
				dismiss();
			}
			
		}else if(v == btnCancel ){
			AppConstants.hideSoftKeyboard(mContext, v);
			dismiss();
		}
	}
	
	private void setNewValues() {
		newDstGetReportDetailForAllInOne.setFromANI(etFromANI.getText().toString());
		newDstGetReportDetailForAllInOne.setTransactionValue(etAmount.getText().toString());
		newDstGetReportDetailForAllInOne.setFromEmail(etEmail.getText().toString());
		// Quantity is always forced to one for this reorder.
		newDstGetReportDetailForAllInOne.setPinQuantity("1");
	}
	
	/**
	 * Checks run in order, and the first failure shows its message and returns false. The range
	 * and fixed-price checks come after isParsableAmount, so Double.parseDouble only sees text
	 * that passed it. Example: with a range of 5 to 50, an entry of "60" hits the range rule,
	 * which clears the field and shows the bounds. With a fixed price of 10, "10.5" is rejected.
	 * Email is format-checked only when non-empty, but it becomes required when the email option
	 * is checked.
	 */
	private boolean validateInput() {
		if (etAmount.getText().toString().trim().length() == 0) {
			MyApplication.showMsg(mContext.getString(R.string.msg_enter_amt),mContext);
		} else if (!UtilityManager.isParsableAmount(etAmount.getText().toString().trim())) {
			MyApplication.showMsg(mContext.getString(R.string.msg_invalid_amount),mContext);
		} else if("1".equals(productType) && Double.parseDouble(etAmount.getText().toString())!=Double.parseDouble(passedDstGetReportDetailForAllInOne.getMinAmount())){
			MyApplication.showMsg(mContext.getString(R.string.msg_invalid_amount),mContext);
		} else if("0".equals(productType) && (Double.parseDouble(etAmount.getText().toString().trim())< Double.parseDouble(passedDstGetReportDetailForAllInOne.getMinAmount())|| Double.parseDouble(etAmount.getText().toString().trim()) > Double.parseDouble(passedDstGetReportDetailForAllInOne.getMaxAmount()))) {
			etAmount.setText("");
			MyApplication.showMsg(mContext.getResources().getString(R.string.msg_enter_amt_btwn)+ " " + UtilityManager.roundTwoDecimals(Double.parseDouble(passedDstGetReportDetailForAllInOne.getMinAmount())) + " - " + UtilityManager.roundTwoDecimals(Double.parseDouble(passedDstGetReportDetailForAllInOne.getMaxAmount())), mContext);

		}else if (etEmail.getText().toString().trim().length()>0 && !UtilityManager.emailValidation(etEmail.getText().toString().trim())) {
			MyApplication.showMsg(mContext.getString(R.string.msg_invalid) +" "+tvEmail.getText().toString(),mContext);
		} else if (rbOptForEmail.isChecked() && etEmail.getText().toString().trim().length()==0) {
			MyApplication.showMsg(mContext.getString(R.string.msg_enter_email),mContext);
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * SendStatus is true only when the offers section and at least one option are visible, and
	 * each opt flag then needs its box to be both visible and checked. Example: no sender number
	 * and an email status of "1" give SendStatus true, OptSMS false and OptEmail true. With no
	 * status entity, only SendStatus false is put.
	 */
	private Object createBundle(){

		Bundle bundle=new Bundle();
		
		if(llOffers.getVisibility()==View.VISIBLE && (rbOptForSMS.getVisibility()==View.VISIBLE || rbOptForEmail.getVisibility()==View.VISIBLE)){
			
			bundle.putBoolean("SendStatus", true);
			
			if(rbOptForSMS.getVisibility()==View.VISIBLE && rbOptForSMS.isChecked()){
				bundle.putBoolean("OptSMS", true);
			}else{
				bundle.putBoolean("OptSMS", false);
			}
			
			if(rbOptForEmail.getVisibility()==View.VISIBLE && rbOptForEmail.isChecked()){
				bundle.putBoolean("OptEmail", true);
			}else{
				bundle.putBoolean("OptEmail", false);
			}
		}else{
			bundle.putBoolean("SendStatus", false);
		}
		
		return bundle;
	}
	
}
