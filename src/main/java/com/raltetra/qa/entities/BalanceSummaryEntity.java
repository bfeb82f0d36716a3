/*
 * Builds a balance summary from a JSON reply whose ResponseData array holds rows of values. parse
 * takes the second row, and parseResponse maps its sixteen columns by fixed position to the
 * opening balance, add and subtract pairs of credit, payment, correction, transaction, commission,
 * surcharge and tax totals, and the closing balance. Each value passes through roundTwoDecimals,
 * and a column holding JSON null becomes 0.0. Fields start at 0.0, so anything not read stays
 * zero.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceSummaryEntity {

	/**
	 * The sixteen amounts are declared in the same order as columns 0 to 15 of the summary row,
	 * which parseResponse relies on when a column is added or moved.
	 */
	double openingBalance = 0.0;
	double totalCreditAdd= 0.0;
	double totalCreditSubtract= 0.0;
	double totalPaymentAdd = 0.0;
	double totalPaymentSubtract = 0.0;
	double totalCorrectionAdd = 0.0;
	double totalCorrectionSubtract = 0.0;
	double totalTransactionAdd = 0.0;
	double totalTransactionSubtract = 0.0;
	double totalCommissionAdd = 0.0;
	double totalCommissionSubtract = 0.0;
	double totalSurchargeAdd = 0.0;
	double totalSurchargeSubtract = 0.0;
	double totalTaxAdd = 0.0;
	double totalTaxSubtract = 0.0;
	double closingBalance = 0.0;
	
	public double getOpeningBalance() {
		return openingBalance;
	}
	public void setOpeningBalance(double openingBalance) {
		this.openingBalance = openingBalance;
	}
	public double getTotalCreditAdd() {
		return totalCreditAdd;
	}
	public void setTotalCreditAdd(double totalCreditAdd) {
		this.totalCreditAdd = totalCreditAdd;
	}
	public double getTotalCreditSubtract() {
		return totalCreditSubtract;
	}
	public void setTotalCreditSubtract(double totalCreditSubtract) {
		this.totalCreditSubtract = totalCreditSubtract;
	}
	public double getTotalPaymentAdd() {
		return totalPaymentAdd;
	}
	public void setTotalPaymentAdd(double totalPaymentAdd) {
		this.totalPaymentAdd = totalPaymentAdd;
	}
	public double getTotalPaymentSubtract() {
		return totalPaymentSubtract;
	}
	public void setTotalPaymentSubtract(double totalPaymentSubtract) {
		this.totalPaymentSubtract = totalPaymentSubtract;
	}
	public double getTotalCorrectionAdd() {
		return totalCorrectionAdd;
	}
	public void setTotalCorrectionAdd(double totalCorrectionAdd) {
		this.totalCorrectionAdd = totalCorrectionAdd;
	}
	public double getTotalCorrectionSubtract() {
		return totalCorrectionSubtract;
	}
	public void setTotalCorrectionSubtract(double totalCorrectionSubtract) {
		this.totalCorrectionSubtract = totalCorrectionSubtract;
	}
	public double getTotalTransactionAdd() {
		return totalTransactionAdd;
	}
	public void setTotalTransactionAdd(double totalTransactionAdd) {
		this.totalTransactionAdd = totalTransactionAdd;
	}
	public double getTotalTransactionSubtract() {
		return totalTransactionSubtract;
	}
	public void setTotalTransactionSubtract(double totalTransactionSubtract) {
		this.totalTransactionSubtract = totalTransactionSubtract;
	}
	public double getTotalCommissionAdd() {
		return totalCommissionAdd;
	}
	public void setTotalCommissionAdd(double totalCommissionAdd) {
		this.totalCommissionAdd = totalCommissionAdd;
	}
	public double getTotalCommissionSubtract() {
		return totalCommissionSubtract;
	}
	public void setTotalCommissionSubtract(double totalCommissionSubtract) {
		this.totalCommissionSubtract = totalCommissionSubtract;
	}
	public double getTotalSurchargeAdd() {
		return totalSurchargeAdd;
	}
	public void setTotalSurchargeAdd(double totalSurchargeAdd) {
		this.totalSurchargeAdd = totalSurchargeAdd;
	}
	public double getTotalSurchargeSubtract() {
		return totalSurchargeSubtract;
	}
	public void setTotalSurchargeSubtract(double totalSurchargeSubtract) {
		this.totalSurchargeSubtract = totalSurchargeSubtract;
	}
	public double getTotalTaxAdd() {
		return totalTaxAdd;
	}
	public void setTotalTaxAdd(double totalTaxAdd) {
		this.totalTaxAdd = totalTaxAdd;
	}
	public double getTotalTaxSubtract() {
		return totalTaxSubtract;
	}
	public void setTotalTaxSubtract(double totalTaxSubtract) {
		this.totalTaxSubtract = totalTaxSubtract;
	}
	public double getClosingBalance() {
		return closingBalance;
	}
	public void setClosingBalance(double closingBalance) {
		this.closingBalance = closingBalance;
	}

	public static BalanceSummaryEntity parse(String json) {
		// The entity is made first, so parse never returns null. A malformed string, a missing
		// ResponseData or a bad number gives an entity with whatever fields were set before the
		// failure, and the rest left at 0.0.
		BalanceSummaryEntity accountSummaryEntity = new BalanceSummaryEntity();
		if (json != null && json.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(json);

				// second row of ResponseData holds the summary values
				if(jsonObject.getJSONArray("ResponseData").length() > 1) {
					// getJSONArray(1) throws JSONException if that row is not itself an array, and
					// the catch below logs it.
					JSONArray obj = jsonObject.getJSONArray("ResponseData").getJSONArray(1);
					parseResponse(obj, accountSummaryEntity);
				}
			} catch(JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			} catch(Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		} else {
			// Null or empty input gives a fresh all-zero entity, the same as the one made above.
			accountSummaryEntity = new BalanceSummaryEntity();
		}
		return accountSummaryEntity;
	}

	/**
	 * Reads columns 0 to 15 by index, setting fields in column order. A row shorter than sixteen
	 * entries throws JSONException at the first missing index, so earlier fields keep their values
	 * and later ones stay 0.0. org.json's getString coerces a JSON number to its text, so both
	 * numbers and numeric strings are accepted.
	 */
	private static void parseResponse(JSONArray jsonArray, BalanceSummaryEntity accountSummaryEntity) throws JSONException {
		// getString returns a JSON null as the text "null", and this check maps it to 0.0 instead
		// of passing it to parseDouble. Any other non-numeric text, including an empty string,
		// makes parseDouble throw NumberFormatException, which parse catches.
		if(!(jsonArray.getString(0).equals("null"))) {
			// Worked example: "1234.567" parses to 1234.567, and roundTwoDecimals stores 1234.57.
			accountSummaryEntity.setOpeningBalance(roundTwoDecimals(Double.parseDouble(jsonArray.getString(0))));
		} else
			accountSummaryEntity.setOpeningBalance(0.0);

		if(!(jsonArray.getString(1).equals("null"))) {
			accountSummaryEntity.setTotalCreditAdd(roundTwoDecimals(Double.parseDouble(jsonArray.getString(1))));
		} else
			accountSummaryEntity.setTotalCreditAdd(0.0);

		if(!(jsonArray.getString(2).equals("null"))) {
			accountSummaryEntity.setTotalCreditSubtract(roundTwoDecimals(Double.parseDouble(jsonArray.getString(2))));
		} else
			accountSummaryEntity.setTotalCreditSubtract(0.0);

		if(!(jsonArray.getString(3).equals("null"))) {
			accountSummaryEntity.setTotalPaymentAdd(roundTwoDecimals(Double.parseDouble(jsonArray.getString(3))));
		} else
			accountSummaryEntity.setTotalPaymentAdd(0.0);

		if(!(jsonArray.getString(4).equals("null"))) {
			accountSummaryEntity.setTotalPaymentSubtract(roundTwoDecimals(Double.parseDouble(jsonArray.getString(4))));
		} else
			accountSummaryEntity.setTotalPaymentSubtract(0.0);

		if(!(jsonArray.getString(5).equals("null"))) {
			accountSummaryEntity.setTotalCorrectionAdd(roundTwoDecimals(Double.parseDouble(jsonArray.getString(5))));
		} else
			accountSummaryEntity.setTotalCorrectionAdd(0.0);

		if(!(jsonArray.getString(6).equals("null"))) {
			accountSummaryEntity.setTotalCorrectionSubtract(roundTwoDecimals(Double.parseDouble(jsonArray.getString(6))));
		} else
			accountSummaryEntity.setTotalCorrectionSubtract(0.0);

		if(!(jsonArray.getString(7).equals("null"))) {
			accountSummaryEntity.setTotalTransactionAdd(roundTwoDecimals(Double.parseDouble(jsonArray.getString(7))));
		} else
			accountSummaryEntity.setTotalTransactionAdd(0.0);

		if(!(jsonArray.getString(8).equals("null"))) {
			accountSummaryEntity.setTotalTransactionSubtract(roundTwoDecimals(Double.parseDouble(jsonArray.getString(8))));
		} else
			accountSummaryEntity.setTotalTransactionSubtract(0.0);

		if(!(jsonArray.getString(9).equals("null"))) {
			accountSummaryEntity.setTotalCommissionAdd(roundTwoDecimals(Double.parseDouble(jsonArray.getString(9))));
		} else
			accountSummaryEntity.setTotalCommissionAdd(0.0);

		if(!(jsonArray.getString(10).equals("null"))) {
			accountSummaryEntity.setTotalCommissionSubtract(roundTwoDecimals(Double.parseDouble(jsonArray.getString(10))));
		} else
			accountSummaryEntity.setTotalCommissionSubtract(0.0);

		if(!(jsonArray.getString(11).equals("null"))) {
			accountSummaryEntity.setTotalSurchargeAdd(roundTwoDecimals(Double.parseDouble(jsonArray.getString(11))));
		} else
			accountSummaryEntity.setTotalSurchargeAdd(0.0);

		if(!(jsonArray.getString(12).equals("null"))) {
			accountSummaryEntity.setTotalSurchargeSubtract(roundTwoDecimals(Double.parseDouble(jsonArray.getString(12))));
		} else
			accountSummaryEntity.setTotalSurchargeSubtract(0.0);

		if(!(jsonArray.getString(13).equals("null"))) {
			accountSummaryEntity.setTotalTaxAdd(roundTwoDecimals(Double.parseDouble(jsonArray.getString(13))));
		} else
			accountSummaryEntity.setTotalTaxAdd(0.0);

		if(!(jsonArray.getString(14).equals("null"))) {
			accountSummaryEntity.setTotalTaxSubtract(roundTwoDecimals(Double.parseDouble(jsonArray.getString(14))));
		} else
			accountSummaryEntity.setTotalTaxSubtract(0.0);

		if(!(jsonArray.getString(15).equals("null"))) {
			accountSummaryEntity.setClosingBalance(roundTwoDecimals(Double.parseDouble(jsonArray.getString(15))));
		} else
			accountSummaryEntity.setClosingBalance(0.0);
	}

	/**
	 * Formats d with the pattern #.## and US symbols, then parses the text back. The decimal mark
	 * is always a dot; under a comma locale the text would fail in BigDecimal. DecimalFormat
	 * rounds half-even and the pattern drops trailing zeros: 3.14159 becomes 3.14, 10.50 becomes
	 * 10.5, and the exact tie 0.125 becomes 0.12.
	 */
	private static double roundTwoDecimals(double d){
		DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		// The value returned is the double nearest the two-decimal text, so a result such as 0.1
		// is not held exactly.
		return Double.parseDouble(new BigDecimal(twoDForm.format(d)).toPlainString());
	}
}
