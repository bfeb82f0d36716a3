/*
 * Parses a profile reply into billing and account data held as two pairs of parallel lists, where
 * entry i of a name list is the key whose value is entry i of the matching value list. parse reads
 * the code and description, opens the nested ProfileParam object and its sections, then hands the
 * billing and account sections to the two iterate helpers, which build fresh lists and set them on
 * the entity.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileInfoResponseEntity extends BaseResponseEntity {

	/**
	 * Start empty, so a section that fails or is never reached leaves empty lists, not null.
	 */
	List<String> nameList_billing = new ArrayList<String>();
	List<String> valueList_billing = new ArrayList<String>();
	List<String> nameList_accinfo= new ArrayList<String>();
	List<String> valueList_accinfo= new ArrayList<String>();

	 
	public List<String> getNameList_billing() {
		return nameList_billing;
	}

	public void setNameList_billing(List<String> nameList_billing) {
		this.nameList_billing = nameList_billing;
	}

	public List<String> getValueList_billing() {
		return valueList_billing;
	}

	public void setValueList_billing(List<String> valueList_billing) {
		this.valueList_billing = valueList_billing;
	}

	public List<String> getNameList_accinfo() {
		return nameList_accinfo;
	}

	public void setNameList_accinfo(List<String> nameList_accinfo) {
		this.nameList_accinfo = nameList_accinfo;
	}

	public List<String> getValueList_accinfo() {
		return valueList_accinfo;
	}

	public void setValueList_accinfo(List<String> valueList_accinfo) {
		this.valueList_accinfo = valueList_accinfo;
	}
	
	/**
	 * static method use to parse JSON object
	 */
	public static ProfileInfoResponseEntity parse(String jsonString) {
		ProfileInfoResponseEntity entity = null;
	    
		if (jsonString != null && jsonString.length() > 0) {
			try {
				// Created before any JSON work so the catch block always has an entity to mark
				// with 999.
				entity = new ProfileInfoResponseEntity();
				JSONObject jObj = new JSONObject(jsonString);

				entity.setResponseCode(jObj.optString("ResponseCode"));
				entity.setResponseDescription(jObj.optString("ResponseDesc"));
				
				// Sections are read with optString and re-parsed, so each may arrive as a nested
				// object or as a string holding JSON; a missing key yields "", which new
				// JSONObject rejects, sending parse to the 999 path.
				JSONObject jOBJ01 = new JSONObject(jObj.optString("ProfileParam"));
				JSONObject jOBJ071 = new JSONObject(jOBJ01.optString("BillingInformation"));
				// Parsed but not kept; it must still be valid JSON, or the whole reply becomes
				// 999.
				new JSONObject(jOBJ01.optString("ShippingInformation"));
				JSONObject jOBJ073 = new JSONObject(jOBJ01.optString("AccountInformation"));
	            
				 //iterate to get each attribute from json EX: "BillingInformation" and value attached to its key
	            iterateBillingData(jOBJ071, entity);
	            
	            iterateAccData(jOBJ073, entity);
				
			} catch (Exception e) {
				entity.setResponseCode("999");
				entity.setResponseDescription(e.toString());
				Log.d("EXCEPTION", e.toString());
			}
		} else {
			entity = new ProfileInfoResponseEntity();
		}
		return entity;
	}

	/**
	 * Pairs keys and value text in the order keys() returns, turning blank or whitespace-only
	 * values into "Not Available"; the entity's lists are replaced only after every key is read.
	 */
	private static void iterateBillingData(JSONObject billing_jsonobj,ProfileInfoResponseEntity entity) {
		Iterator iterator = billing_jsonobj.keys();
		List<String> nameList = new ArrayList<String>();
		List<String> valueList = new ArrayList<String>();

		try {
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = billing_jsonobj.getString(key);
				System.out.println("Key is " + key + " Value is " + value);
				
				if (value.trim().length() == 0){
					value = "Not Available";
				}
				nameList.add(key);
				valueList.add(value);
			}
			
			entity.setNameList_billing(nameList);
			entity.setValueList_billing(valueList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pairing for the account section, e.g. {"Name":"A","City":" "} gives names [Name, City]
	 * and values [A, Not Available], in the order keys() returns.
	 */
	private static void iterateAccData(JSONObject account_jsonobj,ProfileInfoResponseEntity entity) {
		Iterator iterator = account_jsonobj.keys();
		List<String> nameList = new ArrayList<String>();
		List<String> valueList = new ArrayList<String>();

		try {
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = account_jsonobj.getString(key);
				
				System.out.println("Key is " + key + " Value is " + value);
				
				if (value.trim().length() == 0){
					value = "Not Available";
				}
				
				nameList.add(key);
				valueList.add(value);
			}
			
			entity.setNameList_accinfo(nameList);
			entity.setValueList_accinfo(valueList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
