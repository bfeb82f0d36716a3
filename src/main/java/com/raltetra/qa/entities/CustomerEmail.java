/*
 * Holds a customer-email field's Title and Required values, both kept as strings and read from a
 * JSONObject.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONObject;

public class CustomerEmail {
	private String title = "";
	private String required = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	/**
	 * Always returns an entity. A null object yields one whose fields keep their empty-string
	 * defaults, and optString gives an empty string for a missing key.
	 */
	public static CustomerEmail parse(JSONObject jsonObject) {

		CustomerEmail email = null;
		if (jsonObject != null) {
			try {

				email = new CustomerEmail();
				email.setTitle(jsonObject.optString("Title"));
				email.setRequired(jsonObject.optString("Required"));

			} catch (Exception ex) {
				Log.e("EXCEPTION", ex.toString(), ex);
			}
		} else {
			email = new CustomerEmail();
		}

		return email;

	}
}
