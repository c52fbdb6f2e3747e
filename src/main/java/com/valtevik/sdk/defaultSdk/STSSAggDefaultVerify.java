/*
 * Shows an in-app login or payment dialog so that login and pay flows can be tried without a
 * server, and reports the outcome to the STSSAggSdk singleton through onResult codes,
 * onLoginResult and onPayResult. verify and payVerify each build a Handler that parses a JSON
 * reply from msg.obj, then pass it with a type to showView. payVerify first stores its params in
 * sSTSSPayParams, which showView reads to fill the pay fields, so that field must be set before a
 * pay dialog is built. The dialog buttons report results directly, and setDialog flips the
 * dialog's showing flag by reflection to decide whether a click closes it.
 */
package com.valtevik.sdk.defaultSdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valtevik.sdk.PayResult;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSPayParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速开发集成时验证登陆,支付功能,该功能不需要依赖服务端.
 */

public class STSSAggDefaultVerify {
    /**
     * Set to true only by verify's success branch; nothing in this class resets it.
     */
    public static Boolean isLogin = false;
    /**
     * Dialog mode selectors: every type check in this class compares against one of these two
     * values.
     */
    public static int VERIFY_LOGIN = 1,VERIFY_PAY=2;
    /**
     * Holds the dialog from the last positive-button click, so the reply handlers can close it
     * with setDialog. It stays null until a click happens; setDialog then fails inside its catch
     * and only prints the stack trace.
     */
    public static DialogInterface dialogs;

    //验证用户，如果验证通过，则登陆成功
    public static void verify(String url, final  int type){
        showView(type, new Handler(){
            @Override
            public void dispatchMessage(Message msg) {
                // A non-String obj throws ClassCastException, which is not caught here. A null obj
                // is ignored without reporting anything.
                String resultString = (String) msg.obj;
                if (resultString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultString);
                        // Only code 1 counts as success; any other value takes the failure branch.
                        // A reply without "code" throws JSONException, which is printed and not
                        // reported.
                        int code =jsonObject.getInt("code");
                        if (code==1) {
                            setDialog(dialogs,true);
                            //登陆成功
                            if(type== VERIFY_LOGIN){
                                isLogin=true;
                                String uid = jsonObject.getJSONObject("data").getString("uid");
                                String name = null;
                                try {
                                    // getBytes uses the platform charset and the bytes are decoded
                                    // as UTF-8. The checked UnsupportedEncodingException forces
                                    // this try block, and if it is thrown, name stays null in the
                                    // log.
                                    name = new String((jsonObject.getJSONObject("data").getString("name")).getBytes(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                STSSAggSdk.getInstance().onResult(4, "STSSAggSdk login success");
                                STSSAggSdk.wLog("STSSAggSdk", "登录成功：uid=" + uid + "," + "name=" + name);
                            }

                        }else{//登陆或者支付失败
                            // This handler reports code 5 (login fail) whatever the type;
                            // payVerify's handler reports 11 for the same case.
                            STSSAggSdk.getInstance().onResult(5, "STSSAggSdk login fail");
                            Toast.makeText(STSSAggSdk.getInstance().getContext(), type== VERIFY_LOGIN?"登录失败":"支付失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, url);
    }

    public static STSSPayParams sSTSSPayParams=null;
    //支付购买物品
    public static void payVerify(String url, final int type, final STSSPayParams data){
        // Must be assigned before showView, whose pay branch reads these params to build the price
        // and role fields.
        sSTSSPayParams=data;
        showView(type, new Handler(){
            @Override
            public void dispatchMessage(Message msg) {
                String resultString = (String) msg.obj;
                if (resultString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultString);
                        int code =jsonObject.getInt("code");
                        if (code==1) {
                            setDialog(dialogs,true);
                            //支付成功
                            if(type== VERIFY_PAY){
                                String orderId = jsonObject.getJSONObject("data").getString("orderId");
                                String productName = null;
                                try {
                                    productName = new String((jsonObject.getJSONObject("data").getString("productName")).getBytes(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                STSSAggSdk.getInstance().onResult(10, "STSSAggSdk pay success");
                                String payAccount = (jsonObject.getJSONObject("data").getString("payAccount"));
                                String money = (jsonObject.getJSONObject("data").getString("money"));
                                Toast.makeText(STSSAggSdk.getInstance().getContext(), "支付成功"+"update："+"orderId=" + orderId +  "  productName=" + productName+ "  payAccount=" + payAccount +  "  money=" + money , Toast.LENGTH_LONG).show();
                                // The product ID and extension come from the caller's params,
                                // while the product name comes from the server reply.
                                PayResult payResult = new PayResult();
                                payResult.setProductID(data.getProductId());
                                payResult.setProductName(productName);
                                payResult.setExtension(data.getExtension());
                                STSSAggSdk.getInstance().onPayResult(payResult);
                            }
                        }else{//登陆或者支付失败
                            STSSAggSdk.getInstance().onResult(11, "STSSAggSdk pay fail");
                            Toast.makeText(STSSAggSdk.getInstance().getContext(), type== VERIFY_LOGIN?"登录失败":"支付失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, url);
    }

    /**
     * Writes the "mShowing" field declared on the dialog's superclass. Because dismissal is
     * skipped while that flag is false, passing false keeps the dialog open after a button click
     * and true lets it close. Any reflection failure, a null dialog included, is only printed.
     */
    public static void setDialog(DialogInterface dialog, Boolean issuccess) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                    "mShowing");
            field.setAccessible(true);
            field.set(dialog, issuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 动态生成一个LinearLayout视图并以弹窗显示
     */
    private static void showView(final int type,final Handler handler, final String url){
        LinearLayout layout=new LinearLayout(STSSAggSdk.getInstance().getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 40 on the left, top and right, and 10 below each field.
        params.setMargins(40, 40, 40, 10);

        final EditText etName=new EditText(STSSAggSdk.getInstance().getContext());
        final EditText etPsw=new EditText(STSSAggSdk.getInstance().getContext());

        String defaultName="";
        String defaultPsd="";
        String defaultPrice="";
        if(type== VERIFY_LOGIN){
            defaultName="test";
            defaultPsd="123456";
            // The password field is added before the name field, so it appears above the name
            // field in both modes.
            layout.addView(etPsw,params);
            layout.addView(etName,params);
        }else{//支付时显示商品名称、角色名和价格
            defaultName="商品："+sSTSSPayParams.getProductName();//  商品名称
            defaultPsd="角色名：" + sSTSSPayParams.getRoleName();
            EditText etPrice = new EditText(STSSAggSdk.getInstance().getContext());
            // Total shown = unit price × quantity as a float. For example, price "6.5" and buyNum
            // "2" give 13.0, shown as "价格￥13.0". Non-numeric text throws NumberFormatException,
            // which is not caught here.
            defaultPrice = "价格￥"+(Float.parseFloat(sSTSSPayParams.getPrice())*Integer.parseInt(sSTSSPayParams.getBuyNum()));
            etPrice.setText(defaultPrice);
            layout.addView(etPsw,params);
            layout.addView(etName,params);
            layout.addView(etPrice,params);
            // Pay fields are read-only, and the name field always holds the "商品：" prefix, so the
            // empty check on confirm never fails in pay mode.
            etName.setEnabled(false);
            etPsw.setEnabled(false);
            etPrice.setEnabled(false);
        }


        etName.setText(defaultName);
        etPsw.setText(defaultPsd);

        new AlertDialog.Builder(STSSAggSdk.getInstance().getContext()).
                setView(layout).setTitle((type== VERIFY_LOGIN)?"用户登录":"支付").
                setPositiveButton(type== VERIFY_LOGIN?"确定":"支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogs = dialog;
                        // Only the name field is checked. An empty password still passes in login
                        // mode.
                        if(!TextUtils.isEmpty(etName.getText().toString())){
                            setDialog(dialog,true);
                            // The uid and username both come from the name field, and the password
                            // is passed as typed, all handed to onLoginResult.
                            Map userInfo = new HashMap();
                            if(type== VERIFY_LOGIN) {
                                userInfo.put("uid", etName.getText().toString());//添加至map
                                userInfo.put("username", etName.getText().toString());//添加至map
                                userInfo.put("password", etPsw.getText().toString());//添加至map
                                STSSAggSdk.getInstance().onResult(4, "STSSAggSdk login success");
                                STSSAggSdk.wLog("STSSAggSdk", "登录成功：uid=" + etName.getText().toString());
                                STSSAggSdk.getInstance().onLoginResult(userInfo);
                            }else if(type==VERIFY_PAY){
                                STSSAggSdk.getInstance().onResult(10, "STSSAggSdk pay success");
                                PayResult payResult = new PayResult();
                                payResult.setProductID(sSTSSPayParams.getProductId());
                                payResult.setProductName(sSTSSPayParams.getProductName());
                                payResult.setExtension(sSTSSPayParams.getExtension());
                                STSSAggSdk.getInstance().onPayResult(payResult);
                            }
                        }else{
                            // A false flag keeps the dialog open so the user can correct the
                            // input.
                            setDialog(dialog,false);
                            Toast.makeText(STSSAggSdk.getInstance().getContext(), (type== VERIFY_LOGIN)?"用户名或密码不能为空":"商品名称或支付账户不能为空", Toast.LENGTH_LONG).show();
                        }

                    }
                }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel always closes the dialog and reports code 5 for login or code 11
                        // for pay.
                        setDialog(dialog,true);
                        if(type== VERIFY_LOGIN) {
                            STSSAggSdk.getInstance().onResult(5, "STSSAggSdk login failure!");
                            STSSAggSdk.wLog("STSSAggSdk", "模拟登陆失败");
                        }else if(type== VERIFY_PAY){
                            STSSAggSdk.getInstance().onResult(11, "STSSAggSdk pay failure");
                        }
                    }
                }).create().show();
    }

}
