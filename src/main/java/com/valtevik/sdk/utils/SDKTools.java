/*
 * Static helpers over the Android platform with no state of their own. They read manifest
 * meta-data, check connectivity, pick a device identifier, read a channel number from an entry
 * name inside the installed APK, and set Android P's hidden-API warning flag. Most of them catch
 * their failures and return a fallback value. isNetworkAvailable and getApplicationName catch
 * nothing, so their exceptions reach the caller.
 */
package com.valtevik.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valtevik.sdk.utils.oaid.DeviceIdentifier;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Manifest, device and package helpers shared by the SDK.
 */
public class SDKTools {

    /**
     * The application's meta-data, or null when it has none.
     */
    public static Bundle getMetaDataBundle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One meta-data value as a string (numbers included), or null when it is absent.
     */
    public static String getMetaData(Context context, String key) {
        Bundle bundle = context == null ? null : getMetaDataBundle(context);
        // Checking get(key) covers both an absent key and one stored with a null value;
        // String.valueOf turns a numeric or boolean entry into text, e.g. 123 becomes "123".
        if (bundle == null || bundle.get(key) == null) {
            return null;
        }
        return String.valueOf(bundle.get(key));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device id when the phone-state permission allows it, else the ANDROID_ID kept by
     * DeviceIdentifier.register.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws without the phone-state permission and may return null or empty;
            // all these cases fall through to the ANDROID_ID.
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if DeviceIdentifier.register has not run yet.
        return DeviceIdentifier.getAndroidID();
    }

    public static String getApplicationName(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        return String.valueOf(activity.getApplicationInfo().loadLabel(pm));
    }

    /**
     * The number after the prefix in the name of a META-INF file of the package, "0" without one.
     */
    public static String getLogicChannel(Context context, String prefix) {
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Takes the first matching entry in the zip's own order; for prefix "ch_", the
                // entry META-INF/ch_1024 gives "1024", and whatever follows the prefix is returned
                // as text.
                if (name.startsWith("META-INF/" + prefix)) {
                    return name.substring(("META-INF/" + prefix).length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String getAdChannel(Context context, String prefix) {
        return getLogicChannel(context, prefix);
    }

    /**
     * Stops Android P's warning dialog about hidden API use.
     */
    @SuppressLint("PrivateApi")
    public static void closeAndroidPDialog() {
        // On any version other than API 28 this returns before doing any reflection.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method current = clazz.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            // Setting this field on the current ActivityThread marks the hidden-API warning as
            // already shown, so the platform does not show it.
            Field shown = clazz.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(thread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
