/*
 * Pays bills through the Bill Pay tab and checks the results against the balance, which balance
 * reads in cents. For example, 4650 is USD 46.50. Each payment goes through the same path.
 * openBiller taps a child of the tab's first group and gets the BillpayActivity started for
 * result. field and etAmount take the input. payAndSummary drives the confirmation and returns the
 * summary screen. Errors are read from the entry screen's error panel, and the favourites test
 * works on the home screen's sliding panel.
 */
package com.raltetra.qa.billpay;

import static com.raltetra.qa.TestSupport.balance;
import static com.raltetra.qa.TestSupport.errors;
import static com.raltetra.qa.TestSupport.text;
import static com.raltetra.qa.topup.RechargeSteps.payAndSummary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.BillPayConfirm;
import com.raltetra.qa.activities.BillpayActivity;
import com.raltetra.qa.activities.BillpaySummaryScreen;
import com.raltetra.qa.entities.BillPayProduct;
import com.raltetra.qa.utils.GetBTPairedDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Bill pay from the home screen's Bill Pay tab: the biller, the account fields the product asks for
 * and the amount (BillpayActivity), the payment with the biller's fee (BillPayConfirm), the summary
 * the home screen opens and its receipt; and a biller kept on the favourites panel.
 */
@RunWith(AppTestRunner.class)
public class BillPayTest extends LoggedInToHome {

	@Before
	public void toBillPayTab() throws Exception {
		// Each test starts on the Bill Pay tab, because openBiller and the favourites test read
		// that tab's list.
		HomeSteps.openTab(home, "Bill Pay");
	}

	@Test
	public void twoBillsToDifferentBillersEndOnTheirSummaryAndComeOffTheBalanceWithTheFee() throws Exception {
		long before = balance(home);

		BillpayActivity power = openBiller("Electricity bill");
		field(power).setText("12345678");
		((EditText) power.findViewById(R.id.etAmount)).setText("45");
		// The confirmation amount of 46.5 is the 45 entered plus the biller's 1.5 fee.
		BillpaySummaryScreen first = payAndSummary(home, power, BillPayConfirm.class, "USD 46.5", BillpaySummaryScreen.class);
		assertEquals("USD 1.5", text(first, R.id.txtSurchargeValue));
		assertEquals("USD 46.50", text(first, R.id.txtTotalAmt));
		assertEquals("City Power & Light bill 45.00", text(first, R.id.txtInfo));
		// The 0.45 added back is 1 % of the 45.00 bill.
		assertEquals(before - 4650 + 45, balance(home));   // less the 1 % commission

		BillpayActivity water = openBiller("Water bill");
		field(water).setText("5551234");
		((EditText) water.findViewById(R.id.etAmount)).setText("20");
		// The water biller's fee is 1.00, so 20 becomes 21.0.
		BillpaySummaryScreen second = payAndSummary(home, water, BillPayConfirm.class, "USD 21.0", BillpaySummaryScreen.class);
		assertEquals("Metro Water bill 20.00", text(second, R.id.txtInfo));
		// 4605 is the first payment net of its 45-cent commission. 2100 is the second payment with
		// its fee. 20 cents is 1 % of 20.00.
		assertEquals(before - 4605 - 2100 + 20, balance(home));

		// the receipt is printed from the server's record of the payment
		second.findViewById(R.id.btnPrint).performClick();
		// The receipt is fetched asynchronously. peek waits without consuming, and
		// getNextStartedActivity then takes the Intent.
		TestSupport.waitUntil("the receipt", () -> shadowOf(second).peekNextStartedActivity() != null);
		Intent printer = shadowOf(second).getNextStartedActivity();
		assertEquals(GetBTPairedDevices.class.getName(), printer.getComponent().getClassName());
		// The receipt text travels to the printer screen in the "message" extra.
		String receipt = printer.getStringExtra("message");
		assertTrue(receipt, receipt.contains("Product : Water bill"));
		assertTrue(receipt, receipt.contains("CustomerNumber : 5551234"));
		assertTrue(receipt, receipt.contains("Convenience Fee : USD 1.00"));
		assertTrue(receipt, receipt.contains("Transaction Status : Success"));
	}

	@Test
	public void theScreenRefusesAnEmptyOrShortAccountNumberAndAnAmountOutsideTheBillersRange() throws Exception {
		long before = balance(home);
		BillpayActivity power = openBiller("Electricity bill");
		EditText amount = (EditText) power.findViewById(R.id.etAmount);
		amount.setText("45");
		power.findViewById(R.id.btnReqPayment).performClick();
		// With the amount valid, the empty account number is the only error.
		assertEquals("Please enter AccountNumber", errors(power));

		power.onBackPressed();
		// The first back press only hides the panel, so the same screen is reused below.
		assertFalse("the first back only closes the error panel", power.isFinishing());
		field(power).setText("123");
		amount.setText("600");
		power.findViewById(R.id.btnReqPayment).performClick();
		// Both failures appear at once, joined by a newline. 600 lies above the biller's 500.00
		// maximum.
		assertEquals("Minimum 6 characters required in AccountNumber\nPlease enter an amount between 1.00 - 500.00", errors(power));
		// A refused amount is cleared from the field.
		assertEquals("", amount.getText().toString());
		// Idling gives any wrongly started payment time to show before the two negative checks.
		TestSupport.idleFor(500);
		assertFalse(HomeSteps.hasStarted(power, BillPayConfirm.class));
		assertEquals(before, balance(home));
	}

	@Test
	public void aFavouriteBillerIsListedOnTheFavouritesPanelAndOpensItsPaymentScreen() throws Exception {
		ExpandableListView billers = (ExpandableListView) home.findViewById(R.id.lvBillPayOperatorList);
		int child = child(billers, "Water bill");
		// getChildView builds the row, so its star can be clicked without scrolling the list.
		View row = billers.getExpandableListAdapter().getChildView(0, child, false, null, billers);
		// the star, whose id the adapter sets to the favourite state
		((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1).performClick();

		home.findViewById(R.id.tvFavouriteHandle).performClick();
		// Gives the panel time to open before its list is read.
		TestSupport.idleFor(500);
		// the panel's only tab: the bill pay favourites
		ExpandableListView favourites = (ExpandableListView) home.findViewById(R.id.fav_frame).findViewById(R.id.lvOperatorList);
		// Only the starred biller is listed.
		assertEquals(1, favourites.getExpandableListAdapter().getChildrenCount(0));
		HomeSteps.tapChild(favourites, 0, 0);
		BillpayActivity water = HomeSteps.startedForResult(home, BillpayActivity.class);
		assertEquals("Water bill", text(water, R.id.tvOperatorName));
	}

	/** Taps the biller in the Bill Pay tab's list (under its service) and returns the entry screen. */
	private BillpayActivity openBiller(String description) throws Exception {
		ExpandableListView billers = (ExpandableListView) home.findViewById(R.id.lvBillPayOperatorList);
		// Billers sit under group 0, their service.
		HomeSteps.tapChild(billers, 0, child(billers, description));
		return HomeSteps.startedForResult(home, BillpayActivity.class);
	}

	private static int child(ExpandableListView list, String description) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Only group 0 is searched. An unknown description fails the test, with the name in the
		// message.
		for (int i = 0; i < adapter.getChildrenCount(0); i++) {
			if (description.equals(((BillPayProduct) adapter.getChild(0, i)).getProductDescription())) {
				return i;
			}
		}
		throw new AssertionError("no biller " + description);
	}

	/** The account field the entry screen builds from the biller's field info. */
	private static EditText field(BillpayActivity entry) {
		LinearLayout fields = (LinearLayout) entry.findViewById(R.id.dynamicLinear);
		for (int i = 0; i < fields.getChildCount(); i++) {
			// The container also holds non-EditText children. Only the first EditText is returned,
			// so only the first account field is filled.
			if (fields.getChildAt(i) instanceof EditText) {
				return (EditText) fields.getChildAt(i);
			}
		}
		throw new AssertionError("no account field");
	}
}
