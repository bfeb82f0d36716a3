package com.raltetra.qa;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.LoginActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.SplashActivity;
import com.raltetra.qa.entities.GetBalanceResponseEntity;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Helpers the tests share: the stand-in backend's seed state, waiting for the app's background
 * requests (AsyncTask) while the main looper runs their results, what a screen shows (a text, the
 * error panel's lines) and the account's balance as the server reports it.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Puts the stand-in backend (stubs/backend) back to its seed data. */
	public static void resetBackend() throws Exception {
		resetBackend("");
	}

	/**
	 * Puts the stand-in backend back to its seed data, then sets the distributor fields of the given
	 * query, e.g. "SetPassword=0&AgreementSigned=false" (first login, agreement not signed).
	 */
	public static void resetBackend(String distributorFields) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost/backend/reset?" + distributorFields).openConnection();
		try (InputStream in = connection.getInputStream()) {
			while (in.read() != -1) {
				// drain
			}
		}
	}

	/** Makes the stand-in backend answer HTTP 503 to every app request until the next resetBackend(). */
	public static void backendDown() throws Exception {
		try (InputStream in = new URL("http://localhost/backend/down").openStream()) {
			while (in.read() != -1) {
				// drain
			}
		}
	}

	/** Runs the main looper until the condition holds, failing after 20 seconds. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The data file's user (stubs/backend/data.json). */
	public static final String USER = "demo.distributor";
	public static final String PASSWORD = "Demo@2024";
	public static final String TERMINAL = "20245001";

	/** Grants the permissions SplashActivity asks for, so it goes straight to the server check. */
	public static void grantStartPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Starts, set up (Robolectric.buildActivity(class, intent).setup()), the last activity of the
	 * given class that the app has started and no one has taken yet; null when there is none.
	 * Started intents of other classes met on the way are dropped.
	 */
	public static <T extends Activity> T lastStarted(Activity from, Class<T> cls) {
		Intent intent = null;
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null;) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
				intent = next;
			}
		}
		return intent == null ? null : Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the app has started an activity of the given class, and starts it (see lastStarted). */
	public static <T extends Activity> T waitForStarted(Activity from, Class<T> cls) throws Exception {
		List<T> started = new ArrayList<>();
		waitUntil(from.getClass().getSimpleName() + " to start " + cls.getSimpleName(),
				() -> started.add(lastStarted(from, cls)) && started.get(started.size() - 1) != null);
		return started.get(started.size() - 1);
	}

	/** Lets the main looper's clock run on (delayed posts, animations). */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the launcher (SplashActivity) and waits until its server check has opened LoginActivity. */
	public static LoginActivity startToLogin() throws Exception {
		grantStartPermissions();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return waitForStarted(splash, LoginActivity.class);
	}

	/** Types the user name and password into LoginActivity's own fields and presses its submit view. */
	public static void submitLogin(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.etUsername)).setText(user);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.tvSubmit).performClick();
	}

	/**
	 * The app from its launcher to the home screen, as a user goes: SplashActivity (permissions
	 * granted, server check) opens LoginActivity; the data file's user (USER / PASSWORD) logs in
	 * through its fields and submit view; the agreement check, session id and MyProducts' download
	 * of the product lists follow; the home screen ButtonPayActivity that MyProducts starts is
	 * returned, set up (created, started, resumed). Call TestSupport.resetBackend() first when the
	 * test needs the seed state.
	 */
	public static ButtonPayActivity loginToHome() throws Exception {
		LoginActivity login = startToLogin();
		submitLogin(login, USER, PASSWORD);
		return waitForStarted(login, ButtonPayActivity.class);
	}

	/** The text the screen's TextView with this id shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The lines of the screen's error panel, which must be showing. */
	public static String errors(Activity screen) {
		assertTrue("the error panel shows", screen.findViewById(R.id.ll_error).isShown());
		ViewGroup lines = (ViewGroup) screen.findViewById(R.id.ll_child_error);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < lines.getChildCount(); i++) {
			text.append(i > 0 ? "\n" : "").append(((TextView) lines.getChildAt(i)).getText());
		}
		return text.toString();
	}

	/** The logged-in account's balance in cents, asked through the app's own DstGetBalance request. */
	public static long balance(Activity activity) throws Exception {
		AppPreferences preference = new AppPreferences(activity);
		AtomicReference<GetBalanceResponseEntity> reply = new AtomicReference<GetBalanceResponseEntity>();
		ResellerManager.getInstance().getBalanceInfo(activity,
				"https://reseller.example/distributormobilerest/distributormobilerest",
				response -> reply.set((GetBalanceResponseEntity) response),
				MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(),
						"DstGetBalance", System.currentTimeMillis(), preference.getSessionId()));
		waitUntil("the balance", () -> reply.get() != null);
		return Long.parseLong(reply.get().getBalance());
	}
}
