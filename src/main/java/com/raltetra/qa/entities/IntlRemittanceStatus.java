/*
 * Turns a JSON response body into an IntlRemittanceStatus holding the response code and
 * description, scaled amounts and exchange rates, currency and raw remittance data, all as
 * strings. parse builds the JSONObject and sets code and description. It then hands the object to
 * a dispatcher that runs four sub-parsers in a fixed order, each filling its own fields and
 * catching its own errors. Amount and rate values are divided by 100 and passed to
 * UtilityManager.roundTwoDecimals. Any field that is missing, blank or the literal text "null" is
 * stored as an empty string instead.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import com.raltetra.qa.utils.UtilityManager;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntlRemittanceStatus extends BaseResponseEntity implements Serializable{

	
	String authorizationKey,responseCode,responseDes;
	

	
	
	
	double iRAmount;
	/**
	 * After a successful parse, every field here except currency and strRemitData holds the
	 * rounded string of the received value divided by 100, so "12345" becomes the result of
	 * roundTwoDecimals(123.45). Absent values become "", and fields whose sub-parser threw before
	 * reaching them stay null.
	 */
	String outExchangeRate,inAmount,outAmount,strRemitData,inExchangeRate,exchangeAmount,currency;
   Map<String, String> remittanceData;

   public String getAuthorizationKey() {
		return authorizationKey;
	}
	public void setAuthorizationKey(String authorizationKey) {
		this.authorizationKey = authorizationKey;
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
	public double getiRAmount() {
		return iRAmount;
	}
	public void setiRAmount(double iRAmount) {
		this.iRAmount = iRAmount;
	}
	public String getOutExchangeRate() {
		return outExchangeRate;
	}
	public void setOutExchangeRate(String outExchangeRate) {
		this.outExchangeRate = outExchangeRate;
	}
	public String getInAmount() {
		return inAmount;
	}
	public void setInAmount(String inAmount) {
		this.inAmount = inAmount;
	}
	public String getOutAmount() {
		return outAmount;
	}
	public void setOutAmount(String outAmount) {
		this.outAmount = outAmount;
	}
	public String getStrRemitData() {
		return strRemitData;
	}
	public void setStrRemitData(String strRemitData) {
		this.strRemitData = strRemitData;
	}
	public Map<String, String> getRemittanceData() {
		return remittanceData;
	}
	public void setRemittanceData(Map<String, String> remittanceData) {
		this.remittanceData = remittanceData;
	}
	public String getInExchangeRate() {
		return inExchangeRate;
	}
	public void setInExchangeRate(String inExchangeRate) {
		this.inExchangeRate = inExchangeRate;
	}
	public String getExchangeAmount() {
		return exchangeAmount;
	}
	public void setExchangeAmount(String exchangeAmount) {
		this.exchangeAmount = exchangeAmount;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	
	
	@Override
	public String toString() {
		// Prints every field twice, once directly and once through its getter, followed by the
		// class, the hash code and the superclass toString.
		return "IntlRemittanceStatus [authorizationKey=" + authorizationKey + ", responseCode=" + responseCode
				+ ", responseDes=" + responseDes + ", iRAmount=" + iRAmount + ", outExchangeRate=" + outExchangeRate
				+ ", inAmount=" + inAmount + ", outAmount=" + outAmount + ", strRemitData=" + strRemitData
				+ ", remittanceData=" + remittanceData + ", inExchangeRate=" + inExchangeRate + ", exchangeAmount="
				+ exchangeAmount + ", currency=" + currency + ", getAuthorizationKey()=" + getAuthorizationKey()
				+ ", getResponseCode()=" + getResponseCode() + ", getResponseDes()=" + getResponseDes()
				+ ", getiRAmount()=" + getiRAmount() + ", getOutExchangeRate()=" + getOutExchangeRate()
				+ ", getInAmount()=" + getInAmount() + ", getOutAmount()=" + getOutAmount() + ", getStrRemitData()="
				+ getStrRemitData() + ", getRemittanceData()=" + getRemittanceData() + ", getInExchangeRate()="
				+ getInExchangeRate() + ", getExchangeAmount()=" + getExchangeAmount() + ", getCurrency()="
				+ getCurrency() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	/**
	 * Returns a blank instance (all fields null, iRAmount 0) for null or empty input, and null for
	 * text that is not valid JSON, because rStatus is only assigned after the JSONObject
	 * constructor succeeds; callers must handle both outcomes.
	 */
	public static IntlRemittanceStatus parse(String response) {

		IntlRemittanceStatus rStatus=null;
		JSONObject jObj=null;
	 
		if (response != null && response.length()>0) {
			try {

				jObj   =new JSONObject(response);
				rStatus = new IntlRemittanceStatus();
				// optString yields "" for an absent key, so code and description are never null
				// once the JSON has parsed.
				rStatus.setResponseCode(jObj.optString("ResponseCode"));
				rStatus.setResponseDescription(jObj.optString(
						"ResponseDescription"));
				parseIntlRemittanceStatus(rStatus, jObj);
			}catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);

			}catch (Exception e) {
				Log.e("EXCEPTION", e.toString(),e);

			}
		}else {
			rStatus = new IntlRemittanceStatus();
		}
		return rStatus;
	}
	/**
	 * Runs the sub-parsers in order. Each one catches its own exceptions, so a bad value in one
	 * does not stop the later ones; this outer catch only guards against anything thrown outside
	 * them.
	 */
	private static void parseIntlRemittanceStatus(IntlRemittanceStatus rStatus,
			JSONObject jObj) {
		try {
			parseIntlRemittanceStatusFirstSub(jObj, rStatus);
			parseIntlRemittanceStatusSecondSub(jObj, rStatus);
			parseIntlRemittanceStatusThirdSub(jObj, rStatus);
			parseIntlRemittanceStatusFourSub(jObj, rStatus);
		
			
		}catch (Exception e) {
			Log.e("EXCEPTION", e.toString(),e);

		}
	}
	private static void parseIntlRemittanceStatusFourSub(JSONObject jObj, IntlRemittanceStatus rStatus) {
		try {
			// Currency is copied as received, with no scaling or rounding.
			if(jObj.has("Currency") && jObj.getString("Currency").trim().length()>0 && !"null".equals(jObj.getString("Currency"))){
				rStatus.setCurrency(jObj.getString("Currency"));
			} else {
				rStatus.setCurrency("");
			}
		}catch(Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
		
	}
	private static void parseIntlRemittanceStatusThirdSub(JSONObject jObj,
			IntlRemittanceStatus rStatus) {

		try {
			// Double.parseDouble throws NumberFormatException on non-numeric text. The catch below
			// then skips OutExchangeRate, leaving it null rather than "", while the currency
			// sub-parser still runs.
			if(jObj.has("InExchangeRate") && jObj.getString("InExchangeRate").trim().length()>0 && !"null".equals(jObj.getString("InExchangeRate"))) {
				rStatus.setInExchangeRate(UtilityManager.roundTwoDecimals(Double.parseDouble(jObj.getString("InExchangeRate"))/100.00));				
			} else {
				rStatus.setInExchangeRate("");
			}
			
			if(jObj.has("OutExchangeRate") && jObj.getString("OutExchangeRate").trim().length()>0 && !"null".equals(jObj.getString("OutExchangeRate"))) {
				rStatus.setOutExchangeRate(UtilityManager.roundTwoDecimals(Double.parseDouble(jObj.getString("OutExchangeRate"))/100.00));				
			} else {
				rStatus.setOutExchangeRate("");
			}
		}catch (Exception e) {
			Log.e("EXCEPTION", e.toString(),e);

		}
		
	}
	private static void parseIntlRemittanceStatusSecondSub(JSONObject jObj,
			IntlRemittanceStatus rStatus) {

		try {
			// Applies the same three-part test used for every field here: the key is present,
			// non-blank after trimming, and not the text "null". A value of "250" is stored as
			// roundTwoDecimals(2.5).
			if(jObj.has("InAmount") && jObj.getString("InAmount").trim().length()>0 && !"null".equals(jObj.getString("InAmount"))) {
				rStatus.setInAmount(UtilityManager.roundTwoDecimals(Double.parseDouble(jObj.getString("InAmount"))/100.00));				
			} else {
				rStatus.setInAmount("");
			}
			
			if(jObj.has("ExchangeAmount") && jObj.getString("ExchangeAmount").trim().length()>0 && !"null".equals(jObj.getString("ExchangeAmount"))) {
				rStatus.setExchangeAmount(UtilityManager.roundTwoDecimals(Double.parseDouble(jObj.getString("ExchangeAmount"))/100.00));				
			}else {
				rStatus.setExchangeAmount("");
			}
			
		}catch (Exception e) {
			Log.e("EXCEPTION", e.toString(),e);

		}
		
	}
	private static void parseIntlRemittanceStatusFirstSub(JSONObject jObj,
			IntlRemittanceStatus rStatus) {


		try {
			// Worked case: "10050" parses to 10050.0, divided by 100.00 gives 100.5, and the
			// rounded string is logged and stored. A non-numeric value throws instead and leaves
			// strRemitData unset (null).
			if(jObj.has("OutAmount") && jObj.getString("OutAmount").trim().length()>0 && !"null".equals(jObj.getString("OutAmount"))) {
				String amt = UtilityManager.roundTwoDecimals(Double.parseDouble(jObj.getString("OutAmount"))/100.00) ;
				Log.d("DEBUG", "Out Amount is "+amt);
				rStatus.setOutAmount(amt);				
			} else {
				rStatus.setOutAmount("");
			}
			
			// RemittanceData is kept as its raw string in strRemitData, unparsed.
			if(jObj.has("RemittanceData") && jObj.getString("RemittanceData").trim().length()>0 && !"null".equals(jObj.getString("RemittanceData"))) {
				rStatus.setStrRemitData(jObj.getString("RemittanceData"));
			} else {
				rStatus.setStrRemitData("");
			}
		}catch (Exception e) {
			Log.e("EXCEPTION", e.toString(),e);

		}
		
	}

	
	
}
