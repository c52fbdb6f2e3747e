// Stand-in for GuoPan's access layer (com.veltevio.sdk), a channel sign-in and billing SDK that
// can't be had here: plain classes with only the members GuoPanSdk and M9917Api use.
package com.veltevio.sdk.access;

import android.app.Activity;

/**
 * One purchase as the game hands it to IGPApi.buy.
 */
public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public String mItemId;
    public int mItemCount;
    public String mSerialNumber;
    public Activity mCurrentActivity;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mRate;
}
