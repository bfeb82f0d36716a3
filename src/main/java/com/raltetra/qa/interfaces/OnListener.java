/*
 * Callback contract with a single no-argument method named onClick.
 */
package com.raltetra.qa.interfaces;

public interface OnListener {

    void onClick();

}
