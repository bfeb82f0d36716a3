/*
 * Wraps the account-details reply. It reads the response code and description from the top-level
 * JSON, then passes the same text and both definition objects to MyAccountInfoEntity.parse.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountInfoResponseEntity extends BaseResponseEntity{
	
	    
    /**
     * Null when the input text was null or empty.
     */
    MyAccountInfoEntity		myAccountInfoEntity;
    
    
    public MyAccountInfoEntity getMyAccountInfoEntity()
    {
    	return myAccountInfoEntity;
    }
    public void setMyAccountInfoEntity(MyAccountInfoEntity myAccountInfoEntity)
    {
        this.myAccountInfoEntity = myAccountInfoEntity;
    }
    
    
    
    public static MyAccountInfoResponseEntity parse(String jsnStr, JSONObject ResellerAccountInfoObject, JSONObject ResellerInfoObject)
	{
    	MyAccountInfoResponseEntity	response	= null;
		try
		{
			if(jsnStr != null && jsnStr.length() > 0)
			{
				// Invalid JSON throws here, before response is created, so the method returns
				// null.
				JSONObject jsnObj = new JSONObject(jsnStr);
				
				response	= new MyAccountInfoResponseEntity();
				// optString gives "" for a missing code or description.
				response.setResponseCode(jsnObj.optString("ResponseCode"));
				response.setResponseDescription(jsnObj.optString("ResponseDescription"));
								
				// MyAccountInfoEntity.parse catches its own errors, so a bad account body still
				// returns this response with its code set.
				response.setMyAccountInfoEntity(MyAccountInfoEntity.parse(jsnStr,ResellerAccountInfoObject, ResellerInfoObject));
			}
			else
				response	= new MyAccountInfoResponseEntity();
		}
		catch(JSONException ex)
		{
			Log.e("EXCEPTION", ex.toString(), ex);
		}
		catch(Exception ex)
		{
			Log.e("EXCEPTION", ex.toString(), ex);
		}

		return response;
	}
	
}
