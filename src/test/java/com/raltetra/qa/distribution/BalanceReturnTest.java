/*
 * Logs in as a sales assistant, not as the shared test user, and returns part of its balance to
 * the distributor. The return is checked from both sides: the assistant's screen and balance, and
 * then the distributor's balance after a second login. Each test resets the backend first, so the
 * figures start from the seed: the assistant holds 2000 cents and the distributor 250000.
 * returnBalance fills the form, confirms it, and waits until either a summary dialog or a toast
 * answers.
 */
package com.raltetra.qa.distribution;

import static com.raltetra.qa.HomeSteps.drawerGroups;
import static com.raltetra.qa.HomeSteps.openFromDrawer;
import static com.raltetra.qa.TestSupport.balance;
import static com.raltetra.qa.distribution.DistributionSteps.dialogWith;
import static com.raltetra.qa.distribution.DistributionSteps.errors;
import static com.raltetra.qa.distribution.DistributionSteps.text;
import static com.raltetra.qa.distribution.DistributionSteps.type;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.LoginActivity;
import com.raltetra.qa.activities.ReturnBalance;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A sales assistant's balance back to its distributor: the assistant with a login of its own
 * (Tom Baker, tom.baker / Tom@2024 in the stand-in's data, balance 20.00) logs in, and its drawer
 * offers the balance return (ReturnBalance) instead of the reseller and assistant management.
 */
@RunWith(AppTestRunner.class)
public class BalanceReturnTest {

	private static final String ASSISTANT = "tom.baker";
	/**
	 * The password also serves as the transaction PIN in these tests.
	 */
	private static final String ASSISTANT_PASSWORD = "Tom@2024";

	private ButtonPayActivity home;

	@Before
	public void logInAsTheAssistant() throws Exception {
		// Without this reset, an earlier return would change the balances the assertions expect.
		TestSupport.resetBackend();
		home = logIn(ASSISTANT, ASSISTANT_PASSWORD);
	}

	@Test
	public void aBalanceReturnFromAnAssistantRaisesTheDistributorsBalance() throws Exception {
		assertEquals(Arrays.asList("Home", "Sales Assistant Balance Transfer", "Reports", "My Account", "Settings", "Log Out"),
				drawerGroups(home));
		// With no child string, the drawer's group itself opens the screen.
		ReturnBalance screen = openFromDrawer(home, R.string.lbl_salesAssistantbalancetransfer, null, ReturnBalance.class);

		Dialog summary = returnBalance(screen, "5", ASSISTANT_PASSWORD);

		// 20.00 − 5.00 leaves 15.00.
		assertEquals("5.00 USD returned successfully. Current balance: 15.00 USD", text(summary, R.id.tvSummaryText));
		assertEquals(1500, balance(screen));
		// A fresh login reads the distributor's balance after the return: 2500.00 + 5.00.
		ButtonPayActivity distributor = logIn(TestSupport.USER, TestSupport.PASSWORD);
		assertEquals(250000 + 500, balance(distributor));
	}

	@Test
	public void aWrongPinIsRefusedByTheScreenAndMoreThanTheAssistantHoldsByTheServer() throws Exception {
		ReturnBalance screen = openFromDrawer(home, R.string.lbl_salesAssistantbalancetransfer, null, ReturnBalance.class);
		type(screen, R.id.etAmount, "5");
		type(screen, R.id.etTransactionPin, "Wrong@2024");
		screen.findViewById(R.id.btn_ok).performClick();
		// The screen refuses the PIN itself, so no request is made and the panel holds one line.
		assertEquals(Arrays.asList(screen.getString(R.string.msg_invalid_trans_pin)), errors(screen));

		screen.onBackPressed();   // closes the error panel
		// 25.00 passes the screen's checks but exceeds the 20.00 held, so the server refuses it.
		returnBalance(screen, "25", ASSISTANT_PASSWORD);
		// String.valueOf turns a missing toast into "null" instead of throwing.
		TestSupport.waitUntil("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Insufficient balance"));
		// The refused return leaves 2000 cents.
		assertEquals(2000, balance(screen));
	}

	/** From the launcher through LoginActivity as this user to the home screen. */
	private static ButtonPayActivity logIn(String user, String password) throws Exception {
		LoginActivity login = TestSupport.startToLogin();
		TestSupport.submitLogin(login, user, password);
		return TestSupport.waitForStarted(login, ButtonPayActivity.class);
	}

	/** Amount and PIN, OK and the confirmation's OK, until the return is answered (summary dialog or a message). */
	private static Dialog returnBalance(ReturnBalance screen, String amount, String pin) throws Exception {
		type(screen, R.id.etAmount, amount);
		type(screen, R.id.etTransactionPin, pin);
		screen.findViewById(R.id.btn_ok).performClick();
		Dialog confirm = dialogWith(R.id.btn_Ok_confirmation);
		// "%.2f" turns "5" into "5.00", matching the confirmation text.
		assertEquals("Do you want to return " + String.format("%.2f", Double.parseDouble(amount)) + " USD to your distributor?",
				text(confirm, R.id.tvConfirmationText));
		// Counting toasts before the click lets the wait see a new one, even when the text
		// repeats.
		int toasts = ShadowToast.shownToastCount();
		confirm.findViewById(R.id.btn_Ok_confirmation).performClick();
		TestSupport.waitUntil("the return", () -> ShadowToast.shownToastCount() > toasts
				|| ShadowDialog.getLatestDialog().findViewById(R.id.tvSummaryText) != null);
		// When the server refuses, this is still the confirmation dialog, not a summary.
		return ShadowDialog.getLatestDialog();
	}
}
