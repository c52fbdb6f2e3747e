/*
 * Lists the manifest permissions not yet granted and requests them. The outcome is read through
 * lifecycle callbacks rather than onRequestPermissionsResult. requestPermission registers a
 * one-shot listener before asking; when the requesting activity next resumes, the listener
 * classifies each requested permission and calls the callback. Those lifecycle callbacks run on
 * the main thread. checkSelfPermission and requestPermissions on Activity need API 23 or later.
 */
package com.valtevik.sdk.utils.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valtevik.sdk.permission.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests for the SDK: the answer is read when the requesting activity comes
 * back to the front after the system's permission screen.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 0x5353;

    /**
     * The manifest's dangerous permissions that are not granted yet.
     */
    public static String[] getManifestPermissions(Activity activity) {
        List<String> missing = new ArrayList<String>();
        for (String permission : PermissionsManager.getInstance().getManifestPermissions(activity)) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    public static void requestPermission(final Activity activity, final String[] permissions, final PermissionCallback callback) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Resumes of other activities are ignored, and the listener stays registered until
                // this activity resumes.
                if (resumed != activity) {
                    return;
                }
                // Unregistered first, so the callback fires once per request even if the activity
                // resumes again later.
                application.unregisterActivityLifecycleCallbacks(this);
                List<String> granted = new ArrayList<String>();
                List<String> denied = new ArrayList<String>();
                List<String> alwaysDenied = new ArrayList<String>();
                for (String permission : permissions) {
                    if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permission);
                    } else if (activity.shouldShowRequestPermissionRationale(permission)) {
                        denied.add(permission);
                    } else {
                        alwaysDenied.add(permission);
                    }
                }
                callback.onComplete(granted, denied, alwaysDenied);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
        // Called after registering, so the listener is already in place when the system screen
        // pauses the activity and it later resumes.
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
