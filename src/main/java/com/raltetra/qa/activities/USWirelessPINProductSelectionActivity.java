/*
 * Lists the wireless PIN products stored in the local database, sorted, and forwards the one the
 * user taps. When opened from the all-in-one flow, a tap goes to VoucherActivity. Otherwise it
 * goes to USWirelessPINQuickRechargeActivity. Both targets are started with request code 777, and
 * result 1 or 2 from them is passed back to this activity's caller before this screen closes.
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
import com.raltetra.qa.adapters.ExpandableVoucherListAdapter;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class USWirelessPINProductSelectionActivity extends MainActivity {

	String moduleName;
	private ListView lvperatorList;
	private TextView txtNoTopup;
	private ExpandableVoucherListAdapter listAdapter;
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	/**
	 * This constant is not read by the methods shown here. The empty case uses the tvNoTopup view
	 * instead.
	 */
	private static final String NO_PRODUCTS_AVAILABLE = "No Products Available";
	List<VoucherProducts> productList = new ArrayList<VoucherProducts>();
	/**
	 * When false, taps show a wait message instead of opening a product. Nothing in this class
	 * sets it to false.
	 */
	private boolean enableListView = true;

	String topUpNumber = "";

	boolean fromAllInOne = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.us_wireless_pro_selection);
		UtilityManager.setActionbarForProduct(
				getString(R.string.title_activity_us_wireless_pin_all_in_one), null,
				getSupportActionBar(), this);
		// The extras are read before init because the click handler uses topUpNumber and
		// fromAllInOne.
		getIntentExtra();

		init();

	}

	private void getIntentExtra() {
		topUpNumber = getIntent().getExtras().getString("searchedNumber");
		fromAllInOne = getIntent().getExtras().getBoolean("AllInOne");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 2 is passed on without data, while result 1 also passes the returned intent.
		// Either one closes this screen through onBackPressed.
		if (resultCode == 2 && requestCode == 777) {
			setResult(2);
			onBackPressed();
		} else if (resultCode == 1 && requestCode == 777) {
			setResult(1, data);
			onBackPressed();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Google Analytics
		userTracker(getString(R.string.ga_allinone_wirelesspin),
				getString(R.string.ga_allinone_wirelesspin_proselection_activity),
				getString(R.string.ga_allinone_wirelesspin_proselection_activity), null);

	}

	private void init() {
		// Any exception during setup is only logged, so a failure can leave the list without data
		// or without a click handler.
		try {

			txtNoTopup = (TextView) findViewById(R.id.tvNoTopup);
			lvperatorList = (ListView) findViewById(R.id.lvOperatorList);
			// With an empty product list, the list view shows the no-topup text view instead.
			lvperatorList.setEmptyView(txtNoTopup);

			// The adapter is built on productList before any data is loaded, and initGroupData
			// fills that same list afterwards.
			listAdapter = new ExpandableVoucherListAdapter(this, productList,
					false);
			lvperatorList.setAdapter(listAdapter);

			initGroupData();// collect operator Data

			lvperatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (enableListView) {
						VoucherProducts product = (VoucherProducts) parent
								.getAdapter().getItem(position);
						// The tapped product is passed to the next screen as a JSON string under
						// productJson, together with the searched number.
						String productJson = UtilityManager
								.getJsonForVoucher(product);

						if (fromAllInOne) {
							Intent mIntent = new Intent(
									USWirelessPINProductSelectionActivity.this,
									VoucherActivity.class);
							mIntent.putExtra(
									"modulename",
									getString(R.string.title_activity_us_wireless_pin_all_in_one));
							mIntent.putExtra("searchedNumber", topUpNumber);

							mIntent.putExtra("productJson", productJson);
							mIntent.putExtra("AllInOne", true);

							startActivityForResult(mIntent, 777);

						} else {
							// start activity for selected vendor
							Intent topUpIntent = new Intent(
									USWirelessPINProductSelectionActivity.this,
									USWirelessPINQuickRechargeActivity.class);

							topUpIntent
									.putExtra(
											"header",
											getString(R.string.title_activity_us_wireless_pin_all_in_one));
							topUpIntent.putExtra("searchedNumber", topUpNumber);
							topUpIntent.putExtra("productJson", productJson);
							startActivityForResult(topUpIntent, 777);
						}

					} else {
						MyApplication
								.showMsg(getString(R.string.msg_wait_for_service_finish),
										USWirelessPINProductSelectionActivity.this);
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

	private void initGroupData() {

		productList.clear();
		List<VoucherProducts> allProductList = new ArrayList<VoucherProducts>();

		// The second call receives the first call's result along with flag "0", and its return
		// value replaces localProducts.
		List<VoucherProducts> localProducts = dh.getVoucherProducts("32",
				"1", null, false, null,false);
		localProducts = dh.getVoucherProducts("32", "0",
				localProducts, false, null,false);

		allProductList.addAll(localProducts);

		if (allProductList.isEmpty()) {
			// Leave the list empty so the empty view is shown
			productList.clear();
			allProductList.clear();
		} else {
			productList.clear();
			productList.addAll(allProductList);
			sortAllProducts();
			// Text filtering is turned on only when there is at least one product.
			lvperatorList.setTextFilterEnabled(true);
		}

		// This check covers the case where init threw before the adapter was created.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}

	}

	private void sortAllProducts() {
		Collections.sort(productList, new UtilityManager.CustomComparator());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
