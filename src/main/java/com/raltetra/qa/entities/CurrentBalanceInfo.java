package com.raltetra.qa.entities;

import android.util.Log;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one row of balance and commission figures, every value kept as a string exactly as the
 * response sent it.
 */
public class CurrentBalanceInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * CurrentBalanceInfo instance data members
	 */
	
	private String balance;
	private String totalRequest;
	private String success;
	private String fail;
	private String topupAmount;
	private String retailerCommission;
	private String subResellerTotalRequest;
	private String treeCommission;
	private String totalCommission;
	private String retailerServiceTax;
	private String retailerTDS;
	
	/**
	 *  @desc Method to set the value of Balance field
	 *  @param bal
	 */
	public void setBalance(String bal) { balance = bal; }
	
	/**
	 *  @desc Method to get the value of balance
	 *  @return balance string
	 */
	public String getBalance() { return balance; }
	
	/**
	 *  @desc Method to set the value of Transaction Request field
	 *  @param totaltrRequest
	 */
	public void setTotalReq(String totaltrRequest) { totalRequest = totaltrRequest; }

	/**
	 *  @desc Method to get the value of transaction total request
	 *  @return total request string
	 */
	public String getTotalReq() { return totalRequest; }
	
	/**
	 *  @desc Method to set the value of success field
	 *  @param currBal
	 */
	public void setSuccess(String currBal) { success = currBal; }
	
	/**
	 *  @desc Method to get the value of success
	 *  @return success string
	 */
	public String getSuccess() { return success; }
	
	/**
	 *  @desc Method to set the value of fail field
	 *  @param failStr
	 */
	public void setFail(String failStr) { fail = failStr; }
	
	/**
	 *  @desc Method to get the value of fail
	 *  @return fail string
	 */
	public String getFail() { return fail; }
	
	/**
	 *  @desc Method to set the value of topup amount field
	 *  @param topAmt
	 */
	public void setTopupAmt(String topAmt) { topupAmount = topAmt; }
	
	/**
	 *  @desc Method to get the value of topup amount
	 *  @return topup amount string
	 */
	public String getTopupAmt() { return topupAmount; }
	
	/**
	 *  @desc Method to set the value of Retailer commission field
	 *  @param retComm
	 */
	public void setRetailerComm(String retComm) { retailerCommission = retComm; }
	
	/**
	 *  @desc Method to get the value of Retailer commission
	 *  @return retailer commission string
	 */
	public String getRetailerComm() { return retailerCommission; }
	
	/**
	 *  @desc Method to set the value of Sub Reseller TotalRequest field
	 *  @param subresellerTotalRequest
	 */
	public void setSubResellerTotalRequest(String subresellerTotalRequest) { subResellerTotalRequest = subresellerTotalRequest; }
	
	/**
	 *  @desc Method to get the value of Sub Reseller Total Request
	 *  @return sub reseller total request string
	 */
	public String getSubResellerTotalRequest() { return subResellerTotalRequest; }
	
	/**
	 *  @desc Method to set the value of Tree commission field
	 *  @param commDt
	 */
	public void setTreeComm(String commDt) { treeCommission = commDt; }
	
	/**
	 *  @desc Method to get the value of Tree commission
	 *  @return String
	 */
	public String getTreeComm() { return treeCommission; }
	
	/**
	 *  @desc Method to set the value of Total commission field
	 *  @param totComm
	 */
	public void setTotalComm(String totComm) { totalCommission = totComm; }
	
	/**
	 *  @desc Method to get the value of Total commission
	 *  @return String
	 */
	public String getTotalComm() { return totalCommission; }

	public String getRetailerServiceTax() {
		return retailerServiceTax;
	}
	
	public void setRetailerServiceTax(String retailerServiceTax) {
		this.retailerServiceTax = retailerServiceTax;
	}
	
	public String getRetailerTDS() {
		return retailerTDS;
	}

	public void setRetailerTDS(String retailerTDS) {
		this.retailerTDS = retailerTDS;
	}
	
	/**
	 * Reads "ResponseData" as an array of arrays. Element 0 is a header row, and each later
	 * element is one record whose values are read by column position. Null or empty input gives an
	 * empty list. The list is created before parsing, so a failure returns it empty or holding
	 * only the records added before the failure.
	 */
	public static List<CurrentBalanceInfo> parse(String response){
		
		List<CurrentBalanceInfo> currentBalanceInfoList=null;
		
		if (response != null && response.length() > 0) {
			try {

				currentBalanceInfoList = new ArrayList<CurrentBalanceInfo>();
				JSONObject jsonObject = new JSONObject(response);
				SparseArray<List<String>> SpArrTranRecord = new SparseArray<List<String>>();
				List<String> ListKey = new ArrayList<String>();
				Log.d("DEBUG", "%%%% m inside....");
				// getJSONArray throws if "ResponseData" is missing or is not an array, and parse
				// then returns the empty list.
				JSONArray jsonRespData = jsonObject.getJSONArray("ResponseData");
				// Must run before the records are read: get(0) throws on an empty ResponseData, so
				// an empty array yields an empty list.
				getHeaderDetails(jsonRespData, ListKey);
				Log.d("DEBUG", " ****** desc ====>" + ListKey);
				getChildParseDetails(jsonRespData, SpArrTranRecord);
				fillCommissionResponseInList(SpArrTranRecord, currentBalanceInfoList);

			} catch (JSONException e) {

				Log.e("EXCEPTION", e.toString(), e);
			} catch (Exception ex) {

				Log.e("EXCEPTION", ex.toString(), ex);
			}

		} else {
			
			currentBalanceInfoList=new ArrayList<CurrentBalanceInfo>();
		}

		return currentBalanceInfoList;

	}
	
	/**
	 * Columns map by fixed position 0 to 8, and any extra columns are ignored. A row with fewer
	 * than nine values throws IndexOutOfBoundsException, which parse logs, keeping the records
	 * already added. Service tax and TDS are never set here and stay null.
	 */
	private static void fillCommissionResponseInList(final SparseArray<List<String>> SpArrTranRecord,
			final List<CurrentBalanceInfo> currentBalanceInfoList) {
		// Keys run from 0 to size-1 with no gaps, so get(datacount) returns each row in response
		// order.
		for (int datacount = 0; datacount < SpArrTranRecord.size(); datacount++) {
			
			CurrentBalanceInfo currentBalanceInfo = new CurrentBalanceInfo();
			currentBalanceInfo.setBalance(SpArrTranRecord.get(datacount).get(0));
			currentBalanceInfo.setTotalReq(SpArrTranRecord.get(datacount).get(1));
			currentBalanceInfo.setSuccess(SpArrTranRecord.get(datacount).get(2));
			currentBalanceInfo.setFail(SpArrTranRecord.get(datacount).get(3));
			currentBalanceInfo.setTopupAmt(SpArrTranRecord.get(datacount).get(4));
			currentBalanceInfo.setRetailerComm(SpArrTranRecord.get(datacount).get(5));
			currentBalanceInfo.setSubResellerTotalRequest(SpArrTranRecord.get(datacount).get(6));
			currentBalanceInfo.setTreeComm(SpArrTranRecord.get(datacount).get(7));
			currentBalanceInfo.setTotalComm(SpArrTranRecord.get(datacount).get(8));
			
			currentBalanceInfoList.add(currentBalanceInfo);
		}

	}

	private static void getChildParseDetails(JSONArray jsonArray,
			SparseArray<List<String>> SpArrTranRecord) throws JSONException {

		// Starts at 1 to skip the header row. Each element must be a JSON array, or the cast
		// throws ClassCastException.
		for (int key = 1; key < jsonArray.length(); key++) {
			JSONArray ChildJsonMainArr = (JSONArray) jsonArray.get(key);
			List<String> ListSubValue = new ArrayList<String>();
			for (int i = 0; i < ChildJsonMainArr.length(); i++) {
				String value = null;
				if (!ChildJsonMainArr.isNull(i)
						&& ChildJsonMainArr.get(i).toString().length() > 0) {
					value = ChildJsonMainArr.optString(i);
					ListSubValue.add(ChildJsonMainArr.optString(i));
					Log.d("DEBUG", "###### " + ChildJsonMainArr.getString(i));
				} else {
					ListSubValue.add("Not Available");
				}
				Log.d("DEBUG", " &&&&&&& ArrValues====>" + value);
			}
			// Shifting down by one makes keys start at 0. For example, a ResponseData of three
			// arrays stores two records, under keys 0 and 1.
			SpArrTranRecord.put(key - 1, ListSubValue);
		}
	}

	private static void getHeaderDetails(JSONArray jsonArray,
			List<String> listKey) throws JSONException {
		Log.d("DEBUG", " &&&&&&& ====>" + jsonArray.length());
		// Element 0 must be an array of strings, or the cast throws and parse returns an empty
		// list.
		JSONArray ChildJsonMainArr = (JSONArray) jsonArray.get(0);
		String value = null;
		for (int j = 0; j < ChildJsonMainArr.length(); j++) {
			value = (String) ChildJsonMainArr.get(j);
			listKey.add(value);
			Log.d("DEBUG", " ****** ArrValues====>" + value);
		}

	}	

}
