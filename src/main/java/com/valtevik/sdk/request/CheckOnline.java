package com.valtevik.sdk.request;

import android.os.AsyncTask;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.utils.STSSAggHttpUtils;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.Map;

/**
 * The midnight online check: tells the backend (url, qnAgg_url_online) that the logged-in user is
 * still playing. Nothing is sent when no user is logged in.
 */
public class CheckOnline extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... urls) {
        STSSUToken token = STSSAggSdk.getInstance().getUToken();
        if (token == null || token.getToken() == null) {
            return null;
        }
        try {
            Map<String, Object> params = STSSAggJsonUtils.commonKeys();
            params.put("game_uid", token.getGame_uid());
            params.put("token", token.getToken());
            String result = STSSAggHttpUtils.httpPost(urls[0], params);
            STSSAggSdk.dLog("STSSAggSdk", "The online result is " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
