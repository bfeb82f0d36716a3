package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of DstGenerateSessionID. The session id starts as "", like the code and description.
 */
public class SessionResponseEntity extends BaseResponseEntity {

	private String sessionId = "";

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Reads "ResponseCode", "ResponseDescription" and "SessionID". Null or empty input, and text
	 * that is not a JSON object, give an empty entity, so the result is never null.
	 */
	public static SessionResponseEntity parse(String jsonResponse) {
		SessionResponseEntity responseEntity = new SessionResponseEntity();
		if (jsonResponse != null && jsonResponse.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(jsonResponse);
				responseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
				responseEntity.setResponseDescription(jsonObject.optString("ResponseDescription"));
				responseEntity.sessionId = jsonObject.optString("SessionID");
			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		}
		return responseEntity;
	}
}
