/*
 * Shows the favorite top-up products as one sorted list and opens the top-up screen for a tapped
 * product. onCreateView inflates the layout and calls init. init looks up the views, registers a
 * NotifyFavorite callback with the host activity, runs two getTopupProducts queries, sorts the
 * result and binds a new ExpandableListAdapter. The callback built in the constructor calls init
 * again, so a favorite change reported through the activity rebuilds the list from the database.
 * That callback relies on rootView, which exists only after onCreateView has run. A click turns
 * the product into JSON and starts TopupActivity through the host activity.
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
import com.raltetra.qa.activities.TopupActivity;
import com.raltetra.qa.adapters.ExpandableListAdapter;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.interfaces.NotifyFavorite;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteTopupFragment extends BaseFragment {

	private ListView lvFavListForTopup;
	private TextView tvNoTopup;
	private View rootView;
	private String noProductsAvailable;
	private NotifyFavorite notifyFavorite;
	private int lastExpandedPositionForFav = -1;
	private Map<String, List<Products>> productsForFav = new HashMap<String, List<Products>>();
	List<Products> productList = new ArrayList<Products>();
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	private ExpandableListAdapter adapter;

	/**
	 * The constructor only builds the callback. init hands it to the activity, because init needs
	 * the inflated view and the attached activity.
	 */
	public FavoriteTopupFragment() {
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
		// Calls the host activity's userTracker with the top-up string, this fragment's string
		// twice, and null.
		super.getmActivity().userTracker(getString(R.string.ga_topup),
				getString(R.string.ga_fav_topup_frag),
				getString(R.string.ga_fav_topup_frag), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.favorite_topup_fragment, container, false);
		Log.d("DEBUG", "onCreateView");
		// Read once here and used only in log output when no product is found.
		noProductsAvailable = getString(R.string.lbl_no_pinless_fav);
		init();
		return rootView;
	}

	private void init() {
		tvNoTopup = (TextView) rootView.findViewById(R.id.tvNoTopup);
		lvFavListForTopup = (ListView) rootView.findViewById(R.id.lvOperatorList);
		lvFavListForTopup.setEmptyView(tvNoTopup);

		// Registered on every run, so the activity always holds this fragment's callback.
		getmActivity().setNotifyFavoriteForTopup(notifyFavorite);
		productsForFav = new HashMap<String, List<Products>>();
		productList = new ArrayList<Products>();
		// The first query, with second argument "1", is passed into the second query, with second
		// argument "0". Only the second call's result is shown.
		List<Products> list1 = dh.getTopupProducts("1", "1", null, true, null,false);
		productList = dh.getTopupProducts("1", "0", list1, true, null,false);
		if (!productList.isEmpty()) {
			sortAllProducts();
			adapter = new ExpandableListAdapter(getmActivity(), productList, true);
			lvFavListForTopup.setAdapter(adapter);
		} else {
			// An adapter over the empty list is still set. This drops rows from an earlier run,
			// and the ListView falls back to tvNoTopup.
			adapter = new ExpandableListAdapter(getmActivity(), productList, true);
			lvFavListForTopup.setAdapter(adapter);
			Log.d("DEBUG", noProductsAvailable);
		}
		
		lvFavListForTopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row from the list's own adapter, which holds the sorted productList,
				// so the position matches the row the user tapped.
				Products productTopup = (Products) parent.getAdapter().getItem(position);
				String productsAsJson = UtilityManager.getJsonForProduct(productTopup);
				Intent intent = new Intent(getmActivity(), TopupActivity.class);
				intent.putExtra("productJson", productsAsJson);
				intent.putExtra("modulename", getString(R.string.lbl_pinless));
				// The intent is started through the host activity, so the result for request code
				// 888 goes to that activity's onActivityResult, not to this fragment.
				getmActivity().startActivityForResult(intent, 888);
			}
		});
	}

	private void initGroupDataForFav() {
		try {
			Map<String, String> sectionNames = dh.getSectionsForProduct(true, 
				getmActivity().getResources()
					.getString(R.string.tbl_TopUpProducts));
			Log.d("DEBUG", "$$$$$$ SectionNamesForFav==>" + sectionNames);
			List<String> listDataHeader = new ArrayList<String>();
			List<String> sysSerIds = new ArrayList<String>();
			if (null != sectionNames) {
				for (Map.Entry<String, String> entry : sectionNames.entrySet()) {
					Log.d("DEBUG", "-->" + entry.getKey() + ": ");
					Log.d("DEBUG",
							"Getting products for sys ser ID:"
									+ entry.getValue().toString());
					listDataHeader.add(entry.getKey());// section name
					sysSerIds.add(entry.getValue());// section ids
				}
				initChildDataForFav(sysSerIds, listDataHeader);
			} else {
				if (null != lvFavListForTopup) {
					listDataHeader.clear();
					productsForFav = new HashMap<String, List<Products>>();
					productList = new ArrayList<Products>();
					adapter = new ExpandableListAdapter(getmActivity(), productList, true);
					lvFavListForTopup.setAdapter(adapter);
				}
				Log.d("DEBUG", noProductsAvailable);
			}

		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void initChildDataForFav(List<String> sysSerIds, List<String> sectionNames) {
		try {
			productsForFav = new HashMap<String, List<Products>>();
			productList = new ArrayList<Products>();
			
			for (int i = 0; i < sysSerIds.size(); i++) {
				List<Products> list = dh.getTopupProducts(sysSerIds.get(i), "1", null, true, null,false);
				productList = dh.getTopupProducts(sysSerIds.get(i), "0", list, true, null,false);
				productsForFav.put(sectionNames.get(i), productList);
			}
			if (!productsForFav.isEmpty()) {
				sortAllProducts();
				adapter = new ExpandableListAdapter(getmActivity(), productList, true);
				lvFavListForTopup.setAdapter(adapter);
			} else {
				Log.d("DEBUG", noProductsAvailable);
			}

		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}
	/**
	 * Sorts productList in place with UtilityManager.CustomComparator. init calls it before
	 * building the adapter, so the adapter sees the sorted order.
	 */
	private void sortAllProducts() {
		Collections.sort(productList, new UtilityManager.CustomComparator());
	}

}
