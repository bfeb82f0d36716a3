/*
 * Shows favorite wallet products in an ExpandableListView, with one group per favorite section,
 * and opens a WalletServiceDailog for a tapped product. init sets up the views, an expand listener
 * and a NotifyFavorite callback registered with the host activity, then calls initGroupDataForFav.
 * That method reads section names and ids with getSectionsForProduct and hands them to
 * initChildDataForFav. initChildDataForFav loads each section's products with getWalletProducts
 * into walletFavProducts, sorts every section and binds an ExpandableWalletListAdapter built from
 * the name list and the map. init, onChildClick and onPause share the dialog field.
 */
package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.adapters.ExpandableWalletListAdapter;
import com.raltetra.qa.dialogs.WalletServiceDailog;
import com.raltetra.qa.entities.WalletProduct;
import com.raltetra.qa.interfaces.NotifyFavorite;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteWalletFragment extends BaseFragment implements
		ExpandableListView.OnChildClickListener {

	private static final String NO_PRODUCTS_AVAILABLE = "No Wallet Favorites";
	private ExpandableListView lvWalletFavList;
	private TextView txtNoWallet;
	/**
	 * Index of the group that is open, or -1 while none has been expanded.
	 */
	private int lastExpandedPositionForFavWallet = -1;
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	private ExpandableWalletListAdapter walletFavListAdapter;
	/**
	 * Replaced on each child click, so onPause can only dismiss the dialog held here, the one
	 * opened last.
	 */
	private WalletServiceDailog walletServiceDailog;
	private View rootView;
	private Map<String, List<WalletProduct>> walletFavProducts;
	private NotifyFavorite notifyFavorite;
	

	public FavoriteWalletFragment() {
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
		super.getmActivity().userTracker(getString(R.string.ga_wallet),
				getString(R.string.ga_fav_wallet_frag),
				getString(R.string.ga_fav_wallet_frag), null);
	}

	private void init() {
		
		walletServiceDailog = new WalletServiceDailog(getActivity());
		txtNoWallet = (TextView) rootView.findViewById(R.id.tvNoWallet);
		
		lvWalletFavList = (ExpandableListView) rootView
				.findViewById(R.id.lvOperatorList);
		lvWalletFavList.setEmptyView(txtNoWallet);
		lvWalletFavList.setOnChildClickListener(this);
		lvWalletFavList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			// keep only one group expanded at a time
			@Override
			public void onGroupExpand(int groupPosition) {
				 // Expanding group 2 while group 0 is open collapses 0 and stores 2. Expanding the
				 // stored group again collapses nothing.
				 if (lastExpandedPositionForFavWallet != -1 && groupPosition != lastExpandedPositionForFavWallet) 
				 { lvWalletFavList.collapseGroup(lastExpandedPositionForFavWallet);
				 }
				 lastExpandedPositionForFavWallet = groupPosition;
			}
		});
		
		// The callback calls only initGroupDataForFav, reusing the views and listeners set up
		// here.
		getmActivity().setNotifyFavoriteForWallet(notifyFavorite);
		initGroupDataForFav();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		setHasOptionsMenu(true);
		rootView = inflater.inflate(
				R.layout.favorite_wallet_fragment, container, false);
		init();
		Log.d("DEBUG", "onCreateView");
		return rootView;
	}
	
	@Override
	public void onPause() {
		// Dismisses the most recent dialog, if it is showing, before the superclass handles the
		// pause.
		if(walletServiceDailog!=null && walletServiceDailog.isShowing()) {
			Log.d("DEBUG", "--------Dismiss walletServiceDailog--------");
			walletServiceDailog.dismiss();
		}
		super.onPause();
	}

	private void initGroupDataForFav() {
		try {
			Map<String, String> sectionNames = dh.getSectionsForProduct(true, 
				getmActivity().getResources()
					.getString(R.string.tbl_WalletProducts));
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
				// An adapter over an empty header list and an empty map is set only if an adapter
				// existed, which clears the old groups. On a first run the ListView has no adapter
				// and shows txtNoWallet.
				if (null != walletFavListAdapter) {
					listDataHeader.clear();
					walletFavProducts = new HashMap<String, List<WalletProduct>>();
					walletFavListAdapter = new ExpandableWalletListAdapter(getmActivity(),
							listDataHeader, walletFavProducts, true);
					lvWalletFavList.setAdapter(walletFavListAdapter);
				}
				Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
			}

		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void initChildDataForFav(List<String> sysSerIds,
			List<String> sectionNames) {
		try {
			walletFavProducts  = new HashMap<String, List<WalletProduct>>();
			// sectionNames and sysSerIds share positions. With names [A, B] and ids ["5", "7"],
			// the products for "5" are stored under A and those for "7" under B.
			for (int i = 0; i < sysSerIds.size(); i++) {
				List<WalletProduct> walletProductsOfSectionId = dh.getWalletProducts(sysSerIds.get(i), true, null,false);
				walletFavProducts.put(sectionNames.get(i), walletProductsOfSectionId);
			}
			// The map is empty only when no section was passed in, and then the existing adapter
			// is left as it is.
			if (!walletFavProducts.isEmpty()) {
				// Sorting happens before the adapter is built. Each section is sorted on its own,
				// so products never move between groups.
				sortAllProducts();
				walletFavListAdapter = new ExpandableWalletListAdapter(
						getmActivity(), sectionNames, walletFavProducts, true);
				lvWalletFavList.setAdapter(walletFavListAdapter);
			} else {
				Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
			}

		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		try{
		// Looks up the product through the current adapter, so the positions refer to the groups
		// and children it is showing.
		WalletProduct product = (WalletProduct) walletFavListAdapter
				.getChild(groupPosition, childPosition);
		walletServiceDailog = new WalletServiceDailog(
				getmActivity(),product);
		walletServiceDailog.show();
		  
			}catch(Exception e){
				Log.e("EXCEPTION", e.toString(), e);
			}
		// Returning false reports the click as not handled.
		return false;
	}

	/**
	 * Copies the keys to an array, then sorts each section's list in place with CustomComparator.
	 * The map and its lists stay the same objects, so the adapter built afterwards sees the sorted
	 * order.
	 */
	private void sortAllProducts() {
		String[] sectionKey = walletFavProducts.keySet().toArray(
				new String[walletFavProducts.size()]);
		for (int i = 0; i < walletFavProducts.size(); i++) {
			Collections.sort(walletFavProducts.get(sectionKey[i]),
					new UtilityManager.CustomComparator());
		}
	}
}
