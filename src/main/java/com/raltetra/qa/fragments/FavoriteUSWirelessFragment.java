/*
 * Shows the favorite US wireless products as one sorted list and opens the US wireless recharge
 * screen for a tapped product. onCreateView inflates the layout and calls init. init registers a
 * NotifyFavorite callback with the host activity, runs two getMTopupProductsofUSA queries, sorts
 * the result and binds an ExpandableUSWirelessListAdapter. The callback from the constructor
 * reruns init, so the list is rebuilt when the activity reports a favorite change after the view
 * exists.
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
import com.raltetra.qa.activities.USWirelessRechargeActivity;
import com.raltetra.qa.adapters.ExpandableUSWirelessListAdapter;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.interfaces.NotifyFavorite;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteUSWirelessFragment extends BaseFragment {

	private ListView lvFavListForTopup;
	private TextView tvNoTopup;
	private View rootView;
	private String noProductsAvailable;
	private NotifyFavorite notifyFavorite;
	private int lastExpandedPositionForFav = -1;
	private Map<String, List<Products>> productsForFav = new HashMap<String, List<Products>>();
	List<Products> productList = new ArrayList<Products>();
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	private ExpandableUSWirelessListAdapter adapter;

	/**
	 * The callback calls init, which reads rootView, so it can only run once onCreateView has
	 * inflated the layout.
	 */
	public FavoriteUSWirelessFragment() {
		Log.d("TAG", "FavoriteTopupFragment");
		notifyFavorite = new NotifyFavorite() {

			@Override
			public void onNotifyFavorite() {
				init();
			}
		};

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.getmActivity().userTracker(getString(R.string.ga_topup),
				getString(R.string.ga_fav_topup_frag),
				getString(R.string.ga_fav_topup_frag), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.favorite_uswireless_fragment,
				container, false);
		Log.d("DEBUG", "onCreateView");
		noProductsAvailable = getString(R.string.lbl_no_uswireless_fav);
		init();
		return rootView;
	}

	private void init() {
		tvNoTopup = (TextView) rootView.findViewById(R.id.tvNoTopup);
		lvFavListForTopup = (ListView) rootView
				.findViewById(R.id.lvOperatorList);
		lvFavListForTopup.setEmptyView(tvNoTopup);

		// Called on every run of init, so the activity always holds this fragment's callback
		// through setNotifyFavoriteForUSWireless.
		getmActivity().setNotifyFavoriteForUSWireless(notifyFavorite);
		productsForFav = new HashMap<String, List<Products>>();
		productList = new ArrayList<Products>();
		// Both queries use "2" as their first argument. The result of the first, with second
		// argument "1", is passed into the second, with second argument "0". Only the second
		// result is displayed.
		List<Products> list1 = dh.getMTopupProductsofUSA("2", "1", null, true,
				null, false);
		productList = dh.getMTopupProductsofUSA("2", "0", list1, true, null,
				false);
		if (!productList.isEmpty()) {
			sortAllProducts();
			adapter = new ExpandableUSWirelessListAdapter(getmActivity(),
					productList, true);
			lvFavListForTopup.setAdapter(adapter);
		} else {
			Log.d("DEBUG", noProductsAvailable);
			// With a null adapter the ListView counts as empty and shows tvNoTopup, and rows from
			// an earlier run are dropped.
			adapter = null;
			lvFavListForTopup.setAdapter(null);
		}

		lvFavListForTopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Reads the tapped product from the list's adapter, so positions follow the sorted
				// productList.
				Products productTopup = (Products) parent.getAdapter().getItem(
						position);
				String productsAsJson = UtilityManager
						.getJsonForProduct(productTopup);
				Intent intent = new Intent(getmActivity(),
						USWirelessRechargeActivity.class);
				intent.putExtra("productJson", productsAsJson);
				// The module name and the product JSON travel as extras. The result for request
				// code 888 returns to the host activity, because that activity starts the intent.
				intent.putExtra("modulename",
						getString(R.string.lbl_us_wireless_recharge));
				getmActivity().startActivityForResult(intent,
						888);

			}
		});

	}

	/**
	 * Sorts productList in place with CustomComparator before it is handed to the adapter.
	 */
	private void sortAllProducts() {
		Collections.sort(productList, new UtilityManager.CustomComparator());
	}

	private void initChildDataForFav(List<String> sysSerIds,
			List<String> sectionNames) {
	}

	private void initGroupDataForFav() {
	}

}
