/*
 * Turns a JSON response into a balance transfer entity, reading the response code, description and
 * balance.
 */
package com.raltetra.qa.activities;

import android.util.Log;

import com.raltetra.qa.entities.BaseResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ResBalTransferResponseEntity extends BaseResponseEntity {

	private String balance;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
	
	public static ResBalTransferResponseEntity parse(String response) {
		ResBalTransferResponseEntity pinEntity = null;
		try{
			if (response != null && response.length() > 0) {
				JSONObject obj = new JSONObject(response);
				pinEntity = new ResBalTransferResponseEntity();
				// optString returns an empty string for a missing key, so absent fields end up
				// empty rather than null.
				pinEntity.setResponseCode(obj.optString("ResponseCode"));				
				pinEntity.setResponseDescription(obj.optString("ResponseDescription"));				
				pinEntity.setBalance(obj.optString("Balance"));						
				
			}else{				
				pinEntity = new ResBalTransferResponseEntity();				
			}
		}catch (JSONException e) {
			Log.d("EXCEPTION", e.toString());			
		} catch (Exception e) {
			Log.d("EXCEPTION", e.toString());
		}
		// Invalid JSON throws in the JSONObject constructor before the entity is created, so null
		// is returned. Null or empty input instead gives an entity with no fields set.
		return pinEntity;
	}
}
