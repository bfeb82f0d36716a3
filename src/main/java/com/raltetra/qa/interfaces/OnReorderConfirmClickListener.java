/*
 * Callback receiving untyped accountId and productId objects on positive confirmation.
 */
package com.raltetra.qa.interfaces;

public interface OnReorderConfirmClickListener {
    public void onPositiveClick(Object accountId, Object productId);
}
