/*
 * Receives a permission request's outcome, split into granted, denied and always-denied lists.
 */
package com.valtevik.sdk.utils.permission;

import java.util.List;

public interface PermissionCallback {
    void onComplete(List<String> grantedPermissions, List<String> deniedPermissions, List<String> alwaysDeniedPermissions);
}
