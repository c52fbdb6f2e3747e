/*
 * Logs, under the STSSAggSdk tag, when the app moves to the foreground or background, naming the
 * class of the activity this listener was built with.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.util.Log;

import com.valtevik.sdk.utils.Utils;

class ActivityStatusListener implements Utils.OnAppStatusChangedListener {

    final Activity activity;

    ActivityStatusListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onForeground() {
        // A null activity is logged as the text null instead of throwing.
        Log.i("STSSAggSdk", "activity (" + (activity != null ? activity.getClass().getName() : "null") + ") foreground");
    }

    @Override
    public void onBackground() {
        Log.i("STSSAggSdk", "activity (" + (activity != null ? activity.getClass().getName() : "null") + ") background");
    }
}
