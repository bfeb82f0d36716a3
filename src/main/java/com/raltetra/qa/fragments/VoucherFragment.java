/*
 * Shows voucher products from the local database as one sorted list and opens VoucherActivity for
 * a tapped product. The adapter is built around productList, so every reload clears and refills
 * that same list in place and then calls notifyDataSetChanged instead of creating a new adapter.
 * The host activity drives refreshes through the listener registered in onActivityCreated. A
 * pre-service message disables taps and the adapter's children. A post-service message re-enables
 * them, reloads products, deletes a bell notification entry and refreshes the bell icon, and a
 * search message only reloads.
 */
package com.raltetra.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.VoucherActivity;
import com.raltetra.qa.adapters.ExpandableVoucherListAdapter;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.interfaces.RefreshProductListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoucherFragment extends BaseFragment {

	/**
	 * Shared database manager from the application; product loads and the bell notification
	 * cleanup both go through it.
	 */
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

	private ListView lvperatorList;

	private View rootView;

	private TextView txtNoVoucher;

	private com.raltetra.qa.adapters.ExpandableVoucherListAdapter voucherListAdapter;
	private static final String NO_PRODUCTS_AVAILABLE = "No Products Available";
	private List<String> proSectionsName = new ArrayList<String>();

	private int lastExpandedPosition = -1;

	/**
	 * Backing list handed to the adapter at construction; it is cleared and refilled in place, so
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	List<VoucherProducts> productList = new ArrayList<VoucherProducts>();

	private Map<String, List<VoucherProducts>> products = new HashMap<String, List<VoucherProducts>>();

	/**
	 * False while a service call runs; row taps then show a wait message instead of opening the
	 * voucher screen.
	 */
	private boolean enableListView = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.getmActivity().userTracker(getString(R.string.ga_voucher),
				getString(R.string.ga_voucher_frag), getString(R.string.ga_voucher_frag), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_voucher, container, false);
		// init needs rootView inflated first because it looks up the list and empty-state views
		// inside it.
		init(inflater, container);

		Log.d("DEBUG", "onCreateView");
		return rootView;
	}

	private void init(final LayoutInflater inflater, final ViewGroup container) {
		try {
			txtNoVoucher = (TextView) rootView.findViewById(R.id.tvNoVoucher);
			lvperatorList = (ListView) rootView
					.findViewById(R.id.lvVoucherOperatorList);
			// With the empty view set, an empty productList shows txtNoVoucher in place of the
			// list.
			lvperatorList.setEmptyView(txtNoVoucher);
			voucherListAdapter = new ExpandableVoucherListAdapter(getmActivity(), productList, false);
			lvperatorList.setAdapter(voucherListAdapter);
			// Loading runs after the adapter is attached so its notifyDataSetChanged reaches the
			// list.
			initGroupData();
			
			/*
			 * perform the operation on click row of list on click row of list we
			 * get the product detail and pass it to VoucherActivity
			 */
			lvperatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (enableListView) {
						Intent intent;
						// The tapped product is turned into JSON and sent with a module label; the
						// activity, not this fragment, starts VoucherActivity for a result with
						// request code 777.
						String productJson = UtilityManager
								.getJsonForVoucher((VoucherProducts) parent
										.getAdapter().getItem(position));
						intent = new Intent(getmActivity(),
								VoucherActivity.class);
						
						intent.putExtra("productJson", productJson);
						intent.putExtra("modulename", getString(R.string.lbl_wireless_pin));
						getmActivity().startActivityForResult(intent, 777);
					} else {
						MyApplication
								.showMsg(
										getmActivity().getString(
												R.string.msg_wait_for_service_finish),
										getActivity());
					}
				}
			});
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	public TextView getTxtNoTopup() {
		return txtNoVoucher;
	}

	/********************************* Handle Expandable list View ********************************************/

	public void onPreServiceExecute() {
		try{
			// If the adapter has not been built yet, enableListView is left true and taps stay
			// enabled.
			if (voucherListAdapter != null) {
				enableListView = false;
				voucherListAdapter.setChildEnabledFlag(false);
			}
		}catch(Exception e){
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	public void onPostServiceExecute() {
		try{
			if (voucherListAdapter != null) {
				voucherListAdapter.setChildEnabledFlag(true);
			}
			
			// Taps are re-enabled first, then the collections are cleared and reloaded so the list
			// matches the database after the service call.
			enableListView = true;
			proSectionsName.clear();
			products.clear();
			productList.clear();
			initGroupData();
			dh.deleteBellNotificationDetails("4");
			getmActivity().checkBellRedIconVivibility();
		}catch(Exception e){
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void initGroupData() {
		productList.clear();
		// The first query's result is passed into the second, and only the second result is shown;
		// the string arguments go to the database manager unchanged.
		List<VoucherProducts> productsForNonDisPrice = dh.getVoucherProducts("32",
				"1", null, false, null, false);
		List<VoucherProducts> products = dh
				.getVoucherProducts("32", "0",
						productsForNonDisPrice, false, null, false);

		// On an empty result productList stays cleared, and the notify below makes the list fall
		// back to its empty view.
		if (!products.isEmpty()) {
			productList.addAll(products);
			sortAllProducts();
			lvperatorList.setTextFilterEnabled(true);
			
		}
		if (voucherListAdapter != null) {
			voucherListAdapter.notifyDataSetChanged();
		}

	}

	private void initChildData(List<String> sysSerIds,
			List<String> proSectionsName3) {
		try{
		products.clear();
		productList.clear();
		for (int i = 0; i < sysSerIds.size(); i++) {
			List<VoucherProducts> productsForNonDisPrice = dh.getVoucherProducts(
					sysSerIds.get(i), "1", null, false, null, false);
			List<VoucherProducts> products = dh
					.getVoucherProducts(sysSerIds.get(i), "0",
							productsForNonDisPrice, false, null, false);
			this.products.put(proSectionsName3.get(i), products);

		}

		if (!this.products.isEmpty()) {
			sortAllProducts();
			lvperatorList.setTextFilterEnabled(true);
			voucherListAdapter.notifyDataSetChanged();
		} else {
			if (voucherListAdapter != null) {
				voucherListAdapter.notifyDataSetChanged();
			}
			Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
		}
		}catch(Exception e){
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/********************************* Handle Products Search ********************************************/

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RefreshProductListener refreshlistener = new RefreshProductListener() {

			@Override
			public void onRefreshProduct(String message) {
				// Messages are matched exactly and any other string is ignored; message must be
				// non-null or equals throws.
				if (message.equals("preOperationForService")) {
					onPreServiceExecute();
				} else if (message.equals("postOperationForService")) {
					onPostServiceExecute();
				} else if (message
						.equals("com.raltetra.qamvc.VOUCHER_SEARCH_ACTION")) {
					initGroupData();
				}

			}
		};
		// Registration waits until the activity exists so the activity can route service and
		// search events to this fragment.
		getmActivity().setRefreshProductListenerForVoucher(refreshlistener);
	}

	private void sortAllProducts() {
		// Sorts in place with the shared comparator; the adapter shows the new order at the next
		// notifyDataSetChanged.
		Collections.sort(productList, new UtilityManager.CustomComparator());
	}
}
