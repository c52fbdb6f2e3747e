// Stand-in for GuoPan's access layer (com.veltevio.sdk), a channel sign-in and billing SDK that
// can't be had here: plain classes with only the members GuoPanSdk and M9917Api use.
package com.veltevio.sdk.access;

/**
 * Told when a real-name certificate query finishes.
 */
public interface IGPQueryCertInfoObsv {
    void onFinish(GPQueryCertInfoResult result);
}
