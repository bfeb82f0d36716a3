package com.raltetra.qa.entities;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Common part of the dynamic field entities: the keys every field object carries. Every value
 * starts as "", so a missing key reads as "not given". Callers name only the concrete entities
 * (they tell the field kinds apart with instanceof), never this class.
 */
abstract class DynamicFieldEntity {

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
	 * Reads one field object in the layout ProfileParamsDataResponseEntity reads: FieldType,
	 * FieldName and FieldLabel at the top, Required and ErrorMessage inside its "Validation"
	 * object. Returns that Validation object for the entity's own limits, or an empty one when it
	 * is missing. Missing keys leave "".
	 */
	protected JSONObject parseCommon(JSONObject jsonObject) {
		JSONObject validation = jsonObject.optJSONObject("Validation");
		if (validation == null) {
			validation = new JSONObject();
		}
		setFieldType(jsonObject.optString("FieldType"));
		setFieldName(jsonObject.optString("FieldName"));
		setFieldLabel(jsonObject.optString("FieldLabel"));
		setRequired(validation.optString("Required"));
		setErrorMessage(validation.optString("ErrorMessage"));
		return validation;
	}

	/**
	 * The options of a drop-down or multi-select field: "Values" is an object of key to shown
	 * text, e.g. {"1":"Yes","2":"No"} gives {1=Yes, 2=No}. A missing Values gives an empty map.
	 */
	protected static SortedMap<String, String> parseOptions(JSONObject jsonObject) {
		SortedMap<String, String> valueList = new TreeMap<String, String>();
		JSONObject valuesObject = jsonObject.optJSONObject("Values");
		if (valuesObject != null) {
			Iterator<String> keys = valuesObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				valueList.put(key, valuesObject.optString(key));
			}
		}
		return valueList;
	}
}
