/*
 * Drives international top-ups from the home tab, from the all-in-one tab's product selection and
 * history, and from the quick-recharge screen. It checks the number with its dialing code on the
 * summary, the fees and the 5 % commission in the balance, and the server's history per number.
 * chooseOnScreen picks a country, waits until that country's flag image replaces the one shown
 * before, picks an operator and presses Next. The helpers in RechargeSteps pay on the confirm
 * screen and pass each result back up the chain of screens to home, which opens the summary. The
 * balance is read in cents before every test and the expected costs are subtracted from it.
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
import static com.raltetra.qa.topup.RechargeSteps.payToSummary;
import static com.raltetra.qa.topup.RechargeSteps.reorder;
import static com.raltetra.qa.topup.RechargeSteps.summary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.AllInOneIntTopupQuickRechargeActivity;
import com.raltetra.qa.activities.IntTopupProductSelectionActivity;
import com.raltetra.qa.activities.InternationalTopUpAllInOneActivity;
import com.raltetra.qa.activities.InternationalTopupActivity;
import com.raltetra.qa.activities.TopUpConfirm;
import com.raltetra.qa.activities.TopupSummaryScreen;
import com.raltetra.qa.dialogs.CNRIntTopupAllInOneConfirmation;
import com.raltetra.qa.dialogs.TopupConfirmDialog;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * International top-up: on the home screen's tab a country (its flag loaded through
 * Picasso from the stand-in's image URL), an operator, the number and amount, the confirm screen
 * and the summary; the all-in-one tab's product selection, reorder from the number's history and
 * the new recharge through the quick-recharge screen.
 */
@RunWith(AppTestRunner.class)
public class InternationalTopupTest extends LoggedInToHome {

	private static final String SERVICE = "International Topup";

	/**
	 * Balance in cents, read before each test, that the charges are subtracted from.
	 */
	private long before;

	@Before
	public void rememberTheBalance() throws Exception {
		before = balance(home);
	}

	@Test
	public void twoTopupsToTwoCountriesFromTheHomeTab() throws Exception {
		openTab(home, SERVICE);
		InternationalTopupActivity mexico = chooseOnScreen(home, "Mexico", "Telcel Mexico");
		// the stand-in's placeholder flag: 48x32, one colour a country
		Bitmap mexicoFlag = flag(home);
		assertEquals(48, mexicoFlag.getWidth());
		assertEquals(32, mexicoFlag.getHeight());
		// The entry screen shows the country that was picked on the tab.
		assertEquals("Mexico", text(mexico, R.id.tvCountry));
		number(mexico).setText("5512345678");
		((EditText) mexico.findViewById(R.id.etAmount)).setText("25");
		mexico.findViewById(R.id.btnReqPayment).performClick();
		TopUpConfirm confirm = TestSupport.waitForStarted(mexico, TopUpConfirm.class);
		assertEquals("USD 1.5", text(confirm, R.id.txtConvienceFee));   // the fee the sale is charged
		pay(confirm, mexico);
		returnResult(mexico, home);
		TopupSummaryScreen first = summary(home);
		// The reference shown is Mexico's dialing code 52 followed by the number that was entered.
		assertEquals("525512345678", text(first, R.id.txtRefno));
		assertEquals("Telcel Mexico 25.00 to 525512345678", text(first, R.id.txtInfo));

		InternationalTopupActivity jamaica = chooseOnScreen(home, "Jamaica", "Digicel Jamaica");
		// Comparing one pixel shows that a different flag is loaded for Jamaica, not that the old
		// bitmap was kept.
		assertNotEquals(mexicoFlag.getPixel(1, 1), flag(home).getPixel(1, 1));
		number(jamaica).setText("8765432");
		pick((Spinner) jamaica.findViewById(R.id.spAmount), "10.00");
		TopupSummaryScreen second = payToSummary(jamaica, home);
		// Jamaica's reference is 1876 followed by the seven digits that were entered.
		assertEquals("18768765432", text(second, R.id.txtRefno));
		assertEquals("USD 10.00", text(second, R.id.txtAmt));

		// each with its fee, less its 5 % commission
		assertEquals(before - (2500 + 150 - 125) - (1000 + 100 - 50), balance(home));
		// Passing 0 asks for the international history, and the number has to include the dialing
		// code, as the summary shows it.
		List<DstGetReportDetailForAllInOne> toMexico = history(home, "525512345678", 0);
		assertEquals(1, toMexico.size());
		assertEquals("Telcel", toMexico.get(0).getProductName());
		assertEquals("25.00", toMexico.get(0).getTransactionValue());
		assertEquals("Jamaica", history(home, "18768765432", 0).get(0).getCountryName());
	}

	@Test
	public void entryMistakesShowTheirMessageAndSendNothing() throws Exception {
		openTab(home, SERVICE);
		home.findViewById(R.id.btnNext).performClick();
		assertEquals(home.getString(R.string.msg_select_country_and_operator), ShadowToast.getTextOfLatestToast());
		// Without a country and an operator, Next only shows a toast and opens no entry screen.
		assertNull(TestSupport.lastStarted(home, InternationalTopupActivity.class));

		InternationalTopupActivity mexico = chooseOnScreen(home, "Mexico", "Telcel Mexico");
		number(mexico).setText("55123456");
		EditText amount = (EditText) mexico.findViewById(R.id.etAmount);
		amount.setText("80");
		mexico.findViewById(R.id.btnReqPayment).performClick();
		// Mexico's national numbers have 10 digits; Telcel sells 5.00 to 50.00
		assertEquals("Minimum 10 characters required in Reference number\n"
				+ "Please enter an amount between 5.00-50.00", errors(mexico));
		assertEquals("", amount.getText().toString());
		TestSupport.idleFor(1000);
		// Idling a second without a confirm screen appearing shows that nothing was sent.
		assertNull(TestSupport.lastStarted(mexico, TopUpConfirm.class));
		assertEquals(before, balance(home));
	}

	@Test
	public void allInOneSellsThroughProductSelectionThenReordersFromTheNumbersHistory() throws Exception {
		String sender = "2125550177";
		// A new sender number has no history yet, so the tab opens product selection rather than
		// the history list.
		IntTopupProductSelectionActivity selection = allInOne(home, sender, SERVICE, IntTopupProductSelectionActivity.class);
		InternationalTopupActivity india = chooseOnScreen(selection, "India", "Airtel India");
		number(india).setText("9876543210");
		((EditText) india.findViewById(R.id.etAmount)).setText("20");
		india.findViewById(R.id.btnReqPayment).performClick();
		TopUpConfirm confirm = TestSupport.waitForStarted(india, TopUpConfirm.class);
		// the all-in-one number is the sender's, whose receipt options the server told
		assertEquals(sender, confirm.getIntent().getStringExtra("etFromNo"));
		pay(confirm, india);
		// The result passes entry → selection → home, because product selection opened the entry
		// screen for a result.
		returnResult(india, selection);
		returnResult(selection, home);
		assertEquals("919876543210", text(summary(home), R.id.txtRefno));

		InternationalTopUpAllInOneActivity recent = allInOne(home, sender, SERVICE, InternationalTopUpAllInOneActivity.class);
		ListView rows = (ListView) recent.findViewById(R.id.lvIntTopUpTransactionHistory);
		// The sender has exactly one row, the sale just made.
		assertEquals(1, rows.getAdapter().getCount());
		reorder(rows, 0);
		TestSupport.waitUntil("the reorder dialog", () -> ShadowDialog.getLatestDialog() instanceof CNRIntTopupAllInOneConfirmation);
		CNRIntTopupAllInOneConfirmation dialog = (CNRIntTopupAllInOneConfirmation) ShadowDialog.getLatestDialog();
		// shown without India's dialing code, sent with it
		assertEquals("9876543210", ((EditText) dialog.findViewById(R.id.etTxReference)).getText().toString());
		assertEquals("20.00", ((EditText) dialog.findViewById(R.id.etAmount)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		// The reorder dialog completes the sale without a confirm screen, so only the history
		// screen hands its result home.
		returnResult(recent, home);
		TopupSummaryScreen again = summary(home);
		assertEquals("919876543210", text(again, R.id.txtRefno));
		assertEquals("USD 20.00", text(again, R.id.txtAmt));
		// Both sales take 2000 cents each and nothing else changes the balance, so no fee or
		// commission shows up in it.
		assertEquals(before - 2000 - 2000, balance(home));
	}

	@Test
	public void aNewRechargeFromTheHistoryGoesThroughTheQuickRechargeScreen() throws Exception {
		String sender = "2125550178";
		openTab(home, SERVICE);
		InternationalTopupActivity india = chooseOnScreen(home, "India", "Airtel India");
		number(india).setText("9876500000");
		((EditText) india.findViewById(R.id.etAmount)).setText("10");
		// Filling the customer mobile records the sale under the sender's number, which is why the
		// all-in-one tab later finds history for it and opens the history screen.
		customerMobile(india).setText(sender);
		payToSummary(india, home);

		InternationalTopUpAllInOneActivity recent = allInOne(home, sender, SERVICE, InternationalTopUpAllInOneActivity.class);
		recent.findViewById(R.id.btnFreshRecharge).performClick();
		IntTopupProductSelectionActivity selection = TestSupport.waitForStarted(recent, IntTopupProductSelectionActivity.class);
		AllInOneIntTopupQuickRechargeActivity quick = chooseOnScreen(selection, "Jamaica", "Digicel Jamaica",
				AllInOneIntTopupQuickRechargeActivity.class);
		// The quick-recharge screen is filled in with the sender taken from the history screen.
		assertEquals(sender, text(quick, R.id.etSenderNumber));
		((EditText) quick.findViewById(R.id.etPhoneToRec)).setText("8765000");
		pick((Spinner) quick.findViewById(R.id.spAmount), "5.00");
		quick.findViewById(R.id.btnRecharge).performClick();
		TestSupport.waitUntil("the confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof TopupConfirmDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		returnResult(quick, selection);
		returnResult(selection, recent);
		// Results are handed back quick → selection → history → home, so the home screen opens the
		// summary.
		returnResult(recent, home);
		TopupSummaryScreen summary = summary(home);
		assertEquals("18768765000", text(summary, R.id.txtRefno));
		assertEquals("USD 5.00", text(summary, R.id.txtAmt));
		// In cents, the earlier India sale is 1000 + 100 − 50 and this one is 500 + 100 − 25, each
		// less its 5 % commission.
		assertEquals(before - (1000 + 100 - 50) - (500 + 100 - 25), balance(home));
		assertEquals("Digicel", history(home, "18768765000", 0).get(0).getProductName());
	}

	/**
	 * Picks country (waiting for its flag) and operator on the tab or the product selection
	 * screen, presses Next and returns the entry screen that opens.
	 */
	private static InternationalTopupActivity chooseOnScreen(Activity screen, String country, String operator)
			throws Exception {
		return chooseOnScreen(screen, country, operator, InternationalTopupActivity.class);
	}

	private static <T extends Activity> T chooseOnScreen(Activity screen, String country, String operator,
			Class<T> next) throws Exception {
		// The current bitmap is captured first, so the wait needs a new flag and a flag left from
		// the previous country cannot satisfy it.
		Bitmap shown = flag(screen);
		pick((Spinner) screen.findViewById(R.id.spCountry), country);
		// Picasso hands its results to the main thread in batches a moment apart
		TestSupport.waitUntil("the flag of " + country, () -> {
			// Idling inside the condition lets the main looper deliver Picasso's batched results
			// between checks.
			TestSupport.idleFor(50);
			return flag(screen) != null && flag(screen) != shown;
		});
		pick((Spinner) screen.findViewById(R.id.spProduct), operator);
		screen.findViewById(R.id.btnNext).performClick();
		// Returns the screen of the requested class that Next starts, so the same steps serve the
		// entry screen and the quick-recharge screen.
		return TestSupport.waitForStarted(screen, next);
	}

	private static Bitmap flag(Activity screen) {
		ImageView view = (ImageView) screen.findViewById(R.id.ivCountryFlag);
		// Returns null until a bitmap is set, for example while only a placeholder drawable is
		// shown.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/** The number field the entry screen builds in its reference row. */
	private static EditText number(InternationalTopupActivity screen) {
		// Assumes the number field is the second child of the reference row.
		return (EditText) ((LinearLayout) screen.findViewById(R.id.ll_RefNo)).getChildAt(1);
	}

	/** The customer's mobile field the entry screen builds from the product's notification info. */
	private static EditText customerMobile(InternationalTopupActivity screen) {
		LinearLayout info = (LinearLayout) screen.findViewById(R.id.ll_NotificationInfo);
		// Finds the label with the text "Customer mobile" and takes the view just after it as the
		// field.
		return (EditText) info.getChildAt(info.indexOfChild(RechargeSteps.findText(info, "Customer mobile")) + 1);
	}
}
