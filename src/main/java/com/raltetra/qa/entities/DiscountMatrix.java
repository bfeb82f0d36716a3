/*
 * Holds a discount matrix's ID, name, type and maximum level as plain strings, with no parsing or
 * validation. maxLevel is kept as text, so any numeric use must convert it, and each field is null
 * until set.
 */
package com.raltetra.qa.entities;

public class DiscountMatrix {

	private String discountMatrixID;
	private String discountMatrixName;
	private String discountMatrixType;
	private String maxLevel;

	public String getDiscountMatrixID() {
		return discountMatrixID;
	}

	public void setDiscountMatrixID(String discountMatrixID) {
		this.discountMatrixID = discountMatrixID;
	}

	public String getDiscountMatrixName() {
		return discountMatrixName;
	}

	public void setDiscountMatrixName(String discountMatrixName) {
		this.discountMatrixName = discountMatrixName;
	}

	public String getDiscountMatrixType() {
		return discountMatrixType;
	}

	public void setDiscountMatrixType(String discountMatrixType) {
		this.discountMatrixType = discountMatrixType;
	}

	public String getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(String maxLevel) {
		this.maxLevel = maxLevel;
	}

}
