/*
 * Callback receiving one untyped data object through onClick.
 */
package com.raltetra.qa.interfaces;

public interface OnTopupConfirmListener {

    void onClick(Object data);

}
