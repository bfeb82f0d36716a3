/*
 * Parses a response that carries only a code and a description; the description is read from the
 * ResponseDesc key rather than ResponseDescription.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAgreementResponseEntity extends BaseResponseEntity {

    public static CheckAgreementResponseEntity parse (String jsonCheckAgreementResponse){

        JSONObject jObject;
        CheckAgreementResponseEntity mResponse = null;

        if (jsonCheckAgreementResponse != null && jsonCheckAgreementResponse.length() > 0) {
            try {
                jObject = new JSONObject(jsonCheckAgreementResponse);
                mResponse = new CheckAgreementResponseEntity();
                mResponse.setResponseCode(jObject.optString("ResponseCode"));
                mResponse.setResponseDescription(jObject.optString("ResponseDesc"));
            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
                mResponse = new CheckAgreementResponseEntity();
                mResponse.setResponseCode("999");
                mResponse.setResponseDescription(e.toString());
            }
        } else {
            mResponse = new CheckAgreementResponseEntity();
        }
        return mResponse;
    }

    /**
     * Builds a debug string from the response code and description together with the class, the
     * hash code and the superclass's toString.
     */
    public String toString() {
        return "EncryptionKeyResponseEntity [Terminalnor="+getResponseCode()+", getEncryptionKey()="
                + getResponseDescription() + ", getClass()=" + getClass() + ", hashCode()="
                + hashCode() + ", toString()=" + super.toString() + "]";
    }
}
