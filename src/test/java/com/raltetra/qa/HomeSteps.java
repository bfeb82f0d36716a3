package com.raltetra.qa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raltetra.qa.controls.SlidingTabLayout;

import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What a user does on the home screen's product tabs and the screens they open: picks a tab by its
 * title, taps a product in an expandable list, picks an entry of a list dialog, and the screens
 * started for a result hand their result back to the one that started them.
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
				TestSupport.idleFor(100);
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
	 * Waits until a screen from {@link #startedForResult} has finished, and hands its result code
	 * and data to the screen that started it (its onActivityResult with the request code used).
	 */
	public static void returnResult(Activity finished, Activity to) throws Exception {
		TestSupport.waitUntil(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
		Intent request = REQUESTS.remove(finished);
		shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		TestSupport.idleFor(100);
	}
}
