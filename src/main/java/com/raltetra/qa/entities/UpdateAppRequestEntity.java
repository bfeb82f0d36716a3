/*
 * Mutable holder for thirteen request strings: each setter stores its argument as given, with no
 * check, trimming or link between fields, and each getter returns what was last set, so any subset
 * may be filled in any order.
 */
package com.raltetra.qa.entities;

/**
 * Inputs of the MDM "UpdateApp" call; MDMManager sends each field as one form parameter. Fields
 * have no defaults, so unset ones are null.
 */
public class UpdateAppRequestEntity {

	/**
	 * Fields have package access rather than private, so classes in this package can read or write
	 * them directly without going through the setters.
	 */
	String appCode;
	String currentVersion;
	String build;
	String terminalNumber;
	String fName;
	String lName;
	String phone;
	String email;
	/**
	 * countryID and countryStateID are kept as text, like every other field, so no numeric range
	 * is checked here.
	 */
	String countryID;
	String countryStateID;
	String deviceInfo;
	String groupID;
	String assignDevices;

	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getCurrentVersion() {
		return currentVersion;
	}
	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}
	public String getBuild() {
		return build;
	}
	public void setBuild(String build) {
		this.build = build;
	}
	public String getTerminalNumber() {
		return terminalNumber;
	}
	public void setTerminalNumber(String terminalNumber) {
		this.terminalNumber = terminalNumber;
	}
	/**
	 * The accessor names getfName, setfName, getlName and setlName follow the field names fName
	 * and lName letter for letter.
	 */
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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getCountryID() {
		return countryID;
	}
	public void setCountryID(String countryID) {
		this.countryID = countryID;
	}
	public String getCountryStateID() {
		return countryStateID;
	}
	public void setCountryStateID(String countryStateID) {
		this.countryStateID = countryStateID;
	}
	public String getDeviceInfo() {
		return deviceInfo;
	}
	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public String getGroupID() {
		return groupID;
	}
	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}
	public String getAssignDevices() {
		return assignDevices;
	}
	public void setAssignDevices(String assignDevices) {
		this.assignDevices = assignDevices;
	}
}
