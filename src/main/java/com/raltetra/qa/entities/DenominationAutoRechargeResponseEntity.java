/*
 * Parses an auto-recharge denomination response into a response code and description, a recharge
 * cap and a list of denomination values. parse reads the top-level fields first, then the
 * DenominationData object; on any JSON error it marks the entity with code 999 and the exception
 * text.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DenominationAutoRechargeResponseEntity extends BaseResponseEntity {
	String[] arrdenominationData;
	/**
	 * Defaults to an empty string, and listDenomination to an empty list, so the entity returned
	 * for null or empty input has non-null values here.
	 */
	String rechargeCap ="";
	List<String> listDenomination = new ArrayList<String>();
	
	
	/**
	 * @return the listDenomination
	 */
	public List<String> getListDenomination() {
		return listDenomination;
	}

	/**
	 * @param listDenomination the listDenomination to set
	 */
	public void setListDenomination(List<String> listDenomination) {
		this.listDenomination = listDenomination;
	}

	/**
	 * @return the rechargeCap
	 */
	public String getRechargeCap() {
		return rechargeCap;
	}

	/**
	 * @param rechargeCap the rechargeCap to set
	 */
	public void setRechargeCap(String rechargeCap) {
		this.rechargeCap = rechargeCap;
	}

	public static DenominationAutoRechargeResponseEntity parse(String response) {
		DenominationAutoRechargeResponseEntity rechargeResponseEntity=null;
		if(response==null||response.length()<=0){
			rechargeResponseEntity=new DenominationAutoRechargeResponseEntity();
			return rechargeResponseEntity;
		}
		try {
			JSONObject jobj = new JSONObject(response);
			rechargeResponseEntity=new DenominationAutoRechargeResponseEntity();
			
			rechargeResponseEntity.setResponseCode(jobj.optString("ResponseCode"));
			// The description comes from the ResponseDesc key, not ResponseDescription as in the
			// sibling response parsers.
			rechargeResponseEntity.setResponseDescription(jobj.optString("ResponseDesc"));
			
		  rechargeResponseEntity.rechargeCap=jobj.optString("RechargeCap"); 
			
		   // DenominationData is read as text and parsed again. This accepts either a nested
		   // object, whose JSON text optString returns, or a string holding JSON. When the key is
		   // missing, optString gives an empty string and this constructor throws.
		   JSONObject denominationObj = new JSONObject(jobj.optString("DenominationData"));
		   
		   List<String> listDenomination = new ArrayList<String>();
		   Iterator<String> iter = denominationObj.keys();
		   // Only the values are kept and the keys are dropped; getString turns each value into
		   // its string form.
		   while (iter.hasNext()) {
		       String key = iter.next();
		       String value = denominationObj.getString(key);
		       System.out.println( "Key is " + key + " Value is " + value);
		       listDenomination.add(value);
		  
		   }
		   
		   
		   rechargeResponseEntity.listDenomination=listDenomination;
			
		} catch (JSONException ex) {
			Log.e("EXCEPTION", ex.toString(), ex);
			// the response itself may not be valid JSON, so no entity exists yet
			if(rechargeResponseEntity==null){
				rechargeResponseEntity=new DenominationAutoRechargeResponseEntity();
			}
				// Overwrites any code already read from the response, so a bad DenominationData
				// reports 999 even when ResponseCode was present.
				rechargeResponseEntity.setResponseCode("999");
				rechargeResponseEntity.setResponseDescription(ex.toString());
		}
		return rechargeResponseEntity;

	}

}
