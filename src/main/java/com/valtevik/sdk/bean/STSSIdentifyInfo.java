/*
 * Reads each field once from the JSON object passed to the constructor, using opt accessors so
 * that missing keys never throw. A missing boolean reads as false and a missing date as an empty
 * string. The getters only return the stored values.
 */
package com.valtevik.sdk.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Anti-addiction settings that come with a login auth answer: the server's date, the reminder
 * thresholds in seconds and the player's flags.
 */
public class STSSIdentifyInfo {
    private String dateString;
    private JSONArray jsonArray;
    private boolean isAdult;
    /**
     * Despite its name this is a boolean flag, read with optBoolean like the other flags.
     */
    private boolean createTime;
    private boolean isSwitch;
    private boolean isAuth;
    private boolean forceAuth;

    public STSSIdentifyInfo(JSONObject info) {
        dateString = info.optString("date");
        jsonArray = info.optJSONArray("times");
        // optJSONArray returns null for a missing or non-array value. Substituting an empty array
        // means getJsonArray never returns null.
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        isAdult = info.optBoolean("isAdult");
        createTime = info.optBoolean("createTime");
        isSwitch = info.optBoolean("isSwitch");
        isAuth = info.optBoolean("isAuth");
        forceAuth = info.optBoolean("forceAuth");
    }

    public String getDateString() {
        return dateString;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public boolean getIsAdult() {
        return isAdult;
    }

    public boolean getCreateTime() {
        return createTime;
    }

    public boolean getIsSwitch() {
        return isSwitch;
    }

    /**
     * Returns the same value as getIsSwitch, so callers can use either name.
     */
    public boolean isSwitch() {
        return isSwitch;
    }

    public boolean getIsAuth() {
        return isAuth;
    }

    public boolean getForceAuth() {
        return forceAuth;
    }
}
