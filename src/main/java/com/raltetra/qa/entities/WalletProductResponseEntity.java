/*
 * Parses a wallet product response into the base response code and description, plus a list of
 * WalletProduct objects that WalletProduct.parse builds from the same raw text.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletProductResponseEntity extends BaseResponseEntity {

    private List<WalletProduct> walletProducts;

    public List<WalletProduct> getWalletProducts() {
        return walletProducts;
    }

    public void setWalletProducts(List<WalletProduct> walletProducts) {
        this.walletProducts = walletProducts;
    }

    /**
     * Null or empty input gives an empty entity, but text that is not a JSON object leaves the
     * result null, so callers must check for it. If WalletProduct.parse throws, the code and
     * description are kept and walletProducts stays null.
     */
    public static WalletProductResponseEntity parse(String response) {
        WalletProductResponseEntity walletProductResponse = null;
        if (response != null && response.length() > 0) {
            try {
                JSONObject genericResp = new JSONObject(response);

                walletProductResponse = new WalletProductResponseEntity();
                walletProductResponse.setResponseCode(genericResp.optString("ResponseCode"));
                walletProductResponse.setResponseDescription(genericResp.optString("ResponseDescription"));
                walletProductResponse.walletProducts = WalletProduct.parse(response);
            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else
            walletProductResponse = new WalletProductResponseEntity();
        return walletProductResponse;
    }
}
