/*
 * Shows the user's favorite IR products in an expandable list grouped by section, and opens a
 * remittance dialog for the product tapped. onCreateView inflates the layout and calls init. init
 * wires up the list, registers a NotifyFavorite callback with the host activity, and loads data
 * through initGroupDataForFav. That method fetches a map from section name to ID.
 * initChildDataForFav then fetches each section's products into irFavProducts, sorts each group
 * and binds a fresh adapter. The same reload runs again whenever the activity fires the callback,
 * and at most one group stays expanded at a time.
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
import com.raltetra.qa.adapters.ExpandableIRListAdapter;
import com.raltetra.qa.dialogs.IrRemmitInServiceDailog;
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.interfaces.NotifyFavorite;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FavoriteIRFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {
	private ExpandableListView lvIRFavList;
	/**
	 * A value of -1 means no group has been expanded yet; otherwise it holds the group position
	 * the expand listener saw last.
	 */
	private int lastExpandedPositionForFavIR = -1;
	/**
	 * Maps each section name to its sorted favorite products, and is replaced with a new map on
	 * every reload.
	 */
	private Map<String, List<IRProduct>> irFavProducts;
	private ExpandableIRListAdapter irFavListAdapter;
	private View rootView;
	private TextView txtNoIR;
	/**
	 * Holds the dialog created most recently, first by init and later by onChildClick for the
	 * tapped product, so onPause can dismiss it and its token dialog.
	 */
	private IrRemmitInServiceDailog irRemmitInServiceDailog;
	private static final String NO_PRODUCTS_AVAILABLE = "No IR Favorites";
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	/**
	 * Registered with the host activity in init, so a change to favorites reruns the whole group
	 * and child load.
	 */
	private NotifyFavorite notifyFavorite = new NotifyFavorite() {

		@Override
		public void onNotifyFavorite() {
			initGroupDataForFav();
		}
	};

	public FavoriteIRFragment() {
	}

	@Override
	public void onPause() {
		// Dismisses the remittance dialog and then its token dialog if either is showing, before
		// the fragment pauses.
		if (irRemmitInServiceDailog != null) {
			if (irRemmitInServiceDailog.isShowing()) {
				Log.d("DEBUG", "--------Dismiss IrRemmitInServiceDailog--------");
				irRemmitInServiceDailog.dismiss();
			}
		}
		if (irRemmitInServiceDailog.getTokenDialog() != null) {
			if (irRemmitInServiceDailog.getTokenDialog().isShowing()) {
				Log.d("DEBUG", "--------Dismiss IrRemmitTokenDailog--------");
				irRemmitInServiceDailog.getTokenDialog().dismiss();
			}
		}
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records this screen with the activity's userTracker, passing the remittance and
		// favorite-IR labels.
		super.getmActivity().userTracker(getString(R.string.ga_remittance), getString(R.string.ga_fav_ir_frag),
				getString(R.string.ga_fav_ir_frag), null);

	}

	/**
	 * Initialize all the variables
	 */
	private void init() {
		// Create remittance dialog
		irRemmitInServiceDailog = new IrRemmitInServiceDailog(getActivity());

		// if no operator available
		txtNoIR = (TextView) rootView.findViewById(R.id.tvNoIR);

		// initiate expandable list view for operator listing
		lvIRFavList = (ExpandableListView) rootView.findViewById(R.id.lvOperatorList);

		// set view for empty list
		lvIRFavList.setEmptyView(txtNoIR);

		// set onChildClick listener
		lvIRFavList.setOnChildClickListener(this);

		// set listener for group expansion
		lvIRFavList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses the group that was open when a different one expands, so at most one
				// group is open; expanding the same group again leaves it as it is.
				if (lastExpandedPositionForFavIR != -1 && groupPosition != lastExpandedPositionForFavIR) {
					lvIRFavList.collapseGroup(lastExpandedPositionForFavIR);
				}
				lastExpandedPositionForFavIR = groupPosition;
			}
		});

		// The callback is registered before the first load, so later favorite changes in the
		// activity reload this list.
		getmActivity().setNotifyFavoriteForIR(notifyFavorite);
		initGroupDataForFav();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// Get root view
		rootView = inflater.inflate(R.layout.favorite_ir_fragment, container, false);
		// Initialize variables
		init();
		Log.d("DEBUG", "onCreateView");
		return rootView;
	}

	/**
	 * Update data for group list
	 */
	private void initGroupDataForFav() {
		try {
			// The map's keys become group titles and its values become the IDs used to fetch each
			// group's products.
			Map<String, String> sectionNamesForFav = dh.getSectionsForProduct(true,
					getmActivity().getResources().getString(R.string.tbl_IRProducts));
			Log.d("DEBUG", "$$$$$$ SectionNamesForFav==>" + sectionNamesForFav);
			List<String> sysSerIds = new ArrayList<String>();
			List<String> secNames = new ArrayList<String>();

			if (sectionNamesForFav != null) {
				Set<Map.Entry<String, String>> secNamesEntrySet = sectionNamesForFav.entrySet();
				// Keys and values are added in the same loop, so index i refers to the same
				// section in both secNames and sysSerIds.
				for (Map.Entry<String, String> secName : secNamesEntrySet) {
					Log.d("DEBUG", "-->" + secName.getKey() + ": ");
					Log.d("DEBUG", "Getting products for sys ser ID:" + secName.getValue().toString());
					secNames.add(secName.getKey());
					sysSerIds.add(secName.getValue());
				}
				initChildDataForFav(sysSerIds, secNames);
			} else {
				// When no sections come back but an adapter was bound earlier, an empty adapter
				// replaces it so stale groups disappear and the empty view shows; on a first load
				// with no sections nothing is bound.
				if (irFavListAdapter != null) {
					secNames.clear();
					irFavProducts = new HashMap<String, List<IRProduct>>();
					irFavListAdapter = new ExpandableIRListAdapter(getmActivity(), secNames, irFavProducts, true);
					lvIRFavList.setAdapter(irFavListAdapter);
				}
				Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
			}
		} catch (Exception e) {
			// Any failure during the load is only logged, and the list keeps whatever it showed
			// before.
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Update data for children list
	 */
	private void initChildDataForFav(List<String> sysSerIds, List<String> secNames) {
		try {
			// initialize variables
			irFavProducts = new HashMap<String, List<IRProduct>>();
			// setting child data
			for (int i = 0; i < sysSerIds.size(); i++) {
				// Products for section i are stored under section name i, so a repeated section
				// name would overwrite the earlier group.
				List<IRProduct> irProdList = dh.getIRProducts(sysSerIds.get(i), true, null, false);
				irFavProducts.put(secNames.get(i), irProdList);
			}
			// The map is empty only when no sections were passed in, and in that case the current
			// adapter stays bound.
			if (!irFavProducts.isEmpty()) {
				// sort products of each group
				sortAllProducts();
				// set adapter to list view
				irFavListAdapter = new ExpandableIRListAdapter(getmActivity(), secNames, irFavProducts, true);
				lvIRFavList.setAdapter(irFavListAdapter);
			} else {
				Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		try {
			// The child is read from the adapter currently bound, so positions match the most
			// recent reload.
			IRProduct irProduct = (IRProduct) irFavListAdapter.getChild(groupPosition, childPosition);
			irRemmitInServiceDailog = new IrRemmitInServiceDailog(getActivity(), irProduct);
			irRemmitInServiceDailog.show();
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
		// Returning false tells the list view that the click was not consumed.
		return false;
	}

	/**
	 * Sort the products of each group
	 */
	private void sortAllProducts() {
		// The keys are copied to an array first, then each group's list is sorted in place with
		// CustomComparator.
		String[] groupKeys = irFavProducts.keySet().toArray(new String[irFavProducts.size()]);
		for (int p = 0; p < irFavProducts.size(); p++) {
			Collections.sort(irFavProducts.get(groupKeys[p]), new UtilityManager.CustomComparator());
		}
	}
}
