/*
 * Adapts the GuoPan channel SDK to the aggregate STSSAggChannelSdk interface. Each override
 * forwards to an IGPApi and reports outcomes back through STSSAggSdk.getInstance(), as onResult
 * codes plus specific callbacks. initSDK obtains the IGPApi asynchronously from GPApiFactory,
 * registers a logout observer, and starts SDK init with the observer built in setSDKListener.
 * login, pay, logout, exit and submitExtraData all dereference mIGPApi, which is assigned only
 * inside that callback, so they depend on initSDK's callback having run. login, pay and
 * submitExtraData first check network availability and report code 0 when it is down.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.veltevio.sdk.access.Callback;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggLog;

import java.util.HashMap;
import java.util.Map;

public class GuoPanSdk extends STSSAggChannelSdk {
    private static final String TAG = "GuoPan Sdk";
    /**
     * Init observer created by setSDKListener and handed to initSdk when the API callback arrives;
     * it stays null until setSDKListener runs.
     */
    private IGPSDKInitObsv mInitObsv;
    /**
     * Channel API handle; null until the GPApiFactory callback in initSDK assigns it.
     */
    private IGPApi mIGPApi;

    public GuoPanSdk() {

    }

    /**
     * Lazily creates a GuoPanSdk into the shared instance field on the first call and returns that
     * same object on later calls.
     */
    public static STSSAggChannelSdk getInstance() {
        if (instance == null) {
            instance = new GuoPanSdk();
        }
        return instance;
    }


    @Override
    public void initSDK(final Activity activity, SDKParams params) {
        STSSAggLog.dLog(TAG, "initSDK();");
       // AppID and AppKey come from the channel params; a missing key yields the empty string
       // through SDKParams.getString.
       final String appId = params.getString("AppID");
        final String appKey = params.getString("AppKey");
        // The API object arrives through a callback, so registering the observer and calling
        // initSdk both happen inside it, where mIGPApi is already set.
        GPApiFactory.getGPApiForMarshmellow(mActivity, new Callback() {
            @Override
            public void onCallBack(IGPApi igpApi) {
                mIGPApi = igpApi;
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        // A logout raised by the SDK is reported with code 8 and then forwarded to
                        // the aggregate layer's onLogout.
                        STSSAggSdk.getInstance().onResult(8, "GuoPan SDK logout success");
                        STSSAggSdk.getInstance().onLogout();

                    }

                    @Override
                    public void onSdkSwitchAccount() {
                    }
                });
                // Passes mInitObsv as it is at callback time, so setSDKListener must have run by
                // then for init completion to be observed.
                mIGPApi.initSdk(mActivity, appId, appKey, mInitObsv);
            }
        });

    }

    @Override
    public void setSDKListener() {
        this.mInitObsv = new IGPSDKInitObsv() {

            @Override
            public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
                // Completion is reported with code 1 without reading gpsdkInitResult.
                STSSAggSdk.getInstance().onResult(1, "GuoPan SDK init success");
                InitResult result = new InitResult(false);
                STSSAggSdk.getInstance().onInitResult(result);
            }
        };
    }



    @Override
    public void login() {
        STSSAggLog.wLog(TAG, "login start");
        // With no network, code 0 is reported and the SDK login is never started.
        if (!SDKTools.isNetworkAvailable(mActivity)) {
            Log.e(TAG, "请检查当前的网络是否正常");
            STSSAggSdk.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        mIGPApi.login(mActivity, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult gpUserResult) {
                // Error code 0 goes on to auth; any other code is reported as a failed login (5).
                if (gpUserResult.mErrCode == 0) {
                    STSSAggSdk.getInstance().onResult(4, "GuoPan SDK login success");
                    // After a successful login, uid and token are read back from the API and
                    // passed to onLoginResult in a map keyed "uid" and "token".
                    String uid = mIGPApi.getLoginUin();
                    final String token = mIGPApi.getLoginToken();
                    Map<String, String> qnUser = new HashMap<String, String>() {
                        {
                            put("uid", uid);
                            put("token", token);
                        }
                    };
                    STSSAggSdk.getInstance().onLoginResult(qnUser);
                } else {
                    STSSAggSdk.getInstance().onResult(5, "GuoPan SDK login fail");
                }
            }
        });
    }

    @Override
    public void pay(STSSPayParams params) {
        STSSAggLog.wLog("pay start", "原始参数：" + params.toString());
        if (!SDKTools.isNetworkAvailable(mActivity)) {
            STSSAggLog.eLog(TAG, "请检查当前的网络是否正常");
            STSSAggSdk.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        GPSDKGamePayment payParam = new GPSDKGamePayment();
        /**-------付款相关参数----------*/
        payParam.mItemName = params.getProductName();//商品名称
        payParam.mPaymentDes = params.getProductDesc();//商品描述
        // Price and quantity arrive as text: price "6.00" becomes 6.0f and buyNum "1" becomes 1,
        // while non-numeric text throws NumberFormatException before buy is called.
        payParam.mItemPrice = Float.parseFloat(params.getPrice());//商品价格
        payParam.mItemId = params.getProductId();//商品ID
        payParam.mItemCount = Integer.parseInt(params.getBuyNum());//购买数量
        payParam.mSerialNumber = params.getOrderID();//订单号
        payParam.mCurrentActivity = mActivity;//当前activity
        // The order ID is stored twice, once as the serial number and once in the reserved field.
        payParam.mReserved = params.getOrderID(); //扩展字段，将记录和此次订单相关信息

	    /**-------角色相关信息-----*/
        payParam.mPlayerId = params.getRoleId();//角色ID
        payParam.mPlayerNickName = params.getRoleName(); //角色名称
        payParam.mServerId = params.getServerId();//		服务器ID.
        payParam.mServerName = params.getServerName();//服务器名称

        //付款比例。
        payParam.mRate = Float.parseFloat(params.getRatio());
        mIGPApi.buy(payParam, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult gpPayResult) {
            }
        });
    }

    //注销
    @Override
    public void logout() {
        // This only forwards the call; any notice to the aggregate layer comes through the
        // onSdkLogout observer registered in initSDK.
        mIGPApi.logout();
    }

    @Override
    public void exit() {
        mIGPApi.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                // Only result code 1 counts as a confirmed exit and is reported with code 33
                // followed by onExitResult; any other code produces no report.
                if(gpExitResult.mResultCode == 1) {
                    STSSAggSdk.getInstance().onResult(33, "GuoPan SDK exit success");
                    STSSAggSdk.getInstance().onExitResult();
                }
            }
        });
    }

    //上传角色信息
    @Override
    public boolean submitExtraData(STSSUserExtraData extraData) {
        STSSAggLog.wLog("submitExtraData()", extraData.toString());
        if (!SDKTools.isNetworkAvailable(mActivity)) {
            STSSAggLog.eLog(TAG, "请检查当前网络是否正常");
            STSSAggSdk.getInstance().onResult(0, "The network now is unavailable");
            // Returns true even when the network is down, after reporting code 0.
            return true;
        }
        // Maps the data type string to the channel's type code: "1" becomes 102, "2" becomes 100,
        // "3" becomes 101, and any other value keeps the default 101.
        int type = 101;

        switch (extraData.getDataType()) {
            case "1":
                type = 102;
                break;
            case "2":
                type = 100;
                break;
            case "3":
                type = 101;
                break;
        }
        GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
        playerInfo.mGameLevel = extraData.getRoleLevel();//用户等级。
        playerInfo.mPlayerId = extraData.getRoleID();//用户id
        playerInfo.mPlayerNickName = extraData.getRoleName();//用户昵称
        playerInfo.mServerId = extraData.getServerID();//服务器id
        playerInfo.mServerName = extraData.getServerName(); //服务器name
        playerInfo.mType = type;
        playerInfo.mPartyName = extraData.getPartyName();
        playerInfo.mGameVipLevel = extraData.getVipLv();
        // Balance is parsed from text, so "12.5" gives 12.5f; non-numeric text throws
        // NumberFormatException before the upload is attempted.
        playerInfo.mBalance = Float.parseFloat(extraData.getBalance());
        playerInfo.mExt = extraData.getExtension();

        mIGPApi.uploadPlayerInfo(playerInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
            }
        });
        return true;
    }

}
