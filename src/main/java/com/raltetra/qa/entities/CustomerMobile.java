package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONObject;

public class CustomerMobile {
	/**
	 * All fields start as empty strings, so an unset length or pattern reads as "no rule".
	 */
	private String title = "";
	private String required = "";
	private String minLength = "";
	private String maxLength = "";
	private String pattern = "";

	public String getTitle() {
		return title;
	}

	public String getRequired() {
		return required;
	}

	public String getMinLength() {
		return minLength;
	}

	public String getMaxLength() {
		return maxLength;
	}

	public String getPattern() {
		return pattern;
	}

	/**
	 * Reads the "Phone" object of the notification info: Title, Required, MinLength, MaxLength
	 * and Pattern, flat like CustomerEmail's keys. Null input gives an entity of empty strings.
	 */
	public static CustomerMobile parse(JSONObject jsonObject) {

		CustomerMobile mobile = null;
		if (jsonObject != null) {
			try {

				mobile = new CustomerMobile();
				mobile.title = jsonObject.optString("Title");
				mobile.required = jsonObject.optString("Required");
				mobile.minLength = jsonObject.optString("MinLength");
				mobile.maxLength = jsonObject.optString("MaxLength");
				mobile.pattern = jsonObject.optString("Pattern");

			} catch (Exception ex) {
				Log.e("EXCEPTION", ex.toString(), ex);
			}
		} else {
			mobile = new CustomerMobile();
		}

		return mobile;

	}
}
