/*
 * Turns a JSON response into an entity that holds the parsed email and phone sections, plus one
 * list entry for each top-level key. parse copies every key into a TreeMap through sortJsonString
 * to get the keys in natural string order. parseFields then walks those keys and reads the values
 * from the original JSONObject, so the map's string values serve only for ordering. Object values
 * under "Email" or "Phone", in any case, are parsed by CustomerEmail and CustomerMobile and are
 * also kept in their own fields.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicNotificationInfoResponseEntity  {
	
	private CustomerEmail customerEmail; 
	private CustomerMobile customerMobile;
	/**
	 * Holds one entry per top-level key, in sorted key order; a key that is not an object-valued
	 * Email or Phone gets a bare Object placeholder, so positions still line up with the keys.
	 */
	private List<Object> objects;
	
	public CustomerEmail getCustomerEmail() {
		return customerEmail;
	}
	public void setCustomerEmail(CustomerEmail customerEmail) {
		this.customerEmail = customerEmail;
	}
	public CustomerMobile getCustomerMobile() {
		return customerMobile;
	}
	public void setCustomerMobile(CustomerMobile customerMobile) {
		this.customerMobile = customerMobile;
	}
	
	public DynamicNotificationInfoResponseEntity() {
		objects = new ArrayList<Object>();
	}

	public List<Object> getObjects() {
		return objects;
	}

	public void setObjects(List<Object> objects) {
		this.objects = objects;
	}

	public static DynamicNotificationInfoResponseEntity parse(String jsonResp) {

		DynamicNotificationInfoResponseEntity responseEntity = null;

		try {
			if (jsonResp != null && jsonResp.length() > 0) {
				Map<String, String> map = new TreeMap<String, String>();
				// The entity is created before the JSON is parsed, so a malformed string is logged
				// and yields an entity with an empty list rather than null.
				responseEntity = new DynamicNotificationInfoResponseEntity();
				JSONObject jsonObject = new JSONObject(jsonResp);

				sortJsonString(jsonObject, map);
				Set<String> keys = map.keySet();
				// TreeMap order is case-sensitive, so keys "Phone", "Email" and "extra" come out
				// as "Email", "Phone", "extra".
				String[] sortedKeys = keys.toArray(new String[keys.size()]);
				parseFields(sortedKeys, jsonObject, responseEntity);

			} else {
				responseEntity = new DynamicNotificationInfoResponseEntity();
			}
		} catch (JSONException jsonException) {
			Log.e("EXCEPTION", jsonException.toString(), jsonException);
		} catch (Exception exception) {
			Log.e("EXCEPTION", exception.toString(), exception);
		}
		return responseEntity;
	}

	private static void parseFields(String[] sortedKeys,
			JSONObject jsonObject, DynamicNotificationInfoResponseEntity responsecustomers)
			throws JSONException {
		for (int i = 0; i < sortedKeys.length; i++) {
			Object object = new Object();
			String Key = sortedKeys[i];
			Log.d("DEBUG", Key);
			if (jsonObject.get(Key) instanceof JSONObject) {
				JSONObject jsonObj = jsonObject.optJSONObject(Key);
				if ("Email".equalsIgnoreCase(Key)) {
					object = CustomerEmail.parse(jsonObj);
					responsecustomers.customerEmail = (CustomerEmail)object;
				} else if ("Phone".equalsIgnoreCase(Key)) {
					object = CustomerMobile.parse(jsonObj);
					responsecustomers.customerMobile = (CustomerMobile)object;
				}
				
			}
			responsecustomers.objects.add(object);
		}

	}
	
	/** Copies all entries into the map, which keeps them sorted by key **/
	private static void sortJsonString(JSONObject jsonObject, Map<String, String> map)
			throws JSONException {
		Iterator<String> keysItr = jsonObject.keys();
		while (keysItr.hasNext()) {
			String key = keysItr.next();
			String value = jsonObject.get(key).toString();
			map.put(key, value);
		}
	}
        
}
