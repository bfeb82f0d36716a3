/*
 * Callback contract with a single no-argument method, onActivityHandler.
 */
package com.raltetra.qa.interfaces;

public interface ActivityHandlerListener {
    void onActivityHandler();
}
