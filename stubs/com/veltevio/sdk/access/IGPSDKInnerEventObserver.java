// Stand-in for GuoPan's access layer (com.veltevio.sdk), a channel sign-in and billing SDK that
// can't be had here: plain classes with only the members GuoPanSdk and M9917Api use.
package com.veltevio.sdk.access;

/**
 * Told of account events raised inside the channel SDK.
 */
public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
