/*
 * Lists US wireless top-up products in one sorted ListView and opens USWirelessRechargeActivity
 * for a tapped product. initGroupData fills the list from two chained DatabaseManager queries.
 * onActivityCreated registers a RefreshProductListener with the host activity, which reports
 * service progress. The "pre" action disables taps, and the "post" action re-enables them, reloads
 * the products and clears a bell notification. enableListView is the flag shared by the click
 * handler and these callbacks.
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
import com.raltetra.qa.interfaces.RefreshProductListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class USWirelessRechargeFragment extends BaseFragment {
	private View rootView;
	/**
	 * Set to true in the constructor and false only between the pre- and post-service callbacks;
	 * while it is false, taps show a wait message instead of opening a product.
	 */
	private boolean enableListView;	
	private ExpandableUSWirelessListAdapter listAdapter;
	private TextView txtNoTopup;
	private static final String NO_PRODUCTS_AVAILABLE = "No Products Available";
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	private List<String> proSectionsName = new ArrayList<String>();
	private ListView lvperatorList;
	private int lastExpandedPosition = -1;
	String moduleName;
	/**
	 * This instance is handed to the adapter in init, and initGroupData refills it with clear and
	 * addAll rather than assigning a new list.
	 */
	List<Products> productList = new ArrayList<Products>();
	/**
	 * Section-keyed product lists filled only by initChildData and cleared after each service run.
	 */
	private Map<String, List<Products>> products = new HashMap<String, List<Products>>();
	

	public USWirelessRechargeFragment() {
		enableListView = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sending analytics data to listener for navigation counter
		super.getmActivity().userTracker(getString(R.string.ga_topup),
				getString(R.string.ga_topup_frag),
				getString(R.string.ga_topup_frag),
				null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers,
			Bundle savedIntaceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_top_rated, containers,
				false);

		init(inflater, containers);

		return rootView;
	}// end onCreateView()

	@SuppressWarnings("unchecked")
	private void init(LayoutInflater inflater, ViewGroup containers) {

		try {
			txtNoTopup = (TextView) rootView.findViewById(R.id.tvNoTopup);
			lvperatorList = (ListView) rootView.findViewById(R.id.lvOperatorList);
			// While the adapter is empty, txtNoTopup is shown in place of the list.
			lvperatorList.setEmptyView(txtNoTopup);

			listAdapter = new ExpandableUSWirelessListAdapter(
					getmActivity(), productList, false);
			lvperatorList.setAdapter(listAdapter);
			
			// Data is loaded after setAdapter, so the notifyDataSetChanged call inside
			// initGroupData reaches this adapter.
			initGroupData();
			// ListView item click listener
			lvperatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (enableListView) {
						Products products = (Products) parent.getAdapter().getItem(position);
						// The tapped product is serialized to JSON so it can travel as an Intent
						// extra.
						String productJson = UtilityManager
								.getJsonForProduct(products);
						Intent _topup = new Intent(getmActivity(),
								USWirelessRechargeActivity.class);
						_topup.putExtra("productJson", productJson);
						_topup.putExtra("modulename",getString(R.string.lbl_us_wireless_recharge));
						// Started through the host activity with request code 888, so the result
						// goes to that activity's onActivityResult.
						getmActivity().startActivityForResult(_topup,888);		
					} else {
						MyApplication.showMsg(getmActivity().getString(
								R.string.msg_wait_for_service_finish),
								getActivity());
					}
				}
				
			});
		} catch (final Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}// end init()

	public TextView getTxtNoTopup() {
		return txtNoTopup;
	}

	/**
	 * 
	 * This method is call when service is started
	 */
	public void onPreServiceExecute() {

		try {
			if (listAdapter != null) {
				// The flag is cleared only when the adapter exists. Before init has run, taps are
				// never blocked.
				enableListView = false;
				listAdapter.setChildEnabledFlag(enableListView);
			}
		} catch (final Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}// end onPreServiceExecute()

	/**
	 * This method is call when service get completed
	 */
	public void onPostServiceExecute() {
		try {
			if (listAdapter != null) {
				listAdapter.setChildEnabledFlag(true);
			}
			enableListView = true;
			// The cached data is emptied before reloading so products dropped by the service do
			// not remain.
			proSectionsName.clear();
			products.clear();
			productList.clear();

			initGroupData();

			dh.deleteBellNotificationDetails("1");

			getmActivity().checkBellRedIconVivibility();
		} catch (final Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}// end onPostServiceExecute()

	
	private void initGroupData()
	{
		productList.clear();
		
		// The second query receives the first query's result as its list argument, so the featured
		// list is built from both calls.
		List<Products> _featuredList= dh.getMTopupProductsofUSA("2", "1",null,false,null,false);
		_featuredList = dh.getMTopupProductsofUSA("2","0",_featuredList,false,null,false);
		
		// With no products the list stays empty, and the empty view set in init is displayed.
		if (!_featuredList.isEmpty()) {
		productList.addAll(_featuredList);
			sortAllProducts();
			lvperatorList.setTextFilterEnabled(true);
		} 
		if(listAdapter!=null){
			listAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Loads the top-up products for each section into the products map.
	 * 
	 * @param proSectionsName
	 * @param proSectionsSortInxMap
	 */
	private void initChildData(List<String> proSectionsName,
			List<String> proSectionsSortInxMap) {
		try {
			products.clear();
			productList.clear();
			// Each section name index picks the key at the same index of proSectionsSortInxMap, so
			// that list must be at least as long as proSectionsName.
			for (int i = 0; i < proSectionsName.size(); i++) {
				productList = dh.getTopupProducts("1", "1",
						null,false,null,false);
				productList = dh.getTopupProducts("1", "0",productList,false,null,false);
				products.put(proSectionsSortInxMap.get(i), productList);
			}
		
			if (!products.isEmpty()) {
				sortAllProducts();
				lvperatorList.setTextFilterEnabled(true);
				listAdapter.notifyDataSetChanged();
			} else {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();

				}
				Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
			}
		} catch (final Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}// end initChildData()

	/**
	 * This method is use to sort the product list. So products are display in
	 * ascending order.
	 */
	private void sortAllProducts() {
		// Sorts in place with UtilityManager.CustomComparator, so the adapter sees the new order
		// after notifyDataSetChanged.
		Collections.sort(productList, new UtilityManager.CustomComparator());
	}// end sortAllProducts()

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RefreshProductListener mRefreshProductListener = new RefreshProductListener() {

			@Override
			public void onRefreshProduct(String str) {
				Log.d("SERVICE", str + " Topup");
				// Actions are matched by exact string. Unknown actions are only logged, and the
				// search action reloads the products without changing enableListView.
				if (str.equals("preOperationForService")) {
					onPreServiceExecute();
				} else if (str.equals("postOperationForService")) {
					onPostServiceExecute();
				} else if (str.equals("com.raltetra.qamvc.USWIRELESS_SEARCH_ACTION")) {
					initGroupData();
				}
			}
		};

		getmActivity().setRefreshProductListenerForUSWireless(mRefreshProductListener);
	}

}
