package com.raltetra.qa.topup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.TopUpConfirm;
import com.raltetra.qa.activities.TopupSummaryScreen;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.entities.GetBalanceResponseEntity;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetReportForAllInOne;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the international top-up and US wireless recharge tests share: the home screen's tabs,
 * the hand-back of a finished screen's result to the screen that started it (as Android does),
 * the confirm screen's payment, and the account's balance and quick-recharge history as the server
 * reports them through the app's own requests.
 */
final class RechargeSteps {

	/**
	 * The transaction PIN the confirm screen asks for when the app's config wants one: at login the
	 * app keeps the login password as the transaction password (LoginActivity).
	 */
	static final String PIN = TestSupport.PASSWORD;

	private RechargeSteps() {
	}

	/** Taps the home screen's tab with the given title. */
	static void openTab(ButtonPayActivity home, String title) {
		View tab = findText(home.findViewById(R.id.mTabs), title);
		assertNotNull("no tab " + title, tab);
		tab.performClick();
		TestSupport.idleFor(500);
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

	/** Selects the spinner's entry with the given text, as a user picks it. */
	static void pick(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
				spinner.setSelection(i);
				TestSupport.idleFor(100);
				return;
			}
		}
		throw new AssertionError("no entry " + text + " in the spinner");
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

	/**
	 * Once the screen has finished, gives its result to the screen that started it for a result
	 * (its onActivityResult), as Android does on the way back.
	 */
	static void handBack(Activity finished, Activity starter) throws Exception {
		TestSupport.waitUntil(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
		shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		TestSupport.idleFor(100);
	}

	/** Pays on the confirm screen (with the PIN when it asks for one) and hands its result back. */
	static void pay(TopUpConfirm confirm, Activity starter) throws Exception {
		EditText pin = (EditText) confirm.findViewById(R.id.edtTransPIN);
		if (pin != null && pin.isShown()) {
			pin.setText(PIN);
		}
		confirm.findViewById(R.id.btnReqPayment).performClick();
		handBack(confirm, starter);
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
		openTab(home, home.getString(R.string.lbl_all_in_one));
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

	/** The lines of the screen's error panel, which must be showing. */
	static String errors(Activity screen) {
		assertTrue("the error panel shows", screen.findViewById(R.id.ll_error).isShown());
		ViewGroup lines = (ViewGroup) screen.findViewById(R.id.ll_child_error);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < lines.getChildCount(); i++) {
			text.append(i > 0 ? "\n" : "").append(((TextView) lines.getChildAt(i)).getText());
		}
		return text.toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The logged-in account's balance in cents, asked through the app's own DstGetBalance request. */
	static long balance(Activity activity) throws Exception {
		AppPreferences preference = new AppPreferences(activity);
		final AtomicReference<GetBalanceResponseEntity> reply = new AtomicReference<GetBalanceResponseEntity>();
		ResellerManager.getInstance().getBalanceInfo(activity,
				"https://reseller.example/distributormobilerest/distributormobilerest",
				response -> reply.set((GetBalanceResponseEntity) response),
				MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(),
						"DstGetBalance", System.currentTimeMillis(), preference.getSessionId()));
		TestSupport.waitUntil("the balance", () -> reply.get() != null);
		return Long.parseLong(reply.get().getBalance());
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
