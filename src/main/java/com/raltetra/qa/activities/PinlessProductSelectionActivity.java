/*
 * Shows the pinless top-up products from the local database and lets the user narrow them to one
 * country before picking a product. onCreate reads the launching extras first, then init wires up
 * the product list, the country autocomplete and their click handlers, and loads every product
 * through initGroupData. Picking a country replaces productList with that country's products and
 * hands the new list to the adapter. Tapping a product opens AllInOnePinlessQuickRechargeActivity
 * for request 888, and onActivityResult passes results 1 and 2 back to this screen's caller before
 * closing.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.AutoCompleteAdapter;
import com.raltetra.qa.adapters.ExpandableListAdapter;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinlessProductSelectionActivity extends MainActivity {


    private ExpandableListAdapter listAdapter;
    private AutoCompleteTextView tvCountry;
    /**
     * Database access shared through MyApplication; every country and product query in this screen
     * goes through it.
     */
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    private List<String> proSectionsName = new ArrayList<String>();
    private int lastExpandedPosition = -1;
    /**
     * The list shown in the product ListView. initGroupData refills it in place, while a country
     * pick points this field at the list returned by the query.
     */
    List<Products> productList = new ArrayList<Products>();
    private Map<String, List<Products>> products = new HashMap<String, List<Products>>();
    /**
     * Gate for product taps: while false, a tap shows a wait message instead of opening the
     * recharge screen.
     */
    private boolean enableListView = true;
    private TextView txtNoTopup;
    private ListView lvperatorList;
    List<CountryListEntity> listCountryEntity = new ArrayList<CountryListEntity>();
    List<String> listCountryName = new ArrayList<String>();
    /**
     * Maps each country's display name to the value from getCountryCode3Char, so an autocomplete
     * pick can be turned into a query argument.
     */
    HashMap<String, String> mapCountry = new HashMap<String, String>();
    private static final String NO_PRODUCTS_AVAILABLE = "No Products Available";
    boolean showFreeDollar = false,isAllInOne=false;
    String topUpNumber = "";
    String moduleName= "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_in_one_pro_selection);
        // Extras are read before the action bar is set up, because its title comes from
        // moduleName.
        getIntentExtra();
        UtilityManager.setActionbarForProduct(moduleName,null, getSupportActionBar(),this);
        init();
    }

    private void getIntentExtra() {

        // getExtras() is dereferenced directly, so the launching intent must carry extras. A
        // missing boolean reads as false and a missing string as null.
        showFreeDollar = getIntent().getExtras().getBoolean("showFreeDollar");
        topUpNumber = getIntent().getExtras().getString("searchedNumber");
        isAllInOne = getIntent().getExtras().getBoolean("AllInOne", false);
        moduleName = getIntent().getExtras().getString("modulename");
    }

    @Override
    protected void onResume() {
        super.onResume();
        userTracker(this.getString(R.string.ga_allinone_pinless), this.getString(R.string.ga_allinone_pinless_proselection_activity), this.getString(R.string.ga_allinone_pinless_proselection_activity), null);
    }

    /**
     * Finds views and assigns default data to each.
     */
    private void init() {
        try {
            txtNoTopup = (TextView) findViewById(R.id.tvNoTopup);
            tvCountry = (AutoCompleteTextView) findViewById(R.id.country);
            tvCountry.setVisibility(View.VISIBLE);
            lvperatorList = (ListView) findViewById(R.id.lvOperatorList);
            lvperatorList.setEmptyView(txtNoTopup);
            // The adapter is built before initGroupData runs, so initGroupData finds it non-null
            // and can notify it after filling productList.
            listAdapter = new ExpandableListAdapter(this, productList, false);
            lvperatorList.setAdapter(listAdapter);
            initGroupData();

            lvperatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                    if (enableListView) {

                        // The tapped product is serialized to JSON and sent on with this screen's
                        // own extras. The request code 888 is the one onActivityResult checks for.
                        String productJson = UtilityManager.getJsonForProduct((Products) parent.getAdapter().getItem(position));
                        Intent intent = new Intent(PinlessProductSelectionActivity.this, AllInOnePinlessQuickRechargeActivity.class);

                        intent.putExtra("modulename",moduleName);
                        intent.putExtra("showFreeDollar", showFreeDollar);
                        intent.putExtra("searchedNumber", topUpNumber);
                        intent.putExtra("productJson", productJson);
                        intent.putExtra("AllInOne", isAllInOne);
                        startActivityForResult(intent, 888);
                    } else {
                        MyApplication.showMsg(getString(R.string.msg_wait_for_service_finish), PinlessProductSelectionActivity.this);
                    }

                }
            });
            // Builds the autocomplete source: names go to the adapter, and name-to-code pairs go
            // into mapCountry for lookup when a name is picked.
            listCountryEntity = dh.getCountryListExceptUSA(false);
            for (int i = 0; i < listCountryEntity.size(); i++) {
                listCountryName.add(listCountryEntity.get(i).getCountryName());
                mapCountry.put(listCountryEntity.get(i).getCountryName(), listCountryEntity.get(i).getCountryCode3Char());
            }
            AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, R.layout.autocomplete_row, R.id.text1, listCountryName);
            // Suggestions appear after one typed character.
            tvCountry.setThreshold(1);
            tvCountry.setAdapter(adapter);


            tvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                    // Scrolls the product list back to the top 100 ms after the pick, once the new
                    // list has been set. Any error from the scroll is ignored.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                lvperatorList.setSelection(0);
                            } catch (Exception e) {
                            }

                        }
                    }, 100);

                    UtilityManager.hideSoftKeyboard(PinlessProductSelectionActivity.this, tvCountry);
                    String name = parent.getAdapter().getItem(pos).toString().trim();
                    // The picked text is looked up in mapCountry, so it has to match one of the
                    // names added above.
                    String code = mapCountry.get(name).trim();
                    productList.clear();

                    // Two queries fill the list: the second gets the first call's result as its
                    // third argument, and the second call's return value becomes productList.
                    productList = dh.getTopupProductsExceptFreeDollarByCountry("1", "1", null, "2", code);
                    productList = dh.getTopupProductsExceptFreeDollarByCountry("1", "0", productList, "2", code);

                    if (!productList.isEmpty()) {
                        sortAllProducts();
                        lvperatorList.setTextFilterEnabled(true);
                    }


                    // productList now refers to the list the query returned, not the one the
                    // adapter was built with, so it is passed to the adapter explicitly.
                    listAdapter.updateList(productList);

                }
            });

        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Loads all pinless top-up products into the list.
     */
    private void initGroupData() {

        // Clears and refills productList in place rather than replacing it, then notifies the
        // adapter if one exists.
        productList.clear();
        List<Products> productList2 = dh.getTopupProductsExceptFreeDollar("1", "1", null, "2");
        List<Products> productList1 = dh.getTopupProductsExceptFreeDollar("1", "0", productList2, "2");

        if (!productList1.isEmpty()) {
            productList.addAll(productList1);
            // Sorting and text filtering are only applied when at least one product was found.
            sortAllProducts();
            lvperatorList.setTextFilterEnabled(true);
        }


        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    private void sortAllProducts() {
        // Sorts productList in place; the order comes entirely from
        // UtilityManager.CustomComparator.
        Collections.sort(productList, new UtilityManager.CustomComparator());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // From the recharge screen, result 2 is passed up without data and result 1 is passed up
        // with its data; either way this screen closes. Any other result or request code leaves it
        // open.
        if (resultCode == 2 && requestCode == 888) {
            setResult(2);
            onBackPressed();

        } else if (resultCode == 1 && requestCode == 888) {

            setResult(1, data);
            onBackPressed();
        }
    }
}
