/*
 * Parses a detailed-report response into its response code and description, plus a
 * TransactionDetails built from the same text for one transaction ID. The entity is created before
 * the JSON is parsed, so parse never returns null: null or empty input gives a blank entity, and
 * malformed JSON gives one with nothing set.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailedReportResponseEntity extends BaseResponseEntity {

	TransactionDetails transactionDetails;

	public TransactionDetails getTransactionDetails() {
		return transactionDetails;
	}

	public void setTransactionDetails(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}

	public static DetailedReportResponseEntity parse(String response, String transactionId) {

		DetailedReportResponseEntity detailedReportResponseEntity = null;

		if (response != null && response.length() > 0) {
			try {

				detailedReportResponseEntity = new DetailedReportResponseEntity();

				JSONObject jsonObject = new JSONObject(response);

				detailedReportResponseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
				detailedReportResponseEntity.setResponseDescription(jsonObject.optString("ResponseDescription"));
				// TransactionDetails.parse receives the whole raw response, not a sub-object,
				// together with the transaction ID.
				detailedReportResponseEntity.setTransactionDetails(TransactionDetails.parse(response, transactionId));

			} catch (JSONException ex) {
				Log.e("EXCEPTION", ex.toString(), ex);
			} catch (Exception e) {

				Log.e("EXCEPTION", e.toString(), e);

			}
		} else {

			detailedReportResponseEntity = new DetailedReportResponseEntity();

		}

		return detailedReportResponseEntity;
	}

}
