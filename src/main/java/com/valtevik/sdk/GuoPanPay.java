package com.valtevik.sdk;

import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.qnInterface.ISTSSAggPay;

/**
 * The GuoPan channel's pay plugin: hands the pay call to GuoPanSdk.
 */
public class GuoPanPay implements ISTSSAggPay {

    @Override
    public void pay(STSSPayParams params) {
        GuoPanSdk.getInstance().pay(params);
    }
}
