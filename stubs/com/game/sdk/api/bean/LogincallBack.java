// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.api.bean;

/**
 * A successful login: user name, sign and login time (seconds).
 */
public class LogincallBack {
    private String username;
    private String sign;
    private long logintime;

    public LogincallBack(String username, String sign, long logintime) {
        this.username = username;
        this.sign = sign;
        this.logintime = logintime;
    }

    public String getUsername() {
        return username;
    }

    public String getSign() {
        return sign;
    }

    public long getLogintime() {
        return logintime;
    }
}
