/*
 * Checks the commission report and the balance summary against sales made during the test and
 * sales already in the seed data. Top-ups are sold by calling ProductManager directly, and the
 * figures are then read from the drawer's report screens. Dates are picked in the following order.
 * openCalendar takes the Intent that a date field's click fired. started builds CalendarView from
 * that Intent. tapDay clicks cells of the grid. closeCalendar hands a result back to the screen
 * that asked. Money is asserted as the strings shown in the label/value rows that rows collects.
 */
package com.raltetra.qa.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.CalendarView;
import com.raltetra.qa.activities.CommissionReportActivity;
import com.raltetra.qa.activities.CommissionReportDisplayActivity;
import com.raltetra.qa.activities.MyBalanceInfoActivity;
import com.raltetra.qa.activities.MyBalanceSummaryActivity;
import com.raltetra.qa.activities.TopUpConfirm;
import com.raltetra.qa.adapters.CalendarAdapter;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.utils.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Commission report and balance info, opened from the home screen's drawer after logging in.
 * The backend's seed has one sale yesterday (a 10.00 voucher) and one two days ago.
 */
@RunWith(AppTestRunner.class)
public class CommissionBalanceTest extends LoggedInToHome {

	@Test
	public void todaysCommissionAndTheBalanceSummaryAfterTwoSales() throws Exception {
		// The two top-ups come to 12.00 + 20.00 = 32.00 in today's sales. Each one also costs a
		// 1.00 fee, as the balance assertion below shows.
		sellTopup("12.00", "2125550142");
		sellTopup("20.00", "2125550143");

		CommissionReportActivity report = HomeSteps.openFromDrawer(home, R.string.lbl_nav_reports, R.string.lbl_commission, CommissionReportActivity.class);
		// Only the start field is opened. The two taps on today's cell are what leave the calendar
		// finishing, which closeCalendar then asserts.
		Intent request = openCalendar(report, R.id.ll_start_date);
		CalendarView calendar = started(report, request);
		tapDay(calendar, day(0));
		tapDay(calendar, day(0));
		// The cancelled result carries no data, so the report's figures rest on the taps alone.
		closeCalendar(report, request, calendar);
		report.findViewById(R.id.btn_submit).performClick();
		Map<String, String> shown = rows(TestSupport.waitForStarted(report, CommissionReportDisplayActivity.class), R.id.lv_info);
		assertEquals("2", shown.get("Total Requests"));
		assertEquals("2", shown.get("Successful"));
		// The top-up amount is 12.00 + 20.00.
		assertEquals("32.00", shown.get("Topup Amount"));
		assertEquals("0.96", shown.get("Total Commission")); // 3 % of the AT&T top-ups
		assertEquals("2466.96", shown.get("Balance")); // 2500.00 less 32.00 and two 1.00 fees, plus 0.96

		// A fresh screen from the drawer, submitted without touching its dates.
		MyBalanceInfoActivity info = HomeSteps.openFromDrawer(home, R.string.lbl_myAcc, R.string.lbl_my_bal_info, MyBalanceInfoActivity.class);
		info.findViewById(R.id.btn_submit).performClick();
		Map<String, String> summary = rows(TestSupport.waitForStarted(info, MyBalanceSummaryActivity.class), R.id.list_Summary);
		// yesterday and today: the seeded voucher (10.00, its 0.40 commission credited) and the two
		// top-ups with their fees and the report's 0.96 commission
		assertEquals("2509.60", summary.get("Opening Balance"));
		assertEquals("0.00", summary.get("Payments/Credits"));
		// Sales of 44.00 are the 10.00 voucher plus 32.00 of top-ups plus 2.00 of fees. Commission
		// of 1.36 is 0.40 + 0.96. The closing balance of 2509.60 − 44.00 + 1.36 = 2466.96 matches
		// the report's Balance.
		assertEquals("44.00", summary.get("Sales"));
		assertEquals("1.36", summary.get("Commission"));
		assertEquals("2466.96", summary.get("Closing Balance"));
	}

	@Test
	public void theLastDayAndLastMonthChoicesCoverTheSeededSales() throws Exception {
		CommissionReportActivity report = HomeSteps.openFromDrawer(home, R.string.lbl_nav_reports, R.string.lbl_commission, CommissionReportActivity.class);
		// Nothing is chosen before this submit, so the screen's default period is used. The
		// figures show that it covers yesterday only, so the sale of two days ago is left out.
		report.findViewById(R.id.btn_submit).performClick();
		Map<String, String> lastDay = rows(TestSupport.waitForStarted(report, CommissionReportDisplayActivity.class), R.id.lv_info);
		assertEquals("1", lastDay.get("Total Requests")); // yesterday's 10.00 voucher, 4 %
		assertEquals("10.00", lastDay.get("Topup Amount"));
		assertEquals("0.40", lastDay.get("Total Commission"));

		// The R.id.custom choice widens the period enough to take in the sale of two days ago.
		report.findViewById(R.id.custom).performClick();
		report.findViewById(R.id.btn_submit).performClick();
		Map<String, String> lastMonth = rows(TestSupport.waitForStarted(report, CommissionReportDisplayActivity.class), R.id.lv_info);
		assertEquals("2", lastMonth.get("Total Requests")); // and the 20.00 top-up of two days ago, 3 %
		assertEquals("30.00", lastMonth.get("Topup Amount"));
		// The commission of 0.40 + 0.60 (3 % of 20.00) gives 1.00.
		assertEquals("1.00", lastMonth.get("Total Commission"));
	}

	@Test
	public void aStartDateAfterTheChosenEndDateIsRefused() throws Exception {
		// Both screens share the ll_start_date and ll_end_date ids, so one helper checks both.
		refusesAStartAfterTheChosenEnd(HomeSteps.openFromDrawer(home, R.string.lbl_myAcc, R.string.lbl_my_bal_info, MyBalanceInfoActivity.class));
		refusesAStartAfterTheChosenEnd(HomeSteps.openFromDrawer(home, R.string.lbl_nav_reports, R.string.lbl_commission, CommissionReportActivity.class));
	}

	/**
	 * Sets the end date to yesterday and then taps today as the start date. It expects a back
	 * press to show a toast and keep the calendar open.
	 */
	private static void refusesAStartAfterTheChosenEnd(Activity screen) {
		Intent request = openCalendar(screen, R.id.ll_end_date);
		CalendarView calendar = started(screen, request);
		// Yesterday's cell may lie in the previous month; tapDay turns the month when it does.
		tapDay(calendar, day(-1));
		closeCalendar(screen, request, calendar);

		request = openCalendar(screen, R.id.ll_start_date);
		calendar = started(screen, request);
		tapDay(calendar, day(0));
		// Clears older toasts so that the assertion below reads only the toast from this back
		// press.
		ShadowToast.reset();
		calendar.onBackPressed();
		assertEquals("Please Select Enddate", ShadowToast.getTextOfLatestToast());
		// A refused choice leaves the calendar showing, rather than returning to the screen.
		assertFalse(calendar.isFinishing());
	}

	/** A top-up of the AT&T flexible product, sent as TopUpConfirm builds and sends it. */
	private void sellTopup(String amount, String phone) throws Exception {
		// The encryption key, terminal number and session id are read from the preferences that
		// the login stored.
		AppPreferences p = new AppPreferences(home);
		AtomicReference<Object> reply = new AtomicReference<>();
		// The callback stores whatever reply arrives, and the wait below polls until it is set.
		ProductManager.getInstance().makeTopup(home, "https://api.topup.example/productrest/productrest", reply::set,
				TopUpConfirm.makeTopupCommanRequestEntity(p.getEncryptionKey(), p.getTerminalNumber(), System.currentTimeMillis(),
						p.getSessionId(), "ATT-PL", "1", "1", phone, amount, "", "", "0"));
		TestSupport.waitUntil("the sale", () -> reply.get() != null);
		// "000" is the response code this test takes as a successful sale.
		assertEquals("000", ((BaseResponseEntity) reply.get()).getResponseCode());
	}

	private static Intent openCalendar(Activity screen, int dateField) {
		screen.findViewById(dateField).performClick();
		// Robolectric records started activities but does not launch them; this pops the recorded
		// Intent, and the assertion fails if it is not the calendar.
		Intent request = shadowOf(screen).getNextStartedActivity();
		assertEquals(CalendarView.class.getName(), request.getComponent().getClassName());
		return request;
	}

	private static CalendarView started(Activity screen, Intent request) {
		// The calendar is built from the same Intent and taken through setup. Idling the main
		// looper then runs its posted work, so the grid's day list is filled before any taps.
		CalendarView calendar = Robolectric.buildActivity(CalendarView.class, request).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return calendar;
	}

	private static void closeCalendar(Activity screen, Intent request, CalendarView calendar) {
		assertTrue(calendar.isFinishing());
		// Delivers a result for the recorded request, which completes the screen's
		// start-for-result round trip.
		shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
	}

	/** Taps the calendar's cell of the given day (yyyy-MM-dd), turning to its month when another is shown. */
	private static void tapDay(CalendarView calendar, String day) {
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		int cell = cellOf(day);
		if (cell < 0) {
			// A yyyy-MM-dd string compares in date order. Cell 15 is always inside the shown
			// month, so comparing with it tells which way to turn. For example, day(-1) on the 1st
			// gives a date of the previous month, which sorts before cell 15, so previous is
			// pressed.
			boolean earlier = day.compareTo(CalendarAdapter.getDayString().get(15)) < 0;
			calendar.findViewById(earlier ? R.id.previous : R.id.next).performClick();
			// Lets the month change refill CalendarAdapter's static day list before the second
			// search.
			shadowOf(Looper.getMainLooper()).idle();
			cell = cellOf(day);
		}
		// performItemClick needs a row view, so the adapter builds the one for that cell.
		View view = grid.getAdapter().getView(cell, null, grid);
		grid.performItemClick(view, cell, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The cell of the day within the shown month (the grid also shows the neighbouring months' days). */
	private static int cellOf(String day) {
		List<String> cells = CalendarAdapter.getDayString();
		int d = Integer.parseInt(day.substring(8));
		for (int i = 0; i < cells.size(); i++) {
			// The first row can hold the end of the previous month and the last rows the start of
			// the next. A day above 10 in the first eight cells, or a day below 7 after cell 28,
			// is skipped. For example, day 03 at cell 33 does not count.
			if (cells.get(i).equals(day) && !(d > 10 && i < 8) && !(d < 7 && i > 28)) {
				return i;
			}
		}
		// The day is not in the shown month; tapDay turns the month and searches again.
		return -1;
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year ends. For example, −1 on 1 March gives the last
		// day of February.
		c.add(Calendar.DAY_OF_MONTH, offset);
		// Locale.US keeps the digits ASCII, so the string matches the adapter's cells.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** The label/value rows of a list of row_lv_myaccount rows. */
	private static Map<String, String> rows(Activity screen, int list) {
		return HomeSteps.rows((ListView) screen.findViewById(list), R.id.tv_myacc_header, R.id.tv_myacc_item);
	}
}
