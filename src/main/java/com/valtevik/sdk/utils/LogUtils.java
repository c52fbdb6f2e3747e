/*
 * Thin wrappers over android.util.Log that always write; the one-argument warning uses the fixed
 * tag STSSAggSdk.
 */
package com.valtevik.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "STSSAggSdk";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
