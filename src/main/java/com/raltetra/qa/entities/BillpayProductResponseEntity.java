/*
 * Wraps a bill-pay product response: the response code and description read from the top-level
 * JSON, plus the product list that BillPayProduct.parse builds from the same string, which it
 * parses a second time.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillpayProductResponseEntity extends BaseResponseEntity {

    private List<BillPayProduct> billPayProducts;

    public List<BillPayProduct> getBillPayProducts() {
        return billPayProducts;
    }

    public void setBillPayProducts(List<BillPayProduct> billPayProducts) {
        this.billPayProducts = billPayProducts;
    }

    /**
     * Invalid JSON leaves mResponse null, so callers get null in that case. Null or empty input
     * instead gives an entity with no code, description or product list set. Missing code or
     * description keys become empty strings through optString.
     */
    public static BillpayProductResponseEntity parse(String jsonBillpayProductResponse) {

        JSONObject jObject;
        BillpayProductResponseEntity mResponse = null;

        if (jsonBillpayProductResponse != null && jsonBillpayProductResponse.length() > 0) {
            try {
                jObject = new JSONObject(jsonBillpayProductResponse);
                mResponse = new BillpayProductResponseEntity();
                mResponse.setResponseCode(jObject.optString("ResponseCode"));
                mResponse.setResponseDescription(jObject.optString("ResponseDescription"));
                mResponse.setBillPayProducts(BillPayProduct.parse(jsonBillpayProductResponse));

            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            mResponse = new BillpayProductResponseEntity();
        }
        return mResponse;
    }
}
