/*
 * Shows favourite bill-pay products grouped by section in an expandable list that keeps at most
 * one group open. init, run from onCreateView, wires the views, registers a NotifyFavorite
 * callback with the host activity and loads the data; that callback reloads the data whenever it
 * fires. Loading reads a section-name-to-ID map from the database, fetches each section's
 * favourite products, sorts every group and installs a fresh adapter. Tapping a product turns it
 * into JSON and starts BillpayActivity for a result through the host activity.
 */
package com.raltetra.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.BillpayActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.adapters.ExpandableBillPayListAdapter;
import com.raltetra.qa.entities.BillPayProduct;
import com.raltetra.qa.interfaces.NotifyFavorite;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteBillPayFragment extends BaseFragment implements
		ExpandableListView.OnChildClickListener {
	/**
	 * Used only in debug log messages, not shown on screen.
	 */
	private static final String NO_PRODUCTS_AVAILABLE = "No Billpay Favorites";
	/** Views components for Favorite Fragment */
	private TextView txtNoBillPay;
	private ExpandableListView lvBillPayFavList;

	private View rootView;
	/**
	 * -1 means no group has been expanded yet.
	 */
	private int lastExpandedPositionForFavBillPay = -1;
	private ExpandableBillPayListAdapter billPayFavListAdapter;
	private Map<String, List<BillPayProduct>> billPayFavProducts;
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.getmActivity().userTracker(getString(R.string.ga_billpay),
				getString(R.string.ga_fav_billpay_frag),
				getString(R.string.ga_fav_billpay_frag), null);
	}

	/**
	 * initialize controller with Components For Favorite Fragment
	 */
	private void init() {
		txtNoBillPay = (TextView) rootView.findViewById(R.id.tvNoTopup);

		lvBillPayFavList = (ExpandableListView) rootView
				.findViewById(R.id.lvOperatorList);
		// The empty view is shown while the list has no adapter or the adapter has no groups.
		lvBillPayFavList.setEmptyView(txtNoBillPay);
		lvBillPayFavList.setOnChildClickListener(this);
		lvBillPayFavList
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapsing the previously open group keeps only one section expanded at
						// a time.
						if (lastExpandedPositionForFavBillPay != -1
								&& groupPosition != lastExpandedPositionForFavBillPay) {
							lvBillPayFavList
									.collapseGroup(lastExpandedPositionForFavBillPay);
						}
						lastExpandedPositionForFavBillPay = groupPosition;
					}
				});
		// Registered before the first load, so later favourite changes reported by the activity
		// reload the groups.
		getmActivity().setNotifyFavoriteForBillpay(notifyFavorite);

		initGroupDataForFav();
	}

	/* Notify user favorite */
	private NotifyFavorite notifyFavorite = new NotifyFavorite() {
		
		@Override
		public void onNotifyFavorite() {
			initGroupDataForFav();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
  		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.favorite_billpay_fragment,
				container, false);

		init();
		Log.d("DEBUG", "onCreateView");
		return rootView;

	}

	/** Initialize all expandable listView's group Data for Favorite fragment */
	private void initGroupDataForFav() {
		try {
			// Keys are section names shown as group headers; values are the service IDs used to
			// fetch each group's products.
			Map<String, String> SectionNamesForFav = dh.getSectionsForProduct(true,
					getmActivity().getResources().getString(R.string.tbl_BillPayProducts));
			Log.d("DEBUG", "$$$$$$ SectionNamesForFav==>" + SectionNamesForFav);
			List<String> serviceIDs = new ArrayList<String>();
			List<String> mainServices = new ArrayList<String>();

			// A null map means there are no favourite sections at all.
			if (SectionNamesForFav != null) {
				for (Map.Entry<String, String> entry : SectionNamesForFav
						.entrySet()) {
					Log.d("DEBUG", "-->" + entry.getKey() + ": ");
					Log.d("DEBUG", "Getting products for sys ser ID:"
							+ entry.getValue().toString());
					mainServices.add(entry.getKey());
					serviceIDs.add(entry.getValue());
				}

				initChildDataForFav(serviceIDs, mainServices);

			} else {

				// Replaced with an empty adapter only if one was installed before, so favourites
				// that have just been removed disappear; on a first load the list simply keeps its
				// empty view.
				if (billPayFavListAdapter != null) {
					mainServices.clear();
					billPayFavProducts = new HashMap<String, List<BillPayProduct>>();
					billPayFavListAdapter = new ExpandableBillPayListAdapter(
							getmActivity(), mainServices, billPayFavProducts,
							true);
					lvBillPayFavList.setAdapter(billPayFavListAdapter);
				}
				Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * initialize expandable listView's all child Data against groupData for
	 * Favorite fragment
	 * 
	 * @param serviceIDs
	 *            pass groupID
	 * @param mainServices
	 *            pass group data
	 */
	private void initChildDataForFav(List<String> serviceIDs,
			List<String> mainServices) {

		try {
			billPayFavProducts = new HashMap<String, List<BillPayProduct>>();

			// serviceIDs and mainServices are filled together in the same order, so index i pairs
			// a section name with its ID.
			for (int i = 0; i < serviceIDs.size(); i++) {

				List<BillPayProduct> items = dh.getBillPayProducts(serviceIDs
						.get(i), true, null, false);
				billPayFavProducts.put(mainServices.get(i), items);
			}
			// An empty map leaves whatever adapter was installed before in place.
			if (!billPayFavProducts.isEmpty()) {
				
				sortAllProducts();
				
				billPayFavListAdapter = new ExpandableBillPayListAdapter(
						getmActivity(), mainServices, billPayFavProducts, true);
				lvBillPayFavList.setAdapter(billPayFavListAdapter);
			} else {

				Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);

			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, final View view,
			final int groupPosition, final int childPosition, long id) {
		
	
		
		try {

			switch (parent.getId()) {
			case R.id.lvOperatorList:
				
					// The child comes from the current adapter, which always matches the groups on
					// screen.
					String productJson=UtilityManager.getJsonForBillpay((BillPayProduct) billPayFavListAdapter.getChild(groupPosition, childPosition));
					
					Intent intent = new Intent(getmActivity(),
							BillpayActivity.class);
					intent.putExtra("productJson",
							productJson);
					
					// Started through the host activity, so request code 999 is delivered to the
					// activity's onActivityResult rather than to this fragment.
					getmActivity().startActivityForResult(intent, 999);
				break;
			
			default:
				break;
			}

		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}

		// Returning false reports the click as not handled by this listener.
		return false;
	}

	



	/**
	 * Sorts each group's product list in place with UtilityManager.CustomComparator; the adapter
	 * keeps the same map, so the new order shows once it is installed.
	 */
	private void sortAllProducts() {

		String plist[] = billPayFavProducts.keySet().toArray(
				new String[billPayFavProducts.size()]);

		for (int i = 0; i < billPayFavProducts.size(); i++) {
			List<BillPayProduct> list = billPayFavProducts.get(plist[i]);
			Collections.sort(list, new UtilityManager.CustomComparator());

		}

	}

	

	
}
