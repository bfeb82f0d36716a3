/*
 * Builds the entity for an IR remit-out response: code and description read with optString, plus a
 * TopUpStatus parsed from the same text. Empty or null input gives a new entity without a
 * TopUpStatus. A body that fails JSON parsing is logged, and null is returned.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeIRRemitOutResponseEntity extends BaseResponseEntity{

	TopUpStatus topUpStatus;
	

	public TopUpStatus getTopUpStatus() {
		return topUpStatus;
	}

	public void setTopUpStatus(TopUpStatus topUpStatus) {
		this.topUpStatus = topUpStatus;
	}

	public static MakeIRRemitOutResponseEntity parse(String valuesString) {
		MakeIRRemitOutResponseEntity mWalletResEntity=null;
		JSONObject jObj=null;
		
	
	
		if (valuesString != null && valuesString.length()>0) {
			try {

				jObj   =new JSONObject(valuesString);
				mWalletResEntity=new MakeIRRemitOutResponseEntity();
				mWalletResEntity.setResponseCode(jObj.optString("ResponseCode"));
				mWalletResEntity.setResponseDescription(jObj.optString("ResponseDescription"));
				// Hands the raw valuesString, not the parsed jObj, to TopUpStatus.parse, which
				// does its own parsing of the full body.
				mWalletResEntity.setTopUpStatus(TopUpStatus.parse(valuesString));
				
			
			}catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(),e);

			}catch (Exception e) {
				Log.e("EXCEPTION", e.toString(),e);

			}
		}else {
			mWalletResEntity=new MakeIRRemitOutResponseEntity();
		}
		return mWalletResEntity;
	}

	
}
