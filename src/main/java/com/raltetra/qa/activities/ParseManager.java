/*
 * Routes a raw server response string to the parser that matches its request type and returns the
 * parsed result as a plain Object, so callers must cast it to whatever that parser builds. The
 * main entry, parse, covers most request types in one switch and forwards any type it does not
 * list to parseProducts for the product detail lookups. The other public methods each accept a
 * single request type that needs extra inputs such as search parameters, profile data or a service
 * type. All methods store their result in one static field and return that field, so a request
 * type with no matching case gets back whatever an earlier call left there, or null if no call has
 * matched yet.
 */
package com.raltetra.qa.activities;

import com.raltetra.qa.managers.hsm.HsmParseManager;
import com.raltetra.qa.managers.mdm.MDMParseManager;
import com.raltetra.qa.managers.network.RequestType;
import com.raltetra.qa.managers.product.ProductParseManager;
import com.raltetra.qa.managers.reseller.ResellerParseManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and a private constructor, so it is used purely as a dispatcher and
 * never instantiated.
 */
public class ParseManager {
	/**
	 * Holds the most recent parse result. Every matching case in every method writes it, and it is
	 * never cleared between calls, so a switch with no matching case returns the value from the
	 * previous call.
	 */
	private static Object parsedObject;
	
	private ParseManager(){
		
	}

	/**
	 * Picks the parser from requestType alone and passes response through unchanged. For example,
	 * GET_BALANCE goes to ResellerParseManager.parseGetBalance and that result is returned.
	 * GET_TOPUP_DETAILS is not listed here, so it falls to default and is handled by
	 * parseProducts. Any JSONException raised by a parser reaches the caller because nothing here
	 * catches it.
	 */
	public static Object parse(RequestType requestType, String response) throws JSONException{
		switch(requestType){
		case MAKE_TEST_CONNECTION:
			parsedObject = ResellerParseManager.parseMakeTestConnection(response);
			break;
		case GET_TERMINAL_NUMBER:
			parsedObject = ResellerParseManager.parseGetTerminalNumber(response);
			break;
		case HSM_GET_ENCRYPTION_KEY:
			parsedObject = HsmParseManager.parseEncryptionKey(response);
			break;
		case GENERATE_SESSION_ID:
			parsedObject = ResellerParseManager.parseGetSessionId(response);
			break; 
		case GET_TRANSACTION_MENU:
			parsedObject = ResellerParseManager.parseTransactionMenu(response);
			break;
		case GET_RESELLER_ACC_EXTRA_INFO:
			parsedObject = ResellerParseManager.parseResellerAccExtraInfo(response);
			break;
		case GET_RESELLER_EXTRA_INFO:
			parsedObject = ResellerParseManager.parseResellerExtraInfo(response);
			break;
		case  GET_UPDATE_APP:
			parsedObject = MDMParseManager.parseUpdateApp(response);
			break;
		case GET_BALANCE:
			parsedObject = ResellerParseManager.parseGetBalance(response);
			break;
		case GET_NOTIFIVATION_INFO:
			parsedObject = ProductParseManager.getDynamicNotificationInfoForTopup(response);
			break;
		case GET_FIELD_TOPUP_INFO:
			parsedObject = ProductParseManager.getDynamicFieldInfoForTopup(response);
			break;
		case MAKE_TOPUP:
			parsedObject = ProductParseManager.parseMakeTopup(response);
			break;
		case MAKE_VOUCHER:
			parsedObject = ProductParseManager.parseMakeVoucher(response);
			break;
		case MAKE_BILLPAY:
			parsedObject = ProductParseManager.parseMakeBillPay(response);
			break;
		case MAKE_WALLET:
			parsedObject = ProductParseManager.parseMakeWallet(response);
			break;
		case DST_GET_REPORT_TOPUP:
			parsedObject = ResellerParseManager.parsePrintReport(response);
			break;
		case GET_FIELD_VOUCHER_INFO:
			parsedObject = ProductParseManager.getDynamicFieldInfoForVoucher(response);
			break;
		case GET_FIELD_IR_INFO:
			parsedObject = ProductParseManager.getDynamicFieldInfoForIR(response);
			break;
		case GET_FIELD_WALLET_INFO:
			parsedObject = ProductParseManager.getDynamicFieldInfoForWallet(response);
			break;
		case GET_FIELD_BILLPAY_INFO:
			parsedObject = ProductParseManager.getDynamicFieldInfoForBillpay(response);
			break;
		case GET_REMITTANCE_EXCHANGE_DETAILS:
			parsedObject = ProductParseManager.parseRemittanceExchageDetails(response);
			break;
		case REMITTANCE_CASH_IN:
			parsedObject = ProductParseManager.parseMakeIRRemitIn(response);
			break;
		case REMITTANCE_CASH_OUT:
			parsedObject = ProductParseManager.parseMakeIRRemitOut(response);
			break;
		case GET_REMITTANCE_OUT_DETAILS:
			parsedObject = ProductParseManager.parseRemittanceOutDetails(response);
			break;
		case GET_REMITTANCE_GENERAT_OTP:
			parsedObject = ProductParseManager.parseRemittanceGeneratOTP(response);
			break;
		case GET_REFUND_REPORT:
			parsedObject = ResellerParseManager.parseRefundTransactions(response);
			break;
		case	DST_INITIATE_REQUEST:
			parsedObject = ResellerParseManager.parseInitiateRequest(response);
			break;
		case DST_COMMISSION_REPORT:
			parsedObject = ResellerParseManager.parseComissionReportResponse(response);
			break;
		case GET_APP_UPDATE:
			parsedObject = MDMParseManager.parseAppUpdate(response);
			break;
		case GET_DYNAMIC_RESELLERACCOUNT_INFO:
			parsedObject = ResellerParseManager.parseDynamicSalesAgentInfo(response);
			break;
		case CREATE_SUB_ACCOUNT:
			parsedObject = ResellerParseManager.parseCreateSalesAgentInfo(response);
			break;
		// Adding or transferring balance uses the same assistant balance parser as
		// RETURN_BALANCE_ASS, so both request types produce the same kind of result.
		case BALANCE_ADD_TRANSFER:
			parsedObject = ResellerParseManager.parseAssistantBalanceInfo(response);
			break;
		case GET_WEEKLY_REPORT:
			parsedObject = ResellerParseManager.parseGetWeeklyStatement(response);
			break;
		case DELETE_SALES_AGENT:
			parsedObject = ResellerParseManager.parsedeleteSalesAgentInfo(response);
			break;
		case RETURN_BALANCE_ASS:
			parsedObject = ResellerParseManager.parseAssistantBalanceInfo(response);
			break;
		case UPDATE_SALES_ASSISTANT:
			parsedObject = ResellerParseManager.parseUpdateSalesAgentInfo(response);
			break;
		case UPDATE_RESELLER:
			parsedObject = ResellerParseManager.parseUpdateResellerInfo(response);
			break;
		case GET_PROFILE_LIST:
			parsedObject = ResellerParseManager.parseGetProfileList(response);
			break;
		case GET_PROFILE_INFO:
			parsedObject = ResellerParseManager.parseGetProfileInfo(response);
			break;
		case MAKE_PAYMENT:
			parsedObject = ResellerParseManager.parseMakePayment(response);
			break;
		case MAKE_PAYMENT_MOBIFIN:
			parsedObject = ResellerParseManager.parseMakePaymentMobifin(response);
			break;
		case GETLOGIN:
			parsedObject = ResellerParseManager.parseLoginData(response);
			break;
		case GETCHANGEPASSWORD:
			parsedObject = ResellerParseManager.parseChangepasswordData(response);
			break;
		case GET_PROFILE_PARAM:
			parsedObject = ResellerParseManager.parseGetProfileParam(response);
			break;
		case CARD_AUTH_CAPTURE:
			parsedObject = ResellerParseManager.parseCaedAuthCapture(response);
			break;
		case CREATE_PROFILE:
			parsedObject = ResellerParseManager.parseCreateProfile(response);
			break;
		case CARD_REFUND_WITH_PROFILE:
			parsedObject = ResellerParseManager.parseCardRefundwithProfile(response);
			break;
		case CARD_VOID:
			parsedObject = ResellerParseManager.parseCardVoid(response);
			break;
		case GET_DENOMINATION_AUTORECHARGE:
			parsedObject = ResellerParseManager.parseAutorechargeDenomination(response);
			break;
		case GET_AUTORECHARGE_PROFILE:
			parsedObject = ResellerParseManager.parseAutorechargeProfile(response);
			break;
		case SAVE_AUTORECHARGE_PROFILE:
			parsedObject = ResellerParseManager.parseSaveAutorechargeProfile(response);
			break;
		case DELETE_AUTORECHARGE_PROFILE:
			parsedObject = ResellerParseManager.parseDeleteAutorechargeProfile(response);
			break;
		case DST_GET_REPORT_PINLESS:
			parsedObject = ResellerParseManager.parseAllInOneReport(response);
			break;
		case DST_GET_SMS_EMAIL_STATUS:
			parsedObject = ResellerParseManager.parseNotifyStatus(response);
			break;
		case DST_SEND_SMS_EMAIL_STATUS:
			parsedObject = ResellerParseManager.parseSendNotifyStatus(response);
			break;
		case CHECKAGREEMENT:
			parsedObject = ResellerParseManager.parseCheckAgreement(response);
			break;
		case INSERTAGREEMENT:
			parsedObject = ResellerParseManager.parseInsertAgreement(response);
			break;
		// Every request type not listed above lands here, including those meant for the
		// single-purpose methods further down. For example, MANAGE_SALES_AGENT passed to parse
		// reaches parseProducts, matches nothing there, and returns the unchanged shared field.
		default:
			/**
			 * Products related
			 */
		parsedObject = parseProducts(requestType,response);
		}
		
		// The default branch has already stored parseProducts' result in the shared field, so
		// returning the field covers both the direct cases and the forwarded ones.
		return parsedObject;
	}
	/**
	 * Handles only the five product detail lookups and has no default branch. Any other type skips
	 * every case, and the method returns the shared field exactly as it found it.
	 */
	private static Object parseProducts(RequestType requestType, String response) throws JSONException{
		switch(requestType){
		case GET_TOPUP_DETAILS:
			parsedObject = ProductParseManager.parseTopupDetails(response);
			break;
		case GET_BILLPAY_DETAILS:
			parsedObject = ProductParseManager.parseBillpayDetails(response);
			break;
		case  GET_VOUCHER_DETAILS:
			parsedObject = ProductParseManager.parseVoucherDetails(response);
			break;
		case GET_WALLET_DETAILS:
			parsedObject = ProductParseManager.parseWalletDetails(response);
			break;
		case GET_IR_DETAILS:
			parsedObject = ProductParseManager.parseIRDetails(response);
			break;
		}
		return parsedObject;
	}
	
	/**
	 * Separate from parse because the sales agent search parser also needs searchparam alongside
	 * the response. Only MANAGE_SALES_AGENT is matched. Unlike most methods here it declares no
	 * JSONException.
	 */
	public static Object parseManageSalesAssisatant(RequestType requestType, String response, JSONObject searchparam){

		switch(requestType){
		case MANAGE_SALES_AGENT:
			parsedObject = ResellerParseManager.parseSearchSalesAgentInfo(response,searchparam);
			break;	
		}
		return parsedObject;
	}
	
	/**
	 * Mirrors the sales assistant search: only MANAGE_RESELLER is matched, and both the response
	 * and searchparam go to the reseller search parser.
	 */
	public static Object parseManageReseller(RequestType requestType, String response, JSONObject searchparam){

		switch(requestType){
		case MANAGE_RESELLER:
			parsedObject = ResellerParseManager.parseSearchResellerInfo(response,searchparam);
			break;	
		}
		return parsedObject;
	}

	/**
	 * Passes profileData and profileresponseData through with the response, so the account info
	 * parser works from all three inputs. Any request type other than GET_MY_ACCOUNT_INFO leaves
	 * the shared field untouched.
	 */
	public static Object parseMyAccInfo(RequestType requestType, String response, JSONObject profileData, JSONObject profileresponseData) throws JSONException{

		switch(requestType){
		case GET_MY_ACCOUNT_INFO:
			parsedObject = ResellerParseManager.parseMyAccountInfo(response, profileData, profileresponseData);
			break;	
		}
		return parsedObject;
	}

	/**
	 * A single-case wrapper: only GET_BAL_SUMMARY_INFO reaches the balance summary parser, and any
	 * other type returns the earlier result.
	 */
	public static Object parseBalSummaryInfo(RequestType requestType, String response) throws JSONException {
		
		switch(requestType){
		case GET_BAL_SUMMARY_INFO:
			parsedObject = ResellerParseManager.parseMyAccBalanceInfo(response);
			break;	
		}
		return parsedObject;
	}
	/**
	 * Accepts only GET_STATE_LIST. The method name says state name, but the call goes to the state
	 * list parser.
	 */
	public static Object parseStateName(RequestType requestType, String response) throws JSONException {
		switch(requestType){
		case GET_STATE_LIST:
			parsedObject = ResellerParseManager.parseStateList(response);
			break;	
		}
		return parsedObject;
	}
	/**
	 * Only GET_ID_PROOFTYPE is parsed. Any other type returns the shared field unchanged.
	 */
	public static Object parseIDproofTypeInfo(RequestType requestType, String response) throws JSONException {
		switch(requestType){
		case GET_ID_PROOFTYPE:
			parsedObject = ResellerParseManager.parseIDProofInfo(response);
			break;	
		}
		return parsedObject;
	}
	/**
	 * Only GET_SERVICES_INFO is parsed. Any other type returns the shared field unchanged.
	 */
	public static Object parseServicesInfo(RequestType requestType, String response) throws JSONException {
		switch(requestType){
		case GET_SERVICES_INFO:
			parsedObject = ResellerParseManager.parseServicesInfo(response);
			break;	
		}
		return parsedObject;
	}
	/**
	 * Only GET_CATEGORY_LIST is parsed, using the flat category list parser rather than the tree
	 * parser used by parseTreeCategoryList.
	 */
	public static Object parseCategoryList(RequestType requestType, String response) throws JSONException {
		switch(requestType){
		case GET_CATEGORY_LIST:
			parsedObject = ResellerParseManager.parseCategoryList(response);
			break;	
		}
		return parsedObject;
	}
	/**
	 * Only GET_COUNTRY_LIST is parsed. Any other type returns the shared field unchanged.
	 */
	public static Object parseCountryList(RequestType requestType, String response) throws JSONException {
		switch(requestType){
		case GET_COUNTRY_LIST:
			parsedObject = ResellerParseManager.parseCountryList(response);
			break;	
		}
		return parsedObject;
	}
	/**
	 * Only GET_TREE_CATEGORY is parsed, using the tree category parser.
	 */
	public static Object parseTreeCategoryList(RequestType requestType, String response) throws JSONException {
		switch(requestType){
		case GET_TREE_CATEGORY:
			parsedObject = ResellerParseManager.parseTreeCatList(response);
			break;	
		}
		return parsedObject;
	}
	
	/**
	 * The only single-case method that routes to ProductParseManager. It forwards serviceType
	 * along with the response for GET_DETAILED_REPORT, and any other type returns the shared field
	 * unchanged.
	 */
	public static Object parseDetailedReport(RequestType requestType, String response, String serviceType) throws JSONException {
		switch(requestType){
		case GET_DETAILED_REPORT:
			parsedObject = ProductParseManager.parseDetailedReport(response, serviceType);
			break;	
		}
		return parsedObject;
	}
}
