package com.valtevik.sdk.utils;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.constant.STSSConstants;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request helpers: the fields every backend request carries and the signature of the order request.
 */
public class STSSAggJsonUtils {

    /**
     * "k=v&k2=v2" with the keys in ascending order.
     */
    public static String sortMapByKey(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * Lower-case md5 hex of the data followed by the app key (stss_appKey).
     */
    public static String reqDataMD5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((data + STSSConstants.sdkParams.getAppKey()).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new map with game_id, channel_id, sub_id and os, for the caller to add to.
     */
    public static Map<String, Object> commonKeys() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("game_id", STSSAggSdk.getInstance().getGame_id());
        map.put("channel_id", STSSAggSdk.getInstance().getCurrChannel());
        map.put("sub_id", STSSAggSdk.getInstance().getSubId());
        map.put("os", "1");
        return map;
    }
}
