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
import com.raltetra.qa.interfaces.RefreshProductListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Fragment is used to show user all the products of wallet.
 */
public class WalletFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {

    /* GLOBAL OBJECTS */

    // view
    private View rootView;

    // list view
    private ExpandableListView lvWalletOperatorList;
    private ExpandableWalletListAdapter walletListAdapter;

    // db handler instance
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    // static variables
    private static final String NO_PRODUCTS_AVAILABLE = "No Products Available";

    // custom dialog instance
    private WalletServiceDailog walletServiceDailog;

    // list variable declaration
    private List<String> walletProSectionsName = new ArrayList<String>();
    /**
     * -1 means no group has been expanded yet, so the first expansion collapses nothing.
     */
    private int lastExpandedPositionWallet = -1;

    // map of list
    private Map<String, List<WalletProduct>> walletProducts = new HashMap<String, List<WalletProduct>>();

    // other objects
    private TextView txtNoWallet;
    /**
     * False while a service runs; child clicks then show a wait message instead of the product
     * dialog.
     */
    private boolean enableListView = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* DEFINE GOOGLE ANALYTIC VARIABLE */
        getmActivity().userTracker(getString(R.string.ga_wallet),
                getString(R.string.ga_wallet_frag),
                getString(R.string.ga_wallet_frag), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_wallet, container, false);

        init(inflater, container);

        Log.d("DEBUG", "onCreateView");
        return rootView; // return the view so that it can be shown to user
    }

    @Override
    public void onPause() {
        // close the dialog if it is showing

        if (walletServiceDailog != null && walletServiceDailog.isShowing()){
            Log.d("DEBUG", "--------Dismiss walletServiceDailog--------");
            // Dismissed before pausing so the dialog is not left showing once the fragment leaves
            // the screen.
            walletServiceDailog.dismiss();
        }
        super.onPause();

    }

    /**
     * WALLET - initialization method
     */
    private void init(LayoutInflater inflater, ViewGroup container) {

        try {

            // A dialog always exists after init, so the null check in onPause only matters if init
            // failed before this line.
            walletServiceDailog = new WalletServiceDailog(getActivity());

            // TextView instance  for No Wallet avail.
            txtNoWallet = (TextView) rootView.findViewById(R.id.tvNoWallet);

            // initialization for ExpandableListView
            lvWalletOperatorList = (ExpandableListView) rootView.findViewById(R.id.lvWalletOperatorList);
            // The "no wallet" text is shown whenever the adapter has no groups.
            lvWalletOperatorList.setEmptyView(txtNoWallet);
            lvWalletOperatorList.setOnChildClickListener(this);

            lvWalletOperatorList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    // Only one group stays open: expanding a new group collapses the one opened
                    // before it, while re-expanding the same group leaves it alone.
                    if (lastExpandedPositionWallet != -1
                            && groupPosition != lastExpandedPositionWallet) {
                        lvWalletOperatorList
                                .collapseGroup(lastExpandedPositionWallet);
                    }
                    lastExpandedPositionWallet = groupPosition;
                }
            });

            // set list adapter for listview
            walletListAdapter = new ExpandableWalletListAdapter(getmActivity(),
                    walletProSectionsName, walletProducts, false);
            lvWalletOperatorList.setAdapter(walletListAdapter);

            // init group   data
            initGroupData();
        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }
    }

    /**
     * WALLET - getter method for TextView - No Wallet Avail.
     */
    public TextView getTxtNoTopup() {
        return txtNoWallet;
    }

    /**
     * WALLET - getter method for ListView
     */
    public ExpandableListView getListView() {
        return lvWalletOperatorList;
    }

    /**
     * call this method before service execute
     */
    public void onPreServiceExecute() {

        try {
            // enableListView only turns false when an adapter exists, but onPostServiceExecute
            // sets it back to true either way.
            if (walletListAdapter != null) {
                enableListView = false;
                walletListAdapter.setChildEnabledFlag(false);
            }
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }

    }


/**
 * call this method after service execute
 */
    public void onPostServiceExecute() {

        try {
            if (walletListAdapter != null) {
                walletListAdapter.setChildEnabledFlag(true);// handle enable/disable flag for child item
            }
            enableListView = true;// enable list view child items

            // These collections are cleared and refilled in place rather than replaced, so the
            // objects handed to the adapter in init stay the same ones.
            walletProSectionsName.clear();
            walletProducts.clear();
            initGroupData();
            // remove entry from notification table
            dh.deleteBellNotificationDetails("8");
            // check bell icon status and set color as per notification available or not
            getmActivity().checkBellRedIconVivibility();
        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }
    }

    /**
     * WALLET - initialization of  group data
     */
    private void initGroupData() {

        try {
            walletProSectionsName.clear();
            // get Wallet product sections
            Map<String, String> sectionNames = dh.getSectionsForProduct(false,
                    getmActivity().getResources().getString(
                            R.string.tbl_WalletProducts));
            Log.d("DEBUG", "$$$$$$ SectionNames==>" + sectionNames);

            List<String> sysSerId = new ArrayList<String>();

            if (sectionNames != null) {

                for (Map.Entry<String, String> sectionDetail : sectionNames
                        .entrySet()) {
                    Log.d("DEBUG", "-->" + sectionDetail.getKey() + ": ");
                    Log.d("DEBUG", "Getting products for sys ser ID:"
                            + sectionDetail.getValue().toString());

                    // add section names and system service ids in lists
                    walletProSectionsName.add(sectionDetail.getKey());
                    // Section names and service ids are added in the same pass, so index i in both
                    // lists refers to the same section when initChildData pairs them.
                    sysSerId.add(sectionDetail.getValue());

                }
                // after group data, call to child data method
                initChildData(sysSerId, walletProSectionsName);
            } else {
                // With no sections the group list is already cleared, so notifying the adapter
                // shows the empty view.
                walletListAdapter.notifyDataSetChanged();
                Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
            }

        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }
    }

    /**
     * WALLET - initialization of children data for products of particular category
     */
    private void initChildData(List<String> sysServId, List<String> sectionName) {

        try {
            walletProducts.clear();

            for (int i = 0; i < sysServId.size(); i++) {

                List<WalletProduct> result = dh.getWalletProducts(
                        sysServId.get(i), false, null, false);
                // Keys come from a map, so no two sections share a name and put never overwrites
                // an earlier section.
                walletProducts.put(sectionName.get(i), result);

            }

            // Sorting and the text filter only apply when at least one section was loaded.
            if (!walletProducts.isEmpty()) {
                sortAllProducts();

                // enable text filter
                lvWalletOperatorList.setTextFilterEnabled(true);
                // refresh wallet products list in Adapter
                walletListAdapter.notifyDataSetChanged();
            } else {

                if (walletListAdapter != null)
                    walletListAdapter.notifyDataSetChanged();

                Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);

            }

        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }

    }

    /**
     * WALLET - OnClick Method for list view child item
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // show dialog to show service info
        if (enableListView) {
            WalletProduct model = (WalletProduct) walletListAdapter.getChild(
                    groupPosition, childPosition);
            // Replaces the dialog created in init with one for the clicked product; onPause
            // dismisses whichever is current.
            walletServiceDailog = new WalletServiceDailog(getmActivity(), model);
            walletServiceDailog.show();

        } else// services is in progress - msg to wait
        {
            MyApplication.showMsg(
                    getActivity().getString(R.string.msg_wait_for_service_finish),
                    getActivity());

        }
        // Returning false reports the click as not handled, so the list's default handling still
        // runs.
        return false;
    }

    /**
     * WALLET - Expand all category collapsed
     */
    public void expandAll() {

        int count = walletListAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            lvWalletOperatorList.expandGroup(i);
        }
    }

    /**
     * WALLET - onActivityCreated method
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RefreshProductListener refreshProduct = new RefreshProductListener() {

            @Override
            public void onRefreshProduct(String action) {
                Log.d("SERVICE", action + " Wallet");
                // Actions are matched by exact string; any other action is logged and ignored.
                if (action.equals("preOperationForService")) {
                    onPreServiceExecute();
                } else if (action.equals("postOperationForService")) {
                    onPostServiceExecute();
                } else if (action
                        .equals("com.raltetra.qamvc.WALLET_SEARCH_ACTION")) {

                    // A search only reloads the data and does not change the enabled state of the
                    // list.
                    initGroupData();
                }

            }
        };
        // The activity keeps one wallet listener, so each call here replaces the previous one.
        getmActivity().setRefreshProductListenerForWallet(refreshProduct);

    }

    /**
     * WALLET - sorting of all wallet products list for particular section
     */
    private void sortAllProducts() {

        // Keys are copied to an array first; the map is not changed in the loop, so its size
        // equals the array length.
        String[] sections = walletProducts.keySet().toArray(
                new String[walletProducts.size()]);
        for (int i = 0; i < walletProducts.size(); i++) {
            List<WalletProduct> tempList = walletProducts.get(sections[i]);
            // Each section's list is sorted in place, so the adapter sees the new order after
            // notifyDataSetChanged.
            Collections.sort(tempList, new UtilityManager.CustomComparator());
        }
    }

}
