package com.raltetra.qa.entities;

import org.json.JSONObject;

/**
 * Dynamic decimal field. The number precision is the count of digits allowed after the point;
 * "" means whole numbers only.
 */
public class DecimalEntity extends DynamicFieldEntity {

	private String numberPrecision = "";
	private String min = "";
	private String max = "";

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

	/**
	 * The common keys (see DynamicFieldEntity); NumberPrecesion (spelled as
	 * ProfileParamsDataResponseEntity reads it), Min and Max inside "Validation". Missing keys
	 * leave "". Null input gives an empty entity.
	 */
	public static DecimalEntity parse(JSONObject jsonObject) {
		DecimalEntity entity = new DecimalEntity();
		if (jsonObject != null) {
			JSONObject validation = entity.parseCommon(jsonObject);
			entity.setNumberPrecision(validation.optString("NumberPrecesion"));
			entity.setMin(validation.optString("Min"));
			entity.setMax(validation.optString("Max"));
		}
		return entity;
	}
}
