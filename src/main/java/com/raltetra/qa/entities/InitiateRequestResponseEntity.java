/*
 * Turns a refund initiation response into an entity holding the response code, description, refund
 * ID and refund status, all read by parse from top-level JSON keys.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InitiateRequestResponseEntity extends BaseResponseEntity {
	String refundID;
	String refundStatus;

	public String getRefundID() {
		return refundID;
	}

	public void setRefundID(String refundID) {
		this.refundID = refundID;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}

	public static InitiateRequestResponseEntity parse(
			String initiateResponse) {
		// Stays null, and is returned as null, if the text is not valid JSON, because the entity
		// is created only after parsing succeeds.
		InitiateRequestResponseEntity initiateRequestResponse = null;

		if (initiateResponse != null && initiateResponse.length() > 0) {
			try {
				JSONObject jResponse = new JSONObject(initiateResponse);
				initiateRequestResponse = new InitiateRequestResponseEntity();

				// optString returns "" for any missing key, so absent fields are stored as empty
				// strings rather than null.
				initiateRequestResponse.setResponseCode(jResponse
						.optString("ResponseCode"));
				initiateRequestResponse.setResponseDescription(jResponse
						.optString("ResponseDescription"));
				initiateRequestResponse
						.setRefundID(jResponse.optString("RefundID"));
				initiateRequestResponse.setRefundStatus(jResponse
						.optString("RefundStatus"));

			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		} else {
			// Null or empty input gives an entity on which no setter was called, so refundID and
			// refundStatus stay null.
			initiateRequestResponse = new InitiateRequestResponseEntity();
		}

		return initiateRequestResponse;
	}

}
