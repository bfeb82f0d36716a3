package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code and description of a reply from the ".../rest/" service (password change, forgot
 * password, auto-recharge profile save and delete) and of the profile creation and card void
 * calls. Those replies carry the description under "ResponseDesc", not "ResponseDescription".
 */
public class CNRBaseResponseEntity extends BaseResponseEntity {

	/**
	 * Null or empty input gives an empty entity (code ""). Malformed JSON gives code "999" with the
	 * exception text as description, as the other ".../rest/" parsers do. Never returns null.
	 */
	public static CNRBaseResponseEntity parse(String jsonResponse) {
		CNRBaseResponseEntity responseEntity = new CNRBaseResponseEntity();
		if (jsonResponse != null && jsonResponse.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(jsonResponse);
				responseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
				responseEntity.setResponseDescription(jsonObject.optString("ResponseDesc"));
			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
				responseEntity.setResponseCode("999");
				responseEntity.setResponseDescription(e.toString());
			}
		}
		return responseEntity;
	}
}
