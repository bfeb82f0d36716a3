/*
 * Request holder for a terminal request id and a terminal number; the number accessors override
 * BaseRequestEntity's and keep the value in this class's own field.
 */
package com.raltetra.qa.entities;

public class EncryptionKeyRequestEntity extends BaseRequestEntity{
	
	String terminalRequestId;
	String terminalNumber;
	
	public String getTerminalRequestId() {
		return terminalRequestId;
	}

	public void setTerminalRequestId(String terminalRequestId) {
		this.terminalRequestId = terminalRequestId;
	}
	
	@Override
	public String getTerminalNumber()
	{
		return terminalNumber; 
	}
	
	@Override
	public void setTerminalNumber(String terminalNumber)
	{
		this.terminalNumber = terminalNumber; 
	}
}
