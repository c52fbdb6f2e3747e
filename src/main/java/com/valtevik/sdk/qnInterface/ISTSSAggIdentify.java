package com.valtevik.sdk.qnInterface;

/**
 * A channel's anti-addiction (real-name) plugin.
 */
public interface ISTSSAggIdentify {
    void identify();

    boolean isAdult();

    boolean isIdentify();

    boolean isSupportMethod(String method);
}
