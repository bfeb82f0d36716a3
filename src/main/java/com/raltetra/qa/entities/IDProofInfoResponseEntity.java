/*
 * Parses a response holding a code, a description and a list of ID proof types. The same raw
 * string is handed to IDProofTypeEntity.parse, which reads its two arrays from the top level of
 * that JSON.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class IDProofInfoResponseEntity extends BaseResponseEntity {


	IDProofTypeEntity idProofTypeEntity;

	public IDProofTypeEntity getIDProofTypeEntity() {
		return idProofTypeEntity;
	}

	public void setidProofTypeEntity(IDProofTypeEntity idProofTypeEntity) {
		this.idProofTypeEntity = idProofTypeEntity;
	}

	public static IDProofInfoResponseEntity parse(String jsonResponseString) {
		IDProofInfoResponseEntity idProofInfo = null;

		try {
			if (jsonResponseString != null && jsonResponseString.length() > 0) {
				JSONObject jsonObject = new JSONObject(jsonResponseString);
				idProofInfo = new IDProofInfoResponseEntity();
				idProofInfo
						.setResponseCode(jsonObject.optString("ResponseCode"));
				idProofInfo.setResponseDescription(jsonObject
						.optString("ResponseDescription"));

				// IDProofTypeEntity.parse catches its own errors and never returns null, so for
				// valid non-empty input this field is always set, though its list may be empty;
				// for null or empty input it stays null.
				idProofInfo.idProofTypeEntity = IDProofTypeEntity
						.parse(jsonResponseString);

			} else {
				idProofInfo = new IDProofInfoResponseEntity();
			}
		} catch (JSONException jsonException) {
			Log.e("EXCEPTION", jsonException.toString(), jsonException);
		} catch (Exception exception) {
			Log.e("EXCEPTION", exception.toString(), exception);
		}
		return idProofInfo;
	}
}
