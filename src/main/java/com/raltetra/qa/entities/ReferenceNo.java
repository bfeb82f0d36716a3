package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONObject;

public class ReferenceNo {
	/**
	 * All fields start as empty strings, so an unset length or pattern reads as "no rule".
	 */
	private String title = "";
	private String minLength = "";
	private String maxLength = "";
	private String pattern = "";

	public String getTitle() {
		return title;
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
	 * Reads the "RefNo" object of a top-up field info: Title, MinLength, MaxLength and Pattern,
	 * flat like CustomerEmail's keys. Null input gives an entity of empty strings.
	 */
	public static ReferenceNo parse(JSONObject jsonObject) {

		ReferenceNo referenceNo = null;
		if (jsonObject != null) {
			try {

				referenceNo = new ReferenceNo();
				referenceNo.title = jsonObject.optString("Title");
				referenceNo.minLength = jsonObject.optString("MinLength");
				referenceNo.maxLength = jsonObject.optString("MaxLength");
				referenceNo.pattern = jsonObject.optString("Pattern");

			} catch (Exception ex) {
				Log.e("EXCEPTION", ex.toString(), ex);
			}
		} else {
			referenceNo = new ReferenceNo();
		}

		return referenceNo;

	}
}
