/*
 * Holds a country state's ID and name as plain strings, with no parsing or checks; both are null
 * until set.
 */
package com.raltetra.qa.entities;

public class CountryState {

	private String countryStateID;
	private String stateName;

	public String getCountryStateID() {
		return countryStateID;
	}

	public void setCountryStateID(String countryStateID) {
		this.countryStateID = countryStateID;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

}
