/*
 * Callback receiving an untyped index object when a reorder button fires.
 */
package com.raltetra.qa.interfaces;

public interface OnReorderListItemClickListener {

    public void onReorderButtonClicked(Object index);

}
