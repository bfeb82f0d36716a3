/*
 * Turns raw reseller-service response strings into typed result objects covering connection tests,
 * sessions, account and balance info, sales agents, profiles, payments, reports, agreements, login
 * and auto-recharge. Each method is a stateless static pass-through to one entity class's static
 * parse, sometimes with already-parsed JSONObject header or footer parts passed along with the
 * body text. No fields exist, so calls share no state and need no set order. Several operations
 * share a generic result type, BaseResponseEntity or CNRBaseResponseEntity, instead of a dedicated
 * one. No input is validated here; null or malformed text goes straight to the entity's parse,
 * which alone decides whether it fails.
 */
package com.raltetra.qa.managers.reseller;

import com.raltetra.qa.activities.ResBalTransferResponseEntity;
import com.raltetra.qa.entities.AllInOneReorderResponseEntity;
import com.raltetra.qa.entities.AutoRechargeProfileResponseEntity;
import com.raltetra.qa.entities.BalanceSummaryResponseEntity;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.entities.CNRBaseResponseEntity;
import com.raltetra.qa.entities.CategoryListResponseEntity;
import com.raltetra.qa.entities.CheckAgreementResponseEntity;
import com.raltetra.qa.entities.ComissionReportResponseEntity;
import com.raltetra.qa.entities.CountryListResponseEntity;
import com.raltetra.qa.entities.CreationNewSalesResponseEntity;
import com.raltetra.qa.entities.DeleteSalesAgentResponseEntity;
import com.raltetra.qa.entities.DenominationAutoRechargeResponseEntity;
import com.raltetra.qa.entities.DynamicFieldInfoNewSalesAgentResponseEntity;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.GetBalanceResponseEntity;
import com.raltetra.qa.entities.IDProofInfoResponseEntity;
import com.raltetra.qa.entities.InitiateRequestResponseEntity;
import com.raltetra.qa.entities.InsertAgreementResponseEntity;
import com.raltetra.qa.entities.LoginResponseEntity;
import com.raltetra.qa.entities.MakePaymentDataResponseEntity;
import com.raltetra.qa.entities.MyAccountInfoResponseEntity;
import com.raltetra.qa.entities.PrintReportResponseEntity;
import com.raltetra.qa.entities.ProfileInfoResponseEntity;
import com.raltetra.qa.entities.ProfileListData;
import com.raltetra.qa.entities.ProfileParamsDataResponseEntity;
import com.raltetra.qa.entities.ReportRefundResponseEntity;
import com.raltetra.qa.entities.ResellerAccExtraInfoEntityResponse;
import com.raltetra.qa.entities.ResellerExtraInfoEntityResponse;
import com.raltetra.qa.entities.SearchResellerResponseEntity;
import com.raltetra.qa.entities.SearchSalesAgentResponseEntity;
import com.raltetra.qa.entities.ServicesInfoResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.StateListResponseEntity;
import com.raltetra.qa.entities.TerminalNumberResponseEntity;
import com.raltetra.qa.entities.TransactionMenuResponseEntity;
import com.raltetra.qa.entities.TreeCatResponseEntity;
import com.raltetra.qa.entities.WeeklyStatmentResponseEntity;

import org.json.JSONObject;

public class ResellerParseManager {
	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private ResellerParseManager() {
	}

	/**
	 * A connection test yields only the common base fields, so callers can read the outcome but
	 * nothing specific to the operation.
	 */
	public static BaseResponseEntity parseMakeTestConnection(String response) {
		return BaseResponseEntity.parse(response);
	}

	public static TerminalNumberResponseEntity parseGetTerminalNumber(String response) {
		return TerminalNumberResponseEntity.parse(response);
	}

	public static SessionResponseEntity parseGetSessionId(String response) {
		return SessionResponseEntity.parse(response);
	}

	public static TransactionMenuResponseEntity parseTransactionMenu(String response) {
		return TransactionMenuResponseEntity.parse(response);
	}

	/**
	 * The caller supplies the header and footer as JSONObjects separately from the body string;
	 * all three go to the entity's parse unchanged. parseMyAccInfo below makes the same call.
	 */
	public static MyAccountInfoResponseEntity parseMyAccountInfo(String response, JSONObject responsejsonheader,
			JSONObject responsejsonfooter) {
		return MyAccountInfoResponseEntity.parse(response, responsejsonheader, responsejsonfooter);
	}

	public static BalanceSummaryResponseEntity parseBalSummaryInfo(String response) {
		return BalanceSummaryResponseEntity.parse(response);
	}

	public static IDProofInfoResponseEntity parseIDProofInfo(String response) {
		return IDProofInfoResponseEntity.parse(response);
	}

	public static StateListResponseEntity parseStateList(String response) {
		return StateListResponseEntity.parse(response);
	}

	public static ServicesInfoResponseEntity parseServicesInfo(String response) {
		return ServicesInfoResponseEntity.parse(response);
	}

	public static CategoryListResponseEntity parseCategoryList(String response) {
		return CategoryListResponseEntity.parse(response);
	}

	public static CountryListResponseEntity parseCountryList(String response) {
		return CountryListResponseEntity.parse(response);
	}

	public static TreeCatResponseEntity parseTreeCatList(String response) {
		return TreeCatResponseEntity.parse(response);
	}

	public static CreationNewSalesResponseEntity parseCreateSalesAgentInfo(String response) {
		return CreationNewSalesResponseEntity.parse(response);
	}

	/**
	 * Sales-agent updates and reseller updates both reuse BaseResponseEntity, so their results
	 * cannot be told apart by type.
	 */
	public static BaseResponseEntity parseUpdateSalesAgentInfo(String response) {
		return BaseResponseEntity.parse(response);
	}

	public static BaseResponseEntity parseUpdateResellerInfo(String response) {
		return BaseResponseEntity.parse(response);
	}

	/**
	 * Unlike the rest, this entity comes from the activities package rather than the entities
	 * package, but the static parse(String) contract is the same.
	 */
	public static ResBalTransferResponseEntity parseAssistantBalanceInfo(String response) {
		return ResBalTransferResponseEntity.parse(response);
	}

	/**
	 * Makes the same call as parseBalSummaryInfo, so both give results of the same type for the
	 * same input.
	 */
	public static BalanceSummaryResponseEntity parseMyAccBalanceInfo(String response) {
		return BalanceSummaryResponseEntity.parse(response);
	}

	public static WeeklyStatmentResponseEntity parseGetWeeklyStatement(String response) {
		return WeeklyStatmentResponseEntity.parse(response);
	}

	public static DeleteSalesAgentResponseEntity parsedeleteSalesAgentInfo(String response) {
		return DeleteSalesAgentResponseEntity.parse(response);
	}

	/**
	 * The already-parsed footer is passed along with the body; parseSearchResellerInfo below takes
	 * the same shape of input.
	 */
	public static SearchSalesAgentResponseEntity parseSearchSalesAgentInfo(String response, JSONObject responsefooter) {
		return SearchSalesAgentResponseEntity.parse(response, responsefooter);
	}

	public static SearchResellerResponseEntity parseSearchResellerInfo(String response, JSONObject responsefooter) {
		return SearchResellerResponseEntity.parse(response, responsefooter);
	}

	public static ResellerAccExtraInfoEntityResponse parseResellerAccExtraInfo(String response) {
		return ResellerAccExtraInfoEntityResponse.parse(response);
	}

	public static DynamicFieldInfoNewSalesAgentResponseEntity parseDynamicSalesAgentInfo(String response) {
		return DynamicFieldInfoNewSalesAgentResponseEntity.parse(response);
	}

	public static ResellerExtraInfoEntityResponse parseResellerExtraInfo(String response) {
		return ResellerExtraInfoEntityResponse.parse(response);
	}

	public static GetBalanceResponseEntity parseGetBalance(String response) {
		return GetBalanceResponseEntity.parse(response);
	}

	/**
	 * ProfileListData is returned directly, although its name lacks the ResponseEntity suffix the
	 * other result types carry.
	 */
	public static ProfileListData parseGetProfileList(String response) {
		return ProfileListData.parse(response);
	}

	public static ProfileInfoResponseEntity parseGetProfileInfo(String response) {
		return ProfileInfoResponseEntity.parse(response);
	}

	public static ProfileParamsDataResponseEntity parseGetProfileParam(String response) {
		return ProfileParamsDataResponseEntity.parse(response);
	}

	/**
	 * CNRBaseResponseEntity is the shared result type for profile creation, card void, password
	 * change, and saving or deleting an auto-recharge profile.
	 */
	public static CNRBaseResponseEntity parseCreateProfile(String response) {
		return CNRBaseResponseEntity.parse(response);
	}

	/**
	 * Makes the same call as parseMakePayment; only the parameter name differs.
	 */
	public static MakePaymentDataResponseEntity parseCardRefundwithProfile(String csres) {
		return MakePaymentDataResponseEntity.parse(csres);
	}

	public static CNRBaseResponseEntity parseCardVoid(String response) {
		return CNRBaseResponseEntity.parse(response);
	}

	/**
	 * The value comes from the same parse as parseMakePayment, but the declared type is
	 * BaseResponseEntity. Callers must cast to MakePaymentDataResponseEntity to reach
	 * payment-specific fields.
	 */
	public static BaseResponseEntity parseCaedAuthCapture(String response) {
		return MakePaymentDataResponseEntity.parse(response);
	}

	public static MakePaymentDataResponseEntity parseMakePayment(String response) {
		return MakePaymentDataResponseEntity.parse(response);
	}

	/**
	 * Unlike parseMakePayment, the Mobifin variant is parsed only into base fields.
	 */
	public static BaseResponseEntity parseMakePaymentMobifin(String response) {
		return BaseResponseEntity.parse(response);
	}

	public static PrintReportResponseEntity parsePrintReport(String response) {
		return PrintReportResponseEntity.parse(response);
	}

	public static AllInOneReorderResponseEntity parseAllInOneReport(String response) {
		return AllInOneReorderResponseEntity.parse(response);
	}

	/**
	 * Reading the notify status has its own entity, while sending a notification below is parsed
	 * only into BaseResponseEntity.
	 */
	public static EmailNotifyStatusResponseEntity parseNotifyStatus(String response) {
		return EmailNotifyStatusResponseEntity.parse(response);
	}

	public static BaseResponseEntity parseSendNotifyStatus(String response) {
		return BaseResponseEntity.parse(response);
	}

	public static CheckAgreementResponseEntity parseCheckAgreement(String response) {
		return CheckAgreementResponseEntity.parse(response);
	}

	public static InsertAgreementResponseEntity parseInsertAgreement(String response) {
		return InsertAgreementResponseEntity.parse(response);
	}

	/**
	 * Identical to parseMyAccountInfo: same entity, same three arguments, same call.
	 */
	public static MyAccountInfoResponseEntity parseMyAccInfo(String response, JSONObject responsejsonheader,
			JSONObject responsejsonfooter) {
		return MyAccountInfoResponseEntity.parse(response, responsejsonheader, responsejsonfooter);
	}

	public static InitiateRequestResponseEntity parseInitiateRequest(String response) {
		return InitiateRequestResponseEntity.parse(response);
	}

	public static ReportRefundResponseEntity parseRefundTransactions(String response) {
		return ReportRefundResponseEntity.parse(response);
	}

	public static LoginResponseEntity parseLoginData(String response) {
		return LoginResponseEntity.parse(response);
	}

	public static CNRBaseResponseEntity parseChangepasswordData(String response) {
		return CNRBaseResponseEntity.parse(response);
	}

	public static ComissionReportResponseEntity parseComissionReportResponse(String response) {
		return ComissionReportResponseEntity.parse(response);
	}

	/**
	 * The auto-recharge denomination and profile lookups each have their own entity, while saving
	 * or deleting a profile is parsed into CNRBaseResponseEntity.
	 */
	public static DenominationAutoRechargeResponseEntity parseAutorechargeDenomination(String response) {
		return DenominationAutoRechargeResponseEntity.parse(response);
	}

	public static AutoRechargeProfileResponseEntity parseAutorechargeProfile(String response) {
		return AutoRechargeProfileResponseEntity.parse(response);
	}

	public static CNRBaseResponseEntity parseSaveAutorechargeProfile(String response) {
		return CNRBaseResponseEntity.parse(response);
	}

	public static CNRBaseResponseEntity parseDeleteAutorechargeProfile(String response) {
		return CNRBaseResponseEntity.parse(response);
	}
	
	
}
