package com.raltetra.qa.topup;

import static com.raltetra.qa.topup.RechargeSteps.balance;
import static com.raltetra.qa.topup.RechargeSteps.pick;
import static com.raltetra.qa.topup.RechargeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.TopUpConfirm;
import com.raltetra.qa.activities.TopupActivity;
import com.raltetra.qa.activities.TopupSummaryScreen;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.fragments.TopupFragment;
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
public class DomesticTopupTest {

	private ButtonPayActivity home;

	@Before
	public void logIn() throws Exception {
		TestSupport.resetBackend();
		home = TestSupport.loginToHome();
		RechargeSteps.openTab(home, home.getString(R.string.lbl_pinless));
	}

	@Test
	public void twoTopupsFromThePinlessTabEndOnTheirSummaryAndComeOffTheBalance() throws Exception {
		long before = balance(home);

		TopupActivity flexi = openProduct("AT&T Pinless");
		number(flexi).setText("2125550142");
		((EditText) flexi.findViewById(R.id.etAmount)).setText("12");
		TopUpConfirm confirm = next(flexi);
		// the operator's fixed convenience fee is added to the amount
		assertEquals("USD 13.0", text(confirm, R.id.txtTotalAmt));
		TopupSummaryScreen first = payAndSummary(confirm, flexi);
		assertEquals("USD 12.00", text(first, R.id.txtAmt));
		assertEquals("AT&T Pinless 12.00 to 2125550142", text(first, R.id.txtInfo));
		assertEquals(before - 1200, balance(home));

		TopupActivity fixed = openProduct("T-Mobile Pinless");
		number(fixed).setText("2125550143");
		pick((Spinner) fixed.findViewById(R.id.spAmount), "25.00");
		TopupSummaryScreen second = payAndSummary(next(fixed), fixed);
		assertEquals("000", text(second, R.id.txtresCode));
		assertEquals("T-Mobile Pinless 25.00 to 2125550143", text(second, R.id.txtInfo));
		assertEquals(before - 1200 - 2500, balance(home));

		// the receipt is printed from the server's record of that sale
		String code = text(second, R.id.txtConfirmationCode);
		second.findViewById(R.id.btnPrint).performClick();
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
		TopupActivity flexi = openProduct("AT&T Pinless");
		EditText amount = (EditText) flexi.findViewById(R.id.etAmount);
		amount.setText("12");
		flexi.findViewById(R.id.btnReqPayment).performClick();
		assertEquals("Please enter Reference number", errors(flexi));

		number(flexi).setText("2125550142");
		amount.setText("150");
		flexi.findViewById(R.id.btnReqPayment).performClick();
		assertEquals("Please enter an amount between 5.00-100.00", errors(flexi));
		assertEquals("", amount.getText().toString());
		TestSupport.idleFor(1000);
		assertNull(shadowOf(flexi).peekNextStartedActivity());

		flexi.onBackPressed();
		assertFalse("the first back only closes the error panel", flexi.isFinishing());
		flexi.onBackPressed();
		assertTrue(flexi.isFinishing());

		TopupActivity fixed = openProduct("T-Mobile Pinless");
		number(fixed).setText("2125550143");
		fixed.findViewById(R.id.btnReqPayment).performClick();
		assertEquals("Please enter an amount", errors(fixed));
		TestSupport.idleFor(1000);
		assertNull(shadowOf(fixed).peekNextStartedActivity());
	}

	@Test
	public void theConfirmScreenRefusesAWrongPinAndShowsTheServersRefusalAboveTheBalance() throws Exception {
		long before = balance(home);
		TopupActivity topup = openProduct("Simple Mobile Pinless");
		number(topup).setText("2125550144");
		((EditText) topup.findViewById(R.id.etAmount)).setText("2600");
		TopUpConfirm confirm = next(topup);

		EditText pin = (EditText) confirm.findViewById(R.id.edtTransPIN);
		// the app's config asks for the transaction PIN, which login sets to the login password
		assertTrue(pin.isShown());
		pin.setText("0000");
		confirm.findViewById(R.id.btnReqPayment).performClick();
		assertEquals(confirm.getString(R.string.msg_enter_valid_pin), errors(confirm));
		assertEquals("", pin.getText().toString());

		ShadowToast.reset();
		pin.setText(TestSupport.PASSWORD);
		confirm.findViewById(R.id.btnReqPayment).performClick();
		TestSupport.waitUntil("the server's reply", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Insufficient balance: 2500.00 available, 2600.00 needed", ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isFinishing());
		assertEquals(before, balance(home));
	}

	@Test
	public void anExpiredSessionAsksForThePasswordThenTheTopupGoesThrough() throws Exception {
		TopupActivity topup = openProduct("AT&T Pinless");
		number(topup).setText("2125550145");
		((EditText) topup.findViewById(R.id.etAmount)).setText("30");
		TopUpConfirm confirm = next(topup);
		// the stand-in server forgets its sessions when it is reset
		TestSupport.resetBackend();
		((EditText) confirm.findViewById(R.id.edtTransPIN)).setText(TestSupport.PASSWORD);
		confirm.findViewById(R.id.btnReqPayment).performClick();
		TestSupport.waitUntil("the password prompt", () -> ShadowDialog.getLatestDialog() instanceof SessionDialog);
		Dialog prompt = ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.etPwd)).setText(TestSupport.PASSWORD);
		prompt.findViewById(R.id.btn_ok).performClick();

		RechargeSteps.handBack(confirm, topup);
		RechargeSteps.handBack(topup, home);
		TopupSummaryScreen summary = RechargeSteps.summary(home);
		assertEquals("AT&T Pinless 30.00 to 2125550145", text(summary, R.id.txtInfo));
		assertEquals(250000 - 3000, balance(home));
	}

	/** Taps the operator with that name in the Pinless tab's list and returns the entry screen it opens. */
	private TopupActivity openProduct(String description) throws Exception {
		TopupFragment tab = (TopupFragment) home.getSupportFragmentManager()
				.findFragmentByTag(TopupFragment.class.getName());
		ListView list = (ListView) tab.getView().findViewById(R.id.lvOperatorList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (description.equals(((Products) list.getAdapter().getItem(i)).getProductDescription())) {
				shadowOf(list).performItemClick(i);
				return TestSupport.waitForStarted(home, TopupActivity.class);
			}
		}
		throw new AssertionError("no operator " + description + " in the Pinless tab");
	}

	/** The number field the entry screen builds from the product's field info. */
	private static EditText number(TopupActivity topup) {
		LinearLayout refNo = (LinearLayout) topup.findViewById(R.id.ll_RefNo);
		for (int i = 0; i < refNo.getChildCount(); i++) {
			if (refNo.getChildAt(i) instanceof EditText) {
				return (EditText) refNo.getChildAt(i);
			}
		}
		throw new AssertionError("no number field");
	}

	private static TopUpConfirm next(TopupActivity topup) throws Exception {
		topup.findViewById(R.id.btnReqPayment).performClick();
		return TestSupport.waitForStarted(topup, TopUpConfirm.class);
	}

	/** Pays with the PIN, and hands the result on up to the home screen, which opens the summary. */
	private TopupSummaryScreen payAndSummary(TopUpConfirm confirm, TopupActivity topup) throws Exception {
		((EditText) confirm.findViewById(R.id.edtTransPIN)).setText(TestSupport.PASSWORD);
		confirm.findViewById(R.id.btnReqPayment).performClick();
		RechargeSteps.handBack(confirm, topup);
		RechargeSteps.handBack(topup, home);
		return RechargeSteps.summary(home);
	}

	/** The lines of the screen's error panel, which must be showing. */
	private static String errors(android.app.Activity screen) {
		View panel = screen.findViewById(R.id.ll_error);
		assertTrue("the error panel shows", panel.isShown());
		ViewGroup lines = (ViewGroup) screen.findViewById(R.id.ll_child_error);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < lines.getChildCount(); i++) {
			text.append(i > 0 ? "\n" : "").append(((TextView) lines.getChildAt(i)).getText());
		}
		return text.toString();
	}
}
