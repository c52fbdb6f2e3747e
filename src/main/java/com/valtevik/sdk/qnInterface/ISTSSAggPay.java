package com.valtevik.sdk.qnInterface;

import com.valtevik.sdk.bean.STSSPayParams;

/**
 * A channel's pay plugin, named in assets/plugin_config.xml.
 */
public interface ISTSSAggPay {
    void pay(STSSPayParams params);
}
