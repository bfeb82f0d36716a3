/*
 * Turns a JSON report response into a list of report-detail records. parse reads the
 * "ResponseData" array, whose first element is a header row and whose later elements are value
 * rows. getHeaderDetails collects the header; getChildParseDetails turns each value row into a
 * list of strings, stored in a SparseArray keyed from zero. fillTransactionDetailList then maps
 * positions 0 to 14 of each row onto a new record.
 */
package com.raltetra.qa.entities;

import android.util.Log;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DstGetReportDetailForAllInOne implements Serializable {
	/**
	 * All values are kept as strings as read from the response; fillTransactionDetailList fills
	 * the first fifteen, while surchargeValue, surchargeType and pinQuantity are set only through
	 * their setters.
	 */
	String trRequestID, requestTime, systemServiceID, productID, productName,
			minAmount, maxAmount, productCode, transactionValue,
			referalNumber, fromEmail, fromANI, batchID, countryCode3Char,
			countryName, surchargeValue,
			surchargeType, pinQuantity;
	/**
	 * Stays false after parse; only setIsProductAvailableInDB changes it.
	 */
	boolean isProductAvailableInDB;

	public String getSurchargeValue() {
		return surchargeValue;
	}

	public void setSurchargeValue(String surchargeValue) {
		this.surchargeValue = surchargeValue;
	}

	public String getSurchargeType() {
		return surchargeType;
	}

	public void setSurchargeType(String surchargeType) {
		this.surchargeType = surchargeType;
	}

	public String getPinQuantity() {
		return pinQuantity;
	}

	public void setPinQuantity(String pinQuantity) {
		this.pinQuantity = pinQuantity;
	}

	public boolean isProductAvailableInDB() {
		return isProductAvailableInDB;
	}

	public void setIsProductAvailableInDB(boolean isProductAvailableInDB) {
		this.isProductAvailableInDB = isProductAvailableInDB;
	}

	public String getTrRequestID() {
		return trRequestID;
	}

	public void setTrRequestID(String trRequestID) {
		this.trRequestID = trRequestID;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getSystemServiceID() {
		return systemServiceID;
	}

	public void setSystemServiceID(String systemServiceID) {
		this.systemServiceID = systemServiceID;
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

	public String getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}

	public String getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getTransactionValue() {
		return transactionValue;
	}

	public void setTransactionValue(String transactionValue) {
		this.transactionValue = transactionValue;
	}

	public String getReferalNumber() {
		return referalNumber;
	}

	public void setReferalNumber(String referalNumber) {
		this.referalNumber = referalNumber;
	}

	public String getFromEmail() {
		return fromEmail;
	}

	public void setFromEmail(String fromEmail) {
		this.fromEmail = fromEmail;
	}

	public String getFromANI() {
		return fromANI;
	}

	public void setFromANI(String fromANI) {
		this.fromANI = fromANI;
	}

	public String getBatchID() {
		return batchID;
	}

	public void setBatchID(String batchID) {
		this.batchID = batchID;
	}

	public String getCountryCode3Char() {
		return countryCode3Char;
	}

	public void setCountryCode3Char(String countryCode3Char) {
		this.countryCode3Char = countryCode3Char;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * Always returns a non-null list: empty for null or empty input, and on a parse failure
	 * whatever records were added before the exception, because the list is created before the
	 * JSON is read. Exceptions are logged, not thrown.
	 */
	public static List<DstGetReportDetailForAllInOne> parse(String resp) {
		List<DstGetReportDetailForAllInOne> list = null;
		if (null != resp && resp.length() > 0) {
			try {
				list = new ArrayList<DstGetReportDetailForAllInOne>();
				JSONObject obj = new JSONObject(resp);
				SparseArray<List<String>> mchild = new SparseArray<List<String>>();
				List<String> mDescamount = new ArrayList<String>();
				Log.d("DEBUG", "%%%% m inside....");
				// Throws JSONException, caught below, if the key is missing or not an array, which
				// leaves the list empty.
				JSONArray mCompleteArray = obj.getJSONArray("ResponseData");
				// The header names are gathered, but record fields are filled by fixed position,
				// so the response's column order must match the setter order in
				// fillTransactionDetailList.
				getHeaderDetails(mCompleteArray, mDescamount);
				Log.d("DEBUG", " ****** desc ====>" + mDescamount);
				getChildParseDetails(mCompleteArray, mchild);
				fillTransactionDetailList(mchild, list);
			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		} else {
			list = new ArrayList<DstGetReportDetailForAllInOne>();
		}
		return list;
	}

	/**
	 * Relies on the SparseArray keys running 0 to size-1 with no gaps, as getChildParseDetails
	 * stores them, so get(i) is the i-th row. A row with fewer than 15 values throws
	 * IndexOutOfBoundsException, which parse catches; records already added stay and later rows
	 * are dropped. Values past position 14 are ignored.
	 */
	private static void fillTransactionDetailList(
			SparseArray<List<String>> mchild,
			List<DstGetReportDetailForAllInOne> list) {
		for (int i = 0; i < mchild.size(); i++) {
			DstGetReportDetailForAllInOne entity = new DstGetReportDetailForAllInOne();
			entity.setTrRequestID(mchild.get(i).get(0));
			entity.setRequestTime(mchild.get(i).get(1));
			entity.setSystemServiceID(mchild.get(i).get(2));
			entity.setProductID(mchild.get(i).get(3));
			entity.setProductName(mchild.get(i).get(4));
			entity.setMinAmount(mchild.get(i).get(5));
			entity.setMaxAmount(mchild.get(i).get(6));
			entity.setProductCode(mchild.get(i).get(7));
			entity.setTransactionValue(mchild.get(i).get(8));
			entity.setReferalNumber(mchild.get(i).get(9));
			entity.setFromEmail(mchild.get(i).get(10));
			entity.setFromANI(mchild.get(i).get(11));
			entity.setBatchID(mchild.get(i).get(12));
			entity.setCountryCode3Char(mchild.get(i).get(13));
			entity.setCountryName(mchild.get(i).get(14));
			list.add(entity);
		}
	}

	/**
	 * Skips element 0, the header, and stores row m under key m-1; a ResponseData of a header plus
	 * two rows gives keys 0 and 1. A row that is not a JSONArray throws ClassCastException, which
	 * parse catches.
	 */
	private static void getChildParseDetails(JSONArray mCompleteArray,
											 SparseArray<List<String>> mchild) throws JSONException {
		JSONArray mChildObj;
		for (int m = 1; m < mCompleteArray.length(); m++) {
			mChildObj = (JSONArray) mCompleteArray.get(m);
			List<String> mArrValues = new ArrayList<String>();
			for (int n = 0; n < mChildObj.length(); n++) {
				String msgType = null;
				if ((null != mChildObj.get(n))
						|| (mChildObj.get(n).toString().length() > 0)) {
					// optString gives each value's string form, so numbers and booleans are stored
					// as text.
					msgType = mChildObj.optString(n);
					mArrValues.add(msgType);
					Log.d("DEBUG", "###### " + mChildObj.getString(n));
				} else {
					mArrValues.add("Not Available");
				}
				Log.d("DEBUG", " &&&&&&& ArrValues====>"
						+ msgType);
			}
			mchild.put(m - 1, mArrValues);
		}
	}

	private static void getHeaderDetails(JSONArray mCompleteArray,
			List<String> mDescamount) throws JSONException {
		Log.d("DEBUG", " &&&&&&& ====>" + mCompleteArray.length());

		// A header entry that is not a string throws ClassCastException in the cast below, which
		// stops parse before any row is read.
		JSONArray mobj3 = (JSONArray) mCompleteArray.get(0);
		for (int i = 0; i < mobj3.length(); i++) {
			String msg = (String) mobj3.get(i);
			mDescamount.add(msg);
			Log.d("DEBUG", " ****** ArrValues====>" + msg);
		}
	}
}
