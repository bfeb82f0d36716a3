/*
 * Sells wireless PINs through the app's screens from a logged-in home screen. The tests check the
 * PINs handed out, the totals, the printed receipt and the balance in cents. A sale from the tab
 * goes product list, entry screen, payment with the transaction PIN, then the PIN list the home
 * screen opens; payAndList wraps that path. Sales from the all-in-one tab start from a number's
 * history, either by reordering its last sale in a dialog or by choosing a product for a quick
 * recharge. Their results are handed back screen by screen before the home screen opens the list,
 * and pins() reads the PINs off the list's cards in display order.
 */
package com.raltetra.qa.voucher;

import static com.raltetra.qa.HomeSteps.pick;
import static com.raltetra.qa.TestSupport.balance;
import static com.raltetra.qa.TestSupport.errors;
import static com.raltetra.qa.TestSupport.text;
import static com.raltetra.qa.topup.RechargeSteps.payAndSummary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.USWirelessPINProductSelectionActivity;
import com.raltetra.qa.activities.USWirelessPINQuickRechargeActivity;
import com.raltetra.qa.activities.USWirelessPinAllInOneActivity;
import com.raltetra.qa.activities.VoucherActivity;
import com.raltetra.qa.activities.VoucherConfirm;
import com.raltetra.qa.activities.VoucherPINListForSuccessfulTransaction;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.utils.GetBTPairedDevices;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Wireless PINs from the home screen: the Wireless PIN tab's product, denomination and quantity
 * (VoucherActivity), the payment (VoucherConfirm), the PIN list the home screen opens and its
 * receipt; and the all-in-one tab's reorder and quick recharge of a number's PINs.
 */
@RunWith(AppTestRunner.class)
public class WirelessPinTest extends LoggedInToHome {

	@Test
	public void twoPinsSoldFromTheTabEachShowTheirOwnPinAndComeOffTheBalance() throws Exception {
		long before = balance(home);
		HomeSteps.openTab(home, home.getString(R.string.lbl_wireless_pin));

		VoucherActivity fixed = openProduct("Boost Mobile $10 PIN");
		pick((Spinner) fixed.findViewById(R.id.spAmount), "10.00");
		((EditText) fixed.findViewById(R.id.etQuantity)).setText("1");
		VoucherPINListForSuccessfulTransaction first = payAndList(fixed, "USD 10.00");
		// the first PIN of the product's stock
		assertEquals("[4410000000000001]", pins(first).toString());
		assertEquals(before - 1000 + 40, balance(home));   // less the 4 % commission

		VoucherActivity flexi = openProduct("Lyca Mobile PIN");
		// one PIN a sale: the quantity is filled in and hidden
		assertFalse(flexi.findViewById(R.id.etQuantity).isShown());
		((EditText) flexi.findViewById(R.id.etAmount)).setText("19.99");
		VoucherPINListForSuccessfulTransaction second = payAndList(flexi, "USD 19.99");
		assertEquals(1, pins(second).size());
		// Sixteen digits, and distinct from the fixed-price product's PIN.
		assertTrue(pins(second).get(0).matches("\\d{16}"));
		assertNotEquals(pins(first).get(0), pins(second).get(0));
		assertEquals("USD 19.99", text(second, R.id.txtTotalAmt));
		// The first sale cost 1000 - 40 = 960 cents; the second costs 1999 cents less a 100-cent
		// commission.
		assertEquals(before - 960 - 1999 + 100, balance(home));   // the cents charged exactly
	}

	@Test
	public void aSaleOfSeveralPinsListsEachPinAndPrintsThemOnTheReceipt() throws Exception {
		HomeSteps.openTab(home, home.getString(R.string.lbl_wireless_pin));
		VoucherActivity entry = openProduct("Boost Mobile $10 PIN");
		pick((Spinner) entry.findViewById(R.id.spAmount), "10.00");
		EditText quantity = (EditText) entry.findViewById(R.id.etQuantity);
		// Six is over the five PINs one sale allows.
		quantity.setText("6");
		entry.findViewById(R.id.btnReqPayment).performClick();
		assertEquals("Please enter a PIN quantity between 1 - 5", errors(entry));
		// Half a second for a start that must not happen.
		TestSupport.idleFor(500);
		assertFalse(HomeSteps.hasStarted(entry, VoucherConfirm.class));

		entry.onBackPressed();
		quantity.setText("3");
		// 3 × 10.00 gives the USD 30.00 total the confirm screen must show.
		VoucherPINListForSuccessfulTransaction list = payAndList(entry, "USD 30.00");
		// The PINs come off the stock consecutively, one per unit of quantity.
		assertEquals("[4410000000000001, 4410000000000002, 4410000000000003]", pins(list).toString());
		assertEquals("3", text(list, R.id.txtQuantity));

		list.findViewById(R.id.btnPrint).performClick();
		TestSupport.waitUntil("the receipt", () -> shadowOf(list).peekNextStartedActivity() != null);
		Intent printer = shadowOf(list).getNextStartedActivity();
		// The receipt text reaches the printer screen in the message extra.
		assertEquals(GetBTPairedDevices.class.getName(), printer.getComponent().getClassName());
		String receipt = printer.getStringExtra("message");
		assertTrue(receipt, receipt.contains("Amount : USD 30.00"));
		assertTrue(receipt, receipt.contains("Transaction Status : Success"));
		// Every sold PIN has its own line on the receipt.
		for (String pin : pins(list)) {
			assertTrue(receipt, receipt.contains("PIN : " + pin));
		}
	}

	@Test
	public void aProductWithNoPinLeftGetsTheServersRefusalAndIsNotCharged() throws Exception {
		HomeSteps.openTab(home, home.getString(R.string.lbl_wireless_pin));
		VoucherActivity entry = openProduct("Ultra Mobile $20 PIN");
		pick((Spinner) entry.findViewById(R.id.spAmount), "20.00");
		// The only stocked PIN of this product goes to this first sale.
		assertEquals("[7720000000000001]", pins(payAndList(entry, "USD 20.00")).toString());
		long after = balance(home);

		VoucherActivity again = openProduct("Ultra Mobile $20 PIN");
		pick((Spinner) again.findViewById(R.id.spAmount), "20.00");
		again.findViewById(R.id.btnReqPayment).performClick();
		VoucherConfirm confirm = HomeSteps.startedForResult(again, VoucherConfirm.class);
		// Clears earlier toasts so the wait below sees only the reply to this payment.
		ShadowToast.reset();
		((EditText) confirm.findViewById(R.id.edtTransPIN)).setText(HomeSteps.PIN);
		confirm.findViewById(R.id.btnReqPayment).performClick();
		TestSupport.waitUntil("the server's reply", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Not enough PINs in stock (0 left)", ShadowToast.getTextOfLatestToast());
		// A refused payment leaves the confirm screen open, and the balance matches its value
		// after the first sale.
		assertFalse(confirm.isFinishing());
		assertEquals(after, balance(home));
	}

	@Test
	public void theAllInOneTabReordersTheLastPinSoldToANumber() throws Exception {
		long before = balance(home);
		// the data file's past sale: a Boost Mobile $10 PIN for 2125550198
		USWirelessPinAllInOneActivity history = allInOne("2125550198", USWirelessPinAllInOneActivity.class);
		ListView sales = (ListView) history.findViewById(R.id.lvUSWirelessPinTransactionHistory);
		assertEquals(1, sales.getAdapter().getCount());
		// getView builds the row straight from the adapter, so its children can be clicked without
		// laying out the list.
		View row = sales.getAdapter().getView(0, null, sales);
		assertEquals("Boost Mobile", ((TextView) row.findViewById(R.id.tv_prouctName)).getText().toString());
		// the row's button carries its position as id
		((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1).performClick();

		// Prefilled with the past sale's number and its 10.00 amount.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("2125550198", ((EditText) dialog.findViewById(R.id.etTxReference)).getText().toString());
		assertEquals("10.00", ((EditText) dialog.findViewById(R.id.etAmount)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		// The reorder's result goes to the home screen, which then opens the PIN list.
		HomeSteps.returnResult(history, home);

		VoucherPINListForSuccessfulTransaction list = TestSupport.waitForStarted(home, VoucherPINListForSuccessfulTransaction.class);
		assertEquals("[4410000000000001]", pins(list).toString());
		assertEquals("2125550198", text(list, R.id.txtcustMob));
		// Same 1000 - 40 cents as a tab sale of this product.
		assertEquals(before - 1000 + 40, balance(home));
	}

	@Test
	public void aNewRechargeFromTheHistoryGoesThroughTheQuickRechargeScreen() throws Exception {
		USWirelessPinAllInOneActivity history = allInOne("2125550198", USWirelessPinAllInOneActivity.class);
		history.findViewById(R.id.btnFreshRecharge).performClick();
		USWirelessPINProductSelectionActivity products = HomeSteps.startedForResult(history, USWirelessPINProductSelectionActivity.class);
		ListView list = (ListView) products.findViewById(R.id.lvOperatorList);
		shadowOf(list).performItemClick(position(list, "Boost Mobile $30 PIN"));
		USWirelessPINQuickRechargeActivity quick = HomeSteps.startedForResult(products, USWirelessPINQuickRechargeActivity.class);
		assertEquals("2125550198", ((EditText) quick.findViewById(R.id.etSenderNumber)).getText().toString());

		quick.findViewById(R.id.btnRecharge).performClick();
		// With nothing entered, the quantity and the amount are both reported, on two lines.
		assertEquals("Please enter a PIN quantity\nPlease enter an amount", errors(quick));
		quick.onBackPressed();
		pick((Spinner) quick.findViewById(R.id.spAmount), "30.00");
		((EditText) quick.findViewById(R.id.etQuantity)).setText("2");
		quick.findViewById(R.id.btnRecharge).performClick();
		// OK on the confirm dialog sends the sale; its result then climbs back through three
		// screens.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		HomeSteps.returnResult(quick, products);
		HomeSteps.returnResult(products, history);
		HomeSteps.returnResult(history, home);

		VoucherPINListForSuccessfulTransaction sold = TestSupport.waitForStarted(home, VoucherPINListForSuccessfulTransaction.class);
		assertEquals(2, pins(sold).size());
		assertNotEquals(pins(sold).get(0), pins(sold).get(1));
		assertEquals("2125550198", text(sold, R.id.txtcustMob));
	}

	/** Taps the product in the Wireless PIN tab's list and returns the entry screen it opens. */
	private VoucherActivity openProduct(String description) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.lvVoucherOperatorList);
		shadowOf(list).performItemClick(position(list, description));
		return HomeSteps.startedForResult(home, VoucherActivity.class);
	}

	/**
	 * Returns the index of the row whose description matches; the test fails, naming the product,
	 * if none does.
	 */
	private static int position(ListView list, String description) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (description.equals(((VoucherProducts) list.getAdapter().getItem(i)).getProductDescription())) {
				return i;
			}
		}
		throw new AssertionError("no product " + description);
	}

	/** Next, the total, payment with the PIN, and the PIN list the home screen opens (RechargeSteps.payAndSummary). */
	private VoucherPINListForSuccessfulTransaction payAndList(VoucherActivity entry, String total) throws Exception {
		return payAndSummary(home, entry, VoucherConfirm.class, total, VoucherPINListForSuccessfulTransaction.class);
	}

	/** Types the number on the all-in-one tab, taps Wireless PIN, and returns the screen it opens. */
	private <T extends Activity> T allInOne(String number, Class<T> screen) throws Exception {
		// Opens the all-in-one tab, types the number and clicks the service row whose text equals
		// the Wireless PIN label, failing the test if there is no such row.
		HomeSteps.openTab(home, home.getString(R.string.lbl_all_in_one));
		((EditText) home.findViewById(R.id.etPhoneNumber)).setText(number);
		ListView services = (ListView) home.findViewById(R.id.lvAllInOne);
		for (int i = 0; i < services.getAdapter().getCount(); i++) {
			if (home.getString(R.string.lbl_wireless_pin).equals(services.getAdapter().getItem(i))) {
				shadowOf(services).performItemClick(i);
				return HomeSteps.startedForResult(home, screen);
			}
		}
		throw new AssertionError("no Wireless PIN on the all-in-one tab");
	}

	/** The PIN of each voucher card of the list, in order. */
	private static List<String> pins(VoucherPINListForSuccessfulTransaction list) {
		List<String> pins = new ArrayList<String>();
		ViewGroup cards = (ViewGroup) list.findViewById(R.id.pinDetailsLinear);
		for (int i = 0; i < cards.getChildCount(); i++) {
			View card = cards.getChildAt(i);
			TextView key = (TextView) card.findViewById(R.id.childKey);
			// Only cards that have a header view and a key reading PIN are counted; contentEquals
			// compares the key's CharSequence directly.
			if (card.findViewById(R.id.header) != null && "PIN".contentEquals(key.getText())) {
				pins.add(((TextView) card.findViewById(R.id.childValue)).getText().toString());
			}
		}
		return pins;
	}
}
