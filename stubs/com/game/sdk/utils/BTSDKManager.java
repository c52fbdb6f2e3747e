// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.utils;

import android.app.Activity;

import com.game.sdk.api.bean.PaymentCallbackInfo;
import com.game.sdk.api.bean.PaymentErrorMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * The store's pay screen. It answers unpaid unless a test has called setPaySucceeds(true), and keeps
 * the arguments of the last showPay.
 */
public class BTSDKManager {
    private static BTSDKManager sInstance;
    private static boolean paySucceeds;
    private Map<String, String> lastPay;

    public interface OnPaymentListener {
        void paymentSuccess(PaymentCallbackInfo info);

        void paymentError(PaymentErrorMsg paymentError);
    }

    public static synchronized BTSDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new BTSDKManager();
        }
        return sInstance;
    }

    public static void setPaySucceeds(boolean succeeds) {
        paySucceeds = succeeds;
    }

    public void showPay(Activity activity, String roleId, String money, String serverId, String productName,
                        String productDesc, String attach, OnPaymentListener listener) {
        lastPay = new HashMap<>();
        lastPay.put("roleId", roleId);
        lastPay.put("money", money);
        lastPay.put("serverId", serverId);
        lastPay.put("productName", productName);
        lastPay.put("productDesc", productDesc);
        lastPay.put("attach", attach);
        double amount = Double.parseDouble(money);
        if (paySucceeds) {
            listener.paymentSuccess(new PaymentCallbackInfo("paid", amount));
        } else {
            listener.paymentError(new PaymentErrorMsg(-1, "unpaid", amount));
        }
    }

    /**
     * The last showPay's arguments by name (roleId, money, serverId, productName, productDesc,
     * attach), or null before any.
     */
    public Map<String, String> getLastPay() {
        return lastPay;
    }
}
