/*
 * An abstract Application that passes its lifecycle on to child Applications supplied by the
 * subclass's addApplications. In attachBaseContext it collects the children and attaches each to
 * the same base context by reflection, since ContextWrapper's attachBaseContext is not public.
 * onCreate and onConfigurationChanged then forward to each child in the order it was added.
 */
package com.valtevik.sdk.utils.appmanager;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.lang.reflect.Method;

/**
 * The manifest's Application: it runs every Application that addApplications registers, giving
 * each the base context, then onCreate and configuration changes.
 */
public abstract class HookApplication extends Application {
    protected Context mContext;
    private final AppConfig appConfig = new AppConfig();

    public abstract void addApplications(AppConfig appConfig);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mContext = base;
        // Must run before the attach loop, which only sees Applications added by then.
        addApplications(appConfig);
        try {
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            for (Application application : appConfig.applications) {
                // If one attach throws, the loop stops, so later children get no base context yet
                // still receive onCreate.
                attach.invoke(application, base);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (Application application : appConfig.applications) {
            application.onCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (Application application : appConfig.applications) {
            application.onConfigurationChanged(newConfig);
        }
    }
}
