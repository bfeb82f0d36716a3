/*
 * Drives US wireless recharge sales through the app's screens, starting from a logged-in home
 * screen. Each test reads the balance first, then sells one or two recharges, either by tapping a
 * product on the home tab or through a number typed on the all-in-one tab. It then checks the
 * summary's fields, the number's recorded history and the balance in whole cents. The private
 * helpers find a product row by its description, click it and wait for the screen it starts, while
 * number() reaches the typed number by its position in the reference row. Every expected balance
 * is the amount plus any fee minus the commission, in cents.
 */
package com.raltetra.qa.topup;

import static com.raltetra.qa.HomeSteps.openTab;
import static com.raltetra.qa.HomeSteps.pick;
import static com.raltetra.qa.HomeSteps.returnResult;
import static com.raltetra.qa.TestSupport.balance;
import static com.raltetra.qa.TestSupport.errors;
import static com.raltetra.qa.TestSupport.text;
import static com.raltetra.qa.topup.RechargeSteps.allInOne;
import static com.raltetra.qa.topup.RechargeSteps.history;
import static com.raltetra.qa.topup.RechargeSteps.pay;
import static com.raltetra.qa.topup.RechargeSteps.payAndSummary;
import static com.raltetra.qa.topup.RechargeSteps.payToSummary;
import static com.raltetra.qa.topup.RechargeSteps.reorder;
import static com.raltetra.qa.topup.RechargeSteps.summary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.AllInOneUsWirelessRecQuickRechargeActivity;
import com.raltetra.qa.activities.TopUpConfirm;
import com.raltetra.qa.activities.TopupSummaryScreen;
import com.raltetra.qa.activities.USWirelessRechargeActivity;
import com.raltetra.qa.activities.USWirelessRechargeAllInOneActivity;
import com.raltetra.qa.activities.UsWirelessRecProductSelectionActivity;
import com.raltetra.qa.dialogs.CNRIntTopupAllInOneConfirmation;
import com.raltetra.qa.dialogs.TopupConfirmDialog;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.entities.Products;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * US wireless recharge: on the home screen's tab a carrier's plan, the number, the
 * confirm screen and the summary; the all-in-one tab's product selection, reorder from the
 * number's history and the new recharge through the quick-recharge screen.
 */
@RunWith(AppTestRunner.class)
public class USWirelessRechargeTest extends LoggedInToHome {

	/**
	 * Used both as the home tab's label in openTab and as the service name passed to allInOne.
	 */
	private static final String SERVICE = "US Wireless Recharge";

	/**
	 * Balance in cents taken before each test; every test's final balance check is measured
	 * against it.
	 */
	private long before;

	@Before
	public void rememberTheBalance() throws Exception {
		// JUnit runs the superclass's @Before methods first, so home is already logged in when the
		// balance is read.
		before = balance(home);
	}

	@Test
	public void twoRechargesFromTheHomeTab() throws Exception {
		openTab(home, SERVICE);
		USWirelessRechargeActivity verizon = openOnTab("Verizon Wireless Recharge");
		// Ten digits; the summary's reference shows them behind a leading 1, as the next assertion
		// expects.
		number(verizon).setText("2125550150");
		((EditText) verizon.findViewById(R.id.etAmount)).setText("20");
		TopupSummaryScreen first = payToSummary(verizon, home);
		assertEquals("12125550150", text(first, R.id.txtRefno));
		assertEquals("Verizon Wireless Recharge 20.00 to 12125550150", text(first, R.id.txtInfo));

		USWirelessRechargeActivity cricket = openOnTab("Cricket Wireless Plan");
		number(cricket).setText("2125550151");
		// This product takes its amount from a spinner of fixed plans instead of the free amount
		// field.
		pick((Spinner) cricket.findViewById(R.id.spAmount), "40.00");
		TopupSummaryScreen second = payToSummary(cricket, home);
		assertEquals("Cricket Wireless Plan 40.00 to 12125550151", text(second, R.id.txtInfo));
		assertEquals("000", text(second, R.id.txtresCode));

		// Verizon's 2 % fee and 3 % commission, Cricket's 4 % commission
		assertEquals(before - (2000 + 40 - 60) - (4000 - 160), balance(home));
		// The balance check above takes 2000 + 40 - 60 = 1980 cents for the 20.00 recharge and
		// 4000 - 160 = 3840 for the 40.00 plan, 5820 in all; each number's history then holds the
		// one sale made to it.
		List<DstGetReportDetailForAllInOne> toFirst = history(home, "12125550150", 1);
		assertEquals(1, toFirst.size());
		assertEquals("Verizon", toFirst.get(0).getProductName());
		// The history records the plan amount as text with two decimals.
		assertEquals("40.00", history(home, "12125550151", 1).get(0).getTransactionValue());
	}

	/**
	 * Both products must refuse their input on the entry screen itself: no confirm screen starts
	 * and the balance is untouched.
	 */
	@Test
	public void entryMistakesShowTheirMessageAndSendNothing() throws Exception {
		openTab(home, SERVICE);
		USWirelessRechargeActivity cricket = openOnTab("Cricket Wireless Plan");
		// Six digits, under the ten the check asks for, and no plan picked from the spinner, so
		// both messages appear, joined by a line break.
		number(cricket).setText("212555");
		cricket.findViewById(R.id.btnReqPayment).performClick();
		// US numbers have 10 digits; a plan's amount must be picked
		assertEquals("Minimum 10 characters required in Reference number\nPlease enter an amount", errors(cricket));

		cricket.onBackPressed();
		cricket.onBackPressed();
		USWirelessRechargeActivity verizon = openOnTab("Verizon Wireless Recharge");
		number(verizon).setText("2125550150");
		((EditText) verizon.findViewById(R.id.etAmount)).setText("60");
		verizon.findViewById(R.id.btnReqPayment).performClick();
		// 60 lies above this product's 10.00 to 50.00 range, so the range message is the only
		// error.
		assertEquals("Please enter an amount between 10.00-50.00", errors(verizon));
		// Gives any start the clicks might have queued a second to happen, so the null checks
		// below do not pass merely because nothing has run yet.
		TestSupport.idleFor(1000);
		assertNull(TestSupport.lastStarted(cricket, TopUpConfirm.class));
		assertNull(TestSupport.lastStarted(verizon, TopUpConfirm.class));
		assertEquals(before, balance(home));
	}

	@Test
	public void afterAMistakeARechargeIsTotalledInCentsAndEndsOnItsSummary() throws Exception {
		openTab(home, SERVICE);
		USWirelessRechargeActivity verizon = openOnTab("Verizon Wireless Recharge");
		number(verizon).setText("2125550152");
		EditText amount = (EditText) verizon.findViewById(R.id.etAmount);
		// A lone separator holds no digits and counts as no amount at all.
		amount.setText(".");
		verizon.findViewById(R.id.btnReqPayment).performClick();
		assertEquals("Please enter an amount", errors(verizon));

		amount.setText("12.34");
		// Verizon's 2 % fee of 0.2468 is totalled and charged in cents
		TopupSummaryScreen summary = payAndSummary(home, verizon, TopUpConfirm.class, "USD 12.59", TopupSummaryScreen.class);
		assertEquals("Verizon Wireless Recharge 12.34 to 12125550152", text(summary, R.id.txtInfo));
		// The 3 % commission on 1234 cents is 37.02, credited as 37, so the balance drops by 1222
		// cents.
		assertEquals(before - (1234 + 25 - 37), balance(home));
	}

	@Test
	public void allInOneSellsThroughProductSelectionThenReordersFromTheNumbersHistory() throws Exception {
		String phone = "2125550160";
		// The number is typed on the all-in-one tab; the product selection screen passes it on to
		// the recharge screen.
		UsWirelessRecProductSelectionActivity selection = allInOne(home, phone, SERVICE, UsWirelessRecProductSelectionActivity.class);
		USWirelessRechargeActivity verizon = tapProduct(selection, "Verizon Wireless Recharge", USWirelessRechargeActivity.class);
		// the all-in-one number is both the number to recharge and the customer's
		assertEquals(phone, number(verizon).getText().toString());
		((EditText) verizon.findViewById(R.id.etAmount)).setText("15");
		verizon.findViewById(R.id.btnReqPayment).performClick();
		// The same number also reaches the confirm screen as its etFromNo extra.
		TopUpConfirm confirm = TestSupport.waitForStarted(verizon, TopUpConfirm.class);
		assertEquals(phone, confirm.getIntent().getStringExtra("etFromNo"));
		pay(confirm, verizon);
		// Results travel back one screen at a time, recharge to selection and then selection to
		// home, and only after that does summary(home) find the summary.
		returnResult(verizon, selection);
		returnResult(selection, home);
		assertEquals("12125550160", text(summary(home), R.id.txtRefno));

		USWirelessRechargeAllInOneActivity recent = allInOne(home, phone, SERVICE, USWirelessRechargeAllInOneActivity.class);
		ListView rows = (ListView) recent.findViewById(R.id.lvUSWirelessRecTransactionHistory);
		// The single row is the 15.00 sale just made.
		assertEquals(1, rows.getAdapter().getCount());
		reorder(rows, 0);
		// The dialog opens after the click has been processed, so the test polls for it instead of
		// reading the latest dialog at once.
		TestSupport.waitUntil("the reorder dialog", () -> ShadowDialog.getLatestDialog() instanceof CNRIntTopupAllInOneConfirmation);
		CNRIntTopupAllInOneConfirmation dialog = (CNRIntTopupAllInOneConfirmation) ShadowDialog.getLatestDialog();
		// The dialog comes prefilled with the row's number; only the amount is changed.
		assertEquals(phone, ((EditText) dialog.findViewById(R.id.etTxReference)).getText().toString());
		((EditText) dialog.findViewById(R.id.etAmount)).setText("30");
		dialog.findViewById(R.id.btn_ok).performClick();
		returnResult(recent, home);
		TopupSummaryScreen again = summary(home);
		assertEquals("12125550160", text(again, R.id.txtRefno));
		assertEquals("000", text(again, R.id.txtresCode));
		// 15.00 costs 1500 + 30 fee - 45 commission = 1485 cents and 30.00 costs 3000 + 60 - 90 =
		// 2970, the same 2 % and 3 % as on the home tab.
		assertEquals(before - (1500 + 30 - 45) - (3000 + 60 - 90), balance(home));
	}

	@Test
	public void aNewRechargeFromTheHistoryGoesThroughTheQuickRechargeScreen() throws Exception {
		String phone = "2125550161";
		UsWirelessRecProductSelectionActivity selection = allInOne(home, phone, SERVICE, UsWirelessRecProductSelectionActivity.class);
		USWirelessRechargeActivity first = tapProduct(selection, "Verizon Wireless Recharge", USWirelessRechargeActivity.class);
		((EditText) first.findViewById(R.id.etAmount)).setText("10");
		first.findViewById(R.id.btnReqPayment).performClick();
		pay(TestSupport.waitForStarted(first, TopUpConfirm.class), first);
		returnResult(first, selection);
		returnResult(selection, home);
		// Waiting for the summary makes sure the first sale is finished before the number's
		// history is opened.
		summary(home);

		USWirelessRechargeAllInOneActivity recent = allInOne(home, phone, SERVICE, USWirelessRechargeAllInOneActivity.class);
		// A new recharge goes back through product selection, this time started from the history
		// screen.
		recent.findViewById(R.id.btnFreshRecharge).performClick();
		UsWirelessRecProductSelectionActivity fresh = TestSupport.waitForStarted(recent, UsWirelessRecProductSelectionActivity.class);
		AllInOneUsWirelessRecQuickRechargeActivity quick = tapProduct(fresh, "Cricket Wireless Plan",
				AllInOneUsWirelessRecQuickRechargeActivity.class);
		// Here the all-in-one number becomes the sender, and the number to recharge is typed
		// separately.
		assertEquals(phone, text(quick, R.id.etSenderNumber));
		((EditText) quick.findViewById(R.id.etPhoneToRec)).setText("2125550171");
		pick((Spinner) quick.findViewById(R.id.spAmount), "25.00");
		quick.findViewById(R.id.btnRecharge).performClick();
		TestSupport.waitUntil("the confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof TopupConfirmDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Three results hand the sale back from quick recharge to selection, to history, and to
		// home.
		returnResult(quick, fresh);
		returnResult(fresh, recent);
		returnResult(recent, home);
		TopupSummaryScreen summary = summary(home);
		assertEquals("12125550171", text(summary, R.id.txtRefno));
		assertEquals("USD 25.00", text(summary, R.id.txtAmt));
		// 1000 + 20 - 30 = 990 cents for the first 10.00, and 2500 - 100 = 2400 for the 25.00
		// plan, whose product has no fee and a 4 % commission.
		assertEquals(before - (1000 + 20 - 30) - (2500 - 100), balance(home));
		assertEquals("Cricket", history(home, "12125550171", 1).get(0).getProductName());
	}

	/** Taps the product on the tab's list and returns the recharge screen it opens. */
	private USWirelessRechargeActivity openOnTab(String description) throws Exception {
		// The operator list is looked up inside this tab's container rather than across the whole
		// home screen.
		ListView list = (ListView) home.findViewById(R.id.parentContainerForUSWireless).findViewById(R.id.lvOperatorList);
		tap(list, description);
		return TestSupport.waitForStarted(home, USWirelessRechargeActivity.class);
	}

	/**
	 * Same as openOnTab, but on a product selection screen, and it returns whichever screen class
	 * the product starts.
	 */
	private static <T extends Activity> T tapProduct(Activity selection, String description, Class<T> next)
			throws Exception {
		tap((ListView) selection.findViewById(R.id.lvOperatorList), description);
		return TestSupport.waitForStarted(selection, next);
	}

	/**
	 * Scans the rows in order and clicks the first whose description matches, then gives it 100 ms
	 * to start its screen; a missing product fails the test with its description.
	 */
	private static void tap(ListView list, String description) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (description.equals(((Products) list.getAdapter().getItem(i)).getProductDescription())) {
				shadowOf(list).performItemClick(i);
				TestSupport.idleFor(100);
				return;
			}
		}
		throw new AssertionError("no product " + description);
	}

	/** The number field the recharge screen builds in its reference row. */
	private static EditText number(USWirelessRechargeActivity screen) {
		// Takes the reference row's second child as the number field, so reordering that row
		// breaks every test here.
		return (EditText) ((LinearLayout) screen.findViewById(R.id.ll_RefNo)).getChildAt(1);
	}
}
