package com.raltetra.qa.topup;

import static com.raltetra.qa.HomeSteps.returnResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.TopUpConfirm;
import com.raltetra.qa.activities.TopupActivity;
import com.raltetra.qa.activities.TopupSummaryScreen;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.fragments.TopupFragment;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetReportForAllInOne;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the sale tests share: the Pinless tab's entry screen, the all-in-one tab, the confirm
 * screen's payment with the transaction PIN and the summary the home screen opens for the result,
 * and the quick-recharge history of a number as the server reports it through the app's own
 * request.
 */
public final class RechargeSteps {

	private RechargeSteps() {
	}

	/** The first TextView under root that shows exactly the given text. */
	static View findText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the list row with the given text. */
	static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				shadowOf(list).performItemClick(i);
				TestSupport.idleFor(100);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in the list");
	}

	/** Pays on the confirm screen (with the PIN when it asks for one) and hands its result back. */
	static void pay(TopUpConfirm confirm, Activity starter) throws Exception {
		EditText pin = (EditText) confirm.findViewById(R.id.edtTransPIN);
		if (pin != null && pin.isShown()) {
			pin.setText(HomeSteps.PIN);
		}
		confirm.findViewById(R.id.btnReqPayment).performClick();
		returnResult(confirm, starter);
	}

	/** Pays on the confirm screen with the transaction PIN and waits for it to close. */
	public static void pay(Activity confirm) throws Exception {
		((EditText) confirm.findViewById(R.id.edtTransPIN)).setText(HomeSteps.PIN);
		confirm.findViewById(R.id.btnReqPayment).performClick();
		TestSupport.waitUntil("the sale", confirm::isFinishing);
	}

	/** Next, pay on the confirm screen, and the summary the home screen opens for the result. */
	static TopupSummaryScreen payToSummary(Activity screen, ButtonPayActivity home) throws Exception {
		screen.findViewById(R.id.btnReqPayment).performClick();
		pay(TestSupport.waitForStarted(screen, TopUpConfirm.class), screen);
		returnResult(screen, home);
		return summary(home);
	}

	/**
	 * Next on the entry screen, the total on the confirm screen, payment with the PIN, and the
	 * screen the home screen opens once the results are handed back (a summary, a PIN list).
	 */
	public static <T extends Activity> T payAndSummary(ButtonPayActivity home, Activity entry,
			Class<? extends Activity> confirmScreen, String total, Class<T> summaryScreen) throws Exception {
		entry.findViewById(R.id.btnReqPayment).performClick();
		Activity confirm = HomeSteps.startedForResult(entry, confirmScreen);
		assertEquals(total, TestSupport.text(confirm, R.id.txtTotalAmt));
		((EditText) confirm.findViewById(R.id.edtTransPIN)).setText(HomeSteps.PIN);
		confirm.findViewById(R.id.btnReqPayment).performClick();
		returnResult(confirm, entry);
		returnResult(entry, home);
		return TestSupport.waitForStarted(home, summaryScreen);
	}

	/** Taps the operator with that name in the Pinless tab's list and returns the entry screen it opens. */
	public static TopupActivity openPinlessProduct(ButtonPayActivity home, String description) throws Exception {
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
	public static EditText number(TopupActivity topup) {
		LinearLayout refNo = (LinearLayout) topup.findViewById(R.id.ll_RefNo);
		for (int i = 0; i < refNo.getChildCount(); i++) {
			if (refNo.getChildAt(i) instanceof EditText) {
				return (EditText) refNo.getChildAt(i);
			}
		}
		throw new AssertionError("no number field");
	}

	/** Next on the entry screen, and the confirm screen it opens. */
	public static TopUpConfirm next(TopupActivity topup) throws Exception {
		topup.findViewById(R.id.btnReqPayment).performClick();
		return TestSupport.waitForStarted(topup, TopUpConfirm.class);
	}

	/** The summary the home screen opens for the result it was handed. */
	static TopupSummaryScreen summary(ButtonPayActivity home) throws Exception {
		return TestSupport.waitForStarted(home, TopupSummaryScreen.class);
	}

	/**
	 * On the all-in-one tab: types the number, taps the service's row and returns the screen of the
	 * given class the tab opens once the number's history has come back.
	 */
	static <T extends Activity> T allInOne(ButtonPayActivity home, String number, String service, Class<T> screen)
			throws Exception {
		HomeSteps.openTab(home, home.getString(R.string.lbl_all_in_one));
		((EditText) home.findViewById(R.id.etPhoneNumber)).setText(number);
		tapRow((ListView) home.findViewById(R.id.lvAllInOne), service);
		return TestSupport.waitForStarted(home, screen);
	}

	/** Taps the Reorder button of the history list's row, as the list binds it. */
	static void reorder(ListView history, int row) {
		View bound = history.getAdapter().getView(row, null, history);
		findText(bound, history.getContext().getString(R.string.lbl_reorder)).performClick();
		TestSupport.idleFor(100);
	}

	/**
	 * The recorded top-ups from or to a number, newest first, as the all-in-one tab asks for them
	 * (GetReportForAllInOne, report 06); domestic 1 is US wireless, 0 international.
	 */
	static List<DstGetReportDetailForAllInOne> history(Activity activity, String number, int domestic)
			throws Exception {
		final AtomicReference<List<DstGetReportDetailForAllInOne>> rows = new AtomicReference<List<DstGetReportDetailForAllInOne>>();
		new GetReportForAllInOne(activity, 0, "06", "2", new AppPreferences(activity).getResellerAccountID(), number,
				domestic).getReport((data, message, statusCode) -> rows.set(data));
		TestSupport.waitUntil("the history of " + number, () -> rows.get() != null);
		return rows.get();
	}
}
