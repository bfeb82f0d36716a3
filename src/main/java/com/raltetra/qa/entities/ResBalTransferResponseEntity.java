/*
 * Parses a balance transfer response into its response code, description and balance text.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ResBalTransferResponseEntity extends BaseResponseEntity {
	private static final String BALANCE = "Balance";
	
	private String balance;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
	
	/**
	 * Declared to return BaseResponseEntity, so callers must cast to read the balance. optString
	 * turns absent members into empty strings. Null or empty input gives an empty instance, while
	 * invalid JSON returns null and is logged at debug level without the stack trace.
	 */
	public static BaseResponseEntity parse(String jsonStr) {
		ResBalTransferResponseEntity entity = null;
		JSONObject httpResponse = null;
		try {
			if(jsonStr != null && jsonStr.length() > 0){
				httpResponse = new JSONObject(jsonStr);
				entity = new ResBalTransferResponseEntity();
				entity.setResponseCode(httpResponse.optString("ResponseCode"));
				entity.setResponseDescription(httpResponse.optString("ResponseDescription"));
				entity.balance = httpResponse.optString(BALANCE);
			}else{
				entity = new ResBalTransferResponseEntity();
			}
		}catch (JSONException e) {
			Log.d("EXCEPTION", e.toString());
		}catch (Exception e) {
			Log.d("EXCEPTION", e.toString());
		}
		return entity;
	}
}
