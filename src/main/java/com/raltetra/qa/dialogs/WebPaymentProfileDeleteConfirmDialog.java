/*
 * Asks the user to confirm deleting a web payment profile with the given message. Yes dismisses
 * the dialog and then calls the OnListener's onClick; No only dismisses.
 */
package com.raltetra.qa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.interfaces.OnListener;

public class WebPaymentProfileDeleteConfirmDialog extends Dialog implements
		OnClickListener {
	ImageButton btnYes, btnNo;
	TextView tvHeader, tvAlert;
	Context mContext;
	WebPaymentProfileDeleteConfirmDialog dialog;
	Handler handler = new Handler();
	OnListener onDeleteConfirm;

	public WebPaymentProfileDeleteConfirmDialog(Context context,
			OnListener onDeleteConfirm, String alertMessage) {
		super(context);
		this.mContext = context;
		this.onDeleteConfirm = onDeleteConfirm;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webpayment_delete_confirm_dialog);

		btnYes = (ImageButton) findViewById(R.id.btn_yes);
		btnNo = (ImageButton) findViewById(R.id.btn_no);
		tvAlert = (TextView) findViewById(R.id.txtMsg);
		tvAlert.setText(alertMessage);
		tvHeader = (TextView) findViewById(R.id.dialog_header);

		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Clicks are matched by view id rather than by reference, so any view with these ids
		// triggers the same branch.
		if (view.getId() == R.id.btn_yes) {
			// Dismissing first means the dialog is already closed when the callback runs.
			dismiss();
			onDeleteConfirm.onClick();
		} else if (view.getId() == R.id.btn_no) {
			dismiss();
		}
	}

}
