/*
 * Callback contract with a single no-argument method, onTabShow.
 */
package com.raltetra.qa.interfaces;

public interface CallFavTabListener {
    void onTabShow();
}
