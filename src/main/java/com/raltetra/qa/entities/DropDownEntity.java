package com.raltetra.qa.entities;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Dynamic drop-down (or radio) field. values maps each option's key, the text sent in the
 * request, to the text shown; the spinner lists the shown texts in key order.
 */
public class DropDownEntity {

	private String fieldType = "";
	private String fieldName = "";
	private String fieldLabel = "";
	private String required = "";
	private String errorMessage = "";
	private SortedMap<String, String> values = new TreeMap<String, String>();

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

	public void setRequired(String required) {
		this.required = required;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public SortedMap<String, String> getValues() {
		return values;
	}

	public void setValues(SortedMap<String, String> values) {
		this.values = values;
	}

	/**
	 * FieldType, FieldName and FieldLabel at the top; Required and ErrorMessage inside
	 * "Validation"; "Values" is an object of key to shown text, e.g. {"1":"Yes","2":"No"} gives
	 * {1=Yes, 2=No}. Missing keys leave "" and an empty map. Null input gives an empty entity.
	 */
	public static DropDownEntity parse(JSONObject jsonObject) {
		DropDownEntity entity = new DropDownEntity();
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

			SortedMap<String, String> valueList = new TreeMap<String, String>();
			JSONObject valuesObject = jsonObject.optJSONObject("Values");
			if (valuesObject != null) {
				Iterator<String> keys = valuesObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					valueList.put(key, valuesObject.optString(key));
				}
			}
			entity.setValues(valueList);
		}
		return entity;
	}
}
