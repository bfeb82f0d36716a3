/*
 * Shows IR products in an expandable list, one group per section, and opens an
 * IrRemmitInServiceDailog for the product the user taps. initGroupData reads a section-name to id
 * map, fills irProSectionsName, and hands the ids to initChildData, which loads each section's
 * products into irProducts, sorts them and notifies the adapter. The list and map given to the
 * adapter's constructor are cleared and refilled in place instead of building a new adapter. The
 * host activity drives reloads through a RefreshProductListener registered in onActivityCreated: a
 * pre-service call disables child clicks, a post-service call re-enables them, reloads the data
 * and clears bell notifications, and a search action reloads only. onPause dismisses the product
 * dialog and its token dialog.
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
import com.raltetra.qa.interfaces.RefreshProductListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IRFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {

    private View rootView;
    private ExpandableIRListAdapter irListAdapter;
    private TextView txtNoIR;
    private ExpandableListView lvIROperatorList;

    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    private List<String> irProSectionsName = new ArrayList<String>();
    /**
     * Index of the single expanded group, or -1 before any group has been expanded.
     */
    private int lastExpandedPositionIR = -1;
    private Map<String, List<IRProduct>> irProducts = new HashMap<String, List<IRProduct>>();
    private static final String NO_PRODUCTS_AVAILABLE = "No Products Available";
    /**
     * False between the pre-service and post-service callbacks; onChildClick checks it before
     * opening a dialog.
     */
    private boolean enableListView = true; // allow other functionality to listview
    /**
     * Replaced on each child click, so onPause deals with whichever dialog instance was created
     * last.
     */
    private IrRemmitInServiceDailog irRemmitInServiceDailogFromIrFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        super.getmActivity().userTracker(getString(R.string.ga_remittance), getString(R.string.ga_ir_frag), getString(R.string.ga_ir_frag), null);

    }

    @Override
    public void onPause() {

        // Both the product dialog and its token dialog are closed when the fragment pauses, so
        // neither stays on screen across the pause.
        if (irRemmitInServiceDailogFromIrFragment != null) {
            if (irRemmitInServiceDailogFromIrFragment.isShowing()) {
                Log.d("DEBUG", "--------Dismiss IrRemmitInServiceDailog--------");
                irRemmitInServiceDailogFromIrFragment.dismiss();
            }
        }
        if (irRemmitInServiceDailogFromIrFragment.getTokenDialog() != null) {
            if (irRemmitInServiceDailogFromIrFragment.getTokenDialog().isShowing()) {
                Log.d("DEBUG", "--------Dismiss IrRemmitTokenDailog--------");
                irRemmitInServiceDailogFromIrFragment.getTokenDialog().dismiss();
            }
        }

        super.onPause();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Lets this fragment take part in the activity's options menu callbacks.
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_ir, container, false);

        // Runs after the inflate because init looks up views inside rootView.
        init(inflater, container);

        Log.d("DEBUG", "onCreateView");

        Log.d("TAG", "Cslled OnCreateView");

        return rootView;
    }

    private void init(LayoutInflater inflater, ViewGroup container) {

        try {

            // A first dialog without a product is created here; onChildClick replaces it with one
            // built for the clicked product.
            irRemmitInServiceDailogFromIrFragment = new IrRemmitInServiceDailog(getActivity());

            //initialize components
            txtNoIR = (TextView) rootView.findViewById(R.id.tvNoIR);
            lvIROperatorList = (ExpandableListView) rootView.findViewById(R.id.lvIROperatorList);
            lvIROperatorList.setEmptyView(txtNoIR);
            lvIROperatorList.setOnChildClickListener(this);
            // Keeps at most one group open. Example: with group 2 open, expanding group 5
            // collapses 2 and records 5; re-expanding the recorded group skips the collapse.
            lvIROperatorList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    if (lastExpandedPositionIR != -1
                            && groupPosition != lastExpandedPositionIR) {
                        lvIROperatorList.collapseGroup(lastExpandedPositionIR);
                    }
                    lastExpandedPositionIR = groupPosition;
                }
            });

            // The adapter starts over the still-empty list and map; initGroupData fills them and
            // then notifies it.
            irListAdapter = new ExpandableIRListAdapter(this.getmActivity(), irProSectionsName, irProducts, false);
            lvIROperatorList.setAdapter(irListAdapter);
            initGroupData();

        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }

    }

    /**
     * Returns the label the list uses as its empty view.
     */
    public TextView getTxtNoTopup() {
        return txtNoIR;
    }

    public ExpandableListView getListView() {
        return lvIROperatorList;
    }


    /*
    Disable child components as well as listview from user interaction.
     */
    public void onPreServiceExecute() {
        try {
            if (irListAdapter != null) {
                // The flag is cleared only when the adapter exists, while onPostServiceExecute
                // sets it back to true either way.
                enableListView = false;
                irListAdapter.setChildEnabledFlag(false);
            }
        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }
    }

    /*
    After executing service then again enable child components and listview.
     */
    public void onPostServiceExecute() {
        try {
            if (irListAdapter != null) {
                irListAdapter.setChildEnabledFlag(true);
            }

            enableListView = true;

            // clear old data
            irProSectionsName.clear();
            irProducts.clear();
            initGroupData();

            // Deletes the stored bell notification rows keyed "16" and then asks the activity to
            // refresh its bell icon.
            dh.deleteBellNotificationDetails("16");

            getmActivity().checkBellRedIconVivibility();


        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }
    }

    /*
    get section names and product keys to populate data into components of view
     */
    private void initGroupData() {
        try {
            // Cleared first so repeated reloads, from search or post-service, do not append
            // duplicate section names.
            irProSectionsName.clear();
            Map<String, String> sectionNames = dh.getSectionsForProduct(false, getmActivity().getResources().getString(R.string.tbl_IRProducts));
            Log.d("DEBUG", "$$$$$$ SectionNames==>" + sectionNames);
            final List<String> sysSerIds = new ArrayList<String>();
            if (sectionNames != null) {
                // Keys and values are added in the same pass, so index i in the name list matches
                // index i in the id list; initChildData relies on that pairing.
                for (Map.Entry<String, String> entry : sectionNames.entrySet()) {
                    Log.d("DEBUG", "-->" + entry.getKey() + ": ");
                    Log.d("DEBUG", "Getting products for sys ser ID:" + entry.getValue().toString());
                    irProSectionsName.add(entry.getKey());
                    sysSerIds.add(entry.getValue());
                }
                initChildData(sysSerIds, irProSectionsName);
            } else {
                // With no sections the name list is already empty, so notifying the adapter
                // redraws the list as empty and the empty view appears.
                irListAdapter.notifyDataSetChanged();
                Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
            }
        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }
    }

    /*
    Initialize child views (Fetch all ir products and divide them sectionwise)
     */
    private void initChildData(List<String> sysSerIds, List<String> irProSectionsName1) {
        try {
            // Rebuilt from scratch so sections removed since the last load disappear.
            irProducts.clear();

            List<IRProduct> relaventProducts = null;
            for (int i = 0; i < sysSerIds.size(); i++) {
                // Each section id is queried on its own and stored under its section name; names
                // come from map keys, so no section overwrites another.
                relaventProducts = dh.getIRProducts(sysSerIds.get(i), false, null, false);
                irProducts.put(irProSectionsName1.get(i), relaventProducts);
            }

            // Empty only when there were no sections; a section whose product list is empty still
            // makes the map non-empty.
            if (!irProducts.isEmpty()) {
                sortAllProducts();
                // Turns on text filtering for the list view before the adapter is notified of the
                // new data.
                lvIROperatorList.setTextFilterEnabled(true);
                irListAdapter.notifyDataSetChanged();


            } else {
                // hide products
                if (irListAdapter != null)
                    irListAdapter.notifyDataSetChanged();
                Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
            }

        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }
    }

    /*
    Perform operation for listview click
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {

        // While a service call is running, a wait message is shown instead of the dialog.
        if (enableListView) {
            IRProduct obj = (IRProduct) irListAdapter.getChild(groupPosition, childPosition);

            irRemmitInServiceDailogFromIrFragment = new IrRemmitInServiceDailog(getActivity(), obj);
            irRemmitInServiceDailogFromIrFragment.show();

        } else {
            MyApplication.showMsg(getActivity().getString(R.string.msg_wait_for_service_finish), getActivity());
        }
        // Returning false reports the click as not consumed by this listener.
        return false;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Dispatches on the method string sent by the activity; any other string is ignored.
        RefreshProductListener refreshProductListener = new RefreshProductListener() {
            @Override
            public void onRefreshProduct(String method) {
                if (method.equals("preOperationForService")) {
                    onPreServiceExecute();
                } else if (method.equals("postOperationForService")) {
                    onPostServiceExecute();
                } else if (method.equals("com.raltetra.qamvc.IR_SEARCH_ACTION")) {
                    initGroupData();
                }
            }
        };
        // Registered in onActivityCreated, which runs after onCreateView, so the list and adapter
        // already exist when a callback arrives.
        getmActivity().setRefreshProductListenerForIR(refreshProductListener);
    }

    /*
    Sort all products categories wise
     */
    private void sortAllProducts() {
        // The keys are copied into an array so the loop can index sections by position; each
        // section's list is sorted in place, so every stored product list must be non-null and
        // mutable.
        String[] sectionKeySet = irProducts.keySet().toArray(new String[irProducts.size()]);
        for (int i = 0; i < irProducts.size(); i++) {
            Collections.sort(irProducts.get(sectionKeySet[i]), new UtilityManager.CustomComparator());
        }
    }


}
