/*
 * Parses a profile-list reply into one ProfileListData per profile, kept in a static list shared
 * by every instance; parse rebuilds that list only when ResponseCode is "000" and exposes it
 * through the returned entity.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileListData extends BaseResponseEntity {
	
	private String profileName;
	private String profileId;
	/**
	 * Static, so every instance's getter and setter see the same list; after a non-"000" reply it
	 * still holds the profiles from the last successful parse.
	 */
	private static List<ProfileListData> mainProfileInfoList = new ArrayList<ProfileListData>();
	public String getProfileName() {
		return profileName;
	}
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
	public String getProfileId() {
		return profileId;
	}
	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}
	
	public List<ProfileListData> getMainProfileInfoList() {
		return mainProfileInfoList;
	}
	public void setMainProfileInfoList(List<ProfileListData> mainProfileInfoList) {
		ProfileListData.mainProfileInfoList = mainProfileInfoList;
	}
	/**
	 * static method use to parse JSON object
	 */
	public static ProfileListData parse(String jsonString) {
		ProfileListData entity = null;
	     
	    if (jsonString != null && jsonString.length() > 0) {
	 		  try {
		 		  entity = new ProfileListData();
		 		  JSONObject jObj = new JSONObject(jsonString);

			  entity.setResponseCode(jObj.optString("ResponseCode"));
			  entity.setResponseDescription(jObj.optString("ResponseDesc"));
			
			// optString gives "" for a missing code, so this comparison cannot throw and simply
			// skips the data.
			if(entity.getResponseCode().equals("000"))  //if response code is success then go for data
			{
			    //reset to empty 
				mainProfileInfoList = new ArrayList<ProfileListData>();
				
				   JSONObject jOBJ01 = new JSONObject(jObj.optString("ProfileList")); 
				   
				   // keys are profile names, values are profile ids
				   JSONArray  values = jOBJ01.names();
				   
				   // names() is null for an empty ProfileList, which leaves the list empty.
				   for(int i = 0;values != null && i<values.length();i++){
					   // Each name/value pair becomes one element, e.g. {"Home":"12"} gives
					   // profile name "Home" and id "12".
					   ProfileListData element = new ProfileListData();
					   element.setProfileName(values.optString(i));
					   element.setProfileId(jOBJ01.optString(values.optString(i)));
					   
					   mainProfileInfoList.add(element);
				   }
		  
			 }
			
			  entity.setMainProfileInfoList(mainProfileInfoList);
		 		   	
	        } catch (Exception e) {
	        		entity.setResponseCode("999");
					entity.setResponseDescription(e.toString());
					Log.d("EXCEPTION", e.toString());
	        }
		 } else {
		 	entity = new ProfileListData();
		 }
	  return entity;
	}

}
