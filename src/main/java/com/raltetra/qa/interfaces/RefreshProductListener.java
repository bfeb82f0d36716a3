/*
 * Callback receiving a product id string through onRefreshProduct.
 */
package com.raltetra.qa.interfaces;

public interface RefreshProductListener {

    void onRefreshProduct(String productId);
}
