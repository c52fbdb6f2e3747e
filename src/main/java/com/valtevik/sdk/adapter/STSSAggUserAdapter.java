/*
 * Base for channel user plugins. Subclasses implement login, logout, exit and submitExtraData, may
 * override the three no-op methods, and call setSupportedMethods to declare which names callers
 * may rely on.
 */
package com.valtevik.sdk.adapter;

import android.app.Activity;

import com.valtevik.sdk.bean.STSSUserExtraData;

import java.util.Arrays;

/**
 * A channel's user plugin, named in assets/plugin_config.xml. It lists the method names it supports.
 */
public abstract class STSSAggUserAdapter {
    /**
     * Starts empty, so a subclass that never calls setSupportedMethods reports no method as
     * supported.
     */
    private String[] supportedMethods = new String[0];

    public STSSAggUserAdapter(Activity context) {
    }

    public void setSupportedMethods(String[] methods) {
        this.supportedMethods = methods;
    }

    public boolean isSupportMethod(String method) {
        // Exact, case-sensitive match against the declared names.
        return Arrays.asList(supportedMethods).contains(method);
    }

    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract boolean submitExtraData(STSSUserExtraData extraData);

    public void switchLogin() {
    }

    public void loginCustom(String jsonParams) {
    }

    public void postGiftCode(String giftCode) {
    }
}
