/*
 * Holds the string codes kept in the settings queue, which MyService compares by value to choose a
 * refresh; the private constructor prevents instances.
 */
package com.raltetra.qa.utils;

public class QueueConstant  {

	
	private QueueConstant(){}
	

	/**
	 * Lowercase keys that name the data sets, apart from the numeric product codes below.
	 */
	public static final String COUNTRY = "country";
	public static final String RESELLER_INFO = "reseller_info";
	public static final String IDPROOF = "id_proof";
	public static final String GET_PERSONAL_INFO = "get_personal_info";
	public static final String ALLOWSERVICES = "allow_services";
	public static final String CATEGORY = "category";
	public static final String TREECATEGORY = "treecategory";
	public static final String RESELLER_ACC_INFO = "reseller_acc_info";
	public static final String UPDATE_APP = "update_app";
	
	/**
	 * Negative codes for whole-app actions, distinct from every positive service-type code below.
	 */
	public static final String ALLINONE_PRODUCTS = "-100";
	public static final String INQUIRY = "-101";
	public static final String ALL_PRODUCTS = "-102";
	public static final String MY_PROFILE = "-103";
	
	/** 1,2,4,8,16,32 These codes identify the service type
	 * 1 = PINLESS_PRODUCTS & TOP_UP_PRODUCTS
	 * 2 = BILL_PAY_PRODUCTS & INTERNATIONAL_TOPUP_PRODUCTS & US_WIRELESS_REC_PRODUCTS
	 * 4 = VOUCHER_PRODUCTS
	 * 8 = WALLET_PRODUCTS 
	 * 16 = IR_PRODUCTS
	 * 32 = US_WIRELESS_PIN_PRODUCTS
	 * **/
	
	public static final String PINLESS_PRODUCTS = "1";
	/**
	 * Several names share one code, so a queued code alone cannot tell them apart; MyService
	 * treats "1" as top-up and "2" as bill-pay.
	 */
	public static final String TOP_UP_PRODUCTS = "1";
	public static final String BILL_PAY_PRODUCTS = "2";
	public static final String INTERNATIONAL_TOPUP_PRODUCTS = "2";
	public static final String US_WIRELESS_REC_PRODUCTS = "2";
	public static final String VOUCHER_PRODUCTS = "4";
	public static final String WALLET_PRODUCTS = "8";
	public static final String IR_PRODUCTS= "16";		
	public static final String US_WIRELESS_PIN_PRODUCTS= "32";		
	
	
}
