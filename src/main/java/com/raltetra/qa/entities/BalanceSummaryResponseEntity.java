/*
 * Wraps a balance summary reply. parse reads the common ResponseCode and ResponseDescription, then
 * passes the same raw string to BalanceSummaryEntity.parse for the sixteen figures.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceSummaryResponseEntity extends BaseResponseEntity {
	
	BalanceSummaryEntity balanceSummaryEntity;

	public BalanceSummaryEntity getBalanceSummryEntity() {
		return balanceSummaryEntity;
	}

	public void setBalanceSummryEntity(BalanceSummaryEntity balanceSummaryEntity) {
		this.balanceSummaryEntity = balanceSummaryEntity;
	}

	public static BalanceSummaryResponseEntity parse(String json) {
		BalanceSummaryResponseEntity accountSummaryResponseEntity = null;
		if (json != null && json.length() > 0) {
			try {

				// The JSON is read before the entity is made, so malformed input makes this parse
				// return null, while BalanceSummaryEntity.parse alone would give an all-zero
				// entity.
				JSONObject jsonObject = new JSONObject(json);
				accountSummaryResponseEntity = new BalanceSummaryResponseEntity();

				accountSummaryResponseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
				accountSummaryResponseEntity.setResponseDescription(jsonObject.optString("ResponseDescription"));

				accountSummaryResponseEntity.balanceSummaryEntity = BalanceSummaryEntity.parse(json);
				
			} catch(JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
			catch(Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		} else {
			// Empty input gives an entity whose balanceSummaryEntity is null, not an all-zero
			// summary.
			accountSummaryResponseEntity = new BalanceSummaryResponseEntity();
		}
		return accountSummaryResponseEntity;
	}
}
