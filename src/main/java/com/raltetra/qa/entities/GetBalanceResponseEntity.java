/*
 * Parses a balance response into the response code, the description and the "Balance" value, kept
 * as the raw string from optString, so an absent field becomes empty. Null or empty input gives an
 * entity whose balance is null, and malformed JSON gives null.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBalanceResponseEntity extends BaseResponseEntity {

	/**
	 * Has no default, so it stays null until parse or the setter assigns it.
	 */
	private String balance;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public static GetBalanceResponseEntity parse(String jsonResp) {
		GetBalanceResponseEntity responseEntity = null;

		try {
			if (jsonResp != null && jsonResp.length() > 0) {
				JSONObject jsonObject = new JSONObject(jsonResp);
				responseEntity = new GetBalanceResponseEntity();
				responseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
				responseEntity.setResponseDescription(jsonObject.optString("ResponseDescription"));
				responseEntity.setBalance(jsonObject.optString("Balance"));
			} else {
				responseEntity = new GetBalanceResponseEntity();
			}
		} catch (JSONException jsonException) {
			Log.e("EXCEPTION", jsonException.toString(), jsonException);
		} catch (Exception exception) {
			Log.e("EXCEPTION", exception.toString(), exception);
		}
		return responseEntity;
	}
}
