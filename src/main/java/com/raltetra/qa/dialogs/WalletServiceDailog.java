/*
 * Shows a list of the wallet services for one wallet product and opens WalletActivity for the
 * service that is picked. Each call to show builds a new AlertDialog and sets mShowing, dismiss
 * clears it, and isShowing reports only this flag. The items are the services that the database
 * returns for walletProduct's product id, so show needs the two-argument constructor.
 */
package com.raltetra.qa.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.WalletActivity;
import com.raltetra.qa.entities.WalletProduct;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.List;

public class WalletServiceDailog 
{
	private boolean mShowing;
	private Activity context;
	private DatabaseManager datahelper=MyApplication.getDatabaseManagerInstance();
	private WalletProduct walletProduct;
	AlertDialog alertDialog;
	
	public WalletServiceDailog(Activity a)
	{
		context=a;
	}
	
	public WalletServiceDailog(Activity a,WalletProduct product)
	{
		context=a;
		walletProduct=product;
	}

	public void show() 
	{
		mShowing=true;
		alertDialog=createWalletServiceDialog();
		alertDialog.show();
		
	}
	
	public boolean isShowing()
	{
		return mShowing;
	}
	
	/**
	 * Must follow show, because alertDialog is assigned only there.
	 */
	public void dismiss()
	{
		mShowing=false;
		alertDialog.dismiss();
	}
	
	
	public  AlertDialog createWalletServiceDialog()
	{
		AlertDialog.Builder build=new AlertDialog.Builder(context);
		// The same list supplies both the item names and the click lookup, so the index "which"
		// maps one to one onto walletProducts.
		final List<WalletProduct> walletProducts=getWalletProducts();
		build.setItems(getWalletServices(walletProducts), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				WalletProduct selectedWalletProduct=walletProducts.get(which);
				Intent intent=new Intent(context,WalletActivity.class);
				intent.putExtra("productJson",UtilityManager.getJsonForWallet(selectedWalletProduct));
				// The result returns to the hosting activity's onActivityResult with request code
				// 666.
				context.startActivityForResult(intent,666);
			}
		});
			
		build.setTitle(context.getResources().getString(R.string.lbl_select_wallet_service));
		return build.create();
	}
	
	
	private List<WalletProduct> getWalletProducts() 
	{
		//   All Wallet Products
		List<WalletProduct> WalletProducts=datahelper.getServicesForWalletPro(walletProduct.getProductID());
		// A null or empty result becomes an empty list, which gives a dialog with a title and no
		// items.
		if(WalletProducts==null || WalletProducts.isEmpty())
			WalletProducts=new ArrayList<WalletProduct>();

		return WalletProducts;
	}

	/**
	 * Returns the service names in list order; a null or empty list gives an empty array, and an
	 * exception is logged and also gives an empty array.
	 */
	public static CharSequence[] getWalletServices(List<WalletProduct> walletProductList)
	{
		try 
		{
			if(walletProductList!=null && walletProductList.isEmpty()==false)
			{
				CharSequence[] walletProdctArray=new CharSequence[walletProductList.size()]; 
				for(int i=0; i<walletProductList.size(); i++)
				{
					walletProdctArray[i] =  walletProductList.get(i).getServiceName();
				}
				return walletProdctArray;
			}
			else 
			{
				return new CharSequence[0];
			}
		} 
		catch (Exception ex) 
		{
			Log.e("EXCEPTION",ex.toString(), ex);
		}
		CharSequence[] charArr = new CharSequence[0];
		return charArr;
	}

	
}
