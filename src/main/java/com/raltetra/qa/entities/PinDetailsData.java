package com.raltetra.qa.entities;

import java.io.Serializable;

/**
 * One PIN of a voucher sale: the first key of a VoucherPIN entry and its value. Serializable
 * because it travels inside VoucherStatus.
 */
public class PinDetailsData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
