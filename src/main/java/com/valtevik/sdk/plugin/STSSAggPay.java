/*
 * Lazily created singleton whose pay method looks up the channel's pay plugin on each call and
 * falls back to the default channel when there is none.
 */
package com.valtevik.sdk.plugin;

import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.defaultSdk.STSSAggDefaultSDK;
import com.valtevik.sdk.qnInterface.ISTSSAggPay;
import com.valtevik.sdk.utils.PluginFactory;

/**
 * Pays through the channel's pay plugin, or through the SDK's default channel without one.
 */
public class STSSAggPay {
    private static STSSAggPay instance;

    public static STSSAggPay getInstance() {
        if (instance == null) {
            instance = new STSSAggPay();
        }
        return instance;
    }

    public void pay(STSSPayParams params) {
        ISTSSAggPay payPlugin = PluginFactory.getInstance().getPayPlugin();
        // Because the plugin is fetched on every call, the choice follows PluginFactory's current
        // answer. A null plugin sends the params unchanged to STSSAggDefaultSDK.
        if (payPlugin != null) {
            payPlugin.pay(params);
        } else {
            STSSAggDefaultSDK.getInstance().pay(params);
        }
    }
}
