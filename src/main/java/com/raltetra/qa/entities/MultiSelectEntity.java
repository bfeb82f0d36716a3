package com.raltetra.qa.entities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Dynamic multi-select (or checkbox) field. values maps each option's key to its shown text.
 * valueSelected holds one flag per option in the map's key order, and getKeysOfSelectedValues
 * the keys chosen so far; the screens update both when the user confirms a selection.
 */
public class MultiSelectEntity {

	private String fieldType = "";
	private String fieldName = "";
	private String fieldLabel = "";
	private String required = "";
	private String errorMessage = "";
	private SortedMap<String, String> values = new TreeMap<String, String>();
	private boolean[] valueSelected = new boolean[0];
	private List<String> getKeysOfSelectedValues = new ArrayList<String>();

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

	public SortedMap<String, String> getValues() {
		return values;
	}

	public void setValues(SortedMap<String, String> values) {
		this.values = values;
	}

	public boolean[] getValueSelected() {
		return valueSelected;
	}

	public void setValueSelected(boolean[] valueSelected) {
		this.valueSelected = valueSelected;
	}

	public List<String> getGetKeysOfSelectedValues() {
		return getKeysOfSelectedValues;
	}

	public void setGetKeysOfSelectedValues(List<String> getKeysOfSelectedValues) {
		this.getKeysOfSelectedValues = getKeysOfSelectedValues;
	}

	/**
	 * FieldType, FieldName and FieldLabel at the top; Required and ErrorMessage inside
	 * "Validation"; "Values" is an object of key to shown text. Every option starts unselected and
	 * the selected-key list starts empty. Null input gives an empty entity.
	 */
	public static MultiSelectEntity parse(JSONObject jsonObject) {
		MultiSelectEntity entity = new MultiSelectEntity();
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
			// one flag per option, all unselected
			entity.setValueSelected(new boolean[valueList.size()]);
		}
		return entity;
	}
}
