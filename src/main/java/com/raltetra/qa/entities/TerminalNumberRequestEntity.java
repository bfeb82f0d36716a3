/*
 * Mutable holder for four request strings: each setter stores its argument as given, with no check
 * or trimming, and each getter returns what was last set.
 */
package com.raltetra.qa.entities;

/**
 * Inputs of the GetTerminalNumber request. Fields have no defaults, so unset ones are null.
 */
public class TerminalNumberRequestEntity {

	/**
	 * The four fields are independent, so any subset may be set, in any order.
	 */
	private String kycId;
	private String phoneNumber;
	private String emailAddress;
	private String clientInfo;

	public String getKycId() {
		return kycId;
	}

	public void setKycId(String kycId) {
		this.kycId = kycId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}
}
