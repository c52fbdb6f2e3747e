package com.valtevik.sdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An Application proxy named in meta-data stss_APPLICATION_PROXY_NAME or stss_Game_Application.
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);
}
