/*
 * Turns a JSON response string into one TransactionDetails bean. parse reads the "ResponseData"
 * array, where entry 0 is a header row and entry 1 is the data row, and dispatches on the
 * productType code: "1" is top-up, "2" bill pay, "4" voucher, "8" wallet and "16" remittance. Each
 * product path reads the data row by column position and copies the cells into the bean's setters.
 * Cells that hold nested JSON text are flattened into key-sorted TreeMaps, and some of them also
 * into a "name: value" display string. isReportSuccess is true only when the response has more
 * than one row and parsing finishes without an exception.
 */
package com.raltetra.qa.entities;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable holder that parse fills from a single data row, so each call to parse produces a new
 * instance. Most values are kept as the text received. The exceptions are a few amounts, which the
 * non-top-up paths pass through Double.parseDouble first.
 */
public class TransactionDetails {

	/**
	 * Set only by the remittance path (productType "16"), from column 5.
	 */
	private String clientName;

	/**
	 * The request start and end times are set only by the remittance path, from columns 3 and 4.
	 */
	private String reqStartTime;
	private String reqEndTime;
	/**
	 * These three amounts are stored as Double.toString text. For example, a cell "10" is stored
	 * as "10.0".
	 */
	private String productExchangeRate;
	private String faceAmt;
	private String localFaceAmt;

	/**
	 * Raw JSON text of remittance column 16. The same text is also parsed into remmitSortedData
	 * and remmitSortedDataString.
	 */
	private String remmitData;
	/**
	 * Starts as an empty TreeMap, so the getter returns a map even before parsing. A TreeMap
	 * iterates its keys in sorted order.
	 */
	private Map<String, String> remmitSortedData = new TreeMap<String, String>();
	private String remmitSortedDataString;

	/**
	 * Defaults to false. parseNested sets it to true once the response has more than one row. The
	 * failure paths in parse and parseTopupResponseData set it back to false.
	 */
	private boolean isReportSuccess = false;
	private String product;
	private String productCode;
	private String requestType;
	private String currency;
	private String batch;
	private String providerProductRequestID;
	private String authKey;
	private String productType;
	private String providerAuditID;
	private String requestTime;
	private String referenceNumber;
	private String quantity;
	/**
	 * The voucher, wallet and bill pay paths store this value through Double.parseDouble, so a
	 * non-numeric cell throws NumberFormatException. The top-up path stores the cell text
	 * unchanged.
	 */
	private String topUpValue;
	private String topUpValueRes;
	private String topUpValuePro;
	private String transactionResponseCode;
	private String transactionResponseDescription;
	/**
	 * Raw voucher column 10. When it holds a JSON array, parsePinData also expands it into
	 * pinArrayList.
	 */
	private String voucherPIN;
	private String voucherDetails;
	/**
	 * Raw bill pay column 9. The same column is parsed again by parseFieldData into
	 * billpaySortedData.
	 */
	private String billpayData;
	/**
	 * Raw wallet column 12. The same column is parsed again by parseFieldData into
	 * walletSortedData.
	 */
	private String walletData;
	private String fromANI;
	private String fromEmail;
	private String responseConfirmationCode;
	private String productInfo;
	private String refundID;
	private String refundStatus;

	/**
	 * Filled only when parseFieldData runs with productType "2". The matching display string is
	 * billpaySortedDataString.
	 */
	private Map<String, String> billpaySortedData = new TreeMap<String, String>();
	private String billpaySortedDataString;

	/**
	 * Filled only when parseFieldData runs with productType "8". The matching display string is
	 * walletSortedDataString.
	 */
	private Map<String, String> walletSortedData = new TreeMap<String, String>();
	private String walletSortedDataString;
	/**
	 * One PinDetailsData per element of voucher column 10. Each entry holds that element's first
	 * name/value pair.
	 */
	private List<PinDetailsData> pinArrayList = new ArrayList<PinDetailsData>();
	/**
	 * Index i holds every pair from element i of voucher column 11, so it runs parallel to
	 * pinArrayList.
	 */
	private List<HashMap<String, String>> voucherPINDetailsPair = new ArrayList<HashMap<String, String>>();

	/**
	 * Set by the voucher path through parseFieldData and by the top-up path directly. Both replace
	 * it with a new sorted map.
	 */
	private Map<String, String> fieldInfo = new TreeMap<String, String>();

	/**
	 * Every product path except an unknown productType replaces this with a new map. The new map
	 * is empty when the notification cell is blank or the text "null".
	 */
	private Map<String, String> notificationSortedData = new TreeMap<String, String>();

	/**
	 * Every String field starts as null, every map and list as an empty collection, and
	 * isReportSuccess as false.
	 */
	public TransactionDetails() {
		super();
	}

	// Remittance Group
	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getReqStartTime() {
		return reqStartTime;
	}

	public void setReqStartTime(String reqStartTime) {
		this.reqStartTime = reqStartTime;
	}

	public String getReqEndTime() {
		return reqEndTime;
	}

	public void setReqEndTime(String reqEndTime) {
		this.reqEndTime = reqEndTime;
	}

	public String getProductExchangeRate() {
		return productExchangeRate;
	}

	public void setProductExchangeRate(String productExchangeRate) {
		this.productExchangeRate = productExchangeRate;
	}

	public String getFaceAmt() {
		return faceAmt;
	}

	public void setFaceAmt(String faceAmt) {
		this.faceAmt = faceAmt;
	}

	public String getLocalFaceAmt() {
		return localFaceAmt;
	}

	public void setLocalFaceAmt(String localFaceAmt) {
		this.localFaceAmt = localFaceAmt;
	}

	public String getRemmitData() {
		return remmitData;
	}

	public void setRemmitData(String remmitData) {
		this.remmitData = remmitData;
	}

	/**
	 * Returns the stored map itself, not a copy, so changes made by the caller show up in this
	 * object.
	 */
	public Map<String, String> getRemmitSortedData() {
		return remmitSortedData;
	}

	/**
	 * Replaces the map reference outright. The parse helpers always pass a freshly built TreeMap.
	 */
	public void setRemmitSortedData(Map<String, String> remmitSortedData) {
		this.remmitSortedData = remmitSortedData;
	}

	public String getRemmitSortedDataString() {
		return remmitSortedDataString;
	}

	public void setRemmitSortedDataString(String remmitSortedDataString) {
		this.remmitSortedDataString = remmitSortedDataString;
	}

	// Common Group
	public boolean isReportSuccess() {
		return isReportSuccess;
	}

	/**
	 * Called by parseNested and by both failure paths, so the last writer decides the final flag.
	 */
	public void setReportSuccess(boolean isReportSuccess) {
		this.isReportSuccess = isReportSuccess;
	}

	public String getProviderProductRequestID() {
		return providerProductRequestID;
	}

	public void setProviderProductRequestID(String providerProductRequestID) {
		this.providerProductRequestID = providerProductRequestID;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getProviderAuditID() {
		return providerAuditID;
	}

	public void setProviderAuditID(String providerAuditID) {
		this.providerAuditID = providerAuditID;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getTopUpValue() {
		return topUpValue;
	}

	public void setTopUpValue(String topUpValue) {
		this.topUpValue = topUpValue;
	}

	public String getTopUpValueRes() {
		return topUpValueRes;
	}

	public void setTopUpValueRes(String topUpValueRes) {
		this.topUpValueRes = topUpValueRes;
	}

	public String getTopUpValuePro() {
		return topUpValuePro;
	}

	public void setTopUpValuePro(String topUpValuePro) {
		this.topUpValuePro = topUpValuePro;
	}

	public String getTransactionResponseCode() {
		return transactionResponseCode;
	}

	public void setTransactionResponseCode(String transactionResponseCode) {
		this.transactionResponseCode = transactionResponseCode;
	}

	public String getTransactionResponseDescription() {
		return transactionResponseDescription;
	}

	public void setTransactionResponseDescription(String transactionResponseDescription) {
		this.transactionResponseDescription = transactionResponseDescription;
	}

	public String getVoucherPIN() {
		return voucherPIN;
	}

	public void setVoucherPIN(String voucherPIN) {
		this.voucherPIN = voucherPIN;
	}

	public String getVoucherDetails() {
		return voucherDetails;
	}

	public void setVoucherDetails(String voucherDetails) {
		this.voucherDetails = voucherDetails;
	}

	public String getBillpayData() {
		return billpayData;
	}

	public void setBillpayData(String billpayData) {
		this.billpayData = billpayData;
	}

	public String getWalletData() {
		return walletData;
	}

	public void setWalletData(String walletData) {
		this.walletData = walletData;
	}

	public String getFromANI() {
		return fromANI;
	}

	public void setFromANI(String fromANI) {
		this.fromANI = fromANI;
	}

	public String getFromEmail() {
		return fromEmail;
	}

	public void setFromEmail(String fromEmail) {
		this.fromEmail = fromEmail;
	}

	public String getResponseConfirmationCode() {
		return responseConfirmationCode;
	}

	public void setResponseConfirmationCode(String responseConfirmationCode) {
		this.responseConfirmationCode = responseConfirmationCode;
	}

	public String getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
	}

	// Billpay Group
	public Map<String, String> getBillpaySortedData() {
		return billpaySortedData;
	}

	public void setBillpaySortedData(Map<String, String> billpaySortedData) {
		this.billpaySortedData = billpaySortedData;
	}

	public String getBillpaySortedDataString() {
		return billpaySortedDataString;
	}

	public void setBillpaySortedDataString(String billpaySortedDataString) {
		this.billpaySortedDataString = billpaySortedDataString;
	}

	// Wallet Group
	public Map<String, String> getWalletSortedData() {
		return walletSortedData;
	}

	public void setWalletSortedData(Map<String, String> walletSortedData) {
		this.walletSortedData = walletSortedData;
	}

	public String getWalletSortedDataString() {
		return walletSortedDataString;
	}

	public void setWalletSortedDataString(String walletSortedDataString) {
		this.walletSortedDataString = walletSortedDataString;
	}

	// Voucher Group
	public List<PinDetailsData> getPinArrayList() {
		return pinArrayList;
	}

	public void setPinArrayList(List<PinDetailsData> pinArrayList) {
		this.pinArrayList = pinArrayList;
	}

	public List<HashMap<String, String>> getVoucherPINDetailsPair() {
		return voucherPINDetailsPair;
	}

	public void setVoucherPINDetailsPair(List<HashMap<String, String>> voucherPINDetailsPair) {
		this.voucherPINDetailsPair = voucherPINDetailsPair;
	}

	public String getRefundID() {
		return refundID;
	}

	public void setRefundID(String refundID) {
		this.refundID = refundID;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}

	public Map<String, String> getFieldInfo() {
		return fieldInfo;
	}

	public void setFieldInfo(Map<String, String> fieldInfo) {
		this.fieldInfo = fieldInfo;
	}

	public Map<String, String> getNotificationSortedData() {
		return notificationSortedData;
	}

	public void setNotificationSortedData(Map<String, String> notificationSortedData) {
		this.notificationSortedData = notificationSortedData;
	}

	/* Factory method to parse JSON data to TransactionDetails */
	public static TransactionDetails parse(String jsonResult, String productType) {

		// Stays null until the JSON text parses. That lets the catch blocks below tell "nothing
		// built" apart from "partly built".
		TransactionDetails transactionDetails = null;
		try {
			// When input is null or empty, no JSON is read and a default instance is returned with
			// isReportSuccess still false.
			if (jsonResult != null && jsonResult.length() > 0) {

				// If this constructor throws, parse returns null. If a later step throws, parse
				// returns the instance filled up to that point, with isReportSuccess set to
				// false.
				JSONObject jsonResultObj = new JSONObject(jsonResult);

				transactionDetails = new TransactionDetails();
				// Throws JSONException if the key is missing or its value is not an array. The
				// catch then keeps the new, still-empty instance and flags it unsuccessful.
				JSONArray jsonArray = jsonResultObj.getJSONArray("ResponseData");

				// parseNested fills transactionDetails in place. When it throws, control goes to
				// the catches and the return below, not to the next line.
				parseNested(jsonArray, transactionDetails, productType);
				return transactionDetails;
			} else {
				transactionDetails = new TransactionDetails();
				return transactionDetails;
			}
		} catch (JSONException exceptionInstance) {
			// The broader catch below also handles non-JSON failures raised in the helpers. These
			// include NumberFormatException from Double.parseDouble and NullPointerException from
			// a null productType. Each is only logged.
			Log.e("EXCEPTION", exceptionInstance.toString(), exceptionInstance);
		} catch (Exception exceptionInstance) {
			Log.e("EXCEPTION", exceptionInstance.toString(), exceptionInstance);
		}
		// On any failure the flag is forced to false, even if parseNested had already set it to
		// true.
		if (transactionDetails != null) {
			transactionDetails.setReportSuccess(false);
		}
		return transactionDetails;
	}

	/**
	 * Decides success from the row count, then routes by productType. A code other than "1", "2",
	 * "4", "8" or "16" leaves the report marked successful with no fields set.
	 */
	private static void parseNested(JSONArray topUpResponseDataArry, TransactionDetails transactionDetails,
			String productType) throws JSONException {

		// A single entry means only the header row arrived. No product parsing happens and the
		// report is unsuccessful.
		if (topUpResponseDataArry.length() == 1) {
			transactionDetails.setReportSuccess(false);

		} else {

			// Success is set before the product parsing. If the parsing later throws, parse resets
			// the flag to false, except on the top-up path, which handles its own failure.
			transactionDetails.setReportSuccess(true);

			// productType must be non-null, otherwise equals throws and parse's generic catch logs
			// it.
			if (productType.equals("1")) {
				// Parsing TopUP
				parseTopupResponseData(topUpResponseDataArry, transactionDetails);
			} else if (productType.equals("2")) {
				// Parsing Billpay
				parseBillpayResponseData(topUpResponseDataArry, transactionDetails, productType);
			} else if (productType.equals("8")) {
				// Parsing Wallet
				parseWalletResponseData(topUpResponseDataArry, transactionDetails, productType);
			} else if (productType.equals("4")) {
				// Parsing Voucher
				parseVoucherResponseData(topUpResponseDataArry, transactionDetails, productType);
			} else if (productType.equals("16")) {
				// Parsing International Remittance
				parseIRResponseData(topUpResponseDataArry, transactionDetails, productType);
			}
		}
	}

	/* Handle parsing for Remittance JSON Data */
	private static void parseIRResponseData(JSONArray topUpResponseDataArry, TransactionDetails transactionDetails,
			String productType) throws JSONException {
		// The remittance path copies the data row into a SparseArray at key 0 and then maps
		// columns 0 to 17 onto the bean.
		SparseArray<ArrayList<String>> sparseArrays = new SparseArray<ArrayList<String>>();

		fillSparseArray(sparseArrays, topUpResponseDataArry);

		settingTransactionDetailEntityForIR(sparseArrays, transactionDetails, productType);

	}

	/* Setting transactionDetails Entity for Remittance */
	private static void settingTransactionDetailEntityForIR(SparseArray<ArrayList<String>> sparseArrayEntity,
			TransactionDetails transactionDetails, String productType) throws JSONException {
		// fillSparseArray stores only key 0, so the loop runs once when there is a data row. The
		// loop index doubles as the SparseArray key.
		for (int sparseArrayEntryValue = 0; sparseArrayEntryValue < sparseArrayEntity.size(); sparseArrayEntryValue++) {
			transactionDetails
					.setProviderProductRequestID(sparseArrayEntity.get(sparseArrayEntryValue).get(0));
			transactionDetails.setAuthKey(sparseArrayEntity.get(sparseArrayEntryValue).get(1));
			transactionDetails.setRequestType(sparseArrayEntity.get(sparseArrayEntryValue).get(2));
			transactionDetails.setReqStartTime(sparseArrayEntity.get(sparseArrayEntryValue).get(3));
			transactionDetails.setReqEndTime(sparseArrayEntity.get(sparseArrayEntryValue).get(4));
			transactionDetails.setClientName(sparseArrayEntity.get(sparseArrayEntryValue).get(5));
			transactionDetails.setProduct(sparseArrayEntity.get(sparseArrayEntryValue).get(6));
			transactionDetails.setCurrency(sparseArrayEntity.get(sparseArrayEntryValue).get(7));
			transactionDetails.setBatch(sparseArrayEntity.get(sparseArrayEntryValue).get(8));
			// Columns 9 to 11 must be numeric text. "12.5" becomes "12.5" and "3" becomes "3.0".
			// Text such as "null" throws NumberFormatException, which parse catches.
			transactionDetails.setProductExchangeRate(
					"" + Double.parseDouble(sparseArrayEntity.get(sparseArrayEntryValue).get(9)));
			transactionDetails
					.setFaceAmt("" + Double.parseDouble(sparseArrayEntity.get(sparseArrayEntryValue).get(10)));
			transactionDetails.setLocalFaceAmt(
					"" + Double.parseDouble(sparseArrayEntity.get(sparseArrayEntryValue).get(11)));
			transactionDetails
					.setTransactionResponseCode(sparseArrayEntity.get(sparseArrayEntryValue).get(12));
			transactionDetails.setTransactionResponseDescription(
					sparseArrayEntity.get(sparseArrayEntryValue).get(13));
			transactionDetails.setFromANI(sparseArrayEntity.get(sparseArrayEntryValue).get(14));
			transactionDetails.setFromEmail(sparseArrayEntity.get(sparseArrayEntryValue).get(15));

			// Column 16 is stored raw here and then parsed below as a JSON object. Text that is
			// not an object throws JSONException.
			transactionDetails.setRemmitData(sparseArrayEntity.get(sparseArrayEntryValue).get(16));

			// Parse Field Data content to get the value provided against a
			// field name
			JSONObject authResponseParams_ProductObj = new JSONObject(
					sparseArrayEntity.get(sparseArrayEntryValue).get(16));
			Log.d("DEBUG", "### " + authResponseParams_ProductObj.toString());

			// names() gives the object's keys. The display string follows that key order, while
			// the TreeMap orders the same keys alphabetically.
			JSONArray fieldItems = authResponseParams_ProductObj.names();

			SortedMap<String, String> remmitSortedList = new TreeMap<String, String>();

			StringBuilder stringBuilder = new StringBuilder();

			// Each non-empty value adds "name: value". A newline follows every pair except the one
			// at the last index. With names B then A and values "2" and "1", the string is "B:
			// 2\nA: 1", while the map iterates A, then B.
			for (int i = 0; i < fieldItems.length(); i++) {
				if (authResponseParams_ProductObj.getString(fieldItems.getString(i)).length() > 0) {
					remmitSortedList.put(fieldItems.getString(i),
							authResponseParams_ProductObj.getString(fieldItems.getString(i)));
					if (i != (fieldItems.length() - 1)) {
						stringBuilder.append(fieldItems.getString(i) + ": "
								+ authResponseParams_ProductObj.getString(fieldItems.getString(i)) + "\n");
					} else {
						stringBuilder.append(fieldItems.getString(i) + ": "
								+ authResponseParams_ProductObj.getString(fieldItems.getString(i)));
					}

				} else {
					remmitSortedList.put(fieldItems.getString(i), "");
					stringBuilder.append(fieldItems.getString(i) + ": ");
				}

			}

			// Both remittance views are replaced together, so they always come from the same
			// column 16 text.
			transactionDetails.setRemmitSortedData(remmitSortedList);
			transactionDetails.setRemmitSortedDataString(stringBuilder.toString());

			// Handle Notification List if it is available
			parseNotificationData(sparseArrayEntity, sparseArrayEntryValue, transactionDetails, 17);

		}
	}

	/* Handle parsing for Voucher JSON Data */
	private static void parseVoucherResponseData(JSONArray topUpResponseDataArry, TransactionDetails transactionDetails,
			String productType) throws JSONException {
		// The voucher path uses the same SparseArray staging as the other non-top-up paths, with
		// columns 0 to 19.
		SparseArray<ArrayList<String>> sparseArrays = new SparseArray<ArrayList<String>>();
		fillSparseArray(sparseArrays, topUpResponseDataArry);

		settingTransactionDetailEntityForVoucher(sparseArrays, transactionDetails, productType);
	}

	/* Setting TransactionDetail Entity with Voucher JSON Data */
	private static void settingTransactionDetailEntityForVoucher(SparseArray<ArrayList<String>> sparseArrayEntity,
			TransactionDetails transactionDetails, String productType) throws JSONException {

		// Columns 0 to 17 are copied directly. Columns 10 and 11 are then expanded by
		// parsePinData, column 18 by parseFieldData and column 19 by parseNotificationData.
		for (int sparseArrayEntryValue = 0; sparseArrayEntryValue < sparseArrayEntity.size(); sparseArrayEntryValue++) {
			transactionDetails
					.setProviderProductRequestID(sparseArrayEntity.get(sparseArrayEntryValue).get(0));
			transactionDetails.setAuthKey(sparseArrayEntity.get(sparseArrayEntryValue).get(1));
			transactionDetails.setProviderAuditID(sparseArrayEntity.get(sparseArrayEntryValue).get(2));
			transactionDetails.setRequestTime(sparseArrayEntity.get(sparseArrayEntryValue).get(3));
			transactionDetails.setQuantity(sparseArrayEntity.get(sparseArrayEntryValue).get(4));
			// Only column 5 goes through Double here. For example, "5" is stored as "5.0".
			transactionDetails
					.setTopUpValue("" + Double.parseDouble(sparseArrayEntity.get(sparseArrayEntryValue).get(5)));
			transactionDetails.setTopUpValueRes(sparseArrayEntity.get(sparseArrayEntryValue).get(6));
			transactionDetails.setTopUpValuePro(sparseArrayEntity.get(sparseArrayEntryValue).get(7));
			transactionDetails
					.setTransactionResponseCode(sparseArrayEntity.get(sparseArrayEntryValue).get(8));
			transactionDetails.setTransactionResponseDescription(
					sparseArrayEntity.get(sparseArrayEntryValue).get(9));
			// Columns 10 and 11 are kept raw here. parsePinData below re-reads the same cells to
			// build the structured lists.
			transactionDetails.setVoucherPIN(sparseArrayEntity.get(sparseArrayEntryValue).get(10));
			transactionDetails.setVoucherDetails(sparseArrayEntity.get(sparseArrayEntryValue).get(11));
			transactionDetails.setFromANI(sparseArrayEntity.get(sparseArrayEntryValue).get(12));
			transactionDetails.setFromEmail(sparseArrayEntity.get(sparseArrayEntryValue).get(13));
			transactionDetails.setResponseConfirmationCode(
					sparseArrayEntity.get(sparseArrayEntryValue).get(14));
			transactionDetails.setProductInfo(sparseArrayEntity.get(sparseArrayEntryValue).get(15));
			transactionDetails.setRefundID(sparseArrayEntity.get(sparseArrayEntryValue).get(16));
			transactionDetails.setRefundStatus(sparseArrayEntity.get(sparseArrayEntryValue).get(17));

			// Parse Voucher Data content to get the value provided against a
			// key
			parsePinData(sparseArrayEntity, sparseArrayEntryValue, transactionDetails);

			// Handle FieldData List if it is available
			parseFieldData(sparseArrayEntity, sparseArrayEntryValue, transactionDetails, 18, productType);

			// Handle Notification List if it is available
			parseNotificationData(sparseArrayEntity, sparseArrayEntryValue, transactionDetails, 19);
		}
	}

	/* Handle parsing of Pin Data from JSON Data */
	// Method for voucher Pin/Voucher Details
	private static void parsePinData(SparseArray<ArrayList<String>> sparseArrayEntity, int iterator,
			TransactionDetails transactionDetails) throws JSONException {

		// Column 10 must be a JSON array of objects unless it is empty or the text "null". In
		// those two cases pinArrayList is replaced by an empty list and voucherPINDetailsPair is
		// left as it was.
		if (!"null".equals(sparseArrayEntity.get(iterator).get(10))
				&& sparseArrayEntity.get(iterator).get(10).length() > 0) {
			// Each element is read again as text and re-parsed into a JSONObject, so every element
			// must itself be a JSON object.
			JSONArray jsonArrayAll = new JSONArray((sparseArrayEntity.get(iterator).get(10)));
			HashMap<String, String> pinDetailsMap = new HashMap<String, String>();
			List<HashMap<String, String>> vourcharDetailsPINPair = new ArrayList<HashMap<String, String>>();

			ArrayList<PinDetailsData> pinDataArray = new ArrayList<PinDetailsData>();

			for (int i = 0; i < jsonArrayAll.length(); i++) {

				PinDetailsData pinDetailsData = new PinDetailsData();
				HashMap<String, String> vourcharDetailsMapObj = new HashMap<String, String>();

				JSONObject jsonObject1 = new JSONObject(jsonArrayAll.getString(i));

				// Only the first name returned by names() is used. For example, [{"PIN":"1111"}]
				// yields one PinDetailsData with key "PIN" and value "1111".
				JSONArray jsonArray2 = jsonObject1.names();

				if (jsonObject1.has(jsonArray2.getString(0))) {
					// jsonString is part of JSONObject.
					String keyName = jsonObject1.getString(jsonArray2.getString(0));
					pinDetailsData.setKey(jsonArray2.getString(0));
					pinDetailsData.setValue(keyName);

				}
				// Every element of column 10 adds exactly one PinDetailsData, so pinArrayList ends
				// with the same length as the column 10 array.
				pinDataArray.add(pinDetailsData);

				// Column 11 is checked inside the loop, so it is tested and parsed again for each
				// element of column 10.
				if (!"null".equals(sparseArrayEntity.get(iterator).get(11))
						&& sparseArrayEntity.get(iterator).get(11).length() > 0) {

					JSONArray jsonArrayAll1 = new JSONArray((sparseArrayEntity.get(iterator).get(11)));
					// Element i of column 11 pairs with element i of column 10. Column 11 must
					// have at least as many elements, otherwise getString(i) throws JSONException,
					// which parse catches.
					JSONObject jsonObject2 = new JSONObject(jsonArrayAll1.getString(i));
					JSONArray jsonArray3 = jsonObject2.names();

					for (int j = 0; j < jsonArray3.length(); j++) {
						vourcharDetailsMapObj.put(jsonArray3.getString(j),
								jsonObject2.getString(jsonArray3.getString(j)));

					}
					// The same list is stored again after each append, so the bean sees the
					// growing list. After the loop it holds one map per PIN.
					vourcharDetailsPINPair.add(vourcharDetailsMapObj);
					transactionDetails.setVoucherPINDetailsPair(vourcharDetailsPINPair);

				} else {
					// When column 11 is blank or "null", each iteration stores a new empty list,
					// so the bean ends with no PIN details.
					vourcharDetailsPINPair = new ArrayList<HashMap<String, String>>();
					transactionDetails.setVoucherPINDetailsPair(vourcharDetailsPINPair);
				}

			}
			// Set only after the loop completes. An exception part-way through leaves the previous
			// pinArrayList in place.
			transactionDetails.setPinArrayList(pinDataArray);

		} else {
			// Passing an empty ArrayList when Pin details is not
			// provided.
			transactionDetails.setPinArrayList(new ArrayList<PinDetailsData>());
		}

	}

	/* Handle parsing for Wallet JSON Data */
	private static void parseWalletResponseData(JSONArray topUpResponseDataArry, TransactionDetails transactionDetails,
			String productType) throws JSONException {
		// The wallet path shares fillSparseArray with the other non-top-up paths. Its column
		// layout, 0 to 13, is applied by settingTransactionDetailEntityForWallet.
		SparseArray<ArrayList<String>> sparseArrays = new SparseArray<ArrayList<String>>();
		fillSparseArray(sparseArrays, topUpResponseDataArry);
		settingTransactionDetailEntityForWallet(sparseArrays, transactionDetails, productType);

	}

	/* Handle parsing for BillPay JSON Data */
	private static void parseBillpayResponseData(JSONArray topUpResponseDataArry, TransactionDetails transactionDetails,
			String productType) throws JSONException {
		// The bill pay path shares fillSparseArray as well. Its column layout, 0 to 16, is applied
		// by settingTransactionDetailEntityForBillpay.
		SparseArray<ArrayList<String>> sparseArrays = new SparseArray<ArrayList<String>>();
		fillSparseArray(sparseArrays, topUpResponseDataArry);
		settingTransactionDetailEntityForBillpay(sparseArrays, transactionDetails, productType);
	}

	/* Setting TransactionDetail Entity with Wallet JSON Data */
	private static void settingTransactionDetailEntityForWallet(SparseArray<ArrayList<String>> sparseArrayEntity,
			TransactionDetails transactionDetails, String productType) throws JSONException {
		// Wallet columns 0 to 12 are copied. Column 12 is then parsed again as field data, and
		// column 13 holds the notifications.
		for (int sparseArrayEntryValue = 0; sparseArrayEntryValue < sparseArrayEntity.size(); sparseArrayEntryValue++) {
			transactionDetails
					.setProviderProductRequestID(sparseArrayEntity.get(sparseArrayEntryValue).get(0));
			transactionDetails.setAuthKey(sparseArrayEntity.get(sparseArrayEntryValue).get(1));
			transactionDetails.setProviderAuditID(sparseArrayEntity.get(sparseArrayEntryValue).get(2));
			transactionDetails.setRequestTime(sparseArrayEntity.get(sparseArrayEntryValue).get(3));
			// Column 4 must be numeric text, otherwise NumberFormatException reaches parse's
			// generic catch.
			transactionDetails
					.setTopUpValue("" + Double.parseDouble(sparseArrayEntity.get(sparseArrayEntryValue).get(4)));
			transactionDetails.setTopUpValueRes(sparseArrayEntity.get(sparseArrayEntryValue).get(5));
			transactionDetails.setTopUpValuePro(sparseArrayEntity.get(sparseArrayEntryValue).get(6));
			transactionDetails
					.setTransactionResponseCode(sparseArrayEntity.get(sparseArrayEntryValue).get(7));
			transactionDetails.setTransactionResponseDescription(
					sparseArrayEntity.get(sparseArrayEntryValue).get(8));
			transactionDetails.setFromANI(sparseArrayEntity.get(sparseArrayEntryValue).get(9));
			transactionDetails.setFromEmail(sparseArrayEntity.get(sparseArrayEntryValue).get(10));
			transactionDetails.setResponseConfirmationCode(
					sparseArrayEntity.get(sparseArrayEntryValue).get(11));
			transactionDetails.setWalletData(sparseArrayEntity.get(sparseArrayEntryValue).get(12));

			// Handle FieldData List if it is available
			parseFieldData(sparseArrayEntity, sparseArrayEntryValue, transactionDetails, 12, productType);

			// Handle Notification List if it is available
			parseNotificationData(sparseArrayEntity, sparseArrayEntryValue, transactionDetails, 13);

		}
	}

	/* Setting TransactionDetail Entity with BillPay JSON Data */
	private static void settingTransactionDetailEntityForBillpay(SparseArray<ArrayList<String>> sparseArrayEntity,
			TransactionDetails transactionDetails, String productType) throws JSONException {
		// Bill pay columns 0 to 15 are copied. Column 9 is reused as field data, and column 16
		// holds the notifications.
		for (int sparseArrayEntryValue = 0; sparseArrayEntryValue < sparseArrayEntity.size(); sparseArrayEntryValue++) {
			transactionDetails
					.setProviderProductRequestID(sparseArrayEntity.get(sparseArrayEntryValue).get(0));
			transactionDetails.setAuthKey(sparseArrayEntity.get(sparseArrayEntryValue).get(1));
			transactionDetails.setProviderAuditID(sparseArrayEntity.get(sparseArrayEntryValue).get(2));
			transactionDetails.setRequestTime(sparseArrayEntity.get(sparseArrayEntryValue).get(3));
			transactionDetails
					.setTopUpValue("" + Double.parseDouble(sparseArrayEntity.get(sparseArrayEntryValue).get(4)));
			transactionDetails.setTopUpValueRes(sparseArrayEntity.get(sparseArrayEntryValue).get(5));
			transactionDetails.setTopUpValuePro(sparseArrayEntity.get(sparseArrayEntryValue).get(6));
			transactionDetails
					.setTransactionResponseCode(sparseArrayEntity.get(sparseArrayEntryValue).get(7));
			transactionDetails.setTransactionResponseDescription(
					sparseArrayEntity.get(sparseArrayEntryValue).get(8));
			// Column 9 is kept raw here and parsed again by parseFieldData below, so it must be
			// JSON object text.
			transactionDetails.setBillpayData(sparseArrayEntity.get(sparseArrayEntryValue).get(9));
			transactionDetails.setFromANI(sparseArrayEntity.get(sparseArrayEntryValue).get(10));
			transactionDetails.setFromEmail(sparseArrayEntity.get(sparseArrayEntryValue).get(11));
			transactionDetails.setResponseConfirmationCode(
					sparseArrayEntity.get(sparseArrayEntryValue).get(12));
			transactionDetails.setProductInfo(sparseArrayEntity.get(sparseArrayEntryValue).get(13));
			transactionDetails.setRefundID(sparseArrayEntity.get(sparseArrayEntryValue).get(14));
			transactionDetails.setRefundStatus(sparseArrayEntity.get(sparseArrayEntryValue).get(15));

			// Handle FieldData List if it is available
			parseFieldData(sparseArrayEntity, sparseArrayEntryValue, transactionDetails, 9, productType);

			// Handle Notification List if it is available
			parseNotificationData(sparseArrayEntity, sparseArrayEntryValue, transactionDetails, 16);

		}
	}

	/* To populate values in Sparse Arrays from JSONArray */
	private static void fillSparseArray(SparseArray<ArrayList<String>> sparseArray, JSONArray responseDataArray)
			throws JSONException {
		// Only the data row reaches the SparseArray, at key 0. The header is read only to walk and
		// cast its cells.
		List<String> arrList = new ArrayList<String>();
		// Bind header
		JSONArray arr = (JSONArray) responseDataArray.get(0);
		// Each header cell must be a JSON string. Any other type makes the cast throw
		// ClassCastException, which parse's generic catch logs.
		for (int index = 0; index < arr.length(); index++) {
			arrList.add((String) arr.get(index));
		}

		// Only the first data row is read and stored at key 0
		for (int index = 1; index < responseDataArray.length(); index++) {

			// When the response has just the header row, this loop body never runs and the
			// SparseArray stays empty. In that case the caller's for loop does nothing.
			JSONArray arr1 = (JSONArray) responseDataArray.get(1);
			ArrayList<String> arrListValues = new ArrayList<String>();
			Log.d("DEBUG", " &&&&&&& Arr ====>" + arr);

			// Every cell is stored as text through getString, so later code indexes columns by
			// position and compares them against the text "null".
			for (int index1 = 0; index1 < arr1.length(); index1++) {
				String str = null;
				if (arr1.get(index1) != null || arr1.get(index1).toString().length() > 0) {
					str = arr1.getString(index1);
					arrListValues.add(str);
					Log.d("DEBUG", "###### " + arr1.getString(index1));
				} else {
					arrListValues.add("Not Available");
				}
				Log.d("DEBUG", " &&&&&&& ArrValues====>" + str);

			}

			// Key 0 is overwritten on each iteration, so it always ends up holding the row read
			// last.
			sparseArray.put(0, arrListValues);
		}
	}

	/*
	 * Handle Different Group data content specific to Authorization Response
	 */

	/*
	 * To parse FieldData from JSON data Field Data content to get the value
	 * provided against a field name and provide sequence of field name as
	 * provide in the JSON data
	 */
	private static void parseFieldData(SparseArray<ArrayList<String>> sparseArrayEntity, int iterator,
			TransactionDetails transactionDetails, int fieldDataIndex, String productType) throws JSONException {

		// The cell at fieldDataIndex must be JSON object text. Unlike the notification parser,
		// blank or "null" text is not skipped here and throws JSONException.
		JSONObject authResponseParams_ProductObj = new JSONObject(
				(sparseArrayEntity.get(iterator).get(fieldDataIndex)));
		Log.d("DEBUG", "### " + authResponseParams_ProductObj.toString());

		// The map is sorted by key, while the display string follows the order names() returns.
		// Both are built in one pass.
		JSONArray fieldItems = authResponseParams_ProductObj.names();

		SortedMap<String, String> sortedList = new TreeMap<String, String>();

		StringBuilder stringBuilder = new StringBuilder();

		// Each non-empty value adds "name: value", with a newline after every index except the
		// last.
		for (int i = 0; i < fieldItems.length(); i++) {
			if (authResponseParams_ProductObj.getString(fieldItems.getString(i)).length() > 0) {
				sortedList.put(fieldItems.getString(i),
						authResponseParams_ProductObj.getString(fieldItems.getString(i)));
				if (i != (fieldItems.length() - 1)) {
					stringBuilder.append(fieldItems.getString(i) + ": "
							+ authResponseParams_ProductObj.getString(fieldItems.getString(i)) + "\n");
				} else {
					stringBuilder.append(fieldItems.getString(i) + ": "
							+ authResponseParams_ProductObj.getString(fieldItems.getString(i)));
				}

			} else {
				sortedList.put(fieldItems.getString(i), "");
				stringBuilder.append(fieldItems.getString(i) + ": ");
			}

		}

		// Only types "2", "8" and "4" keep the result. For any other productType the parsed map
		// and string are dropped.
		if (productType.equals("2")) {
			transactionDetails.setBillpaySortedData(sortedList);
			transactionDetails.setBillpaySortedDataString(stringBuilder.toString());

		} else if (productType.equals("8")) {
			transactionDetails.setWalletSortedData(sortedList);
			transactionDetails.setWalletSortedDataString(stringBuilder.toString());

		} else if (productType.equals("4")) {
			// The voucher path stores only the map. No display string is kept for field data of
			// type "4".
			transactionDetails.setFieldInfo(sortedList);

		}
	}

	/*
	 * To parse Notification Data from JSON provides sequence of Notification
	 * data as provide in the JSON data
	 */
	private static void parseNotificationData(SparseArray<ArrayList<String>> sparseArrayEntity, int iterator,
			TransactionDetails transactionDetails, int notificationDataIndex) throws JSONException {

		// The map is built fresh, so an earlier notification map is always replaced, even by an
		// empty one.
		SortedMap<String, String> notificationSortedList = new TreeMap<String, String>();

		// Blank text and the literal text "null" both produce an empty map. Anything else must be
		// JSON object text.
		if (sparseArrayEntity.get(iterator).get(notificationDataIndex).trim().length() > 0
				&& !"null".equals(sparseArrayEntity.get(iterator).get(notificationDataIndex))) {
			JSONObject authResponseParams_ProductObj = new JSONObject(
					sparseArrayEntity.get(iterator).get(notificationDataIndex));
			Log.d("DEBUG", "### " + authResponseParams_ProductObj.toString());

			JSONArray fieldItems = authResponseParams_ProductObj.names();

			for (int i = 0; i < fieldItems.length(); i++) {
				if (authResponseParams_ProductObj.getString(fieldItems.getString(i)).length() > 0) {
					notificationSortedList.put(fieldItems.getString(i),
							authResponseParams_ProductObj.getString(fieldItems.getString(i)));
				} else {
					notificationSortedList.put(fieldItems.getString(i), "");
				}

			}

		}
		// Called after field data in every non-top-up path, so notifications are the last thing
		// each product path sets.
		transactionDetails.setNotificationSortedData(notificationSortedList);
	}

	/* Handling parsing for TopUP data from JsonArray */
	private static void parseTopupResponseData(JSONArray authResponseParamsArray,
			TransactionDetails transactionDetails) {
		// Top-up reads row 1 directly instead of going through fillSparseArray, and keeps values
		// as received without the Double normalisation the other product types apply. Any failure
		// is logged and not rethrown. parse still returns the instance with every field set before
		// the failure and the report marked unsuccessful.
		try {
			// Row 1 must be a JSON array, otherwise getJSONArray throws and the catch below marks
			// the report unsuccessful.
			JSONArray authResponseParams_ProductArr = authResponseParamsArray.getJSONArray(1);

			String productRequestID = authResponseParams_ProductArr.getString(0);

			String authKey = authResponseParams_ProductArr.getString(1);

			String providerAuditID = authResponseParams_ProductArr.getString(2);

			String requestTime = authResponseParams_ProductArr.getString(3);

			String referenceNumber = authResponseParams_ProductArr.getString(4);

			String topUpValue = authResponseParams_ProductArr.getString(5);

			String topUpValueRes = authResponseParams_ProductArr.getString(6);

			String topUpValuePro = authResponseParams_ProductArr.getString(7);

			String transactionResponseCode = authResponseParams_ProductArr.getString(8);

			String transactionResponseDescription = authResponseParams_ProductArr.getString(9);

			String fromANI = authResponseParams_ProductArr.getString(10);

			String fromEmail = authResponseParams_ProductArr.getString(11);

			String responseConfirmationCode = authResponseParams_ProductArr.getString(12);

			String productInfo = authResponseParams_ProductArr.getString(13);

			String refundID = authResponseParams_ProductArr.getString(14);

			String refundstatus = authResponseParams_ProductArr.getString(15);

			// Column 16 is field data and column 17 notifications, both as JSON object text or
			// "null".
			String fieldData = authResponseParams_ProductArr.getString(16);

			String notificationData = authResponseParams_ProductArr.getString(17);

			// These debug lines print every column just read, before any setter runs.
			Log.d("DEBUG", "=================>Printing Transactions for Topup");

			Log.d("DEBUG", "RequestID:" + productRequestID); // AuthArray
																// Index 0
			Log.d("DEBUG", "RequestUniqueID:" + authKey); // AuthArray Index 1
			Log.d("DEBUG", "VendorAuditID:" + providerAuditID); // AuthArray
																// Index 2
			Log.d("DEBUG", "RequestTime:" + requestTime); // AuthArray Index 3
			Log.d("DEBUG", "ReferenceNumber:" + referenceNumber); // AuthArray
																	// Index 4

			Log.d("DEBUG", "TopUpValue:" + topUpValue); // AuthArray Index 5
			Log.d("DEBUG", "TopUpValueRes:" + topUpValueRes); // AuthArray Index
																// 6
			Log.d("DEBUG", "TopUpValuePro :" + topUpValuePro); // AuthArray Index
																// 7

			Log.d("DEBUG", "TransactionResponseCode :" + transactionResponseCode); // AuthArray
																					// Index
																					// 8

			Log.d("DEBUG", "TransactionResponseDescription:" + transactionResponseDescription); // AuthArray
																								// Index
																								// 9

			Log.d("DEBUG", "Transaction Summary:" + transactionResponseDescription); // AuthArray
																						// Index
																						// 9

			Log.d("DEBUG", "FromANI:" + fromANI); // AuthArray Index 10
			Log.d("DEBUG", "FromEmail:" + fromEmail); // AuthArray Index 11

			Log.d("DEBUG", "TopupData :" + fieldData); // AuthArray Index 16

			Log.d("DEBUG", "NotoficationData:" + notificationData); // AuthArray
																	// Index 17

			Log.d("DEBUG", "=====================");

			// The setters run only after all eighteen columns have been read. A short row
			// therefore fails before any top-up field is set.
			transactionDetails.setProviderProductRequestID(productRequestID);

			transactionDetails.setAuthKey(authKey);

			transactionDetails.setProviderAuditID(providerAuditID);

			transactionDetails.setRequestTime(requestTime);

			transactionDetails.setReferenceNumber(referenceNumber);

			transactionDetails.setTopUpValue(topUpValue);

			transactionDetails.setTopUpValueRes(topUpValueRes);

			transactionDetails.setTopUpValuePro(topUpValuePro);
			transactionDetails.setTransactionResponseCode(transactionResponseCode);
			transactionDetails.setTransactionResponseDescription(transactionResponseDescription);
			transactionDetails.setFromANI(fromANI);
			transactionDetails.setFromEmail(fromEmail);
			transactionDetails.setResponseConfirmationCode(responseConfirmationCode);
			transactionDetails.setProductInfo(productInfo);
			transactionDetails.setRefundID(refundID);
			transactionDetails.setRefundStatus(refundstatus);

			// Top-up field data goes into fieldInfo. Blank or "null" text leaves it as an empty
			// sorted map.
			SortedMap<String, String> sortedList = new TreeMap<String, String>();

			if (fieldData.trim().length() > 0 && !"null".equals(fieldData)) {
				JSONObject topupItems = new JSONObject(fieldData);
				Log.d("DEBUG", "### " + topupItems.toString());

				JSONArray fieldItems = topupItems.names();

				for (int i = 0; i < fieldItems.length(); i++) {
					if (topupItems.getString(fieldItems.getString(i)).length() > 0) {
						sortedList.put(fieldItems.getString(i), topupItems.getString(fieldItems.getString(i)));
					} else {
						sortedList.put(fieldItems.getString(i), "");
					}

				}

			}

			// fieldInfo is replaced even when no field data arrived. The notification parse below
			// can still throw after this point.
			transactionDetails.setFieldInfo(sortedList);

			// Uses the String overload, since top-up has no SparseArray staging. Blank or "null"
			// text gives an empty map.
			parseNotificationData(notificationData, transactionDetails);

		} catch (Exception exceptionInstance) {
			// The flag is set on the caller's instance, so parse returns it marked unsuccessful,
			// with whatever setters ran before the failure.
			transactionDetails.setReportSuccess(false);
			transactionDetails = new TransactionDetails();
			Log.e("EXCEPTION", exceptionInstance.toString(), exceptionInstance);
		}

	}

	/*
	 * To Parse NotificationData from JSON data provides sequence of
	 * Notification data as provide in the JSON data
	 */
	private static void parseNotificationData(String notificationDataObj, TransactionDetails transactionDetails)
			throws JSONException {

		// Same rules as the SparseArray overload: a fresh map every time, and an empty result for
		// blank or "null" input.
		SortedMap<String, String> notificationSortedList = new TreeMap<String, String>();

		// The value must be non-null text. Anything other than blank or "null" must parse as a
		// JSON object, otherwise JSONException goes back to the top-up catch.
		if (notificationDataObj.trim().length() > 0 && !"null".equals(notificationDataObj)) {
			JSONObject authResponseParams_ProductObj = new JSONObject(notificationDataObj);
			Log.d("DEBUG", "### " + authResponseParams_ProductObj.toString());

			JSONArray fieldItems = authResponseParams_ProductObj.names();

			for (int i = 0; i < fieldItems.length(); i++) {
				if (authResponseParams_ProductObj.getString(fieldItems.getString(i)).length() > 0) {
					notificationSortedList.put(fieldItems.getString(i),
							authResponseParams_ProductObj.getString(fieldItems.getString(i)));
				} else {
					notificationSortedList.put(fieldItems.getString(i), "");
				}

			}

		}

		// Always replaces the previous notification map, including with an empty one.
		transactionDetails.setNotificationSortedData(notificationSortedList);

	}

}
