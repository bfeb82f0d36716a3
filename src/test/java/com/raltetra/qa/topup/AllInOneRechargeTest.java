/*
 * Runs pinless recharges from the All in One tab of the logged-in home screen and checks the
 * screens reached, the messages shown and the balance after each sale. searchPinless types a
 * number and taps the Pinless row. Whether the product selection or the number's reorder history
 * then opens depends on the number's past recharges, so each caller names the screen it expects.
 * chooseProduct and recharge carry a sale through the quick-recharge screen and its confirmation
 * dialog. recharge then hands the result back screen by screen to home, which opens the summary;
 * balances are in hundredths, so 15.00 counts as 1500.
 */
package com.raltetra.qa.topup;

import static com.raltetra.qa.HomeSteps.pick;
import static com.raltetra.qa.HomeSteps.returnResult;
import static com.raltetra.qa.TestSupport.balance;
import static com.raltetra.qa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.AllInOnePinlessQuickRechargeActivity;
import com.raltetra.qa.activities.PinlessAllInOneActivity;
import com.raltetra.qa.activities.PinlessProductSelectionActivity;
import com.raltetra.qa.activities.TopupSummaryScreen;
import com.raltetra.qa.dialogs.CNRPinlessAllInOneConfirmation;
import com.raltetra.qa.dialogs.TopupConfirmDialog;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.fragments.AllInOneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's All in One tab, pinless: a number is looked up in the quick-recharge history
 * (report 06); a new number goes to the product selection and the quick recharge, a known one to
 * its reorder list, with a new recharge from there; the free dollar goes with a number's first
 * recharge only.
 */
@RunWith(AppTestRunner.class)
public class AllInOneRechargeTest extends LoggedInToHome {

	@Test
	public void twoQuickRechargesComeOffTheBalanceAndShowInTheNumbersReorderList() throws Exception {
		// Each later balance check starts from this value, subtracts the expected amounts and
		// fees, and adds back the commissions.
		long before = balance(home);

		// A number with no past recharge goes straight to the product selection.
		PinlessProductSelectionActivity selection = searchPinless("2125550150", PinlessProductSelectionActivity.class);
		AllInOnePinlessQuickRechargeActivity quick = chooseProduct(selection, "AT&T Pinless");
		((EditText) quick.findViewById(R.id.etAmount)).setText("15");
		TopupSummaryScreen first = recharge(quick, selection, home);
		assertEquals("AT&T Pinless 15.00 to 2125550150", text(first, R.id.txtInfo));
		// 15.00 counts as 1500. A fee of 100 is taken as well, and a commission of 45 comes back.
		assertEquals(before - 1500 - 100 + 45, balance(home));   // amount, fee, commission

		// After one recharge, the same number opens its reorder history, which holds one row.
		PinlessAllInOneActivity history = searchPinless("2125550150", PinlessAllInOneActivity.class);
		assertEquals(1, reorderList(history).getCount());
		// A fresh recharge from the history goes back through the product selection, and the
		// history screen becomes the opener that recharge must pass the result through.
		history.findViewById(R.id.btnFreshRecharge).performClick();
		selection = TestSupport.waitForStarted(history, PinlessProductSelectionActivity.class);
		quick = chooseProduct(selection, "T-Mobile Pinless");
		// This product's amount is picked from a spinner of fixed values rather than typed.
		pick((Spinner) quick.findViewById(R.id.spAmount), "10.00");
		TopupSummaryScreen second = recharge(quick, selection, history);
		assertEquals("T-Mobile Pinless 10.00 to 2125550150", text(second, R.id.txtInfo));
		// 1555 is the first sale's net cost (1500 + 100 - 45). The second sale takes 1000 and
		// gives back 40, and this expectation has no fee term.
		assertEquals(before - 1555 - 1000 + 40, balance(home));

		ListView rows = reorderList(searchPinless("2125550150", PinlessAllInOneActivity.class));
		assertEquals(2, rows.getCount());
		// Rows are newest first, so the T-Mobile recharge sits above the earlier AT&T one.
		assertEquals("T-Mobile 10.00", row(rows, 0).getProductName() + " " + row(rows, 0).getTransactionValue());
		assertEquals("AT&T 15.00", row(rows, 1).getProductName() + " " + row(rows, 1).getTransactionValue());
	}

	@Test
	public void entryMistakesShowTheirMessageAndSendNothing() throws Exception {
		// Clearing the toasts makes the latest toast one raised within this test.
		ShadowToast.reset();
		AllInOneFragment tab = tab();
		// With no phone number typed, tapping Pinless only shows a message, and after a second of
		// idling no product selection has started.
		RechargeSteps.tapRow((ListView) tab.getView().findViewById(R.id.lvAllInOne), home.getString(R.string.lbl_pinless));
		assertEquals(home.getString(R.string.msg_enter_phone_number), ShadowToast.getTextOfLatestToast());
		TestSupport.idleFor(1000);
		assertNull(TestSupport.lastStarted(home, PinlessProductSelectionActivity.class));

		PinlessProductSelectionActivity selection = searchPinless("2125550151", PinlessProductSelectionActivity.class);
		AllInOnePinlessQuickRechargeActivity quick = chooseProduct(selection, "AT&T Pinless");
		EditText amount = (EditText) quick.findViewById(R.id.etAmount);
		// 4 is below the allowed amount, so the error layout shows, the field is cleared and no
		// confirmation dialog follows.
		amount.setText("4");
		quick.findViewById(R.id.btnRecharge).performClick();
		assertTrue(quick.findViewById(R.id.ll_error).isShown());
		assertEquals("", amount.getText().toString());
		TestSupport.idleFor(1000);
		// The check also passes when there is no dialog at all, since instanceof is false for
		// null.
		assertFalse("no confirmation is asked", ShadowDialog.getLatestDialog() instanceof TopupConfirmDialog);
	}

	@Test
	public void aReorderChecksTheEditedRowAndRechargesTheNewNumber() throws Exception {
		long before = balance(home);
		PinlessAllInOneActivity history = searchPinless("2125550199", PinlessAllInOneActivity.class);
		ListView rows = reorderList(history);
		assertEquals("AT&T 20.00", row(rows, 0).getProductName() + " " + row(rows, 0).getTransactionValue());
		// firstButton takes the row's first button, searching depth first. It opens the reorder
		// dialog, prefilled with the row's amount and number.
		firstButton((ViewGroup) rows.getChildAt(0)).performClick();
		TestSupport.waitUntil("the reorder dialog", () -> ShadowDialog.getLatestDialog() instanceof CNRPinlessAllInOneConfirmation);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText amount = (EditText) dialog.findViewById(R.id.etAmount);
		EditText number = (EditText) dialog.findViewById(R.id.etTxReference);
		assertEquals("20.00", amount.getText().toString());
		assertEquals("2125550199", number.getText().toString());

		// 120 is above the 5.00 - 100.00 range that the toast names, so OK only shows the message.
		amount.setText("120");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("Please enter an amount between 5.00 - 100.00", ShadowToast.getTextOfLatestToast());
		amount.setText("20");
		// btnEdit lets the number be changed. A 5-digit number fails the 10-character minimum, and
		// the dialog stays open.
		dialog.findViewById(R.id.btnEdit).performClick();
		number.setText("21255");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("Minimum 10 characters required in Phone Number", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		number.setText("2125550177");
		// The amount is still checked once the number is valid, so 120 is refused again.
		amount.setText("120");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("Please enter an amount between 5.00 - 100.00", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		amount.setText("20");
		dialog.findViewById(R.id.btn_ok).performClick();
		// The dialog belongs to the history screen, so a single hand-back from there to home opens
		// the summary.
		returnResult(history, home);
		TopupSummaryScreen summary = RechargeSteps.summary(home);
		assertEquals("AT&T Pinless 20.00 to 2125550177", text(summary, R.id.txtInfo));
		// The sale goes to the new number 2125550177: 2000 and a fee of 100 are taken, and a
		// commission of 60 comes back.
		assertEquals(before - 2000 - 100 + 60, balance(home));
	}

	@Test
	public void theFreeDollarGoesWithANumbersFirstRechargeOnly() throws Exception {
		long before = balance(home);
		PinlessProductSelectionActivity selection = searchPinless("2125550152", PinlessProductSelectionActivity.class);
		AllInOnePinlessQuickRechargeActivity quick = chooseProduct(selection, "AT&T Pinless");
		CheckBox freeDollar = (CheckBox) quick.findViewById(R.id.rbApplyForCallNRoamFreeDollar);
		// The free-dollar box shows on this number's first recharge.
		assertTrue(freeDollar.isShown());
		freeDollar.setChecked(true);
		((EditText) quick.findViewById(R.id.etAmount)).setText("10");
		TopupSummaryScreen summary = recharge(quick, selection, home);
		assertTrue(summary.findViewById(R.id.ll_freeDollar).isShown());
		assertEquals("Transaction successful", text(summary, R.id.txtFreeDollar));
		// Compared with a plain 10.00 recharge (1000, fee 100, commission 30), a further 100 is
		// taken with the box checked.
		assertEquals(before - 1000 - 100 + 30 - 100, balance(home));

		PinlessAllInOneActivity history = searchPinless("2125550152", PinlessAllInOneActivity.class);
		// The history screen shows a dialog for the free dollar report, and the test waits until
		// it is no longer showing before tapping.
		TestSupport.waitUntil("the free dollar report", () -> !ShadowDialog.getLatestDialog().isShowing());
		history.findViewById(R.id.btnFreshRecharge).performClick();
		selection = TestSupport.waitForStarted(history, PinlessProductSelectionActivity.class);
		quick = chooseProduct(selection, "AT&T Pinless");
		// On the number's second recharge the free-dollar box is hidden.
		assertFalse(quick.findViewById(R.id.rbApplyForCallNRoamFreeDollar).isShown());
	}

	private AllInOneFragment tab() {
		// The tab fragment is found by its class name, used as its fragment tag.
		return (AllInOneFragment) home.getSupportFragmentManager().findFragmentByTag(AllInOneFragment.class.getName());
	}

	/** Types the number on the All in One tab, taps Pinless and returns the screen the history leads to. */
	private <T extends Activity> T searchPinless(String number, Class<T> next) throws Exception {
		AllInOneFragment tab = tab();
		((EditText) tab.getView().findViewById(R.id.etPhoneNumber)).setText(number);
		RechargeSteps.tapRow((ListView) tab.getView().findViewById(R.id.lvAllInOne), home.getString(R.string.lbl_pinless));
		return TestSupport.waitForStarted(home, next);
	}

	private static AllInOnePinlessQuickRechargeActivity chooseProduct(PinlessProductSelectionActivity selection,
			String description) throws Exception {
		ListView list = (ListView) selection.findViewById(R.id.lvOperatorList);
		// Products are matched by description on the adapter's items rather than on row views, and
		// the first match is clicked. If none matches, an AssertionError is thrown.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (description.equals(((Products) list.getAdapter().getItem(i)).getProductDescription())) {
				shadowOf(list).performItemClick(i);
				return TestSupport.waitForStarted(selection, AllInOnePinlessQuickRechargeActivity.class);
			}
		}
		throw new AssertionError("no product " + description);
	}

	/**
	 * Presses Recharge, confirms in the dialog, and hands the result up through the selection and
	 * the screen that opened it to the home screen, which opens the summary.
	 */
	private TopupSummaryScreen recharge(AllInOnePinlessQuickRechargeActivity quick,
			PinlessProductSelectionActivity selection, Activity opener) throws Exception {
		quick.findViewById(R.id.btnRecharge).performClick();
		// waitUntil polls until the latest dialog is the top-up confirmation, and only then is its
		// OK pressed.
		TestSupport.waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof TopupConfirmDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Each returnResult passes the finishing screen's result to the screen under it: first
		// from quick to selection, then from selection to the opener.
		returnResult(quick, selection);
		returnResult(selection, opener);
		// When the opener is the reorder history rather than home, one more hop is needed for the
		// result to reach home.
		if (opener != home) {
			returnResult(opener, home);
		}
		return RechargeSteps.summary(home);
	}

	private static ListView reorderList(PinlessAllInOneActivity history) {
		// The reorder layout must be showing, and the short idle lets the list fill before its
		// adapter is read.
		assertTrue(history.findViewById(R.id.llReorderLayout).isShown());
		ListView list = (ListView) history.findViewById(R.id.lvPinlessTransactionHistory);
		TestSupport.idleFor(100);
		return list;
	}

	private static DstGetReportDetailForAllInOne row(ListView rows, int position) {
		// The items are report rows from the number's quick-recharge history, read straight from
		// the adapter.
		return (DstGetReportDetailForAllInOne) rows.getAdapter().getItem(position);
	}

	private static Button firstButton(ViewGroup row) {
		// Walks the children depth first in order and returns the first Button found, or null if
		// the row has none. A group that holds a button is searched twice, once to test it and
		// once to return the button.
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			if (child instanceof Button) {
				return (Button) child;
			}
			if (child instanceof ViewGroup && firstButton((ViewGroup) child) != null) {
				return firstButton((ViewGroup) child);
			}
		}
		return null;
	}
}
