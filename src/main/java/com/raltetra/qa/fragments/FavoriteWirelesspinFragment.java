/*
 * Shows the favourite products of one voucher section as a flat, sorted list, and opens
 * VoucherActivity for the product the user taps. init does all the work: it looks up the views in
 * rootView, runs two database queries, sorts the result and installs a fresh adapter and click
 * listener. The constructor creates a NotifyFavorite callback that simply reruns init, and init
 * registers it with the host activity, so the list is rebuilt whenever the activity fires it.
 * Because init reads rootView, the callback is only usable after onCreateView has run.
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
import com.raltetra.qa.activities.VoucherActivity;
import com.raltetra.qa.adapters.ExpandableVoucherListAdapter;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.interfaces.NotifyFavorite;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteWirelesspinFragment extends BaseFragment {


    private View rootView;
    private ListView  lvFavListForTopup;
    private ExpandableVoucherListAdapter adapter;
    private TextView tvNoTopup;
    private int lastExpandedPositionForFav = -1;
    /**
     * Reset to an empty map by init and initGroupDataForFav; the list shown on screen is built
     * from productList only.
     */
    private Map<String, List<Products>> productsForFav = new HashMap<String, List<Products>>();
    private String noProductsAvailable;
    List<VoucherProducts> productList = new ArrayList<VoucherProducts>();
    /**
     * Fetched once, when the fragment object is constructed, from the application-wide accessor.
     */
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

    private NotifyFavorite notifyFavorite;

    public FavoriteWirelesspinFragment() {
        Log.d("TAG", "FavoriteTopupFragment");
        // Created once per fragment instance, so each call to init re-registers this same callback
        // object with the activity.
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


        // Sends a tracking event through the host activity using three resource strings; it needs
        // the fragment to be attached, which holds by onCreate.
        super.getmActivity().userTracker(getString(R.string.ga_topup), getString(R.string.ga_fav_topup_frag), getString(R.string.ga_fav_topup_frag), null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.favorite_voucher_fragment, container, false);

        Log.d("DEBUG", "onCreateView");

        noProductsAvailable = getString(R.string.lbl_no_wirelesspin_fav);

        // Must follow the inflate, since init finds its views inside rootView.
        init();

        return rootView;

    }

    /*
    initialize components
     */
    private void init() {
        tvNoTopup = (TextView) rootView.findViewById(R.id.tvNoTopup);
        lvFavListForTopup = (ListView) rootView.findViewById(R.id.lvOperatorList);
        // The ListView shows tvNoTopup on its own whenever the adapter has zero items, which is
        // why the empty branch below still installs an adapter.
        lvFavListForTopup.setEmptyView(tvNoTopup);

        getmActivity().setNotifyFavoriteForVoucher(notifyFavorite);

        /*Fetch fav topup products and set it to list*/

        productsForFav = new HashMap<String, List<Products>>();
        productList = new ArrayList<VoucherProducts>();

        List<String> sectionNames=new ArrayList<>();
        sectionNames.add("32");
        // The result of the query with flag "1" is passed into the query with flag "0", and only
        // the list the second call returns is kept and displayed.
        List<VoucherProducts> productLists = dh.getVoucherProducts(sectionNames.get(0),"1",null,true,null,false);
        productList = dh.getVoucherProducts(sectionNames.get(0),"0",productLists,true,null,false);

        // Both branches build the adapter the same way; the non-empty branch only adds sorting,
        // and an empty list leaves the empty view visible.
        if (!productList.isEmpty()) {
            sortAllProducts();
            adapter = new ExpandableVoucherListAdapter(getmActivity(), productList, true);
            lvFavListForTopup.setAdapter(adapter);
        } else {
            adapter = new ExpandableVoucherListAdapter(getmActivity(), productList, true);
            lvFavListForTopup.setAdapter(adapter);
            Log.d("DEBUG", noProductsAvailable);
        }
        // Replaced on every init, so only one click listener is ever active.
        lvFavListForTopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked product is read back from the adapter at that position and
                // serialised to a JSON string, because the intent carries it as a string extra.
                String str = UtilityManager.getJsonForVoucher((VoucherProducts) parent.getAdapter().getItem(position));
                Intent i = new Intent(getmActivity(), VoucherActivity.class);
                i.putExtra("productJson", str);
                i.putExtra("modulename",getString(R.string.lbl_wireless_pin));
                // Started through the host activity with request code 777, so the result is
                // delivered to the activity's onActivityResult rather than to this fragment.
                getmActivity().startActivityForResult(i, 777);
            }
        });

    }


    /**
     * Reads the favourite sections of the top-up table into local name and id lists; when the map
     * is null and the list view exists, it installs an adapter over a new empty list. Any
     * exception is logged and swallowed.
     */
    private void initGroupDataForFav() {
        try {
            Map<String, String> sectionNames = dh.getSectionsForProduct(true, getmActivity().getResources().getString(R.string.tbl_TopUpProducts));
            Log.d("DEBUG", "$$$$$$ SectionNamesForFav==>" + sectionNames);
            final List<String> sectionNames1 = new ArrayList<String>();
            final List<String> sectionIDs = new ArrayList<String>();
            if (sectionNames != null) {
                for (Map.Entry<String, String> entry : sectionNames.entrySet()) {
                    Log.d("DEBUG", "-->" + entry.getKey() + ": ");
                    Log.d("DEBUG", "Getting products for sys ser ID:" + entry.getValue().toString());
                    sectionNames1.add(entry.getKey());
                    sectionIDs.add(entry.getValue());
                }
            } else {
                if (lvFavListForTopup != null) {
                    sectionNames1.clear();// clear old section names

                    productsForFav = new HashMap<String, List<Products>>();
                    productList = new ArrayList<VoucherProducts>();

                    adapter = new ExpandableVoucherListAdapter(getmActivity(), productList, true);
                    lvFavListForTopup.setAdapter(adapter);
                }
                Log.d("DEBUG", noProductsAvailable);
            }
        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }
    }


    /*
    Sort all products categories wise
     */
    private void sortAllProducts() {
        // Sorts productList in place, so the list returned by the database call has to be mutable.
        Collections.sort(productList, new UtilityManager.CustomComparator());
    }



}
