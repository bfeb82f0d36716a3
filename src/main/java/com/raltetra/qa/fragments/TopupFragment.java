/*
 * Shows a list of top-up products read from the database manager and opens TopupActivity for the
 * product the user taps. init builds the ListView and attaches the adapter to the shared
 * productList, then initGroupData fills that list in place, sorts it and notifies the adapter. A
 * RefreshProductListener, registered with the host activity in onActivityCreated, routes service
 * events: the pre-service event blocks taps, the post-service event unblocks them and reloads, and
 * the search action reloads. The list view must exist before initGroupData runs, because it calls
 * setTextFilterEnabled whenever products are found.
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
import com.raltetra.qa.interfaces.RefreshProductListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopupFragment extends BaseFragment {

    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

    private View rootView;
    private List<String> proSectionsName = new ArrayList<String>();
    private TextView txtNoTopup;

    private int lastExpandedPosition = -1;
    private ListView lvperatorList;

    /**
     * Passed to the adapter in init, then cleared and refilled in place by initGroupData rather
     * than replaced.
     */
    List<Products> productList = new ArrayList<Products>();
    private ExpandableListAdapter listAdapter;
    private Map<String, List<Products>> products = new HashMap<String, List<Products>>();
    private static final String NO_PRODUCTS_AVAILABLE = "No Products Available";
    String moduleName;
    /**
     * Set to false by the pre-service event and back to true by the post-service event; while
     * false, a tap shows a wait message instead of opening the top-up screen.
     */
    private boolean enableListView = true;


    public TopupFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getmActivity().userTracker(getString(R.string.ga_topup), getString(R.string.ga_topup_frag), getString(R.string.ga_topup_frag), null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_top_rated, container,
                false);
        init(inflater, container);

        return rootView;
    }

    private void init(LayoutInflater inflater, ViewGroup container) {
        try {
            txtNoTopup = (TextView) rootView.findViewById(R.id.tvNoTopup);
            lvperatorList = (ListView) rootView.findViewById(R.id.lvOperatorList);
            // The ListView shows txtNoTopup in place of the rows whenever the adapter reports no
            // items, so an empty query result needs no extra handling.
            lvperatorList.setEmptyView(txtNoTopup);
            listAdapter = new ExpandableListAdapter(getmActivity(), productList, false);
            lvperatorList.setAdapter(listAdapter);
            // Loads the data only after the adapter is attached, so the notifyDataSetChanged
            // inside reaches the list.
            initGroupData();
            lvperatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (enableListView) {
                        Products product = (Products) parent.getAdapter().getItem(position);
                        // The product travels to TopupActivity as a JSON string extra.
                        String productJson = UtilityManager.getJsonForProduct(product);
                        Intent intent = new Intent(getmActivity(), TopupActivity.class);
                        intent.putExtra("productJson", productJson);
                        intent.putExtra("modulename", getString(R.string.lbl_pinless));
                        // Started from the activity, not the fragment, so the result with request
                        // code 888 goes to the activity's onActivityResult.
                        getmActivity().startActivityForResult(intent, 888);
                    } else
                        MyApplication.showMsg(getmActivity().getString(R.string.msg_wait_for_service_finish), getActivity());
                }
            });

        } catch (Exception e) {
            // Any failure during setup is only logged, and the inflated view is still returned,
            // possibly without its adapter or click listener.
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    public TextView getTxtNoTopup() {
        return txtNoTopup;
    }

    /**
     * Has an effect only once init has created the adapter; before that, taps stay enabled.
     */
    public void onPreServiceExecute() {
        try {
            if (listAdapter != null) {
                enableListView = false;
                listAdapter.setChildEnabledFlag(false);
            }
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Re-enables taps even when no adapter exists, clears the cached state and reloads from the
     * database, then deletes bell notification details for "1" and asks the activity to update its
     * bell icon.
     */
    public void onPostServiceExecute() {
        try {
            if (listAdapter != null)
                listAdapter.setChildEnabledFlag(true);
            enableListView = true;
            proSectionsName.clear();
            products.clear();
            productList.clear();
            initGroupData();
            dh.deleteBellNotificationDetails("1");
            getmActivity().checkBellRedIconVivibility();
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }

    }




    private void initGroupData() {


        productList.clear();
        List<String> productName;

        productName = new ArrayList<String>();
        // The first query's result is passed into the second query, and only the second result is
        // displayed.
        List<Products> parentProduct = dh.getTopupProducts("1", "1", null, false, null, false);
        List<Products> Products = dh.getTopupProducts("1", "0", parentProduct, false, null, false);
        // When the second query returns nothing, productList stays cleared and the adapter
        // notification brings up the empty view.
        if (!Products.isEmpty()) {
            productList.addAll(Products);
            sortAllProducts();
            lvperatorList.setTextFilterEnabled(true);

        }
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();

    }


    private void initChildData(List<String> sections, List<String> productIds) {

        try {
            products.clear();

            productList.clear();


            for (int i = 0; i < sections.size(); i++) {


                List<Products> parentProduct = productList = dh.getTopupProducts("1", "1", null, false, null, false);
                productList = dh.getTopupProducts("1", "0", parentProduct, false, null, false);
                products.put(productIds.get(i), productList);


            }


            if (!products.isEmpty()) {
                sortAllProducts();
                lvperatorList.setTextFilterEnabled(true);
                listAdapter.notifyDataSetChanged();

            } else {
                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
                Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
            }

        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }

    }


    private void sortAllProducts() {

        // Sorts in place, so the order set by UtilityManager.CustomComparator is what the adapter
        // shows on the next refresh.
        Collections.sort(productList, new UtilityManager.CustomComparator());

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RefreshProductListener productListener = new RefreshProductListener() {

            @Override
            public void onRefreshProduct(String operation) {
                Log.d("SERVICE", operation + " Topup");
                // Any operation string other than these three is logged and otherwise ignored.
                if (operation.equals("preOperationForService"))
                    onPreServiceExecute();
                else if (operation.equals("postOperationForService"))
                    onPostServiceExecute();
                else if (operation.equals("com.raltetra.qamvc.TOPUP_SEARCH_ACTION"))
                    initGroupData();
            }
        };
        // From here on, the host activity delivers service and search events to this fragment
        // through the listener.
        getmActivity().setRefreshProductListenerForTopup(productListener);
    }
}
