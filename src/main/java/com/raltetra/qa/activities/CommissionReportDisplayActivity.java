/*
 * Shows the commission figures sent by the report activity as label/value rows, and can print
 * them. The "Header" and "Value" arrays are paired by position in LvInfoAdapter, so they must have
 * the same order and length. The "CurrentBalanceInfo" object is used only to build the print text.
 * That text is passed to GetBTPairedDevices as the "message" extra when the print item is chosen.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.LvInfoAdapter;
import com.raltetra.qa.entities.CurrentBalanceInfo;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommissionReportDisplayActivity extends MainActivity {

	private ListView lvInfo;
	private LvInfoAdapter adapter;
	private List<String> keysArrayList = new ArrayList<String>();
	private List<String> valuesArrayList = new ArrayList<String>();
	private CurrentBalanceInfo currentBalanceInfo;
	private AppPreferences preference;
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commission_report_display);
		preference =new AppPreferences(this);
		lvInfo = (ListView) findViewById(R.id.lv_info);
		
		UtilityManager.setActionbarForProduct(getString(R.string.lbl_callnroam), null, getSupportActionBar(), this);
		
		bundle = getIntent().getExtras();
		String[] keys = bundle.getStringArray("Header");
		String[] values = bundle.getStringArray("Value");
		// Cast from the first report entry that the sender put in the bundle as a Serializable.
		currentBalanceInfo = (CurrentBalanceInfo) bundle.getSerializable("CurrentBalanceInfo");
		// Copies into mutable lists, because Arrays.asList gives a fixed-size view.
		keysArrayList = new ArrayList<String>(Arrays.asList(keys));
		valuesArrayList = new ArrayList<String>(Arrays.asList(values));
		adapter = new LvInfoAdapter(this, keysArrayList, valuesArrayList);
		lvInfo.setAdapter(adapter);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_report),
				getString(R.string.ga_commission_report_display_activity),
				getString(R.string.ga_commission_report_display_activity), null);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The print item exists only when the print flag preference is set; returning true still
		// shows any other menu.
		if(preference.getPrintFlag()){
			getMenuInflater().inflate(R.menu.print, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_print) {
			
			// Plain-text receipt: a dashed rule, a title, another rule, then one "label : value"
			// line per figure, built from the object rather than from the displayed arrays.
			String message = "--------------------------------\n          " +
					getResources().getString(R.string.lbl_commission) + "\n";
			message+="--------------------------------\n";
			message +=  getResources().getString(R.string.lbl_balance) + " : " + currentBalanceInfo.getBalance() + "\n";
			message +=  getResources().getString(R.string.lbl_total_req) + " : " + currentBalanceInfo.getTotalReq() + "\n";
			message +=  getResources().getString(R.string.lbl_success) + " : " + currentBalanceInfo.getSuccess() + "\n";
			message +=  getResources().getString(R.string.lbl_fail) + " : " + currentBalanceInfo.getFail() + "\n";
			message +=  getResources().getString(R.string.lbl_topup_amt) + " : " + currentBalanceInfo.getTopupAmt() + "\n";
			message +=  getResources().getString(R.string.lbl_total_commission) + " : " + currentBalanceInfo.getTotalComm() + "\n";
			Log.d("DEBUG", "%%%%%%%% " + "\n" + message);
			startActivity(new Intent(this,GetBTPairedDevices.class).putExtra("message",message));
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
}
