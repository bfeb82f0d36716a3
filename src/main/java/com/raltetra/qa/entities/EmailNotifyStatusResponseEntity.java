/*
 * Parses a JSON status response into the shared response code and description plus the phone and
 * email notify values. parse returns an empty entity for null or empty input. It returns null for
 * a string that is not valid JSON, because the entity is created only after the JSONObject is
 * built.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailNotifyStatusResponseEntity extends BaseResponseEntity implements Serializable {

	/**
	 * Both default to empty, and optString also yields an empty string when "NotifyPhone" or
	 * "NotifyEmail" is absent, so neither field is null after parse.
	 */
	String phoneStatus = "", emailStatus = "";

	public String getPhoneStatus() {
		return phoneStatus;
	}

	public void setPhoneStatus(String phoneStatus) {
		this.phoneStatus = phoneStatus;
	}

	public String getEmailStatus() {
		return emailStatus;
	}

	public void setEmailStatus(String emailStatus) {
		this.emailStatus = emailStatus;
	}

	public static EmailNotifyStatusResponseEntity parse(String jsonResponseString) {
		EmailNotifyStatusResponseEntity emailNotifyStatusResponse = null;

		try {
			if (jsonResponseString != null && jsonResponseString.length() > 0) {
				JSONObject jsonObject = new JSONObject(jsonResponseString);
				emailNotifyStatusResponse = new EmailNotifyStatusResponseEntity();
				emailNotifyStatusResponse.setResponseCode(jsonObject.optString("ResponseCode"));
				emailNotifyStatusResponse
						.setResponseDescription(jsonObject.optString("ResponseDescription"));
				emailNotifyStatusResponse.setPhoneStatus(jsonObject.optString("NotifyPhone"));
				emailNotifyStatusResponse.setEmailStatus(jsonObject.optString("NotifyEmail"));
			} else {
				emailNotifyStatusResponse = new EmailNotifyStatusResponseEntity();
			}
		} catch (JSONException jsonException) {
			Log.e("EXCEPTION", jsonException.toString(), jsonException);
		} catch (Exception exception) {
			Log.e("EXCEPTION", exception.toString(), exception);
		}
		return emailNotifyStatusResponse;
	}

}
