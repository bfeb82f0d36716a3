/*
 * Callback receiving the int index of the tapped view.
 */
package com.raltetra.qa.interfaces;

public interface OnTapListener {

    void onTapView(int index);
}
