/*
 * Runs international top-up as a spinner flow: the user picks a country, then one of that
 * country's products, then presses Next to open InternationalTopupActivity with the chosen product
 * as JSON. Each spinner holds a select placeholder at position 0, so spinner position p maps to
 * productList index p - 1, and arrProname must list descriptions in the same order as productList.
 * initGroupData fills the product spinner with the full list. Each country choice replaces
 * productList with that country's products, loads its flag with Picasso, and rebuilds the product
 * adapter. A listener registered with the activity locks the country spinner and Next while a
 * service runs, then reloads the full list.
 */
package com.raltetra.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.InternationalTopupActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.adapters.CustomSpinnerFavAdapter;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.interfaces.RefreshProductListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternationalTopupFragment_NEW extends BaseFragment {

    /**
     * Application-wide database manager used for the country, product and notification queries.
     */
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

    Button btnNext;

    private Spinner spCountry,spOperatorList;
    ImageView ivCountryFlag,ivOperatorIcon;
    private ArrayAdapter<String> spAdapterContry;
    private List<String> proSectionsName = new ArrayList<String>();
    /**
     * Replaced, not updated, on every reload, so code that uses it must read the field again
     * rather than keep a reference.
     */
    private CustomSpinnerFavAdapter listAdapter;

    /**
     * Sorted in the same order as the descriptions in arrProname; the product spinner and the Next
     * button index it as position minus one.
     */
    List<Products> productList = new ArrayList<Products>();
    // Hashmap for keeping childrens Section
    private Map<String, List<Products>> products = new HashMap<String, List<Products>>();

    private static final String NO_PRODUCTS_AVAILABLE = "No Products Available";

    /**
     * Set to false during a service run; while it is false, both the country handler and Next only
     * show the wait message.
     */
    private boolean enableListView = true;

    List<CountryListEntity> listCountryEntity = new ArrayList<CountryListEntity>();
    /**
     * Index 0 is the placeholder label, so country names begin at index 1.
     */
    List<String> listCountryName = new ArrayList<String>();
    /**
     * Names are trimmed both here and in the list, so the trimmed spinner text used as the lookup
     * key matches.
     */
    HashMap<String, String> mapCountry = new HashMap<String, String>();
    private View rootView;
    String moduleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Track event for the topup fragment in analytics
        super.getmActivity().userTracker(getString(R.string.ga_topup),
                getString(R.string.ga_topup_frag),
                getString(R.string.ga_topup_frag), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_internationaltopup_new, container,
                false);

        init(inflater, container);

        return rootView;
    }

    /**
     * Initialize the country and operator spinners
     */

    private void init(LayoutInflater inflater, final ViewGroup container) {

        try {


            spCountry=(Spinner)rootView.findViewById(R.id.spCountry);
            spOperatorList=(Spinner)rootView.findViewById(R.id.spProduct);
            ivCountryFlag=(ImageView)rootView.findViewById(R.id.ivCountryFlag);
            ivOperatorIcon=(ImageView)rootView.findViewById(R.id.ivOperatorIcon);

            btnNext=(Button)rootView.findViewById(R.id.btnNext);


            // The placeholder goes in before any country, so spinner position 0 always means
            // nothing has been chosen.
            listCountryEntity = dh.getCountryListExceptUSA(true);
            listCountryName.add(getResources().getString(R.string.lbl_spinner_select));

            for (int i = 0; i < listCountryEntity.size(); i++) {
                listCountryName.add(listCountryEntity.get(i)
                        .getCountryName().trim());
                mapCountry.put(listCountryEntity.get(i)
                                .getCountryName().trim(),
                        listCountryEntity.get(i).getCountryCode3Char().trim());
            }
            spAdapterContry = new ArrayAdapter<String>(getmActivity(), R.layout.simple_spinner_item, listCountryName);
            spAdapterContry.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spCountry.setAdapter(spAdapterContry);

            // Must run after spOperatorList is found, because it sets that spinner's adapter.
            initGroupData();


            spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView,
                                           int position, long id) {
                    // A spinner also reports its starting selection, at position 0, once the
                    // adapter is set; that goes through the placeholder branch and clears the
                    // images.
                    if (enableListView) {


                        UtilityManager.hideSoftKeyboard(getmActivity(), spCountry);


                        if (position != 0) {


                            // get flag of location
                            String selectedCountry = parent.getAdapter()
                                    .getItem(position).toString().trim();
                            // The three-character code is the key for both the flag image and the
                            // product query.
                            String countryCode = mapCountry.get(selectedCountry).trim();
                            // The image address is built from the country code, and Picasso
                            // downloads it asynchronously into ivCountryFlag.
                            String flagUrl = "https://topup.example/template/images/country/flags/48/" + countryCode + ".png";
                            Log.i("Inttopup", "Country Flag URL is " + flagUrl);


                            Picasso.with(getActivity()).load(flagUrl).into(ivCountryFlag);


                            productList.clear();

                            // The first query's result is passed into the second call, and only
                            // the second call's return value is kept.
                            productList = dh.getInternationalTopupProducts("2", "1", null, false, null, false, countryCode);

                            productList = dh.getInternationalTopupProducts(
                                    "2", "0", productList, false, null, false, countryCode);

                            // An empty result leaves only the placeholder in the operator spinner,
                            // though the flag has already changed.
                            if (!productList.isEmpty()) {

                                sortAllProducts();

                                // Labels are rebuilt in the sorted order of productList after the
                                // placeholder. For example, product descriptions A and B give
                                // placeholder, A, B, so position 2 selects productList.get(1).
                                arrProname = new ArrayList<String>();
                                arrProname.add( getResources().getString(R.string.lbl_spinner_select));
                                for (int i = 0; i < productList.size(); i++) {
                                    arrProname.add(productList.get(i).getProductDescription());
                                }


                                // A new adapter is set for every country, so the product spinner
                                // goes back to its placeholder, which also clears the operator
                                // icon.
                                listAdapter = new CustomSpinnerFavAdapter(getmActivity(),
                                        R.layout.custom_spinner_fav_item, arrProname, productList);
                                spOperatorList.setAdapter(listAdapter);
                                listAdapter.notifyDataSetChanged();

                            } else {
                                arrProname = new ArrayList<String>();
                                arrProname.add( getResources().getString(R.string.lbl_spinner_select));
                                listAdapter = new CustomSpinnerFavAdapter(getmActivity(),
                                        R.layout.custom_spinner_fav_item, arrProname, productList);
                                spOperatorList.setAdapter(listAdapter);
                                ivOperatorIcon.setImageBitmap(null);
                            }
                        } else {
                            // Choosing the placeholder leaves productList as it was and shows only
                            // the placeholder, so Next refuses because the product position stays
                            // 0.
                            arrProname = new ArrayList<String>();
                            arrProname.add( getResources().getString(R.string.lbl_spinner_select));
                            listAdapter = new CustomSpinnerFavAdapter(getmActivity(),
                                    R.layout.custom_spinner_fav_item, arrProname, productList);
                            spOperatorList.setAdapter(listAdapter);

                            ivCountryFlag.setImageBitmap(null);
                            ivOperatorIcon.setImageBitmap(null);
                        }

                    } else {

                        MyApplication
                                .showMsg(
                                        getmActivity()
                                                .getString(
                                                        R.string.msg_wait_for_service_finish),
                                        getActivity());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spOperatorList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView,
                                           int position, long id) {

                    // Position 0 is the placeholder; position 1 and above select
                    // productList.get(position - 1), so position 1 is the first sorted product.
                    if (position != 0) {

                        String stUrl = productList.get(position-1).getImageURL();
                        Log.i("Inttopup", "Operator URL is "+stUrl);



                        // An empty image address clears the icon instead of attempting a download.
                        if (stUrl.length() > 0) {
                            Picasso.with(getActivity()).load(stUrl).into(ivOperatorIcon);
                        } else {
                            ivOperatorIcon.setImageBitmap(null);
                        }
                    } else {
                        ivOperatorIcon.setImageBitmap(null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enableListView) {

                        // Both spinners must be past their placeholders; otherwise Next shows the
                        // select-country-and-product message.
                        if (spCountry.getSelectedItemPosition() != 0 && spOperatorList.getSelectedItemPosition() !=0) {

                            // The product spinner position is shifted by one to skip the
                            // placeholder; for example, position 3 sends productList.get(2).
                            String jsonProduct = UtilityManager
                                    .getJsonForProduct(productList.get(spOperatorList.getSelectedItemPosition()-1));
                            Intent gotoFixSelctedActivity = new Intent(
                                    getmActivity(),
                                    InternationalTopupActivity.class);
                            gotoFixSelctedActivity.putExtra("productJson",
                                    jsonProduct);
                            gotoFixSelctedActivity
                                    .putExtra(
                                            "modulename",
                                            getString(R.string.lbl_international_topup));

                            // The extra tells the started activity that the request came from this
                            // spinner flow.
                            gotoFixSelctedActivity.putExtra("fromNewFlow", true);
                            // Started through the activity with request code 888, so the result
                            // goes to the activity and not to this fragment.
                            getmActivity().startActivityForResult(
                                    gotoFixSelctedActivity,
                                    888);
                        }else {
                            MyApplication
                                    .showMsg(
                                            getmActivity()
                                                    .getString(
                                                            R.string.msg_select_country_and_operator),
                                            getActivity());
                        }
                    } else {

                        MyApplication
                                .showMsg(
                                        getmActivity()
                                                .getString(
                                                        R.string.msg_wait_for_service_finish),
                                        getActivity());
                    }

                }
            });

        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }


    }



    public void onPreServiceExecute() {
        try {
            // Locks only once both adapters exist; it disables the country spinner and sets the
            // flag that Next and the country handler check, but the product spinner stays enabled.
            if (null != listAdapter && null != spAdapterContry ) {
                enableListView = false;
                spCountry.setEnabled(false);
             }
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    public void onPostServiceExecute() {
        try {

            enableListView = true;
            spCountry.setEnabled(true);

            proSectionsName.clear();
            products.clear();
            productList.clear();
            // Rebuilds the product spinner from the full list, while the country spinner keeps
            // showing its current choice.
            initGroupData();

            // Notification details for "1" are deleted before the activity re-checks whether its
            // bell icon should still show red.
            dh.deleteBellNotificationDetails("1");
            getmActivity().checkBellRedIconVivibility();
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Labels for the product spinner: the placeholder first, then one description per productList
     * entry in the same order.
     */
    List<String> arrProname = new ArrayList<String>();

    /**
     * Reloads the full product list into productList, sorts it, rebuilds the labels, and sets a
     * fresh adapter, which resets the product spinner to its placeholder.
     */
    private void initGroupData() {

        productList.clear();
        List<Products> typeOneProducts = dh.getMTopupProductsExceptUSA("2", "1", null, false, null, false);

        List<Products> productListExceptUsa = dh.getMTopupProductsExceptUSA("2", "0", typeOneProducts, false, null, false);


        // Nothing is sorted when the query returns no products; the spinner then shows only the
        // placeholder.
        if (!productListExceptUsa.isEmpty()) {
            productList.addAll(productListExceptUsa);
            sortAllProducts();

        }

        arrProname = new ArrayList<String>();
        arrProname.add(getResources().getString(R.string.lbl_spinner_select));
        for (int i = 0; i < productList.size(); i++) {
            arrProname.add(productList.get(i).getProductDescription());
        }


        listAdapter = new CustomSpinnerFavAdapter(getmActivity(),
                R.layout.custom_spinner_fav_item, arrProname, productList);
        spOperatorList.setAdapter(listAdapter);


    }

    /**
     * Sorts productList in place; the label lists are always built after this call, so label order
     * matches list order.
     */
    private void sortAllProducts() {
        Collections.sort(productList, new UtilityManager.CustomComparator());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity sends three commands by string: lock before a service, unlock and reload
        // after it, and reset the search; any other string is ignored.
        RefreshProductListener refreshProductListenerForInternationalTopup = new RefreshProductListener() {
            @Override
            public void onRefreshProduct(String refreshOperation) {

                Log.d("SERVICE", refreshOperation + " Topup");

                if (refreshOperation
                        .equals("preOperationForService")) {

                    onPreServiceExecute();

                } else if (refreshOperation
                        .equals("postOperationForService")) {

                    onPostServiceExecute();

                }else if (refreshOperation
                        .equals("com.raltetra.qamvc.INTERNATIONAL_SEARCH_ACTION")) {

                    // Only the product spinner is reset here; the country spinner keeps its
                    // current selection.
                    initGroupData();

                }
            }
        };
        getmActivity()
                .setRefreshProductListenerForInternationalTopup(
                        refreshProductListenerForInternationalTopup);
    }



}
