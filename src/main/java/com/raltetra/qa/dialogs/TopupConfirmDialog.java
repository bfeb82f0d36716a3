/*
 * Shows a top-up confirmation dialog with a message and optional SMS and email notification
 * checkboxes. When a status entity is passed, each box appears only if its contact value is
 * non-empty, and it starts checked when the matching status is "1". OK passes a Bundle of the
 * choices to the listener and then dismisses; Cancel dismisses without calling the listener.
 */
package com.raltetra.qa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.configuration.AppConstants;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.interfaces.OnTopupConfirmListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.MD5Generator;

public class TopupConfirmDialog extends Dialog implements android.view.View.OnClickListener {

	Context mContext;
	private OnTopupConfirmListener onListener;
	String message;
	ImageButton btnOk, btnCancel;
	MD5Generator mD5Generator = new MD5Generator();
	boolean isValidUser = false;
	String tag = "ChangeTransactionPin";
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	TextView  tvMessage,dialogHeader;
	CheckBox rbOptForSMS,rbOptForEmail;
    EmailNotifyStatusResponseEntity responseEntity=new EmailNotifyStatusResponseEntity();
    String topUpNumber;
    String emailStr;
    private LinearLayout llOffers;

	/**
	 * The theme is ignored and no layout is inflated, so the views stay null; only the
	 * six-argument constructor sets up the dialog.
	 */
	public TopupConfirmDialog(Context context, int theme) {
		super(context);
	}

	/*
	 * @parmaeters : context, listener , message
	 */
	public TopupConfirmDialog(Context context, OnTopupConfirmListener listener,String Msg,EmailNotifyStatusResponseEntity responseEntity,String topUpNumber,String emailStr) {
		super(context);
		mContext = context;
		this.onListener = listener;
		this.message=Msg;
        this.responseEntity=responseEntity;
        this.topUpNumber=topUpNumber;
        this.emailStr=emailStr;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.top_up_confirm);
        tvMessage = (TextView) findViewById(R.id.tvMsg);
		tvMessage.setText(message);
        llOffers=(LinearLayout) findViewById(R.id.llOffers);
		btnOk = (ImageButton) findViewById(R.id.btn_ok);
		btnCancel = (ImageButton) findViewById(R.id.btn_Cancel);
		dialogHeader = (TextView) findViewById(R.id.dialog_header);
        dialogHeader.setText(mContext.getResources().getString(R.string.lbl_conf_alert_header));
        rbOptForEmail=(CheckBox) findViewById(R.id.rbOptForEmail);
        rbOptForSMS=(CheckBox) findViewById(R.id.rbOptForSMS);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
        // A null entity hides the offers section, so createBundle then reports SendStatus false.
        if(responseEntity==null){
            llOffers.setVisibility(View.GONE);
        }else{
            llOffers.setVisibility(View.VISIBLE);
            // The SMS box needs a non-empty top-up number, and the email box below needs a
            // non-empty email string.
            if(topUpNumber!=null && topUpNumber.length()>0){
                rbOptForSMS.setVisibility(View.VISIBLE);
            if(responseEntity.getPhoneStatus().equals("1")){
                rbOptForSMS.setChecked(true);
            }else{
                rbOptForSMS.setChecked(false);

            }
            }else
                rbOptForSMS.setVisibility(View.GONE);


            if(emailStr!=null&&emailStr.length()>0){
                rbOptForEmail.setVisibility(View.VISIBLE);
            if(responseEntity.getEmailStatus().equals("1")){
                rbOptForEmail.setChecked(true);
            }else{
                rbOptForEmail.setChecked(false);

            }
            } else
                rbOptForEmail.setVisibility(View.GONE);


        }

	}

	/*
	 * @onclick listener to listen from button
	 */

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			AppConstants.hideSoftKeyboard(mContext, v);
            // The listener gets the choices before the dialog closes.
            onListener.onClick(createBundle());
            dismiss();


		} else if (v == btnCancel) {
			AppConstants.hideSoftKeyboard(mContext, v);
			dismiss();

		}

	}

	private Object createBundle() {
		Bundle bundle = new Bundle();
		// Hidden boxes always report false. For example, with a number, no email and SMS checked,
		// the result is SendStatus true, OptSMS true and OptEmail false; with the offers section
		// hidden, only SendStatus false is set.
		if (llOffers.getVisibility()==View.VISIBLE&& (rbOptForSMS.getVisibility()==View.VISIBLE ||
                rbOptForEmail.getVisibility()==View.VISIBLE)) {

			bundle.putBoolean("SendStatus", true);
            if (rbOptForSMS.getVisibility()==View.VISIBLE &&rbOptForSMS.isChecked())
				bundle.putBoolean("OptSMS", true);
			else
				bundle.putBoolean("OptSMS", false);
            if(rbOptForEmail.getVisibility()==View.VISIBLE &&rbOptForEmail.isChecked())
				bundle.putBoolean("OptEmail", true);
			else
				bundle.putBoolean("OptEmail", false);

		} else {

			bundle.putBoolean("SendStatus", false);
		}
		return bundle;
	}

}
