package com.raltetra.qa.entities;

import org.json.JSONObject;

/**
 * Dynamic date field. Its value comes only from the date picker, so only Required is checked.
 */
public class DateEntity extends DynamicFieldEntity {

	/**
	 * The common keys only (see DynamicFieldEntity). Null input gives an empty entity.
	 */
	public static DateEntity parse(JSONObject jsonObject) {
		DateEntity entity = new DateEntity();
		if (jsonObject != null) {
			entity.parseCommon(jsonObject);
		}
		return entity;
	}
}
