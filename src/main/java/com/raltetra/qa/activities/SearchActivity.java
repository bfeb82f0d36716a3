/*
 * Lets the user type a query and shows matching product suggestions, or the saved search history
 * when the query is empty. Picking a suggestion opens a purchase screen for the chosen operator
 * product. Each text change goes through the watcher to performSearch, which rebuilds the shared
 * suggetionEntities list from up to four product queries. Picking a suggestion records it in
 * history, flips the ViewSwitcher to the operator list and fills that list through manageProducts.
 * The field searchString carries the query into every database lookup, and
 * selectedProductForChildClick, set by manageProducts, decides which activity and payload an
 * operator-list tap launches.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.AutoSearchListAdapter;
import com.raltetra.qa.adapters.ExpandableBillPayListAdapter;
import com.raltetra.qa.adapters.ExpandableIRListAdapter;
import com.raltetra.qa.adapters.ExpandableInternationalTopupListAdapter;
import com.raltetra.qa.adapters.ExpandableListAdapter;
import com.raltetra.qa.adapters.ExpandableUSWirelessListAdapter;
import com.raltetra.qa.adapters.ExpandableVoucherListAdapter;
import com.raltetra.qa.adapters.ExpandableWalletListAdapter;
import com.raltetra.qa.dialogs.IrRemmitInServiceDailog;
import com.raltetra.qa.dialogs.WalletServiceDailog;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.SuggetionEntity;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for searching products, built on MainActivity, whose userTracker it calls in onResume.
 */
public class SearchActivity extends MainActivity {
    /**
     * Intent extra keys shared by every launch from the operator list; the receiving activities
     * read the product JSON and module name under these names.
     */
    private static final String MODULENAME = "modulename";
    private static final String PRODUCT_JSON = "productJson";

    private EditText editTextSearch;
    private ListView suggetionsList;
    AutoSearchListAdapter autoSearchListAdapter;
    /**
     * Backs the suggestion list. getHistory replaces this reference with the list the database
     * returns, and setSuggetions clears and refills whatever list it points to at that moment.
     */
    List<SuggetionEntity> suggetionEntities = new ArrayList<>();
    private DatabaseManager databaseManager = MyApplication.getDatabaseManagerInstance();
    /**
     * Current query text, set by performSearch and by a suggestion pick, and read by every product
     * lookup below, so it must be set before those lookups run.
     */
    private String searchString = "";
    private LinearLayout llback;
    /**
     * Switches between the suggestion list and the expandable operator-list area: showNext after a
     * pick, showPrevious when the user returns to typing.
     */
    private ViewSwitcher switcher;
    private LinearLayout llExpandableSearch;
    private IrRemmitInServiceDailog irRemmitInServiceDailog;
    private WalletServiceDailog walletServiceDailog;
    private ListView lvSearchOperatorList;
    private TextView tvSearchModuleName;
    /**
     * Filled from resources in onCreate and used only as a log message when a lookup yields no
     * products.
     */
    private static String NO_PRODUCTS_AVAILABLE = "";
    /**
     * Holds the service label of the last picked suggestion; the operator-list click handler
     * compares it against the same string resources to pick the target activity.
     */
    private String selectedProductForChildClick = "";
    private ExpandableListAdapter listAdapterForTopup;
    private ExpandableInternationalTopupListAdapter listAdapterForInternationalTopup;
    private ExpandableUSWirelessListAdapter listAdapterForUSWireless;
    private ExpandableWalletListAdapter walletListAdapter;
    private ExpandableBillPayListAdapter listAdapterForBillpay;
    private ExpandableIRListAdapter irListAdapter;
    private ExpandableVoucherListAdapter listAdapterForVocuher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // The message is loaded before init so that any empty lookup during setup can log it.
        NO_PRODUCTS_AVAILABLE = getResources().getString(R.string.msg_no_pro_available);
        init();
    }

    private void init() {
        irRemmitInServiceDailog = new IrRemmitInServiceDailog(this);
        walletServiceDailog = new WalletServiceDailog(this);
        // Keeps the keyboard open while searching; onPause and onKeyDown switch the mode back to
        // hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        llExpandableSearch = (LinearLayout) findViewById(R.id.ll_expandable_search);
        llback = (LinearLayout) findViewById(R.id.llback);
        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        suggetionsList = (ListView) findViewById(R.id.suggetionsList);
        // Starts with the empty field list; getHistory, two lines down, swaps in the stored
        // history with a new adapter.
        autoSearchListAdapter = new AutoSearchListAdapter(this, suggetionEntities, false);
        suggetionsList.setAdapter(autoSearchListAdapter);
        // Runs before the switcher and operator list are looked up; it only needs editTextSearch
        // and suggetionsList, which are already bound.
        getHistory();
        switcher = (ViewSwitcher) findViewById(R.id.ViewSwitcherForSearch);
        lvSearchOperatorList = (ListView) findViewById(R.id.lvSearchOperatorList);
        lvSearchOperatorList.setTextFilterEnabled(true);
        tvSearchModuleName = (TextView) findViewById(R.id.tvSearchModuleName);

        // Listeners are attached after all views are bound, because the handlers use switcher and
        // llExpandableSearch.
        editTextSearchEventManagement();

        suggetionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickImplementation(parent, view, position);
            }
        });
        llback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A tap on an operator row serialises that row's product to JSON and starts the matching
        // purchase activity. The cast to Products or VoucherProducts relies on manageProducts
        // having installed the adapter that fits selectedProductForChildClick. Before any
        // suggestion is picked, no branch matches and nothing happens.
        lvSearchOperatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long id) {
                // on pinless click
                if (selectedProductForChildClick.equals(getString(R.string.lbl_pinless))) {
                    String json = UtilityManager.getJsonForProduct((Products) parent.getAdapter().getItem(groupPosition));
                    Intent intent = new Intent(SearchActivity.this, TopupActivity.class);
                    intent.putExtra(PRODUCT_JSON, json);
                    intent.putExtra(MODULENAME, getString(R.string.lbl_pinless));
                    // Request code 888 is shared by the three top-up style screens; results return
                    // through onActivityResult.
                    startActivityForResult(intent, 888);
                } else if (selectedProductForChildClick.equals(getString(R.string.lbl_us_wireless_recharge))) {
                    String json = UtilityManager.getJsonForProduct((Products) parent.getAdapter().getItem(groupPosition));
                    Intent intent = new Intent(SearchActivity.this, USWirelessRechargeActivity.class);
                    intent.putExtra(PRODUCT_JSON, json);
                    intent.putExtra(MODULENAME, getString(R.string.lbl_us_wireless_recharge));
                    startActivityForResult(intent, 888);
                } else if (selectedProductForChildClick.equals(getString(R.string.lbl_international_topup))) {
                    String json = UtilityManager.getJsonForProduct((Products) parent.getAdapter().getItem(groupPosition));
                    Intent intent = new Intent(SearchActivity.this, InternationalTopupActivity.class);
                    intent.putExtra(PRODUCT_JSON, json);
                    intent.putExtra(MODULENAME, getString(R.string.lbl_international_topup));
                    startActivityForResult(intent, 888);
                } else if (selectedProductForChildClick.equals(getString(R.string.lbl_wireless_pin))) {
                    String json = UtilityManager.getJsonForVoucher((VoucherProducts) parent.getAdapter().getItem(groupPosition));
                    Intent intent = new Intent(SearchActivity.this, VoucherActivity.class);
                    intent.putExtra(PRODUCT_JSON, json);
                    intent.putExtra(MODULENAME, getString(R.string.lbl_wireless_pin));
                    // Vouchers use a separate request code, 777, and their JSON comes from
                    // getJsonForVoucher instead of getJsonForProduct.
                    startActivityForResult(intent, 777);
                }

            }


        });

    }

    /**
     * Wires focus, touch and text listeners on the search field. Together they return from the
     * operator list to suggestions, clear the query, and drive live search.
     */
    private void editTextSearchEventManagement() {
        editTextSearch
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v,
                                              boolean hasFocus) {
                        // Focus coming back while the suggestion list is hidden means the operator
                        // list is showing, so the switcher steps back to suggestions.
                        if (hasFocus && suggetionsList.getVisibility() == View.GONE) {
                            switcher.showPrevious();
                        }
                    }
                });
        editTextSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editTextSearchOnTouchManagement();
                // Index 2 of getCompoundDrawables is the right-hand drawable, so this detects a
                // tap on the clear icon at the field's end. Focus has already been re-enabled on
                // the line above.
                if (onTouchCondition(event, 2)) {
                    // Clearing the text fires the watcher with an empty string, which reloads the
                    // history list.
                    editTextSearch.setText("");
                    if (llExpandableSearch.getVisibility() == View.VISIBLE) {
                        switcher.showPrevious();
                    }
                    UtilityManager.showSoftKeyboard(SearchActivity.this, v);
                    // Returning true consumes the touch, so the tap on the clear icon does not
                    // also move the cursor.
                    return true;
                }

                return false;
            }
        });
        addTextChangedListenerEventManagementSubMethod();
    }

    /**
     * True only on finger release when the raw X reaches the drawable's area. Example: with
     * getRight() at 1000 and a drawable 60 wide, any release at x >= 940 counts. The field must
     * have a drawable at cmpoundIndex, otherwise getBounds is called on null and throws
     * NullPointerException.
     */
    private boolean onTouchCondition(MotionEvent event, int cmpoundIndex) {
        return event.getAction() == MotionEvent.ACTION_UP
                && event.getRawX() >= (editTextSearch.getRight() - editTextSearch.getCompoundDrawables()[cmpoundIndex].getBounds().width());
    }

    /**
     * Undoes the focus lock set in onItemClickImplementation, so the field can be edited again
     * after a suggestion was picked.
     */
    private void editTextSearchOnTouchManagement() {

        editTextSearch.setFocusable(true);
        editTextSearch.setFocusableInTouchMode(true);
        editTextSearch.requestFocusFromTouch();
    }

    private void addTextChangedListenerEventManagementSubMethod() {
        editTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextChangedImplemtation(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("TAG", "Called beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("TAG", "afterTextChanged");
            }
        });
    }

    /**
     * An empty query shows saved history instead of searching. A non-empty query that contains "
     * in " is ignored, so text of that form, including text set by a suggestion pick, does not
     * trigger a new search.
     */
    private void onTextChangedImplemtation(CharSequence s) {
        if (!"".equals(s.toString())) {
            if (!s.toString().contains(" in ")) {
                performSearch(s);
                Log.d("TAG", "onTextChanged");
            }
        } else {
            getHistory();
        }
    }

    /**
     * Handles a suggestion pick. It locks the field against focus so the keyboard stays down,
     * switches to the operator view, records the pick and loads its products. searchString is
     * assigned before manageProducts because the product lookups filter by it.
     */
    private void onItemClickImplementation(AdapterView<?> parent, View view, int position) {
        editTextSearch.setFocusable(false);
        editTextSearch.setFocusableInTouchMode(false);
        // Must happen after focus is disabled; otherwise the focus listener could switch straight
        // back.
        switcher.showNext();
        UtilityManager.hideSoftKeyboard(this, view);
        SuggetionEntity entity = (SuggetionEntity) parent
                .getItemAtPosition(position);
        searchString = entity.getSuggetion();
        // setText also fires the text watcher, so performSearch may run again with the same string
        // unless the text contains " in ".
        editTextSearch.setText(searchString);


        // Puts the cursor after the inserted text.
        editTextSearch.setSelection(editTextSearch.getText().length());
        // History rows are stamped with the current epoch milliseconds as a string.
        databaseManager.insertSearchHistoryDetails(entity, String.valueOf(System.currentTimeMillis()));
        tvSearchModuleName.setText(entity.getModuleName());
        manageProducts(entity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.userTracker(getString(R.string.ga_search), getString(R.string.ga_search_activity),
                getString(R.string.ga_search_activity), null);
    }

    /**
     * Requests focus on the field, then replaces the suggestion list with stored history. It
     * builds a fresh adapter with its third argument set to true, where live results pass false.
     */
    private void getHistory() {
        editTextSearch.requestFocus();
        suggetionEntities = databaseManager
                .getSuggetionHistory();
        autoSearchListAdapter = new AutoSearchListAdapter(this, suggetionEntities, true);
        suggetionsList.setAdapter(autoSearchListAdapter);
    }

    /**
     * Maps the suggestion's service name to one of four loaders and remembers that name for the
     * operator-list click. An unknown service name changes nothing, so the previous selection and
     * list contents stay.
     */
    private void manageProducts(SuggetionEntity entity) {
        if (getString(R.string.lbl_pinless).equals(entity.getServiceName())) {
            selectedProductForChildClick = getString(R.string.lbl_pinless);
            initChildDataForTopup(entity);

        } else if (getString(R.string.lbl_us_wireless_recharge).equals(entity.getServiceName())) {
            selectedProductForChildClick = getString(R.string.lbl_us_wireless_recharge);
            initChildDataForUSWireless(entity);
        } else if (getString(R.string.lbl_international_topup).equals(entity.getServiceName())) {
            selectedProductForChildClick = getString(R.string.lbl_international_topup);
            initChildDataForInternationalTopup(entity);
        } else if (getString(R.string.lbl_wireless_pin).equals(entity.getServiceName())) {
            selectedProductForChildClick = getString(R.string.lbl_wireless_pin);
            initChildDataForVoucher(entity);
        }
    }

    /**
     * Stores the query in the shared field first, because the loaders read searchString rather
     * than the argument passed to setSuggetions.
     */
    private void performSearch(CharSequence s) {
        searchString = s.toString();
        setSuggetions(searchString);

    }

    /**
     * Rebuilds suggestions for the current searchString. It reads which section values exist in
     * the top-up and voucher tables and runs only the loaders whose section is present. Results
     * are appended in a fixed order: pinless, US wireless, international, then vouchers.
     */
    private void setSuggetions(String searchString2) {
        // Empties the list the adapter currently holds, so stale results vanish even if every
        // loader below fails.
        suggetionEntities.clear();
        databaseManager.getTransMenuInfoArray();
        Map<String, String> sectionNames = databaseManager
                .getSectionsForProduct(false, getResources().getString(R.string.tbl_TopUpProducts));
        Map<String, String> voucherSection = databaseManager
                .getSectionsForProduct(false, getResources().getString(R.string.tbl_VoucherProducts));


        if (sectionNames.containsValue("1")) {
            getUniqueTopupProducts();

        }

        // Section "2" feeds two loaders, split by the two database country checks on the top-up
        // table. Both, one or neither may run.
        if (sectionNames.containsValue("2") && databaseManager.checkForCountryinTopup(getResources().getString(R.string.tbl_TopUpProducts))) {
            getUniqueUSWirelessRechargeProducts();
        }

        if (sectionNames.containsValue("2") && databaseManager.checkForCountryNOTinTopup(getResources().getString(R.string.tbl_TopUpProducts))) {
            getUniqueInternationalTopupProducts();
        }


        // Voucher suggestions appear only when the voucher table's sections include the value
        // "32".
        if (voucherSection.containsValue("32")) {
            getUniqueVoucherProducts();
        }


        // A new adapter is set each time rather than notifying the old one, because getHistory may
        // have swapped in a different list instance.
        autoSearchListAdapter = new AutoSearchListAdapter(this, suggetionEntities, false);
        suggetionsList.setAdapter(autoSearchListAdapter);
    }

    /**
     * Sets up the support action bar with the header colour, a custom auto-complete layout and a
     * back-arrow home indicator.
     */
    private void setActionBar() {
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(this, R.color.header_color)));
        getSupportActionBar().setCustomView(R.layout.search_action_bar_auto_complete);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.actionbar_back_arrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The action bar's home button behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Finishes without calling super, so the result seen by the caller is whatever was set before,
     * for example setResult(2) from onActivityResult.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Fills the operator list with pinless products for the picked service. The first query's
     * result is passed into the second query, and only the second result is shown. Clearing the
     * adapter first keeps stale rows from earlier picks off screen when the lookup is empty or
     * throws.
     */
    private void initChildDataForTopup(SuggetionEntity entity) {
        lvSearchOperatorList.setAdapter(null);
        try {
            List<Products> productlistafterDataFilter = new ArrayList<>();
            List<Products> productListAfterSearch = new ArrayList<>();

            productlistafterDataFilter = databaseManager.getTopupProductsByName(entity.getServiceId(), "1", null, searchString, true, "");
            productListAfterSearch = databaseManager.getTopupProductsByName(entity.getServiceId(), "0", productlistafterDataFilter, searchString, true, "");

            // With an empty result the operator list stays empty, and the
            // message is only logged.
            if (!productListAfterSearch.isEmpty()) {
                listAdapterForTopup = new ExpandableListAdapter(this, productListAfterSearch, false);
                lvSearchOperatorList.setTextFilterEnabled(true);
                lvSearchOperatorList.setAdapter(listAdapterForTopup);

            } else {
                Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
            }

        } catch (Exception exception) {
            Log.e("EXCEPTION", exception.toString(), exception);
        }

    }

    /**
     * Same two-pass lookup as the pinless case, shown with the US wireless adapter. Neither query
     * passes a country code.
     */
    private void initChildDataForUSWireless(SuggetionEntity entity) {
        lvSearchOperatorList.setAdapter(null);
        try {
            List<Products> productlistafterDataFilter = new ArrayList<>();
            List<Products> productListAfterSearch = new ArrayList<>();

            productlistafterDataFilter = databaseManager.getTopupProductsByName(entity.getServiceId(), "1", null, searchString, true, "");
            productListAfterSearch = databaseManager.getTopupProductsByName(entity.getServiceId(), "0", productlistafterDataFilter, searchString, true, "");


            if (!productListAfterSearch.isEmpty()) {
                listAdapterForUSWireless = new ExpandableUSWirelessListAdapter(this, productListAfterSearch, false);
                lvSearchOperatorList.setTextFilterEnabled(true);
                lvSearchOperatorList.setAdapter(listAdapterForUSWireless);

            } else {
                Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
            }

        } catch (Exception exception) {
            Log.e("EXCEPTION", exception.toString(), exception);
        }

    }

    /**
     * Two-pass lookup limited to the suggestion's country code. Each product's country name is
     * then looked up so the adapter can show it.
     */
    private void initChildDataForInternationalTopup(SuggetionEntity entity) {
        lvSearchOperatorList.setAdapter(null);
        try {
            List<Products> productlistafterDataFilter = new ArrayList<>();
            List<Products> productListAfterSearch = new ArrayList<>();

            productlistafterDataFilter = databaseManager.getTopupProductsByName(entity.getServiceId(), "1", null, searchString, true, entity.getCountyCode());
            productListAfterSearch = databaseManager.getTopupProductsByName(entity.getServiceId(), "0", productlistafterDataFilter, searchString, true, entity.getCountyCode());

            // countryName[i] belongs to product i. With three products, three lookups fill indexes
            // 0 to 2 in list order.
            String[] countryName = new String[productListAfterSearch.size()];
            for (int count = 0; count < productListAfterSearch.size(); count++) {
                countryName[count] = databaseManager.getSelectedCountryData(productListAfterSearch.get(count).getCountry()).getCountryName();

            }

            if (!productListAfterSearch.isEmpty()) {
                listAdapterForInternationalTopup = new ExpandableInternationalTopupListAdapter(this, productListAfterSearch, false, countryName);
                lvSearchOperatorList.setTextFilterEnabled(true);
                lvSearchOperatorList.setAdapter(listAdapterForInternationalTopup);

            } else {
                Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
            }

        } catch (Exception exception) {
            Log.e("EXCEPTION", exception.toString(), exception);
        }

    }

    /**
     * Voucher counterpart of the top-up loaders, using the voucher query, which takes no country
     * argument, and the voucher adapter.
     */
    private void initChildDataForVoucher(SuggetionEntity entity) {
        lvSearchOperatorList.setAdapter(null);
        try {
            List<VoucherProducts> productlistafterDataFilter = new ArrayList<>();
            List<VoucherProducts> productListAfterSearch = new ArrayList<>();

            productlistafterDataFilter = databaseManager.getVoucherProductsByName(entity.getServiceId(), "1", null, searchString, true);
            productListAfterSearch = databaseManager.getVoucherProductsByName(entity.getServiceId(), "0", productlistafterDataFilter, searchString, true);

            if (!productListAfterSearch.isEmpty()) {
                listAdapterForVocuher = new ExpandableVoucherListAdapter(this, productListAfterSearch, false);
                lvSearchOperatorList.setTextFilterEnabled(true);
                lvSearchOperatorList.setAdapter(listAdapterForVocuher);

            } else {
                Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
            }

        } catch (Exception exception) {
            Log.e("EXCEPTION", exception.toString(), exception);
        }

    }

    /**
     * Hides the keyboard and closes the service dialogs created in init, including the token
     * dialog owned by the remittance dialog, so none stays attached to a paused window.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (irRemmitInServiceDailog != null && irRemmitInServiceDailog.isShowing()) {
            Log.d("DEBUG", "--------Dismiss IrRemmitInServiceDailog--------");
            irRemmitInServiceDailog.dismiss();
        }

        if (irRemmitInServiceDailog.getTokenDialog() != null && irRemmitInServiceDailog.getTokenDialog().isShowing()) {
            Log.d("DEBUG", "--------Dismiss IrRemmitTokenDailog--------");
            irRemmitInServiceDailog.getTokenDialog().dismiss();
        }

        if (walletServiceDailog != null && walletServiceDailog.isShowing()) {
            Log.d("DEBUG", "--------Dismiss walletServiceDailog--------");
            walletServiceDailog.dismiss();
        }

    }

    /**
     * Result code 2 is passed on to this activity's own caller before finishing. The dialog
     * handling below still runs in that case, and any exception it throws is logged rather than
     * crashing.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        Log.d("DEBUG", "on activity result called =>resCode" + resCode + ",reqcode" + reqCode);
        if (resCode == 2) {
            setResult(2);
            finish();
        }

        try {
            UtilityManager.dialogManagement(reqCode, resCode, data, this);
        } catch (Exception exception) {
            Log.e("EXCEPTION", exception.toString(), exception);
        }
    }

    /**
     * Returns the section values (system service IDs) of the given product table in the map's
     * iteration order. A null map or an exception yields an empty list, or the entries read before
     * the failure.
     */
    private List<String> initGroupDataForUniqueProduct(String productTableName) {
        List<String> listDataHeaderProvidedList = new ArrayList<>();
        List<String> listDataHeaderSysServiceID = new ArrayList<>();
        try {
            Map<String, String> sectionNames = databaseManager
                    .getSectionsForProduct(false, productTableName);
            Log.d("DEBUG", "$$$$$$ SectionNames==>" + sectionNames);
            if (sectionNames != null) {
                for (Map.Entry<String, String> entry : sectionNames.entrySet()) {
                    Log.d("DEBUG", "-->" + entry.getKey() + ": ");
                    Log.d("DEBUG", "Getting products for sys ser ID:" + entry.getValue().toString());
                    listDataHeaderProvidedList.add(entry.getKey());
                    listDataHeaderSysServiceID.add(entry.getValue());
                }
            } else {
                Log.d("DEBUG", NO_PRODUCTS_AVAILABLE);
            }
        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }
        return listDataHeaderSysServiceID;
    }


    /**
     * Builds pinless suggestions from the top-up table using the same two-pass query as the detail
     * loaders, filtered by searchString. Each product becomes one entry tagged with the pinless
     * label as both service and module name, and suggestion id "1". Failures are logged and
     * whatever was added stays in the list.
     */
    private void getUniqueTopupProducts() {

        List<Products> productlistafterDataFilter = null, productListAfterSearch = new ArrayList<>();
        List<Products> uniqueProductList = new ArrayList<>();
        try {


            productlistafterDataFilter = databaseManager.getTopupProducts("1", "1", null, false, searchString, true);
            productListAfterSearch = databaseManager.getTopupProducts("1", "0", productlistafterDataFilter, false, searchString, true);


            if (!productListAfterSearch.isEmpty()) {
                uniqueProductList.addAll(productListAfterSearch);
            }

            if (!uniqueProductList.isEmpty()) {

                for (int count = 0; count < uniqueProductList.size(); count++) {

                    SuggetionEntity entity = new SuggetionEntity();
                    entity.setSuggetion(uniqueProductList.get(count).getProductDescription());
                    entity.setSuggetionType("");
                    entity.setServiceName(getString(R.string.lbl_pinless));
                    // The product's system service ID is what initChildDataForTopup later passes
                    // to the database when this suggestion is picked.
                    entity.setServiceId(uniqueProductList.get(count).getSystemServiceID());
                    entity.setModuleName(getString(R.string.lbl_pinless));
                    entity.setSuggetionId("1");
                    suggetionEntities.add(entity);
                }

            }


        } catch (Exception exception) {
            Log.e("EXCEPTION", exception.toString(), exception);
        }
    }

    /**
     * US wireless suggestions come from the USA-only top-up query. Their entries carry suggestion
     * id "2" and the US wireless label, which routes a pick to initChildDataForUSWireless.
     */
    private void getUniqueUSWirelessRechargeProducts() {

        List<Products> productlistafterDataFilter = null, productListAfterSearch = new ArrayList<>();
        List<Products> uniqueProductList = new ArrayList<>();
        try {


            productlistafterDataFilter = databaseManager.getMTopupProductsofUSA("2", "1", null, false, searchString, true);
            productListAfterSearch = databaseManager.getMTopupProductsofUSA("2", "0", productlistafterDataFilter, false, searchString, true);


            if (!productListAfterSearch.isEmpty()) {
                uniqueProductList.addAll(productListAfterSearch);
            }

            if (!uniqueProductList.isEmpty()) {

                for (int count = 0; count < uniqueProductList.size(); count++) {

                    SuggetionEntity entity = new SuggetionEntity();
                    entity.setSuggetion(uniqueProductList.get(count).getProductDescription());
                    entity.setSuggetionType("");
                    entity.setServiceName(getString(R.string.lbl_us_wireless_recharge));
                    entity.setServiceId(uniqueProductList.get(count).getSystemServiceID());
                    entity.setModuleName(getString(R.string.lbl_us_wireless_recharge));
                    entity.setSuggetionId("2");
                    suggetionEntities.add(entity);
                }

            }


        } catch (Exception exception) {
            Log.e("EXCEPTION", exception.toString(), exception);
        }
    }

    /**
     * International suggestions come from the top-up query that excludes the USA. Each entry also
     * stores the product's country code and name, and the country code is read back by
     * initChildDataForInternationalTopup.
     */
    private void getUniqueInternationalTopupProducts() {

        List<Products> productlistafterDataFilter = null, productListAfterSearch = new ArrayList<>();
        List<Products> uniqueProductList = new ArrayList<>();


        try {

            productlistafterDataFilter = databaseManager.getMTopupProductsExceptUSA("2", "1", null, false, searchString, true);
            productListAfterSearch = databaseManager.getMTopupProductsExceptUSA("2", "0", productlistafterDataFilter, false, searchString, true);

            if (!productListAfterSearch.isEmpty()) {
                uniqueProductList.addAll(productListAfterSearch);
            }

            // The two parallel arrays share indexes with uniqueProductList, so entry i below
            // receives the country data of product i.
            String[] countryName = new String[uniqueProductList.size()];
            String[] CountryCode = new String[uniqueProductList.size()];
            for (int count = 0; count < uniqueProductList.size(); count++) {

                CountryCode[count] = uniqueProductList.get(count).getCountry();
                countryName[count] = databaseManager.getSelectedCountryData(CountryCode[count]).getCountryName();
            }


            if (!uniqueProductList.isEmpty()) {

                for (int count = 0; count < uniqueProductList.size(); count++) {

                    SuggetionEntity entity = new SuggetionEntity();
                    entity.setSuggetion(uniqueProductList.get(count).getProductDescription());
                    entity.setSuggetionType("");
                    entity.setServiceName(getString(R.string.lbl_international_topup));
                    entity.setServiceId(uniqueProductList.get(count).getSystemServiceID());
                    entity.setModuleName(getString(R.string.lbl_international_topup));
                    entity.setSuggetionId("2");
                    entity.setCountry(countryName[count]);
                    entity.setCountryCode(CountryCode[count]);
                    suggetionEntities.add(entity);
                }

            }


        } catch (Exception exception) {
            Log.e("EXCEPTION", exception.toString(), exception);
        }
    }

    /**
     * Runs the two-pass voucher query once per section ID of the voucher table and collects all
     * results. With two section IDs, four database calls are made and both result sets are
     * appended in section order.
     */
    private void getUniqueVoucherProducts() {
        List<String> listDataHeaderSysServiceID = initGroupDataForUniqueProduct(getResources().getString(R.string.tbl_VoucherProducts));
        List<VoucherProducts> productlistafterDataFilter = new ArrayList<>();
        List<VoucherProducts> productListAfterSearch = new ArrayList<>();
        List<VoucherProducts> uniqueProductList = new ArrayList<>();
        try {

            for (int count = 0; count < listDataHeaderSysServiceID.size(); count++) {


                // The result of the first call for a section is fed into the second call for that
                // same section only.
                productlistafterDataFilter = databaseManager.getVoucherProducts(listDataHeaderSysServiceID.get(count), "1", null, false, searchString, true);
                productListAfterSearch = databaseManager.getVoucherProducts(listDataHeaderSysServiceID.get(count), "0", productlistafterDataFilter, false, searchString, true);


                if (!productListAfterSearch.isEmpty()) {
                    uniqueProductList.addAll(productListAfterSearch);
                }
            }

            // Every voucher entry is labelled as a wireless PIN with suggestion id "2", so a pick
            // is routed to initChildDataForVoucher.
            if (!uniqueProductList.isEmpty()) {

                for (int count = 0; count < uniqueProductList.size(); count++) {

                    SuggetionEntity entity = new SuggetionEntity();
                    entity.setSuggetion(uniqueProductList.get(count).getProductDescription());
                    entity.setSuggetionType("");
                    entity.setServiceName(getString(R.string.lbl_wireless_pin));
                    entity.setServiceId(uniqueProductList.get(count).getSystemServiceID());
                    entity.setModuleName(getString(R.string.lbl_wireless_pin));
                    entity.setSuggetionId("2");
                    suggetionEntities.add(entity);
                }

            }

        } catch (Exception exception) {
            Log.e("EXCEPTION", exception.toString(), exception);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An unknown key code hides the soft keyboard; every key, including this one, is then
        // passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        return super.onKeyDown(keyCode, event);
    }

}
