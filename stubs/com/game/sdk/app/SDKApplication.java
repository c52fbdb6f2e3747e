// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.app;

import android.app.Application;
import android.content.Context;

/**
 * The store SDK's Application; keeps itself as the SDK's app context once attached or created.
 */
public class SDKApplication extends Application {
    private static SDKApplication sInstance;

    public static Context getAppContext() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
