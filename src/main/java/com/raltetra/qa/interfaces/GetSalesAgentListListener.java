/*
 * Callback handing over an untyped Object list with an int accountId.
 */
package com.raltetra.qa.interfaces;

public interface GetSalesAgentListListener {

    void onSalesAgentListener(Object list, int accountId);
}
