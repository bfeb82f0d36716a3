package com.raltetra.qa.entities;

import org.json.JSONObject;

/**
 * Dynamic date field. Its value comes only from the date picker, so only Required is checked.
 */
public class DateEntity {

	private String fieldType = "";
	private String fieldName = "";
	private String fieldLabel = "";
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
	 * FieldType, FieldName and FieldLabel at the top; Required and ErrorMessage inside
	 * "Validation". Missing keys leave "". Null input gives an empty entity.
	 */
	public static DateEntity parse(JSONObject jsonObject) {
		DateEntity entity = new DateEntity();
		if (jsonObject != null) {
			JSONObject validation = jsonObject.optJSONObject("Validation");
			if (validation == null) {
				validation = new JSONObject();
			}
			entity.setFieldType(jsonObject.optString("FieldType"));
			entity.setFieldName(jsonObject.optString("FieldName"));
			entity.setFieldLabel(jsonObject.optString("FieldLabel"));
			entity.setRequired(validation.optString("Required"));
			entity.setErrorMessage(validation.optString("ErrorMessage"));
		}
		return entity;
	}
}
