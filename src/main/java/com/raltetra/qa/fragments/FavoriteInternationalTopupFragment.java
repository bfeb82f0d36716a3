/*
 * Lists favorite international top-up products in a flat list and opens InternationalTopupActivity
 * for the product tapped. onCreateView inflates the layout, reads the no-products label and calls
 * init. init rebuilds the product list from the database, sorts it, looks up a country name for
 * each product and binds a new adapter. The NotifyFavorite callback created in the constructor is
 * registered with the host activity and calls init again. Every favorite change therefore redoes
 * the whole setup, including the click listener.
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
import com.raltetra.qa.activities.InternationalTopupActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.adapters.ExpandableInternationalTopupListAdapter;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.interfaces.NotifyFavorite;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteInternationalTopupFragment extends BaseFragment {
	private int lastExpandedPositionForFav = -1;
	private ListView lvFavListForTopup;
	private Map<String, List<Products>> productsForFav = new HashMap<String, List<Products>>();
	/**
	 * Holds the sorted favorites; its order sets both the adapter rows and the countryNameS array
	 * built alongside it.
	 */
	List<Products> productList = new ArrayList<Products>();

	private ExpandableInternationalTopupListAdapter adapter;

	private TextView tvNoTopup;
	private View rootView;
	private String noProductsAvailable;
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

	private NotifyFavorite notifyFavorite;

	public FavoriteInternationalTopupFragment() {
		Log.d("TAG", "FavoriteTopupFragment");
		// The callback is created once here, so the same instance is registered each time init
		// runs.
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
		super.getmActivity().userTracker(getString(R.string.ga_topup), getString(R.string.ga_fav_topup_frag),
				getString(R.string.ga_fav_topup_frag), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.favorite_internationaltopup_fragment, container, false);
		Log.d("DEBUG", "onCreateView");
		// Read before init, which logs this label when there are no favorites.
		noProductsAvailable = getString(R.string.lbl_no_internationaltopup_fav);
		init();
		return rootView;
	}

	private void init() {
		tvNoTopup = (TextView) rootView.findViewById(R.id.tvNoTopup);
		lvFavListForTopup = (ListView) rootView.findViewById(R.id.lvOperatorList);
		lvFavListForTopup.setEmptyView(tvNoTopup);
		productsForFav = new HashMap<String, List<Products>>();
		productList = new ArrayList<Products>();
		getmActivity().setNotifyFavoriteForInternationalTopup(notifyFavorite);

		// Both calls pass the same arguments except for the second flag, "1" and then "0"; the
		// first result is passed into the second call, and the second result becomes productList.
		List<Products> mtopupFavProducts = dh.getMTopupProductsExceptUSA("2", "1", null, true, null, false);
		productList = dh.getMTopupProductsExceptUSA("2", "0", mtopupFavProducts, true, null, false);
		if (!productList.isEmpty()) {
			sortAllProducts();
			// Holds one country name per product at the same index as the sorted list, so the sort
			// must run before this loop.
			String[] countryNameS = new String[productList.size()];
			for (int i = 0; i < productList.size(); i++) {

				countryNameS[i] = dh.getSelectedCountryData(productList.get(i).getCountry()).getCountryName();

			}

			// The adapter receives the product list and the country names as parallel data.
			adapter = new ExpandableInternationalTopupListAdapter(getmActivity(), productList, true, countryNameS);

			lvFavListForTopup.setAdapter(adapter);
		} else {
			// With no products, the list is unbound so the empty view shows.
			adapter = null;
			lvFavListForTopup.setAdapter(null);
			Log.d("DEBUG", noProductsAvailable);
		}

		// Each run of init sets a new listener that replaces the previous one.
		lvFavListForTopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The product is read from whichever adapter is bound at the moment of the click.
				final Products products = (Products) parent.getAdapter().getItem(position);

				String productJson = UtilityManager.getJsonForProduct(products);
				Intent topupIntent = new Intent(getmActivity(), InternationalTopupActivity.class);
				topupIntent.putExtra("productJson", productJson);
				topupIntent.putExtra("modulename", getString(R.string.lbl_international_topup));
				// Launched through the host activity with request code 888, so that activity
				// receives the result.
				getmActivity().startActivityForResult(topupIntent, 888);
			}
		});

	}

	/**
	 * Sort the favorite products
	 */
	private void sortAllProducts() {
		// Sorts productList in place with CustomComparator.
		Collections.sort(productList, new UtilityManager.CustomComparator());

	}

}
