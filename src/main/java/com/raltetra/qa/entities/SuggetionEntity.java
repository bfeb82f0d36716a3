/*
 * Mutable holder for one suggestion entry: its text, ID and type, plus service, module, row and
 * country details. Every field starts as an empty string, so getters return "" rather than null
 * until a setter assigns null.
 */
package com.raltetra.qa.entities;

public class SuggetionEntity {
    private String suggetion = "";
    private String suggetionId = "";

    private String suggetionType = "";
    private String serviceName = "";
    private String moduleName = "";
    private String rowId = "";
    private String serviceId = "";
    private String country="";
    private String countryCode="";

    public String getSuggetion() {
        return suggetion;
    }

    public void setSuggetion(String suggetion) {
        this.suggetion = suggetion;
    }

    public String getSuggetionId() {
        return suggetionId;
    }

    public void setSuggetionId(String suggetionId) {
        this.suggetionId = suggetionId;
    }

    /**
     * Joins text and type with no separator, then adds the service name in parentheses with a
     * trailing space. For example, suggestion "Pay", type "X" and service "Gas" give "PayX (Gas)
     * ".
     */
    @Override
    public String toString() {
        return suggetion + suggetionType + " (" + serviceName + ") ";
    }

    public String getSuggetionType() {
        return suggetionType;
    }

    public void setSuggetionType(String suggetionType) {
        this.suggetionType = suggetionType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

	/**
	 * Returns the country field that setCountry writes.
	 */
	public String getCounty() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	/**
	 * Returns the countryCode field that setCountryCode writes.
	 */
	public String getCountyCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
