// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.api.bean;

/**
 * A purchase that was not paid.
 */
public class PaymentErrorMsg {
    private int code;
    private String msg;
    private double money;

    public PaymentErrorMsg(int code, String msg, double money) {
        this.code = code;
        this.msg = msg;
        this.money = money;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public double getMoney() {
        return money;
    }
}
