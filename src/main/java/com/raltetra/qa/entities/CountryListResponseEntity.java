/*
 * Parses a country-list response into its response code and description, plus a CountryListEntity
 * built from the same text.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryListResponseEntity extends BaseResponseEntity {
	
	CountryListEntity countryListEntity;

	public CountryListEntity getCountryListEntity() {
		return countryListEntity;
	}

	public void setCountryListEntity(CountryListEntity countryListEntity) {
		this.countryListEntity = countryListEntity;
	}
	
	/**
	 * Null or empty input gives a blank entity. Malformed JSON returns null, because the
	 * JSONObject constructor throws before the entity is created, so callers must handle both
	 * outcomes.
	 */
	public static CountryListResponseEntity parse(String response) 	{
		CountryListResponseEntity countryListResponseEntity=null;
		
		if (response == null || response.length() <= 0) {
			countryListResponseEntity=new CountryListResponseEntity();
			return countryListResponseEntity;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			
			countryListResponseEntity=new CountryListResponseEntity();
			
			countryListResponseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
			countryListResponseEntity.setResponseDescription(jsonObject.optString("ResponseDescription"));
			// CountryListEntity.parse is handed the full raw response string, not the JSONObject
			// already parsed here.
			countryListResponseEntity.countryListEntity = CountryListEntity.parse(response);
		} catch (JSONException ex) {
			
			Log.e("EXCEPTION", ex.toString(), ex);
			
		} catch (Exception ex ){
			
			Log.e("EXCEPTION", ex.toString(), ex);
			
		}
		
		return countryListResponseEntity;
	}
}
