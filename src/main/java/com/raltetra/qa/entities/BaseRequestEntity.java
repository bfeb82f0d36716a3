/*
 * Holds fields shared by outgoing requests: a method name, a numeric request id, a terminal
 * number, an encryption key, a session id, and a web payment login and password. Each string field
 * starts as an empty string rather than null, and the id starts at 0. toString covers the first
 * five fields together with the class and hash code, but leaves out the web payment login and
 * password.
 */
package com.raltetra.qa.entities;

public class BaseRequestEntity{

	private String methodName = "";
	private long requestUniqueId;
	private String terminalNumber = "";
	private String encryptionKey = "";
	private String sessionId = "";
	private String WebpaymentAccountLogin = "";
	private String WebpaymentPassword = "";
	
	public String getWebpaymentPassword() {
		return WebpaymentPassword;
	}
	public void setWebpaymentPassword(String webpaymentPassword) {
		this.WebpaymentPassword = webpaymentPassword;
	}
	public String getWebpaymentAccountLogin() {
		return WebpaymentAccountLogin;
	}
	public void setWebpaymentAccountLogin(String webpaymentAccountLogin) {
		this.WebpaymentAccountLogin = webpaymentAccountLogin;
	}
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	public long getRequestUniqueId() {
		return requestUniqueId;
	}

	public void setRequestUniqueId(long requestUniqueId) {
		this.requestUniqueId = requestUniqueId;
	}

	public String getTerminalNumber() {
		return terminalNumber;
	}

	public void setTerminalNumber(String terminalNumber) {
		this.terminalNumber = terminalNumber;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Each of the five listed fields appears twice, once read directly and once through its
	 * getter. super.toString adds Object's class name and hex hash code. The output includes the
	 * encryption key and session id values as they are.
	 */
	@Override
	public String toString() {
		return "BaseRequestEntity [requestUniqueId=" + requestUniqueId
				+ ", terminalNumber=" + terminalNumber + ", encryptionKey="
				+ encryptionKey + ", sessionId=" + sessionId + ", methodName="
				+ methodName + ", getMethodName()=" + getMethodName()
				+ ", getRequestUniqueId()=" + getRequestUniqueId()
				+ ", getTerminalNumber()=" + getTerminalNumber()
				+ ", getEncryptionKey()=" + getEncryptionKey()
				+ ", getSessionId()=" + getSessionId() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
}
