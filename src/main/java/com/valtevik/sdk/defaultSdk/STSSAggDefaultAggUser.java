/*
 * Default user module that declares four supported methods, sets up STSSAggDefaultSDK when it is
 * built, and forwards login, logout, exit and extra-data submission to that singleton. The other
 * calls do nothing or show a long toast.
 */
package com.valtevik.sdk.defaultSdk;

import android.app.Activity;
import android.widget.Toast;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.adapter.STSSAggUserAdapter;
import com.valtevik.sdk.bean.STSSUserExtraData;

public class STSSAggDefaultAggUser extends STSSAggUserAdapter {

    public STSSAggDefaultAggUser(Activity context) {
        super(context);
        // initSDK must run here, before any login or exit call, because those use the Activity it
        // stores.
        this.setSupportedMethods(new String[]{
                "login", "logout", "exit", "submitExtraData"
        });
        //执行渠道初始化
        STSSAggDefaultSDK.getInstance().initSDK(context);
    }

    /**
     * [登录]
     * 显示登录界面
     * 执行渠道的登录逻辑
     */
    @Override
    public void login() {
        STSSAggDefaultSDK.getInstance().login();
    }


    /**
     * [退出]
     * 显示退出游戏对话框
     * 执行渠道的退出逻辑
     */
    @Override
    public void exit() {
        STSSAggDefaultSDK.getInstance().exit();
    }


    /**
     * [注销]
     * 执行渠道的注销逻辑
     */
    @Override
    public void logout() {
        STSSAggDefaultSDK.getInstance().logout();

    }


    /**
     * [提交点附加点数据]
     * 把游戏数据提交给渠道
     */
    @Override
    public boolean submitExtraData(STSSUserExtraData extraData) {
        // Returns false when no one is logged in or the data is null, and true otherwise.
        return STSSAggDefaultSDK.getInstance().submitExtraData(extraData);
    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void loginCustom(String jsonParams) {

    }

    public void queryAntiAddiction() {
        tip("游戏中暂时不需要调用该接口");
    }

    public void realNameRegister() {
        tip("游戏中暂时不需要调用该接口");
    }

    @Override
    public void postGiftCode(String giftCode) {
        tip("调用[上传礼包兑换码]接口成功，还需要经过打包工具来打出最终的渠道包");
    }

    public boolean showAccountCenter() {
        tip("调用[个人中心]接口成功，还需要经过打包工具来打出最终的渠道包");
        return true;
    }

    private void tip(String tips) {
        // The toast uses the context held by STSSAggSdk, not the Activity passed to the
        // constructor.
        Toast.makeText(STSSAggSdk.getInstance().getContext(), tips, Toast.LENGTH_LONG).show();
    }

}
