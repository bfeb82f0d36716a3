/*
 * Reads the in and out exchange rates of a remittance response, together with the response code
 * and description kept by BaseResponseEntity. parse builds the object, and
 * parseRemittanceExchageDetails handles each rate string. It converts the rate to a double,
 * divides it by 100 and stores what UtilityManager.roundTwoDecimals returns, or an empty string
 * when the member is missing or blank.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import com.raltetra.qa.utils.UtilityManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RemittanceExchageDetails extends BaseResponseEntity {
	private static final String IN_EXCHANGE_RATE = "InExchangeRate";
	private static final String OUT_EXCHANGE_RATE = "OutExchangeRate";

	private String inExchangeRate;
	private String outExchangeRate;

	public String getInExchangeRate() {
		return inExchangeRate;
	}

	public void setInExchangeRate(String inExchangeRate) {
		this.inExchangeRate = inExchangeRate;
	}

	public String getOutExchangeRate() {
		return outExchangeRate;
	}

	public void setOutExchangeRate(String outExchangeRate) {
		this.outExchangeRate = outExchangeRate;
	}

	/**
	 * Null or empty input gives an instance whose fields are all null. Text that is not a JSON
	 * object is logged and gives null.
	 */
	public static RemittanceExchageDetails parse(String jsonStr) {
		RemittanceExchageDetails entity = null;
		JSONObject httpResponse = null;
		try {
			if (jsonStr != null && jsonStr.length() > 0) {
				httpResponse = new JSONObject(jsonStr);
				entity = new RemittanceExchageDetails();
				entity.setResponseCode(httpResponse.optString("ResponseCode"));
				entity.setResponseDescription(httpResponse
						.optString("ResponseDescription"));
				parseRemittanceExchageDetails(httpResponse, entity);
			} else {
				entity = new RemittanceExchageDetails();
			}

		} catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
		return entity;
	}

	private static void parseRemittanceExchageDetails(
			JSONObject httpResponse, RemittanceExchageDetails entity2) {

		try {
			// Example: an InExchangeRate of "250" parses to 250.0, becomes 2.5 and is then passed
			// to roundTwoDecimals. A missing or whitespace-only value stores an empty string
			// rather than null.
			if(httpResponse.has(IN_EXCHANGE_RATE) && httpResponse.getString(IN_EXCHANGE_RATE).trim().length() > 0) {
				 entity2.setInExchangeRate(UtilityManager.roundTwoDecimals((Double.parseDouble(httpResponse.getString(IN_EXCHANGE_RATE)))/	100));
			}else {
				entity2.setInExchangeRate("");
			}
			
			if(httpResponse.has(OUT_EXCHANGE_RATE) && httpResponse.getString(OUT_EXCHANGE_RATE).trim().length() > 0) {
				entity2.setOutExchangeRate(UtilityManager.roundTwoDecimals((Double.parseDouble(httpResponse.getString(OUT_EXCHANGE_RATE))/100)));
			}else {
				entity2.setOutExchangeRate("");
			}
			
			Log.d("DEBUG", "In Exchange Rate is "+ entity2.getInExchangeRate());
			Log.d("DEBUG", "Out Exchange Rate is "+ entity2.getOutExchangeRate());
		} catch (NumberFormatException | JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	@Override
	public String toString() {
		return "RemittanceExchageDetails [inExchangeRate=" + inExchangeRate
				+ ", outExchangeRate=" + outExchangeRate
				+ ", getInExchangeRate()=" + getInExchangeRate()
				+ ", getOutExchangeRate()=" + getOutExchangeRate()
				+ ", getResponseCode()=" + getResponseCode()
				+ ", getResponseDescription()=" + getResponseDescription()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}

}
