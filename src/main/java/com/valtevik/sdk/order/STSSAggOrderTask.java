/*
 * Runs an order request off the main thread and then starts payment with the result. onPreExecute
 * shows a non-cancelable loading dialog, doInBackground keeps the pay params and asks
 * STSSAggOrderUtils.getOrder for an order, and onPostExecute closes the dialog and hands params
 * and order to onGotOrder. onGotOrder copies the order fields into the params on the main thread
 * and calls STSSAggPay.pay; when no order came back, payment is not started.
 */
package com.valtevik.sdk.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.plugin.STSSAggPay;

import org.json.JSONException;
import org.json.JSONObject;

public class STSSAggOrderTask extends AsyncTask<STSSPayParams, Void, STSSAggOrder> {

    private String url;
    private String orderExt;
    public STSSAggOrderTask(String url, String orderExt) {
        this.url = url;
        this.orderExt = orderExt;
    }
    /**
     * Set in doInBackground so onPostExecute can reach the params, since AsyncTask passes only the
     * background result, not its arguments, to onPostExecute.
     */
    private STSSPayParams mSTSSPayParams;
    private ProgressDialog loadingDialog = null;
    /**
     * 隐藏Loading提示
     */
    private void hideProgressDialog(Activity activity){
        if (loadingDialog == null ) {
            return;
        }
        // Dismiss failures, such as a window already gone, are ignored; the field is cleared
        // either way so a later show can build a new dialog.
        try {
            loadingDialog.dismiss();
        }catch (Exception e){
        }
        loadingDialog = null;
    }

    /**
     * 请求发起之前开启Loading
     */
    @Override
    protected void onPreExecute() {
        showProgressDialog(STSSAggSdk.getInstance().getContext(), "正在获取订单号...");
    }

    private void onGotOrder(STSSPayParams params,final STSSAggOrder order) {
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (order == null) {
                    return;
                }
                //将订单号存入params中
                if (order != null) {
                    STSSAggSdk. wLog("STSSAggSdk","订单号:"+order.getOrder());
                    STSSAggSdk. wLog("STSSAggSdk","扩展数据:"+order.getExtension());
                    String extension = order.getExtension();
                    params.setOrderID(order.getOrder());
                    // The pay way is stored as text, for example 1 becomes "1".
                    params.setPayWay(""+order.getPayWay());
                    params.setExtension(extension);
                    params.setCallBack(order.getCallBack());
                    try {
                        // The extension is expected to be a JSON object with a notifyUrl string;
                        // if it is not, the error is printed, payNotifyUrl stays unset and payment
                        // still proceeds.
                        JSONObject  extensionObject = new JSONObject(extension);
                        String payNotifyUrl =extensionObject.getString("notifyUrl");
                        params.setPayNotifyUrl(payNotifyUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                STSSAggPay.getInstance().pay(params);
            }
        });
    }


    @Override
    protected STSSAggOrder doInBackground(STSSPayParams... paramses) {
        // Only the first argument is used.
        STSSPayParams params = paramses[0];
        mSTSSPayParams = params;
        return STSSAggOrderUtils.getOrder(url,params,orderExt);
    }

    /**
     * 请求结束后取消Loading
     */
    @Override
    protected void onPostExecute(STSSAggOrder order) {
        Activity currentActivity = STSSAggSdk.getInstance().getContext();
        hideProgressDialog(currentActivity);
        onGotOrder(mSTSSPayParams, order);
    }

    /**
     * 展示加载中提示
     */
    private void showProgressDialog(Activity activity, String msg) {
        // Keeps one dialog per task; a repeat call leaves the existing dialog showing.
        if (loadingDialog != null) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }
}
