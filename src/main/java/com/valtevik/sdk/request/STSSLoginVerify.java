/*
 * Sends the channel's login map, merged over the common request fields, to the auth address on a
 * new thread, and turns the answer into an STSSUToken. A code-1 answer yields a successful token
 * built from its data. If that data also holds an identify object, it is stored on the SDK and
 * marks the play timer to start. Any other answer, or any exception, yields a failed token. The
 * result is then handed to the main thread, where onAuthResult runs first and the timer starts
 * only for a successful token that came with identify info.
 */
package com.valtevik.sdk.request;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.STSSAggTimeCalculation;
import com.valtevik.sdk.bean.STSSIdentifyInfo;
import com.valtevik.sdk.utils.STSSAggHttpUtils;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.verify.STSSUToken;

import org.json.JSONObject;

import java.util.Map;

/**
 * Login auth: sends the channel's login to the backend and reports the SDK token it answers.
 */
public class STSSLoginVerify {

    /**
     * Off the main thread; onAuthResult runs on the main thread with a token that is suc only for
     * a code-1 answer.
     */
    public static void auth(final Map<String, String> map) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as a failed token, so an answer whose code is not 1 leaves it failed
                // without needing another branch.
                STSSUToken token = new STSSUToken(false, null, null, null);
                boolean hasIdentify = false;
                try {
                    Map<String, Object> params = STSSAggJsonUtils.commonKeys();
                    // putAll runs after commonKeys, so a channel key named game_id, channel_id,
                    // sub_id or os replaces the common value.
                    params.putAll(map);
                    String result = STSSAggHttpUtils.httpPost(STSSAggSdk.getInstance().getURL("qnAgg_url_auth"), params);
                    STSSAggSdk.dLog("STSSAggSdk", "The auth result is " + result);
                    JSONObject resultObject = new JSONObject(result);
                    if (resultObject.optInt("code") == 1) {
                        JSONObject data = resultObject.getJSONObject("data");
                        token = new STSSUToken(true, data.getString("token"), data.getString("game_uid"), data.getString("channel_uid"));
                        JSONObject identify = data.optJSONObject("identify");
                        if (identify != null) {
                            STSSAggSdk.getInstance().identifyInfo = new STSSIdentifyInfo(identify);
                            hasIdentify = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Resets both because the exception may come after token or hasIdentify were
                    // already set, and the outcome must then be a failed token with no timer.
                    token = new STSSUToken(false, null, null, null);
                    hasIdentify = false;
                }
                // Copied into finals so the main-thread runnable can capture them.
                final STSSUToken uToken = token;
                final boolean startTimer = hasIdentify;
                STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        STSSAggSdk.getInstance().onAuthResult(uToken);
                        if (uToken.isSuc() && startTimer) {
                            STSSAggTimeCalculation.getInstance().startTimer();
                        }
                    }
                });
            }
        }).start();
    }
}
