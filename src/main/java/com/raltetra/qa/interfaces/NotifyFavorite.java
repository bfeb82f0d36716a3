/*
 * Callback contract with a single no-argument method, onNotifyFavorite.
 */
package com.raltetra.qa.interfaces;

public interface NotifyFavorite{

    void onNotifyFavorite();
}
