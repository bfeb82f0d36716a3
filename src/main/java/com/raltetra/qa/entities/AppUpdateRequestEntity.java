/*
 * Plain holder for the values sent with an app update request: current build and version, terminal
 * number, API function and app code, all kept as strings with no checks.
 */
package com.raltetra.qa.entities;

public class AppUpdateRequestEntity {

	/**
	 * No field has an initializer, so each stays null until its setter is called.
	 */
	String currentBuild;
	String currentVersion;
	String terminalNumber;
	String apifunction;
	String appCode;
	
	public String getCurrentBuild() {
		return currentBuild;
	}
	public void setCurrentBuild(String currentBuild) {
		this.currentBuild = currentBuild;
	}
	public String getCurrentVersion() {
		return currentVersion;
	}
	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}
	public String getTerminalNumber() {
		return terminalNumber;
	}
	public void setTerminalNumber(String terminalNumber) {
		this.terminalNumber = terminalNumber;
	}
	public String getApifunction() {
		return apifunction;
	}
	public void setApifunction(String apifunction) {
		this.apifunction = apifunction;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
}
