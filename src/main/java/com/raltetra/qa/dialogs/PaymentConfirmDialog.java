package com.raltetra.qa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.interfaces.OnListener;

/**
 * To handle Web Payment Confirm...
 * 
 */
public class PaymentConfirmDialog extends Dialog implements View.OnClickListener{

	Context mContext;
	PaymentConfirmDialog dialog;
	ImageButton btnYes,btnNo;
	OnListener onPaymentConfirm;
	TextView tvAlert,tvHeader;

	/**
	 * To handle Web Payment Confirm...
	 * @param context Context of Activity.
	 * @param onPaymentConfirm Listener called when "YES" is pressed.
	 * @param header Not used.
	 * @param yesText Not used.
	 * @param noText Message shown in the dialog.
	 * */
	public PaymentConfirmDialog(Context context, OnListener onPaymentConfirm, 
			String header, String yesText, String noText) {
		super(context);
		this.mContext = context;
		this.onPaymentConfirm = onPaymentConfirm;
		// Must come before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webpayment_delete_confirm_dialog);

		btnYes = (ImageButton)findViewById(R.id.btn_yes);
		btnNo = (ImageButton)findViewById(R.id.btn_no);
		tvAlert = (TextView)findViewById(R.id.txtMsg);
		tvHeader = (TextView)findViewById(R.id.dialog_header);

		// Only noText is displayed. header and yesText are never shown.
		tvAlert.setText(noText);
		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);

	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_yes)
		{
			// The dialog closes before the listener runs. onPaymentConfirm must be non-null, or
			// YES throws.
			dismiss();
			onPaymentConfirm.onClick();
		}
		else if (v.getId() == R.id.btn_no)
			dismiss();
	}
}
