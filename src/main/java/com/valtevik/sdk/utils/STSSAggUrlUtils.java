/*
 * Posts the common request fields to the address-list URL on a new thread. On a code-1 answer, it
 * copies every key of the data object into a string map and passes that map to setAddressMap. Any
 * other answer, or any failure, leaves the stored addresses as they were. Either way, onInitResult
 * is then posted to the main thread with InitResult(false), so init completes whether or not the
 * fetch worked.
 */
package com.valtevik.sdk.utils;

import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.STSSAggSdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fetches the backend's address list at init; the SDK then reads its URLs from that list first.
 */
public class STSSAggUrlUtils {

    /**
     * Off the main thread; whatever the answer, reports onInitResult on the main thread afterwards.
     */
    public void getAllUrls() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = STSSAggHttpUtils.httpPost(STSSAggSdk.getInstance().getURL("qnAgg_url_address"), STSSAggJsonUtils.commonKeys());
                    STSSAggSdk.dLog("STSSAggSdk", "The address result is " + result);
                    JSONObject resultObject = new JSONObject(result);
                    if (resultObject.optInt("code") == 1) {
                        JSONObject dataObject = resultObject.getJSONObject("data");
                        Map<String, String> map = new HashMap<String, String>();
                        Iterator<String> keys = dataObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // getString turns numeric values into their text, so every address is
                            // stored as a string.
                            map.put(key, dataObject.getString(key));
                        }
                        STSSAggSdk.getInstance().setAddressMap(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        STSSAggSdk.getInstance().onInitResult(new InitResult(false));
                    }
                });
            }
        }).start();
    }
}
