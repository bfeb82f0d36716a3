package com.raltetra.qa.controls;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast for success messages, shown in the middle of the screen rather than at the bottom.
 */
public class CustomToast {

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void makeToast(Context context, int duration, String message) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
