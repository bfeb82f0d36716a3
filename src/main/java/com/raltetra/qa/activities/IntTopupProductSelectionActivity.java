/*
 * Lets the user pick a destination country and then an operator product for an international
 * top-up, then opens the next top-up screen with the chosen product. init fills the country
 * spinner from the database with a placeholder first, and initGroupData loads an initial operator
 * list. Choosing a country loads its flag and replaces the operator list with that country's
 * products, sorted; choosing an operator loads its icon. Both spinners keep a placeholder at
 * position 0, so spinner position p maps to productList index p - 1, and any rebuild of either
 * list must keep that alignment. Results 1 and 2 from the next screen are passed back and this
 * screen closes.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.CustomSpinnerFavAdapter;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntTopupProductSelectionActivity extends MainActivity {

	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	private CustomSpinnerFavAdapter listAdapter;
	private List<String> proSectionsName = new ArrayList<String>();
	List<Products> productList = new ArrayList<Products>();

	/** Instance of Map. */
	private Map<String, List<Products>> products = new HashMap<String, List<Products>>();

	/** Enable ListView. */
	private boolean enableListView = true;

	/** Instance of ArrayAdapter. */
	private ArrayAdapter<String> spAdapterContry;

	/** Instance of Spinner. */
	private Spinner spCountry, spOperatorList;
	
	List<CountryListEntity> listCountryEntity = new ArrayList<CountryListEntity>();
	List<String> listCountryName = new ArrayList<String>();
	/**
	 * Maps each trimmed country name to its trimmed three-letter code. The spinner shows names,
	 * and this map recovers the code for the database query and the flag image. A repeated name
	 * keeps the last code.
	 */
	HashMap<String, String> mapCountry = new HashMap<String, String>();

	private static final String NO_PRODUCTS_AVAILABLE = "No Products Available";

	ImageView ivCountryFlag, ivOperatorIcon;

	Button btnNext;

	String topUpNumber = "";
	/**
	 * Chooses which screen btnNext opens. It is false unless the AllInOne extra sets it.
	 */
	boolean isAllInOne = false;

    String moduleName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_in_one_inttopup_pro_selection);

		// Must run before the action bar setup, which needs moduleName.
		getIntentExtra();

        UtilityManager.setActionbarForProduct(moduleName, null,
                getSupportActionBar(), this);

		init();
	}

	private void getIntentExtra() {
		topUpNumber = getIntent().getExtras().getString("searchedNumber");
		isAllInOne = getIntent().getExtras().getBoolean("AllInOne", false);
        moduleName = getIntent().getExtras().getString("modulename");
	}


	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_allinone_inttopup), getString(R.string.ga_allinone_inttopup_proselection_activity), getString(R.string.ga_allinone_inttopup_proselection_activity), null);
	}

	/**
	 * This method is initialize all view element.
	 */
	private void init() {
		try {
			spCountry = (Spinner) findViewById(R.id.spCountry);
            spOperatorList = (Spinner) findViewById(R.id.spProduct);
            ivCountryFlag = (ImageView) findViewById(R.id.ivCountryFlag);
            ivOperatorIcon = (ImageView) findViewById(R.id.ivOperatorIcon);

            btnNext = (Button) findViewById(R.id.btnNext);
			// Country names are trimmed both for display and as map keys, so the lookup in the
			// selection listener matches the same text.
			listCountryEntity = dh.getCountryListExceptUSA(true);

			// The placeholder sits at position 0, so spinner position i > 0 is
			// listCountryEntity.get(i - 1).
			listCountryName.add(getResources().getString(R.string.lbl_spinner_select));

			for (int i = 0; i < listCountryEntity.size(); i++) {
				listCountryName.add(listCountryEntity.get(i).getCountryName()
						.trim());
				
				mapCountry.put(listCountryEntity.get(i).getCountryName().trim(), listCountryEntity.get(i).getCountryCode3Char().trim());
			}

			spAdapterContry = new ArrayAdapter<String>(this,
					R.layout.simple_spinner_item, listCountryName);
			spAdapterContry
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spCountry.setAdapter(spAdapterContry);

			// Fills the operator spinner before any country is chosen.
			initGroupData();

			// Spinner item selection Listener
			spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					if (enableListView) {
						UtilityManager.hideSoftKeyboard(
								IntTopupProductSelectionActivity.this,
								spCountry);
						if (position != 0) {
							
							// On selecting a spinner item
							String selCountryName = parent.getAdapter().getItem(position).toString().trim();
							
							// The selected name is trimmed again so it matches the trimmed map
							// keys.
							String selCountryCode = mapCountry.get(selCountryName).trim();
							
							String countryFlagURL = "https://portal.example/template/images/country/flags/48/" + selCountryCode + ".png";
							
							Log.i("Inttopup", "Country Flag URL is " + countryFlagURL);
							
							Picasso.with(IntTopupProductSelectionActivity.this)
										.load(countryFlagURL).into(ivCountryFlag);

							// clear() empties the list object the current adapter still holds, and
							// then the field is pointed at the query result. The second query is
							// handed the first one's result together with the other flag value.
							productList.clear();
							productList = dh
									.getInternationalTopupProducts(
											"2", "1", null,
											false, null, false, selCountryCode);

							productList = dh
									.getInternationalTopupProducts(
											"2", "0", productList, false, null, false, selCountryCode);
							
							if (productList.isEmpty() == false) {
								
								// Sorting must happen before the names are copied, so that spinner
								// entry i + 1 describes productList.get(i).
								sortAllProducts();
								arrProname = new ArrayList<String>();
								arrProname
										.add(getResources()
												.getString(
														R.string.lbl_spinner_select));
								for (int i = 0; i < productList.size(); i++) {
									arrProname.add(productList.get(i)
											.getProductDescription());
								}
								listAdapter = new CustomSpinnerFavAdapter(
										IntTopupProductSelectionActivity.this,
										R.layout.custom_spinner_fav_item,
										arrProname, productList);
								spOperatorList
										.setAdapter(listAdapter);
								listAdapter.notifyDataSetChanged();
							} else {
								arrProname = new ArrayList<String>();
								arrProname
										.add(getResources()
												.getString(
														R.string.lbl_spinner_select));
								listAdapter = new CustomSpinnerFavAdapter(
										IntTopupProductSelectionActivity.this,
										R.layout.custom_spinner_fav_item,
										arrProname, productList);
								spOperatorList
										.setAdapter(listAdapter);
								// With no products, only the placeholder remains and the operator
								// icon is cleared.
								ivOperatorIcon.setImageBitmap(null);
							}
							
						} else {
							// When the placeholder is chosen, the operator list is reset to just
							// the placeholder and both images are cleared.
							arrProname = new ArrayList<String>();
							arrProname
									.add(getResources()
											.getString(
													R.string.lbl_spinner_select));
							listAdapter = new CustomSpinnerFavAdapter(
									IntTopupProductSelectionActivity.this,
									R.layout.custom_spinner_fav_item,
									arrProname, productList);
							spOperatorList
									.setAdapter(listAdapter);

							ivCountryFlag.setImageBitmap(null);
							ivOperatorIcon.setImageBitmap(null);

						}
					} else {
						// When enableListView is false, selections are refused with a wait
						// message.
						MyApplication
								.showMsg(
										getString(R.string.msg_wait_for_service_finish),
										IntTopupProductSelectionActivity.this);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			// Spinner item selection Listener
			spOperatorList
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							if (position != 0) {

								// Position 1 is the first product, hence the minus one; for
								// example, position 3 reads productList.get(2).
								String operatorImageUrl = productList.get(position - 1).getImageURL();
								
								Log.i("Inttopup", "Operator URL is " + operatorImageUrl);
								
								// An empty image URL clears the icon instead of starting a load.
								if (operatorImageUrl.length() > 0) {
									Picasso.with(IntTopupProductSelectionActivity.this).load(operatorImageUrl).into(ivOperatorIcon);	
								} else {
									ivOperatorIcon.setImageBitmap(null);
								}
								
							} else {
								ivOperatorIcon.setImageBitmap(null);
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (enableListView) {
						
						// Both spinners must be past their placeholder before the next screen
						// opens.
						if (spCountry.getSelectedItemPosition() == 0 || spOperatorList.getSelectedItemPosition() == 0) {
							MyApplication.showMsg(getString(R.string.msg_select_country_and_operator), IntTopupProductSelectionActivity.this);
						} else {
							// The chosen product is passed on as JSON text, using the same
							// position-minus-one mapping.
							String jsonString = UtilityManager.getJsonForProduct(productList.get(spOperatorList.getSelectedItemPosition()-1));
							
							// The two target screens take the module name under different keys,
							// header and modulename. Both are started with request code 888, which
							// onActivityResult checks.
							if (isAllInOne == false) {
								Intent intent = new Intent(IntTopupProductSelectionActivity.this, AllInOneIntTopupQuickRechargeActivity.class);
								intent.putExtra("header", moduleName);
								intent.putExtra("searchedNumber", topUpNumber);
								intent.putExtra("productJson", jsonString);
								startActivityForResult(intent, 888);
							} else {
								Intent intent = new Intent(IntTopupProductSelectionActivity.this, InternationalTopupActivity.class);
								intent.putExtra("modulename", moduleName);
								intent.putExtra("searchedNumber", topUpNumber);
								intent.putExtra("productJson", jsonString);
								intent.putExtra("AllInOne", isAllInOne);
								startActivityForResult(intent, 888);
							}
							
						}						
					} else {
						MyApplication
						.showMsg(getString(R.string.msg_wait_for_service_finish),
								IntTopupProductSelectionActivity.this);
					}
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
	 * Add data of Groups and products.
	 */
	private void initGroupData() {
		// Uses the same two-step query as a country selection, but with no country code argument.
		// The results are copied into productList rather than replacing the list object.
		productList.clear();
		List<Products> listProducts = dh.getMTopupProductsExceptUSA("2", "1",
				null, false, null, false);
		listProducts = dh.getMTopupProductsExceptUSA("2", "0",
				listProducts, false, null, false);
		if (listProducts.isEmpty() == false) {
			productList.addAll(listProducts);
			sortAllProducts();
		}

		// Builds the operator names with the same placeholder-first layout as the country
		// listener.
		arrProname = new ArrayList<>();
		arrProname.add(getResources().getString(R.string.lbl_spinner_select));
		for (int i = 0; i < productList.size(); i++) {
			arrProname.add(productList.get(i).getProductDescription());
		}

		listAdapter = new CustomSpinnerFavAdapter(this,
				R.layout.custom_spinner_fav_item, arrProname, productList);
		spOperatorList.setAdapter(listAdapter);

	}


	List<String> arrProname = new ArrayList<String>();
	
	private void sortAllProducts() {
        // Sorts productList in place with UtilityManager.CustomComparator. The spinner names must
        // be rebuilt afterwards to stay aligned with it.
        Collections.sort(productList, new UtilityManager.CustomComparator());
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home behaves like the back key, and other items go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only replies to request 888 are handled. Result 2 is returned without data and result 1
		// with the next screen's data, and in both cases this screen closes. Any other result
		// keeps the screen open.
		if (resultCode == 2 && requestCode == 888) {
			setResult(2);
			onBackPressed();
		} else if (resultCode == 1 && requestCode == 888) {
			setResult(1, data);
			onBackPressed();
		}
	}
	
}
