/*
 * Defines, as compile-time String constants, the field names, method-name strings and
 * response-code strings that callers use as keys and values in request and response data. Keys
 * shared by many calls sit on the outer class. Each nested class groups the strings for one
 * operation: usually a method-name string plus the keys of that operation's fields. The class
 * holds no state or logic and needs no call order; callers read the fields statically, as in
 * JSONConstants.GetBalance.METHODNAME. Every value is a constant expression, so the compiler
 * copies it into each class that reads it, and a changed value takes effect only once those
 * classes are recompiled.
 */
package com.raltetra.qa.configuration;

/**
 * All members are static: the outer class holds no instance fields, and the nested classes carry
 * only constants and constructors. So nothing here needs an object, and every string is reached
 * through a class name.
 */
public class JSONConstants {

	/**
	 * The private constructor stops code outside this class from creating an instance. The nested
	 * classes are inner (non-static) classes, so building one needs an enclosing JSONConstants,
	 * and only this class could supply one.
	 */
	private JSONConstants() {
	}
	/**
	 * Same text as GetSessionId.SESSIONID, so the two constants produce the same key and either
	 * can be used for lookups.
	 */
	public static final String SESSION_ID ="SessionID";
	/**
	 * These are two different code strings that share one name stem. A test for this condition
	 * must compare against each of them, because equals on one never matches the other.
	 */
	public static final String SESSION_EXPIERD_1 ="544";
	public static final String SESSION_EXPIERD_2 ="625";
	/**
	 * "ResponseDesc" and RESPONSE_DESCRIPTION's "ResponseDescription" are distinct keys. A lookup
	 * with one never finds a value stored under the other, so the choice must follow whichever key
	 * the data actually carries.
	 */
	public static final String RESPONSE_DESCRIP ="ResponseDesc";
	public static final String RESPONSE_DESCRIPTION ="ResponseDescription";
	public static final String RESPONSE_CODE ="ResponseCode";
	/**
	 * Kept as text so the leading zeros survive a String.equals check. For example,
	 * Integer.parseInt("000") gives 0, and "0".equals("000") is false, so a code normalised to a
	 * number or trimmed of zeros no longer matches this constant.
	 */
	public static final String RESPONSE_CODE_VALUE ="000";
	/**
	 * Compared as exact text like the other codes here. A received "112" matches this constant but
	 * not RESPONSE_CODE_VALUE, so a check for success alone does not cover it.
	 */
	public static final String RESPONSE_CODE_AUTORECHARGE ="112";
	public static final String RESPONSE_CODE_AGREEMENT_UNSIGNED ="151";//Agreement is not signed from the reseller
	public static final String RESPONSE_CODE_AGREEMENT_SIGNED ="150";//Agreement is signed from the reseller
	/**
	 * These three values only work as Strings. Written as Java integer literals, 099, 092 and 095
	 * would each be read as octal and fail to compile, because octal has no digit 9.
	 */
	public static final String RESPONSE_CODE_VALUE_1 ="099";
	public static final String RESPONSE_CODE_VALUE_2 ="092";
	public static final String RESPONSE_CODE_VALUE_3 ="095";
	/**
	 * String.equals is case-sensitive, so a received "successful" or "SUCCESSFUL" does not match
	 * this value.
	 */
	public static final String RESPONSE_DESCRIPTION_VALUE ="Successful";
	/**
	 * "MethodName" and METHOD_NAME_PAYMENTINT's "Method" are separate keys. They are not
	 * interchangeable, because a reader looking up one does not see a value stored under the
	 * other.
	 */
	public static final String METHOD_NAME ="MethodName";
	public static final String METHOD_NAME_PAYMENTINT ="Method";
	/**
	 * Plain key text with no generated content. Producing a unique value for each request is left
	 * to whoever fills this key.
	 */
	public static final String REQUEST_UNIQUEID ="RequestUniqueID";
		
	/**
	 * A String, not the numeric status 200. Comparing it with an int status code, or with the text
	 * "200", never matches.
	 */
	public static final String HTTP_200 ="HTTP200";
	/**
	 * Includes a space and capital letters, so only that exact text compares equal.
	 */
	public static final String NOT_AVAILABLE ="Not Available";
	
	/**
	 * This nested class and every one after it declares only a protected constructor and static
	 * final String fields. Inner classes may hold static fields only when they are compile-time
	 * constants on language levels that keep that restriction, so a static field computed at run
	 * time may not compile here.
	 */
	public class GetServicesInfo {
		
		protected GetServicesInfo() {}
		
		
	/**
	 * This class spells the field METHODNAME, while others such as GetNewReseller spell it
	 * METHOD_NAME. Callers must use the spelling each class declares.
	 */
	public static final String METHODNAME ="DstAllowService";

	}
	
	public class GetIDProof {
		
		protected GetIDProof() {}
		
		
	/**
	 * Holds only a method-name string and no field keys, the same shape as GetStateList and the
	 * product-detail classes further down.
	 */
	public static final String METHODNAME ="DstProofType";

	}
	
	public class GetStateList {
		
		protected GetStateList() {}
		
		
	public static final String METHODNAME ="DstState";

	}
	
	/**
	 * Its METHODNAME value "DstGetReport" is also held by GetPrintReportForTopup.METHOD_NAME and
	 * GetWeeklyStatment.METHODNAME. The three classes share one method string and differ in the
	 * extra keys they list, such as StartTime and EndTime here.
	 */
	public class GetBalanceSummary {
		
		protected GetBalanceSummary() {}
		
		
		
	public static final String METHODNAME ="DstGetReport";
	public static final String CONDITION ="Condition";
	public static final String STARTTIME ="StartTime";
	public static final String ENDTIME ="EndTime";
	public static final String REPORTCODE ="ReportCode";

	}
	
	/**
	 * Declares the same key set as AssistantBalanceTransfer, with one exception: this class names
	 * the account with "ResellerID", while that class uses "ResellerAccountID".
	 */
	public class ResellerBalanceTransfer {
		
		protected ResellerBalanceTransfer() {}
		
		
	public static final String METHODNAME ="DstBalanceTransfer";
	public static final String AMOUNT ="Amount";
	public static final String TRANSACTION_TYPE ="TransactionType";
	public static final String RES_ID ="ResellerID";
	public static final String DESC ="Description";
	public static final String BALANCE ="Balance";

	}

	public class GetBalance {

		protected GetBalance() {}

	public static final String METHODNAME ="DstGetBalance";
	/**
	 * "Balance" appears with identical text in several classes, so any of those constants yields
	 * the same key.
	 */
	public static final String BALANCE ="Balance";

	}
	public class GetMyAccountInfo {

		protected GetMyAccountInfo() {}

		public static final String METHODNAME ="DstGetPersonalInfo";

	}
	/**
	 * RESELLER_INFO here has the same text as GetNewReseller.RESELLERINFO and
	 * UpdateReseller.RESELLER_INFO. In the same way, the next class's RESELLER_ACCOUNT_INFO
	 * matches their account-info keys.
	 */
	public class GetResellerExtraInfo {

		protected GetResellerExtraInfo() {}

		public static final String METHODNAME ="DstGetResellerExtraInfo";
		public static final String RESELLER_INFO ="ResellerInfo";

	}
	public class GetResellerAccountExtraInfo {

		protected GetResellerAccountExtraInfo() {}

		public static final String METHODNAME ="DstGetResellerAccountExtraInfo";
		public static final String RESELLER_ACCOUNT_INFO ="ResellerAccountInfo";

	}
	
	/**
	 * Begins a run of five classes, ending at GetIRDetails, that each hold only one method string.
	 * The strings differ only in their prefix before "ProductDetails".
	 */
	public class GetTopupDetails {

		protected GetTopupDetails() {}

		public static final String METHODNAME ="TopupProductDetails";

	}
	public class GetVoucherDetails {

		protected GetVoucherDetails() {}

		public static final String METHODNAME ="VoucherProductDetails";

	}
	public class GetBillpayDetails {

		protected GetBillpayDetails() {}

		public static final String METHODNAME ="BillpayProductDetails";

	}
	public class GetWalletDetails {

		protected GetWalletDetails() {}

		public static final String METHODNAME ="WalletProductDetails";

	}
	public class GetIRDetails {

		protected GetIRDetails() {}

		public static final String METHODNAME ="RemittanceProductDetails";

	}
	/**
	 * GetCategoryID, GetCountry and GetTreeCategory each carry just a method string, with no keys
	 * for their fields.
	 */
	public class GetCategoryID {

		protected GetCategoryID() {}

		public static final String METHODNAME ="DstCategory";

	}
	public class GetCountry {

		protected GetCountry() {}

		public static final String METHODNAME ="DstCountry";

	}
	public class GetTreeCategory {

		protected GetTreeCategory() {}

		public static final String METHODNAME ="DstTreeCategory";

	}
	/**
	 * Unlike most classes here, this one has no METHODNAME. It holds "apifunction" and "function"
	 * as separate lowercase keys, which are distinct from the capitalised keys beside them under
	 * case-sensitive matching.
	 */
	public class GetUpdateApp {

		protected GetUpdateApp() {}

		/**
		 * "apifunction" and FUNCTION's "function" differ in text, so one cannot stand in for the
		 * other.
		 */
		public static final String API_FUNCTION ="apifunction";
		public static final String ACCESSTYPE ="AccessType";
		public static final String TERMINALREQUESTID ="TerminalRequestID";
		public static final String CURRENT_VERSION ="CurrentVersion";
		public static final String CURRENT_BUILD ="CurrentBuild";
		public static final String TERMINALTYPE ="TerminalType";
		public static final String PHONE ="Phone";
		public static final String EMAILADDRESS ="EmailAddress";
		public static final String FUNCTION ="function";
		public static final String TERMINALINFO ="TerminalInfo";
		/**
		 * TerminalNumber, together with several keys above, also appears in GetTerminalNumber and
		 * the auto-recharge and agreement classes with the same text.
		 */
		public static final String TERMINAL_NUMBER ="TerminalNumber";
		public static final String APP_CODE ="AppCode";
		public static final String LATEST_VERSION ="LatestVersion";
		public static final String LATEST_BUILD ="LatestBuild";
		public static final String DOWNLOAD_URL ="DownloadURL";
		public static final String FILE_SIZE ="FileSize";
		public static final String KYCINFO ="KYCInfo";

	}
	/**
	 * SESSIONID has the same text as the outer SESSION_ID, so a key written with one is found with
	 * the other.
	 */
	public class GetSessionId {

		protected GetSessionId() {}

		public static final String METHODNAME ="DstGenerateSessionID";
		public static final String SESSIONID ="SessionID";
		

	}
	/**
	 * ENCRYPTIONKEY's "EncryptionKey" is the same key text used in the auto-recharge, login,
	 * denomination and agreement classes.
	 */
	public class GetEncryptionKey {

		protected GetEncryptionKey() {}

		public static final String METHODNAME ="HsmGetEncryptionKey";
		public static final String ENCRYPTIONKEY ="EncryptionKey";
		

	}
	public class GetTransactionMenu {

		protected GetTransactionMenu() {}

		public static final String METHODNAME ="DstTransactionMenu";
		
		public static final String SYSTEM_MODULE_ID ="SystemModuleID";
		public static final String SYSTEM_MODULE_NAME ="SystemModuleName";
		
		

	}
	/**
	 * RESELLERCATEGORYLEVEL's value is spelled "ResellercategoryLevel" with a lowercase c. Under
	 * case-sensitive matching this is a different key from one with a capital C, so the spelling
	 * must be kept exactly.
	 */
	public class GetNewReseller {

		protected GetNewReseller() {}

		public static final String METHOD_NAME ="DstResellerCreation";
		public static final String RESELLERNAME ="ResellerName";
		public static final String EMAILADDRESS ="EmailAddress";
		public static final String PHONE ="Phone";
		public static final String WEBPAYMENT ="WebPayment";
		public static final String RESELLERACCOUNTINFO ="ResellerAccountInfo";
		public static final String RESELLERCATEGORYID ="ResellerCategoryID";
		public static final String ALLOWSERVICESID ="AllowServicesID";
		public static final String RESELLERCATEGORYLEVEL ="ResellercategoryLevel";
		public static final String RESELLERINFO ="ResellerInfo";
		public static final String FNAME ="FName";
		public static final String LNAME ="LName";
		public static final String IDNUMBER ="IDNumber";
		public static final String IDPROOFTYPEID ="IDProofTypeID";
		public static final String ADDRESS1 ="Address1";
		public static final String ADDRESS2 ="Address2";
		public static final String AREAZIPCODE ="AreaZipCode";
		public static final String CITY ="City";
		public static final String COUNTRYSTATEID ="CountryStateID";

	}
	/**
	 * RESELLERASSISTANTINFO has the same text as UpdateAssistant.RES_ASSISTANT_INFO.
	 */
	public class GetNewSalesAgent {

		protected GetNewSalesAgent() {}

		public static final String METHOD_NAME ="DstCreateSubAccount";
		public static final String WALLETTYPE ="WalletType";
		public static final String EMAILADDRESS ="EmailAddress";
		public static final String PHONE ="Phone";
		public static final String RESELLERASSISTANTINFO ="ResellerAssistantInfo";
		public static final String ALLOWSERVICESID ="AllowServicesID";
		public static final String FNAME ="FName";
		public static final String LNAME ="LName";
		public static final String IDNUMBER ="IDNumber";
		public static final String IDPROOFTYPEID ="IDProofTypeID";

	}
	/**
	 * Holds two method strings, TopupFix and TopupFlexi, and one shared set of field keys. A
	 * caller picks one method string and reuses the same keys with it.
	 */
	public class GetMakeTopup {

		protected GetMakeTopup() {}

		public static final String METHOD_NAME_TOPUPFIX ="TopupFix";
		public static final String METHOD_NAME_TOPUPFLEXI ="TopupFlexi";
		public static final String FROM_ANI ="FromANI";
		public static final String PRODUCT_CODE ="ProductCode";
		public static final String AMOUNT ="Amount";
		public static final String SYSTEM_SERVICE_ID ="SystemServiceID";
		public static final String EMAIL ="Email";
		/**
		 * The value is spelled "ReferalNumber", and only that exact text matches.
		 */
		public static final String REFERAL_NUMBER ="ReferalNumber";
		public static final String BATCH_ID ="BatchID";

	}
	public class GetMakeBillpay {

		protected GetMakeBillpay() {}

		/**
		 * Shares FromANI, ProductCode, Amount, SystemServiceID and Email with the topup, voucher
		 * and wallet classes; only BillPayData is particular to this class.
		 */
		public static final String METHOD_NAME ="BillPay";
		public static final String FROM_ANI ="FromANI";
		public static final String PRODUCT_CODE ="ProductCode";
		public static final String AMOUNT ="Amount";
		public static final String SYSTEM_SERVICE_ID ="SystemServiceID";
		public static final String EMAIL ="Email";
		public static final String BILLPAY_DATA ="BillPayData";

	}
	/**
	 * PHONE_KEY and PHONE hold the same text "Phone", while EMAIL_KEY's "Email" and EMAILADDRESS's
	 * "EmailAddress" are different keys. STATUS is the lowercase "status", which does not match
	 * "Status".
	 */
	public class GetSearchSalesAgent {

		protected GetSearchSalesAgent() {}

		public static final String METHOD_NAME ="DstGetAccountInfo";
		public static final String STARTPOSITION ="StartPosition";
		public static final String STATUS ="status";
		public static final String RES_LEVEL ="ResellerLevel";
		public static final String RES_ID ="ResellerID";
		public static final String RECORDCOUNT ="RecordCount";
		public static final String PHONE_KEY ="Phone";
		public static final String MAX_LEVEL ="MaxLevel";
		public static final String EMAIL_KEY ="Email";
		public static final String RESEACCINFO ="ResellerAccountInfo";
		public static final String EMAILADDRESS ="EmailAddress";
		public static final String PHONE ="Phone";
		public static final String RES_ACC_ID ="ResellerAccountID";
		public static final String RES_CATEGORY ="ResellerCategory";
		public static final String ACC_NAME ="AccountName";
		public static final String SALES_EXECTUTIVE ="SaleExecutive";
		public static final String ALLOW_SER ="AllowServices";
		public static final String FNAME ="FName";
		public static final String LNAME ="LName";
		public static final String ID_NUMBER ="IDNumber";
		public static final String ID_PROOF_TYPE ="IDProofType";
		public static final String ADD1 ="Address1";
		public static final String ADD2 ="Address2";
		public static final String AREA_ZIPCODE ="AreaZipCode";
		public static final String CITY ="City";
		public static final String COUNTRY ="Country";
		public static final String STATE ="State";
		public static final String BALANCE ="Balance";
		public static final String TREE_NODE_LEVEL ="TreeNodeLevel";
		public static final String TREE_NODE_NAME ="TreeNodeName";
		public static final String TREE_LEVEL ="TreeLevel";
		public static final String TREE_MANAGER ="TreeManager";
		public static final String MATRIX_PROFILE ="MatrixProfile";
		/**
		 * Only this search class declares "SeperateWallet"; GetSearchReseller has no equivalent
		 * key.
		 */
		public static final String SEP_WALLET ="SeperateWallet";
		public static final String BILLING_TEMP ="BillingTemplate";

	}

	/**
	 * Mirrors GetSearchSalesAgent under a different method string, adding the ResellerInfo key and
	 * dropping SeperateWallet.
	 */
	public class GetSearchReseller {

		protected GetSearchReseller() {}

		public static final String METHOD_NAME ="DstGetResellerInfo";
		public static final String STARTPOSITION ="StartPosition";
		public static final String STATUS ="status";
		public static final String RES_LEVEL ="ResellerLevel";
		public static final String RES_ID ="ResellerID";
		public static final String RECORDCOUNT ="RecordCount";
		public static final String PHONE_KEY ="Phone";
		public static final String MAX_LEVEL ="MaxLevel";
		public static final String EMAIL_KEY ="Email";
		public static final String RESEACCINFO ="ResellerAccountInfo";
		public static final String RESEINFO ="ResellerInfo";
		public static final String EMAILADDRESS ="EmailAddress";
		public static final String PHONE ="Phone";
		public static final String RES_ACC_ID ="ResellerAccountID";
		public static final String RES_CATEGORY ="ResellerCategory";
		public static final String ACC_NAME ="AccountName";
		/**
		 * ACCOUNTNAME and ACC_NAME hold the same text "AccountName", so either gives the same key.
		 */
		public static final String ACCOUNTNAME ="AccountName";
		public static final String SALES_EXECTUTIVE ="SaleExecutive";
		public static final String ALLOW_SER ="AllowServices";
		public static final String FNAME ="FName";
		public static final String LNAME ="LName";
		public static final String ID_NUMBER ="IDNumber";
		public static final String ID_PROOF_TYPE ="IDProofType";
		public static final String ADD1 ="Address1";
		public static final String ADD2 ="Address2";
		public static final String AREA_ZIPCODE ="AreaZipCode";
		public static final String CITY ="City";
		public static final String COUNTRY ="Country";
		public static final String STATE ="State";
		public static final String BALANCE ="Balance";
		public static final String TREE_NODE_LEVEL ="TreeNodeLevel";
		public static final String TREE_NODE_NAME ="TreeNodeName";
		public static final String TREE_LEVEL ="TreeLevel";
		public static final String TREE_MANAGER ="TreeManager";
		public static final String MATRIX_PROFILE ="MatrixProfile";
		public static final String BILLING_TEMP ="BillingTemplate";

	}
	public class GetMakeVoucher {

		protected GetMakeVoucher() {}

		/**
		 * As in GetMakeTopup, there are two method strings and one shared key set. QUANTITY and
		 * VOUCHER_DATA are particular to this class.
		 */
		public static final String METHOD_NAME_VOUCHER_FIX ="VoucherFix";
		public static final String METHOD_NAME_VOUCHER_FLEXI ="VoucherFlexi";
		public static final String FROM_ANI ="FromANI";
		public static final String PRODUCT_CODE ="ProductCode";
		public static final String AMOUNT ="Amount";
		public static final String SYSTEM_SERVICE_ID ="SystemServiceID";
		public static final String EMAIL ="Email";
		public static final String QUANTITY ="Quantity";
		public static final String VOUCHER_DATA ="VoucherData";

	}
	public class GetMakeWallet {

		protected GetMakeWallet() {}

		/**
		 * "TransactionService" shares no prefix or suffix with the other method strings, so it has
		 * to be used as written.
		 */
		public static final String METHOD_NAME ="TransactionService";
		public static final String FROM_ANI ="FromANI";
		public static final String PRODUCT_CODE ="ProductCode";
		public static final String AMOUNT ="Amount";
		public static final String SYSTEM_SERVICE_ID ="SystemServiceID";
		public static final String EMAIL ="Email";
		public static final String WALLET_DATA ="WalletData";

	}
	/**
	 * Holds one report method string for each product line, alongside the shared "DstGetReport".
	 * The Topup, Voucher, Wallet, BillPay and Remittance variants all end in "GetReport".
	 */
	public class GetPrintReportForTopup {

		protected GetPrintReportForTopup() {}

		public static final String METHOD_NAME ="DstGetReport";
		public static final String METHOD_NAME_TOPUP ="TopupGetReport";
		public static final String METHOD_NAME_VOUCHER ="VoucherGetReport";
		public static final String METHOD_NAME_WALLET ="WalletGetReport";
		public static final String METHOD_NAME_BILLPAY ="BillPayGetReport";
		public static final String REPORT_CODE ="ReportCode";
		public static final String AUTHORIZE_KEY ="AuthorizeKey";
		public static final String METHOD_NAME_IR ="RemittanceGetReport";
		public static final String CONDITION ="Condition";

	}
	/**
	 * EMAILSTATUS and PHONESTATUS hold "NotifyEmail" and "NotifyPhone", so their field names do
	 * not match their values. SendEmailSMSNotify uses the same two values.
	 */
	public class GetEmailSMSNotify {

		protected GetEmailSMSNotify() {}

		public static final String METHOD_NAME ="DstEmailSMSNotify";
		public static final String EMAILSTATUS ="NotifyEmail";
		public static final String PHONESTATUS ="NotifyPhone";
		public static final String PHONE ="Phone";
		public static final String EMAILADDRESS ="EmailAddress";

	}
	public class SendEmailSMSNotify {

		protected SendEmailSMSNotify() {}

		public static final String METHOD_NAME ="DstInsertEmailSMSNotify";
		/**
		 * The value ends "Id" in lowercase, unlike the "SystemServiceID" of the topup, billpay,
		 * voucher, wallet and remittance classes. Under case-sensitive matching these are separate
		 * keys, so the constants are not interchangeable.
		 */
		public static final String SYSTEM_SERVICE_ID ="SystemServiceId";
		public static final String PRO_ID ="ProductID";
		public static final String EMAILSTATUS ="NotifyEmail";
		public static final String PHONESTATUS ="NotifyPhone";
		public static final String PHONE ="Phone";
		public static final String EMAILADDRESS ="EmailAddress";
		public static final String COUNTRY_CODE_3CHAR ="CountryCode3Char";

	}
	/**
	 * IN_EXCHANGE_RATE and OUT_EXCHANGE_RATE have the same text as the matching fields of
	 * GetRemittanceOutDetails.
	 */
	public class GetExchangeRateIR {

		protected GetExchangeRateIR() {}

		public static final String METHOD_NAME ="RemittanceExchangeDetails";
		public static final String PRODUCT_CODE ="ProductCode";
		public static final String IN_EXCHANGE_RATE ="InExchangeRate";
		public static final String OUT_EXCHANGE_RATE ="OutExchangeRate";

	}
	public class GetRemittanceCashIn {

		protected GetRemittanceCashIn() {}

		public static final String METHOD_NAME ="RemittanceCashIn";
		public static final String FROM_ANI ="FromANI";
		public static final String PRODUCT_CODE ="ProductCode";
		public static final String AMOUNT ="Amount";
		public static final String REMITTANCE_DATA ="RemittanceData";
		public static final String EMAIL ="Email";
		public static final String SYSTEM_SERVICE_ID ="SystemServiceID";

	}
	/**
	 * Carries Token and RemittanceData. Both keys also appear in GetRemittanceCashOut, and Token
	 * appears in GetRemittanceGeneratOTP as well.
	 */
	public class GetRemittanceOutDetails {

		protected GetRemittanceOutDetails() {}

		public static final String METHOD_NAME ="RemittanceOutDetails";
		public static final String TOKEN ="Token";
		public static final String REMITTANCE_DATA ="RemittanceData";
		public static final String PRODUCT_CODE ="ProductCode";
		public static final String EXCHANGE_AMOUNT ="ExchangeAmount";
		public static final String OUT_AMOUNT ="OutAmount";
		public static final String IN_AMOUNT ="InAmount";
		public static final String IN_EXCHANGE_RATE ="InExchangeRate";
		public static final String OUT_EXCHANGE_RATE ="OutExchangeRate";
		public static final String CURRENCY ="Currency";

	}
	public class GetRemittanceGeneratOTP {

		protected GetRemittanceGeneratOTP() {}

		public static final String METHOD_NAME ="RemittanceGeneratOTP";
		public static final String TOKEN ="Token";

	}
	public class GetRemittanceCashOut {

		protected GetRemittanceCashOut() {}

		/**
		 * Besides Token, this class alone carries the "OTP" key.
		 */
		public static final String METHOD_NAME ="RemittanceCashOut";
		public static final String FROM_ANI ="FromANI";
		public static final String PRODUCT_CODE ="ProductCode";
		public static final String TOKEN ="Token";
		public static final String OTP ="OTP";
		public static final String REMITTANCE_DATA ="RemittanceData";
		public static final String EMAIL ="Email";
		public static final String SYSTEM_SERVICE_ID ="SystemServiceID";

	}
	public class GetInitiateRequest {

		protected GetInitiateRequest() {}

		/**
		 * REFUND_ID, REFUND_STATUS and REQUEST_TYPE are keys particular to this class; no other
		 * class here declares them.
		 */
		public static final String METHOD_NAME ="DstInitiateRequest";
		public static final String TR_REQUEST_ID ="TRRequestID";
		public static final String COMMENT ="Comment";
		public static final String REFUND_ID ="RefundID";
		public static final String REFUND_STATUS ="RefundStatus";
		public static final String REQUEST_TYPE ="RequestType";

	}
	/**
	 * Holds only a method string and the account key "ResellerAccountID", which has the same text
	 * as RES_ACC_ID in several other classes.
	 */
	public class DeleteAssistant {

		protected DeleteAssistant() {}

		public static final String METHODNAME ="DstAssistantDelete";
		public static final String RES_ACC_ID ="ResellerAccountID";

	}
	/**
	 * EMAIL_ADD here and in UpdateReseller holds "EmailAddress", the same text that other classes
	 * name EMAILADDRESS.
	 */
	public class UpdateAssistant {

		protected UpdateAssistant() {}

		public static final String METHODNAME ="DstSubAccountUpdate";
		public static final String RES_ACC_ID ="ResellerAccountID";
		public static final String FNAME ="FName";
		public static final String LNAME ="LName";
		public static final String PHONE ="Phone";
		public static final String EMAIL_ADD ="EmailAddress";
		public static final String ID_NUMBER ="IDNumber";
		public static final String ID_PROOF_TYPE_ID ="IDProofTypeID";
		public static final String ALLOW_SERVICE ="AllowServicesID";
		/**
		 * "IsActive" appears only in this class and UpdateReseller.
		 */
		public static final String IS_ACTIVE ="IsActive";
		public static final String RES_ASSISTANT_INFO ="ResellerAssistantInfo";

	}
	public class UpdateReseller {

		protected UpdateReseller() {}

		public static final String METHODNAME ="DstResellerUpdate";
		public static final String RES_ACC_ID ="ResellerAccountID";
		public static final String WEBPAYMENT ="WebPayment";
		public static final String FNAME ="FName";
		public static final String LNAME ="LName";
		public static final String PHONE ="Phone";
		public static final String EMAIL_ADD ="EmailAddress";
		public static final String ADD1 ="Address1";
		public static final String ADD2 ="Address2";
		public static final String AREA_ZIPCODE ="AreaZipCode";
		public static final String CITY ="City";
		public static final String COUNTRY_STATE_ID ="CountryStateID";
		public static final String ALLOW_SERVICE ="AllowServicesID";
		public static final String IS_ACTIVE ="IsActive";
		public static final String RESELLER_INFO ="ResellerInfo";
		public static final String RESELLER_ACCOUNT_INFO ="ResellerAccountInfo";

	}
	public class AssistantBalanceTransfer {

		protected AssistantBalanceTransfer() {}

		public static final String METHODNAME ="DstAssistantBalanceTransfer";
		public static final String AMOUNT ="Amount";
		public static final String TRANSACTION_TYPE ="TransactionType";
		public static final String RES_ACC_ID ="ResellerAccountID";
		public static final String DESC ="Description";
		public static final String BALANCE ="Balance";

	}
	/**
	 * GROUPBY is written in mixed case as Groupby, and SERVICE holds the lowercase "service". Both
	 * must be used exactly as declared.
	 */
	public class GetWeeklyStatment {

		protected GetWeeklyStatment() {}

		public static final String METHODNAME ="DstGetReport";
		public static final String CONDITION ="Condition";
		public static final String REPORTCODE ="ReportCode";
		public static final String PHONE ="Phone";
		public static final String Groupby ="Groupby";
		public static final String RESPONSEDATA ="ResponseData";
		public static final String SERVICE ="service";

	}
	public class GetProfileParams {

		protected GetProfileParams() {}

		/**
		 * Begins a group of classes, up to CardRefundWithProfile, whose method strings are all
		 * lowercase with no prefix. Exact-match comparisons against these differ from the "Dst"
		 * strings elsewhere.
		 */
		public static final String METHODNAME ="getprofileparam";
		public static final String CONTEXT ="Context";
		public static final String CLIENTREQUESTID ="ClientRequestID";
		public static final String PROFILELIST ="ProfileList";
		public static final String SERVICETYPE ="ServiceType";

	}
	public class GetProfileInfo {

		protected GetProfileInfo() {}

		public static final String METHODNAME ="getprofile";
		public static final String CONTEXT ="Context";
		public static final String SUBSCRIPTIONID ="SubscriptionID";
		public static final String PROFILEID ="ProfileID";
		public static final String PROFILELIST ="ProfileList";
		public static final String PROFILENAME ="ProfileName";
		public static final String SERVICETYPE ="ServiceType";

	}
	/**
	 * Unlike AssistantBalanceTransfer, this class has no account-id or transaction-type key, only
	 * Description, Balance and Amount.
	 */
	public class AssistantBalanceReturn {

		protected AssistantBalanceReturn() {}

		public static final String METHODNAME ="DstAssistantBalanceReturn";
		public static final String DESC ="Description";
		public static final String BALANCE ="Balance";
		public static final String AMOUNT ="Amount";

	}
	public class GetProfileList {

		protected GetProfileList() {}

		public static final String METHODNAME ="getprofilelist";
		public static final String CONTEXT ="Context";
		public static final String SUBSCRIPTIONID ="SubscriptionID";
		public static final String PROFILELIST ="ProfileList";
		public static final String SERVICETYPE ="ServiceType";

	}
	public class MakePayment {

		protected MakePayment() {}

		public static final String METHODNAME ="makepayment";
		public static final String AMOUNT ="Amount";
		public static final String PROFILEID ="ProfileID";
		public static final String SUBSCRIPTIONID ="SubscriptionID";
		public static final String CLIENTREQUESTID ="ClientRequestID";
		public static final String CUSTOMERID ="CustomerID";
		public static final String CONTEXT ="Context";
		public static final String PROFILELIST ="ProfileList";
		public static final String SERVICETYPE ="ServiceType";

	}
	/**
	 * Uses the "Dst" style method string "DstWebPayment", unlike the lowercase strings of the
	 * neighbouring payment classes.
	 */
	public class MakePaymentMobifin {

		protected MakePaymentMobifin() {}

		public static final String METHODNAME ="DstWebPayment";
		public static final String AMOUNT ="Amount";
		public static final String AMOUNTWITHFEE ="AmountWithFee";
		public static final String DESCRIPTION ="Description";
		public static final String TRANSACTIONTYPE ="TransactionType";
		public static final String CHECKRULE ="CheckRule";
		public static final String TOKEN ="Token";

	}
	public class CardAuthCapture {

		protected CardAuthCapture() {}

		public static final String METHODNAME ="cardauthcapture";
		public static final String AMOUNT ="Amount";
		public static final String SUBSCRIPTIONID ="SubscriptionID";
		public static final String CLIENTREQUESTID ="ClientRequestID";
		public static final String CUSTOMERID ="CustomerID";
		public static final String CONTEXT ="Context";
		public static final String PAYMENTDETAIL ="PaymentDetail";
		public static final String SERVICETYPE ="ServiceType";

	}
	public class ProfileCreation {

		protected ProfileCreation() {}

		public static final String METHODNAME ="createprofile";
		public static final String SUBSCRIPTIONID ="SubscriptionID";
		public static final String CONTEXT ="Context";
		public static final String CLIENTREQUESTID ="ClientRequestID";
		public static final String SERVICETYPE ="ServiceType";
		public static final String PROFILENAME ="ProfileName";
		public static final String PROFILEPARAM ="ProfileParam";

	}
	public class DeleteProfile {

		protected DeleteProfile() {}

		public static final String METHODNAME ="deleteprofile";
		public static final String PROFILEID ="ProfileID";
		public static final String SUBSCRIPTIONID ="SubscriptionID";
		public static final String CONTEXT ="Context";
		public static final String SERVICETYPE ="ServiceType";
		public static final String PROFILENAME ="ProfileName";

	}
	public class CardVoid {

		protected CardVoid() {}

		public static final String METHODNAME ="cardvoid";
		public static final String AMOUNT ="Amount";
		public static final String SUBSCRIPTIONID ="SubscriptionID";
		public static final String TRANSACTIONID ="TransactionID";
		public static final String CLIENTREQUESTID ="ClientRequestID";
		public static final String CONTEXT ="Context";
		public static final String SERVICETYPE ="ServiceType";
		public static final String PROFILEID ="ProfileID";

	}
	public class CardRefundWithProfile {

		protected CardRefundWithProfile() {}

		public static final String METHODNAME ="cardrefundwithprofile";
		public static final String AMOUNT ="Amount";
		public static final String SUBSCRIPTIONID ="SubscriptionID";
		public static final String CLIENTREQUESTID ="ClientRequestID";
		public static final String CONTEXT ="Context";
		public static final String SERVICETYPE ="ServiceType";
		public static final String PROFILEID ="ProfileID";

	}
	public class GetAutoRechargeProfile {

		protected GetAutoRechargeProfile() {}

		/**
		 * DATA "data" and DATA_RES "Data" differ only in case, and JSON member names are
		 * case-sensitive, so each finds only its own exact key. SaveAutoRechargeProfile and
		 * DeleteAutoRechargeProfile declare only the lowercase form.
		 */
		public static final String DATA ="data";
		public static final String DATA_RES ="Data";
		public static final String ENCRYPTIONKEY ="EncryptionKey";
		public static final String PAYMENTGATEWAY ="PaymentGateway";
		public static final String PROFILEID ="ProfileID";
		public static final String RESELLERACCOUNTID ="ResellerAccountID";
		public static final String STATUS ="Status";
		public static final String TERMINALNUMBER ="TerminalNumber";
		public static final String CAPBALANCE ="CapBalance";
		public static final String PROFILENAME ="ProfileName";
		public static final String RECHARGEAMOUNT ="RechargeAmount";
		public static final String TYPE ="type";

	}
	public class SaveAutoRechargeProfile {

		protected SaveAutoRechargeProfile() {}

		public static final String DATA ="data";
		public static final String ENCRYPTIONKEY ="EncryptionKey";
		public static final String PAYMENTGATEWAY ="PaymentGateway";
		public static final String PROFILEID ="ProfileID";
		public static final String RESELLERACCOUNTID ="ResellerAccountID";
		public static final String STATUS ="Status";
		public static final String TERMINALNUMBER ="TerminalNumber";
		public static final String CAPBALANCE ="CapBalance";
		public static final String PROFILENAME ="ProfileName";
		public static final String RECHARGEAMOUNT ="RechargeAmount";
		public static final String TYPE ="type";

	}
	/**
	 * Declares the same keys as SaveAutoRechargeProfile except CapBalance, ProfileName and
	 * RechargeAmount.
	 */
	public class DeleteAutoRechargeProfile {

		protected DeleteAutoRechargeProfile() {}

		public static final String DATA ="data";
		public static final String ENCRYPTIONKEY ="EncryptionKey";
		public static final String PAYMENTGATEWAY ="PaymentGateway";
		public static final String PROFILEID ="ProfileID";
		public static final String RESELLERACCOUNTID ="ResellerAccountID";
		public static final String STATUS ="Status";
		public static final String TERMINALNUMBER ="TerminalNumber";
		public static final String TYPE ="type";

	}
	public class GetChangePasswordRequest {

		protected GetChangePasswordRequest() {}

		/**
		 * These keys are lowercase with underscores, unlike the capitalised keys of most classes,
		 * so they match only that exact form.
		 */
		public static final String OLD_PASSWORD ="old_password";
		public static final String NEW_PASSWORD ="new_password";
		public static final String DATA ="data";
		public static final String USERNAME ="username";
		public static final String ACCESS ="access";
		public static final String TYPE ="type";

	}
	public class GetLoginRequest {

		protected GetLoginRequest() {}

		public static final String DATA ="data";
		public static final String TERMINALNUMBER ="TerminalNumber";
		public static final String PASSWORD ="password";
		public static final String USERNAME ="username";
		public static final String ACCESS ="access";
		/**
		 * SET_PASSWORDKEY holds "SetPassword"; its field name and its value differ.
		 */
		public static final String SET_PASSWORDKEY ="SetPassword";
		public static final String ENCRYPTIONKEY ="EncryptionKey";
		public static final String TYPE ="type";

	}
	public class GetDenominationAutoRecharge {

		protected GetDenominationAutoRecharge() {}

		public static final String DATA ="data";
		public static final String DENOMINATIONDATA ="DenominationData";
		public static final String TERMINALNUMBER ="TerminalNumber";
		public static final String ENCRYPTIONKEY ="EncryptionKey";
		public static final String RECHARGECAP ="RechargeCap";
		public static final String TYPE ="type";

	}
	/**
	 * checkAgreement and insertAgreement declare identical keys with identical values. The two
	 * classes differ only in their names.
	 */
	public class checkAgreement {

		protected checkAgreement() {}

		public static final String DATA ="data";
		public static final String TERMINALNUMBER ="TerminalNumber";
		public static final String ENCRYPTIONKEY ="EncryptionKey";
		public static final String ACCESS ="access";
		public static final String TYPE ="type";

	}
	public class insertAgreement {

		protected insertAgreement() {}

		public static final String DATA ="data";
		public static final String TERMINALNUMBER ="TerminalNumber";
		public static final String ENCRYPTIONKEY ="EncryptionKey";
		public static final String ACCESS ="access";
		public static final String TYPE ="type";

	}
	public class GetTerminalNumber {

		protected GetTerminalNumber() {}

		public static final String TERMINALREQUESTID ="TerminalRequestID";
		public static final String TERMINALTYPE ="TerminalType";
		public static final String PHONE ="Phone";
		public static final String EMAILADDRESS ="EmailAddress";
		public static final String FUNCTION ="function";
		public static final String TERMINALINFO ="TerminalInfo";
		public static final String ACCESSTYPE ="AccessType";
		public static final String KYCINFO ="KYCInfo";
		/**
		 * The value "GetTerminalNumber" equals this class's simple name, though nothing here
		 * derives one from the other.
		 */
		public static final String METHODNAME ="GetTerminalNumber";

	}

}
