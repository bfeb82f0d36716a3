/*
 * Maps a make-payment response body onto flat string fields: code, description, transaction ID,
 * amount, confirmation code, audit number, provider response and token. Every value is read with
 * optString, so a missing key becomes "" and numbers are kept as their text. Null or empty input
 * gives a new entity whose own fields are null. A body that is not valid JSON leaves the entity
 * unassigned, and null is returned.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MakePaymentDataResponseEntity extends BaseResponseEntity{

	private String transactionID, amount, token, confirmationCode, providerResponse, auditNo;

	public String getAuditNo() {
		return auditNo;
	}

	public void setAuditNo(String auditNo) {
		this.auditNo = auditNo;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getProviderResponse() {
		return providerResponse;
	}

	public void setProviderResponse(String providerResponse) {
		this.providerResponse = providerResponse;
	}

	public String getConfirmationCode() {
		return confirmationCode;
	}

	public void setConfirmationCode(String confirmationCode) {
		this.confirmationCode = confirmationCode;
	}

	public static MakePaymentDataResponseEntity parse(String dataresponse) {
		MakePaymentDataResponseEntity datarespEntity = null;
		JSONObject jObj = null;
		if (dataresponse != null && dataresponse.length() > 0) {
			try {
				jObj = new JSONObject(dataresponse);
				datarespEntity = new MakePaymentDataResponseEntity();
				datarespEntity.setResponseCode(jObj.optString("ResponseCode"));
				// The description comes from "ResponseDesc", as in the login response, rather than
				// "ResponseDescription".
				datarespEntity.setResponseDescription(jObj.optString("ResponseDesc"));
				datarespEntity.setTransactionID(jObj.optString("TransactionID"));
				// Amount is stored exactly as sent, with no division by 100 as done in
				// IntlRemittanceStatus.
				datarespEntity.setAmount(jObj.optString("Amount"));
				datarespEntity.setConfirmationCode(jObj.optString("ConfirmationCode"));
				datarespEntity.setAuditNo(jObj.optString("AuditNo"));
				datarespEntity.setProviderResponse(jObj.optString("ProviderResponse"));
				datarespEntity.setToken(jObj.optString("Token"));
			} catch (JSONException e) {
				// Logged at debug level and without the stack trace, unlike the sibling parsers,
				// which use Log.e with the throwable.
				Log.d("EXCEPTION", e.toString());
			}catch (Exception e) {
				Log.d("EXCEPTION", e.toString());			}
		} else {
			datarespEntity = new MakePaymentDataResponseEntity();
		}
		return datarespEntity;
	}
	

}
