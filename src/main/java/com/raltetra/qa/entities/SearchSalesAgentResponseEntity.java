/*
 * Parses a sales agent search response. The shared code and description are read here, and
 * SearchSalesAgentEntity.parse builds the details from the same text and the caller's extraObject.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSalesAgentResponseEntity extends BaseResponseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the SearchSalesAgentEntity that parse builds.
	 */
	private SearchSalesAgentEntity resellerInfoEntity ;

	public SearchSalesAgentEntity getResellerInfoEntity() {
		return resellerInfoEntity;
	}

	public void setResellerInfoEntity(SearchSalesAgentEntity resellerInfoEntity) {
		this.resellerInfoEntity = resellerInfoEntity;
	}

	/**
	 * The instance is created before the JSON is parsed, so invalid JSON still returns a non-null
	 * entity with unset fields. An exception from SearchSalesAgentEntity.parse is logged and
	 * leaves resellerInfoEntity null.
	 */
	public static SearchSalesAgentResponseEntity parse(String jsonStr, JSONObject extraObject) {
		SearchSalesAgentResponseEntity entity = null;
		JSONObject httpResponse = null;
		try {
			if(jsonStr != null && jsonStr.length() > 0){
				entity = new SearchSalesAgentResponseEntity();
				httpResponse = new JSONObject(jsonStr);
				entity.setResponseCode(httpResponse.optString("ResponseCode"));
				entity.setResponseDescription(httpResponse.optString("ResponseDescription"));
				entity.setResellerInfoEntity(SearchSalesAgentEntity.parse(jsonStr, extraObject));
			}else{
				entity = new SearchSalesAgentResponseEntity();
			}
		}catch (JSONException e) {
			Log.e("EXCEPTION",e.toString(), e);
		}catch (Exception e) {
			Log.e("EXCEPTION",e.toString(), e);
		}
		
		return entity;
	}
	
	
}
