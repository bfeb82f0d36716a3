/*
 * Turns an agreement insertion response into an entity that carries only the response code and
 * description. parse never returns null and reports bad JSON through the entity itself.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertAgreementResponseEntity extends BaseResponseEntity {

	public static InsertAgreementResponseEntity parse(
			String insertAgreementResponse) {
		InsertAgreementResponseEntity insertAgreementEntity = null;

		if (insertAgreementResponse != null
				&& insertAgreementResponse.length() > 0) {
			try {
				JSONObject jResponse = new JSONObject(insertAgreementResponse);
				insertAgreementEntity = new InsertAgreementResponseEntity();
				insertAgreementEntity.setResponseCode(jResponse.optString("ResponseCode"));
				// The description is read from the key ResponseDesc, not from ResponseDescription
				// as in the other response entities.
				insertAgreementEntity.setResponseDescription(jResponse.optString("ResponseDesc"));
			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
				// Null here means the JSONObject constructor threw, since the entity is built only
				// after parsing succeeds.
				if (insertAgreementEntity == null) {
					insertAgreementEntity = new InsertAgreementResponseEntity();
				}
				// Invalid JSON is reported as code "999", with the exception text as the
				// description.
				insertAgreementEntity.setResponseCode("999");
				insertAgreementEntity.setResponseDescription(e.toString());
			}
		} else {
			insertAgreementEntity = new InsertAgreementResponseEntity();
		}
		return insertAgreementEntity;
	}

	@Override
	public String toString() {
		// Debug text built from the response code, the description, the runtime class, the hash
		// code and the inherited toString.
		return "EncryptionKeyResponseEntity [Terminalnor="+getResponseCode()+", getEncryptionKey()="+getResponseDescription()+", getClass()="+String.valueOf(getClass())+", hashCode()="+hashCode()+", toString()="+super.toString()+"]";
	}

}
