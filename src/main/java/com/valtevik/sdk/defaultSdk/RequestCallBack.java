package com.valtevik.sdk.defaultSdk;

/**
 * Result of the default channel's order request (STSSAggDefaultSDK.requestOrder).
 */
public interface RequestCallBack {
    void onResult(int code, String msg);
}
