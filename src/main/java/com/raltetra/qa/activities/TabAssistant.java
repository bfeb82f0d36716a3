/*
 * Shows a two-tab screen for one sales assistant, built from the "SalesAsstList" and "AgentInfo"
 * intent extras. onCreate reads both extras, then builds the tabs through setTabs(), which hands
 * the same list and entity to both fragments. It then connects the ViewPager to the
 * SlidingTabLayout and sets up a sliding error panel. The tabs can fill errorList and call
 * errorListAnimation() to show it. On back, the entity and list are returned to the caller with
 * result code 127.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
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
import com.raltetra.qa.entities.SearchSalesAgentEntity;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.List;

public class TabAssistant extends MainActivity {
	private SlidingTabLayout mSlidingTabLayout;
	private ViewPager mViewPager;
	/**
	 * Tab order on screen is the order of add() in setTabs(); the colorizer looks tabs up in this
	 * list by position.
	 */
	private List<SamplePagerItem> mTabs = new ArrayList<SamplePagerItem>();
	private ViewPagerAdapter mAdapter;
	/**
	 * Read by errorListAnimation(); a tab swaps in its own list through setErrorList() before
	 * asking for the panel.
	 */
	private List<String> errorList = new ArrayList<String>();
	private List<String> namesArray= new ArrayList<String>();
	private List<String> namesValueArray= new ArrayList<String>();
	private LinearLayout llParenterror;
	private LinearLayout llChilderror;

    /**
     * Filled from the intent and passed to both tab fragments; onBackPressed() sends back whatever
     * the getters hold at that moment.
     */
    ArrayList<SearchSalesAgentEntity> mainAgentInfoList = new ArrayList<SearchSalesAgentEntity>();
    SearchSalesAgentEntity agentEntity=new SearchSalesAgentEntity();

	public ArrayList<SearchSalesAgentEntity> getMainAgentInfoList() {
		return mainAgentInfoList;
	}
	public void setMainAgentInfoList(ArrayList<SearchSalesAgentEntity> mainAgentInfoList) {
		this.mainAgentInfoList = mainAgentInfoList;
	}

	public SearchSalesAgentEntity getAgentEntity() {
		return agentEntity;
	}
	public void setAgentEntity(SearchSalesAgentEntity agentEntity) {
		this.agentEntity = agentEntity;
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


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments hold what their constructors were given, so they are not restored
		// after a rotation; setTabs() builds them again from the intent.
		super.onCreate(null);
		setContentView(R.layout.tab_layout_reseller);

        // If the extra is missing, this is null and the fragments receive null.
        mainAgentInfoList=(ArrayList<SearchSalesAgentEntity>) getIntent().getSerializableExtra("SalesAsstList");
        agentEntity=(SearchSalesAgentEntity) getIntent().getSerializableExtra("AgentInfo");

		// Must run before the adapter is built, because the adapter is given mTabs and shows what
		// it holds.
		setTabs();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mTabs));
		// With a limit of two, both pages of this two-tab pager stay alive when the user switches
		// tabs.
		mViewPager.setOffscreenPageLimit(2);
	
		mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.mTabs);
		mSlidingTabLayout.setBackgroundResource(R.color.white);
		mSlidingTabLayout.setViewPager(mViewPager);

		UtilityManager.setActionbarForProduct(getResources().getString(
				R.string.lbl_assistant_info), null, getSupportActionBar(),this);
		// Must run before errorListAnimation() or onBackPressed(), which both read llParenterror.
		setErrorScreen();


		// This adapter replaces the one set above and is the one kept in mAdapter.
		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mTabs);
		mViewPager.setAdapter(mAdapter);

		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
			}
		});
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Positions come from the pager's own tabs, so they stay within the size of mTabs.
				return mTabs.get(position).getIndicatorColor();
			}
			@Override
			public int getDividerColor(int position) {
				return mTabs.get(position).getDividerColor();
			}
		});
	}
	public List<String> getErrorList() {
		return errorList;
	}

	public void setErrorList(List<String> errorList) {
		this.errorList = errorList;
	}

	/**
	 * An empty list leaves the panel as it is; otherwise it slides down and gets one entry per
	 * string.
	 */
	public void errorListAnimation(){
		if (!errorList.isEmpty()) {
			UtilityManager.slideDownAnimation(llParenterror, this);
			UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);
		}
	}

	public void setErrorScreen() {
		llParenterror = (LinearLayout) findViewById(R.id.ll_error);
		llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
		// Tapping the panel slides it back up.
		llParenterror.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilityManager.slideUpAnimation(llParenterror,
						TabAssistant.this);
			}
		});
	}
	@Override
	public void onBackPressed() {
		// A first back press only closes a visible error panel; the next one leaves the screen.
		if (llParenterror.getVisibility() == View.VISIBLE) {
			UtilityManager.slideUpAnimation(llParenterror, TabAssistant.this);
		} 
		else {Log.i("DEBUG", "========================In on Back Pressede result");
			Intent intent = new Intent();
			intent.putExtra("AgentInfo",getAgentEntity());
            intent.putExtra("SalesAsstList",getMainAgentInfoList());
			// When this activity is hosted in a parent activity, the result is set on the parent
			// so that it reaches whoever started the host.
			if(getParent() == null) {
				setResult(127,intent);
			}
			else {
				getParent().setResult(127,intent);
			}
			finish();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_salesassistant),
				getString(R.string.ga_tabassistant_activity),
				getString(R.string.ga_tabassistant_activity), null);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The action bar's up button acts like back, so the result is returned the same way.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void setTabs() {
		// An exception is logged and swallowed. Tabs added before it stay, so the pager can show
		// fewer than two.
		try {
			// Both tabs use the same indicator colour, UtilityManager.getColor(0), and the same
			// divider colour.
			mTabs.add(new SamplePagerItem(getString(R.string.lbl_info),
					getResources().getColor(UtilityManager.getColor(0)),getResources().getColor(R.color.action_bar_divider),
					new ResellerInfoFragment(mainAgentInfoList,agentEntity)));

			mTabs.add(new SamplePagerItem(getString(R.string.lbl_add_bal),
					getResources().getColor(UtilityManager.getColor(0)),getResources().getColor(R.color.action_bar_divider),
					new AddBalanceAssistant(this, agentEntity, mainAgentInfoList)));

			
		} catch (Exception e) {
			Log.e("Agent Result Tab Activity", e.toString(), e);
		}
		
	}
}
