// Stand-in for GuoPan's access layer (com.veltevio.sdk), a channel sign-in and billing SDK that
// can't be had here: plain classes with only the members GuoPanSdk and M9917Api use.
package com.veltevio.sdk.access;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.veltevio.sdk.m9917youxi.M9917Api;

/**
 * Hands out the store bridge and passes the given activity's lifecycle to it.
 */
public class GPApiFactory {

    public static void getGPApiForMarshmellow(final Activity activity, Callback callback) {
        final M9917Api api = M9917Api.getInstance();
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                if (a == activity) api.onStart(a);
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) api.onResume(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) api.onPause(a);
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == activity) api.onStop(a);
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    api.onDestroy(a);
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        callback.onCallBack(api);
    }
}
