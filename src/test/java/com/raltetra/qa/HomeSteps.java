package com.raltetra.qa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.controls.SlidingTabLayout;
import com.raltetra.qa.entities.NavDrawerItem;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What a user does on the home screen's product tabs and drawer and the screens they open: picks a
 * tab by its title, taps a product in an expandable list, picks an entry of a list dialog or a
 * spinner, opens a drawer item, reads the rows of a list, and the screens started for a result hand
 * their result back to the one that started them.
 */
public final class HomeSteps {

	/**
	 * The transaction PIN that confirm screens ask for when the app's config wants one: at login
	 * the app keeps the login password as the PIN (LoginActivity).
	 */
	public static final String PIN = TestSupport.PASSWORD;

	private HomeSteps() {
	}

	/** Taps the tab of the home screen's pager (SlidingTabLayout R.id.mTabs) with this title. */
	public static void openTab(Activity home, String title) {
		SlidingTabLayout tabs = home.findViewById(R.id.mTabs);
		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			View tab = strip.getChildAt(i);
			if (tab instanceof TextView && title.contentEquals(((TextView) tab).getText())) {
				tab.performClick();
				TestSupport.idleFor(500);
				return;
			}
		}
		fail("no tab " + title);
	}

	/** Taps the group, then its child, as shown by the list (the row views the list has laid out). */
	public static void tapChild(ExpandableListView list, int group, int child) {
		if (!list.isGroupExpanded(group)) {
			tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
		}
		tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}

	/** Opens every group of the list and taps the product row that shows this text. */
	public static void tapProduct(ExpandableListView list, String text) {
		for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
			for (int child = 0; child < list.getExpandableListAdapter().getChildrenCount(group); child++) {
				View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
				if (showsText(row, text)) {
					tapChild(list, group, child);
					return;
				}
			}
		}
		fail("no product " + text + " in the list");
	}

	private static boolean showsText(View view, String text) {
		if (view instanceof TextView) {
			return text.contentEquals(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void tapRow(ExpandableListView list, int flat) {
		// lays the rows out (as the next frame would), at the list's size
		int width = Math.max(list.getWidth(), 320), height = Math.max(list.getHeight(), 480);
		list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
		View row = list.getChildAt(flat - list.getFirstVisiblePosition());
		assertNotNull("row " + flat + " laid out", row);
		list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
		TestSupport.idleFor(100);
	}

	/** Picks the entry with this text in the list dialog showing last (an AlertDialog's items). */
	public static void pickItem(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("a list dialog", dialog);
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (item.contentEquals(items[i])) {
				shadowOf(dialog).clickOnItem(i);
				TestSupport.idleFor(100);
				return;
			}
		}
		fail("no item " + item + " in the dialog");
	}

	/** Selects the spinner's entry with the given text, as a user picks it. */
	public static void pick(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
				spinner.setSelection(i);
				TestSupport.idleFor(100);
				return;
			}
		}
		throw new AssertionError("no entry " + text + " in the spinner");
	}

	/** Titles of the drawer's groups, in order. */
	public static List<String> drawerGroups(ButtonPayActivity home) {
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
	public static <T extends Activity> T openFromDrawer(ButtonPayActivity home, int group, Integer item, Class<T> screen)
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

	/**
	 * The two text views of each row a list shows (name and value, e.g. an account and its balance,
	 * or a report's label and value), as its adapter binds them, header views left out.
	 */
	public static Map<String, String> rows(ListView list, int nameId, int valueId) {
		ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		Map<String, String> rows = new LinkedHashMap<String, String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.put(((TextView) row.findViewById(nameId)).getText().toString(),
					((TextView) row.findViewById(valueId)).getText().toString());
		}
		return rows;
	}

	/** The position of the row showing this text in its name view, -1 if none. */
	public static int rowOf(ListView list, int nameId, String name) {
		return new ArrayList<String>(rows(list, nameId, nameId).keySet()).indexOf(name);
	}

	/** Whether the activity has started a screen of this class (since last asked; others are dropped). */
	public static boolean hasStarted(Activity from, Class<? extends Activity> cls) {
		boolean found = false;
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null;) {
			found |= next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName());
		}
		return found;
	}

	/**
	 * Starts, set up, the screen of this class that the activity has started for a result (others
	 * started on the way, e.g. the showcase overlay, are dropped), waiting for it while the app's
	 * requests run; its request stays known to {@link #returnResult}.
	 */
	public static <T extends Activity> T startedForResult(Activity from, Class<T> cls) throws Exception {
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		TestSupport.waitUntil(from.getClass().getSimpleName() + " to start " + cls.getSimpleName() + " for a result", () -> {
			for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null;) {
				if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(cls.getName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		T started = Robolectric.buildActivity(cls, found[0].intent).setup().get();
		REQUESTS.put(started, found[0].intent);
		return started;
	}

	/** The intent each screen from startedForResult was started with, until its result is returned. */
	private static final Map<Activity, Intent> REQUESTS = new IdentityHashMap<>();

	/**
	 * Waits until a screen has finished, and hands its result code and data to the screen that
	 * started it for a result (its onActivityResult with the request code used), as Android does on
	 * the way back: the request is the one {@link #startedForResult} kept, or else the intent the
	 * screen was started with.
	 */
	public static void returnResult(Activity finished, Activity to) throws Exception {
		TestSupport.waitUntil(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
		Intent request = REQUESTS.containsKey(finished) ? REQUESTS.remove(finished) : finished.getIntent();
		shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		TestSupport.idleFor(100);
	}
}
