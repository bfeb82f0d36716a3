package com.raltetra.qa.entities;

import org.json.JSONObject;

/**
 * Dynamic whole-number field. Min and max are kept as text; "" means that bound is absent.
 */
public class NumberEntity extends DynamicFieldEntity {

	private String min = "";
	private String max = "";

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

	/**
	 * The common keys (see DynamicFieldEntity); Min and Max inside "Validation". Missing keys
	 * leave "". Null input gives an empty entity.
	 */
	public static NumberEntity parse(JSONObject jsonObject) {
		NumberEntity entity = new NumberEntity();
		if (jsonObject != null) {
			JSONObject validation = entity.parseCommon(jsonObject);
			entity.setMin(validation.optString("Min"));
			entity.setMax(validation.optString("Max"));
		}
		return entity;
	}
}
