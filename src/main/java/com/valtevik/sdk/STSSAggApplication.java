/*
 * Builds the list of applications that the hook application runs. The SDK's own AggApplication is
 * added first. Then, if the manifest meta-data has an STSS_CHANNEL_APPLICATION_CLASS key, a
 * channel application is created from that class name by reflection and added after it.
 */
package com.valtevik.sdk;

import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.appmanager.AppConfig;
import com.valtevik.sdk.utils.appmanager.HookApplication;
import com.valtevik.sdk.utils.appmanager.ReflectUtil;

public class STSSAggApplication extends HookApplication {

    @Override
    public void addApplications(AppConfig appConfig) {
        appConfig.add(new AggApplication());

        Bundle bundle = SDKTools.getMetaDataBundle(mContext);
        if (bundle != null && bundle.containsKey("STSS_CHANNEL_APPLICATION_CLASS")) {
            String className = bundle.getString("STSS_CHANNEL_APPLICATION_CLASS");
            Application application = ReflectUtil.getApplicationByClassName(className);
            if (application != null) {
                appConfig.add(application);
            } else {
                // When the lookup returns null, only a short toast with the class name is shown.
                // The channel application is left out and setup carries on.
                Toast.makeText(mContext, "没有找到" + className, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
