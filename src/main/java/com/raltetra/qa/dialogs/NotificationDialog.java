/*
 * Shows a message dialog whose behaviour depends on flagWarning. When the value is 1 it becomes a
 * warning with a single centred OK button that only closes the dialog. Otherwise OK opens
 * ChangeTransactionPinAndPwd, while Cancel or Back calls MyProducts.startButtonPayActivity. Every
 * button click also closes this dialog.
 */
package com.raltetra.qa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyProducts;

/**
 * Shows a notification message; OK opens the dialog to set transaction pin
 * and transaction password
 * 
 */
public class NotificationDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private Button yes;
	private Button no;
	private ChangeTransactionPinAndPwd mTransactionPinAndPwd;
	/**
	 * Passed as-is to the ChangeTransactionPinAndPwd constructor.
	 */
	int flag = 1;
	private TextView tvDialogHeader;
	private TextView tvMessage;
	private String message;
	/**
	 * Only the value 1 selects warning mode. Any other value keeps both buttons and the
	 * pay-activity path.
	 */
	int flagWarning = 0;
	MyProducts mMyProducts;

	/**
	 * Constructor to initialize and load the UI of the dialog.
	 */
	public NotificationDialog(Context context, String message,
			int flagWarning, MyProducts mMyProducts) {
		super(context);
		mContext = context;
		this.message = message;
		this.flagWarning = flagWarning;
		this.mMyProducts = mMyProducts;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_noti_dialog);
		init();
	}

	/**
	 * Initializing the views and registering click event listener
	 */
	private void init() {
		tvDialogHeader = (TextView) findViewById(R.id.dialog_header);
		tvMessage = (TextView) findViewById(R.id.txtMessage);
		yes = (Button) findViewById(R.id.btn_ok);
		no = (Button) findViewById(R.id.btn_Cancel);
		
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		tvMessage.setText(message);
		// In warning mode the "no" button becomes the only action: it is relabelled OK and
		// centred, and the "yes" button is hidden.
		if (flagWarning == 1) {
			tvDialogHeader.setText(mContext.getResources().getString(
					R.string.lbl_warning));
			yes.setVisibility(View.GONE);
			no.setText(mContext.getResources().getString(R.string.btn_ok));
			
			// Converts 150×35 dp to pixels. For example, at a display density of 2.0 this gives
			// 300×70 px.
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, mContext.getResources().getDisplayMetrics()));
			lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			no.setLayoutParams(lParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Runs on both the ok and cancel paths. For OK, the new dialog is shown before this
			// one closes.
			mTransactionPinAndPwd = new ChangeTransactionPinAndPwd(mContext,
					flag, mMyProducts);
			mTransactionPinAndPwd.show();
			break;
		case R.id.btn_Cancel:
			if (flagWarning == 1)
				dismiss();
			else
				mMyProducts.startButtonPayActivity();
			break;
		}
		dismiss();
	}

	@Override
	public void onBackPressed() {
		// The base call handles the normal back-press close. After it, non-warning mode still
		// starts the pay activity, just as Cancel does.
		super.onBackPressed();
		if (flagWarning == 1)
			dismiss();
		else
			mMyProducts.startButtonPayActivity();
	}
}
