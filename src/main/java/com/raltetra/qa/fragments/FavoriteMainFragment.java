/*
 * Builds the favorites screen as a set of tabs, one for each product area that has favorites,
 * shown in a ViewPager with a sliding tab strip. onCreate loads the menu info and favorite
 * resellers, then setTabs checks each area in the database and appends a SamplePagerItem holding
 * its own favorites fragment. onViewCreated binds the collected tabs to the pager and tab strip,
 * or advances the ViewSwitcher to its next view when no tab was added. The tabs must be built in
 * onCreate, before the view exists, and their order follows the order of the checks in setTabs.
 */
package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.adapters.ViewPagerAdapter;
import com.raltetra.qa.controls.SlidingTabLayout;
import com.raltetra.qa.controls.ZoomOutPageTransformer;
import com.raltetra.qa.entities.SamplePagerItem;
import com.raltetra.qa.entities.SearchResellerEntity;
import com.raltetra.qa.entities.TransactionMenuInfo;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment page for favorites
 */
public class FavoriteMainFragment extends BaseFragment {
	private SlidingTabLayout mSlidingTabLayoutForFav;
	private ViewPager mViewPager;
	/**
	 * Filled by setTabs; position i in this list is tab i in both the pager and the colorizer.
	 */
	private List<SamplePagerItem> mTabs = new ArrayList<SamplePagerItem>();
	/**
	 * The only use of this value here is its size, which sets the pager's off-screen page limit.
	 */
	private List<TransactionMenuInfo> menuInfo;
	/**
	 * Passed to the reseller tab's fragment, and its size decides whether that tab is added.
	 */
	private List<SearchResellerEntity> favResellerList;
	private DatabaseManager databaseManager = MyApplication.getDatabaseManagerInstance();
	ViewSwitcher viewSwitcher;

	public FavoriteMainFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tabs are built here so they exist before onViewCreated binds them.
		loadFavTabs();
	}

	/**
	 * Loads the menu info and favorite resellers, then builds the tabs
	 */
	public void loadFavTabs() {
		menuInfo = databaseManager.getTransMenuInfoArray();
		favResellerList = databaseManager.getFavReseller();
		setTabs();
	}

	/**
	 * Creating sample pager item for all tabs of transactions
	 */
	private void setTabs() {
		try {

			// Create new fragment for pinless topup pager item
			if (databaseManager.checkForFav(getResources().getString(R.string.tbl_TopUpProducts),
					"1")) {

				// Every tab gets the same indicator color, from UtilityManager.getColor(0), and
				// the same divider color.
				mTabs.add(new SamplePagerItem(getString(R.string.lbl_pinless), getResources().getColor(
						UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider),
						new FavoriteTopupFragment()));

			}
			// Create new fragment for international pager item
			if (databaseManager.checkForFavInternationalTopup(getResources().getString(R.string.tbl_TopUpProducts),
					"2")) {

				// The international and US wireless tabs both check the top-up table with code
				// "2", but through different check methods.
				mTabs.add(new SamplePagerItem(getString(R.string.lbl_international_topup), getResources().getColor(
						UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider),
						new FavoriteInternationalTopupFragment()));

			}

			// Create new fragment for US wireless recharge pager item
			if (databaseManager.checkForFavUSWirelessRecharge(getResources().getString(R.string.tbl_TopUpProducts),
					"2")) {
				mTabs.add(new SamplePagerItem(getString(R.string.lbl_us_wireless_recharge), getResources().getColor(
						UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider),
						new FavoriteUSWirelessFragment()));
			}

			// Create new fragment for wireless pin pager item
			if (databaseManager.checkForFav(getResources().getString(R.string.tbl_VoucherProducts),
					"32")) {

				mTabs.add(new SamplePagerItem(getString(R.string.lbl_wireless_pin), getResources().getColor(
						UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider),
						new FavoriteWirelesspinFragment()));

			}

			// Create new fragment for bill pay pager item, named as its module
			if (!databaseManager.getSectionsForProduct(true, getResources().getString(R.string.tbl_BillPayProducts)).isEmpty()) {
				// The bill pay tab is added when any favorite section comes back for its table,
				// and its title comes from getTransMenuModuleName.
				mTabs.add(new SamplePagerItem(databaseManager.getTransMenuModuleName("2"), getResources().getColor(
						UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider),
						new FavoriteBillPayFragment()));
			}

			// Create new fragments for wallet and remittance pager items, named as their modules
			if (databaseManager.checkForFav(getResources().getString(R.string.tbl_WalletProducts), "8")) {
				mTabs.add(new SamplePagerItem(databaseManager.getTransMenuModuleName("8"), getResources().getColor(
						UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider),
						new FavoriteWalletFragment()));
			}
			// The wallet and IR tabs are also titled with their module names, looked up by the
			// same codes used in their checks.
			if (databaseManager.checkForFav(getResources().getString(R.string.tbl_IRProducts), "16")) {
				mTabs.add(new SamplePagerItem(databaseManager.getTransMenuModuleName("16"), getResources().getColor(
						UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider),
						new FavoriteIRFragment()));
			}

			// Create new fragment for reseller pager item

			if (favResellerList.size() > 0) {

				// The reseller list loaded in loadFavTabs is passed to the fragment's constructor.
				mTabs.add(new SamplePagerItem(getResources().getString(R.string.lbl_favourite_reseller), getResources()
						.getColor(UtilityManager.getColor(0)), getResources().getColor(R.color.action_bar_divider),
						new FavoriteResellerFragment(favResellerList)));

			}
		} catch (Exception e) {
			// An exception stops any further tabs from being added, while the tabs added so far
			// are kept.
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.favorite_main_fragment_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		viewSwitcher = (ViewSwitcher) view.findViewById(R.id.ViewSwitcher);
		// Initialize view pager for favorite menu screen
		mViewPager = (ViewPager) view.findViewById(R.id.mPager_fav);
		// Set animation on view pager
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

		// Keeps as many off-screen pages alive as there are menu entries, so tab fragments are not
		// destroyed when swiped away.
		mViewPager.setOffscreenPageLimit(menuInfo.size());
		if (!mTabs.isEmpty()) {

			// Set fragment on pager item adapter
			mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mTabs));

			// Initialize tabs indicator for fragment
			mSlidingTabLayoutForFav = (SlidingTabLayout) view.findViewById(R.id.mTabs_fav);

			mSlidingTabLayoutForFav.setBackgroundResource(R.color.white);
			// Set sliding view pager to sliding indicator
			mSlidingTabLayoutForFav.setViewPager(mViewPager);
			mSlidingTabLayoutForFav.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

				@Override
				public int getIndicatorColor(int position) {
					// Colors come from the SamplePagerItem at the same position as the tab.
					return mTabs.get(position).getIndicatorColor();
				}

				@Override
				public int getDividerColor(int position) {
					return mTabs.get(position).getDividerColor();
				}

			});

			// Log page changes
			mSlidingTabLayoutForFav.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position1) {
					Log.d("DEBUG", "onPageSelected And Pos  : " + position1);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					Log.d("DEBUG", "onPageScrolled");
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					Log.d("DEBUG", "onPageScrollStateChanged");
				}
			});

		} else {
			// With no tabs, the switcher shows its next view instead of the pager.
			viewSwitcher.showNext();
		}
	}
}
