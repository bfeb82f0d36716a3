/*
 * Wraps a product-list response. parse reads the response code and description from the top-level
 * JSON, then passes the same raw string to IRProduct.parse, which parses it a second time to build
 * the list.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IRProductResponseEntity extends BaseResponseEntity {
	public List<IRProduct> getIrProducts() {
		return irProducts;
	}

	public void setIrProducts(List<IRProduct> irProducts) {
		this.irProducts = irProducts;
	}

	private List<IRProduct> irProducts;

	/**
	 * Parses the entity
	 */
	public static IRProductResponseEntity parse(String irServiceResponse) {
		// Stays null, and is returned as null, when the text is not valid JSON; null or empty
		// input instead returns an entity on which no setter was called.
		IRProductResponseEntity irProductResponse = null;

		if (irServiceResponse != null && irServiceResponse.length() > 0) {
			try {
				JSONObject jResponse = new JSONObject(irServiceResponse);
				irProductResponse = new IRProductResponseEntity();

				// optString returns "" for a missing key, so absent header fields are stored as
				// empty strings.
				irProductResponse.setResponseCode(jResponse
						.optString("ResponseCode"));
				irProductResponse.setResponseDescription(jResponse
						.optString("ResponseDescription"));
				irProductResponse.setIrProducts(IRProduct
						.parse(irServiceResponse));
			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		} else {
			irProductResponse = new IRProductResponseEntity();
		}

		return irProductResponse;
	}

}
