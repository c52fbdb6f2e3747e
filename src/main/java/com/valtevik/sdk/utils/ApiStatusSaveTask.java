/*
 * Adds one API name to a comma-separated list saved under the "apiStatus" key of the private
 * "AllApiStatus" SharedPreferences, reached through the SDK singleton's application. A name
 * already stored as a whole entry is left alone, and the write happens on whichever thread runs
 * this task.
 */
package com.valtevik.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valtevik.sdk.STSSAggSdk;

import java.util.Arrays;

class ApiStatusSaveTask implements Runnable {
    final STSSAggCheckUtils utils;
    final String api;

    ApiStatusSaveTask(STSSAggCheckUtils utils, String api) {
        this.utils = utils;
        this.api = api;
    }

    @Override
    public void run() {
        SharedPreferences sharedPreferences = STSSAggSdk.getInstance().getApplication().getSharedPreferences(
            "AllApiStatus", Context.MODE_PRIVATE);
        String apiStatus = sharedPreferences.getString("apiStatus", null);
        // Appending is skipped if the name is already one of the stored comma-separated names.
        if (!TextUtils.isEmpty(apiStatus) && Arrays.asList(apiStatus.split(",")).contains(api)) {
            return;
        }
        // Joining examples: null or "" becomes "init", "a," becomes "a,init", and "a" becomes
        // "a,init", so entries stay separated by exactly one comma.
        if (TextUtils.isEmpty(apiStatus)) {
            apiStatus = api;
        } else if (apiStatus.endsWith(",")) {
            apiStatus += api;
        } else {
            apiStatus += "," + api;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString("apiStatus", apiStatus);
        editor.commit();//提交修改
    }
}
