// Stand-in for GuoPan's access layer (com.veltevio.sdk), a channel sign-in and billing SDK that
// can't be had here: plain classes with only the members GuoPanSdk and M9917Api use.
package com.veltevio.sdk.access;

/**
 * Role data as the game hands it to IGPApi.uploadPlayerInfo.
 */
public class GPSDKPlayerInfo {
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public int mType;
    public String mPartyName;
    public String mGameVipLevel;
    public float mBalance;
    public String mExt;
}
