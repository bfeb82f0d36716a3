/*
 * Holds one auto recharge profile reply: the common response code and description, plus a profile
 * id, name, cap balance, recharge amount and status, all strings that start empty. parse reads the
 * code from the top level and the description from the key ResponseDesc. The profile fields come
 * from a second JSON object stored as a string under Data.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto recharge data
 *
 */
public class AutoRechargeProfileResponseEntity extends BaseResponseEntity {

	String profileID = "";
	String profileName = "";
	String capBalance = "";
	String rechargeAmt = "";
	String status = "";
	
	public String getProfileID() {
		return profileID;
	}
	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}
	public String getProfileName() {
		return profileName;
	}
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
	public String getCapBalance() {
		return capBalance;
	}
	public void setCapBalance(String capBalance) {
		this.capBalance = capBalance;
	}
	public String getRechargeAmt() {
		return rechargeAmt;
	}
	public void setRechargeAmt(String rechargeAmt) {
		this.rechargeAmt = rechargeAmt;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public static AutoRechargeProfileResponseEntity parse(String json) {

		AutoRechargeProfileResponseEntity autoRechargeProfileResponseEntity = null;
		if (json != null && json.length() > 0) {
			try {

				JSONObject jsonObject = new JSONObject(json);
				// A malformed top-level string throws before this line, so parse returns null.
				// Only JSONException is caught, so any other runtime exception reaches the caller.
				autoRechargeProfileResponseEntity = new AutoRechargeProfileResponseEntity();

				autoRechargeProfileResponseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
				autoRechargeProfileResponseEntity.setResponseDescription(jsonObject.optString("ResponseDesc"));
				
				// "Data" holds the profile as a nested JSON string
				JSONObject objects = new JSONObject();
				// Without Data, the fields are read from an empty object, so each profile field
				// becomes an empty string. If Data is not valid object text, the logged
				// JSONException leaves the entity with only its code and description.
				if (jsonObject.has("Data")) {
					objects = new JSONObject(jsonObject.optString("Data"));
				}
				autoRechargeProfileResponseEntity.setProfileID(objects.optString("ProfileID"));
				autoRechargeProfileResponseEntity.setProfileName(objects.optString("ProfileName"));
				autoRechargeProfileResponseEntity.setCapBalance(objects.optString("CapBalance"));
				autoRechargeProfileResponseEntity.setRechargeAmt(objects.optString("RechargeAmount"));
				autoRechargeProfileResponseEntity.setStatus(objects.optString("Status"));

			} catch(JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		} else {
			autoRechargeProfileResponseEntity = new AutoRechargeProfileResponseEntity();
		}
		return autoRechargeProfileResponseEntity;
	}
}
