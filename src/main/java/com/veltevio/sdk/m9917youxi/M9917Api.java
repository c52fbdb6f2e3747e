/*
 * Adapts a game-facing bridge API onto a third-party game SDK. initSdk configures that SDK with
 * the manifest ids and installs an event listener. login runs an automatic query on its first call
 * and otherwise opens the SDK login view, while buy and uploadPlayerInfo forward order and role
 * data. SDK success and failure callbacks become observer notifications, with 0 for success and 1
 * for failure. Forced logouts and account or sub-account switches raised by the SDK set
 * isChangeAccount, report a logout to the inner event observer and reopen a login view. That flag
 * delays the next login result and makes the next login call skip its own UI.
 */
package com.veltevio.sdk.m9917youxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.util.ManifestUtils;
import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LogincallBack;
import com.game.sdk.api.bean.PaymentCallbackInfo;
import com.game.sdk.api.bean.PaymentErrorMsg;
import com.game.sdk.api.event.GameSwitchXHEvent;
import com.game.sdk.app.SDKApplication;
import com.game.sdk.dialog.face.GameSDKListener;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.BTSDKManager;
import com.game.sdk.utils.DataUtil;
import com.game.sdk.utils.DialogUtils;
import com.game.sdk.utils.GameProviderUtils;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.callback.LoginInterFace;
import com.game.sdk.view.RoundView;

import java.util.HashMap;
import java.util.Map;

public class M9917Api extends IBridgeApi {
    private static final String TAG = M9917Api.class.getSimpleName();
    /**
     * Delay in milliseconds before a login result is delivered when an account switch is pending;
     * 5000 means a switch login reaches the game five seconds after the SDK reports success.
     */
    private static final long DELAY_MILLIS_LOGIN_SIMULATION = 5000L;

    /**
     * Set only by login, and later passed to setRoleDate in uploadPlayerInfo, so it holds the
     * activity of the most recent login call.
     */
    private Activity mActivity;
    /**
     * Observer from the most recent login call; every later login success or failure, including
     * those from SDK-initiated switches, is reported to it.
     */
    private IGPUserObsv mUserObsv;
    /**
     * Filled from the manifest in the constructor; stays empty if the manifest bundle is null.
     */
    private String mAppId = "";
    // 游戏ID
    private String mGameId = "";
    private static M9917Api sInstance;

    /**
     * Set by each SDK switch or forced-logout event, and cleared at the end of every login call.
     */
    private boolean isChangeAccount = false;
    /**
     * Cleared on the first login call without a pending switch, so only that call runs the
     * automatic gameQuery.
     */
    private boolean isFirstLogin = true;
    /**
     * Guards the floating-view and receiver calls in the lifecycle hooks so they act only after
     * initSdk.
     */
    private boolean hasInitSdk;

    /**
     * Private so that instances come only from getInstance.
     */
    private M9917Api() {
        Bundle metaData = ManifestUtils.getManifestMetaData();
        if (metaData != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent MAIY_APPID becomes the
            // string "0" rather than an empty string.
            gp_pid = metaData.getInt("gp_pid");
            mAppId = String.valueOf(metaData.getInt("MAIY_APPID"));
            mGameId = String.valueOf(metaData.getInt("MAIY_GAMEID"));
        }
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the inner check stops two threads from both constructing it.
     */
    public static M9917Api getInstance() {
        if (sInstance == null) {
            synchronized (M9917Api.class) {
                if (sInstance == null) {
                    sInstance = new M9917Api();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initSdk(final Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
        final Activity activity = getInitActivity(context);
        // 初始化SDK
        MaiySDKManager.getInstance().setRoleDate(activity,
                "","",mGameId,"",mAppId,"","","","", null);
        MaiySDKManager.getInstance().initGameSDK(activity);

        MaiySDKManager.getInstance().registerReceiver(activity);
        // Each handler sets isChangeAccount before notifying the logout, so the login that follows
        // is delayed in onLoginSuccess and the game's next login call skips its own login UI.
        MaiySDKManager.getInstance().setSDKListener(new GameSDKListener() {
            @Override
            public void onWebSocketHeart(String s) {
                Log.d(TAG, "----->onWebSocketHeart: " + s);
                isChangeAccount = true;
                notifyGameLogout();
                DialogUtils.getInstance().openRaiseDialog(getInitActivity(context), s); // 强行退出框
                // Runs after the forced-exit dialog is opened, so the stored SDK data is removed
                // while that dialog is showing.
                DataUtil.clearData(SDKApplication.getAppContext());
            }

            @Override
            public void onSwitchAccount(boolean b) {
                Log.d(TAG, "----->onSwitchAccount 切换账号 gameSwitchEvent: " + b);
                isChangeAccount = true;
                notifyGameLogout();
                switchAccount();
            }

            @Override
            public void onSwitchXhUser(GameSwitchXHEvent gameSwitchXHEvent) {
                Log.d(TAG, "----->onSwitchXhUser 切换小号");
                isChangeAccount = true;
                notifyGameLogout(); // 通知小号退出
                switchXh(gameSwitchXHEvent);
            }
        });
        hasInitSdk = true;
        notifyGuopanInitObsv(obsv, 0);
    }

    /**
     * Opens the SDK sub-account login view with the bean carried by the switch event and routes
     * the result into the shared success and failure handlers.
     */
    private void switchXh(GameSwitchXHEvent gameSwitchXHEvent) {
        Log.i(TAG, "----->switchXh");
        MaiySDKManager.getInstance().showLoginXhView(getActivity(), gameSwitchXHEvent.getmLoginXhBean(),
                new LoginInterFace() {
                    @Override
                    public void loginSuccess(LogincallBack logincallBack) {
                        Log.i(TAG, "----->switchXh loginSuccess");
                        onLoginSuccess(logincallBack);
                    }

                    @Override
                    public void loginError(LoginErrorMsg loginErrorMsg) {
                        Log.e(TAG, "----->switchXh loginError");
                        onLoginFailed(loginErrorMsg);
                    }
                });
    }

    /**
     * Reopens the regular SDK login view; its result goes through the same handlers as a normal
     * login.
     */
    private void switchAccount() {
        Log.i(TAG, "----->switchAccount");
        MaiySDKManager.getInstance().showLoginView(getActivity(), new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                Log.i(TAG, "----->switchAccount loginSuccess");
                onLoginSuccess(logincallBack);
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                Log.e(TAG, "----->switchAccount loginError");
                onLoginFailed(loginErrorMsg);
            }
        });
    }

    /**
     * The logout is simulated: the inherited mDataMap is emptied, and onSdkLogout is sent only if
     * an inner observer is registered, otherwise just the map is cleared.
     */
    private void notifyGameLogout() {
        // 模拟登出
        mDataMap.clear();
        if (mIGPSDKInnerEventObserver != null) {
            Log.d(TAG, "----->onSdkLogout");
            mIGPSDKInnerEventObserver.onSdkLogout();
        }
    }

    private void onLoginSuccess(final LogincallBack logincallBack) {
        Log.i(TAG, "----->onLoginSuccess");
        // With a switch pending, the result is posted through sHandler and handled 5000 ms later;
        // otherwise it is handled at once on the calling thread.
        if (isChangeAccount) { // 判断是不是登录账号切换
            // 模拟登录
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleLoginResult(logincallBack);
                }
            }, DELAY_MILLIS_LOGIN_SIMULATION);
        } else {
            handleLoginResult(logincallBack);
        }
    }

    /**
     * A null callback is reported as failure. Otherwise the username serves as both user id and
     * name, with an empty third argument and the manifest gp_pid. For logintime 12345 the extra
     * map holds "logintime" -> "12345" plus the SDK sign.
     */
    private void handleLoginResult(LogincallBack logincallBack) {
        Log.i(TAG, "----->handleLoginResult");
        if (logincallBack == null) {
            onLoginFailed(null);
            return;
        }
        final Activity activity = getActivity();
        String sign = logincallBack.getSign();
        long logintime = logincallBack.getLogintime();
        String username = logincallBack.getUsername();
        Log.i(TAG, "----->onLoginSuccess username: " + username);
        Map<String, String> extra = new HashMap<>();
        extra.put("logintime", Long.toString(logintime));
        extra.put("sign", sign);
        loginSimulation(username, username, "", gp_pid, extra, mUserObsv);

        // 显示悬浮窗
        RoundView.getInstance().showRoundView(activity);
        UserInfoManager.getInstance().getActivityStatus();
        UserInfoManager.getInstance().getSuspension();
        // 打开活动
        MaiySDKManager.getInstance().openActivityDialog(activity);
        MaiySDKManager.getInstance().initGame(activity);
    }

    private void onLoginFailed(LoginErrorMsg loginErrorMsg) {
        Log.i(TAG, "----->onLoginFailed");
        if (loginErrorMsg != null) {
            Log.i(TAG, "----->onLoginFailed code: "
                    + loginErrorMsg.getCode() + ", msg: " + loginErrorMsg.getMsg());
        }
        // Reports code 1 whether or not an error message was supplied; a null message is only
        // skipped in the log.
        notifyGuopanUserObsv(mUserObsv, 1);
    }

    @Override
    public void login(Activity activity, IGPUserObsv obsv) {
        Log.i(TAG, "----->login");
        this.mActivity = activity;
        this.mUserObsv = obsv;
        // A pending switch means an SDK login view is already open, so this call shows nothing and
        // only records the activity and observer.
        if (!isChangeAccount) {// 是否切换账号
            if (isFirstLogin){
                isFirstLogin = false;
                // The first call asks the game provider for an existing login; a null result or an
                // error falls back to the regular login view.
                GameProviderUtils.getInstance().gameQuery(activity, new LoginInterFace() {
                    @Override
                    public void loginSuccess(LogincallBack logincallBack) {
                        Log.i(TAG, "----->gameQuery loginSuccess");
                        if (logincallBack != null) {
                            onLoginSuccess(logincallBack);
                         }else {
                            loginSdk(activity);
                        }
                    }

                    @Override
                    public void loginError(LoginErrorMsg loginErrorMsg) {
                        Log.e(TAG, "----->gameQuery loginError");
                        if (loginErrorMsg != null) {
                            Log.e(TAG, "----->gameQuery loginError code: "
                                    + loginErrorMsg.getCode() + ", msg: " + loginErrorMsg.getMsg());
                        }
                        loginSdk(activity);
                    }
                });
            }else {
                loginSdk(activity);
            }
        }
        // Cleared in every case, so a pending switch suppresses at most one login call.
        isChangeAccount = false;
    }

    private void loginSdk(Activity activity) {
        Log.i(TAG, "----->loginSdk");
        // A success callback with a null body is treated as a failure, so the observer always
        // receives exactly one result per callback.
        MaiySDKManager.getInstance().showLoginView(activity, new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                if (logincallBack != null) {
                    onLoginSuccess(logincallBack);
                } else {
                    onLoginFailed(null);
                }
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                Log.e(TAG, "----->loginError");
                onLoginFailed(loginErrorMsg);
            }
        });
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        // Runs the base logout before logging in again, and passes the same observer through to
        // login.
        super.logout();
        Log.i(TAG, "----->reLogin");
        login(context, obsv);
    }

    @Override
    public void logout() {
        super.logout();
        Log.i(TAG, "----->logout");
    }

    @Override
    public void buy(GPSDKGamePayment payParam, final IGPPayObsv obsv) {
        Log.i(TAG, "----->buy");
        String roleId = payParam.mPlayerId; // 游戏角色ID
        // The cast drops any fraction of the yuan amount: 6.5 becomes 6 and is sent to the SDK as
        // the string "6".
        int money = (int) getPayMoneyInYuan(payParam);
        String serverId = payParam.mServerId; // 服务器ID
        final String productName = payParam.mItemName;// 商品名
        final String productDesc = payParam.mPaymentDes; // 商品描述
        // The game's serial number goes to the SDK as the attach field, linking the SDK order to
        // the game order.
        String attach = payParam.mSerialNumber; // 订单号
        Log.i(TAG, "----->buy payParam roleId: " + roleId + ", money: " + money + ", serverId: " + serverId
                + ", productName: " + productName + ", productDesc: " + productDesc + ", attach: " + attach);
        BTSDKManager.getInstance().showPay(payParam.mCurrentActivity, roleId,
                String.valueOf(money), serverId, productName, productDesc, attach,
                new BTSDKManager.OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo info) {
                        // Success is reported with code 0 even when the info object is null; the
                        // info is only logged.
                        if (info != null) {
                            Log.i(TAG, "----->paymentSuccess: "
                                    + info.getMsg() + ", money: " + info.getMoney());
                        }
                        notifyGuopanPayObsv(obsv, 0);
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg paymentError) {
                        if (paymentError != null) {
                            int code = paymentError.getCode();
                            Log.e(TAG, "----->paymentError code: " + code
                                    + ", msg: " + paymentError.getMsg() + ", money: " + paymentError.getMoney());
                        }
                        // Every payment error maps to code 1; the SDK error code appears only in
                        // the log.
                        notifyGuopanPayObsv(obsv, 1);
                    }
                });
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        // The base class handles the upload first; the role data is then pushed to the SDK.
        super.uploadPlayerInfo(playerInfo, obsv);
        // 玩家角色ID
        String roleId = playerInfo.mPlayerId;
        String roleName = playerInfo.mPlayerNickName;
        String serverId = playerInfo.mServerId;
        String roleLevel = playerInfo.mGameLevel;
        Log.i(TAG, "----->uploadPlayerInfo roleId: " + roleId
                + ", roleName: " + roleName + ", serverId: " + serverId
                + ", roleLevel: " + roleLevel
                + ", mGameId: " + mGameId
                + ", mAppId: " + mAppId);
        // serverId fills two argument positions, and the server name follows the second one.
        MaiySDKManager.getInstance().setRoleDate(mActivity, roleId, roleName,
                mGameId, serverId, mAppId, roleLevel, serverId, playerInfo.mServerName, "", null
        );
        // Code 0 is reported right after setRoleDate, with no result from the SDK.
        notifyGuopanUploadInfoObsv(obsv, 0);
    }

    @Override
    public void exit(IGPExitObsv obsv) {
        // Only logs; no observer callback is made here.
        Log.i(TAG, "----->exit");
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
        Log.i(TAG, "----->queryCertInfo");
        // No SDK call is made; the base default success result is returned.
        notifyQueryCerInfoDefaultSuccess(obsv);
    }

    @Override
    public void openCertWindow(IGPOpenCertWindowObsv obsv) {
        Log.i(TAG, "----->openCertWindow");
        // Delegates to the base default result without opening any SDK window.
        notifyDefaultOpenCertWindowObsv(obsv);
    }

    @Override
    public void onStart(Activity activity) {
        // Only forwards to the base class.
        super.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // Shows the floating view again each time the activity resumes, once the SDK is
        // initialised.
        super.onResume(activity);
        if (hasInitSdk) {
            RoundView.getInstance().showRoundView(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        // Only forwards to the base class.
        super.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (hasInitSdk) {
            // Closes the floating view when the activity stops, matching the show in onResume.
            RoundView.getInstance().closeRoundView(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        // Only forwards to the base class.
        super.onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        if (hasInitSdk) {
            // Undoes the registerReceiver made in initSdk, passing the destroyed activity.
            MaiySDKManager.getInstance().unRegisterReceiver(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class; the SDK needs no activity results here.
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Only forwards to the base class.
        super.onNewIntent(activity, intent);
    }
}
