/*
 * Drives the domestic Pinless top-up through the app's own screens against a backend it can reset,
 * checking totals, the summary text, the balance in cents and the printed receipt. Each test
 * starts on the Pinless tab, opens an operator's entry screen with openPinlessProduct, fills the
 * number and the amount, and moves to TopUpConfirm with next. A sale only reaches the summary
 * after the confirm screen's result is handed back to the entry screen and then to the home
 * screen, because each screen started the next one for a result. Balances are compared in cents
 * against the value read before the sale.
 */
package com.raltetra.qa.topup;

import static com.raltetra.qa.HomeSteps.pick;
import static com.raltetra.qa.TestSupport.balance;
import static com.raltetra.qa.TestSupport.errors;
import static com.raltetra.qa.TestSupport.text;
import static com.raltetra.qa.topup.RechargeSteps.next;
import static com.raltetra.qa.topup.RechargeSteps.number;
import static com.raltetra.qa.topup.RechargeSteps.openPinlessProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.TopUpConfirm;
import com.raltetra.qa.activities.TopupActivity;
import com.raltetra.qa.activities.TopupSummaryScreen;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.utils.GetBTPairedDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Domestic top-up from the home screen's Pinless tab: operator, number and amount on TopupActivity,
 * payment on TopUpConfirm, the summary the home screen opens, and the receipt it prints.
 */
@RunWith(AppTestRunner.class)
public class DomesticTopupTest extends LoggedInToHome {

	/**
	 * Runs before each test, because openPinlessProduct looks up the tab's fragment by tag and
	 * needs the tab to be showing.
	 */
	@Before
	public void toPinlessTab() throws Exception {
		HomeSteps.openTab(home, home.getString(R.string.lbl_pinless));
	}

	@Test
	public void twoTopupsFromThePinlessTabEndOnTheirSummaryAndComeOffTheBalance() throws Exception {
		long before = balance(home);

		TopupActivity flexi = openPinlessProduct(home, "AT&T Pinless");
		number(flexi).setText("2125550142");
		((EditText) flexi.findViewById(R.id.etAmount)).setText("12");
		TopUpConfirm confirm = next(flexi);
		// the operator's fixed convenience fee is added to the amount
		assertEquals("USD 13.0", text(confirm, R.id.txtTotalAmt));
		TopupSummaryScreen first = payAndSummary(confirm, flexi);
		assertEquals("USD 12.00", text(first, R.id.txtAmt));
		assertEquals("AT&T Pinless 12.00 to 2125550142", text(first, R.id.txtInfo));
		// the amount and the 1.00 fee are charged, the 3 % commission credited
		assertEquals(before - 1200 - 100 + 36, balance(home));

		TopupActivity fixed = openPinlessProduct(home, "T-Mobile Pinless");
		number(fixed).setText("2125550143");
		pick((Spinner) fixed.findViewById(R.id.spAmount), "25.00");
		TopupSummaryScreen second = payAndSummary(next(fixed), fixed);
		assertEquals("000", text(second, R.id.txtresCode));
		assertEquals("T-Mobile Pinless 25.00 to 2125550143", text(second, R.id.txtInfo));
		// The 1264 is the first sale's net cost (1200 + 100 − 36). The second sale costs its 2500,
		// and 100 comes back as the net of its fee and commission.
		assertEquals(before - 1264 - 2500 + 100, balance(home));

		// the receipt is printed from the server's record of that sale
		String code = text(second, R.id.txtConfirmationCode);
		second.findViewById(R.id.btnPrint).performClick();
		// The receipt activity starts only after the app has fetched the sale's record, so the
		// test polls for it instead of checking straight away.
		TestSupport.waitUntil("the receipt", () -> shadowOf(second).peekNextStartedActivity() != null);
		Intent printer = shadowOf(second).getNextStartedActivity();
		assertEquals(GetBTPairedDevices.class.getName(), printer.getComponent().getClassName());
		String receipt = printer.getStringExtra("message");
		assertTrue(receipt, receipt.contains("Product : T-Mobile Pinless"));
		assertTrue(receipt, receipt.contains("Amount : USD 25.00"));
		assertTrue(receipt, receipt.contains("Transaction Status : Success"));
		assertTrue(receipt, receipt.contains("Confirmation Code : " + code));
	}

	@Test
	public void entryMistakesShowTheirMessageAndSendNothing() throws Exception {
		TopupActivity flexi = openPinlessProduct(home, "AT&T Pinless");
		EditText amount = (EditText) flexi.findViewById(R.id.etAmount);
		amount.setText("12");
		flexi.findViewById(R.id.btnReqPayment).performClick();
		// With an empty number, the number error is the only one shown, even though the amount is
		// valid.
		assertEquals("Please enter Reference number", errors(flexi));

		number(flexi).setText("2125550142");
		amount.setText("150");
		flexi.findViewById(R.id.btnReqPayment).performClick();
		assertEquals("Please enter an amount between 5.00-100.00", errors(flexi));
		// An amount out of the 5.00–100.00 range also clears the field.
		assertEquals("", amount.getText().toString());
		TestSupport.idleFor(1000);
		// After a second of idling no confirm screen has started, which shows the request was
		// never sent.
		assertNull(shadowOf(flexi).peekNextStartedActivity());

		flexi.onBackPressed();
		assertFalse("the first back only closes the error panel", flexi.isFinishing());
		flexi.onBackPressed();
		assertTrue(flexi.isFinishing());

		TopupActivity fixed = openPinlessProduct(home, "T-Mobile Pinless");
		number(fixed).setText("2125550143");
		fixed.findViewById(R.id.btnReqPayment).performClick();
		// The fixed-price product has no amount picked in its spinner, so it reports a missing
		// amount.
		assertEquals("Please enter an amount", errors(fixed));
		TestSupport.idleFor(1000);
		assertNull(shadowOf(fixed).peekNextStartedActivity());
	}

	@Test
	public void afterAMistakeTheTopupStillEndsOnItsSummary() throws Exception {
		TopupActivity flexi = openPinlessProduct(home, "AT&T Pinless");
		number(flexi).setText("2125550146");
		EditText amount = (EditText) flexi.findViewById(R.id.etAmount);
		// the amount keys allow a lone decimal point
		amount.setText(".");
		flexi.findViewById(R.id.btnReqPayment).performClick();
		// A lone "." does not parse as an amount, so it gets the same message as an empty field.
		assertEquals("Please enter an amount", errors(flexi));

		amount.setText("12");
		TopupSummaryScreen summary = payAndSummary(next(flexi), flexi);
		assertEquals("AT&T Pinless 12.00 to 2125550146", text(summary, R.id.txtInfo));
	}

	@Test
	public void theConfirmScreenRefusesAWrongPinAndShowsTheServersRefusalAboveTheBalance() throws Exception {
		long before = balance(home);
		TopupActivity topup = openPinlessProduct(home, "Simple Mobile Pinless");
		number(topup).setText("2125550144");
		((EditText) topup.findViewById(R.id.etAmount)).setText("2600");
		TopUpConfirm confirm = next(topup);

		EditText pin = (EditText) confirm.findViewById(R.id.edtTransPIN);
		// the app's config asks for the transaction PIN, which login sets to the login password
		assertTrue(pin.isShown());
		pin.setText("0000");
		confirm.findViewById(R.id.btnReqPayment).performClick();
		assertEquals(confirm.getString(R.string.msg_enter_valid_pin), errors(confirm));
		// A wrong PIN is caught on the confirm screen itself, and the PIN field is cleared.
		assertEquals("", pin.getText().toString());

		// Clearing earlier toasts lets the wait below see only the toast raised by the server's
		// reply.
		ShadowToast.reset();
		pin.setText(TestSupport.PASSWORD);
		confirm.findViewById(R.id.btnReqPayment).performClick();
		TestSupport.waitUntil("the server's reply", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Insufficient balance: 2500.00 available, 2600.00 needed", ShadowToast.getTextOfLatestToast());
		// After the refusal the confirm screen stays open and nothing is charged.
		assertFalse(confirm.isFinishing());
		assertEquals(before, balance(home));
	}

	@Test
	public void anExpiredSessionAsksForThePasswordThenTheTopupGoesThrough() throws Exception {
		TopupActivity topup = openPinlessProduct(home, "AT&T Pinless");
		number(topup).setText("2125550145");
		((EditText) topup.findViewById(R.id.etAmount)).setText("30");
		TopUpConfirm confirm = next(topup);
		// the stand-in server forgets its sessions when it is reset
		TestSupport.resetBackend();
		((EditText) confirm.findViewById(R.id.edtTransPIN)).setText(TestSupport.PASSWORD);
		confirm.findViewById(R.id.btnReqPayment).performClick();
		// Because the server no longer knows the session, the app asks for the password in a
		// SessionDialog before it retries the sale.
		TestSupport.waitUntil("the password prompt", () -> ShadowDialog.getLatestDialog() instanceof SessionDialog);
		Dialog prompt = ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.etPwd)).setText(TestSupport.PASSWORD);
		prompt.findViewById(R.id.btn_ok).performClick();

		HomeSteps.returnResult(confirm, topup);
		HomeSteps.returnResult(topup, home);
		TopupSummaryScreen summary = RechargeSteps.summary(home);
		assertEquals("AT&T Pinless 30.00 to 2125550145", text(summary, R.id.txtInfo));
		// After the reset the balance starts again at 250000 cents. The sale takes off 3000 and
		// the fee of 100, and adds back the 3 % commission of 90.
		assertEquals(250000 - 3000 - 100 + 90, balance(home));
	}

	/** Pays with the PIN, and hands the result on up to the home screen, which opens the summary. */
	private TopupSummaryScreen payAndSummary(TopUpConfirm confirm, TopupActivity topup) throws Exception {
		((EditText) confirm.findViewById(R.id.edtTransPIN)).setText(TestSupport.PASSWORD);
		confirm.findViewById(R.id.btnReqPayment).performClick();
		// The result goes from the confirm screen to the entry screen, and then from the entry
		// screen to home, the same way each screen was started.
		HomeSteps.returnResult(confirm, topup);
		HomeSteps.returnResult(topup, home);
		return RechargeSteps.summary(home);
	}
}
