/*
 * Parses a login response body into a code, a description, an encryption key, a terminal number
 * and a set-password value, all kept as strings. Unlike the sibling entities, malformed JSON does
 * not yield null: it yields an entity whose code is "999" and whose description is the exception
 * text.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseEntity extends BaseResponseEntity {

	/**
	 * These fields start as "", so the blank entity returned for empty input reads as empty
	 * strings, not null.
	 */
	String EncryptionKey="";
	String TerminalNumber="";
	String SetPassword="";
	
	public String getEncryptionKey() {
		return EncryptionKey;
	}
	public void setEncryptionKey(String encryptionKey) {
		EncryptionKey = encryptionKey;
	}
	public String getTerminalNumber() {
		return TerminalNumber;
	}
	public void setTerminalNumber(String terminalNumber) {
		TerminalNumber = terminalNumber;
	}
	public String getSetPassword() {
		return SetPassword;
	}
	public void setSetPassword(String setPassword) {
		SetPassword = setPassword;
	}
	
	public static LoginResponseEntity parse(String key) {
	
		LoginResponseEntity keyResEntity=null;
		JSONObject jObj=null;
		
		if (key != null && key.length()>0) {
			try {

				jObj   =new JSONObject(key);
				keyResEntity = new LoginResponseEntity();
				keyResEntity.setResponseCode(jObj.optString("ResponseCode"));
				// Reads the description from "ResponseDesc", not "ResponseDescription". optString
				// gives "" for any missing key.
				keyResEntity.setResponseDescription(jObj.optString("ResponseDesc"));
				
			keyResEntity.EncryptionKey = jObj.optString("EncryptionKey");			
			keyResEntity.TerminalNumber = jObj.optString("TerminalNumber");
			keyResEntity.SetPassword=jObj.optString("SetPassword");
			
			}catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(),e);
				// the JSON text itself may be malformed, leaving no entity yet
				if (keyResEntity == null) {
					keyResEntity = new LoginResponseEntity();
				}
				keyResEntity.setResponseCode("999");
				keyResEntity.setResponseDescription(e.toString());
			}
		}else {
			keyResEntity = new LoginResponseEntity();
		}
		
		return keyResEntity;
	}
	/**
	 * Reports only the terminal number and the encryption key from this class, followed by the
	 * class, the hash code and the superclass text.
	 */
	public String toString(){
		return "EncryptionKeyResponseEntity [Terminalnor="+getTerminalNumber()+ ", getEncryptionKey()="
				+ getEncryptionKey()+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString()+ "]";
	}
	
}
