/*
 * Holds one product as text fields and turns a column-wise JSON reply into a list of them: parse
 * fetches one array per field through extractJSONResponseForProducts and builds product i from
 * entry i of every array, with setDynamicNotificationInfo normalising notification text. The class
 * is also a Comparator over whole lists, pairing two product lists by position and returning the
 * result of the first field that differs, or 0 when no pair differs.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Products implements Comparator<List<Products>>{

	String productID;
	String productCode;
	String productName;
	String productDescription;
	/**
	 * compare never looks at country, so two lists that differ only here compare as 0.
	 */
	String country;
	String productType;
	String batchID;
	String minValue;
	String maxValue;
	/**
	 * parse stores it with every space turned into %20, e.g. "a b.png" becomes "a%20b.png".
	 */
	String imageURL;
	String surchargeType;
	/**
	 * parse stores the received value divided by 100 via String.valueOf, e.g. "250" becomes "2.5"
	 * and "100" becomes "1.0".
	 */
	String surchargeValue;
	String fieldInfo;
	String notificationInfo;
	String systemServiceID;
	String systemServiceName;
	String allowMinorCurrency;	
	/**
	 * parse always sets "0", and compare ignores it, like country.
	 */
	String isFavourite;
	
	public String getSystemServiceID() {
		return systemServiceID;
	}
	public void setSystemServiceID(String systemServiceID) {
		this.systemServiceID = systemServiceID;
	}
	
	public String getSystemServiceName() {
		return systemServiceName;
	}
	public void setSystemServiceName(String systemServiceName) {
		this.systemServiceName = systemServiceName;
	}
	
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductDescription() {
		return productDescription;
	}
	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getBatchID() {
		return batchID;
	}
	public void setBatchID(String batchID) {
		this.batchID = batchID;
	}
	public String getMinValue() {
		return minValue;
	}
	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}
	public String getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}
	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	public String getSurchargeType() {
		return surchargeType;
	}
	public void setSurchargeType(String surchargeType) {
		this.surchargeType = surchargeType;
	}
	public String getSurchargeValue() {
		return surchargeValue;
	}
	public void setSurchargeValue(String surchargeValue) {
		this.surchargeValue = surchargeValue;
	}
	
	public String getFieldInfo() {
		return fieldInfo;
	}
	public void setFieldInfo(String fieldInfo) {
		this.fieldInfo = fieldInfo;
	}
	public String getNotificationInfo() {
		return notificationInfo;
	}
	public void setNotificationInfo(String notificationInfo) {
		this.notificationInfo = notificationInfo;
	}
	public String getAllowMinorCurrency() {
		return allowMinorCurrency;
	}
	public void setAllowMinorCurrency(String allowMinorCurrency) {
		this.allowMinorCurrency = allowMinorCurrency;
	}
	public String getIsFavourite() {
		return isFavourite;
	}
	public void setIsFavourite(String isFavourite) {
		this.isFavourite = isFavourite;
	}
	
    /**
     * parse the JSON response for Products.
     * @param jsonString
     */
	public static List<Products> parse(String jsonString) {
	      // Starts empty, so null or empty input and any failure before the first product is added
	      // both return an empty list, never null.
	      List<Products> products = new ArrayList<Products>();
          if (jsonString != null && jsonString.length() > 0) {
        	  try {
	 		   	// Each key holds an array rather than one object per product, e.g.
	 		   	// {"ProductID":["7","8"],"ProductName":["A","B"]} describes two products.
	 		   	JSONObject jObj = new JSONObject(jsonString);
	 			
	 			// An absent key gives an empty array; for every field except NotificationInfo that
	 			// makes getString throw on the first product.
	 			JSONArray arrSysServiceIds = extractJSONResponseForProducts(jObj,"SystemServiceID");
	 			JSONArray arrSysServiceNames = extractJSONResponseForProducts(jObj,"SystemServiceName");
	 			JSONArray arrProdIds = extractJSONResponseForProducts(jObj,"ProductID");
	 			JSONArray arrProdCodes = extractJSONResponseForProducts(jObj,"ProductCode");
	 			JSONArray arrProdnames = extractJSONResponseForProducts(jObj,"ProductName");
	 			JSONArray arrProdDesc = extractJSONResponseForProducts(jObj,"ProductDescription");
	 			JSONArray arrProdTypes = extractJSONResponseForProducts(jObj,"ProductType");
	 			JSONArray arrCountries = extractJSONResponseForProducts(jObj,"Country");
	 			JSONArray arrBatchIds = extractJSONResponseForProducts(jObj,"BatchID");
	 			JSONArray arrMinValues = extractJSONResponseForProducts(jObj,"MinimumValue");
	 			JSONArray arrMaxValues = extractJSONResponseForProducts(jObj,"MaximumValue");
	 			JSONArray arrImagesURL = extractJSONResponseForProducts(jObj,"ImageURL");

	 			JSONArray arrSurchargeType = extractJSONResponseForProducts(jObj,"SurchargeType");
	 			JSONArray arrSurchargeValue = extractJSONResponseForProducts(jObj,"SurchargeValue");
	 			JSONArray arrFieldinfo = extractJSONResponseForProducts(jObj,"FieldInfo");
	 			JSONArray arrNotificationInfo = extractJSONResponseForProducts(jObj,"NotificationInfo");
	 			JSONArray arrCurrencyInfo = extractJSONResponseForProducts(jObj,"AllowMinorCurrency");
	 			
	 			Log.d("DEBUG", "=================>Printing products");
	 			Products dbProduct;
	 			 Log.d("DEBUG", "Size:"+arrProdIds.length());
	 			 Log.d("DEBUG", "=====================>inserting product indb..");
	 			// ProductID alone sets the count; each other array must be at least as long, or
	 			// getString throws, the handlers below log it, and the list keeps only the
	 			// products added before that index.
	 			for (int index = 0; index < arrProdIds.length(); index++) {
					dbProduct = new Products();
					
					// getString hands back non-string entries as text, e.g. a number 7 as "7" and
					// a JSON null as "null", so these fields may hold the word null.
					dbProduct.setSystemServiceID(arrSysServiceIds.getString(index));
					dbProduct.setSystemServiceName(arrSysServiceNames.getString(index));
					
					dbProduct.setProductID(arrProdIds.getString(index));
					dbProduct.setProductCode(arrProdCodes.getString(index));
					dbProduct.setProductName(arrProdnames.getString(index));
					dbProduct.setProductDescription(arrProdDesc.getString(index));
					dbProduct.setProductType(arrProdTypes.getString(index));
					dbProduct.setCountry(arrCountries.getString(index));
					dbProduct.setBatchID(arrBatchIds.getString(index));
					dbProduct.setMinValue(arrMinValues.getString(index));
					dbProduct.setMaxValue(arrMaxValues.getString(index));
					 //fix for android platform for url with space.. 
					dbProduct.setImageURL((arrImagesURL.getString(index)).replaceAll(" ", "%20"));
					dbProduct.setSurchargeType(arrSurchargeType.getString(index));
				    // Converts from hundredths: "250" gives 250.0 / 100.0 = 2.5, stored as "2.5".
				    // Text that is not a number throws NumberFormatException, caught by the
				    // generic handler, which ends the loop at this product.
				    dbProduct.setSurchargeValue(String.valueOf(Double.parseDouble(arrSurchargeValue.getString(index)) / 100.0));
					dbProduct.setFieldInfo(arrFieldinfo.getString(index));
					// Unlike the other fields, a missing or short notification array cannot end
					// the loop, because the helper catches its own errors.
					setDynamicNotificationInfo(arrNotificationInfo, index,dbProduct);	
					dbProduct.setAllowMinorCurrency(arrCurrencyInfo.getString(index));	
					dbProduct.setIsFavourite("0");
					products.add(dbProduct);
				}
	         } catch (JSONException je) {
	 			Log.e("EXCEPTION", je.toString(), je);
	         } catch (Exception e) {
	             Log.e("EXCEPTION", e.toString(), e);
	         }
		 } else {
			 products = new ArrayList<Products>();
		 }
	    return products;	
	}
	
	/**
	 * Sets up the notification info
	 * @param arrNotificationInfo
	 * @param index
	 * @param dbProduct
	 */
	private static void setDynamicNotificationInfo(JSONArray arrNotificationInfo, int index,  Products dbProduct){
		// A missing (empty) array and a JSON null, read back as the text "null", and empty text
		// all become ""; any other value is kept. Errors are only logged, leaving the field unset.
		try {
			if(arrNotificationInfo.length() == 0 || "null".equals(arrNotificationInfo.getString(index))){
				dbProduct.setNotificationInfo("");
			} else if("".equals(arrNotificationInfo.getString(index)) || arrNotificationInfo.getString(index).length() == 0 ){
				dbProduct.setNotificationInfo("");
			}  else if(arrNotificationInfo.length() != 0){
				dbProduct.setNotificationInfo(arrNotificationInfo.getString(index));
			}else{
				dbProduct.setNotificationInfo("");
			}
		}  catch (JSONException je) {
			Log.e("EXCEPTION", je.toString(), je);
	    } catch (Exception e) {
	    	Log.e("EXCEPTION", e.toString(), e);
	    }
	}
   
	/**
	 * Returns the array under the key, or a new empty array when the key is absent, so parse never
	 * gets null; a present value that is not an array makes getJSONArray throw, which stops parse
	 * before any product is built.
	 */
	public static JSONArray extractJSONResponseForProducts(JSONObject o, String extractKeyFromJSON) throws JSONException{
		JSONArray jArray = new JSONArray();
		if(o.has(extractKeyFromJSON)){
		jArray = o.getJSONArray(extractKeyFromJSON);
		}
		return jArray;
	}
	
	/**
     * Compares two product lists element by element and returns the first difference found.
     */
	@Override
	public int compare(List<Products> productsAPI, List<Products> productsDB) {
		 // Only productsAPI's size bounds the loop: productsDB must hold at least that many
		 // entries, and any extra trailing entries in productsDB are never read, so they cannot
		 // make the result non-zero.
		 int i = 0;
		 // Pairs are matched by position; a pair whose product IDs differ returns the product ID
		 // comparison. Returns 0 when all matched pairs agree or productsAPI is empty.
		 for (int index = 0; index < productsAPI.size(); index++) {
			// Every compared field must be non-null in both lists, since each getter result is
			// dereferenced or passed to String.compareTo directly.
			if(productsAPI.get(index).getProductID().equals(productsDB.get(index).getProductID())){
			 // Checks run in a fixed order, description first and surcharge type last, and the
			 // first non-zero String.compareTo result is returned with its sign and size.
			 i = productsAPI.get(index).getProductDescription().compareTo(productsDB.get(index).getProductDescription());
			 if(i!=0){
				 Log.d("DEBUG", "Values Desc"+i);
				 return i;
			 }
			 // Min and max values compare as text: "10" against "9" returns '1' - '9' = -8, so a
			 // larger number can sort first.
			 i = productsAPI.get(index).getMinValue().compareTo(productsDB.get(index).getMinValue());
			 if(i!=0){
				 Log.d("DEBUG", "Values Min"+i);
				 return i;
			 }
			 i = productsAPI.get(index).getSystemServiceID().compareTo(productsDB.get(index).getSystemServiceID());				
			 if(i!=0){
				 Log.d("DEBUG", "Values Sys"+i);
				 return i;
			 }
			 i = productsAPI.get(index).getProductName().compareTo(productsDB.get(index).getProductName());				
			 if(i!=0){
				 Log.d("DEBUG", "Values Name"+i);
				 return i;
			 }
			 i = productsAPI.get(index).getSystemServiceName().compareTo(productsDB.get(index).getSystemServiceName());				
			 if(i!=0){
				 Log.d("DEBUG", "Values serviceName"+i);
				 return i;
			 }
			
			 i = productsAPI.get(index).getProductType().compareTo(productsDB.get(index).getProductType());				
			 if(i!=0){
				 Log.d("DEBUG", "Values Type"+i);
				 return i;
			 }
			 i = productsAPI.get(index).getBatchID().compareTo(productsDB.get(index).getBatchID());				
			 if(i!=0){
				 Log.d("DEBUG", "Values BatchId"+i);
				 return i;
			 }
			 i = productsAPI.get(index).getMaxValue().compareTo(productsDB.get(index).getMaxValue());				
			 if(i!=0){
				 Log.d("DEBUG", "Values Max"+i);
				 return i;
			 }
			 i = productsAPI.get(index).getImageURL().compareTo(productsDB.get(index).getImageURL());				
			 if(i!=0){
				 Log.d("DEBUG", "Values Iamge"+i);
				 return i;
			 }
			 i = productsAPI.get(index).getSurchargeValue().compareTo(productsDB.get(index).getSurchargeValue());				
			 if(i!=0){
				 Log.d("DEBUG", "Values Surcharge"+i);
				 return i;
			 }
			
			 i = productsAPI.get(index).getFieldInfo().compareTo(productsDB.get(index).getFieldInfo());				
			 if(i!=0){
				 Log.d("DEBUG", "Values Fieldinfo"+i);
				 return i;
			 }
			 i = productsAPI.get(index).getNotificationInfo().compareTo(productsDB.get(index).getNotificationInfo());				
			 if(i!=0){
				 Log.d("DEBUG", "Values Notification"+i);
				 return i;
			 }
			
			 i = productsAPI.get(index).getAllowMinorCurrency().compareTo(productsDB.get(index).getAllowMinorCurrency());				
			 if(i!=0){
				 Log.d("DEBUG", "Values Currency"+i);
				 return i;
			 }
			 
			 i = productsAPI.get(index).getProductCode().compareTo(productsDB.get(index).getProductCode());				
			 if(i!=0){
				 Log.d("DEBUG", "Values Code"+i);
				 return i;
			 }
			 i = productsAPI.get(index).getSurchargeType().compareTo(productsDB.get(index).getSurchargeType());				
			 if(i!=0){
				 Log.d("DEBUG", "Values surchsregTyoe"+i);
				 return i;
			 }
		} else {
			// Differing IDs skip the remaining fields of that pair and decide the result, e.g.
			// "12" against "13" returns -1.
			return productsAPI.get(index).getProductID().compareTo(productsDB.get(index).getProductID());
		}
		}
	return i;	
	}
}
