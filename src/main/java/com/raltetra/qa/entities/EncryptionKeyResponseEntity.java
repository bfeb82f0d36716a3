/*
 * Parses a JSON response carrying the response code, the description and an encryption key string.
 * parse returns an empty entity for null or empty input and null for malformed JSON, because the
 * entity is built after the JSONObject.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptionKeyResponseEntity extends BaseResponseEntity{
	
	String encryptionKey;
	
	public String getEncryptionKey() {
		return encryptionKey;
	}
	
	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}
	
	public static EncryptionKeyResponseEntity parse(String jsonResponseString) {
		EncryptionKeyResponseEntity encryptionKeyRespEntity = null;

		try {
			if (jsonResponseString != null && jsonResponseString.length() > 0) {
				JSONObject jsonObject = new JSONObject(jsonResponseString);
				encryptionKeyRespEntity = new EncryptionKeyResponseEntity();
				encryptionKeyRespEntity.setResponseCode(jsonObject.optString("ResponseCode"));
				encryptionKeyRespEntity
						.setResponseDescription(jsonObject.optString("ResponseDescription"));
				encryptionKeyRespEntity.setEncryptionKey(jsonObject.optString("EncryptionKey"));
			} else {
				encryptionKeyRespEntity = new EncryptionKeyResponseEntity();
			}
		} catch (JSONException jsonException) {
			// Only JSONException is caught here, so any other runtime exception thrown during
			// parsing reaches the caller instead of being logged.
			Log.e("EXCEPTION", jsonException.toString(), jsonException);
		}
		return encryptionKeyRespEntity;
	}
	@Override
	public String toString() {
		// The text shows the key twice, once from the field and once through the getter, followed
		// by the class, the hash code and the superclass toString.
		return "EncryptionKeyResponseEntity [EncryptionKey=" + encryptionKey + ", getEncryptionKey()=" + getEncryptionKey() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}
   	
}
