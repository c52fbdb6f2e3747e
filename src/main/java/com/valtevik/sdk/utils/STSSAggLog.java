package com.valtevik.sdk.utils;

import android.util.Log;

/**
 * The SDK's log; it writes only while logcat is on (SDKParams' stss_logcat is 1).
 */
public class STSSAggLog {
    public static boolean logcat = false;

    public static void dLog(String tag, String msg) {
        if (logcat) {
            Log.d(tag, "" + msg);
        }
    }

    public static void wLog(String tag, String msg) {
        if (logcat) {
            Log.w(tag, "" + msg);
        }
    }

    public static void eLog(String tag, String msg) {
        if (logcat) {
            Log.e(tag, "" + msg);
        }
    }
}
