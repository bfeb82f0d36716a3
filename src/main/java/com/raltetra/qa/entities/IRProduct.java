/*
 * Models one product from a service response and builds lists of them from JSON that stores each
 * field as its own array, where index i across all the arrays describes product i. parse reads
 * every field array through extractJSONResponseForIR, takes the product count from the ProductID
 * array, and fills one IRProduct per index, handing the optional notification text to
 * setDynamicNotificationInfo. Parse failures are logged rather than thrown, so callers always get
 * a list, which may be partial or empty. The class also acts as a Comparator over whole product
 * lists, returning 0 when every position of the first list matches the same position of the second
 * on every compared field.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a product details
 */
public class IRProduct implements Serializable, Comparator<List<IRProduct>>{

	String productID;
	String productName;
	/**
	 * These two, like batchName and batchDesc below, start as empty strings and parse never sets
	 * them, so compare finds them equal for parsed products instead of reaching a null.
	 */
	String serviceID = "";
	String serviceName = "";
	String remitType;

	String batchID;
	String batchName="";
	String batchDesc="";
	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getRemitType() {
		return remitType;
	}

	public void setRemitType(String remitType) {
		this.remitType = remitType;
	}

	public String getBatchID() {
		return batchID;
	}

	public void setBatchID(String batchID) {
		this.batchID = batchID;
	}

	public String getBatchName() {
		return batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}

	public String getBatchDesc() {
		return batchDesc;
	}

	public void setBatchDesc(String batchDesc) {
		this.batchDesc = batchDesc;
	}

	/**
	 * minValue, maxValue and surchargeValue hold numbers as text, and compare orders them as
	 * strings, so "9" sorts after "10".
	 */
	String systemServiceID;
	String systemServiceName;
	String productCode;
	String productDescription;
	String minValue;
	String maxValue;
	String imageURL;
	String surchargeType;
	String surchargeValue;
	String fieldlevel;
	String fieldInfo;
	String notificationInfo;
	String allowMinorCurrency;
	String remitName;
	/**
	 * parse always sets this to "0" for new products; no other value is assigned anywhere in this
	 * class.
	 */
	String isFavourite;

	/**
	 * Getters and Setters methods
	 */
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

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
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

	public String getFieldlevel() {
		return fieldlevel;
	}

	public void setFieldlevel(String fieldlevel) {
		this.fieldlevel = fieldlevel;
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

	public String getRemitName() {
		return remitName;
	}

	public void setRemitName(String remitName) {
		this.remitName = remitName;
	}

	public String getIsFavourite() {
		return isFavourite;
	}

	public void setIsFavourite(String isFavourite) {
		this.isFavourite = isFavourite;
	}

	/**
	 * Builds the product list from the parallel per-field arrays of the response.
	 * The surcharge value is divided by 100.
	 */
	public static List<IRProduct> parse(String jsonString) {
		// Returned on every path and never null; if an exception stops the loop, it still holds
		// the products completed before the failure.
		List<IRProduct> irProducts = new ArrayList<IRProduct>();

		// Null or empty input skips parsing and yields an empty list.
		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONObject responseObject = new JSONObject(jsonString);

				// An absent key gives an empty array rather than an error, but a key whose value
				// is not an array throws here, and the whole parse then ends with an empty list.
				JSONArray systemServiceID = extractJSONResponseForIR(
						responseObject, "SystemServiceID");
				JSONArray systemServiceName = extractJSONResponseForIR(
						responseObject, "SystemServiceName");
				JSONArray productID = extractJSONResponseForIR(responseObject,
						"ProductID");
				JSONArray productCode = extractJSONResponseForIR(responseObject,
						"ProductCode");
				JSONArray productName = extractJSONResponseForIR(responseObject,
						"ProductName");
				JSONArray productDescription = extractJSONResponseForIR(
						responseObject, "ProductDescription");
				JSONArray remitType = extractJSONResponseForIR(responseObject,
						"RemitType");
				JSONArray batchID = extractJSONResponseForIR(responseObject,
						"BatchID");
				JSONArray minimumValue = extractJSONResponseForIR(
						responseObject, "MinimumValue");
				JSONArray maximumValue = extractJSONResponseForIR(
						responseObject, "MaximumValue");
				JSONArray imageURL = extractJSONResponseForIR(responseObject,
						"ImageURL");
				JSONArray surchargeType = extractJSONResponseForIR(
						responseObject, "SurchargeType");
				JSONArray surchargeValue = extractJSONResponseForIR(
						responseObject, "SurchargeValue");
				JSONArray fieldLevel = extractJSONResponseForIR(responseObject,
						"FieldLevel");
				JSONArray fieldInfo = extractJSONResponseForIR(responseObject,
						"FieldInfo");
				JSONArray notificationInfo = extractJSONResponseForIR(
						responseObject, "NotificationInfo");
				JSONArray allowMinorCurrency = extractJSONResponseForIR(
						responseObject, "AllowMinorCurrency");
				JSONArray remitName = extractJSONResponseForIR(responseObject,
						"RemitName");

				Log.d("DEBUG", "=================>Printing products");
				Log.d("DEBUG", "Size:" + productID.length());
				// The count comes from ProductID alone, so every other field array except
				// NotificationInfo must hold at least size entries; otherwise getString(i) throws
				// at the first short array, and with 3 IDs but 2 names the list ends with products
				// 0 and 1 only.
				int size = productID.length();
				final Double percentage = 100.0;
				for (int i = 0; i < size; i++) {
					IRProduct irProduct = new IRProduct();
					irProduct.setSystemServiceID(systemServiceID.getString(i));
					irProduct.setSystemServiceName(systemServiceName
							.getString(i));
					irProduct.setProductID(productID.getString(i));
					irProduct.setProductCode(productCode.getString(i));
					irProduct.setProductName(productName.getString(i));
					irProduct.setProductDescription(productDescription
							.getString(i));
					irProduct.setRemitType(remitType.getString(i));
					irProduct.setRemitName(remitName.getString(i));
					irProduct.setBatchID(batchID.getString(i));
					irProduct.setMinValue(minimumValue.getString(i));
					irProduct.setMaxValue(maximumValue.getString(i));
					irProduct.setImageURL(imageURL.getString(i));
					irProduct.setSurchargeType(surchargeType.getString(i));

					// The raw surcharge is divided by 100 and stored as the Double's text: "250"
					// becomes "2.5" and "5" becomes "0.05". Text that is not a number throws
					// NumberFormatException, which the generic catch below logs, ending the loop.
					irProduct
							.setSurchargeValue(String.valueOf(Double
									.parseDouble(surchargeValue.getString(i))
									/ percentage));

					irProduct.setFieldInfo(fieldInfo.getString(i));
					irProduct.setFieldlevel(fieldLevel.getString(i));
					// Unlike the other fields, a missing or short NotificationInfo array does not
					// stop the loop, because the helper catches its own exceptions.
					IRProduct.setDynamicNotificationInfo(notificationInfo, i,
							irProduct);
					irProduct.setAllowMinorCurrency(allowMinorCurrency
							.getString(i));
					irProduct.setIsFavourite("0");
					irProducts.add(irProduct);
				}

			} catch (JSONException e) {
				// Both handlers only log, then fall through to return whatever was added before
				// the failure.
				Log.e("EXCEPTION", e.toString(), e);
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		} else {

			irProducts = new ArrayList<IRProduct>();
		}
		return irProducts;
	}

	/**
	 * Sets the notification info at the given index, or an empty string
	 * when the value is missing or "null".
	 */
	private static void setDynamicNotificationInfo(
			JSONArray notificationInfo, int i, IRProduct irProduct) {
		// A JSON null comes back from getString as the text "null", so it is stored as "" just
		// like an empty value or an empty (missing) array. If index i is otherwise out of range,
		// the exception is logged and notificationInfo keeps its previous value (null if new).
		try{

			if (notificationInfo.length() != 0
					&& !"null".equals(notificationInfo.getString(i))
					&& notificationInfo.getString(i).length() != 0) {
				irProduct
						.setNotificationInfo(notificationInfo.getString(i));
			} else {
				irProduct.setNotificationInfo("");
			}
		} catch(JSONException e){
			Log.e("EXCEPTION", e.toString(), e);
		} catch(Exception e){
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Generic method to extract JSON array of key, or an empty array when absent
	 * @param responseObject
	 * @param tag
	 * @return
	 * @throws JSONException
	 */
	public static JSONArray extractJSONResponseForIR(JSONObject responseObject,
													 String tag) throws JSONException {
		// Starts as a fresh empty array so an absent key yields length 0; when the key exists but
		// its value is not an array, getJSONArray throws JSONException, and parse lets that end
		// the whole run.
		JSONArray jsonArray = new JSONArray();
		if (responseObject.has(tag)) {
			jsonArray = responseObject.getJSONArray(tag);
		}

		return jsonArray;
	}

	/**
	 * Walks the two lists in step over oldList's positions and returns at the first difference: a
	 * differing productID returns the ID comparison, otherwise fields are compared in the fixed
	 * order below and the first non-zero String.compareTo result is returned. newList must have at
	 * least as many entries as oldList or get(i) throws IndexOutOfBoundsException; extra entries
	 * in newList are never looked at, so [A] against [A, B] returns 0.
	 */
	@Override
	public int compare(List<IRProduct> oldList, List<IRProduct> newList) {

		int sizeOldList = oldList.size();
		// Stays 0 through the loop, because every non-zero field result returns at once.
		int finalStringComparision = 0;

		for(int i = 0; i < sizeOldList; i++){

			// Positions whose productIDs differ return the productID comparison.
			// productID must be non-null on both sides.
			if (oldList.get(i).getProductID().equals(newList.get(i).getProductID())){

				// Every field compared here must be non-null in both items, since compareTo is
				// called on the old value and throws on a null argument. Results are lexicographic
				// differences: "Bill" against "Card" gives 'B' minus 'C', which is -1.
				int productDescription = oldList.get(i).getProductDescription()
						.compareTo(newList.get(i).getProductDescription());

				if (productDescription != 0) {

					Log.d("DEBUG", "Values Desc" + productDescription);
					return productDescription;
				}

				int minValue = oldList.get(i).getMinValue()
						.compareTo(newList.get(i).getMinValue());

				if (minValue != 0) {

					Log.d("DEBUG", "Values Min" + minValue);
					return minValue;
				}

				int systemServiceID = oldList.get(i).getSystemServiceID()
						.compareTo(newList.get(i).getSystemServiceID());

				if (systemServiceID != 0) {

					Log.d("DEBUG", "Values Sys" + systemServiceID);
					return systemServiceID;
				}

				int productName = oldList.get(i).getProductName()
						.compareTo(newList.get(i).getProductName());

				if (productName != 0) {

					Log.d("DEBUG", "Values Name" + productName);
					return productName;
				}

				int serviceName = oldList.get(i).getSystemServiceName()
						.compareTo(newList.get(i).getSystemServiceName());

				if (serviceName != 0) {

					Log.d("DEBUG", "Values serviceName" + serviceName);
					return serviceName;
				}

				int maxValue = oldList.get(i).getMaxValue()
						.compareTo(newList.get(i).getMaxValue());

				if (maxValue != 0) {

					Log.d("DEBUG", "Values Max" + maxValue);
					return maxValue;
				}

				int imageUrl = oldList.get(i).getImageURL()
						.compareTo(newList.get(i).getImageURL());

				if (imageUrl != 0) {

					Log.d("DEBUG", "Values Iamge" + imageUrl);
					return imageUrl;
				}

				// surchargeValue is the scaled text from parse, so "2.5" against "10.0" compares
				// '2' with '1' and returns a positive value even though 2.5 is smaller.
				int surchargeValue = oldList.get(i).getSurchargeValue()
						.compareTo(newList.get(i).getSurchargeValue());
				if (surchargeValue != 0) {

					Log.d("DEBUG", "Values Surcharge" + surchargeValue);
					return surchargeValue;
				}

				int getFieldInfo = oldList.get(i).getFieldInfo()
						.compareTo(newList.get(i).getFieldInfo());
				if (getFieldInfo != 0) {

					Log.d("DEBUG", "Values Fieldinfo" + getFieldInfo);
					return getFieldInfo;
				}

				int getNotificatiobInfo = oldList.get(i).getNotificationInfo()
						.compareTo(newList.get(i).getNotificationInfo());
				if (getNotificatiobInfo != 0) {

					Log.d("DEBUG", "Values Notification" + getNotificatiobInfo);
					return getNotificatiobInfo;
				}

				int getAllowMinorCurrency = oldList.get(i).getAllowMinorCurrency()
						.compareTo(newList.get(i).getAllowMinorCurrency());
				if (getAllowMinorCurrency != 0) {

					Log.d("DEBUG", "Values Currency" + getAllowMinorCurrency);
					return getAllowMinorCurrency;
				}

				int getProductCode = oldList.get(i).getProductCode()
						.compareTo(newList.get(i).getProductCode());
				if (getProductCode != 0) {

					Log.d("DEBUG", "Values Code" + getProductCode);
					return getProductCode;
				}

				int getSurchargeType = oldList.get(i).getSurchargeType()
						.compareTo(newList.get(i).getSurchargeType());
				if (getSurchargeType != 0) {

					Log.d("DEBUG", "Values surchsregTyoe" + getSurchargeType);
					return getSurchargeType;
				}

				int getBatchID = oldList.get(i).getBatchID()
						.compareTo(newList.get(i).getBatchID());
				if (getBatchID != 0) {

					Log.d("DEBUG", "Values BatchId" + getBatchID);
					return getBatchID;
				}

				int getFieldLevel = oldList.get(i).getFieldlevel()
						.compareTo(newList.get(i).getFieldlevel());
				if (getFieldLevel != 0) {

					Log.d("DEBUG", "Values FieldLevel" + getFieldLevel);
					return getFieldLevel;
				}

				int getRemmitName = oldList.get(i).getRemitName()
						.compareTo(newList.get(i).getRemitName());
				if (getRemmitName != 0) {

					Log.d("DEBUG", "Values RemmitName" + getRemmitName);
					return getRemmitName;
				}

				int getRemmitType = oldList.get(i).getRemitType()
						.compareTo(newList.get(i).getRemitType());
				if (getRemmitType != 0) {

					Log.d("DEBUG", "Values RemmitType" + getRemmitType);
					return getRemmitType;
				}

				// This check and the next three use the fields that start as empty strings, so for
				// two parsed products they return 0 and the loop moves on to the next position.
				int getBatchName = oldList.get(i).getBatchName()
						.compareTo(newList.get(i).getBatchName());
				if (getBatchName != 0) {

					Log.d("DEBUG", "Values RemmitType" + getBatchName);
					return getBatchName;
				}

				int getBatchDesc = oldList.get(i).getBatchDesc()
						.compareTo(newList.get(i).getBatchDesc());
				if (getBatchDesc != 0) {

					Log.d("DEBUG", "Values BatchDesc" + getBatchDesc);
					return getBatchDesc;
				}

				int getServiceID = oldList.get(i).getServiceID()
						.compareTo(newList.get(i).getServiceID());
				if (getServiceID != 0) {

					Log.d("DEBUG", "Values ServiceId" + getServiceID);
					return getServiceID;
				}

				finalStringComparision = oldList.get(i).getServiceName()
						.compareTo(newList.get(i).getServiceName());
				if (finalStringComparision != 0) {

					Log.d("DEBUG", "Values ServiceName" + finalStringComparision);
					return finalStringComparision;
				}
			} else {
				// Example: productIDs "5" and "7" at the same position return '5' minus '7', which
				// is -2, without looking at later positions.
				return oldList.get(i).getProductID().compareTo(newList.get(i).getProductID());
			}
		}

		// Reaching here means every compared field matched or oldList was empty. In both cases
		// the value is 0.
		return finalStringComparision;
	}
}
