package com.valtevik.sdk.interfaces;

import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.PayResult;
import com.valtevik.sdk.verify.STSSUToken;

/**
 * The game's listener: STSSAggSdk passes every channel callback to each one registered.
 */
public interface ISdkListener {
    void onResult(int code, String msg);

    void onInitResult(InitResult result);

    void onAuthResult(STSSUToken token);

    void onLogout();

    void onPayResult(PayResult result);

    void onExitResult();
}
