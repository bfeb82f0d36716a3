package com.raltetra.qa.entities;

import androidx.fragment.app.Fragment;

/**
 * One tab of a SlidingTabLayout/ViewPager pair: the tab title, the indicator and divider colours
 * the tab colorizer returns for it, and the page fragment the pager adapter shows.
 */
public class SamplePagerItem {

	private final CharSequence title;
	private final int indicatorColor;
	private final int dividerColor;
	private final Fragment fragment;

	public SamplePagerItem(CharSequence title, int indicatorColor, int dividerColor, Fragment fragment) {
		this.title = title;
		this.indicatorColor = indicatorColor;
		this.dividerColor = dividerColor;
		this.fragment = fragment;
	}

	/**
	 * The page fragment for the pager adapter. The screen that built the tab list creates it with
	 * the item, so every call returns that same instance.
	 */
	public Fragment createFragment() {
		return fragment;
	}

	public CharSequence getTitle() {
		return title;
	}

	public int getIndicatorColor() {
		return indicatorColor;
	}

	public int getDividerColor() {
		return dividerColor;
	}
}
