/*
 * Shows favorite voucher products from every favorite section as one sorted list. init looks up
 * the views, registers a NotifyFavorite callback with the host activity and calls
 * initGroupDataForFav. initGroupDataForFav fetches a map of section names to section ids with
 * getSectionsForProduct and passes them as two parallel lists to initChildDataForFav. That method
 * runs two getVoucherProducts queries per section, keeps each section's result in productsForFav
 * and appends it to productList. It then sorts the combined list and binds a new
 * ExpandableVoucherListAdapter. The callback reruns only initGroupDataForFav, so the views found
 * in init are reused.
 */
package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.adapters.ExpandableVoucherListAdapter;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.interfaces.NotifyFavorite;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteVoucherFragment extends BaseFragment {

	private ListView lvFavList;
	private TextView txtNoVoucher;
	/**
	 * Written only to the log, when there are no sections or no products.
	 */
	private String noProductAvailable = "No Voucher Favorites";
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	private int lastExpandedPositionForFav = -1;
	private View rootView;
	private Map<String, List<VoucherProducts>> productsForFav;
	List<VoucherProducts> productList;
	private NotifyFavorite notifyFavorite;
	private ExpandableVoucherListAdapter voucherListAdapterFav;

	public FavoriteVoucherFragment() {
		notifyFavorite = new NotifyFavorite() {

			@Override
			public void onNotifyFavorite() {
				initGroupDataForFav();
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.getmActivity().userTracker(getString(R.string.ga_voucher),
				getString(R.string.ga_fav_voucher_frag),
				getString(R.string.ga_fav_voucher_frag), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.favorite_voucher_fragment,
				container, false);
		init();
		Log.d("DEBUG", "onCreateView");
		return rootView;
	}

	private void init() {
		txtNoVoucher = (TextView) rootView.findViewById(R.id.tvNoTopup);
		lvFavList = (ListView) rootView.findViewById(R.id.lvOperatorList);
		lvFavList.setEmptyView(txtNoVoucher);

		getmActivity().setNotifyFavoriteForVoucher(notifyFavorite);
		initGroupDataForFav();
	}

	private void initGroupDataForFav() {
		try {
			Map<String, String> sectionNames = dh.getSectionsForProduct(true, 
					getmActivity().getResources()
						.getString(R.string.tbl_VoucherProducts));
			Log.d("DEBUG", "$$$$$$ SectionNamesForFav==>" + sectionNames);
			List<String> listDataHeader = new ArrayList<String>();
			List<String> sysSerIds = new ArrayList<String>();
			// Names and ids go into two lists in the same order, so index i of sysSerIds belongs
			// to index i of listDataHeader. For entries A to "5" and B to "7", the lists become
			// [A, B] and ["5", "7"], following the map's iteration order.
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
				// The reset runs only when an adapter was set before. On a first run with no
				// sections no adapter is set, and the ListView shows txtNoVoucher.
				if (null != voucherListAdapterFav) {
					listDataHeader.clear();
					productsForFav = new HashMap<String, List<VoucherProducts>>();
					productList = new ArrayList<VoucherProducts>();
					voucherListAdapterFav = new ExpandableVoucherListAdapter(
							getmActivity(), productList, true);
					lvFavList.setAdapter(voucherListAdapterFav);
				}
				Log.d("DEBUG", noProductAvailable);
			}

		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void initChildDataForFav(List<String> sysSerIds,
			List<String> sectionNames) {
		try {
			// Both collections are replaced, not cleared, before the loop, so products from an
			// earlier run are not appended a second time.
			productsForFav = new HashMap<String, List<VoucherProducts>>();
			productList = new ArrayList<VoucherProducts>();
			for (int i = 0; i < sysSerIds.size(); i++) {
				List<VoucherProducts> list = dh.getVoucherProducts(sysSerIds.get(i), "1", null, true, null,false);

				List<VoucherProducts> sectionProducts = dh.getVoucherProducts(sysSerIds.get(i), "0", list, true, null,false);

				productsForFav.put(sectionNames.get(i), sectionProducts);
				// addAll flattens every section into one list for the adapter, while
				// productsForFav keeps the split by section.
				productList.addAll(sectionProducts);
			}
			// productsForFav gets one entry per distinct section name, so it is empty only when no
			// section was passed in. In that case the current adapter stays in place.
			if (!productsForFav.isEmpty()) {
				sortAllProducts();
				voucherListAdapterFav = new ExpandableVoucherListAdapter(
						getmActivity(), productList, true);
				lvFavList.setAdapter(voucherListAdapterFav);
			} else {
				Log.d("DEBUG", noProductAvailable);
			}

		} catch (Exception e) {
			// Any failure is logged and swallowed, and the list keeps whatever adapter it already
			// had.
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void sortAllProducts() {
		Collections.sort(productList, new UtilityManager.CustomComparator());
	}

}
