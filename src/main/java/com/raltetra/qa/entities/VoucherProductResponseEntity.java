/*
 * Builds a response entity from JSON text by reading its ResponseCode and ResponseDescription. It
 * then passes the same text to VoucherProducts.parse for the product list.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the VoucherProductResponseEntity details.
 */
public class VoucherProductResponseEntity extends BaseResponseEntity  {
	
	private List<VoucherProducts> voucherProducts;


	public List<VoucherProducts> getVoucherProducts() {
		return voucherProducts;
	}

	public void setVoucherProducts(List<VoucherProducts> voucherProducts) {
		this.voucherProducts = voucherProducts;
	}

	/**
	 * Null or empty text yields a fresh entity with nothing set. Text that is not a JSON object
	 * fails in the constructor before the entity exists, so null is returned.
	 */
	public static VoucherProductResponseEntity parse(String response) {
		VoucherProductResponseEntity vouchersResponseEntity = null;
		if (response != null && response.length() > 0) {

			try {
				JSONObject jObject = new JSONObject(response);

				vouchersResponseEntity = new VoucherProductResponseEntity();
				// optString gives "" for a missing key instead of throwing.
				vouchersResponseEntity.setResponseCode(jObject
						.optString("ResponseCode"));
				vouchersResponseEntity.setResponseDescription(jObject
						.optString("ResponseDescription"));

				// Parses the whole response a second time; VoucherProducts.parse catches its own
				// errors and returns a list, never null.
				vouchersResponseEntity.setVoucherProducts(VoucherProducts.parse(response));

			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}

		} else {
			vouchersResponseEntity = new VoucherProductResponseEntity();
		}
		return vouchersResponseEntity;
	}


}
