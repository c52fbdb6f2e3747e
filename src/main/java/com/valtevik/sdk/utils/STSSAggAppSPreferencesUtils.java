/*
 * Reads and writes boolean and string values in one private SharedPreferences file,
 * stss_agg_preferences, which is looked up by name on each call.
 */
package com.valtevik.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored flags (consent, which document the policy dialog shows).
 */
public class STSSAggAppSPreferencesUtils {
    private static final String NAME = "stss_agg_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and blocks the calling thread until the value is stored, so
        // a read straight after sees the new value.
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }
}
