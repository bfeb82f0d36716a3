/*
 * Serializable pair of a system service ID and its name. The fixed serialVersionUID keeps earlier
 * serialized instances readable as long as the fields stay compatible.
 */
package com.raltetra.qa.entities;

import java.io.Serializable;

public class Services implements Serializable {
	private static final long serialVersionUID = 7609925956417979512L;

	private String systemServiceID;
	private String systemServiceName;

	public String getSystemServiceID() {
		return systemServiceID;
	}

	public void setSystemServiceID(String systemServiceID) {
		this.systemServiceID = systemServiceID;
	}

	public String getSystemServiceName() {
		return systemServiceName;
	}

	public void setSystemServiceName(String systemServiceName) {
		this.systemServiceName = systemServiceName;
	}

}
