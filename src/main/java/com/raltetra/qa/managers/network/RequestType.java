/*
 * Lists each kind of server request and pairs it with the method-name string the server expects,
 * read back through getMethodName. The managers pass these constants to ParseManager.parse to
 * choose how a response body is parsed, so the constant, not the string, identifies a request.
 * Method names are stored exactly as written, with mixed capitalisation.
 */
package com.raltetra.qa.managers.network;

public enum RequestType {

    MAKE_TEST_CONNECTION("checkTestConnection"),

    GET_TERMINAL_NUMBER("GetTerminalNumber"),

    GENERATE_SESSION_ID("GenerateSessionID"),

    GET_TRANSACTION_MENU("DstTransactionMenu"),

    /**
     * Used by both HsmManager request methods, so both of their responses are parsed the same way.
     */
    HSM_GET_ENCRYPTION_KEY("HsmGetEncryptionKey"),

    GET_TOPUP_DETAILS("TopupProductDetails"),

    GET_VOUCHER_DETAILS("VoucherProductDetails"),

    GET_WALLET_DETAILS("WalletProductDetails"),

    GET_BILLPAY_DETAILS("BillpayProductDetails"),

    GET_IR_DETAILS("RemittanceProductDetails"),

    GET_MY_ACCOUNT_INFO("DstGetPersonalInfo"),

    /**
     * Shares the method name "DstGetReport" with GET_WEEKLY_REPORT, so looking up a constant by
     * its method name would not give a unique answer.
     */
    GET_BAL_SUMMARY_INFO("DstGetReport"),

    GET_STATE_LIST("DstState"),

    GET_RESELLER_ACC_EXTRA_INFO("DstGetResellerAccountExtraInfo"),

    GET_RESELLER_EXTRA_INFO("DstGetResellerExtraInfo"),

    /**
     * The method name matches the apifunction literal that MDMManager.getUpdateApp sends.
     */
    GET_UPDATE_APP("UpdateApp"),


    GET_BALANCE("DstGetBalance"),

    GET_NOTIFIVATION_INFO("getNotificationInfo"),

    GET_FIELD_TOPUP_INFO("getFieldInfoForTopup"),

    GET_FIELD_VOUCHER_INFO("getFieldInfoForVoucher"),

    MAKE_TOPUP("TopupFlexi"),

    DST_GET_REPORT_TOPUP("GetPrintReportForTopup"),

    MAKE_VOUCHER("VoucherFix"),

    MAKE_BILLPAY("BillPay"),

    GET_FIELD_BILLPAY_INFO("getFieldInfoForBillpay"),

    GET_FIELD_WALLET_INFO("getFieldInfoForWallet"),

    MAKE_WALLET("TransactionService"),

    GET_REMITTANCE_EXCHANGE_DETAILS("RemittanceExchangeDetails"),

    GET_FIELD_IR_INFO("getFieldInfoForIR"),

    REMITTANCE_CASH_IN("RemittanceCashIn"),

    GET_REMITTANCE_OUT_DETAILS("RemittanceOutDetails"),

    GET_REMITTANCE_GENERAT_OTP("RemittanceGeneratOTP"),

    REMITTANCE_CASH_OUT("RemittanceCashOut"),

    GET_DETAILED_REPORT("GetDetailedReport"),

    DST_INITIATE_REQUEST("DstInitiateRequest"),

    GET_REFUND_REPORT("GetRefundReport"),

    DST_COMMISSION_REPORT("DstCommissionReport"),

    /**
     * The constant MDMManager.getAppUpdate uses to parse its response; that request's apifunction
     * comes from the caller, not from this string.
     */
    GET_APP_UPDATE("GetAppUpdate"),

    GET_ID_PROOFTYPE("DstProofType"),

    GET_SERVICES_INFO("DstAllowService"),

    GET_CATEGORY_LIST("DstCategory"),

    GET_COUNTRY_LIST("DstCountry"),

    GET_TREE_CATEGORY("DstTreeCategory"),

    GET_DYNAMIC_RESELLERACCOUNT_INFO("GetDynamicResellerAccountExtraInfo"),

    CREATE_SUB_ACCOUNT("DstCreateSubAccount"),

    MANAGE_SALES_AGENT("DstGetAccountInfo"),

    MANAGE_RESELLER("DstGetResellerInfo"),

    GET_PROFILE_LIST("getprofilelist"),

    BALANCE_ADD_TRANSFER("DstAssistantBalanceTransfer"),

    /**
     * Same method name as GET_BAL_SUMMARY_INFO; the two constants differ only in identity.
     */
    GET_WEEKLY_REPORT("DstGetReport"),

    DELETE_SALES_AGENT("DstAssistantDelete"),

    RETURN_BALANCE_ASS("DstAssistantBalanceReturn"),

    UPDATE_SALES_ASSISTANT("DstSubAccountUpdate"),

    UPDATE_RESELLER("DstResellerUpdate"),

    GETLOGIN("getDataMobile"),

    CHECKAGREEMENT("AgreementCheckMobile"),

    INSERTAGREEMENT("AgreementInsertMobile"),

    GETCHANGEPASSWORD("ChangePasswordMobile"),

    GETFORGOTPASSWORD("ForgotPasswordMobile"),

    GET_PROFILE_INFO("getprofile"),

    MAKE_PAYMENT("makepayment"),

    MAKE_PAYMENT_MOBIFIN("DstWebPayment"),

    CARD_VOID("cardvoid"),

    DELETE_PROFILE("deleteprofile"),

    CARD_AUTH_CAPTURE("cardauthcapture"),

    GET_PROFILE_PARAM("getprofileparam"),

    CREATE_PROFILE("createprofile"),

    CARD_REFUND_WITH_PROFILE("cardrefundwithprofile"),

    GET_DENOMINATION_AUTORECHARGE("GetDenominationAutoRecharge"),

    GET_AUTORECHARGE_PROFILE("GetAutoRechargeProfile"),

    SAVE_AUTORECHARGE_PROFILE("SaveAutoRechargeProfile"),

    DELETE_AUTORECHARGE_PROFILE("DeleteAutoRechargeProfile"),

    DST_GET_REPORT_PINLESS("GetPrintReportForPinless"),

    DST_GET_SMS_EMAIL_STATUS("DstEmailSMSNotify"),

    DST_SEND_SMS_EMAIL_STATUS("DstInsertEmailSMSNotify");

    /**
     * Each constant's string is stored once here and cannot change afterwards, because the field
     * is final.
     */
    private RequestType(String methodName) {
        this.methodName = methodName;
    }

    private final String methodName;

    /**
     * Returns the server method name exactly as declared, with no trimming or case change.
     */
    public String getMethodName() {
        return methodName;
    }
}
