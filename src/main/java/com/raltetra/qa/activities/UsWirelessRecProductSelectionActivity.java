/*
 * Lists US wireless top-up products from the local database and opens the next recharge screen for
 * the one tapped. init binds productList to the adapter and fills it through initGroupData. A tap
 * turns the product into JSON and starts one of two activities, chosen by the AllInOne extra.
 * Result codes 1 and 2 from that screen on request 888 are copied to this activity's result before
 * it closes, so they travel back up the chain.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.ExpandableUSWirelessListAdapter;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsWirelessRecProductSelectionActivity extends MainActivity {

	private static final String NO_PRODUCTS_AVAILABLE = "No Products Available";

	private ExpandableUSWirelessListAdapter listAdapter;

	private ListView lvperatorList;

	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	List<Products> productList = new ArrayList<Products>();
	private Map<String, List<Products>> products = new HashMap<String, List<Products>>();
	/**
	 * When false, taps show a wait message instead of opening a product.
	 */
	private boolean enableListView = true;
	private TextView txtNoTopup;

	String topUpNumber = "";
	/**
	 * Chooses the next screen: false leads to the quick-recharge activity, true to
	 * USWirelessRechargeActivity.
	 */
	boolean isAllInOne = false;
	String moduleName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.us_wireless_pro_selection);

		getIntentExtra();
		/**
		 * Action bar set customize text ,backbutton
		 */
		UtilityManager.setActionbarForProduct(moduleName, null, getSupportActionBar(), this);

		init();
	}

	private void getIntentExtra() {
		topUpNumber = getIntent().getExtras().getString("searchedNumber");
		isAllInOne = getIntent().getExtras().getBoolean("AllInOne", false);
		moduleName = getIntent().getExtras().getString("modulename");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(
				getString(R.string.ga_allinone_uswirelessrecharge),
				getString(R.string.ga_allinone_uswirelessrec_proselection_activity),
				getString(R.string.ga_allinone_uswirelessrec_proselection_activity),
				null);
	}

	private void init() {

		try {

			// Text View is here
			txtNoTopup = (TextView) findViewById(R.id.tvNoTopup);

			// Initialize the listview
			lvperatorList = (ListView) findViewById(R.id.lvOperatorList);
			// The no-top-up text shows whenever the adapter has no items, for example when
			// initGroupData finds no products.
			lvperatorList.setEmptyView(txtNoTopup);

			// productList is handed to the adapter while it is still empty; initGroupData fills it
			// and then notifies the adapter.
			listAdapter = new ExpandableUSWirelessListAdapter(
					UsWirelessRecProductSelectionActivity.this, productList, false);
			lvperatorList.setAdapter(listAdapter);
			// Set Group to list
			initGroupData();

			// List View Item Click Listener
			lvperatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int pos, long arg3) {
					if (enableListView) {
						// The product is taken from the adapter at the tapped position and turned
						// into JSON, which is the only product data the next screen receives.
						Products product = (Products) parent.getAdapter()
								.getItem(pos);
						String JSON;
						JSON = UtilityManager.getJsonForProduct(product);

								if(!isAllInOne){

									// The quick-recharge screen gets the module name under
									// "header", while the other path uses "modulename" and also
									// forwards the AllInOne flag.
									Intent nextActivityIntent = new Intent(
											UsWirelessRecProductSelectionActivity.this,
											AllInOneUsWirelessRecQuickRechargeActivity.class);
									nextActivityIntent.putExtra("header",
											moduleName);
									nextActivityIntent.putExtra("searchedNumber",
											topUpNumber);
									nextActivityIntent.putExtra("productJson",
											JSON);
									startActivityForResult(nextActivityIntent, 888);
								}else{

								Intent nextActivityIntent = new Intent(
										UsWirelessRecProductSelectionActivity.this,
										USWirelessRechargeActivity.class);
								nextActivityIntent.putExtra("modulename",
										moduleName);

								nextActivityIntent.putExtra("searchedNumber",
										topUpNumber);
								nextActivityIntent.putExtra("productJson", JSON);
								nextActivityIntent.putExtra("AllInOne",
										isAllInOne);


								startActivityForResult(nextActivityIntent, 888);

							}

					} else {
						MyApplication
								.showMsg(
										getString(R.string.msg_wait_for_service_finish),
										UsWirelessRecProductSelectionActivity.this);
					}
				}
			});
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * This method sets data to group for all products
	 */
	private void initGroupData() {
		// Clears first so that repeated calls do not duplicate entries. The second query receives
		// the first query's list, and only its result fills productList; when that result is
		// empty, the list stays empty and the empty view shows.
		productList.clear();

		List<Products> allProducts = dh.getMTopupProductsofUSA(
				"2", "1", null, false,null, false);
		List<Products> remainamount = dh.getMTopupProductsofUSA(
				"2", "0",
				allProducts, false, null, false);

		if (!remainamount.isEmpty()) {
			productList.addAll(remainamount);
			sortAllProducts();
			lvperatorList.setTextFilterEnabled(true);

		}
		if (listAdapter != null)
			listAdapter.notifyDataSetChanged();
	}

	private void sortAllProducts() {

		// Sorted with the comparator from UtilityManager before the adapter is notified.
		Collections.sort(productList, new UtilityManager.CustomComparator());

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:

			onBackPressed();
			return true;

		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The same relay as the all-in-one list screen: result 2, or 1 with data, on request 888
	 * becomes this activity's result and the screen closes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2
				&& requestCode == 888) {
			setResult(2);
			onBackPressed();
			return;
		} else if (resultCode == 1
				&& requestCode == 888) {
			setResult(1,data);
			onBackPressed();
			return;
		}
	}
}
