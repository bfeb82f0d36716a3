package com.raltetra.qa.entities;

import org.json.JSONObject;

/**
 * Dynamic masked PIN field. The regular expression arrives Base64 encoded; the wallet screen
 * decodes it before matching.
 */
public class PinFieldEntity extends DynamicFieldEntity {

	private String minLength = "";
	private String maxLength = "";
	private String regularExpression = "";

	public String getMinLength() {
		return minLength;
	}

	public String getMaxLength() {
		return maxLength;
	}

	public String getRegularExpression() {
		return regularExpression;
	}

	/**
	 * The common keys (see DynamicFieldEntity); MinLength, MaxLength and RegularExpression inside
	 * "Validation". Missing keys leave "". Null input gives an empty entity.
	 */
	public static PinFieldEntity parse(JSONObject jsonObject) {
		PinFieldEntity entity = new PinFieldEntity();
		if (jsonObject != null) {
			JSONObject validation = entity.parseCommon(jsonObject);
			entity.minLength = validation.optString("MinLength");
			entity.maxLength = validation.optString("MaxLength");
			entity.regularExpression = validation.optString("RegularExpression");
		}
		return entity;
	}
}
