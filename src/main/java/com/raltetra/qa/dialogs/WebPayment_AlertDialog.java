/*
 * Shows the outcome of a web payment, with the status as the header and the alert message as the
 * body, and cannot be cancelled. Print is made visible only when the status equals the localized
 * payment-success or refund-success label; otherwise OK is centred. OK closes the dialog and
 * finishes the host activity with RESULT_OK, and Print sends the message text to
 * GetBTPairedDevices. Both branches cast mContext to Activity, so the context must be an Activity.
 */
package com.raltetra.qa.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.utils.GetBTPairedDevices;

public class WebPayment_AlertDialog extends Dialog implements OnClickListener
{
	ImageButton btnok,btnPrint;

	TextView tvHeader,tvAlert;
	Context mContext;
	String tag="Webpayment Alert";
	WebPayment_AlertDialog dialog;
	Handler handler=new Handler();
	
	
	public WebPayment_AlertDialog(Context context,String alertMessage,String statusMessage)
	{
		super(context);
		this.mContext=context;
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webpayment_alertdialog);
		 btnok=(ImageButton)findViewById(R.id.btn_ok);
		 btnPrint=(ImageButton)findViewById(R.id.btn_Print);
		 tvAlert=(TextView)findViewById(R.id.txtMsg);
		 tvHeader=(TextView)findViewById(R.id.dialog_header);
		 btnok.setOnClickListener(this);
		 btnPrint.setOnClickListener(this);
		 // With cancellation off, Back and outside taps do not close the dialog, so OK is the only
		 // path back to the activity.
		 setCancelable(false);
		 tvHeader.setText(statusMessage);
		 tvAlert.setText(alertMessage);
		 // The status is compared by exact equality with localized resource strings, so the caller
		 // must pass those same strings for Print to be shown.
		 if(statusMessage.equals(mContext.getResources().getString(R.string.lbl_payment_made_successfully))||statusMessage.equals(mContext.getResources().getString(R.string.lbl_refund_made_successfully)))
		    	btnPrint.setVisibility(View.VISIBLE);
		    else
		    {
		    	// This cast requires btnok's parent to be a RelativeLayout; the rule centres OK in
		    	// that parent.
		    	RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) btnok.getLayoutParams();
		    	params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		    	btnok.setLayoutParams(params);
		    	
		    	
		    }
		
	
	}
	
	@Override
	public void onClick(View v)
	{
		// The host activity is finished with RESULT_OK right after the dialog closes.
		if(v==btnok)
		{
			dismiss();
			((Activity) mContext).setResult(Activity.RESULT_OK);
  		  	((Activity) mContext).finish();
		}
		else if(v==btnPrint)
		{
			Log.d(tag, "%%%%%%%% \n"+tvAlert.getText().toString());
			// The text is read back from tvAlert, which holds the alertMessage given to the
			// constructor, and this dialog stays open while the printer activity starts.
			this.mContext.startActivity(new Intent(mContext,GetBTPairedDevices.class).putExtra("message",tvAlert.getText().toString()));
		}
	}
	
}
