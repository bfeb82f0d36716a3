package com.raltetra.qa.entities;

import org.json.JSONObject;

/**
 * Dynamic masked PIN field. The regular expression arrives Base64 encoded; the wallet screen
 * decodes it before matching.
 */
public class PinFieldEntity {

	private String fieldName = "";
	private String minLength = "";
	private String maxLength = "";
	private String regularExpression = "";
	private String required = "";

	public String getFieldName() {
		return fieldName;
	}

	public String getMinLength() {
		return minLength;
	}

	public String getMaxLength() {
		return maxLength;
	}

	public String getRegularExpression() {
		return regularExpression;
	}

	public String getRequired() {
		return required;
	}

	/**
	 * FieldName at the top; MinLength, MaxLength, RegularExpression and Required inside
	 * "Validation". Missing keys leave "". Null input gives an empty entity.
	 */
	public static PinFieldEntity parse(JSONObject jsonObject) {
		PinFieldEntity entity = new PinFieldEntity();
		if (jsonObject != null) {
			JSONObject validation = jsonObject.optJSONObject("Validation");
			if (validation == null) {
				validation = new JSONObject();
			}
			entity.fieldName = jsonObject.optString("FieldName");
			entity.minLength = validation.optString("MinLength");
			entity.maxLength = validation.optString("MaxLength");
			entity.regularExpression = validation.optString("RegularExpression");
			entity.required = validation.optString("Required");
		}
		return entity;
	}
}
