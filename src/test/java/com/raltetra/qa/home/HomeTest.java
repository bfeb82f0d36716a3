/*
 * Taps home screen entries and checks the activity each one starts: two items from the menu
 * button's popup, and the last report entry in the drawer. tapMenuItem finds a popup row by the
 * text of its first child, and groupTitled finds a drawer group by its NavDrawerItem title.
 */
package com.raltetra.qa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.BellNotificationActivity;
import com.raltetra.qa.activities.MessageCenterActivity;
import com.raltetra.qa.activities.ReportActivity;
import com.raltetra.qa.entities.NavDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The home screen's menu button and drawer open the screens they name. */
@RunWith(AppTestRunner.class)
public class HomeTest extends LoggedInToHome {

	@Test
	public void theMenuButtonOpensTheMessageCenterAndWhatsNew() throws Exception {
		tapMenuItem(home.getString(R.string.lbl_message_center));
		assertNotNull(TestSupport.lastStarted(home, BellNotificationActivity.class));

		tapMenuItem(home.getString(R.string.lbl_whats_new));
		MessageCenterActivity whatsNew = TestSupport.lastStarted(home, MessageCenterActivity.class);
		String tips = ((TextView) whatsNew.findViewById(R.id.txt_changesLog)).getText().toString();
		// The tips text is passed as the failure message, so a failed check shows what was
		// actually there.
		assertTrue(tips, tips.startsWith("1. Mark a product with the star"));
	}

	@Test
	public void theDrawersReportListOpensTheReports() throws Exception {
		ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.lv_drawer);
		int reports = groupTitled(drawer, home.getString(R.string.lbl_nav_reports));
		// The last child of the reports group is the entry that opens the report list.
		int last = drawer.getExpandableListAdapter().getChildrenCount(reports) - 1;
		// The group is clicked first to expand it; the child's flat list position only exists
		// while its group is expanded.
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(reports)), 0);
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(reports, last)), 0);
		// Waits 250 ms so the started report screen can fill its list.
		TestSupport.idleFor(250);
		ReportActivity list = TestSupport.lastStarted(home, ReportActivity.class);
		assertEquals(5, ((ListView) list.findViewById(R.id.lv_reports)).getAdapter().getCount());
	}

	private void tapMenuItem(String title) {
		home.getSupportActionBar().getCustomView().findViewById(R.id.imgMenuMore).performClick();
		// The popup is the latest one Robolectric recorded after the menu button was clicked.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup rows = (ViewGroup) menu.getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			// Each popup row is a group whose first child holds the title; the first row with
			// matching text is clicked.
			if (title.contentEquals(((TextView) row.getChildAt(0)).getText())) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/**
	 * Returns the index of the first group whose title matches, and fails the test if none does.
	 */
	private static int groupTitled(ExpandableListView drawer, String title) {
		for (int g = 0; g < drawer.getExpandableListAdapter().getGroupCount(); g++) {
			if (title.equals(((NavDrawerItem) drawer.getExpandableListAdapter().getGroup(g)).getTitle())) {
				return g;
			}
		}
		throw new AssertionError("no drawer group " + title);
	}
}
