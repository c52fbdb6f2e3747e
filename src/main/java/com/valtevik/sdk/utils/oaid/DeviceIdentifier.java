package com.valtevik.sdk.utils.oaid;

import android.annotation.SuppressLint;
import android.app.Application;
import android.provider.Settings;

/**
 * Keeps the device's ANDROID_ID once registered; SDKTools.getIMEI falls back to it.
 */
public class DeviceIdentifier {
    private static String androidID;

    @SuppressLint("HardwareIds")
    public static void register(Application application) {
        androidID = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAndroidID() {
        return androidID;
    }
}
