package com.raltetra.qa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Helpers the tests share: the stand-in backend's seed state, and waiting for the app's
 * background requests (AsyncTask) while the main looper runs their results.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Puts the stand-in backend (stubs/backend) back to its seed data. */
	public static void resetBackend() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost/backend/reset").openConnection();
		try (InputStream in = connection.getInputStream()) {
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
}
