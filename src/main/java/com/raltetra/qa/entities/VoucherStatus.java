/*
 * Holds the result of a voucher purchase response and builds it from JSON text. parse reads the
 * top-level string fields, then parsePinDetails walks the VoucherPIN array and, for each entry,
 * calls parsePinDetailsSub to copy the VoucherDetails entry at the same index, producing two lists
 * aligned by index. Any exception during parsing is logged and the partly filled object is
 * returned, so parse always returns a non-null instance.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherStatus implements Serializable {

	/**
	 * Fixed identifier for Java serialization; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = -733523742211421070L;

	String confirmationCode;
 String auditNo;
	
	
	double voucherAmount;
	/**
	 * Read back as a plain Map but assignable only through a setter that takes a SortedMap; parse
	 * does not set it, so it stays null after parsing.
	 */
	Map<String,String> voucherPINResponse;
	
	private String voucherPIN;
	private String operatorRequestID;
	String productInfo;
	
	String responseCode;
	String responseDes;
	
	
	/**
	 * Entry i here and entry i of voucherPINDetailsPair describe the same voucher; both start as
	 * empty lists, so the getters return null only if a setter was given null.
	 */
	private List<PinDetailsData> pinArrayList = new ArrayList<PinDetailsData>();
	private List<Map<String,String>> voucherPINDetailsPair = new ArrayList<Map<String, String>>();
	
	String authorizeKey;
	
	
	public String getConfirmationCode() {
		return confirmationCode;
	}
	public void setConfirmationCode(String confirmationCode) {
		this.confirmationCode = confirmationCode;
	}
	public String getAuditNo() {
		return auditNo;
	}
	public void setAuditNo(String auditNo) {
		this.auditNo = auditNo;
	}
	public double getVoucherAmount() {
		return voucherAmount;
	}
	public void setVoucherAmount(double voucherAmount) {
		this.voucherAmount = voucherAmount;
	}
	public Map<String, String> getVoucherPINResponse() {
		return voucherPINResponse;
	}
	public void setVoucherPINResponse(SortedMap<String, String> voucherPINResponse) {
		this.voucherPINResponse = voucherPINResponse;
	}
	public String getVoucherPIN() {
		return voucherPIN;
	}
	public void setVoucherPIN(String voucherPIN) {
		this.voucherPIN = voucherPIN;
	}
	public String getOperatorRequestID() {
		return operatorRequestID;
	}
	public void setOperatorRequestID(String operatorRequestID) {
		this.operatorRequestID = operatorRequestID;
	}
	public String getProductInfo() {
		return productInfo;
	}
	public void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
	}
	public String getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	public String getResponseDes() {
		return responseDes;
	}
	public void setResponseDes(String responseDes) {
		this.responseDes = responseDes;
	}
	
	
	public String getAuthorizeKey() {
		return authorizeKey;
	}
	public void setAuthorizeKey(String authorizeKey) {
		this.authorizeKey = authorizeKey;
	}
	
	
	public List<PinDetailsData> getPinArrayList() {
		return pinArrayList;
	}
	public void setPinArrayList(List<PinDetailsData> pinArrayList) {
		this.pinArrayList = pinArrayList;
	}
	public List<Map<String, String>> getVoucherPINDetailsPair() {
		return voucherPINDetailsPair;
	}
	public void setVoucherPINDetailsPair(
			List<Map<String, String>> voucherPINDetailsPair) {
		this.voucherPINDetailsPair = voucherPINDetailsPair;
	}

	/**
	 * Null or empty input returns a blank instance. Keys read through optString come back as empty
	 * strings when missing, not null. voucherAmount, responseCode, responseDes, voucherPIN and
	 * voucherPINResponse are not filled here.
	 */
	public static VoucherStatus parse(String response) {
		VoucherStatus voucherStatus = new VoucherStatus();
		if (response != null && response.length() > 0) {
			try {
				JSONObject genericResp = new JSONObject(response);
				Map<String,String> pinData = new HashMap<String, String>();
				JSONArray voucherDetails = new JSONArray();

			
				voucherStatus.setConfirmationCode(genericResp.optString("ConfirmationCode"));
				voucherStatus.setProductInfo(genericResp.optString("ProductInfo"));
				
				voucherStatus.setAuthorizeKey(genericResp.optString("AuthorizeKey"));
				
				voucherStatus.setAuditNo(genericResp.optString("AuditNo"));
				voucherStatus.setOperatorRequestID(genericResp.optString("OperatorRequestID"));
				// Runs after the string fields are set, so a failure inside it still leaves those
				// five values in place.
				parsePinDetails(genericResp,voucherDetails,pinData,voucherStatus);
				
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(),e);
			}
			
		} else
			voucherStatus = new VoucherStatus();
		return voucherStatus;
	}

	/**
	 * Both lists are built locally and assigned only at the end, so if an exception escapes, the
	 * instance keeps its initial empty lists rather than partly filled ones.
	 */
	private static void parsePinDetails(JSONObject genericResp, JSONArray voucherDetails, Map<String, String> pinData, VoucherStatus voucherStatus) throws JSONException {
		List<Map<String,String>> voucherPINDetailsPair = new ArrayList<Map<String, String>>();
		List<PinDetailsData> pinArrayList = new ArrayList<PinDetailsData>();

		// The value is read with getString and reparsed, so a JSON array and a string holding one
		// are both accepted; the text "null", which is also how a JSON null reads as a string,
		// counts as absent.
		if(genericResp.has("VoucherPIN")&& !"null".equals(genericResp.getString("VoucherPIN")) && genericResp.getString("VoucherPIN").length() > 0){
		/* iterate on the VoucherPIN entries */

			JSONArray pinValue = new JSONArray(genericResp.getString("VoucherPIN"));
		// Example: VoucherPIN [{"P1":"1234"}] with VoucherDetails [{"Serial":"9","Exp":"x"}] gives
		// pinArrayList [P1=1234] and voucherPINDetailsPair [{Serial=9, Exp=x}].
		for (int i = 0; i < pinValue.length(); i++) {
			PinDetailsData pinDetailsData = new PinDetailsData();
			Map<String, String> objFromValue = new HashMap<String, String>();
		/* each entry holds a single key/value pin pair */
			JSONObject lsPinJsonObj = new JSONObject(pinValue.getString(i));

			/* the first key of the entry is the pin key */
			JSONArray names = lsPinJsonObj.names();
			// names() returns null for an entry with no keys, and the exception that follows
			// aborts the whole parse. Only the first name is used; any further pairs in the entry
			// are ignored.
			if (lsPinJsonObj.has(names.getString(0))){
						String value = lsPinJsonObj.getString(names.getString(0));
						pinDetailsData.setKey(names.getString(0));
						pinDetailsData.setValue(value);
			}

			pinArrayList.add(pinDetailsData);
			/*iterate on VoucherDetails*/
			if(!"null".equals(genericResp.optString("VoucherDetails")) && genericResp.optString("VoucherDetails").length() > 0) {
				// Reparsed on every iteration and read by index i, so a VoucherDetails array
				// shorter than VoucherPIN throws JSONException and aborts parsing. Without
				// details, an empty map is still added, which keeps the two lists the same length.
				voucherDetails = new JSONArray(genericResp.getString("VoucherDetails"));
				parsePinDetailsSub(voucherDetails,objFromValue, i);
			}
			voucherPINDetailsPair.add(objFromValue);
     }
     }
		voucherStatus.setPinArrayList(pinArrayList);
		voucherStatus.setVoucherPINDetailsPair(voucherPINDetailsPair);
		
	}

    /* copies every key/value of the i-th details entry into pinDetails */
	private static void parsePinDetailsSub(JSONArray auth, Map<String, String> pinDetails, int i) throws JSONException{
    // An entry whose text is "null" or empty leaves pinDetails empty; for an object with no keys,
    // names() is null, and the loop condition handles that.
    if(!"null".equals(auth.getString(i)) && auth.getString(i).length() > 0) {
    	JSONObject jobj = new JSONObject(auth.getString(i));
    JSONArray keys = jobj.names();
    for (int j = 0; keys != null && j < keys.length(); j++) {
        String key = keys.getString(j);
        String value = jobj.getString(key);
        pinDetails.put(key, value);

    }
	}
    }


	}
