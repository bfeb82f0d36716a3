package com.raltetra.qa.configuration;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;

import com.raltetra.qa.utils.UtilityManager;

/**
 * App-wide values and small helpers that are not tied to one request.
 */
public class AppConstants {

    /**
     * The report date range, as "yyyy-MM-dd" text. UtilityManager's getSelectedStartDate and
     * getSelectedEndDate read and write these same two fields, so the calendar screen and every
     * report screen share one selection. Both are null until a report screen sets them.
     */
    public static String SelectedStartDate;
    public static String SelectedEndDate;

    private static final String RSA_ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";

    private AppConstants() {
    }

    /**
     * The Cipher transformation for the RSA block cipher.
     */
    public static String getRSA_ECB_PKCS1Padding() {
        return RSA_ECB_PKCS1_PADDING;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        UtilityManager.hideSoftKeyboard(context, view);
    }

    /**
     * True when the whole input matches regex.
     */
    public static boolean isInputValidNew(String input, String regex) {
        return UtilityManager.isInputValid(input, regex);
    }

    /**
     * Version name, e.g. "3.1.0".
     */
    public static String getAppCurrentVersion(Context context) {
        return UtilityManager.getAppCurrentVersion(context);
    }

    /**
     * Version code as text, e.g. "18"; callers compare it with the server's build text and parse
     * it as an int.
     */
    public static String getAppCurrentVersionCode(Context context) {
        return UtilityManager.getAppCurrentVersionCode(context);
    }

    /**
     * Free space on external storage in KB, or 0 when external storage is not mounted or cannot
     * be read.
     */
    public static long getAvailableExternalMemorySize() {
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return 0;
            }
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024;
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
            return 0;
        }
    }
}
