/*
 * Parses a terminal-number response into a code, a description and a terminalId. The terminalId is
 * taken from the "TerminalRequestID" field. Null or empty input gives an empty instance. Input
 * that is not a JSON object logs the error and gives null.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TerminalNumberResponseEntity extends BaseResponseEntity {

    String terminalId;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public static TerminalNumberResponseEntity parse(String jsonResponse) {
        TerminalNumberResponseEntity topUpResponseEntity = null;
        if (jsonResponse != null && jsonResponse.length()>0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonResponse);
                topUpResponseEntity = new TerminalNumberResponseEntity();
                topUpResponseEntity.setResponseCode(jsonObj.optString("ResponseCode"));
                topUpResponseEntity.setResponseDescription(jsonObj.optString("ResponseDescription"));
                // optString makes a missing ID an empty string rather than null.
                topUpResponseEntity.terminalId = jsonObj.optString("TerminalRequestID");
            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            // terminalId stays null on this path, unlike the empty string a parsed response
            // without the field gets.
            topUpResponseEntity = new TerminalNumberResponseEntity();
        }
        return topUpResponseEntity;
    }

    /**
     * The output includes hashCode and the superclass toString, so it differs between instances
     * even when their fields are equal.
     */
    @Override
    public String toString() {
        return "TerminalNumberResponseEntity [terminalId=" + terminalId
                + ", getTerminalId()=" + getTerminalId()
                + ", getResponseCode()=" + getResponseCode()
                + ", getResponseDescription()=" + getResponseDescription()
                + ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
                + ", toString()=" + super.toString() + "]";
    }
}
