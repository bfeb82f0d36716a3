package com.raltetra.qa.entities;

import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one wallet product row: a product together with one of its services (serviceID,
 * serviceName, serviceType). Every field is kept as the text received and starts as "", since
 * the WalletProducts table binds each one with bindString, which refuses null. As a Comparator
 * it compares two lists of products position by position.
 */
public class WalletProduct implements Comparator<List<WalletProduct>> {

	String systemServiceID = "";
	String systemServiceName = "";
	String serviceID = "";
	String serviceName = "";
	String serviceType = "";
	String fieldlevel = "";
	String fieldInfo = "";
	String productID = "";
	String productName = "";
	String productDescription = "";
	String batchID = "";
	String batchName = "";
	String batchDesc = "";
	String productCode = "";
	String minValue = "";
	String maxValue = "";
	String imageURL = "";
	String surchargeType = "";
	String surchargeValue = "";
	String notificationInfo = "";
	String allowMinorCurrency = "";
	String isFavourite = "";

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

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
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

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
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

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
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
	 * Reads the WalletProductDetails reply as parallel arrays, like the other product lists:
	 * index i of each top-level key together forms row i. The ProductID array sets the count. The
	 * surcharge value is divided by 100 ("250" becomes "2.5"), and every row starts as not
	 * favourite. Never returns null: null or empty input gives an empty list, and a failure while
	 * reading keeps the rows built so far.
	 */
	public static List<WalletProduct> parse(String jsonString) {
		List<WalletProduct> walletProducts = new ArrayList<WalletProduct>();

		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONObject responseObject = new JSONObject(jsonString);

				JSONArray systemServiceID = extractJSONResponseForWallet(responseObject, "SystemServiceID");
				JSONArray systemServiceName = extractJSONResponseForWallet(responseObject, "SystemServiceName");
				JSONArray serviceID = extractJSONResponseForWallet(responseObject, "ServiceID");
				JSONArray serviceName = extractJSONResponseForWallet(responseObject, "ServiceName");
				JSONArray serviceType = extractJSONResponseForWallet(responseObject, "ServiceType");
				JSONArray fieldLevel = extractJSONResponseForWallet(responseObject, "FieldLevel");
				JSONArray fieldInfo = extractJSONResponseForWallet(responseObject, "FieldInfo");
				JSONArray productID = extractJSONResponseForWallet(responseObject, "ProductID");
				JSONArray productName = extractJSONResponseForWallet(responseObject, "ProductName");
				JSONArray productDescription = extractJSONResponseForWallet(responseObject, "ProductDescription");
				JSONArray batchID = extractJSONResponseForWallet(responseObject, "BatchID");
				JSONArray batchName = extractJSONResponseForWallet(responseObject, "BatchName");
				JSONArray batchDescription = extractJSONResponseForWallet(responseObject, "BatchDescription");
				JSONArray productCode = extractJSONResponseForWallet(responseObject, "ProductCode");
				JSONArray minimumValue = extractJSONResponseForWallet(responseObject, "MinimumValue");
				JSONArray maximumValue = extractJSONResponseForWallet(responseObject, "MaximumValue");
				JSONArray imageURL = extractJSONResponseForWallet(responseObject, "ImageURL");
				JSONArray surchargeType = extractJSONResponseForWallet(responseObject, "SurchargeType");
				JSONArray surchargeValue = extractJSONResponseForWallet(responseObject, "SurchargeValue");
				JSONArray notificationInfo = extractJSONResponseForWallet(responseObject, "NotificationInfo");
				JSONArray allowMinorCurrency = extractJSONResponseForWallet(responseObject, "AllowMinorCurrency");

				Log.d("DEBUG", "=================>Printing wallet products");
				Log.d("DEBUG", "Size:" + productID.length());
				for (int i = 0; i < productID.length(); i++) {
					WalletProduct walletProduct = new WalletProduct();
					walletProduct.setSystemServiceID(systemServiceID.getString(i));
					walletProduct.setSystemServiceName(systemServiceName.getString(i));
					walletProduct.setServiceID(serviceID.getString(i));
					walletProduct.setServiceName(serviceName.getString(i));
					walletProduct.setServiceType(serviceType.getString(i));
					walletProduct.setFieldlevel(fieldLevel.getString(i));
					walletProduct.setFieldInfo(fieldInfo.getString(i));
					walletProduct.setProductID(productID.getString(i));
					walletProduct.setProductName(productName.getString(i));
					walletProduct.setProductDescription(productDescription.getString(i));
					walletProduct.setBatchID(batchID.getString(i));
					walletProduct.setBatchName(batchName.getString(i));
					walletProduct.setBatchDesc(batchDescription.getString(i));
					walletProduct.setProductCode(productCode.getString(i));
					walletProduct.setMinValue(minimumValue.getString(i));
					walletProduct.setMaxValue(maximumValue.getString(i));
					walletProduct.setImageURL(imageURL.getString(i));
					walletProduct.setSurchargeType(surchargeType.getString(i));
					walletProduct.setSurchargeValue(String.valueOf(Double.parseDouble(surchargeValue.getString(i)) / 100));
					setDynamicNotificationInfo(notificationInfo, i, walletProduct);
					walletProduct.setAllowMinorCurrency(allowMinorCurrency.getString(i));
					// Favourite status is not in the reply; every parsed row starts as "0".
					walletProduct.setIsFavourite("0");
					walletProducts.add(walletProduct);
				}
			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		}
		return walletProducts;
	}

	/**
	 * A JSON null comes back from getString as the text "null", so it is stored as "" like an
	 * empty value. An index out of range is logged and leaves the field as it was ("").
	 */
	private static void setDynamicNotificationInfo(JSONArray notificationInfo, int i, WalletProduct walletProduct) {
		try {
			if (!"null".equals(notificationInfo.getString(i)) && notificationInfo.getString(i).length() != 0) {
				walletProduct.setNotificationInfo(notificationInfo.getString(i));
			} else {
				walletProduct.setNotificationInfo("");
			}
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Returns an empty array when the key is absent, so callers can always call length().
	 */
	private static JSONArray extractJSONResponseForWallet(JSONObject responseObject, String key) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		if (responseObject.has(key)) {
			jsonArray = responseObject.getJSONArray(key);
		}
		return jsonArray;
	}

	/**
	 * Walks lhs by index and reads rhs at the same index, so rhs must be at least as long. Pairs
	 * with different product IDs return the ID comparison. For the others the fields are
	 * compared as text in a fixed order and the first non-zero result is returned; 0 means no
	 * difference was found.
	 */
	@Override
	public int compare(List<WalletProduct> lhs, List<WalletProduct> rhs) {
		for (int k = 0; k < lhs.size(); k++) {
			WalletProduct oldProduct = lhs.get(k);
			WalletProduct newProduct = rhs.get(k);
			if (oldProduct.getProductID().equals(newProduct.getProductID())) {
				String[] oldValues = oldProduct.comparedValues();
				String[] newValues = newProduct.comparedValues();
				for (int j = 0; j < oldValues.length; j++) {
					int valReturn = oldValues[j].compareTo(newValues[j]);
					if (valReturn != 0) {
						Log.d("DEBUG", "Wallet values differ at field " + j + ": " + valReturn);
						return valReturn;
					}
				}
			} else {
				return oldProduct.getProductID().compareTo(newProduct.getProductID());
			}
		}
		return 0;
	}

	/**
	 * The fields compare looks at, in its order. isFavourite is left out, as the other product
	 * lists leave it out: the reply never carries it.
	 */
	private String[] comparedValues() {
		return new String[]{productDescription, minValue, systemServiceID, productName, systemServiceName,
				maxValue, imageURL, surchargeValue, fieldInfo, notificationInfo, allowMinorCurrency,
				productCode, surchargeType, batchID, fieldlevel, serviceID, serviceName, serviceType,
				batchName, batchDesc};
	}
}
