/*
 * Base class for channel SDK adapters, with a static instance field shared by all of them. init
 * stores the activity, sets the listeners, then starts the channel SDK with the global SDK params.
 * Subclasses must supply login, logout, pay, exit and extra-data submission. By default,
 * anti-addiction checks are required and the player counts as an adult.
 */
package com.valtevik.sdk;

import android.app.Activity;

import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.constant.STSSConstants;

public abstract class STSSAggChannelSdk {
    static protected STSSAggChannelSdk instance = null;
    static public enum SDKState{  // sdk 状态
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    };

    protected Activity mActivity;
    //是否已实名、玩家年龄（防沉迷适配器读取）
    public boolean isRealName;
    public int playerAge;

    protected void init(Activity activity) {
        this.mActivity = activity;
        // Listeners are set before initSDK, so callbacks that fire during initialisation have
        // somewhere to go.
        setSDKListener();
        initSDK(activity, STSSConstants.sdkParams);
    }

    //初始化
    abstract protected void initSDK(Activity activity, SDKParams sdkParams);

    //sdk设置监听器
    abstract public void setSDKListener();

    //登录
    abstract public void login();

    //注销
    abstract public void logout();

    //支付
    abstract public void pay(STSSPayParams payParams);

    //退出
    abstract public void exit();

    //是否需要防沉迷
    public boolean isIdentify() {
        return true;
    }

    //是否成人
    public boolean isAdult() {
        return true;
    }

    //实名制
    public void identify() {
    }

    //额外信息
    abstract public boolean submitExtraData(STSSUserExtraData extraData);

    //订单拓展信息
    public String getOrderExtension() {
        // An empty string means no order extension unless a subclass overrides this.
        return "";
    }
}
