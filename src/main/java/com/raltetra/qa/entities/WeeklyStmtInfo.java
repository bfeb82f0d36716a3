/*
 * Plain holder for one row of a weekly statement, with string fields exposed through getters and
 * setters.
 */
package com.raltetra.qa.entities;

public class WeeklyStmtInfo {
	/**
	 * WeeklyStatmentResponseEntity.parse sets none of the six value fields from faceValue to
	 * totalRequest, so they stay null on the entries it builds.
	 */
	private String faceValue;
	private String netValue;
	private String providerTopupValue;
	private String providerNetValue;
	private String netProfit;
	private String totalRequest;
	/**
	 * Filled by that parse from column 1 of the row.
	 */
	private String groupbyName;
	/**
	 * Newline-separated "title : value" lines, one for each column from 2 onward.
	 */
	private String allValueString;
	
	public String getGroupbyName() {
		return groupbyName;
	}
	public void setGroupbyName(String groupbyName) {
		this.groupbyName = groupbyName;
	}
	public String getTotalRequest() {
		return totalRequest;
	}
	public void setTotalRequest(String totalRequest) {
		this.totalRequest = totalRequest;
	}
	public String getFaceValue() {
		return faceValue;
	}
	public void setFaceValue(String faceValue) {
		this.faceValue = faceValue;
	}
	public String getNetValue() {
		return netValue;
	}
	public void setNetValue(String netValue) {
		this.netValue = netValue;
	}
	public String getProviderTopupValue() {
		return providerTopupValue;
	}
	public void setProviderTopupValue(String providerTopupValue) {
		this.providerTopupValue = providerTopupValue;
	}
	public String getProviderNetValue() {
		return providerNetValue;
	}
	public void setProviderNetValue(String providerNetValue) {
		this.providerNetValue = providerNetValue;
	}
	public String getNetProfit() {
		return netProfit;
	}
	public void setNetProfit(String netProfit) {
		this.netProfit = netProfit;
	}
	public String getAllValueString() {
		return allValueString;
	}
	public void setAllValueString(String allValueString) {
		this.allValueString = allValueString;
	}
	
	

}
