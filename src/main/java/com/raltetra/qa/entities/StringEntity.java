package com.raltetra.qa.entities;

import org.json.JSONObject;

/**
 * Dynamic text field. The field name is both the label shown and the key sent in the request.
 * Every value starts as "", so an absent limit reads as "no limit".
 */
public class StringEntity {

	private String fieldType = "";
	private String fieldName = "";
	private String fieldLabel = "";
	private String values = "";
	private String minLength = "";
	private String maxLength = "";
	private String regularExpression = "";
	private String required = "";
	private String errorMessage = "";

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}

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
	 * "Required" or "Primary" make the field mandatory; anything else leaves it optional.
	 */
	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Reads one field object in the same layout ProfileParamsDataResponseEntity reads:
	 * FieldType, FieldName, FieldLabel and Values at the top, the limits inside a "Validation"
	 * object (MinLength, MaxLength, RegularExpression, Required, ErrorMessage). A missing key or
	 * a missing Validation object leaves "". Null input gives an empty entity.
	 */
	public static StringEntity parse(JSONObject jsonObject) {
		StringEntity entity = new StringEntity();
		if (jsonObject != null) {
			JSONObject validation = jsonObject.optJSONObject("Validation");
			if (validation == null) {
				validation = new JSONObject();
			}
			entity.setFieldType(jsonObject.optString("FieldType"));
			entity.setFieldName(jsonObject.optString("FieldName"));
			entity.setFieldLabel(jsonObject.optString("FieldLabel"));
			entity.setValues(jsonObject.optString("Values"));
			entity.setMinLength(validation.optString("MinLength"));
			entity.setMaxLength(validation.optString("MaxLength"));
			entity.setRegularExpression(validation.optString("RegularExpression"));
			entity.setRequired(validation.optString("Required"));
			entity.setErrorMessage(validation.optString("ErrorMessage"));
		}
		return entity;
	}
}
