// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.utils.callback;

import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LogincallBack;

/**
 * Told how a login or session query ended.
 */
public interface LoginInterFace {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
