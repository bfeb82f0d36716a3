package com.raltetra.qa.showcase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Static helpers around the guided overlay. Each overlay has an id chosen by the screen that shows
 * it; once an overlay with that id has been dismissed it is remembered in SharedPreferences and
 * isNeverShowAgain turns true for it, across launches.
 */
public final class RoboDemo {

    static final String EXTRA_DEMO_ID = "com.raltetra.qa.showcase.DEMO_ID";
    static final String EXTRA_POINTS = "com.raltetra.qa.showcase.POINTS";
    private static final String PREFERENCES_NAME = "showcase";

    private RoboDemo() {
    }

    public static boolean isNeverShowAgain(Activity activity, String demoId) {
        return getPreferences(activity).getBoolean(demoId, false);
    }

    /**
     * Puts the overlay id and its tips into an intent for a DemoActivity subclass.
     */
    public static void prepareDemoActivityIntent(Intent intent, String demoId, ArrayList<LabeledPoint> points) {
        intent.putExtra(EXTRA_DEMO_ID, demoId);
        intent.putParcelableArrayListExtra(EXTRA_POINTS, points);
    }

    static void setNeverShowAgain(Context context, String demoId, boolean neverShowAgain) {
        if (demoId != null) {
            getPreferences(context).edit().putBoolean(demoId, neverShowAgain).commit();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
