/*
 * Shows a reseller's details in tabs: an info tab, an add-balance tab and a summary tab. onCreate
 * reads the caller code, the "AgentInfo" entity and, if present, the "SalesAsstList" list from the
 * intent. setTabs() then builds the fragments from these, and the pager and tab strip are wired to
 * them. Whether the add-balance tab appears depends on the balance-transfer flag of the reseller
 * info held in the database manager. An error panel slides down when errorList holds entries.
 */
package com.raltetra.qa.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.ViewPagerAdapter;
import com.raltetra.qa.controls.SlidingTabLayout;
import com.raltetra.qa.entities.SamplePagerItem;
import com.raltetra.qa.entities.SearchResellerEntity;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.List;

public class TabResellerActvity extends MainActivity {
	private SlidingTabLayout mSlidingTabLayout;
	private ViewPager mViewPager;
	/**
	 * The order of add() calls in setTabs() fixes tab order, so a hidden add-balance tab moves the
	 * summary tab to position 1.
	 */
	private List<SamplePagerItem> mTabs = new ArrayList<SamplePagerItem>();
	private ViewPagerAdapter mAdapter;
	private List<String> errorList = new ArrayList<String>();
	SearchResellerEntity agentEntity=new SearchResellerEntity();
    ArrayList<SearchResellerEntity> mainAgentInfoList =new ArrayList<SearchResellerEntity>();
	private List<String> namesArray= new ArrayList<String>();
	private List<String> namesValueArray= new ArrayList<String>();
	private LinearLayout llParenterror;
	private LinearLayout llChilderror;
	/**
	 * Only read in setTabs(), to decide whether the add-balance tab is shown.
	 */
	private DatabaseManager dh=MyApplication.getDatabaseManagerInstance();
	/**
	 * Holds the "calleractivity" extra, which is passed to the info fragment as an int.
	 */
	Integer fvalue;

	public ArrayList<SearchResellerEntity> getMainAgentInfoList() {
		return mainAgentInfoList;
	}

	public void setMainAgentInfoList(ArrayList<SearchResellerEntity> mainAgentInfoList) {
		this.mainAgentInfoList = mainAgentInfoList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments hold what their constructors were given, so they are not restored
		// after a rotation; setTabs() builds them again from the intent.
		super.onCreate(null);
		// If the extra is absent, fvalue stays null, and intValue() in setTabs() throws; that
		// exception is caught there, so no tab is added.
		fvalue=(Integer)getIntent().getExtras().get("calleractivity");
		setContentView(R.layout.tab_layout_reseller);
		// The favourites tab hands no list, so mainAgentInfoList then stays empty.
		agentEntity=(SearchResellerEntity) getIntent().getSerializableExtra("AgentInfo");
		if (getIntent().hasExtra("SalesAsstList")) {
			mainAgentInfoList=(ArrayList<SearchResellerEntity>) getIntent().getSerializableExtra("SalesAsstList");
		}
        // Must run after the extras are read, because the fragments are built with the values held
        // at this point.
        setTabs();
        mViewPager=(ViewPager)findViewById(R.id.viewpager);
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mTabs));
		// A limit of two keeps all three pages alive when they are present.
		mViewPager.setOffscreenPageLimit(2);

        mSlidingTabLayout=(SlidingTabLayout)findViewById(R.id.mTabs);
        mSlidingTabLayout.setBackgroundResource(R.color.white);
        mSlidingTabLayout.setViewPager(mViewPager);

		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Positions come from the pager's tabs, which are built from mTabs, so a hidden
				// add-balance tab does not shift the colour lookup.
				return mTabs.get(position).getIndicatorColor();
			}
			@Override
			public int getDividerColor(int position) {
				return mTabs.get(position).getDividerColor();
			}
		});
        UtilityManager.setActionbarForProduct(getResources().getString(R.string.lbl_reseller_info_header), null, getSupportActionBar(),this);

		// Must run before errorListAnimation(), which uses both panel layouts.
		setErrorScreen();


		// This adapter replaces the one set above and is the one kept in mAdapter.
		mAdapter=new ViewPagerAdapter(getSupportFragmentManager(), mTabs);
		mViewPager.setAdapter(mAdapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_reseller),
              getString(R.string.ga_tabreseller_activity),
              getString(R.string.ga_tabreseller_activity), null);
	}
 	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The up button calls onBackPressed(). This class does not override it, so the behaviour
		// comes from MainActivity.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void errorListAnimation(){
		// Nothing happens while the list is empty; a tab fills it through setErrorList() before
		// calling this method.
		if (!errorList.isEmpty()) {
			UtilityManager.slideDownAnimation(llParenterror, this);
			UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);
		}
	}

	public void setErrorScreen() {
		llParenterror = (LinearLayout) findViewById(R.id.ll_error);
		llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
		// A tap on the panel slides it back up.
		llParenterror.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilityManager.slideUpAnimation(llParenterror,
						TabResellerActvity.this);
			}
		});
	}


	private void setTabs() {
		// An exception is logged and swallowed. Tabs added before it remain, so the screen can
		// have fewer tabs than expected.
		try {
			mTabs.add(new SamplePagerItem(getString(R.string.lbl_info_small),
					getResources().getColor(UtilityManager.getColor(0)),getResources().getColor(R.color.action_bar_divider),
					new SearchedResellerInfoFragment(mainAgentInfoList,agentEntity,fvalue.intValue())));

			// The comparison ignores case, so "YES" also shows the tab. Any other value hides it.
			// A null reseller info or flag hides the tab.
			if (dh.getResellerPersonalInfo() != null
					&& "yes".equalsIgnoreCase(dh.getResellerPersonalInfo().getBalanceTransfer())) {
				mTabs.add(new SamplePagerItem(getString(R.string.lbl_add_bal),
						getResources().getColor(UtilityManager.getColor(0)),getResources().getColor(R.color.action_bar_divider),
						new AddBalanceReseller(this, agentEntity, mainAgentInfoList)));
			}

			// The summary tab is always added last and gets the same entity and list as the other
			// tabs.
			mTabs.add(new SamplePagerItem(getString(R.string.lbl_summary),
					getResources().getColor(UtilityManager.getColor(0)),getResources().getColor(R.color.action_bar_divider),
					new ResellerReportActivity(this, agentEntity, mainAgentInfoList)));

		} catch (Exception e) {
			Log.e("Agent Result Tab", e.toString(), e);
		}
		
	}

	public List<String> getErrorList() {
		return errorList;
	}

	public void setErrorList(List<String> errorList) {
		this.errorList = errorList;
	}

	public List<String> getNamesArray() {
		return namesArray;
	}

	public void setNamesArray(List<String> namesArray) {
		this.namesArray = namesArray;
	}
	public List<String> getNamesValueArray() {
		return namesValueArray;
	}

	public void setNamesValueArray(List<String> namesValueArray) {
		this.namesValueArray = namesValueArray;
	}
	public SearchResellerEntity getAgentEntity() {
		return agentEntity;
	}

	public void setAgentEntity(SearchResellerEntity agentEntity) {
		this.agentEntity = agentEntity;
	}


}
