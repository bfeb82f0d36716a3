/*
 * Keeps the ResellerAccountInfo member of a reseller account response as unparsed text, alongside
 * the shared response code and description.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ResellerAccExtraInfoEntityResponse extends BaseResponseEntity {
	String resellerAccExtraInfoJsonString;

	public String getResellerAccExtraInfoJsonString() {
		return resellerAccExtraInfoJsonString;
	}


	

	public void setResellerAccExtraInfoJsonString(
			String resellerAccExtraInfoJsonString) {
		this.resellerAccExtraInfoJsonString = resellerAccExtraInfoJsonString;
	}




	/**
	 * Null or empty input yields an instance with unset fields, and text that is not a JSON object
	 * is logged and yields null.
	 */
	public static ResellerAccExtraInfoEntityResponse parse(String jsonStr) {
		ResellerAccExtraInfoEntityResponse entity = null;
		JSONObject httpResponse = null;
		try {
			if(jsonStr != null && jsonStr.length() > 0){
				httpResponse = new JSONObject(jsonStr);
				entity = new ResellerAccExtraInfoEntityResponse();
				entity.setResponseCode(httpResponse.optString("ResponseCode"));
				entity.setResponseDescription(httpResponse.optString("ResponseDescription"));
				// optString returns the member as text: a nested object or array comes back as its
				// JSON string, and an absent member as an empty string.
				entity.resellerAccExtraInfoJsonString = httpResponse.optString("ResellerAccountInfo");
				
			}else{
				entity = new ResellerAccExtraInfoEntityResponse();
			}
		}catch (JSONException e) {
			Log.e("EXCEPTION",e.toString(), e);
		}catch (Exception e) {
			Log.e("EXCEPTION",e.toString(), e);
		}
		return entity;
	}
}
