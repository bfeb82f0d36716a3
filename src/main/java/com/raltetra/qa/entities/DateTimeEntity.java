package com.raltetra.qa.entities;

import org.json.JSONObject;

/**
 * Dynamic date-and-time field. Its value comes only from the picker, so only Required is checked.
 */
public class DateTimeEntity extends DynamicFieldEntity {

	/**
	 * The common keys only (see DynamicFieldEntity). Null input gives an empty entity.
	 */
	public static DateTimeEntity parse(JSONObject jsonObject) {
		DateTimeEntity entity = new DateTimeEntity();
		if (jsonObject != null) {
			entity.parseCommon(jsonObject);
		}
		return entity;
	}
}
