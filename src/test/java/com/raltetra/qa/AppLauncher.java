package com.raltetra.qa;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.LoginActivity;
import com.raltetra.qa.activities.MainActivityDemoActivity;
import com.raltetra.qa.activities.SplashActivity;
import com.raltetra.qa.entities.NavDrawerItem;
import com.raltetra.qa.showcase.LabeledPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The app's start command (not a test: its name keeps it out of `mvn test`). Starts the app from
 * its launcher under Robolectric against the stand-in backend, logs in with the data file's user and
 * prints every screen it reaches with its visible texts. Run it with scripts/start-app.sh, or with
 * the backend running: mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner.class)
public class AppLauncher {

	@Test
	public void startTheApp() throws Exception {
		TestSupport.grantStartPermissions();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		print(splash);

		LoginActivity login = TestSupport.waitForStarted(splash, LoginActivity.class);
		print(login);
		TestSupport.idleFor(600);
		MainActivityDemoActivity demo = TestSupport.lastStarted(login, MainActivityDemoActivity.class);
		if (demo != null) {
			print(demo);
			for (String key : demo.getIntent().getExtras().keySet()) {
				Object value = demo.getIntent().getExtras().get(key);
				for (Object point : value instanceof List ? (List<?>) value : new ArrayList<>()) {
					System.out.println("   tip: " + ((LabeledPoint) point).getText());
				}
			}
			demo.finish();
		}

		System.out.println("-- logging in as " + TestSupport.USER);
		TestSupport.submitLogin(login, TestSupport.USER, TestSupport.PASSWORD);
		ButtonPayActivity home = TestSupport.waitForStarted(login, ButtonPayActivity.class);
		TestSupport.idleFor(500);
		print(home);
		ExpandableListAdapter drawer = ((ExpandableListView) home.findViewById(R.id.lv_drawer)).getExpandableListAdapter();
		System.out.println("== Navigation drawer of " + home.getClass().getSimpleName());
		for (int g = 0; g < drawer.getGroupCount(); g++) {
			System.out.println("   " + ((NavDrawerItem) drawer.getGroup(g)).getTitle());
			for (int c = 0; c < drawer.getChildrenCount(g); c++) {
				System.out.println("      " + ((NavDrawerItem) drawer.getChild(g, c)).getTitle());
			}
		}
	}

	private static void print(Activity activity) {
		System.out.println("== Screen: " + activity.getClass().getName());
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		for (String text : texts) {
			System.out.println("   " + text);
		}
	}

	/** Texts of the views on screen: labels and buttons, input hints as [hint], image descriptions as (description). */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof EditText) {
			EditText input = (EditText) view;
			texts.add(input.getText().length() > 0 ? input.getText().toString() : "[" + input.getHint() + "]");
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim().replace('\n', ' '));
			}
		} else if (view.getContentDescription() != null) {
			texts.add("(" + view.getContentDescription() + ")");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
