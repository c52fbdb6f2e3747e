package com.valtevik.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK needs no R class.
 */
public class STSSAggMResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringByName(Context context, String type, String name) {
        return context.getResources().getString(getIdByName(context, type, name));
    }
}
