/*
 * Turns a report response whose ResponseData is a table (a header row followed by data rows, each
 * a JSON array) into a list of report-detail records. parse builds the JSONObject, reads row 0
 * through getHeaderDetails, copies every later row into a SparseArray keyed from 0 through
 * getChildParseDetails, then maps each row onto a record in fillTransactionDetailList. Columns are
 * matched by position, not by header name, so the server's column order must match the index
 * mapping in fillTransactionDetailList.
 */
package com.raltetra.qa.entities;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is one data row of the report. All fields are strings copied as-is from the
 * response, with no numeric or date conversion, and stay null until set.
 */
public class DstGetReportDetail {
	String trRequestID;
	String requestTime;
	String authKey;
	String systemModuleID;
	String systemModuleName;
	String systemServiceID;
	String systemServiceName;
	String resellerName;
	String exchangeRate;
	String productDescription;
	String productDenomination;
	String faceAmount;
	String surcharge;
	String tax;
	String commission;
	String netAmount;
	String transactionDescription;
	String transactionResponseCode;
	String transactionResponseDescription;
	String status;
	String fName;
	String lName;
	String stateCode;
	String areaZipCode;
	String phone;
	String terminalNumber;
	String resellerInfo;
	String refundID;
	String refundStatus;
	String txReference;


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

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getSystemModuleID() {
		return systemModuleID;
	}

	public void setSystemModuleID(String systemModuleID) {
		this.systemModuleID = systemModuleID;
	}

	public String getSystemModuleName() {
		return systemModuleName;
	}

	public void setSystemModuleName(String systemModuleName) {
		this.systemModuleName = systemModuleName;
	}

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

	public String getResellerName() {
		return resellerName;
	}

	public void setResellerName(String resellerName) {
		this.resellerName = resellerName;
	}

	public String getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getProductDenomination() {
		return productDenomination;
	}

	public void setProductDenomination(String productDenomination) {
		this.productDenomination = productDenomination;
	}

	public String getFaceAmount() {
		return faceAmount;
	}

	public void setFaceAmount(String faceAmount) {
		this.faceAmount = faceAmount;
	}

	public String getSurcharge() {
		return surcharge;
	}

	public void setSurcharge(String surcharge) {
		this.surcharge = surcharge;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getNetAmount() {
		return netAmount;
	}

	public void setNetAmount(String netAmount) {
		this.netAmount = netAmount;
	}

	public String getTransactionDescription() {
		return transactionDescription;
	}

	public void setTransactionDescription(String transactionDescription) {
		this.transactionDescription = transactionDescription;
	}

	public String getTransactionResponseCode() {
		return transactionResponseCode;
	}

	public void setTransactionResponseCode(String transactionResponseCode) {
		this.transactionResponseCode = transactionResponseCode;
	}

	public String getTransactionResponseDescription() {
		return transactionResponseDescription;
	}

	public void setTransactionResponseDescription(String transactionResponseDescription) {
		this.transactionResponseDescription = transactionResponseDescription;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public String getlName() {
		return lName;
	}

	public void setlName(String lName) {
		this.lName = lName;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getAreaZipCode() {
		return areaZipCode;
	}

	public void setAreaZipCode(String areaZipCode) {
		this.areaZipCode = areaZipCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTerminalNumber() {
		return terminalNumber;
	}

	public void setTerminalNumber(String terminalNumber) {
		this.terminalNumber = terminalNumber;
	}

	public String getResellerInfo() {
		return resellerInfo;
	}

	public void setResellerInfo(String resellerInfo) {
		this.resellerInfo = resellerInfo;
	}

	
	public String getRefundID() {
		return refundID;
	}

	public void setRefundID(String refundID) {
		this.refundID = refundID;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}

	public String getTxReference() {
		return txReference;
	}

	public void setTxReference(String txReference) {
		this.txReference = txReference;
	}

	/**
	 * Never returns null. Null or empty input gives an empty list. The list is also created before
	 * the JSON is read, so a failure during parsing leaves it empty or holding the records already
	 * filled. For example, malformed JSON, a missing ResponseData key or an empty ResponseData
	 * array each end in a logged exception and an empty list.
	 */
	public static List<DstGetReportDetail> parse(String response) {

		List<DstGetReportDetail> dstGetReportDetailList = null;

		if (response != null && response.length() > 0) {
			try {

				dstGetReportDetailList = new ArrayList<DstGetReportDetail>();
				JSONObject jsonObject = new JSONObject(response);
				SparseArray<List<String>> SpArrTranRecord = new SparseArray<List<String>>();
				List<String> ListKey = new ArrayList<String>();
				Log.d("DEBUG", "%%%% m inside....");
				// getJSONArray throws JSONException when ResponseData is absent or not an array,
				// and the catch below turns that into an empty result.
				JSONArray jsonRespData = jsonObject.getJSONArray("ResponseData");
				// Row 0 is read as the header. Its names are collected into ListKey and logged,
				// but the field mapping relies on column positions instead.
				getHeaderDetails(jsonRespData, ListKey);
				Log.d("DEBUG", " ****** desc ====>" + ListKey);
				getChildParseDetails(jsonRespData, SpArrTranRecord);
				// Must run after getChildParseDetails, because it reads the SparseArray that call
				// fills.
				fillTransactionDetailList(SpArrTranRecord, dstGetReportDetailList);

			} catch (JSONException e) {

				Log.e("EXCEPTION", e.toString(), e);
			} catch (Exception ex) {

				Log.e("EXCEPTION", ex.toString(), ex);
			}

		} else {
			dstGetReportDetailList = new ArrayList<DstGetReportDetail>();

		}

		return dstGetReportDetailList;

	}

	/**
	 * Walks keys 0 to size()-1, which matches the contiguous keys getChildParseDetails stores, and
	 * reads columns 0 through 24 into the setters in the order listed. A row with fewer than 25
	 * values makes List.get throw IndexOutOfBoundsException, which stops the loop; parse catches
	 * it and returns the records added before that row. Columns past index 24 are ignored.
	 */
	private static void fillTransactionDetailList(final SparseArray<List<String>> SpArrTranRecord,
			final List<DstGetReportDetail> dstGetReportDetailList) {

		for (int datacount = 0; datacount < SpArrTranRecord.size(); datacount++) {
			DstGetReportDetail dstGetReportDetail = new DstGetReportDetail();

			dstGetReportDetail.setTrRequestID(SpArrTranRecord.get(datacount).get(0));
			dstGetReportDetail.setRequestTime(SpArrTranRecord.get(datacount).get(1));
			dstGetReportDetail.setAuthKey(SpArrTranRecord.get(datacount).get(2));
			dstGetReportDetail.setSystemModuleID(SpArrTranRecord.get(datacount).get(3));
			dstGetReportDetail.setSystemModuleName(SpArrTranRecord.get(datacount).get(4));
			dstGetReportDetail.setSystemServiceID(SpArrTranRecord.get(datacount).get(5));
			dstGetReportDetail.setSystemServiceName(SpArrTranRecord.get(datacount).get(6));
			dstGetReportDetail.setResellerName(SpArrTranRecord.get(datacount).get(7));
			dstGetReportDetail.setExchangeRate(SpArrTranRecord.get(datacount).get(8));
			dstGetReportDetail.setProductDescription(SpArrTranRecord.get(datacount).get(9));
			dstGetReportDetail.setProductDenomination(SpArrTranRecord.get(datacount).get(10));
			dstGetReportDetail.setFaceAmount(SpArrTranRecord.get(datacount).get(11));
			dstGetReportDetail.setSurcharge(SpArrTranRecord.get(datacount).get(12));
			dstGetReportDetail.setTax(SpArrTranRecord.get(datacount).get(13));
			dstGetReportDetail.setCommission(SpArrTranRecord.get(datacount).get(14));
			dstGetReportDetail.setNetAmount(SpArrTranRecord.get(datacount).get(15));
			dstGetReportDetail.setTransactionDescription(SpArrTranRecord.get(datacount).get(16));
			dstGetReportDetail.setTransactionResponseCode(SpArrTranRecord.get(datacount).get(17));
			dstGetReportDetail.setTransactionResponseDescription(SpArrTranRecord.get(datacount).get(18));
			dstGetReportDetail.setStatus(SpArrTranRecord.get(datacount).get(19));
			dstGetReportDetail.setfName(SpArrTranRecord.get(datacount).get(20));
			dstGetReportDetail.setlName(SpArrTranRecord.get(datacount).get(21));
			dstGetReportDetail.setRefundID(SpArrTranRecord.get(datacount).get(22));
			dstGetReportDetail.setRefundStatus(SpArrTranRecord.get(datacount).get(23));
			dstGetReportDetail.setTxReference(SpArrTranRecord.get(datacount).get(24));
			
			

			dstGetReportDetailList.add(dstGetReportDetail);
		}

	}

	/**
	 * Copies every row after the header into SpArrTranRecord under key - 1, so the first data row
	 * gets key 0 and the keys run without gaps. Example: ResponseData [[h1,h2],[a1,a2],[b1,b2]]
	 * yields keys 0 and 1, and fillTransactionDetailList then builds two records. Each row must
	 * itself be a JSON array, or the cast throws ClassCastException, which parse catches.
	 */
	private static void getChildParseDetails(JSONArray jsonArray,
			SparseArray<List<String>> SpArrTranRecord) throws JSONException {

		for (int key = 1; key < jsonArray.length(); key++) {
			JSONArray ChildJsonMainArr = (JSONArray) jsonArray.get(key);
			List<String> ListSubValue = new ArrayList<String>();
			// Values are added with optString, so numbers and booleans become their string text.
			// Each stored list keeps the JSON row's length and column order.
			for (int i = 0; i < ChildJsonMainArr.length(); i++) {
				String value = null;
				if (ChildJsonMainArr.get(i) != null || ChildJsonMainArr.get(i).toString().length() > 0) {
					value = ChildJsonMainArr.optString(i);
					ListSubValue.add(ChildJsonMainArr.optString(i));
					Log.d("DEBUG", "###### " + ChildJsonMainArr.getString(i));
				} else {
					ListSubValue.add("Not Available");
				}
				Log.d("DEBUG", " &&&&&&& ArrValues====>" + value);
			}
			SpArrTranRecord.put(key - 1, ListSubValue);
		}
	}

	/**
	 * Reads row 0 of ResponseData as the column names. jsonArray.get(0) throws JSONException when
	 * the array is empty, and the String cast throws ClassCastException for a non-string header;
	 * parse catches both.
	 */
	private static void getHeaderDetails(JSONArray jsonArray, List<String> listKey) throws JSONException {
		Log.d("DEBUG", " &&&&&&& ====>" + jsonArray.length());
		JSONArray ChildJsonMainArr = (JSONArray) jsonArray.get(0);
		String value = null;
		for (int j = 0; j < ChildJsonMainArr.length(); j++) {
			value = (String) ChildJsonMainArr.get(j);
			listKey.add(value);
			Log.d("DEBUG", " ****** ArrValues====>" + value);
		}

	}

}
