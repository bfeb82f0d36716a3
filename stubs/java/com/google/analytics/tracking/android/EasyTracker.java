/*
 * Stand-in for the analytics library's EasyTracker (no analytics service can be had here).
 * Only the members the app calls; it keeps nothing and logs what the app sends.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	private static final String TAG = "EasyTracker";
	private static EasyTracker instance;
	private static String resourcePackageName;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public static void setResourcePackageName(String name) {
		resourcePackageName = name;
	}

	public void activityStart(Activity activity) {
		Log.d(TAG, "start " + activity.getLocalClassName());
	}

	public void activityStop(Activity activity) {
		Log.d(TAG, "stop " + activity.getLocalClassName());
	}

	public void send(Map<String, String> event) {
		Log.d(TAG, resourcePackageName + " " + event);
	}
}
