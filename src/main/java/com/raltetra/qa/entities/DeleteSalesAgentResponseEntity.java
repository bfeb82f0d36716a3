/*
 * Reads the response code and description from a delete-sales-agent reply. Null or empty input
 * returns a fresh entity at once; otherwise the entity is created before the JSON is parsed, so
 * malformed text still yields a non-null entity with neither field set.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteSalesAgentResponseEntity extends BaseResponseEntity {
	
	public static DeleteSalesAgentResponseEntity parse(String response) {
		DeleteSalesAgentResponseEntity deleteSalesAgentResponseEntity=null;
		if (response == null || response.length() <= 0) {
			deleteSalesAgentResponseEntity=new DeleteSalesAgentResponseEntity();
			return deleteSalesAgentResponseEntity;
		}
		try {
			
			deleteSalesAgentResponseEntity=new DeleteSalesAgentResponseEntity();
			JSONObject jsonObject = new JSONObject(response);
			deleteSalesAgentResponseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
			deleteSalesAgentResponseEntity.setResponseDescription(jsonObject.optString("ResponseDescription"));
			
		} catch (JSONException ex) {

			Log.e("EXCEPTION", ex.toString(), ex);

		} catch (Exception ex) {

			Log.e("EXCEPTION", ex.toString(), ex);

		}
		return deleteSalesAgentResponseEntity;

	}

}
