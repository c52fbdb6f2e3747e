package com.valtevik.sdk.utils.appmanager;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The Applications that HookApplication runs, in the order they were added.
 */
public class AppConfig {
    final List<Application> applications = new ArrayList<Application>();

    public void add(Application application) {
        applications.add(application);
    }
}
