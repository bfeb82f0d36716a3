/*
 * Runs wallet sales from the home screen's Wallet tab through the entry, confirm and summary
 * screens, and checks the amounts, the receipt and the balance. service() picks the tab's product
 * and a service, fills the wallet number, the optional wallet PIN and the amount by their field
 * tags, and taps Next. confirm() then types the transaction PIN and pays. summaryOf() hands the
 * result back to the home screen, which opens the summary. receipt() taps Print and reads the text
 * the printer screen receives, while the local errors() and text() helpers read error rows and
 * text views.
 */
package com.raltetra.qa.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.WalletActivity;
import com.raltetra.qa.activities.WalletConfirm;
import com.raltetra.qa.activities.WalletSummaryScreen;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet services from the home screen's Wallet tab: the service dialog, WalletActivity with the
 * fields the service asks for, WalletConfirm, TransactionService at the stand-in backend, and the
 * summary with its printed receipt (data.json: wallet 5550100001, PIN 2468, 100.00 in it).
 */
@RunWith(AppTestRunner.class)
public class WalletTest extends LoggedInToHome {

	@Before
	public void toWalletTab() throws Exception {
		new AppPreferences(home).setPrintFlag(true);
		HomeSteps.openTab(home, "Wallet");
	}

	@Test
	public void cashInAndCashOutReachTheSummaryAndAreRecorded() throws Exception {
		long before = TestSupport.balance(home);
		// Cash In takes no wallet PIN, so null skips that field.
		WalletSummaryScreen cashIn = summaryOf(service("Cash In", "5550100001", null, "25"));
		assertEquals("000", text(cashIn, R.id.txtresCode));
		assertTrue(text(cashIn, R.id.txtService).startsWith("Wallet - Cash In"));
		assertEquals("USD 25.00", text(cashIn, R.id.txtAmt));
		// The wallet held 100.00, so 25.00 in leaves 125.00.
		assertEquals("Cash In 25.00, wallet balance 125.00", text(cashIn, R.id.txtInfo));
		String receipt = receipt(cashIn);
		assertTrue(receipt, receipt.contains("Product : Mobile wallet\n") && receipt.contains("Amount : USD 25.00\n")
				&& receipt.contains("Transaction Status : Success\n"));

		// 25.00 is 2500 cents, and 1 % of it is the 25 cents credited back.
		assertEquals(before - 2500 + 25, TestSupport.balance(home));   // with the 1 % commission
		// the range spinner as the screen opens: Cash Out's own, so the retailer is credited
		WalletSummaryScreen cashOut = summaryOf(service("Cash Out", "5550100001", "2468", "40"));
		assertTrue(text(cashOut, R.id.txtService).startsWith("Wallet - Cash Out"));
		assertEquals("USD 40.00", text(cashOut, R.id.txtAmt));
		assertEquals("Cash Out 40.00, wallet balance 85.00", text(cashOut, R.id.txtInfo));
		String second = receipt(cashOut);
		assertTrue(second, second.contains("Amount : USD 40.00\n") && second.contains("Transaction Status : Success\n"));
		// Each sale gets its own Request ID on its receipt.
		assertFalse(line(second, "Request ID").equals(line(receipt, "Request ID")));
		// After Cash In's net 2475 cents, Cash Out credits the 4000 cents paid out plus a 40-cent
		// commission, 1 % of 4000; the wallet drops from 125.00 to 85.00.
		assertEquals(before - 2475 + 4000 + 40, TestSupport.balance(home));
	}

	@Test
	public void theEntryScreenRefusesAShortWalletNumberAndAnAmountOutOfRangeWithoutSending() throws Exception {
		// Five digits against the ten WalletNumber needs; the check runs on Next, inside
		// service().
		WalletActivity entry = service("Cash In", "55501", null, "25");
		assertEquals(View.VISIBLE, entry.findViewById(R.id.ll_error).getVisibility());
		assertEquals("Minimum 10 characters required in WalletNumber", errors(entry));
		assertFalse(HomeSteps.hasStarted(entry, WalletConfirm.class));

		fill(entry, "5550100001", null, "1500");
		entry.findViewById(R.id.btnReqPayment).performClick();
		// 1500 is above the 1000.00 limit, and the amount field is cleared as well.
		assertEquals("Please enter an amount between 1.00 - 1000.00", errors(entry));
		assertEquals("", ((EditText) entry.findViewById(R.id.etAmount)).getText().toString());
		assertFalse(HomeSteps.hasStarted(entry, WalletConfirm.class));
	}

	@Test
	public void theServerRefusesAWrongWalletPinAndACashOutAboveTheWalletBalance() throws Exception {
		// This wallet's PIN is 2468, so 1111 is refused.
		WalletConfirm wrongPin = confirm(service("Cash Out", "5550100001", "1111", "10"));
		TestSupport.waitUntil("the refusal", () -> "Wrong wallet PIN".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrongPin.isFinishing());

		// This wallet holds 5.00, less than the 10.00 asked.
		WalletConfirm tooMuch = confirm(service("Cash Out", "5550100002", "1357", "10"));
		// String.valueOf turns a missing toast into the text null instead of failing on a null
		// reference.
		TestSupport.waitUntil("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
				.equals("Insufficient wallet balance: 5.00 available, 10.00 needed"));
		assertFalse(tooMuch.isFinishing());
	}

	@Test
	public void aWalletPinStartingWithZeroIsSentAsTyped() throws Exception {
		// The sale goes through only if the zero is kept, leaving 10.00 in this wallet.
		WalletSummaryScreen cashOut = summaryOf(service("Cash Out", "5550100003", "0864", "10"));
		assertEquals("Cash Out 10.00, wallet balance 10.00", text(cashOut, R.id.txtInfo));
	}

	/**
	 * Taps the tab's wallet product, picks the service, fills its screen and taps Next.
	 */
	private WalletActivity service(String service, String wallet, String pin, String amount) throws Exception {
		HomeSteps.tapChild(home.findViewById(R.id.lvWalletOperatorList), 0, 0);
		HomeSteps.pickItem(service);
		WalletActivity entry = HomeSteps.startedForResult(home, WalletActivity.class);
		fill(entry, wallet, pin, amount);
		entry.findViewById(R.id.btnReqPayment).performClick();
		return entry;
	}

	private static void fill(WalletActivity entry, String wallet, String pin, String amount) {
		View fields = entry.findViewById(R.id.dynamicLinear);
		((EditText) fields.findViewWithTag("WalletNumber")).setText(wallet);
		// The wallet PIN field is looked up only when a PIN is given.
		if (pin != null) {
			((EditText) fields.findViewWithTag("WalletPIN")).setText(pin);
		}
		((EditText) entry.findViewById(R.id.etAmount)).setText(amount);
	}

	/**
	 * Types the transaction PIN and pays; the confirm screen is returned, and it stays open when
	 * the server refuses.
	 */
	private WalletConfirm confirm(WalletActivity entry) throws Exception {
		WalletConfirm confirm = HomeSteps.startedForResult(entry, WalletConfirm.class);
		((EditText) confirm.findViewById(R.id.edtTransPIN)).setText(HomeSteps.PIN);
		confirm.findViewById(R.id.btnReqPayment).performClick();
		return confirm;
	}

	/** Confirms the sale and hands it back through WalletActivity to the home screen, which opens the summary. */
	private WalletSummaryScreen summaryOf(WalletActivity entry) throws Exception {
		HomeSteps.returnResult(confirm(entry), entry);
		HomeSteps.returnResult(entry, home);
		return TestSupport.waitForStarted(home, WalletSummaryScreen.class);
	}

	/** Taps Print: the server's report of the sale becomes the receipt handed to the printer screen. */
	private static String receipt(WalletSummaryScreen summary) throws Exception {
		summary.findViewById(R.id.btnPrint).performClick();
		return TestSupport.waitForStarted(summary, GetBTPairedDevices.class).getIntent().getStringExtra("message");
	}

	private static String line(String receipt, String label) {
		// Returns the text after the first "label : " up to the next line break; a receipt without
		// the label throws ArrayIndexOutOfBoundsException.
		return receipt.split(label + " : ")[1].split("\n")[0];
	}

	/**
	 * Joins the error rows' texts with line breaks, none after the last, and returns an empty
	 * string when there are no rows.
	 */
	private static String errors(WalletActivity entry) {
		LinearLayout rows = entry.findViewById(R.id.ll_child_error);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			all.append(i > 0 ? "\n" : "").append(((TextView) rows.getChildAt(i)).getText());
		}
		return all.toString();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
