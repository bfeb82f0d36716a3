/*
 * Shows the five balance figures passed by MyBalanceInfoActivity as a labelled list and can print
 * them. onCreate reads the intent extras into fields and into parallel key and value lists, which
 * MyBalanceInfoAdapter displays. When the stored print flag is set, the print menu item turns the
 * same fields into a fixed-width text receipt and hands it to GetBTPairedDevices as the "message"
 * extra.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.MyBalanceInfoAdapter;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for controlling mybalanceinfo details
 */
public class MyBalanceSummaryActivity extends AppCompatActivity {

	private Resources mResources;
	private AppPreferences mAppPreferences;
	ListView listSummary;
	double openingBalance;
	double closingBalance;

	double credits;
	double sales;
	double comm;


	private List<String> keysArray = new ArrayList<String>();
	private List<String> valuesArray = new ArrayList<String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybalanceinfo_stmt);

		mResources = getResources();

        UtilityManager.setActionbarForProduct(mResources.getString(
                R.string.lbl_my_bal_info), null, getSupportActionBar(),MyBalanceSummaryActivity.this);

        mAppPreferences = new AppPreferences(this);
		listSummary = (ListView) findViewById(R.id.list_Summary);
		// This must run before the adapter is built, because it fills the keysArray and
		// valuesArray lists the adapter receives.
		getIntentExtras();
		MyBalanceInfoAdapter adapter = new MyBalanceInfoAdapter(MyBalanceSummaryActivity.this, keysArray, valuesArray);
		listSummary.setAdapter(adapter);
	}

	private void getIntentExtras() {

		// Without extras both lists stay empty and nothing is listed; any single missing key
		// defaults to 0.
		if (getIntent().getExtras() != null) {

			openingBalance = getIntent().getDoubleExtra("openingBalance", 0);
			credits = getIntent().getDoubleExtra("credits", 0);
			sales = getIntent().getDoubleExtra("sales", 0);
			comm = getIntent().getDoubleExtra("comm", 0);
			closingBalance = getIntent().getDoubleExtra("closingBalance", 0);

			// Labels come from a string array and pair with values by position, so the array must
			// list opening balance, credits, sales, commission and closing balance in that order.
			// Values use plain double text, such as 85.0, with no rounding.
			String[] keys = mResources
					.getStringArray(R.array.my_bal_info_array);

			String[] values = { openingBalance+"", credits+"", sales+"", comm+"",
					closingBalance+"" };

			keysArray.clear();
			valuesArray.clear();

			Collections.addAll(keysArray, keys);
			Collections.addAll(valuesArray, values);

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The print item is added only when the stored print flag is set; true is returned either
		// way.
		if(mAppPreferences.getPrintFlag()) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.print, menu);
		}
        return true;
    }
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
	    String report = "";
        switch (item.getItemId()) {
        
	        case R.id.menu_print:

				// Builds a 32-character-wide text layout; each figure is rounded with
				// UtilityManager.roundTwoDecimals, unlike the on-screen list.
				report = "--------------------------------\n" +
						"            " + mResources.getString(R.string.lbl_summary) + "\n";

				report += "--------------------------------\n";

				report += mResources.getString(R.string.lbl_opening_bal)
						+ "    : " + UtilityManager.roundTwoDecimals(openingBalance)
						+ "\n\n";

				report += mResources.getString(R.string.lbl_payments_credits)
						+ "    : " + UtilityManager.roundTwoDecimals(credits) + "\n\n";
				// sales descr
				report += mResources.getString(R.string.lbl_sales) + "      : "
						+ UtilityManager.roundTwoDecimals(sales) + "\n\n";
				// commission
				report += mResources.getString(R.string.lbl_commission)
						+ " : " + UtilityManager.roundTwoDecimals(comm) + "\n\n";

				// Closing Bal
				report += mResources.getString(R.string.lbl_closing_bal)
						+ "    : " + UtilityManager.roundTwoDecimals(closingBalance)
						+ "\n\n";

				startActivity(new Intent(
						MyBalanceSummaryActivity.this,
						GetBTPairedDevices.class).putExtra(
						"message", report));
	            
	            return true;
	        
        case android.R.id.home:
            onBackPressed();
            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        finish();
    }
}
