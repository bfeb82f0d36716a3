/*
 * Shows the summary of a wallet top-up with three actions: close, continue to another wallet
 * transaction for the same product, or print. The constructor fills in the summary text and a
 * header taken from the database's transaction menu module name. It hides Print when the print
 * preference is off and parses the product JSON into walletProduct. Continue reopens
 * WalletActivity with the original JSON only when that parse gave a product.
 */
package com.raltetra.qa.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.WalletActivity;
import com.raltetra.qa.entities.TopUpStatus;
import com.raltetra.qa.entities.WalletProduct;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.UtilityManager;

public class WalletSummaryDialog extends Dialog implements OnClickListener
{
	Activity mContext;
	TopUpStatus topUpStatus;
	TextView tvDialogHeader,tvSummary;
	Button btnOkSummary,btnContinue,btnPrint;
	String summaryMsg,currentProductJson;
	WalletProduct walletProduct;
	AppPreferences preference;
	
	public WalletSummaryDialog(Activity context,TopUpStatus topUpStatus,String msg,String cP)
	{
		super(context);
		this.mContext=context;
		this.topUpStatus=topUpStatus;
		this.summaryMsg=msg;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.top_up_summary);
		tvDialogHeader=(TextView)findViewById(R.id.layout_summary);
		tvSummary=(TextView)findViewById(R.id.tvSummaryText);
		btnOkSummary=(Button)findViewById(R.id.btn_Ok_Summary);
		btnContinue=(Button)findViewById(R.id.btn_Continue);
		btnPrint=(Button)findViewById(R.id.btn_print);
		btnOkSummary.setOnClickListener(this);
		btnContinue.setOnClickListener(this);
		btnPrint.setOnClickListener(this);
		tvSummary.setText(summaryMsg);
		tvDialogHeader.setText(MyApplication.getDatabaseManagerInstance().getTransMenuModuleName("8"));
		this.currentProductJson=cP;
		// The parsed product is used only as a non-null check in onClick; WalletActivity receives
		// the raw JSON string.
		this.walletProduct=UtilityManager.getWalletProducts(cP);
		preference=new AppPreferences(mContext);
		if(preference.getPrintFlag()==false)
			btnPrint.setVisibility(View.GONE);
			
	}
	@Override
	public void onClick(View v)
	{
		if(v==btnOkSummary)
		{
			dismiss();
		}
		else if(v==btnContinue)
		{
			dismiss();
			// The dialog is dismissed even when no product was parsed, in which case Continue only
			// closes it.
			if(walletProduct!=null)
			{
				Intent intent=new Intent(mContext,WalletActivity.class);
				intent.putExtra("productJson",currentProductJson);
				mContext.startActivityForResult(intent, 666);
			}
		}
		else if(v==btnPrint)
		{
			// Print passes the summary text to GetBTPairedDevices under "message" and leaves this
			// dialog open.
			mContext.startActivity(new Intent(mContext,GetBTPairedDevices.class).putExtra("message",summaryMsg));
		}
		
	}
}
