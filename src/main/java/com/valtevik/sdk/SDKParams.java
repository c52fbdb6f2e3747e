/*
 * Wraps the channel configuration map and exposes typed getters over fixed keys, each falling back
 * to a default when the key is absent. Every typed read goes through getString(key, default), and
 * getInt parses that text into an int. Constructing an instance also sets STSSAggLog.logcat to
 * true only when stss_logcat parses to 1.
 */
package com.valtevik.sdk;

import android.content.Context;

import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggLog;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private Map<String, String> mParams = new HashMap();
    private static final String AD_PREFIX = "ad_";
    private int logicChannel = 0;
    private int adChannel = 0;

    public SDKParams(Map<String, String> configs) {
        // The caller's map itself replaces the initial empty map, and lookups use it directly; a
        // null map would make later lookups throw NullPointerException.
        this.mParams = configs;
        // getLogcat runs here, so a non-numeric stss_logcat throws from the constructor.
        STSSAggLog.logcat = (this.getLogcat() == 1);
    }

    public boolean contains(String key) {
        return this.mParams.containsKey(key);
    }


	/*统一类型接口*/

    public int getReqPermission() {
        return getInt("stss_req_permission");
    }

    public int getLogcat() {
        return getInt("stss_logcat");
    }

    public int getInitOaid() {
        return getInt("stss_oaid");
    }

    public int getCheck() {
        return getInt("stss_check");
    }

    public int getTest(){return getInt("stss_test");}

    public String getCurrChannel() {
        return getString("stss_channel", "1");
    }
    public int getGame_id(){return getInt("stss_gameId");}

    public String getAppKey(){return getString("stss_appKey");}

    public String getPacketVersion() {
        return getString("PacketVersion", "1");
    }

    public String getAuthURL() {
        return getString("qnAgg_url_auth");
    }

    public String getOrientation() {
        return getString("stss_ORIENTATION", "landscape");
    }

    public String getSDKVersionCode() {
        return getString("stss_SDK_VERSION_CODE", "0");
    }

    public String getSDKVersionName() {
        return getString("stss_SDK_VERSION_NAME", "0.0.0");
    }

    public String getStssVersion() {
        return getString("stss_Version", "3.2");
    }

    /*自定义渠道类型*/
    public int getLogicChannel(Context context) {
        // A positive stored value wins; otherwise the channel text from SDKTools is parsed, and
        // parseInt throws if it is not numeric.
        if (this.logicChannel > 0) return this.logicChannel;

        String channel = SDKTools.getLogicChannel(context, "fdchannel_");
        return Integer.parseInt(channel);
    }

    /*自定义广告商ID*/
    public int getADChannel(Context context) {
        // Same pattern as getLogicChannel: a positive stored value is returned, otherwise the ad
        // ID text is parsed and unboxed to int.
        if (this.adChannel > 0) return this.adChannel;

        String adID = SDKTools.getAdChannel(context, AD_PREFIX);
        return Integer.valueOf(adID);
    }

    public String getString(String key){
        return getString(key,"");
    }
	/*渠道SDK参数*/

    /**
     * 获取统一字符串
     */
    public String getString(String key, String defaultValue) {
        // Uses containsKey rather than a null check, so a key that is present with a null value
        // returns null instead of the default.
        if (mParams.containsKey(key))
            return mParams.get(key);
        return defaultValue;
    }


    /**
     * 获取统一数值
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * 获取统一数值
     */
    public int getInt(String key, int defaultValue) {
        // The default is turned into text and parsed back, so a missing key with default 0 goes
        // through "0" to 0, while a present value such as "abc" throws NumberFormatException.
        String value = this.getString(key, "" + defaultValue);
        return Integer.parseInt(value);
    }

}
