// Stand-in for GuoPan's access layer (com.veltevio.sdk), a channel sign-in and billing SDK that
// can't be had here: plain classes with only the members GuoPanSdk and M9917Api use.
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.veltevio.sdk.access.GPOpenCertWindowResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPQueryCertInfoResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a store bridge: keeps the activities and the simulated login, and reports results to the
 * channel observers. A bridge supplies initSdk, login, buy and exit.
 */
public abstract class IBridgeApi implements IGPApi {
    protected static final Handler sHandler = new Handler(Looper.getMainLooper());
    protected int gp_pid;
    protected Map<String, String> mDataMap = new HashMap<>();
    protected IGPSDKInnerEventObserver mIGPSDKInnerEventObserver;
    private Activity mInitActivity;
    private Activity mCurrentActivity;
    private GPSDKPlayerInfo lastPlayerInfo;

    /**
     * The activity init was given (kept when context is one), also taken as the current one.
     */
    protected Activity getInitActivity(Context context) {
        if (context instanceof Activity) {
            mInitActivity = (Activity) context;
            mCurrentActivity = mInitActivity;
        }
        return mInitActivity;
    }

    /**
     * The activity last seen by init, login or a lifecycle call.
     */
    protected Activity getActivity() {
        return mCurrentActivity != null ? mCurrentActivity : mInitActivity;
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        this.mIGPSDKInnerEventObserver = observer;
    }

    public void login(Context context, IGPUserObsv obsv) {
        if (context instanceof Activity) {
            mCurrentActivity = (Activity) context;
        }
        login(getActivity(), obsv);
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        logout();
        login(context, obsv);
    }

    @Override
    public String getLoginUin() {
        return mDataMap.get("uin");
    }

    @Override
    public String getLoginToken() {
        return mDataMap.get("token");
    }

    /**
     * Clears the login and tells the inner event observer the account logged out.
     */
    @Override
    public void logout() {
        mDataMap.clear();
        if (mIGPSDKInnerEventObserver != null) {
            mIGPSDKInnerEventObserver.onSdkLogout();
        }
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        lastPlayerInfo = playerInfo;
    }

    /**
     * The player info of the last upload, or null before any (a test reads it).
     */
    public GPSDKPlayerInfo getLastPlayerInfo() {
        return lastPlayerInfo;
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
        notifyQueryCerInfoDefaultSuccess(obsv);
    }

    @Override
    public void openCertWindow(IGPOpenCertWindowObsv obsv) {
        notifyDefaultOpenCertWindowObsv(obsv);
    }

    /**
     * Stores the store's login (getLoginUin/getLoginToken read it) and reports success to obsv.
     */
    protected void loginSimulation(String uid, String userName, String token, int pid,
                                   Map<String, String> extra, IGPUserObsv obsv) {
        mDataMap.clear();
        if (extra != null) {
            mDataMap.putAll(extra);
        }
        mDataMap.put("uin", uid);
        mDataMap.put("userName", userName);
        mDataMap.put("token", token);
        mDataMap.put("pid", String.valueOf(pid));
        notifyGuopanUserObsv(obsv, 0);
    }

    protected float getPayMoneyInYuan(GPSDKGamePayment payParam) {
        return payParam.mItemPrice * payParam.mItemCount;
    }

    protected void notifyGuopanInitObsv(IGPSDKInitObsv obsv, int code) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = code;
        if (obsv != null) {
            obsv.onInitFinish(result);
        }
    }

    protected void notifyGuopanUserObsv(IGPUserObsv obsv, int code) {
        GPUserResult result = new GPUserResult();
        result.mErrCode = code;
        if (obsv != null) {
            obsv.onFinish(result);
        }
    }

    protected void notifyGuopanPayObsv(IGPPayObsv obsv, int code) {
        GPPayResult result = new GPPayResult();
        result.mErrCode = code;
        if (obsv != null) {
            obsv.onPayFinish(result);
        }
    }

    protected void notifyGuopanUploadInfoObsv(IGPUploadPlayerInfoObsv obsv, int code) {
        GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mErrCode = code;
        if (obsv != null) {
            obsv.onUploadFinish(result);
        }
    }

    protected void notifyQueryCerInfoDefaultSuccess(IGPQueryCertInfoObsv obsv) {
        if (obsv != null) {
            obsv.onFinish(new GPQueryCertInfoResult());
        }
    }

    protected void notifyDefaultOpenCertWindowObsv(IGPOpenCertWindowObsv obsv) {
        if (obsv != null) {
            obsv.onFinish(new GPOpenCertWindowResult());
        }
    }

    @Override
    public void onStart(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onStop(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onRestart(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mCurrentActivity = activity;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mCurrentActivity = activity;
    }
}
