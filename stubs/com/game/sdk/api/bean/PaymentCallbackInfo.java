// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.api.bean;

/**
 * A paid purchase.
 */
public class PaymentCallbackInfo {
    private String msg;
    private double money;

    public PaymentCallbackInfo(String msg, double money) {
        this.msg = msg;
        this.money = money;
    }

    public String getMsg() {
        return msg;
    }

    public double getMoney() {
        return money;
    }
}
