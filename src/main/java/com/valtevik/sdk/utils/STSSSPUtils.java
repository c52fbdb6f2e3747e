package com.valtevik.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences file, opened once the application has its base context.
 */
public class STSSSPUtils {
    private static STSSSPUtils instance;
    private SharedPreferences sharedPreferences;

    public static STSSSPUtils getInstance() {
        if (instance == null) {
            instance = new STSSSPUtils();
        }
        return instance;
    }

    public void init(Context context) {
        sharedPreferences = context.getSharedPreferences("stss_sp", Context.MODE_PRIVATE);
    }
}
