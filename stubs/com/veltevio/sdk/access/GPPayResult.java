// Stand-in for GuoPan's access layer (com.veltevio.sdk), a channel sign-in and billing SDK that
// can't be had here: plain classes with only the members GuoPanSdk and M9917Api use.
package com.veltevio.sdk.access;

/**
 * Result of a purchase; code 0 is paid.
 */
public class GPPayResult {
    public int mErrCode;
}
