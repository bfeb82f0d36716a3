/*
 * Wraps a refund report response: the shared response code and description, plus the list of
 * refund rows that RefundTransaction.parse extracts from the same JSON text.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRefundResponseEntity extends BaseResponseEntity {
	List<RefundTransaction> refundTransactions;

	public List<RefundTransaction> getRefundTransactions() {
		return refundTransactions;
	}

	public void setRefundTransactions(List<RefundTransaction> refundTransactions) {
		this.refundTransactions = refundTransactions;
	}
	
	/**
	 * The instance is created before the JSON is parsed, so invalid JSON still returns an entity,
	 * with its fields unset. For a valid JSON object the list is never null, because
	 * RefundTransaction.parse then returns at least an empty list.
	 */
	public static ReportRefundResponseEntity parse(String jsonStr) {
		ReportRefundResponseEntity entity = null;
		JSONObject httpResponse = null;
		try {
			if(jsonStr != null && jsonStr.length() > 0){
				entity = new ReportRefundResponseEntity();
				httpResponse = new JSONObject(jsonStr);
				entity.setResponseCode(httpResponse.optString("ResponseCode"));
				entity.setResponseDescription(httpResponse.optString("ResponseDescription"));
				entity.setRefundTransactions(RefundTransaction.parse(jsonStr));
			}else{
				entity = new ReportRefundResponseEntity();
			}
			
		} catch (JSONException e) {
			Log.e("EXCEPTION",e.toString(), e);
		}catch (Exception e) {
			Log.e("EXCEPTION",e.toString(), e);
		}
		
		return entity;
	}
	
}
