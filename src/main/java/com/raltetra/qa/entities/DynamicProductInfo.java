/*
 * Plain holder for a product's updated name, id, last sync date and update flag; the strings start
 * empty and the flag starts false, so the getters return null only after a setter stores null.
 */
package com.raltetra.qa.entities;

public class DynamicProductInfo {

	private String productNameUpdate = "";
	private String lastSyncDate = "";
	private boolean isUpdate = false;
	private String productId = "";

	public String getProductNameUpdate() {
		return productNameUpdate;
	}

	public void setProductNameUpdate(String productNameUpdate) {
		this.productNameUpdate = productNameUpdate;
	}

	public String getLastSyncDate() {
		return lastSyncDate;
	}

	public void setLastSyncDate(String lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
