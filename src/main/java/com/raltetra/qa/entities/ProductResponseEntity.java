/*
 * Builds a ProductResponseEntity from a JSON reply: parse reads the response code and description,
 * then passes the same raw string to Products.parse for the product list.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductResponseEntity extends BaseResponseEntity{
   
	private List<Products> products; 

	public List<Products> getProducts() {
		return products;
	}

	public void setProducts(List<Products> products) {
		this.products = products;
	}
 
	/**
	 * static method use to parse JSON object
	 */
	public static ProductResponseEntity parse(String jsonString){
		ProductResponseEntity entity = null;
        if (jsonString != null && jsonString.length() > 0) {
        	try {
       		   	JSONObject jObj = new JSONObject(jsonString);
	            // Created only after the text parses as JSON, so malformed input is logged and
	            // parse returns null, while null or empty input instead yields a blank entity.
	            entity = new ProductResponseEntity();
		        entity.setResponseCode(jObj.optString("ResponseCode"));
		        entity.setResponseDescription(jObj.optString("ResponseDescription"));
		        entity.setProducts(Products.parse(jsonString));
	        } catch (JSONException je) {
	 			Log.e("EXCEPTION", je.toString(), je);
	        } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
	        }
		} else {
			entity = new ProductResponseEntity();
		}
     return entity ;
	}

}
