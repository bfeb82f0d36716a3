package com.raltetra.qa.accounts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.GetBalanceResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;

import java.util.concurrent.atomic.AtomicReference;

/**
 * What the sales assistant, reseller and web payment tests share: opening a drawer item of the
 * home screen as a user taps it, and the account's balance as the server reports it.
 */
final class AccountsSupport {

	private AccountsSupport() {
	}

	/**
	 * Taps the drawer's group with the given title and, when childTitle is not null, the child
	 * with that title, then lets the navigator's delayed start run and starts (set up) the screen
	 * of the given class that the home screen opened.
	 */
	static <T extends Activity> T openFromDrawer(ButtonPayActivity home, String groupTitle, String childTitle,
			Class<T> screen) throws Exception {
		ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.lv_drawer);
		int group = -1;
		for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
			if (drawer.getExpandableListAdapter().getGroup(i).toString().equals(groupTitle)
					|| titleOf(drawer.getExpandableListAdapter().getGroup(i)).equals(groupTitle)) {
				group = i;
			}
		}
		assertTrue("drawer has no group " + groupTitle, group >= 0);
		long packed = ExpandableListView.getPackedPositionForGroup(group);
		if (childTitle != null) {
			drawer.expandGroup(group);
			int child = -1;
			for (int i = 0; i < drawer.getExpandableListAdapter().getChildrenCount(group); i++) {
				if (titleOf(drawer.getExpandableListAdapter().getChild(group, i)).equals(childTitle)) {
					child = i;
				}
			}
			assertTrue("drawer group " + groupTitle + " has no item " + childTitle, child >= 0);
			packed = ExpandableListView.getPackedPositionForChild(group, child);
		}
		drawer.performItemClick(null, drawer.getFlatListPosition(packed), 0);
		TestSupport.idleFor(300);
		return TestSupport.waitForStarted(home, screen);
	}

	/** Titles of the drawer's groups, in order. */
	static java.util.List<String> drawerGroups(ButtonPayActivity home) {
		ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.lv_drawer);
		java.util.List<String> titles = new java.util.ArrayList<String>();
		for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
			titles.add(titleOf(drawer.getExpandableListAdapter().getGroup(i)));
		}
		return titles;
	}

	private static String titleOf(Object item) {
		return ((com.raltetra.qa.entities.NavDrawerItem) item).getTitle();
	}

	/** The logged-in account's balance in cents, asked through the app's own DstGetBalance request. */
	static long balance(Activity activity) throws Exception {
		AppPreferences preference = new AppPreferences(activity);
		final AtomicReference<GetBalanceResponseEntity> reply = new AtomicReference<GetBalanceResponseEntity>();
		ResellerManager.getInstance().getBalanceInfo(activity,
				"https://reseller.example/distributormobilerest/distributormobilerest", new ResponseListener() {
					@Override
					public void onResponse(Object response) {
						reply.set((GetBalanceResponseEntity) response);
					}
				}, MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(),
						"DstGetBalance", System.currentTimeMillis(), preference.getSessionId()));
		TestSupport.waitUntil("the balance", () -> reply.get() != null);
		return Long.parseLong(reply.get().getBalance());
	}
}
