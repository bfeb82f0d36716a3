/*
 * Callback receiving a boolean that tells whether search should hide.
 */
package com.raltetra.qa.interfaces;

public interface SearchListener {

    void setSearchHideListener(boolean hide);

}
