package com.valtevik.sdk.utils.appmanager;

import android.app.Application;

public class ReflectUtil {

    /**
     * A new instance of the named Application class, or null when it can't be made.
     */
    public static Application getApplicationByClassName(String className) {
        try {
            return (Application) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
