/*
 * Callback contract with a single no-argument method, onDateChanged.
 */
package com.raltetra.qa.interfaces;

public interface OnDateChangeListener {

    void onDateChanged();
}
