/*
 * Plain holder for one ID proof type's id and name; both fields start null until they are set.
 */
package com.raltetra.qa.entities;

public class IDProofType {

	private String proofTypeID;
	private String proofTypeName;

	public String getProofTypeID() {
		return proofTypeID;
	}

	public void setProofTypeID(String proofTypeID) {
		this.proofTypeID = proofTypeID;
	}

	public String getProofTypeName() {
		return proofTypeName;
	}

	public void setProofTypeName(String proofTypeName) {
		this.proofTypeName = proofTypeName;
	}
}
