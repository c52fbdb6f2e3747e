// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.utils;

import android.app.Activity;

import com.game.sdk.utils.callback.LoginInterFace;

/**
 * Looks up a login session shared by other store games; there is never one here.
 */
public class GameProviderUtils {
    private static GameProviderUtils sInstance;

    public static synchronized GameProviderUtils getInstance() {
        if (sInstance == null) {
            sInstance = new GameProviderUtils();
        }
        return sInstance;
    }

    public void gameQuery(Activity activity, LoginInterFace callback) {
        callback.loginSuccess(null);
    }
}
