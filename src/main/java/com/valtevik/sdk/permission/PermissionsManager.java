/*
 * Lazily created singleton that lists which of the app's requested permissions fall into a
 * dangerous group, using DangerousPermission to classify each one.
 */
package com.valtevik.sdk.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the permissions the manifest requests.
 */
public class PermissionsManager {
    private static PermissionsManager instance;

    public static PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * The manifest's dangerous permissions, granted or not.
     */
    public String[] getManifestPermissions(Context context) {
        List<String> dangerous = new ArrayList<String>();
        try {
            // The GET_PERMISSIONS flag is needed for requestedPermissions to be filled in.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests nothing, and the result is
            // then an empty array. Example: with INTERNET and CAMERA requested, only CAMERA is
            // returned.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (!DangerousPermission.permissionKind(permission).equals("UNKONEW")) {
                        dangerous.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the error is printed and an empty array is still
            // returned rather than null.
            e.printStackTrace();
        }
        return dangerous.toArray(new String[0]);
    }
}
