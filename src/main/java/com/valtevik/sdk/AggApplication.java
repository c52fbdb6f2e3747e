/*
 * Forwards the three application-level events to the SDK singleton, each after the framework's own
 * handling, and passes itself so the SDK receives the Application instance. attachBaseContext runs
 * before onCreate, so the SDK sees onAppAttachBaseContext before appCreate.
 */
package com.valtevik.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The SDK's own Application, registered first by STSSAggApplication: it passes the application
 * events to STSSAggSdk.
 */
public class AggApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        STSSAggSdk.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        STSSAggSdk.getInstance().appCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        STSSAggSdk.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
