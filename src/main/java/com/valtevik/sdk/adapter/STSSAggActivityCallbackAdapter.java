package com.valtevik.sdk.adapter;

/**
 * Activity lifecycle hook run by STSSAggSdk; override what is needed.
 */
public class STSSAggActivityCallbackAdapter {
    public void onResume() {
    }
}
