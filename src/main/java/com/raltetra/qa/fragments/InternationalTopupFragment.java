/*
 * Shows international top-up products from the local database in a list and lets the user narrow
 * it to one country, picked from an auto-complete field or spoken through the speech recognizer.
 * init finds the views, loads the full product list through initGroupData, and builds a map from
 * country name to three-character code. The country picker uses that map to query one country's
 * products and push them into the list adapter. Tapping a product turns it into JSON and opens
 * InternationalTopupActivity. The hosting activity sends refresh events that lock the list while a
 * service runs and reload it afterwards, and enableListView is the flag those events share with
 * the tap handler.
 */
package com.raltetra.qa.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.InternationalTopupActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.adapters.AutoCompleteAdapter;
import com.raltetra.qa.adapters.ExpandableInternationalTopupListAdapter;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.interfaces.RefreshProductListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InternationalTopupFragment extends BaseFragment {

	/**
	 * Application-wide database manager; every product, country and notification query in this
	 * fragment goes through it.
	 */
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	private AutoCompleteTextView tvCountry;
	private ImageView ivSpeech;

	private ListView lvperatorList;
	private TextView txtNoTopup;
	private LinearLayout llCountry;

	private List<String> proSectionsName = new ArrayList<String>();
	private ExpandableInternationalTopupListAdapter listAdapter;
	private int lastExpandedPosition = -1;
	// ProductList has children details
	List<Products> productList = new ArrayList<Products>();
	// Hashmap for keeping childrens Section
	private Map<String, List<Products>> products = new HashMap<String, List<Products>>();

	private static final String NO_PRODUCTS_AVAILABLE = "No Products Available";

	/**
	 * Set to false by onPreServiceExecute and back to true by onPostServiceExecute; while it is
	 * false, tapping a product only shows the wait message.
	 */
	private boolean enableListView = true;

	List<CountryListEntity> listCountryEntity = new ArrayList<CountryListEntity>();

	List<String> listCountryName = new ArrayList<String>();
	/**
	 * Country name to three-character code; the picker looks up the trimmed suggestion text here,
	 * so a key must equal that text exactly or the lookup returns null.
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

		// attachToRoot is false because the framework attaches the returned view itself; init
		// needs rootView assigned first, since it finds every view inside it.
		rootView = inflater.inflate(R.layout.fragment_top_rated, container,
				false);

		init(inflater, container);

		return rootView;
	}

	/**
	 * Initialize the operator list, its adapter and the country search
	 */

	private void init(LayoutInflater inflater, final ViewGroup container) {

		try {

			txtNoTopup = (TextView) rootView.findViewById(R.id.tvNoTopup);
			llCountry = (LinearLayout) rootView.findViewById(R.id.llCountry);
			llCountry.setVisibility(View.VISIBLE);

			ivSpeech = (ImageView) rootView.findViewById(R.id.ivSpeech);
			tvCountry = (AutoCompleteTextView) rootView
					.findViewById(R.id.country);

			lvperatorList = (ListView) rootView.findViewById(R.id.lvOperatorList);
			// With no rows in the adapter, the list hides and tvNoTopup shows instead, which
			// covers a country that has no products.
			lvperatorList.setEmptyView(txtNoTopup);
			// The adapter is given the productList field, which initGroupData refills in place and
			// then announces with notifyDataSetChanged.
			listAdapter = new ExpandableInternationalTopupListAdapter(
					getmActivity(), productList,
					false,null);

			lvperatorList.setAdapter(listAdapter);

			// Must come after lvperatorList and listAdapter are set, because initGroupData touches
			// the list view and notifies the adapter only when it is non-null.
			initGroupData();

			lvperatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (enableListView) {

						Products products = (Products) parent.getAdapter().getItem(position);

						String jsonProduct = UtilityManager
								.getJsonForProduct(products);
						Intent gotoFixSelctedActivity = new Intent(
								getmActivity(),
								InternationalTopupActivity.class);
						gotoFixSelctedActivity.putExtra("productJson",
								jsonProduct);
						gotoFixSelctedActivity
								.putExtra(
										"modulename",
										getString(R.string.lbl_international_topup));

						// Started through the activity with request code 888, so the result goes
						// to the activity; this fragment's onActivityResult handles only code 100.
						getmActivity().startActivityForResult(
								gotoFixSelctedActivity,
		                        888);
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


			// Each country adds its name to the suggestion source and one name-to-code entry to
			// mapCountry.
			listCountryEntity = dh.getCountryListExceptUSA(true);
			for (int i = 0; i < listCountryEntity.size(); i++) {
				listCountryName.add(listCountryEntity.get(i).getCountryName());
				mapCountry.put(
						listCountryEntity.get(i).getCountryName(),
						listCountryEntity.get(i).getCountryCode3Char());
			}
			final AutoCompleteAdapter countryAdapter = new AutoCompleteAdapter(
					getmActivity(), R.layout.autocomplete_row, R.id.text1,
					listCountryName);
			// A threshold of 1 shows matching country suggestions as soon as one character is
			// typed.
			tvCountry.setThreshold(1);
			tvCountry.setAdapter(countryAdapter);
			tvCountry
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								final View view, int position, long id) {
							// Posted 100 ms later so the scroll to the first row runs after this
							// handler, including updateList, has finished; any failure of the
							// scroll is ignored.
							Handler scrollTopHander = new Handler();
							scrollTopHander.postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										lvperatorList
												.setSelection(0);
									} catch (Exception e) {

									}
								}
							}, 100);
							UtilityManager.hideSoftKeyboard(getmActivity(),
									tvCountry);

							String selectedCountry = parent.getAdapter()
									.getItem(position).toString().trim();
							String countryCode = mapCountry.get(selectedCountry).trim();
							productList.clear();

							// The first query's result is passed into the second call, and only
							// the second call's return value is kept as productList.
							productList=dh.getInternationalTopupProducts("2", "1", null, false, null, false, countryCode);


							productList=dh.getInternationalTopupProducts(
									"2", "0", productList, false, null, false, countryCode);


							// Sorting and text filtering are applied only when something came
							// back; an empty list still reaches updateList, so the empty view
							// appears.
							if (!productList.isEmpty()) {

								sortAllProducts();


								lvperatorList
										.setTextFilterEnabled(true);
							}

							listAdapter.updateList(productList);

						}
					});

		} catch (Exception e) {
			// Setup failures are only logged, so any listener after the failing step stays unset.
			Log.e("EXCEPTION", e.toString(), e);
		}

		// Set outside the try block, so it needs ivSpeech to have been found before any exception
		// was thrown.
		ivSpeech.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptSpeechInput();
			}
		});

	}

	public TextView getTxtNoTopup() {
		return txtNoTopup;
	}

	public void onPreServiceExecute() {
		try {
			// Everything is locked only when the adapter exists; otherwise the call does nothing.
			if (null != listAdapter) {
				enableListView = false;
				listAdapter.setChildEnabledFlag(false);
				tvCountry.setEnabled(false);
			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	public void onPostServiceExecute() {
		try {

			if (null != listAdapter) {
				listAdapter.setChildEnabledFlag(true);
			}

			enableListView = true;
			tvCountry.setEnabled(true);

			// The cached collections are cleared before the reload, so the list shows every
			// product again and any country filter is dropped.
			proSectionsName.clear();
			products.clear();
			productList.clear();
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
	 * Rebuilds productList in place from two database queries, with the first result passed into
	 * the second, then sorts it and notifies the adapter.
	 */
	private void initGroupData() {

		productList.clear();
		List<Products> typeOneProducts = dh.getMTopupProductsExceptUSA("2", "1",  null,false, null,false);

		List<Products> productListExceptUsa = dh.getMTopupProductsExceptUSA("2", "0",typeOneProducts,false, null,false);


		String[] countryNameArray = new String[productList.size()];
		for (int i = 0; i < productList.size(); i++) {
			countryNameArray[i] = productList.get(i).getCountry();

		}
		
		if (!productListExceptUsa.isEmpty()) {
			productList.addAll(productListExceptUsa);
			sortAllProducts();

			lvperatorList
					.setTextFilterEnabled(true);
		}

		

		if ( null != listAdapter ){
			listAdapter.notifyDataSetChanged();
		}
	}
	
	private void sortAllProducts(){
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
					
					// The typed country is cleared so the field matches the unfiltered list that
					// initGroupData restores.
					tvCountry.setText("");
					initGroupData();

				}
			}
		};
		getmActivity()
				.setRefreshProductListenerForInternationalTopup(
						refreshProductListenerForInternationalTopup);
	}
	
	/**
	 * Launched through the fragment with request code 100, so the recognized text comes back to
	 * this fragment's onActivityResult; if no recognizer is installed, the user gets a toast
	 * instead.
	 */
	public void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, 100);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getmActivity(),
					getString(R.string.speech_not_supported), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100: {
			if (resultCode == Activity.RESULT_OK && null != data) {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first recognized phrase is used, and it must equal a country name
				// exactly, so a difference in case or spacing shows the no-match message.
				if (listCountryName != null && listCountryName.size() > 0
						&& listCountryName.contains(result.get(0))) {
					tvCountry.requestFocus();
					// Setting the text does not load products, because products load only in the
					// suggestion click listener; the cursor is placed at the end of the inserted
					// name.
					tvCountry.setText(result.get(0));
					tvCountry.setSelection(result.get(0).length());

				} else {
					MyApplication.showMsg(
							getString(R.string.msg_no_match_found),
							getmActivity());
				}
			}
			break;
		}
		}
		// Called after the switch so that request codes other than 100 still reach the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
