/*
 * Reads only the response code and description from a new-sales creation reply. The entity is
 * created before the JSON is parsed, so parse returns a non-null entity for every input: a blank
 * one for null or empty text, and one with nothing set when the JSON is malformed.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CreationNewSalesResponseEntity extends BaseResponseEntity {
	
	
	public static CreationNewSalesResponseEntity parse(String response)
	{
		CreationNewSalesResponseEntity creationNewSalesResponseEntity=null;
		
		if (response != null && response.length() > 0)
		{
			try {
				
				creationNewSalesResponseEntity=new CreationNewSalesResponseEntity();
				JSONObject jsonObject=new JSONObject(response);
				
				creationNewSalesResponseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
				creationNewSalesResponseEntity.setResponseDescription(jsonObject.optString("ResponseDescription"));
				
			}catch(JSONException ex){
				Log.e("EXCEPTION", ex.toString(), ex);
			}catch(Exception e){
				
				Log.e("EXCEPTION", e.toString(), e);
				
			}
		}else{
			
			creationNewSalesResponseEntity=new CreationNewSalesResponseEntity();
			
		}
		
		return creationNewSalesResponseEntity;
		
	}
	

}
