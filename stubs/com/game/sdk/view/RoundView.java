// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.view;

import android.app.Activity;

/**
 * The store's floating view; here only whether it is showing and on which activity.
 */
public class RoundView {
    private static RoundView sInstance;
    private boolean showing;
    private Activity activity;

    public static synchronized RoundView getInstance() {
        if (sInstance == null) {
            sInstance = new RoundView();
        }
        return sInstance;
    }

    public void showRoundView(Activity activity) {
        this.activity = activity;
        showing = true;
    }

    public void closeRoundView(Activity activity) {
        this.activity = activity;
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public Activity getActivity() {
        return activity;
    }
}
