/*
 * Started service that reads the pending settings-queue code from the database and launches the
 * matching MyProducts refresh. Each onStartCommand re-reads the queue and builds fresh
 * preferences, so the work follows whatever code is queued at that moment. It returns START_STICKY
 * so the system may restart it after killing it.
 */
package com.raltetra.qa.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.MyProducts;
import com.raltetra.qa.managers.database.DatabaseManager;

public class MyService extends Service {
	public MyService() {
		
	}
	
	private DatabaseManager dh;
	private String servicesToBeUpdated = "";
	private AppPreferences mAppPreferences;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service; it is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("DEBUG", "Service Created!!!");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.d("DEBUG", "Service Started!!!");
		mAppPreferences= new AppPreferences(getApplicationContext());
		
		dh = MyApplication.getDatabaseManagerInstance();
		servicesToBeUpdated = dh.getSettingQueue();
		Log.d("TAG", servicesToBeUpdated);
		// Codes are compared by string value. A queued "1", shared by TOP_UP_PRODUCTS and
		// PINLESS_PRODUCTS, takes the top-up branch, and "2" takes the bill-pay branch. A code
		// that matches no branch starts nothing, but the method still returns START_STICKY.
		if(servicesToBeUpdated.equals(QueueConstant.ALL_PRODUCTS))
		{
			// Full refresh: no table name and a false flag, unlike the per-category branches,
			// which pass their table name and true.
			new MyProducts(MyService.this,mAppPreferences,
					"SettingsFromUpdateProduct",null, false).checkProducts();
		}else if(servicesToBeUpdated.equals(QueueConstant.TOP_UP_PRODUCTS)){
			new MyProducts(MyService.this,mAppPreferences,
					"SettingsFromUpdateProduct",
					getResources().getString(R.string.tbl_TopUpProducts), true).getTopupDetails();
		}else if(servicesToBeUpdated.equals(QueueConstant.BILL_PAY_PRODUCTS)){
			new MyProducts(MyService.this,mAppPreferences,
					"SettingsFromUpdateProduct",
					getResources().getString(R.string.tbl_BillPayProducts), true).getBillpayDetails();
		}else if(servicesToBeUpdated.equals(QueueConstant.VOUCHER_PRODUCTS)){
			new MyProducts(MyService.this,mAppPreferences,
					"SettingsFromUpdateProduct",
					getResources().getString(R.string.tbl_VoucherProducts), true).getVoucherDetails();
		}else if(servicesToBeUpdated.equals(QueueConstant.WALLET_PRODUCTS)){
			new MyProducts(MyService.this,mAppPreferences,
					"SettingsFromUpdateProduct",
					getResources().getString(R.string.tbl_WalletProducts), true).getWalletDetails();
		}else if(servicesToBeUpdated.equals(QueueConstant.IR_PRODUCTS)){
			new MyProducts(MyService.this,mAppPreferences,
					"SettingsFromUpdateProduct",
					getResources().getString(R.string.tbl_IRProducts), true).getIRDetails();
		}
		else if(servicesToBeUpdated.equals(QueueConstant.MY_PROFILE)){
			// Same call as the full refresh, but with the my-profile source tag.
			new MyProducts(MyService.this,mAppPreferences,
					"SettingsFromUpdateMyProfile",null, false).checkProducts();
		}

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("DEBUG", "Service Destroyed!!!");
	}

}
