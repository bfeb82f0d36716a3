package com.raltetra.qa.entities;

import org.json.JSONObject;

/**
 * Dynamic decimal field. The number precision is the count of digits allowed after the point;
 * "" means whole numbers only.
 */
public class DecimalEntity {

	private String fieldType = "";
	private String fieldName = "";
	private String fieldLabel = "";
	private String numberPrecision = "";
	private String min = "";
	private String max = "";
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

	public String getNumberPrecision() {
		return numberPrecision;
	}

	public void setNumberPrecision(String numberPrecision) {
		this.numberPrecision = numberPrecision;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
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
	 * FieldType, FieldName and FieldLabel at the top; NumberPrecesion (spelled as
	 * ProfileParamsDataResponseEntity reads it), Min, Max, Required and ErrorMessage inside
	 * "Validation". Missing keys leave "". Null input gives an empty entity.
	 */
	public static DecimalEntity parse(JSONObject jsonObject) {
		DecimalEntity entity = new DecimalEntity();
		if (jsonObject != null) {
			JSONObject validation = jsonObject.optJSONObject("Validation");
			if (validation == null) {
				validation = new JSONObject();
			}
			entity.setFieldType(jsonObject.optString("FieldType"));
			entity.setFieldName(jsonObject.optString("FieldName"));
			entity.setFieldLabel(jsonObject.optString("FieldLabel"));
			entity.setNumberPrecision(validation.optString("NumberPrecesion"));
			entity.setMin(validation.optString("Min"));
			entity.setMax(validation.optString("Max"));
			entity.setRequired(validation.optString("Required"));
			entity.setErrorMessage(validation.optString("ErrorMessage"));
		}
		return entity;
	}
}
