/*
 * Turns raw product-service response strings into typed result objects for topup, billpay,
 * voucher, wallet, IR and remittance requests. Each method is a stateless static pass-through to
 * the static parse method of one response entity class, and returns exactly what that parse
 * returns. The class holds no fields, so calls share no state and need no particular order. Inputs
 * are not checked here: a null or malformed string reaches the entity's parse unchanged, and that
 * parse alone decides whether it fails.
 */
package com.raltetra.qa.managers.product;

import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.entities.BillpayProductResponseEntity;
import com.raltetra.qa.entities.DetailedReportResponseEntity;
import com.raltetra.qa.entities.DynamicFieldInfoBillpayResponseEntity;
import com.raltetra.qa.entities.DynamicFieldInfoIRResponseEntity;
import com.raltetra.qa.entities.DynamicFieldInfoTopupResponseEntity;
import com.raltetra.qa.entities.DynamicFieldInfoVoucherResponseEntity;
import com.raltetra.qa.entities.DynamicFieldInfoWalletResponseEntity;
import com.raltetra.qa.entities.DynamicNotificationInfoResponseEntity;
import com.raltetra.qa.entities.IRProductResponseEntity;
import com.raltetra.qa.entities.IntlRemittanceStatus;
import com.raltetra.qa.entities.MakeBillpayResponseEntity;
import com.raltetra.qa.entities.MakeIRRemitInResponseEntity;
import com.raltetra.qa.entities.MakeIRRemitOutResponseEntity;
import com.raltetra.qa.entities.MakeTopupResponseEntity;
import com.raltetra.qa.entities.MakeVoucherResponseEntity;
import com.raltetra.qa.entities.MakeWalletResponseEntity;
import com.raltetra.qa.entities.ProductResponseEntity;
import com.raltetra.qa.entities.RemittanceExchageDetails;
import com.raltetra.qa.entities.VoucherProductResponseEntity;
import com.raltetra.qa.entities.WalletProductResponseEntity;

public class ProductParseManager {

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private ProductParseManager() {
	}

	/**
	 * Topup details go to the general ProductResponseEntity, while billpay, voucher, wallet and IR
	 * details each have their own entity type.
	 */
	public static ProductResponseEntity parseTopupDetails(String response) {
		return ProductResponseEntity.parse(response);
	}

	public static BillpayProductResponseEntity parseBillpayDetails(String response) {
		return BillpayProductResponseEntity.parse(response);
	}

	public static VoucherProductResponseEntity parseVoucherDetails(String response) {
		return VoucherProductResponseEntity.parse(response);
	}
	
	public static WalletProductResponseEntity parseWalletDetails(String response) {
		return WalletProductResponseEntity.parse(response);
	}
	
	public static IRProductResponseEntity parseIRDetails(String response) {
		return IRProductResponseEntity.parse(response);
	}
	
	/**
	 * The make methods parse the result of carrying out a transaction; the details methods above
	 * parse product information.
	 */
	public static MakeTopupResponseEntity parseMakeTopup(String response) {
		return MakeTopupResponseEntity.parse(response);
	}
	
	public static MakeVoucherResponseEntity parseMakeVoucher(String response) {
		return MakeVoucherResponseEntity.parse(response);
	}

	public static MakeBillpayResponseEntity parseMakeBillPay(String response) {
		return MakeBillpayResponseEntity.parse(response);
	}

	public static MakeWalletResponseEntity parseMakeWallet(String response) {
		return MakeWalletResponseEntity.parse(response);
	}
	
	public static MakeIRRemitInResponseEntity parseMakeIRRemitIn(String response) {
		return MakeIRRemitInResponseEntity.parse(response);
	}
	
	public static MakeIRRemitOutResponseEntity parseMakeIRRemitOut(String response) {
		return MakeIRRemitOutResponseEntity.parse(response);
	}
	
	/**
	 * Only topup has a notification-info parser here; the other product types have only
	 * dynamic-field parsers.
	 */
	public static DynamicNotificationInfoResponseEntity getDynamicNotificationInfoForTopup(String response) {
		return DynamicNotificationInfoResponseEntity.parse(response);
	}
	
	public static DynamicFieldInfoTopupResponseEntity getDynamicFieldInfoForTopup(String response) {
		return DynamicFieldInfoTopupResponseEntity.parse(response);
	}
	
	public static DynamicFieldInfoVoucherResponseEntity getDynamicFieldInfoForVoucher(String response) {
		return DynamicFieldInfoVoucherResponseEntity.parse(response);
	}
	
	public static DynamicFieldInfoBillpayResponseEntity getDynamicFieldInfoForBillpay(String response) {
		return DynamicFieldInfoBillpayResponseEntity.parse(response);
	}
	
	public static DynamicFieldInfoWalletResponseEntity getDynamicFieldInfoForWallet(String response) {
		return DynamicFieldInfoWalletResponseEntity.parse(response);
	}
	public static DynamicFieldInfoIRResponseEntity getDynamicFieldInfoForIR(String response) {
		return DynamicFieldInfoIRResponseEntity.parse(response);
	}
	
	/**
	 * The entity class name keeps its spelling, so searches for the class must use it as written.
	 */
	public static RemittanceExchageDetails parseRemittanceExchageDetails(String response) {
		return RemittanceExchageDetails.parse(response);
	}
	public static IntlRemittanceStatus parseRemittanceOutDetails(String response) {
		return IntlRemittanceStatus.parse(response);
	}
	/**
	 * OTP generation has no dedicated entity, so callers only get the fields of
	 * BaseResponseEntity.
	 */
	public static BaseResponseEntity parseRemittanceGeneratOTP(String response) {
		return BaseResponseEntity.parse(response);
	}
	/**
	 * Unlike every other method here, this takes a second argument; the amount is passed to the
	 * entity's parse unchanged, alongside the response text.
	 */
	public static DetailedReportResponseEntity parseDetailedReport(String response,String amount) {
		return DetailedReportResponseEntity.parse(response,amount);
	}

}
