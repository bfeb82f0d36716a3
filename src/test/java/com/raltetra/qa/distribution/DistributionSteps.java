package com.raltetra.qa.distribution;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the sales assistant, reseller, balance return and web payment tests share: the fields and
 * error panel of their screens, the services dialog and the dialogs their requests answer with.
 */
final class DistributionSteps {

	private DistributionSteps() {
	}

	/** The screen as a rotation leaves it: built again from its intent and recreated from its saved state. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T rotated(T screen) {
		return Robolectric.buildActivity((Class<T>) screen.getClass(), screen.getIntent()).setup().recreate().get();
	}

	/** A search reply with one account and a blank AllowServices: "{}" in each named info column, "20" in the others. */
	static String replyWithoutServices(String... columns) throws JSONException {
		JSONObject reply = new JSONObject().put("ResponseCode", "000").put("AllowServices", "");
		for (String column : columns) {
			reply.put(column, new JSONArray().put(column.endsWith("Info") ? "{}" : "20"));
		}
		return reply.toString();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The lines the screen's error panel shows (empty while it is hidden). */
	static List<String> errors(Activity screen) {
		List<String> lines = new ArrayList<String>();
		if (screen.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE) {
			ViewGroup rows = (ViewGroup) screen.findViewById(R.id.ll_child_error);
			for (int i = 0; i < rows.getChildCount(); i++) {
				lines.add(((TextView) rows.getChildAt(i)).getText().toString());
			}
		}
		return lines;
	}

	/**
	 * Taps the services box, ticks the named services in the dialog it opens (the rows' check
	 * boxes) and presses its OK.
	 */
	static void pickServices(Activity screen, String... names) {
		screen.findViewById(R.id.ll_add_tag).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.lv_services);
		TestSupport.idleFor(10);
		for (String name : names) {
			for (int i = 0; i < list.getChildCount(); i++) {
				ViewGroup row = (ViewGroup) list.getChildAt(i);
				if (((TextView) row.getChildAt(0)).getText().toString().equals(name)) {
					((CheckBox) row.getChildAt(1)).performClick();
				}
			}
		}
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	/** The dialog showing last, once it holds a view with this id (e.g. a result after a request). */
	static Dialog dialogWith(int id) throws Exception {
		TestSupport.waitUntil("a dialog with " + id, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * On an add balance page: amount and PIN, OK and the confirmation's OK; the summary dialog once
	 * the transfer is answered (or the confirmation when it is refused).
	 */
	static Dialog transfer(View page, String amount) throws Exception {
		((EditText) page.findViewById(R.id.etAmount)).setText(amount);
		((EditText) page.findViewById(R.id.etTransactionPin)).setText(HomeSteps.PIN);
		page.findViewById(R.id.btn_ok).performClick();
		Dialog confirm = dialogWith(R.id.btn_Ok_confirmation);
		int toasts = ShadowToast.shownToastCount();
		confirm.findViewById(R.id.btn_Ok_confirmation).performClick();
		TestSupport.waitUntil("the transfer", () -> ShadowToast.shownToastCount() > toasts
				|| ShadowDialog.getLatestDialog().findViewById(R.id.tvSummaryText) != null);
		return ShadowDialog.getLatestDialog();
	}
}
