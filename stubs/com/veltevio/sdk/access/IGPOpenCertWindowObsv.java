// Stand-in for GuoPan's access layer (com.veltevio.sdk), a channel sign-in and billing SDK that
// can't be had here: plain classes with only the members GuoPanSdk and M9917Api use.
package com.veltevio.sdk.access;

/**
 * Told when the real-name certificate window closes.
 */
public interface IGPOpenCertWindowObsv {
    void onFinish(GPOpenCertWindowResult result);
}
