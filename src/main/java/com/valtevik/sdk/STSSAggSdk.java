/*
 * Acts as the single hub between the host application, the game and the plugin-loaded channel SDK.
 * onAppAttachBaseContext runs first: it loads preferences, plugin info, the assets SDK params into
 * STSSConstants.sdkParams and the meta-data, then builds and notifies the application listeners.
 * appCreate follows with onProxyCreate and a nightly online check. init(Activity) then reads
 * sdkParams, so it must come after attach; it optionally requests permissions and ends in initSDK,
 * which fetches URLs and loads plugins. Channel plugins report back through the on*Result methods,
 * which update shared state (token, init flag) and fan out to every registered ISdkListener; game
 * calls go out through the user plugin or the order task.
 */
package com.valtevik.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valtevik.sdk.adapter.STSSAggActivityCallbackAdapter;
import com.valtevik.sdk.adapter.STSSAggUserAdapter;
import com.valtevik.sdk.bean.STSSIdentifyInfo;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.interfaces.IApplicationListener;
import com.valtevik.sdk.interfaces.ISdkListener;
import com.valtevik.sdk.order.STSSAggOrderTask;
import com.valtevik.sdk.request.CheckOnline;
import com.valtevik.sdk.request.STSSLoginVerify;
import com.valtevik.sdk.utils.PluginFactory;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggCheckUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.STSSAggUrlUtils;
import com.valtevik.sdk.utils.STSSSPUtils;
import com.valtevik.sdk.utils.oaid.DeviceIdentifier;
import com.valtevik.sdk.utils.permission.PermissionCallback;
import com.valtevik.sdk.utils.permission.PermissionHelper;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class STSSAggSdk {
    /**
     * Shared by every getInstance caller; it holds the token, listeners and application used
     * across the SDK.
     */
    private static STSSAggSdk instance;
    /**
     * Meta-data key whose value is a comma-separated list of listener class names, each created in
     * onAppAttachBaseContext.
     */
    private static final String APP_PROXY_NAME = "stss_APPLICATION_PROXY_NAME";
    /**
     * Meta-data key naming one more listener class, added after all the proxy listeners.
     */
    private static final String APP_GAME_NAME = "stss_Game_Application";
    /**
     * Prefix for listener class names that begin with ".".
     */
    private static final String DEFAULT_PKG_NAME = "com.valtevik.sdk";
    /**
     * getURL checks these overrides first; setAddressMap replaces the whole map, so it must stay
     * non-null or getURL fails on containsKey.
     */
    private Map<String, String> mAddressMap = new HashMap();

    /**
     * Set only by onAuthResult on success and cleared by onLogout; isLogin() and the play-time
     * counter read it.
     */
    public STSSUToken mTokenData = null;
    /**
     * Anti-addiction settings from the last successful login auth that carried them.
     */
    public STSSIdentifyInfo identifyInfo = null;

    /**
     * Filled by setSDKListener before init finishes; each result callback walks it in registration
     * order.
     */
    private final List<ISdkListener> listeners = new ArrayList<ISdkListener>();
    /**
     * Rebuilt from scratch on every onAppAttachBaseContext; proxy listeners come first, then the
     * game listener.
     */
    private final List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);
    /**
     * Entries are never removed or checked for duplicates; onResume calls each of them.
     */
    private final List<STSSAggActivityCallbackAdapter> activityCallbacks = new ArrayList<STSSAggActivityCallbackAdapter>();

    private Activity mContext;
    private Application mApplication;
    /**
     * Bound to the main looper when the singleton is built, so runOnMainThread normally posts
     * through it instead of using the activity.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Becomes true only on the second onInitResult; after that init and setSDKListener return at
     * once.
     */
    public boolean isInitFinish = false;
    public boolean isUpdate = true;
    public boolean isLogin = false;
    public boolean logcat = false;

    private STSSAggSdk() {
    }

    /**
     * Lazily builds the one instance; the private constructor means every caller shares it.
     */
    public static STSSAggSdk getInstance() {
        if (null == instance) {
            instance = new STSSAggSdk();
        }
        return instance;
    }

    /**
     * Reads the "SubId" meta-data; missing or empty gives 0, "12" gives 12, and a non-numeric
     * value throws NumberFormatException.
     */
    public int getSubId() {
        int subId = 0;
        String subid = SDKTools.getMetaData(STSSAggSdk.getInstance().getApplication(), "SubId");
        if (!TextUtils.isEmpty(subid)) {
            subId = Integer.parseInt(subid);
        }
        return subId;
    }

    /**
     * Always posts, so the runnable runs later even when the caller is already on the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mContext != null) {
            mContext.runOnUiThread(runnable);
        }
    }


    /**
     * True when sdkParams has an auth URL or getURL finds "qnAgg_url_auth"; sdkParams must already
     * be loaded by onAppAttachBaseContext.
     */
    public boolean isAuth() {
        if (STSSConstants.sdkParams.getAuthURL() != null) {
            return true;
        }
        if (null != getURL("qnAgg_url_auth")) {
            return true;
        }

        return false;
    }

    /**
     * Lookup order is the address map, then the loaded SDK params when they contain the key, then
     * the application's meta-data; null when none has it.
     */
    public String getURL(String key) {
        if (mAddressMap.containsKey(key)) {
            return mAddressMap.get(key);
        }
        // 只会使用渠道后台配置
        if (null != STSSConstants.sdkParams && STSSConstants.sdkParams.contains(key)) {
            return STSSConstants.sdkParams.getString(key);
        }
        // 渠道后台没有配置就走meta-data，走不到这是错的
        return SDKTools.getMetaData(mApplication, key);
    }

    /**
     * Null and duplicate listeners are ignored, and so is any registration once init has finished,
     * so listeners must be set before the second init result.
     */
    public void setSDKListener(ISdkListener listener) {
        if (null == listener) {
            return;
        }
        if (isInitFinish) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setAddressMap(Map<String, String> map) {
        this.mAddressMap = map;
    }

    public Application getApplication() {
        return this.mApplication;
    }

    /**
     * The first non-null application wins; later calls, even with another object, change nothing.
     */
    public void setApplication(Application app) {
        if (mApplication == null) {
            this.mApplication = app;
        }
    }


    public STSSUToken getUToken() {
        return this.mTokenData;
    }

    /**
     * Needs a non-empty token string; otherwise it shows a toast on mContext, which init must have
     * set, and returns false.
     */
    public boolean isLogin() {
        STSSUToken info = getUToken();
        if (info != null && !TextUtils.isEmpty(info.getToken())) {
            return true;
        }
        Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
        return false;
    }


    /**
     * Stores the application if none was set, then tells each listener the proxy application was
     * created.
     */
    private void onAppCreate(Application app) {

        setApplication(app);
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyCreate();
        }
    }

    /**
     * Steps run in a fixed order: preferences are initialised before anything reads them, and
     * sdkParams plus metaData are loaded before the checks and the listener setup that use them.
     * Clearing the list first keeps a repeated call from adding the same listeners twice.
     */
    public void onAppAttachBaseContext(Application app, Context base) {
        STSSSPUtils.getInstance().init(base);
        setApplication(app);
        applicationListeners.clear();
        PluginFactory.getInstance().loadPluginInfo(base);
        // 加载assets目录下的SDKParams.xml文件
        STSSConstants.sdkParams = PluginFactory.getInstance().getSDKParams(base);
        metaData = SDKTools.getMetaDataBundle(base);
        STSSAggCheckUtils.getInstance().checkPermission();
        STSSAggCheckUtils.getInstance().checkActivitys();
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String proxyNames = metaData.getString(APP_PROXY_NAME);
            // For example "A,,.B" splits into A, an empty entry that is skipped, and .B, which
            // becomes com.valtevik.sdk.B.
            String[] proxys = proxyNames.split(",");
            // A value like "," splits into an empty array, which shows a toast and returns early,
            // so the game listener is not added and no listener receives onProxyAttachBaseContext.
            if (proxys.length == 0) {
                Toast.makeText(base, "Application Proxy配置错误", Toast.LENGTH_SHORT).show();
                return;
            }
            for (String name : proxys) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                STSSAggLog.wLog("STSSAggSdk", "add a new application listener:" + name);
                IApplicationListener listener = newApplicationInstance(app, name);
                if (null != listener) {
                    applicationListeners.add(listener);
                }
            }
        }

        if (metaData.containsKey(APP_GAME_NAME)) {
            String gameAppName = metaData.getString(APP_GAME_NAME);
            IApplicationListener listener = newApplicationInstance(app, gameAppName);
            if (null != listener) {
                STSSAggLog.wLog("STSSAggSdk", "add a game application listener:" + gameAppName);
                applicationListeners.add(listener);
            }
        }
        // Proxy listeners get the base context before the game listener, in the order they were
        // added.
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyAttachBaseContext(base);
        }
    }

    /**
     * Forwards the new configuration to each application listener built during attach.
     */
    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Names starting with "." resolve under com.valtevik.sdk, so ".Foo" becomes "com.valtevik.sdk.Foo".
     * The class needs an accessible no-arg constructor. Load failures return null and are skipped,
     * but a class that is not an IApplicationListener throws ClassCastException.
     */
    private IApplicationListener newApplicationInstance(Application app, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.startsWith(".")) {
            name = DEFAULT_PKG_NAME + name;
        }
        Class clazz;
        try {
            clazz = Class.forName(name);
            return (IApplicationListener) clazz.newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Runs the whole sequence again on every call until isInitFinish turns true on the second init
     * result. mContext is stored here and later used for toasts and by the play-time counter.
     */
    public void init(final Activity context) {
        if (isInitFinish) {
            return;
        }
        mContext = context;
        // The device identifier is registered unless initOaid is exactly 1.
        if (STSSConstants.sdkParams.getInitOaid() != 1) {
            DeviceIdentifier.register(mApplication);
        }
        // The game-activity check runs before the posted permission and init work.
        startCheckGameActivity();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The SDK requests the permissions itself only when reqPermission is 1 and the
                // device runs API 23 or later, where runtime permissions exist; otherwise the
                // channel is left to do it.
                if (STSSConstants.sdkParams.getReqPermission() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.i("STSSAggSdk >>> ", "使用STSSAggSdk 的权限申请功能");
                    //自己申请权限
                    List<String> dangerousPermissionLst = Arrays.asList(PermissionHelper.getManifestPermissions(context));
                    // 检查是否有权限申请
                    
                    if (dangerousPermissionLst.size() <= 0) {
                        // With no manifest permissions to request, init continues at once.
                        initSDK();
                    }else{
                        //有权限申请
                        String[] permissionList = dangerousPermissionLst.toArray(new String[0]);
                        PermissionHelper.requestPermission(context, permissionList, new PermissionCallback() {
                            @Override
                            public void onComplete(List<String> grantedPermissions, List<String> deniedPermissions, List<String> alwaysDeniedPermissions) {
                                // Init goes ahead whatever the outcome; granted, denied and
                                // always-denied lists are all ignored.
                                initSDK();
                            }
                        });
                    }
                }else {
                    //让渠道去申请权限
                    Log.i("STSSAggSdk >>> ", "渠道sdk 已有权限申请功能");
                    // Both branches end in exactly one initSDK call.
                    initSDK();
                }
            }
        });
    }

    /**
     * 每分钟检查一次，若当前处于零点的第一分钟，
     * 则在随机延迟后请求服务器进行在线检查
     */

    private void checkOnline() {
        // Bound to the looper of the thread that calls checkOnline, so that thread must have one;
        // the delayed request runs on it rather than on the timer thread.
        Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // Ticks are 60,000 ms apart and minute 0 lasts 60 seconds, so normally only one
                // tick per night passes this check.
                if (hour == 0 && minute < 1) {
                    //当前已是零点，随机延迟后去检查是否在线
                    Random random = new Random();
                    // Gives a delay from 0 to 299,999 ms, spreading the online requests over the
                    // first five minutes after midnight.
                    int randomTime = random.nextInt(5 * 60 * 1000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //请求服务器查询是否在线
                            new CheckOnline().execute(STSSAggSdk.getInstance().getURL("qnAgg_url_online"));
                        }
                    }, randomTime);
                }
            }
        };
        // First tick is immediate and then one every 60,000 ms; nothing cancels this timer.
        timer.schedule(timerTask, 0, 60000);
    }

    /**
     * Package-private so PermissionDeniedHandler can call it. Exceptions from the URL fetch are
     * caught in netWorking, so plugin loading still runs.
     */
    final void initSDK() {
        /*
         * 发起网络上传
         */
        netWorking();
        /*
         * 加载插件方法
         */
        PluginFactory.getInstance().loadPlugin();
    }

    // 启动校验Activity
    private void startCheckGameActivity() {
        // Records "init" in the API list before the check; any exception is printed and swallowed
        // so init is not stopped.
        try {
            STSSAggCheckUtils.getInstance().setApiList("init");
            STSSAggCheckUtils.getInstance().checkGameActivity(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void netWorking() {
        try {
            new STSSAggUrlUtils().getAllUrls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getContext() {
        return mContext;
    }

    /**
     * Logs the message, then passes code and message to every listener.
     */
    public void onResult(int code, String msg) {
        STSSAggLog.wLog("STSSAggSdk", msg);
        for (ISdkListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * Holds the first init result only; it is never reset.
     */
    public InitResult initResult;

    /**
     * Example: the first call stores its data and notifies nobody; the second sets isInitFinish
     * and passes its own data, not the stored one, to each listener; any later call notifies them
     * again.
     */
    public void onInitResult(InitResult data) {
        //由于渠道会回调两次，为了接口子啊结束回调无误
        if (initResult == null) {
            initResult = data;
        } else {
            isInitFinish = true;
            STSSAggLog.wLog("初始化回调", "初始化回调");
            STSSAggCheckUtils.getInstance().setApiList("onInitResult");
            for (ISdkListener listener : listeners) {
                listener.onInitResult(data);
            }
        }

    }

    /**
     * Without an auth URL the login map is dropped and no listener is called here.
     */
    public void onLoginResult(Map<String, String> map) {
        if (STSSAggSdk.getInstance().isAuth()) {
            // 申请授权登录认证
            STSSLoginVerify.auth(map);
        }
    }

    /**
     * The token is cleared before listeners run, so isLogin() already returns false inside their
     * callbacks.
     */
    public void onLogout() {
        mTokenData = null;
        STSSAggCheckUtils.getInstance().setApiList("onLogout");
        for (ISdkListener listener : listeners) {
            listener.onLogout();
        }
    }

    /**
     * A failed result keeps any earlier token, yet listeners get every result; data must not be
     * null.
     */
    public void onAuthResult(STSSUToken data) {
        if (data.isSuc()) {
            mTokenData = data;
        }
        STSSAggCheckUtils.getInstance().setApiList("onAuthResult");
        for (ISdkListener listener : listeners) {
            listener.onAuthResult(data);
        }
    }

    public void onPayResult( PayResult data) {
        STSSAggCheckUtils.getInstance().setApiList("onPayResult");
        for (ISdkListener listener : listeners) {
            listener.onPayResult(data);
        }
    }

    public void onExitResult() {
        STSSAggCheckUtils.getInstance().setApiList("onExitResult");
        for (ISdkListener listener : listeners) {
            listener.onExitResult();
        }
    }

    /**
     * Each call starts another online-check timer; the null check keeps listeners from receiving a
     * null application.
     */
    @SuppressLint("NewApi")
    public void appCreate(Application application) {
        if (application == null) {
            Log.e("STSSAggSdk >>>>>>> ", "application 不能为空");
            return;
        }

        onAppCreate(application);

        //检查是否在线
        checkOnline();
        SDKTools.closeAndroidPDialog();
    }

    public static void dLog(String tag, String msg) {
        STSSAggLog.dLog(tag, msg);
    }

    public static void wLog(String tag, String msg) {
        STSSAggLog.wLog(tag, msg);
    }

    public static void eLog(String tag, String msg) {
        STSSAggLog.eLog(tag, msg);
    }

    /**
     * Both getters read sdkParams, which must be loaded by onAppAttachBaseContext first.
     */
    public String getCurrChannel() {
        return STSSConstants.sdkParams.getCurrChannel();
    }

    public int getGame_id() {
        return STSSConstants.sdkParams.getGame_id();
    }

    /**
     * Each call appends another callback, even the same object again.
     */
    public void setActivityCallback(STSSAggActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    /*游戏调用的接口*/

    public void login() {
        // Does nothing when no user plugin is loaded or it does not support "login"; the call is
        // still recorded in the API list.
        STSSAggUserAdapter user = userPlugin("login");
        if (user != null) {
            user.login();
        }
    }

    public void logout() {
        STSSAggUserAdapter user = userPlugin("logout");
        if (user != null) {
            user.logout();
        }
    }

    public void exit() {
        STSSAggUserAdapter user = userPlugin("exit");
        if (user != null) {
            user.exit();
        }
    }

    public void submitExtraData(STSSUserExtraData extraData) {
        STSSAggUserAdapter user = userPlugin("submitExtraData");
        if (user != null) {
            user.submitExtraData(extraData);
        }
    }

    /**
     * Records the game's call, then gives the user plugin when it supports that method.
     */
    private STSSAggUserAdapter userPlugin(String method) {
        STSSAggCheckUtils.getInstance().setApiList(method);
        STSSAggUserAdapter user = PluginFactory.getInstance().getUserPlugin();
        return user != null && user.isSupportMethod(method) ? user : null;
    }

    /**
     * Asks the backend for an order first; STSSAggOrderTask then hands the filled params to the
     * pay plugin.
     */
    public void pay(STSSPayParams params) {
        // The order extension is empty when no channel SDK instance exists.
        String ext = STSSAggChannelSdk.instance == null ? "" : STSSAggChannelSdk.instance.getOrderExtension();
        new STSSAggOrderTask(getURL("qnAgg_url_order"), ext).execute(params);
    }

    public void onCreate() {
        STSSAggCheckUtils.getInstance().setApiList("onCreate");
    }

    public void onStart() {
        STSSAggCheckUtils.getInstance().setApiList("onStart");
    }

    /**
     * Callbacks run in the order they were added; this is where the play-time counter starts its
     * timer.
     */
    public void onResume() {
        STSSAggCheckUtils.getInstance().setApiList("onResume");
        for (STSSAggActivityCallbackAdapter callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        STSSAggCheckUtils.getInstance().setApiList("onPause");
        // Stops the play-time timer only when it was started, which also saves the current count.
        if (STSSAggTimeCalculation.timeStart) {
            STSSAggTimeCalculation.getInstance().stopTimer();
        }
    }

    public void onStop() {
        STSSAggCheckUtils.getInstance().setApiList("onStop");
    }

    public void onRestart() {
        STSSAggCheckUtils.getInstance().setApiList("onRestart");
    }

    public void onNewIntent(Intent intent) {
        STSSAggCheckUtils.getInstance().setApiList("onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        STSSAggCheckUtils.getInstance().setApiList("onActivityResult");
    }

    public void onBackPressed() {
        STSSAggCheckUtils.getInstance().setApiList("onBackPressed");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        STSSAggCheckUtils.getInstance().setApiList("onConfigurationChanged");
    }

    /**
     * Filled in onAppAttachBaseContext and null before that.
     */
    private Bundle metaData;

}
