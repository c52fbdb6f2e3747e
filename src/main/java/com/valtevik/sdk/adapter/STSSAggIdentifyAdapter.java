/*
 * Answers the real-name checks by reading fields of the channel SDK instance taken from GuoPanSdk
 * when the adapter is built, and forwards identify requests to that same instance.
 */
package com.valtevik.sdk.adapter;

import android.app.Activity;

import com.valtevik.sdk.GuoPanSdk;
import com.valtevik.sdk.STSSAggChannelSdk;
import com.valtevik.sdk.qnInterface.ISTSSAggIdentify;

/**
 * @Description: 适配器类
 */
public class STSSAggIdentifyAdapter implements ISTSSAggIdentify {

    protected STSSAggChannelSdk mSTSSAggChannelSdk;

    /**
     * The channel instance comes from the GuoPanSdk singleton; the passed Activity is not stored.
     */
    public STSSAggIdentifyAdapter(Activity context) {
        mSTSSAggChannelSdk = GuoPanSdk.getInstance();
    }

    @Override
    public void identify() {
        // 防沉迷接口，调起渠道的实名认证窗口
        mSTSSAggChannelSdk.identify();
    }

    /**
     * Exactly 18 counts as adult, so an age of 18 returns true and 17 returns false.
     */
    @Override
    public boolean isAdult() {
        // 玩家年龄满 18 岁时返回 true
        return mSTSSAggChannelSdk.playerAge >= 18;
    }

    @Override
    public boolean isIdentify() {
        ///  通过  mSTSSAggChannelSdk  上下文的实例的属性值 ，判断是否已实名
        return mSTSSAggChannelSdk.isRealName;
    }

    /**
     * 是否 支持 防沉迷 相关接口
     **/
    @Override
    public boolean isSupportMethod(String method) {
        //默认 支持 返回true
        return true;
    }
}
