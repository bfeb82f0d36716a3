/*
 * Exercises the launcher and the login screen: a normal start reaching the login button, a start
 * with the backend down ending on an error dialog that closes the splash, and the guided overlay
 * the login screen opens only until it is closed. Every test resets the backend first. The down
 * case then turns it off and grants the start permissions itself, because it builds SplashActivity
 * directly instead of going through startToLogin.
 */
package com.raltetra.qa.login;

import static com.raltetra.qa.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.LoginActivity;
import com.raltetra.qa.activities.MainActivityDemoActivity;
import com.raltetra.qa.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher: server check, login screen, its guided overlay. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
	}

	@Test
	public void theLauncherChecksTheServerAndOpensTheLoginScreen() throws Exception {
		LoginActivity login = TestSupport.startToLogin();
		// The submit button reading the login label shows that the login screen itself was
		// inflated.
		assertEquals(login.getString(R.string.lbl_login), ((TextView) login.findViewById(R.id.tvSubmit)).getText().toString());
	}

	@Test
	public void withTheServerDownTheLauncherShowsItsNotConnectedMessageAndCloses() throws Exception {
		TestSupport.backendDown();
		TestSupport.grantStartPermissions();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A ProgressDialog is also an AlertDialog, so one shown while the server is checked is
		// skipped until a different alert appears.
		waitUntil("the not-connected message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.msg_error_not_connect_to_server), shadowOf(dialog).getMessage().toString());
		// The splash must not have started any activity before the user answers the dialog.
		assertNull(shadowOf(splash).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the button click, after which the splash
		// is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theLoginScreenShowsItsGuidedOverlayOnlyUntilItIsClosed() throws Exception {
		LoginActivity login = TestSupport.startToLogin();
		// 600 ms of idle gives the login screen time to start its overlay activity.
		TestSupport.idleFor(600);
		MainActivityDemoActivity demo = TestSupport.lastStarted(login, MainActivityDemoActivity.class);
		assertNotNull(demo);
		// The overlay is the first child of the activity's content view; an ACTION_UP at 10, 10 on
		// it closes the overlay.
		View overlay = ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(demo.isFinishing());

		// A new login screen on the same app state must not open the overlay again, so closing it
		// once outlives the activity that showed it.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestSupport.idleFor(600);
		assertNull(TestSupport.lastStarted(again, MainActivityDemoActivity.class));
	}
}
