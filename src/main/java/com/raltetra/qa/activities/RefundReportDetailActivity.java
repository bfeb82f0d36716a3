/*
 * Shows one refund transaction, passed in as a parcelable, as a list of label/value rows, and can
 * print the same details as a text receipt. onCreate fills the header, sets the action bar title
 * from the module ID, and builds two parallel lists of keys and values for LvInfoAdapter, adding
 * some rows only under conditions. The print menu item is offered only when the print preference
 * is set. printReport composes a plain-text receipt and hands it to GetBTPairedDevices.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.LvInfoAdapter;
import com.raltetra.qa.entities.RefundTransaction;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RefundReportDetailActivity extends MainActivity {

	private ListView lvInfo;
	private Bundle bundle;
	private AppPreferences preference;
	private RefundTransaction refundTransaction;
	/**
	 * Separator of 32 dashes plus a newline, used to frame the header blocks of the printed
	 * receipt.
	 */
	private static final String PRINT_LINE = "--------------------------------\n";
	String tvheaderText = "";
	private List<String> keysArrayList = new ArrayList<String>();
	private List<String> valuesArrayList = new ArrayList<String>();

	private LvInfoAdapter adapter;
	/**
	 * totalAmountView subtracts commission and is used for the on-screen total row;
	 * totalAmountPrint leaves commission out and is used on the printed receipt.
	 */
	private Double totalAmountView, totalAmountPrint;
	private String totamtView, totamtPrint;
	private TextView productName,transactionStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_report_layout);

		preference = new AppPreferences(this);
		lvInfo = (ListView) findViewById(R.id.lv_info);

		bundle = getIntent().getExtras();
		// The transaction must arrive under the key RefundTransObject; everything below reads from
		// it without a null check.
		refundTransaction = bundle.getParcelable("RefundTransObject");
		productName = (TextView) findViewById(R.id.product_name);
		transactionStatus = (TextView) findViewById(R.id.transaction_status);
		productName.setText(refundTransaction.getProductDescription());
		// Only the exact text Success is shown in green; any other status, including null, is
		// shown in red.
		if ("Success".equals(refundTransaction.getRefundStatus())) {
			transactionStatus.setText(refundTransaction.getRefundStatus());
			transactionStatus.setTextColor(getResources().getColor(R.color.green));
		} else{
			transactionStatus.setText(refundTransaction.getRefundStatus());
			transactionStatus.setTextColor(getResources().getColor(R.color.red));
		}
			
		
		manageRefundProductsActionbar();
		
		String[] labelsArray = getResources().getStringArray(
				R.array.array_detailedRefundReportlabels);

		// Keys start from the label array and the first values are appended in the same order, so
		// each value must line up by position with its label. Every later row adds one key and one
		// value together, which keeps the two lists the same length.
		keysArrayList = new ArrayList<String>();
		valuesArrayList = new ArrayList<String>();
		Collections.addAll(keysArrayList, labelsArray);

		valuesArrayList.add(refundTransaction.getRequestStartTime());
		valuesArrayList.add(refundTransaction.getRequestEndTime());
		valuesArrayList.add(refundTransaction.getRequestID());
		valuesArrayList.add(refundTransaction.getAccountName());
		valuesArrayList.add(refundTransaction.getfName() + " "
				+ refundTransaction.getlName());
		valuesArrayList.add(refundTransaction.getSystemServiceName() + " ("
				+ refundTransaction.getSystemModuleName() + ")");

		valuesArrayList.add(refundTransaction.getProductDescription());
			
		keysArrayList.add(getResources().getString(
				R.string.lbl_amt));
		valuesArrayList.add(refundTransaction
				.getFaceAmount());

		// Surcharge and tax rows appear only when greater than zero. Both strings must parse as
		// numbers, or parseDouble throws.
		if (Double.parseDouble(refundTransaction.getSurcharge()) > 0) {
			keysArrayList
					.add(getResources().getString(
									R.string.lbl_convenience_fee));
			valuesArrayList.add(refundTransaction.getSurcharge());
		}

		if (Double.parseDouble(refundTransaction.getTax()) > 0) {
			keysArrayList.add(getResources().getString(R.string.lbl_tax));
			valuesArrayList.add(refundTransaction.getTax());
		}

		keysArrayList.add(getResources().getString(R.string.lbl_commission));
		valuesArrayList.add(refundTransaction.getCommission());

		// Example: face 10.00, surcharge 1.00, tax 0.50 and commission 0.75 give 10.75 for the
		// view total and 11.50 for the print total.
		totalAmountView = Double.parseDouble(refundTransaction
				.getFaceAmount())
				+ Double.parseDouble(refundTransaction.getSurcharge())
				+ Double.parseDouble(refundTransaction.getTax())
				- Double.parseDouble(refundTransaction.getCommission());

		totalAmountPrint = Double.parseDouble(refundTransaction
				.getFaceAmount())
				+ Double.parseDouble(refundTransaction.getSurcharge())
				+ Double.parseDouble(refundTransaction.getTax());

		totamtView = String.valueOf(UtilityManager
				.roundTwoDecimals(totalAmountView));
		totamtPrint = String.valueOf(UtilityManager
				.roundTwoDecimals(totalAmountPrint));
		Log.d("DEBUG", "tax-"+Double.parseDouble(refundTransaction.getTax()));
		Log.d("DEBUG", "Surcharge-"+Double.parseDouble(refundTransaction.getSurcharge()));

		// The total row is shown only when the unrounded view total differs from the face amount.
		// For example, with zero surcharge, tax and commission the total equals the face amount
		// and the row is skipped.
		if (Double.parseDouble(refundTransaction.getFaceAmount()) != totalAmountView) {
			keysArrayList.add(getResources().getString(
					R.string.lbl_total_amt));
			valuesArrayList.add(totamtView);
		}

		keysArrayList.add(getResources().getString(R.string.lbl_status));
		valuesArrayList.add(refundTransaction
				.getRefundStatus());

		keysArrayList.add(getResources().getString(R.string.lbl_resCode));
		valuesArrayList
				.add(refundTransaction.getTransactionResponseCode());
		
		keysArrayList.add(getResources().getString(R.string.lbl_resDesc));
		valuesArrayList
				.add(refundTransaction.getTransactionResponseDescription());
		
		// The refund ID row is skipped when the value is empty or is the literal text "null"; the
		// refund status row below uses the same test.
		if (!"null".equals(refundTransaction.getRefundID().toString()) && refundTransaction.getRefundID().toString().length()>0) {
			keysArrayList.add(getResources().getString(R.string.lbl_refundID));
			valuesArrayList
					.add(refundTransaction.getRefundID());
		}

		if (!"null".equals(refundTransaction.getRefundStatus().toString()) && refundTransaction.getRefundStatus().toString().length()>0) {
			keysArrayList.add(getResources().getString(R.string.lbl_refundStatus));
			valuesArrayList
					.add(refundTransaction.getRefundStatus());
		}

		adapter = new LvInfoAdapter(RefundReportDetailActivity.this,
				keysArrayList, valuesArrayList);

		lvInfo.setAdapter(adapter);
	}

	/**
	 * For managing Action bar according to module in Refund reports
	 */
	private void manageRefundProductsActionbar() {
		// Module IDs 1, 2, 4, 8 and 16 each select their own title string; any other ID leaves the
		// action bar untouched.
		if (refundTransaction.getSystemModuleID().equals("1")) {
			UtilityManager.setActionbarForProduct(getResources().getString(R.string.lbl_topup_transaction),null, getSupportActionBar(),
					this);
		}else if (refundTransaction.getSystemModuleID().equals("2")) {
			UtilityManager
			.setActionbarForProduct(getResources().getString(
					R.string.lbl_billpay_transaction),null, getSupportActionBar(), this);
		}else if (refundTransaction.getSystemModuleID().equals("4")) {
			UtilityManager
			.setActionbarForProduct(getResources().getString(
					R.string.lbl_voucher_transaction),null, getSupportActionBar(), this);
		}else if (refundTransaction.getSystemModuleID().equals("8")) {
			UtilityManager
			.setActionbarForProduct(getResources().getString(
					R.string.lbl_wallet_transaction),null, getSupportActionBar(), this);
		}else if (refundTransaction.getSystemModuleID().equals("16")) {
			UtilityManager
			.setActionbarForProduct(getResources().getString(
					R.string.lbl_ir_transaction),null, getSupportActionBar(), this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_report),
				getString(R.string.ga_refund_report_detail_activity), getString(R.string.ga_refund_report_detail_activity), null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true even when the print menu is not inflated, so the menu is still treated as
		// handled.
		if (preference.getPrintFlag())
			getMenuInflater().inflate(R.menu.print, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_print:
			printReport();
			return true;

		case android.R.id.home:
			onBackPressed();

			return true;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the receipt as plain text: two framed header blocks, then "label : value" lines
	 * separated by blank lines, with the transaction status description last.
	 */
	private void printReport() {
		String message = PRINT_LINE + "    "
				+ getResources().getString(R.string.lbl_reselle_store_info)
				+ "\n";
		message += PRINT_LINE;
		message += "    " + refundTransaction.getfName() + " "
				+ refundTransaction.getlName() + "\n\n\n";
		message += PRINT_LINE;
		message += "    "
				+ getResources().getString(R.string.lbl_payment_confirmation)
				+ "\n";
		message += PRINT_LINE;

		message += getResources().getString(R.string.lbl_req_start_time)
				+ " : " + refundTransaction.getRequestStartTime() + "\n\n";
		message += getResources().getString(R.string.lbl_req_end_time) + " : "
				+ refundTransaction.getRequestEndTime() + "\n\n";
		message += getResources().getString(R.string.lbl_terminal_id) + " : "
				+ refundTransaction.getTerminalNumber() + "\n\n";
		message += getResources().getString(R.string.lbl_carrier) + " : "
				+ refundTransaction.getProductDescription() + "\n\n";
		message += getResources().getString(R.string.lbl_requestid) + " : "
				+ refundTransaction.getRequestID() + "\n\n";
		// The face amount line has a fixed USD prefix; the other amount lines do not.
		message += getResources().getString(R.string.lbl_amt) + " : USD "
				+ refundTransaction.getFaceAmount() + "\n\n";
		if (Double.parseDouble(refundTransaction.getSurcharge()) > 0) {
			message += getResources().getString(
					R.string.lbl_convenience_fee)
					+ " : " + refundTransaction.getSurcharge() + "\n\n";
			// The total line is printed only when there is a surcharge. It uses totamtPrint,
			// rounded and without commission.
			message += getResources().getString(R.string.lbl_total_amt) + " : "
					+ totamtPrint + "\n\n";
		}

		if (Double.parseDouble(refundTransaction.getTax()) > 0) {
			message += getResources().getString(R.string.lbl_tax) + " : "
					+ refundTransaction.getTax() + "\n\n";

		}
		
		// Refund ID and status lines are appended before the final transaction status line.
		message = manageReportForRefundIDAndStatus(message);
		
		message += getResources().getString(R.string.lbl_trans_status)
				+ " : "+ refundTransaction.getTransactionResponseDescription() + "\n\n";

		Log.d("DEBUG", "%%%%%%%% \n" + message);

		// The finished text is passed to GetBTPairedDevices as the extra named message.
		startActivity(new Intent(this, GetBTPairedDevices.class).putExtra(
				"message", message));

	}
	
	/**
	 * For generating printing report format of refund ID and refund status.
	 *
	 * @param message
	 *            given console print message
	 * @return printing message.
	 */
	private String manageReportForRefundIDAndStatus(String message) {
		// Uses the same empty-or-"null" test as the on-screen rows. The caller must use the
		// returned string, because appending builds a new String rather than changing the one
		// passed in.
		if (!"null".equals(refundTransaction.getRefundID().toString()) && refundTransaction.getRefundID().toString().length()>0) {
			message += getResources().getString(R.string.lbl_refundID) + " : "+ refundTransaction.getRefundID() + "\n\n";
		}

		if (!"null".equals(refundTransaction.getRefundStatus().toString()) && refundTransaction.getRefundStatus().toString().length()>0) {
			message += getResources().getString(R.string.lbl_refundStatus)  + " : "+ refundTransaction.getRefundStatus() + "\n\n";
		}
		return message;
	}
	

	@Override
	public void onBackPressed() {
		// Closes the screen with finish() directly instead of the default back handling.
		finish();
	}

}
