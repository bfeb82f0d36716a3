/*
 * Callback contract with a single no-argument method, onViewPagerPageSelected.
 */
package com.raltetra.qa.interfaces;

public interface ViewPagerPageSelected {
    void onViewPagerPageSelected();
}
