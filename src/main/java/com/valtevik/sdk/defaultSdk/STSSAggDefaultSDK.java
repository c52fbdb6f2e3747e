/*
 * Stands in for a channel SDK. A lazily created singleton keeps the Activity from initSDK, shows
 * bundled login and payment HTML pages in STSSAggGameActivity, and runs logout and exit through
 * confirmation dialogs that report back through STSSAggSdk callbacks. initSDK must run first,
 * because every screen or dialog is built from mActivity. pay stores its parameters in
 * mSTSSPayParams, and requestOrder's background task later reads them when it fetches the order.
 */
package com.valtevik.sdk.defaultSdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.order.STSSAggOrder;
import com.valtevik.sdk.order.STSSAggOrderUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.verify.STSSUToken;

public class STSSAggDefaultSDK {

    private static STSSAggDefaultSDK instance = null;
    private Activity mActivity;
    public STSSPayParams mSTSSPayParams;

    public static STSSAggDefaultSDK getInstance() {
        if (instance == null) {
            instance = new STSSAggDefaultSDK();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void initSDK(Activity context) {
        mActivity = context;
        // Reports code 1 with a message, then passes an InitResult built with false.
        STSSAggSdk.getInstance().onResult(1, "STSSAgg Default Sdk init success !");
        InitResult initResult = new InitResult(false);
        STSSAggSdk.getInstance().onInitResult(initResult);
    }

    /**
     * 登陆接口
     */
    public void login() {
        STSSUToken token = STSSAggSdk.getInstance().getUToken();
        // A stored token with a non-null token string counts as logged in, so a second login only
        // shows a toast.
        if (token != null && token.getToken() != null) {
            Toast.makeText(mActivity, "已经登录，请切换账号登陆", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "file:///android_asset/fdsdk/html/login.html";
        Intent loginIntent = new Intent(mActivity, STSSAggGameActivity.class);
        loginIntent.putExtra("url", url);
        // The login and payment pages both start with request code 121.
        mActivity.startActivityForResult(loginIntent, 121);
    }


    /**
     * 注销接口
     */
    public void logout() {
        // When no one is logged in, the method returns without showing a dialog.
        if (!STSSAggSdk.getInstance().isLogin()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("切换帐号");
        builder.setMessage("需要切换么？");
        builder.setCancelable(true);
        // The positive button, labelled cancel, only closes the dialog; the neutral button,
        // labelled confirm, reports code 8 and then calls onLogout.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                STSSAggLog.dLog("STSSAggSdkDefaultSDK", "Logout interface");
                STSSAggSdk.getInstance().onResult(8, "CODE_LOGOUT_SUCCESS!");
                STSSAggSdk.getInstance().onLogout();
            }
        });
        builder.show();
    }


    /**
     * 增加角色附加点
     */
    public boolean submitExtraData(STSSUserExtraData extraData) {
        if (!STSSAggSdk.getInstance().isLogin()) {
            return false;
        }
        // Nothing is sent anywhere: the result is false when logged out, and otherwise depends
        // only on whether extraData is non-null.
        return extraData != null;
    }

    /**
     * 退出接口
     */
    public void exit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示(sdk)");
        builder.setMessage("是否退出游戏？");
        builder.setCancelable(true);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                STSSAggLog.dLog("STSSAggSdkDefaultSDK", "exit interface");
                // Confirming reports code 33 before onExitResult.
                STSSAggSdk.getInstance().onResult(33, "CODE_EXIT_SUCCESS!");
                STSSAggSdk.getInstance().onExitResult();
            }
        });
        builder.show();
    }

    /**
     * 支付
     */
    public void pay(final STSSPayParams data) {
        STSSUToken token = STSSAggSdk.getInstance().getUToken();
        if (token == null || token.getToken() == null) {
            Toast.makeText(mActivity, "还没登陆，请先登陆", Toast.LENGTH_SHORT).show();
        } else {
            if (data != null) {
                mSTSSPayParams = data;
                // Price and quantity arrive as strings, so non-numeric text throws
                // NumberFormatException. For example, price "6.0" with buyNum "3" gives a total of
                // 18.0, passed to the page as "18.0".
                float price = Float.parseFloat(mSTSSPayParams.getPrice());
                int buyNum = Integer.parseInt(mSTSSPayParams.getBuyNum());
                float totalPrice = price * buyNum;
                String url = "file:///android_asset/fdsdk/html/payCenter.html";
                Intent payIntent = new Intent(mActivity, STSSAggGameActivity.class);
                payIntent.putExtra("url", url);
                payIntent.putExtra("price", totalPrice + "");
                payIntent.putExtra("subject", data.getProductDesc());
                payIntent.putExtra("account", data.getRoleName());
                mActivity.startActivityForResult(payIntent, 121);
            } else {
                Toast.makeText(mActivity, "支付数据为空，请检查数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求订单
     */
    public void requestOrder(final RequestCallBack callBack) {
        // AsyncTask.execute has to be called on the main thread, so the task is started from here.
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String url = STSSAggSdk.getInstance().getURL("qnAgg_url_order");
                new ReqOrderTask(url, callBack).execute();
            }
        });
    }

    enum RequestType {
        LOGINREQUEST, PAYREQUEST
    }

    private class ReqOrderTask extends AsyncTask<String, RequestCallBack, STSSAggOrder> {
        String url;
        RequestCallBack mCallBack;

        public ReqOrderTask() {

        }

        public ReqOrderTask(String url, RequestCallBack callBack) {
            this.url = url;
            this.mCallBack = callBack;
        }

        @Override
        protected STSSAggOrder doInBackground(String... params) {
            // Uses the parameters saved by the most recent pay call, which are null if pay has not
            // run.
            return STSSAggOrderUtils.getOrder(url, mSTSSPayParams, null);
        }

        @Override
        protected void onPostExecute(STSSAggOrder order) {
            // The callback gets code 1 only when an order comes back; when the order is null, the
            // callback is never called.
            if (order != null) {
                mCallBack.onResult(1, null);
            }
        }

        @Override
        protected void onProgressUpdate(RequestCallBack... values) {
            super.onProgressUpdate(values);
        }
    }
}
