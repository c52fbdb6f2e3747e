package com.valtevik.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.valtevik.sdk.STSSAggSdk;

/**
 * Shows an integration-check problem on the SDK's activity when the check dialog is on.
 */
public class STSSAggAlertDialog {

    public static void apiError(String title, String msg) {
        Activity activity = STSSAggSdk.getInstance().getContext();
        if (activity == null || !STSSAggCheckUtils.showApiCheckDialog()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
    }
}
