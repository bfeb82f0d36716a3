/*
 * Holds one refund record from a report response as a set of strings and passes it between Android
 * components as a Parcelable. parse turns a response whose ResponseData member is an array of
 * arrays into a list. To do that, parseRefundTransaction treats the first inner array as a header
 * row, buffers each later row as strings in a SparseArray, then copies fixed column positions into
 * new instances. The private Parcel constructor and writeToParcel must handle the same fields in
 * the same order, because a Parcel carries strings by position with no names.
 * ReportRefundResponseEntity calls parse with the full response text.
 */
package com.raltetra.qa.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a String, including amounts, rates and times, so this class does no number
 * formatting or parsing of its own.
 */
public class RefundTransaction implements Parcelable
{
private String requestID;
private String requestStartTime;
private String requestEndTime;
private String authorizeKey;
private String systemModuleID;
private String systemModuleName;
private String systemServiceID;
private String systemServiceName;
private String accountName;
private String exchangeRate;
private String productDescription;
private String productDenomination;
private String faceAmount;
private String surcharge;
private String tax;
private String commission;
private String netAmount;
private String transactionDescription;
private String transactionResponseCode;
private String transactionResponseDescription;
/**
 * parse fills these two from columns 20 and 21 of a data row.
 */
private String fName;
private String lName;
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
/**
 * These five fields travel through the Parcel, but parse reads no columns for them, so they hold
 * values only when set through their setters.
 */
private String stateCode;
private String areaZipCode;
private String phone;
private String terminalNumber;
private String resellerInfo;
/**
 * parse fills these from columns 27 and 28 of a data row.
 */
private String refundID;
private String refundStatus;
/**
 * Every field starts null; parse creates instances this way and fills them through the setters.
 */
public RefundTransaction() {}

/**
 * Reads 28 strings in exactly the order writeToParcel writes them. Inserting, removing or
 * reordering a line here without the same change there shifts every later value into the wrong
 * field.
 */
private RefundTransaction(Parcel in) {
    setRequestID(in.readString());
    setRequestStartTime(in.readString());
    setRequestEndTime(in.readString());
    setSystemModuleID(in.readString());
    setSystemModuleName(in.readString());
    setSystemServiceID(in.readString());
    setSystemServiceName(in.readString());
    setAccountName(in.readString());
    setExchangeRate(in.readString());
    setProductDescription(in.readString());
    setProductDenomination(in.readString());
    setFaceAmount(in.readString());
    setSurcharge(in.readString());
    setTax(in.readString());
    setCommission(in.readString());
    setNetAmount(in.readString());
    setTransactionDescription(in.readString());
    setTransactionResponseCode(in.readString());
    setTransactionResponseDescription(in.readString());
    setfName(in.readString());
    setlName(in.readString());
    setStateCode(in.readString());
    setAreaZipCode(in.readString());
    setPhone(in.readString());
    setTerminalNumber(in.readString());
    setResellerInfo(in.readString());
    setRefundID(in.readString());
    setRefundStatus(in.readString());
}
public String getRequestID() {
	return requestID;
}
public void setRequestID(String requestID) {
	this.requestID = requestID;
}
public String getRequestStartTime() {
	return requestStartTime;
}
public void setRequestStartTime(String requestStartTime) {
	this.requestStartTime = requestStartTime;
}
public String getRequestEndTime() {
	return requestEndTime;
}
public void setRequestEndTime(String requestEndTime) {
	this.requestEndTime = requestEndTime;
}
public String getAuthorizeKey() {
	return authorizeKey;
}
public void setAuthorizeKey(String authorizeKey) {
	this.authorizeKey = authorizeKey;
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
public String getAccountName() {
	return accountName;
}
public void setAccountName(String accountName) {
	this.accountName = accountName;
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
public void setTransactionResponseDescription(
		String transactionResponseDescription) {
	this.transactionResponseDescription = transactionResponseDescription;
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

/**
 * Returns the same object as the CREATOR field, which is what the Android framework looks up by
 * name when unparceling.
 */
public static Parcelable.Creator<RefundTransaction> getCreator() {
	return CREATOR;
}

/**
 * Returns 0 because the Parcel carries only strings and no file descriptors.
 */
@Override
public int describeContents() {
    return 0;
}

/**
 * Android requires a public static field named CREATOR to rebuild the class from a Parcel.
 * createFromParcel delegates to the private constructor, and newArray only allocates an array of
 * nulls of the given size.
 */
public static final Parcelable.Creator<RefundTransaction> CREATOR = new Parcelable.Creator<RefundTransaction>() {
    @Override
    public RefundTransaction createFromParcel(Parcel in) {
        return new RefundTransaction(in);
    }

    @Override
    public RefundTransaction[] newArray(int size) {
        return new RefundTransaction[size];
    }
};

/**
 * Writes strings in the fixed order the Parcel constructor reads them, without consulting the
 * flags argument. A null field is written as a null string and comes back as null.
 */
@Override
public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(getRequestID());
    parcel.writeString(getRequestStartTime());
    parcel.writeString(getRequestEndTime());
    parcel.writeString(getSystemModuleID());
    parcel.writeString(getSystemModuleName());
    parcel.writeString(getSystemServiceID());
    parcel.writeString(getSystemServiceName());
    parcel.writeString(getAccountName());
    parcel.writeString(getExchangeRate());
    parcel.writeString(getProductDescription());
    parcel.writeString(getProductDenomination());
    parcel.writeString(getFaceAmount());
    parcel.writeString(getSurcharge());
    parcel.writeString(getTax());
    parcel.writeString(getCommission());
    parcel.writeString(getNetAmount());
    parcel.writeString(getTransactionDescription());
    parcel.writeString(getTransactionResponseCode());
    parcel.writeString(getTransactionResponseDescription());
    parcel.writeString(getfName());
    parcel.writeString(getlName());
    parcel.writeString(getStateCode());
    parcel.writeString(getAreaZipCode());
    parcel.writeString(getPhone());
    parcel.writeString(getTerminalNumber());
    parcel.writeString(getResellerInfo());
    parcel.writeString(getRefundID());
    parcel.writeString(getRefundStatus());
}

/**
 * Returns an empty list for null or empty input. Invalid JSON makes the JSONObject constructor
 * throw before any list exists, so the result is then null. Failures inside parseRefundTransaction
 * are logged, and the list keeps only the transactions added before the failure, often none. Such
 * failures include a missing ResponseData member, a non-string header cell or a row that is too
 * short.
 */
public static List<RefundTransaction> parse(String jsonStr) {
	List<RefundTransaction> entity = null ;
	JSONObject httpResponse = null;
	try {
		if(jsonStr != null && jsonStr.length() > 0){
			httpResponse = new JSONObject(jsonStr);
			entity = new ArrayList<RefundTransaction>();
			
			parseRefundTransaction(httpResponse, entity);
		}
		else{
			entity = new  ArrayList<RefundTransaction>();
		}
		
		
	} catch (JSONException e) {
		Log.e("EXCEPTION",e.toString(), e);
	}catch (Exception e) {
		Log.e("EXCEPTION",e.toString(), e);
	}
	
	return entity;
}

/**
 * Appends one RefundTransaction per data row of ResponseData to entity. For example, ResponseData
 * of [[header cells],[row A],[row B]] stores rows A and B under keys 0 and 1 and appends two
 * transactions in that order.
 */
private static void parseRefundTransaction(JSONObject httpResponse, List<RefundTransaction> entity) throws JSONException{
// Builds a fresh object from the JSON text of httpResponse; the rest of the method reads only from
// this copy.
JSONObject httpResponse1	= new JSONObject(httpResponse.toString());
List<String> Values = new ArrayList<String>();
SparseArray<List<String>> getLinkedValue = new SparseArray<List<String>>();

Log.d("DEBUG","%%%% m inside....");
// getJSONArray throws JSONException when ResponseData is absent or not an array, and parse catches
// it.
JSONArray Arr = httpResponse1.getJSONArray("ResponseData");
Log.d("DEBUG"," &&&&&&& ====>"+Arr.length());	
	
// The first row holds the column headers
JSONArray Arr1 = (JSONArray) Arr.get(0);
// Each header cell is cast to String, so a non-string header throws ClassCastException, which
// parse's general catch handles. An empty ResponseData already fails at Arr.get(0). Columns below
// are matched by position, never by these header names.
for(int i=0; i<Arr1.length();i++)
{
	String ArrValues = (String) Arr1.get(i);
	Values.add(ArrValues);
	Log.d("DEBUG"," ****** ArrValues====>"+ArrValues);
}
Log.d("DEBUG"," ****** desc ====>"+Values);


// Data rows start at index 1, and each is stored under key i-1. Keys therefore run 0, 1, 2 with no
// gaps, which the last loop relies on.
for(int i=1; i<Arr.length();i++)
{
	JSONArray Arr2 = (JSONArray) Arr.get(i);
	List<String> subArrValues = new ArrayList<String>();
		
	Log.d("DEBUG"," &&&&&&& Arr ====>"+Arr1);	
	for(int j=0; j<Arr2.length();j++)
	{

		String ArrValues1 =null;
		// An empty-string cell becomes the text Not Available. Every cell therefore adds exactly
		// one string, and column positions stay aligned with the row.
		if (Arr2.get(j) == null || Arr2.get(j).toString().length() <= 0)
		{
			 subArrValues.add("Not Available");
		}
		else
		{
			 ArrValues1 = Arr2.getString(j);
			 subArrValues.add(ArrValues1);
			 Log.d("DEBUG", "###### " + Arr2.getString(j));
		}
		Log.d("DEBUG"," &&&&&&& ArrValues====>"+ArrValues1);
	}
	getLinkedValue.put(i-1, subArrValues);
	
}

// SparseArray.get(i) looks up by key, but because the keys are exactly 0 to size()-1 this visits
// rows in their original order.
for(int i=0; i<getLinkedValue.size(); i++)
{
	
	RefundTransaction transaction = new RefundTransaction();
	// Columns 0 to 21 map to the fields from requestID to lName in declaration order, and columns
	// 27 and 28 map to refund ID and status. A row with fewer than 29 cells throws
	// IndexOutOfBoundsException before it is added, while earlier rows stay in entity.
	transaction.setRequestID(getLinkedValue.get(i).get(0));
	transaction.setRequestStartTime(getLinkedValue.get(i).get(1));
	transaction.setRequestEndTime(getLinkedValue.get(i).get(2));
	transaction.setAuthorizeKey(getLinkedValue.get(i).get(3));
	transaction.setSystemModuleID(getLinkedValue.get(i).get(4));
	transaction.setSystemModuleName(getLinkedValue.get(i).get(5));
	transaction.setSystemServiceID(getLinkedValue.get(i).get(6));
	transaction.setSystemServiceName(getLinkedValue.get(i).get(7));
	transaction.setAccountName(getLinkedValue.get(i).get(8));
	transaction.setExchangeRate(getLinkedValue.get(i).get(9));
	transaction.setProductDescription(getLinkedValue.get(i).get(10));
	transaction.setProductDenomination(getLinkedValue.get(i).get(11));
	transaction.setFaceAmount(getLinkedValue.get(i).get(12));
	transaction.setSurcharge(getLinkedValue.get(i).get(13));
	transaction.setTax(getLinkedValue.get(i).get(14));
	transaction.setCommission(getLinkedValue.get(i).get(15));
	transaction.setNetAmount(getLinkedValue.get(i).get(16));
	transaction.setTransactionDescription(getLinkedValue.get(i).get(17));
	transaction.setTransactionResponseCode(getLinkedValue.get(i).get(18));
	transaction.setTransactionResponseDescription(getLinkedValue.get(i).get(19));
	transaction.setfName(getLinkedValue.get(i).get(20));
	transaction.setlName(getLinkedValue.get(i).get(21));
	transaction.setRefundID(getLinkedValue.get(i).get(27));
	transaction.setRefundStatus(getLinkedValue.get(i).get(28));
	entity.add(transaction);
	}
}

}
