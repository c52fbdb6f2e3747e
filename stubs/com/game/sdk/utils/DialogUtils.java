// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.utils;

import android.app.Activity;

/**
 * The store's dialogs; here openRaiseDialog (forced logout notice) only keeps its message.
 */
public class DialogUtils {
    private static DialogUtils sInstance;
    private String lastRaiseMessage;

    public static synchronized DialogUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DialogUtils();
        }
        return sInstance;
    }

    public void openRaiseDialog(Activity activity, String message) {
        lastRaiseMessage = message;
    }

    public String getLastRaiseMessage() {
        return lastRaiseMessage;
    }
}
