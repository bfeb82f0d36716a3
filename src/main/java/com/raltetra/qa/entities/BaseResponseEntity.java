package com.raltetra.qa.entities;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common part of every reply: the response code and its description. Both start as "", so an
 * entity that was never filled (no reply, or a reply that could not be read) carries the code "",
 * which the screens take as "no connection".
 */
public class BaseResponseEntity implements Serializable {

	/**
	 * Several subclasses are Serializable and travel in intents; keeping the base Serializable
	 * lets the code and description travel with them.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Named apart from the fields of subclasses (IntlRemittanceStatus has its own responseCode),
	 * so that Gson, which the remittance screens pass such entities through, can write and read
	 * them.
	 */
	private String baseResponseCode = "";
	private String baseResponseDescription = "";

	public String getResponseCode() {
		return baseResponseCode;
	}

	public void setResponseCode(String responseCode) {
		this.baseResponseCode = responseCode;
	}

	public String getResponseDescription() {
		return baseResponseDescription;
	}

	public void setResponseDescription(String responseDescription) {
		this.baseResponseDescription = responseDescription;
	}

	/**
	 * Reads "ResponseCode" and "ResponseDescription". Null or empty input, and text that is not a
	 * JSON object, give an empty entity, so the result is never null. A missing key yields "".
	 */
	public static BaseResponseEntity parse(String jsonResponse) {
		BaseResponseEntity responseEntity = new BaseResponseEntity();
		if (jsonResponse != null && jsonResponse.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(jsonResponse);
				responseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
				responseEntity.setResponseDescription(jsonObject.optString("ResponseDescription"));
			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		}
		return responseEntity;
	}
}
