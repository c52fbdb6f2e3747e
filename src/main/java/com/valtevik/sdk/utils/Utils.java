/*
 * Declares a listener told when the app moves to the foreground or the background.
 */
package com.valtevik.sdk.utils;

public class Utils {

    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }
}
