/*
 * Holds one user's account and session values (credentials, keys, terminal details, currency,
 * levels and an image) behind plain getter and setter pairs. It does no parsing or checking, so
 * each setter stores exactly what it is given, null included, and each getter hands that back.
 */
package com.raltetra.qa.entities;

/**
 * This class represents the UserInfoEntity details.
 */
public class UserInfoEntity {

	/**
	 * The String fields read null until their setter runs, whether or not they are written with an
	 * explicit null.
	 */
	private String publickey = null;
	private String transactionPassword = null;
	private String loginPassword;
	private String currency;
	private String loginPin = null;
	private String terminalRequestId = null;
	private String encryptionKey = null;
	private String accountType = null;
	private String terminalNumber = null;
	private String eMail = null;
	/**
	 * The int fields start at 0 rather than null, so a level of 0 cannot be told apart from a
	 * level that was never set.
	 */
	private int resellerLevel;
	private int maxLevel;
	/**
	 * Stored by reference, so changes a caller makes to the array after setUserImage, or to the
	 * array from getUserImage, show up in this entity.
	 */
	private byte[] userImage;
	private String notifydate;
	
	public String getPublickey() {
		return publickey;
	}

	public void setPublickey(String publickey) {
		this.publickey = publickey;
	}

	public String getTransactionPassword() {
		return transactionPassword;
	}

	public void setTransactionPassword(String transactionPassword) {
		this.transactionPassword = transactionPassword;
	}
	
	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public String getLoginPin() {
		return loginPin;
	}

	public void setLoginPin(String loginPin) {
		this.loginPin = loginPin;
	}

	public String getTerminalRequestId() {
		return terminalRequestId;
	}

	public void setTerminalRequestId(String terminalRequestId) {
		this.terminalRequestId = terminalRequestId;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getTerminalNumber() {
		return terminalNumber;
	}

	public void setTerminalNumber(String terminalNumber) {
		this.terminalNumber = terminalNumber;
	}
	

	/**
	 * The lower-case getter and setter names are the ones callers must use for the eMail field.
	 */
	public String geteMail() {
		return eMail;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}

	public int getResellerLevel() {
		return resellerLevel;
	}

	public void setResellerLevel(int resellerLevel) {
		this.resellerLevel = resellerLevel;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public byte[] getUserImage() {
		return userImage;
	}

	public void setUserImage(byte[] userImage) {
		this.userImage = userImage;
	}

	public String getNotifydate() {
		return notifydate;
	}

	public void setNotifydate(String notifydate) {
		this.notifydate = notifydate;
	}
}
