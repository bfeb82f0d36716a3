package com.raltetra.qa.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Dynamic multi-select (or checkbox) field. values maps each option's key to its shown text.
 * valueSelected holds one flag per option in the map's key order, and getKeysOfSelectedValues
 * the keys chosen so far; the screens update both when the user confirms a selection.
 */
public class MultiSelectEntity extends DynamicFieldEntity {

	private SortedMap<String, String> values = new TreeMap<String, String>();
	private boolean[] valueSelected = new boolean[0];
	private List<String> getKeysOfSelectedValues = new ArrayList<String>();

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
	 * The common keys (see DynamicFieldEntity) and the options from "Values". Every option starts
	 * unselected and the selected-key list starts empty. Null input gives an empty entity.
	 */
	public static MultiSelectEntity parse(JSONObject jsonObject) {
		MultiSelectEntity entity = new MultiSelectEntity();
		if (jsonObject != null) {
			entity.parseCommon(jsonObject);
			SortedMap<String, String> valueList = parseOptions(jsonObject);
			entity.setValues(valueList);
			// one flag per option, all unselected
			entity.setValueSelected(new boolean[valueList.size()]);
		}
		return entity;
	}
}
