/*
 * Builds a signed order request and turns the server reply into an STSSAggOrder. getOrder requires
 * a logged-in token and non-empty pay params, merges game, channel, user, device and os fields
 * with the params, sorts and hashes them into a sign, then posts the common keys, the params and
 * the sign to the given url. parseOrderResult reads the reply; any failure along the way yields
 * null rather than an exception.
 */
package com.valtevik.sdk.order;

import android.widget.Toast;

import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.utils.STSSAggHttpUtils;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class STSSAggOrderUtils {
    public static STSSAggOrder getOrder(String url,STSSPayParams params, String orderExt) {
        try {
            STSSUToken uToken = STSSAggSdk.getInstance().getUToken();
            if(uToken==null ||uToken.getToken()==null){
                STSSAggSdk. eLog("STSSAggSdk",  "The user now not logined. the token is null");
                return null;
            }
            //生成签名
            //拼接md5
            if (params == null || params.toMap() == null || params.toMap().size() <= 0) {
                return null;
            }
            // Game, channel, user, imei and os fields are added to the signature input here; the
            // posted map is built separately from commonKeys, the params and sign.
            Map<String, String> data = new HashMap<String, String>();
            data.put("game_id", "" + STSSAggSdk.getInstance().getGame_id());

            data.put("channel_id", STSSAggSdk.getInstance().getCurrChannel());
            data.put("game_uid",uToken.getGame_uid());
            data.put("channel_uid", uToken.getChannel_uid());
            data.put("imei", SDKTools.getIMEI(STSSAggSdk.getInstance().getContext()));
            data.put("os", "1");
            // Params go in last, so a param with the same key as a field above replaces it in the
            // signed data.
            data.putAll(params.toMap());
            String strData =STSSAggJsonUtils.sortMapByKey(data);
            String sign = STSSAggJsonUtils.reqDataMD5(strData);
            //将md5参数拼接到请求参数中
            Map<String, Object> payParams = STSSAggJsonUtils.commonKeys();
            payParams.putAll(params.toMap());
            payParams.put("sign", sign);
            STSSAggSdk. dLog("STSSAggSdk",  "Pay request params is " + payParams.toString());
            String orderResult = STSSAggHttpUtils.httpPost(url, payParams);
            //解析返回的结果，获取订单号
            STSSAggSdk. wLog("STSSAggSdk", "The order result is " + orderResult);
            return parseOrderResult(orderResult);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

        private static STSSAggOrder parseOrderResult(String orderResult){
        try {
            JSONObject resultObject = new JSONObject(orderResult);
            int code = resultObject.getInt("code");
            // Any code other than 1, such as 0, shows the server's msg in a short toast on the
            // main thread and returns null.
            if(code !=1){
                final String msg =  resultObject.getString("msg");
                STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(STSSAggSdk.getInstance().getContext(), "获取订单号失败---->"+msg, Toast.LENGTH_SHORT).show();

                    }
                });
                return null;
            }

                JSONObject dataObject = resultObject.getJSONObject("data");
            String order = dataObject.getString("order_code");
            String callback = dataObject.getString("call_back");
            String extension = dataObject.getString("extension");

            // The pay way is fixed at 1 here whatever the reply contains.
            return new STSSAggOrder(order,callback,extension,1);
        }catch (Exception e){
            e.printStackTrace();
            return  null;
        }
    }
}
