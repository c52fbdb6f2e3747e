// Stand-in for GuoPan's access layer (com.veltevio.sdk), a channel sign-in and billing SDK that
// can't be had here: plain classes with only the members GuoPanSdk and M9917Api use.
package com.veltevio.sdk.util;

import android.content.Context;
import android.os.Bundle;

import com.game.sdk.app.SDKApplication;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.utils.SDKTools;

/**
 * Reads the app's manifest meta-data.
 */
public class ManifestUtils {

    /**
     * The application's meta-data Bundle, or null when there is no application or no meta-data.
     */
    public static Bundle getManifestMetaData() {
        Context context = STSSAggSdk.getInstance().getApplication();
        if (context == null) {
            context = SDKApplication.getAppContext();
        }
        return context == null ? null : SDKTools.getMetaDataBundle(context);
    }
}
