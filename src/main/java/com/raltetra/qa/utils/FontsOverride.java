package com.raltetra.qa.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Helper class to replace the default fonts of the Typeface class.
 */
public final class FontsOverride {

    /**
     * Holds only static members and is never instantiated.
     */
    private FontsOverride() {
    }

    /**
     * Sets a default font.
     *
     * @param context        the context.
     * @param staticTypefaceFieldName the name of static Typeface field in the Typeface class, e.g. MONOSPACE
     * @param fontAssetName           the name of the font file in assets/fonts folder
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // The asset path is always prefixed with "fonts/", so "app.ttf" loads
        // assets/fonts/app.ttf.
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontAssetName);
        replaceFont(staticTypefaceFieldName, regular);
    }

    protected static void replaceFont(String staticTypefaceFieldName, Typeface newTypeface) {
        try {

            // Only fields declared on Typeface itself are found. Lookup or access failures are
            // logged, and the previous typeface stays in place.
            Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            // The field is static, so no instance is passed.
            staticField.set(null, newTypeface);

        } catch (NoSuchFieldException e) {
            Log.e("EXCEPTION", e.toString(), e);
        } catch (IllegalAccessException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
    }
}
