/*
 * Base activity that gives each screen a connectivity-change receiver while it is in the
 * foreground, plus analytics tracking. onResume registers the receiver and onPause unregisters it,
 * so registration follows the resume/pause pairs. onStart and onStop bracket EasyTracker's
 * activity tracking, and userTracker sends single events.
 */
package com.raltetra.qa.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.raltetra.qa.utils.ConnectionChangeReceiver;

public class MainActivity extends AppCompatActivity {

	private EasyTracker easyTracker = null;
	BroadcastReceiver mReceiver;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		// Records this activity as the application's current context on each resume.
		MyApplication.setACTIVITYCONTEXT(MainActivity.this);

		Log.d("DEBUG", "On Resume of base activity");
		// The null check, together with the reset in onPause, keeps at most one receiver
		// registered per resume.
		if (mReceiver == null) {
			mReceiver = new ConnectionChangeReceiver();
			registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			Log.d("DEBUG", "Register Receiver");
		}
		super.onResume();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause() {
		Log.d("DEBUG", "On Pause of base activity");

		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			Log.d("DEBUG", "Unregister Receiver");
			// Cleared so the next onResume registers a fresh receiver.
			mReceiver = null;
		}
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(MainActivity.this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(MainActivity.this).activityStop(this);
	}

	/**
	 * Sends one analytics event; the shown caller passes null for count. Failures are logged and
	 * not rethrown, so callers need no handling.
	 */
	public void userTracker(String screenCategory, String screenAction, String screenLabel, Long count) {
		try {
			easyTracker = EasyTracker.getInstance(MainActivity.this);
			EasyTracker.setResourcePackageName(getPackageName());
			Log.d("DEBUG", "Tracker Initialized");
			easyTracker.send(MapBuilder.createEvent(screenCategory, screenAction, screenLabel, count).build());

		} catch (Exception e) {
			Log.e("Main Acitivity", e.toString(), e);
		}
	}
}
