package com.raltetra.qa.entities;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Dynamic drop-down (or radio) field. values maps each option's key, the text sent in the
 * request, to the text shown; the spinner lists the shown texts in key order.
 */
public class DropDownEntity extends DynamicFieldEntity {

	private SortedMap<String, String> values = new TreeMap<String, String>();

	public SortedMap<String, String> getValues() {
		return values;
	}

	public void setValues(SortedMap<String, String> values) {
		this.values = values;
	}

	/**
	 * The common keys (see DynamicFieldEntity) and the options from "Values". Missing keys leave
	 * "" and an empty map. Null input gives an empty entity.
	 */
	public static DropDownEntity parse(JSONObject jsonObject) {
		DropDownEntity entity = new DropDownEntity();
		if (jsonObject != null) {
			entity.parseCommon(jsonObject);
			entity.setValues(parseOptions(jsonObject));
		}
		return entity;
	}
}
