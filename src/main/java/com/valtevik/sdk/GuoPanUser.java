/*
 * Binds the user adapter to GuoPanSdk. The constructor declares four supported method names and
 * initializes the channel with the given activity, and each of those four calls is delegated
 * unchanged.
 */
package com.valtevik.sdk;

import android.app.Activity;

import com.valtevik.sdk.adapter.STSSAggUserAdapter;
import com.valtevik.sdk.bean.STSSUserExtraData;

/**
 * The GuoPan channel's user plugin: starts the channel and hands the user calls to GuoPanSdk.
 */
public class GuoPanUser extends STSSAggUserAdapter {

    public GuoPanUser(Activity activity) {
        super(activity);
        // Only these four names make isSupportMethod return true; switchLogin, loginCustom and
        // postGiftCode keep the base class's empty bodies.
        setSupportedMethods(new String[]{"login", "logout", "exit", "submitExtraData"});
        GuoPanSdk.getInstance().init(activity);
    }

    @Override
    public void login() {
        GuoPanSdk.getInstance().login();
    }

    @Override
    public void logout() {
        GuoPanSdk.getInstance().logout();
    }

    @Override
    public void exit() {
        GuoPanSdk.getInstance().exit();
    }

    @Override
    public boolean submitExtraData(STSSUserExtraData extraData) {
        return GuoPanSdk.getInstance().submitExtraData(extraData);
    }
}
