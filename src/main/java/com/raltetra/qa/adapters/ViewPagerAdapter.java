package com.raltetra.qa.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.raltetra.qa.entities.SamplePagerItem;

import java.util.List;

/**
 * One pager page per SamplePagerItem, in list order: the item supplies the page's fragment and the
 * title its tab shows.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<SamplePagerItem> mTabs;

    public ViewPagerAdapter(FragmentManager fm, List<SamplePagerItem> mTabs) {
        super(fm);
        this.mTabs = mTabs;
    }

    @Override
    public Fragment getItem(int position) {
        return mTabs.get(position).createFragment();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTitle();
    }
}
