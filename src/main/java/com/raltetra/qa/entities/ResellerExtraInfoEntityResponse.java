/*
 * Keeps the ResellerInfo member of a response as unparsed text, next to the shared response code
 * and description.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ResellerExtraInfoEntityResponse extends BaseResponseEntity {
	String resellerExtraInfoJsonString;

	public String getResellerExtraInfoJsonString() {
		return resellerExtraInfoJsonString;
	}

	public void setResellerExtraInfoJsonString(
			String resellerExtraInfoJsonString) {
		this.resellerExtraInfoJsonString = resellerExtraInfoJsonString;
	}

	/**
	 * Returns an instance with unset fields for null or empty input, and null when the text is not
	 * a JSON object.
	 */
	public static ResellerExtraInfoEntityResponse parse(String jsonStr) {
		ResellerExtraInfoEntityResponse entity = null;
		JSONObject httpResponse = null;
		try {
			if(jsonStr != null && jsonStr.length() > 0){
				httpResponse = new JSONObject(jsonStr);
				entity = new ResellerExtraInfoEntityResponse();
				entity.setResponseCode(httpResponse.optString("ResponseCode"));
				entity.setResponseDescription(httpResponse.optString("ResponseDescription"));
				// A nested object or array is kept as its JSON text, and a missing member becomes
				// an empty string rather than null.
				entity.resellerExtraInfoJsonString = httpResponse.optString("ResellerInfo");
				
			}else{
				entity = new ResellerExtraInfoEntityResponse();
			}
		}catch (JSONException e) {
			Log.e("EXCEPTION",e.toString(), e);
		}catch (Exception e) {
			Log.e("EXCEPTION",e.toString(), e);
		}
		return entity;
	}
}
