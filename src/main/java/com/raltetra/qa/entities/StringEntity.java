package com.raltetra.qa.entities;

import org.json.JSONObject;

/**
 * Dynamic text field. The field name is both the label shown and the key sent in the request.
 * Every value starts as "", so an absent limit reads as "no limit".
 */
public class StringEntity extends DynamicFieldEntity {

	private String values = "";
	private String minLength = "";
	private String maxLength = "";
	private String regularExpression = "";

	public void setValues(String values) {
		this.values = values;
	}

	public String getMinLength() {
		return minLength;
	}

	public void setMinLength(String minLength) {
		this.minLength = minLength;
	}

	public String getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}

	public String getRegularExpression() {
		return regularExpression;
	}

	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}

	/**
	 * The common keys (see DynamicFieldEntity) and Values at the top; MinLength, MaxLength and
	 * RegularExpression inside "Validation". Missing keys leave "". Null input gives an empty
	 * entity.
	 */
	public static StringEntity parse(JSONObject jsonObject) {
		StringEntity entity = new StringEntity();
		if (jsonObject != null) {
			JSONObject validation = entity.parseCommon(jsonObject);
			entity.setValues(jsonObject.optString("Values"));
			entity.setMinLength(validation.optString("MinLength"));
			entity.setMaxLength(validation.optString("MaxLength"));
			entity.setRegularExpression(validation.optString("RegularExpression"));
		}
		return entity;
	}
}
