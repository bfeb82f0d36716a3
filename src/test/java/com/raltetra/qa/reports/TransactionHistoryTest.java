/*
 * Tests the history screens from a logged-in home screen, on backend data holding a top-up of two
 * days ago, a voucher of yesterday and any sale a test makes first. Each test opens a history
 * activity from the drawer's Reports group, submits a date form fragment and waits until a list
 * fragment replaces the form in its container. Rows are then read by binding them through the
 * list's adapter, and opening a row always passes a confirm dialog. The calendar is driven by
 * stepping months with its arrows and clicking grid cells found by their date string.
 */
package com.raltetra.qa.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.CalendarView;
import com.raltetra.qa.activities.DetailedReportActivity;
import com.raltetra.qa.activities.RefundReportDetailActivity;
import com.raltetra.qa.activities.TopupActivity;
import com.raltetra.qa.activities.TransactionHistoryActivity;
import com.raltetra.qa.activities.TransactionListForInquiryReport;
import com.raltetra.qa.activities.VoucherActivity;
import com.raltetra.qa.activities.VoucherConfirm;
import com.raltetra.qa.activities.VoucherReportDetailActivity;
import com.raltetra.qa.adapters.CalendarAdapter;
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.fragments.InquiryReportFragment;
import com.raltetra.qa.fragments.TopupTransactionFragment;
import com.raltetra.qa.fragments.TopupTransactionListFragment;
import com.raltetra.qa.fragments.VoucherTransactionFragment;
import com.raltetra.qa.fragments.VoucherTransactionListFragment;
import com.raltetra.qa.topup.RechargeSteps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The transaction history opened from the home screen's drawer: the top-up tab's report for a date
 * range (quick ranges and the calendar, from the page and from the drawer that slides in over the
 * list), the detailed report of a sale (a voucher's with its PIN), its refund request and the refund
 * history, and the inquiry tab's search by reference.
 */
@RunWith(AppTestRunner.class)
public class TransactionHistoryTest extends LoggedInToHome {

	@Test
	public void twoSalesOfTodayAreListedForTheLastDayAndOneOpensItsDetailedReport() throws Exception {
		// Two sales are made today with different amounts, so the list order can be checked.
		sellPinless("AT&T Pinless", "2125550161", "12");
		sellPinless("AT&T Pinless", "2125550162", "15");

		TransactionHistoryActivity history = openFromDrawer(R.string.lbl_trans_history);
		Fragment form = page(history);
		// last_day narrows the form's range to the last day before the submit.
		form.getView().findViewById(R.id.last_day).performClick();
		ListView list = submit(history, form);
		// newest first; the seed's top-up of two days ago is outside the last day
		assertEquals("[AT&T Pinless Amount : 15.00, AT&T Pinless Amount : 12.00]", rows(list).toString());

		// Row 1 is the 12.00 sale, the older of today's two.
		DetailedReportActivity detail = openRow(history, list, 1, DetailedReportActivity.class);
		Map<String, String> shown = lines((ListView) detail.findViewById(R.id.lv_info));
		assertEquals("12.00", shown.get(detail.getString(R.string.lbl_amt)));
		// The detail's request id must equal the one of the same row's adapter item.
		assertEquals(item(list, 1), shown.get("Request ID"));
		assertEquals("Success", ((TextView) detail.findViewById(R.id.transaction_status)).getText().toString());
	}

	@Test
	public void aPastRangePickedInTheDrawersCalendarListsNothing() throws Exception {
		TransactionHistoryActivity history = openFromDrawer(R.string.lbl_trans_history);
		// the last week (the default) holds the seed's top-up of two days ago
		ListView list = submit(history, page(history));
		assertEquals("[AT&T Pinless Amount : 20.00]", rows(list).toString());

		// the drawer over the list carries the same form: two months back, the 10th to the 12th
		Fragment drawerForm = openDrawer(history);
		drawerForm.getView().findViewById(R.id.ll_start_date).performClick();
		CalendarView calendar = HomeSteps.startedForResult(history, CalendarView.class);
		// Two months back puts the whole picked range before the seed's top-up.
		Calendar past = Calendar.getInstance();
		past.add(Calendar.MONTH, -2);
		showMonth(calendar, past);
		// The first tap picks the start, the second the end of the range; the end date label below
		// shows the second tap.
		tapDay(calendar, day(past, 10));
		tapDay(calendar, day(past, 12));
		HomeSteps.returnResult(calendar, history);
		// The format MMM''yy gives the month's short name, an apostrophe and a two-digit year;
		// upper-cased, it follows the day 12 at the start of the label.
		assertTrue(((TextView) drawerForm.getView().findViewById(R.id.tvMainEndDate)).getText().toString()
				.startsWith("12 " + new SimpleDateFormat("MMM''yy", Locale.US).format(past.getTime()).toUpperCase(Locale.UK)));

		// The toast is cleared first so the wait ends only on a toast shown after this submit.
		ShadowToast.reset();
		drawerForm.getView().findViewById(R.id.btn_submit).performClick();
		TestSupport.waitUntil("the reply", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(history.getString(R.string.msg_no_record_found), ShadowToast.getTextOfLatestToast());
		// With no record found, the drawer is closed again.
		assertFalse(history.getmSlidingLayer().isOpened());
	}

	@Test
	public void aRefundRequestIsRecordedAndShowsInTheRefundHistory() throws Exception {
		TransactionHistoryActivity history = openFromDrawer(R.string.lbl_trans_history);
		ListView list = submit(history, page(history));
		DetailedReportActivity detail = openRow(history, list, 0, DetailedReportActivity.class);
		// The request id is read before the refund so it can be matched in the refund history.
		String requestId = lines((ListView) detail.findViewById(R.id.lv_info)).get("Request ID");

		ShadowToast.reset();
		Dialog refund = refundDialog(detail, "Wrong number");
		refund.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitUntil("the refund reply", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(detail.getString(R.string.msg_refund_req_init_successfully), ShadowToast.getTextOfLatestToast());
		// The refund button's label changes to say the request was started.
		assertEquals(detail.getString(R.string.btn_req_initiated), ((TextView) detail.findViewById(R.id.btnRefund)).getText().toString());
		String refundId = lines((ListView) detail.findViewById(R.id.lv_info)).get(detail.getString(R.string.lbl_refundID));
		// The refund id returned by the server starts with RF and is added to the detail lines.
		assertTrue(refundId, refundId.startsWith("RF"));

		TransactionHistoryActivity refunds = openFromDrawer(R.string.lbl_refund_transaction);
		ListView requests = submit(refunds, page(refunds));
		// The refund history holds exactly this one request.
		assertEquals(1, requests.getAdapter().getCount());
		assertEquals("Request ID : " + requestId, ((TextView) bound(requests, 0).findViewById(R.id.tv_service)).getText().toString());
		RefundReportDetailActivity request = openRow(refunds, requests, 0, RefundReportDetailActivity.class);
		assertEquals("Pending", ((TextView) request.findViewById(R.id.transaction_status)).getText().toString());
		Map<String, String> shown = lines((ListView) request.findViewById(R.id.lv_info));
		assertEquals(refundId, shown.get(detail.getString(R.string.lbl_refundID)));
		// The refund carries the 20.00 of the seed's top-up, the only row of the default week in
		// this test.
		assertEquals("20.00", shown.get(detail.getString(R.string.lbl_amt)));
	}

	@Test
	public void aRefundWithoutAReasonIsNotSent() throws Exception {
		TransactionHistoryActivity history = openFromDrawer(R.string.lbl_trans_history);
		DetailedReportActivity detail = openRow(history, submit(history, page(history)), 0, DetailedReportActivity.class);
		// A reason of spaces only counts as no reason.
		Dialog refund = refundDialog(detail, "   ");
		refund.findViewById(R.id.btn_ok).performClick();
		// No wait is needed here: the empty reason is refused at once and the dialog stays open.
		assertEquals(detail.getString(R.string.msg_plz_enter_comment), ShadowToast.getTextOfLatestToast());
		assertTrue(refund.isShowing());

		refund.findViewById(R.id.btn_Cancel).performClick();
		TransactionHistoryActivity refunds = openFromDrawer(R.string.lbl_refund_transaction);
		ShadowToast.reset();
		// The refund form is submitted as is; finding no record shows the empty reason was never
		// sent.
		page(refunds).getView().findViewById(R.id.btn_submit).performClick();
		TestSupport.waitUntil("the reply", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(refunds.getString(R.string.msg_no_record_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStartDateAfterTheEndDateKeepsTheCalendarOpenWithItsMessage() throws Exception {
		TransactionHistoryActivity history = openFromDrawer(R.string.lbl_trans_history);
		page(history).getView().findViewById(R.id.ll_start_date).performClick();
		CalendarView calendar = HomeSteps.startedForResult(history, CalendarView.class);
		// next month's 10th as the start: after the end date (today)
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		showMonth(calendar, next);
		tapDay(calendar, day(next, 10));

		// Closing the calendar with only a start date picked is refused with a toast and the
		// calendar stays open.
		calendar.findViewById(R.id.img_close).performClick();
		assertEquals("Please Select Enddate", ShadowToast.getTextOfLatestToast());
		assertFalse(calendar.isFinishing());
	}

	@Test
	public void aVoucherSaleOpensFromTheVoucherTabWithItsPin() throws Exception {
		sellPin("Boost Mobile $10 PIN", "10.00");

		TransactionHistoryActivity history = openFromDrawer(R.string.lbl_trans_history);
		HomeSteps.openTab(history, history.getString(R.string.lbl_voucher_transaction));
		// The voucher tab's form fragment is found by its class name used as the tag.
		Fragment form = history.getSupportFragmentManager().findFragmentByTag(VoucherTransactionFragment.class.getName());
		form.getView().findViewById(R.id.btn_submit).performClick();
		TestSupport.waitUntil("the report", () -> history.getSupportFragmentManager()
				.findFragmentById(R.id.parentContainerForVoucherForReport) instanceof VoucherTransactionListFragment);
		ListView list = (ListView) history.getSupportFragmentManager().findFragmentById(R.id.parentContainerForVoucherForReport)
				.getView().findViewById(R.id.list_transactionList);
		// this sale, then the seed's voucher of yesterday
		assertEquals("[Boost Mobile $10 PIN Amount : 10.00, Boost Mobile $10 PIN Amount : 10.00]", rows(list).toString());

		VoucherReportDetailActivity detail = openRow(history, list, 0, VoucherReportDetailActivity.class);
		assertEquals("10.00", ((TextView) detail.findViewById(R.id.txtAmount)).getText().toString());
		assertEquals("9.60", ((TextView) detail.findViewById(R.id.txtTotalAmt)).getText().toString());   // less the 4 % commission
		assertEquals(item(list, 0), ((TextView) detail.findViewById(R.id.txtrequestID)).getText().toString());
		// The PIN details are added as child views; the first child holds voucher 1.
		ViewGroup voucher = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.pinDetailsLinear)).getChildAt(0);
		assertEquals(detail.getString(R.string.lbl_voucher_details) + " 1", ((TextView) voucher.findViewById(R.id.header)).getText().toString());
		assertEquals("PIN", ((TextView) voucher.findViewById(R.id.childKey)).getText().toString());
		// The PIN is the one the backend holds for this sale.
		assertEquals("4410000000000001", ((TextView) voucher.findViewById(R.id.childValue)).getText().toString());
	}

	@Test
	public void theInquiryTabFindsASaleByItsNumberAndAsksForOne() throws Exception {
		TransactionHistoryActivity history = openFromDrawer(R.string.lbl_trans_history);
		HomeSteps.openTab(history, history.getString(R.string.lbl_inquiry_report));
		Fragment inquiry = history.getSupportFragmentManager().findFragmentByTag(InquiryReportFragment.class.getName());
		inquiry.getView().findViewById(R.id.btn_ok).performClick();
		// Submitting with no reference shows the error panel, whose first child holds the message.
		assertTrue(history.findViewById(R.id.ll_error).isShown());
		assertEquals(history.getString(R.string.msg_plz_enter_txReference),
				((TextView) ((ViewGroup) history.findViewById(R.id.ll_child_error)).getChildAt(0)).getText().toString());

		history.onBackPressed();
		assertFalse("back first closes the error panel", history.isFinishing());
		// the number of the seed's top-up
		((EditText) inquiry.getView().findViewById(R.id.etReferenceNumber)).setText("2125550199");
		inquiry.getView().findViewById(R.id.btn_ok).performClick();
		TestSupport.waitUntil("the report", () -> history.getSupportFragmentManager()
				.findFragmentById(R.id.parentContainerForInquiryForReport) instanceof TransactionListForInquiryReport);
		ListView list = (ListView) history.getSupportFragmentManager().findFragmentById(R.id.parentContainerForInquiryForReport)
				.getView().findViewById(R.id.list_transactionList);
		assertEquals("[AT&T Pinless Amount : 20.00]", rows(list).toString());
		// The bound row also shows the reference that was searched for.
		assertEquals("Reference : 2125550199", ((TextView) bound(list, 0).findViewById(R.id.tv_txReference)).getText().toString());
	}

	// ------------------------------------------------------------------ steps

	/** A sale on the home screen's Pinless tab: operator, number and amount, then paid with the PIN. */
	private void sellPinless(String operator, String number, String amount) throws Exception {
		HomeSteps.openTab(home, home.getString(R.string.lbl_pinless));
		TopupActivity entry = RechargeSteps.openPinlessProduct(home, operator);
		RechargeSteps.number(entry).setText(number);
		((EditText) entry.findViewById(R.id.etAmount)).setText(amount);
		RechargeSteps.pay(RechargeSteps.next(entry));
		// Finishing the entry screen after the sale leaves home as the screen the next step starts
		// from.
		entry.finish();
	}

	/** A sale of one PIN on the home screen's Wireless PIN tab, paid with the PIN. */
	private void sellPin(String product, String denomination) throws Exception {
		HomeSteps.openTab(home, home.getString(R.string.lbl_wireless_pin));
		ListView products = (ListView) home.findViewById(R.id.lvVoucherOperatorList);
		// The product is chosen by its description among the adapter's items, and its row is
		// clicked.
		for (int i = 0; i < products.getAdapter().getCount(); i++) {
			if (product.equals(((VoucherProducts) products.getAdapter().getItem(i)).getProductDescription())) {
				shadowOf(products).performItemClick(i);
			}
		}
		VoucherActivity entry = HomeSteps.startedForResult(home, VoucherActivity.class);
		Spinner amount = (Spinner) entry.findViewById(R.id.spAmount);
		// The denomination is picked by comparing each spinner item's string form with the given
		// text.
		for (int i = 0; i < amount.getAdapter().getCount(); i++) {
			if (denomination.equals(String.valueOf(amount.getAdapter().getItem(i)))) {
				amount.setSelection(i);
			}
		}
		((EditText) entry.findViewById(R.id.etQuantity)).setText("1");
		entry.findViewById(R.id.btnReqPayment).performClick();
		RechargeSteps.pay(HomeSteps.startedForResult(entry, VoucherConfirm.class));
		entry.finish();
	}

	/** Taps the item under the drawer's Reports group; returns the history it opens. */
	private TransactionHistoryActivity openFromDrawer(int item) throws Exception {
		TransactionHistoryActivity history = HomeSteps.openFromDrawer(home, R.string.lbl_nav_reports, item,
				TransactionHistoryActivity.class);
		// 600 ms lets the history screen add its fragments before callers look them up by tag.
		TestSupport.idleFor(600);
		return history;
	}

	/** The date range form of the top-up tab's page. */
	private static Fragment page(TransactionHistoryActivity history) {
		return history.getSupportFragmentManager().findFragmentByTag(TopupTransactionFragment.class.getName());
	}

	/** Taps the form's Submit and returns the list of the report that replaces the page's form. */
	private static ListView submit(TransactionHistoryActivity history, Fragment form) throws Exception {
		form.getView().findViewById(R.id.btn_submit).performClick();
		// Submit swaps the form for the list fragment in the same container; waiting for that type
		// tells the reply arrived.
		TestSupport.waitUntil("the report", () -> history.getSupportFragmentManager()
				.findFragmentById(R.id.parentContainerForTopupForReport) instanceof TopupTransactionListFragment);
		// A further idle lets the list's adapter be filled before it is read.
		TestSupport.idleFor(600);
		return (ListView) history.getSupportFragmentManager().findFragmentById(R.id.parentContainerForTopupForReport)
				.getView().findViewById(R.id.list_transactionList);
	}

	/** Taps the drawer's handle strip, which slides the drawer's form in over the list. */
	private static Fragment openDrawer(TransactionHistoryActivity history) {
		View layer = history.getmSlidingLayer();
		assertTrue("the drawer shows its handle", layer.isShown());
		// Both events share one down time, the up coming 50 ms later, which forms a tap near the
		// left edge at x 5, y 100.
		long now = SystemClock.uptimeMillis();
		layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 100, 0));
		layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 100, 0));
		TestSupport.idleFor(400);
		assertTrue(history.getmSlidingLayer().isOpened());
		Fragment form = history.getSupportFragmentManager().findFragmentById(R.id.topup_transaction_fragment);
		View inquiry = history.getSupportFragmentManager().findFragmentById(R.id.inquery_transaction_fragment).getView();
		// The drawer carries both forms: the top-up form must be shown with a height, and the
		// inquiry form hidden or of zero height.
		assertTrue("the drawer shows the top-up form", form.getView().isShown() && form.getView().getHeight() > 0
				&& (!inquiry.isShown() || inquiry.getHeight() == 0));
		return form;
	}

	/** Taps the list's row, confirms and returns the screen it opens. */
	private static <T extends Activity> T openRow(TransactionHistoryActivity history, ListView list, int row,
			Class<T> screen) throws Exception {
		shadowOf(list).performItemClick(row);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(history.getString(R.string.msg_confirm_tranDetail), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return TestSupport.waitForStarted(history, screen);
	}

	/** Taps the detail's refund button and types the reason into the dialog it opens. */
	private static Dialog refundDialog(DetailedReportActivity detail, String reason) {
		View button = detail.findViewById(R.id.btnRefund);
		assertTrue(button.isShown());
		button.performClick();
		Dialog refund = ShadowDialog.getLatestDialog();
		((EditText) refund.findViewById(R.id.etComment)).setText(reason);
		return refund;
	}

	/** Steps the calendar month by month with its arrows until it shows the month of the date. */
	private static void showMonth(CalendarView calendar, Calendar month) throws Exception {
		SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy", Locale.US);
		TextView shown = (TextView) calendar.findViewById(R.id.title);
		// At most 24 arrow taps are tried; each step parses the shown title and moves forward when
		// that month is earlier than the wanted one, backward otherwise.
		for (int i = 0; i < 24 && !title.format(month.getTime()).equals(shown.getText().toString()); i++) {
			boolean before = title.parse(shown.getText().toString()).before(month.getTime());
			calendar.findViewById(before ? R.id.next : R.id.previous).performClick();
		}
		// Fails when the month was not reached within the 24 steps.
		assertEquals(title.format(month.getTime()), shown.getText().toString());
	}

	/** Taps the calendar's day (yyyy-MM-dd) in its grid of days. */
	private static void tapDay(CalendarView calendar, String date) {
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		// The cell is located in the adapter's static list of day strings, so the date must be in
		// the yyyy-MM-dd form that day builds.
		int position = CalendarAdapter.getDayString().indexOf(date);
		assertTrue(date + " in the month shown", position >= 0);
		// The cell is bound fresh from the adapter and passed to performItemClick with its
		// position and id, as a tap on the grid would report it.
		View cell = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
		TestSupport.idleFor(100);
	}

	private static String day(Calendar month, int day) {
		// Year and month come from the Calendar and the day is zero-padded: a Calendar in month 07
		// of year Y with day 3 gives Y-07-03.
		return String.format(Locale.US, "%1$tY-%1$tm-%2$02d", month, day);
	}

	/** The row as the list binds it. */
	private static View bound(ListView list, int row) {
		// Binding with a null convert view builds a new row each call, so reading it does not
		// depend on what the list has on screen.
		return list.getAdapter().getView(row, null, list);
	}

	/** Each row's product and amount as the list shows them. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = bound(list, i);
			// Each row is joined as the product name, a space and the amount text, such as a name
			// followed by Amount : 12.00.
			rows.add(((TextView) row.findViewById(R.id.tv_prouctName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_topUpValue)).getText());
		}
		return rows;
	}

	/** The request id of the list's transaction. */
	private static String item(ListView list, int row) {
		// The item is cast to DstGetReportDetail, so the list must be backed by those entities.
		return ((DstGetReportDetail) list.getAdapter().getItem(row)).getTrRequestID();
	}

	/** The label and value rows of a detailed report. */
	private static Map<String, String> lines(ListView info) {
		// Maps each header text to its item text, as HomeSteps.rows reads the two views of every
		// row.
		return HomeSteps.rows(info, R.id.tv_myacc_header, R.id.tv_myacc_item);
	}
}
