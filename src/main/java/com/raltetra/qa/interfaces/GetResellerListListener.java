/*
 * Callback handing over an untyped Object list with an int agent_id.
 */
package com.raltetra.qa.interfaces;

public interface GetResellerListListener {

    void onResellerListener(Object list, int agent_id);
}
