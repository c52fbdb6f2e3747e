/*
 * Declares a callback interface for reporting that a permission was denied.
 */
package com.valtevik.sdk.permission.helper;

public class PermissionHelper {

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }
}
