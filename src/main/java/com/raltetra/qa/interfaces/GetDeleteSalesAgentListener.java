/*
 * Callback handing over an untyped Object result through onDeleteSalesAgentListener.
 */
package com.raltetra.qa.interfaces;

public interface GetDeleteSalesAgentListener {

    void onDeleteSalesAgentListener(Object list);
}
