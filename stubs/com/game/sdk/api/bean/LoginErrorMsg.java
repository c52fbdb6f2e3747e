// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.api.bean;

/**
 * Why a login failed.
 */
public class LoginErrorMsg {
    private int code;
    private String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
