package com.raltetra.qa.distribution;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.GetBalanceResponseEntity;
import com.raltetra.qa.entities.NavDrawerItem;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the sales assistant, reseller, balance return and web payment tests share: the home
 * screen's drawer as a user taps it, the rows of the app's lists, and the account's balance as the
 * server reports it.
 */
final class DistributionSteps {

	private DistributionSteps() {
	}

	/** Titles of the drawer's groups, in order. */
	static List<String> drawerGroups(ButtonPayActivity home) {
		ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.lv_drawer);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
			titles.add(((NavDrawerItem) drawer.getExpandableListAdapter().getGroup(i)).getTitle());
		}
		return titles;
	}

	/**
	 * Taps the drawer group with this title and, when item is not null, its item with that title;
	 * lets the navigator's delayed start run and starts (set up) the screen it opened.
	 */
	static <T extends Activity> T openFromDrawer(ButtonPayActivity home, int group, Integer item, Class<T> screen)
			throws Exception {
		ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.lv_drawer);
		int g = drawerGroups(home).indexOf(home.getString(group));
		assertTrue("the drawer shows " + home.getString(group), g >= 0);
		long packed = ExpandableListView.getPackedPositionForGroup(g);
		if (item != null) {
			drawer.expandGroup(g);
			int c = -1;
			for (int i = 0; i < drawer.getExpandableListAdapter().getChildrenCount(g); i++) {
				if (((NavDrawerItem) drawer.getExpandableListAdapter().getChild(g, i)).getTitle().equals(home.getString(item))) {
					c = i;
				}
			}
			assertTrue("the drawer shows " + home.getString(item), c >= 0);
			packed = ExpandableListView.getPackedPositionForChild(g, c);
		}
		drawer.performItemClick(null, drawer.getFlatListPosition(packed), 0);
		TestSupport.idleFor(300);
		return TestSupport.waitForStarted(home, screen);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The two text views of each row a list shows (name and value, e.g. an account and its balance). */
	static Map<String, String> rows(ListView list, int nameId, int valueId) {
		Map<String, String> rows = new LinkedHashMap<String, String>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.put(((TextView) row.findViewById(nameId)).getText().toString(),
					((TextView) row.findViewById(valueId)).getText().toString());
		}
		return rows;
	}

	/** The position of the row showing this text in its name view, -1 if none. */
	static int rowOf(ListView list, int nameId, String name) {
		return new ArrayList<String>(rows(list, nameId, nameId).keySet()).indexOf(name);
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

	/** The logged-in account's balance in cents, asked through the app's own DstGetBalance request. */
	static long balance(Activity activity) throws Exception {
		AppPreferences preference = new AppPreferences(activity);
		AtomicReference<GetBalanceResponseEntity> reply = new AtomicReference<GetBalanceResponseEntity>();
		ResellerManager.getInstance().getBalanceInfo(activity,
				"https://reseller.example/distributormobilerest/distributormobilerest",
				response -> reply.set((GetBalanceResponseEntity) response),
				MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(),
						"DstGetBalance", System.currentTimeMillis(), preference.getSessionId()));
		TestSupport.waitUntil("the balance", () -> reply.get() != null);
		return Long.parseLong(reply.get().getBalance());
	}
}
