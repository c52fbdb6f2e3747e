/*
 * Checks how a host app has integrated the SDK. It compares the manifest's requested permissions
 * and declared activities against lists in constants, and checks that the entry activity was
 * launched as MAIN/LAUNCHER and is declared singleTask. It also tracks which SDK API, callback and
 * lifecycle names have been reported through setApiList and when each was first seen. The
 * "onResume" report triggers an ordering check against "init" and loads names saved by earlier
 * runs into apiOldList. The stored list is a comma-separated string in the shared
 * "AllApiStatus"/"apiStatus" preference, read and written on background threads. Problems are
 * logged, and some are also shown in a delayed alert dialog.
 */
package com.valtevik.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.constant.STSSConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 检查android权限 与其他公共工具类
 */
public class STSSAggCheckUtils {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static STSSAggCheckUtils instance = null;
    /**
     * Read once when the singleton is built, so the SDK's application must already be available
     * before the first getInstance call.
     */
    private Context mContext = STSSAggSdk.getInstance().getApplication();
    /**
     * Holds names in the order they were first reported this run; the copy-on-write list lets the
     * save threads iterate it while other code adds names.
     */
    public List<String> apiList = new CopyOnWriteArrayList<String>();        //本次启动app需要检查的接口
    /**
     * Filled asynchronously by readApiStatus; names in it are treated as already reported and are
     * not recorded again by setApiList.
     */
    private List<String> apiOldList = new CopyOnWriteArrayList<String>();    //历史app检查的接口
    /**
     * Maps each name to the millisecond time of its first report this run; only the first call is
     * stored.
     */
    public Map<String, Long> apiTimeList = new HashMap<String, Long>();        //本次启动app需要检查和调用的生命周期，检测时间时使用

    public static STSSAggCheckUtils getInstance() {
        if (instance == null) {
            instance = new STSSAggCheckUtils();
        }
        return instance;
    }


    /**
     * 检查Android 权限配置情况
     */
    public boolean checkPermission() {
        try {
            //获取package包信息
            String packageName = mContext.getPackageName();
            // The GET_PERMISSIONS flag is what makes requestedPermissions populated on the
            // returned PackageInfo.
            PackageInfo pack = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissionStrings = pack.requestedPermissions; //获取到所有的权限

            STSSAggLog.dLog("Permissions Check","" +
                    ">>>>>>>>>Checking Permission start>>>>>>>>");

            List<String> permissionList = Arrays.asList(permissionStrings);
            boolean isAllPermission = true;
            // The loop runs to the end instead of returning early, so every missing permission is
            // logged, not just the first.
            for (String permission : STSSConstants.qnAgg_PERMISSIONS) {
                if (!permissionList.contains(permission)) {
                    isAllPermission = false;
                    Log.e("Check Permissions ", "\"" + permission + "\" isn't configed!");
                }
            }
            STSSAggLog.dLog("Permissions Check ","" +
                    "<<<<<<<<Check  Permission end<<<<<<<<");
            if (!isAllPermission) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 检查Android Activity配置情况
     */
    public boolean checkActivitys() {
        try {
            //获取package包信息
            String packageName = mContext.getPackageName();
            PackageInfo pack = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityInfos = pack.activities; //获取到所有的Activity
            List<String> activityNames = new ArrayList<String>();
            // ActivityInfo.name holds the fully qualified class name of each activity declared in
            // the manifest.
            for (ActivityInfo info : activityInfos) {
                activityNames.add(info.name);
            }

            /**
             * 确保渠道需要的 ACTIVITY 配置完成
             */

            STSSAggLog.dLog("Acitivtys Check ", "" +
                    ">>>>>>>>Checking Acitivtys config start>>>>>>>>");
            boolean isAllActivity = true;
            for (String configActivity : STSSConstants.qnAgg_ACTIVITYS) {
                boolean isFind = false;
                for (String activityName : activityNames) {
                    // Matching is by substring, so a required entry such as "PayActivity" is
                    // satisfied by any declared name containing it, for example
                    // "com.example.PayActivity".
                    if (activityName.contains(configActivity)) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    Log.e("Acitivtys Check ", "\"" + configActivity + "\" isn't configed, it must be configed");
                    isAllActivity = false;
                }
            }
            STSSAggLog.dLog("Acitivtys Check ", "" +
                    "<<<<<<<Check Acitivtys config end<<<<<<<<");

            if (!isAllActivity) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 检查游戏入口Activity是否按照要求执行
     */
    public void checkGameActivity(Activity activity) {
        // Only these three channel values get the entry-activity checks; any other channel logs a
        // warning and returns.
        List<String> checkChannelIDList = Arrays.asList(new String[]{"0", "59", "38"});
        if (!checkChannelIDList.contains(STSSConstants.sdkParams.getCurrChannel())) {
            LogUtils.w("channel(" + STSSConstants.sdkParams.getCurrChannel() + ") 不需要检查Activity");
            return;
        } else {
            boolean isMainActivity = isMainActivity(activity);
            boolean isSingleTask = isLaunchModel_singleTask(activity);
            // Either failed check gives the same log line and a dialog shown 1500 ms later; the
            // log does not say which check failed.
            if (!isMainActivity || !isSingleTask) {
                STSSAggLog.eLog("launch Activity检查", activity.getClass().getName() + "该Activity没按文档设置");
                displayDialog("launch Activity检查", activity.getClass().getName() + "该Activity没按文档设置", 1500);
            }
        }

    }

    /**
     * 是否是入口Activity
     */
    private boolean isMainActivity(Activity activity) {
        // Reads the intent that started this activity, so an activity opened from the launcher
        // icon passes, while one started by any other intent fails.
        String action = activity.getIntent().getAction();
        Set<String> categorys = activity.getIntent().getCategories();

        STSSAggLog.eLog("Launch activity Check", "" +
                ">>>>>>>>>Checking launch activity start>>>>>>>>");
        // This empty branch sends a missing action or category set to the "not launch activity"
        // logging and the false result below.
        if (action == null || categorys == null || categorys.size() == 0) {
        }
        else if (action.equals(Intent.ACTION_MAIN) && categorys.contains(Intent.CATEGORY_LAUNCHER)) {
            STSSAggLog.eLog("Launch activity Check", "" +
                    "<<<<<<<Checking launch activity end<<<<<<<");
            return true;
        }

        STSSAggLog.eLog(activity.getClass()+"判断", activity.getClass()+"不是 launch activity");
        STSSAggLog.eLog("Launch activity Check", "" +
                        "<<<<<<<Checking launch activity end<<<<<<<");
        return false;
    }

    /**
     * Activity 模式是否为singleTask
     */
    private boolean isLaunchModel_singleTask(Activity activity) {
        try {
            STSSAggLog.eLog("LaunchModel Check", "" +
                    ">>>>>>>>>Checking launchModel start>>>>>>>>");
            //获取package包信息
            String packageName = mContext.getPackageName();
            PackageInfo pack = mContext.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityInfos = pack.activities; //获取到所有的Activity
            ActivityInfo targetActivityInfo = null;
            for (ActivityInfo info : activityInfos) {
                // Needs an exact match with the runtime class name, so a subclass or an
                // activity-alias name finds no entry and the result is false.
                if (info.name.equals(activity.getClass().getName())) {
                    targetActivityInfo = info;
                    break;
                }
            }
            if (targetActivityInfo != null && targetActivityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                STSSAggLog.eLog("LaunchModel Check","" +
                        "<<<<<<<Checking launchModel end<<<<<<<");
                return true;
            } else {
                STSSAggLog.eLog("FDCheckUtils_LaunchMode", "非singleTask！请正确配置");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        STSSAggLog.eLog("LaunchModel Check",""+
                "<<<<<<<Checking launchModel end<<<<<<<");
        return false;
    }

    public void setApiList(String api) {

        // Each name is recorded once per run and skipped if an earlier run stored it. apiOldList
        // stays empty until the background read started on "onResume" finishes, so names reported
        // before then are kept in apiList.
        if (!apiList.contains(api) && !apiOldList.contains(api)) {
            apiList.add(api);
            apiTimeList.put(api, getCurrentDate());
            // The timing check runs first, using timestamps already in apiTimeList, and only then
            // is the history read started.
            if(api.equals("onResume")){
                checkApiTime();
                readApiStatus();
            }
            // "onExitResult" is appended to the stored list right away, without waiting for
            // checkApiList's full save.
            if("onExitResult".equals(api)) {
                saveApiStatus(api);
            }
        }
    }

    private Long getCurrentDate() {
        return System.currentTimeMillis();
    }

    /**
     * 检查CP需要的公共接口
     */
    public boolean checkApiList() {

        // Only missing names from the first and third groups clear isAll; callback names in the
        // second group are logged but do not change the result.
        boolean isAll = true;
        Map<String, String> apiData = new HashMap<String, String>();

        String[] cpApiList = {"init", "login", "logout", "submitExtraData", "exit"};
        for (String api : cpApiList) {

            if (!apiList.contains(api) && !apiOldList.contains(api)) {		//判断List是否包含指定元素的方法
                STSSAggLog.eLog("接口检查", api + "接口还没调用,请检查是否正确接入！");
                isAll = false;
                apiData.put(api, "0");
            } else {
                apiData.put(api, "1");
            }
        }

        String[] callApiList = {"onInitResult", "onAuthResult", "onLogout", "onExitResult", "onPayResult"};
        for (String api : callApiList) {

            if (!apiList.contains(api) && !apiOldList.contains(api)) {
                STSSAggLog.eLog("接口检查", api + "接口还没调用,请检查是否正确接入！");
                apiData.put(api, "0");
            } else {
                apiData.put(api, "1");
            }
        }

        String[] lifeCycleApiList = {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onBackPressed", "onActivityResult", "onConfigurationChanged"};
        for (String api : lifeCycleApiList) {
            // "onConfigurationChanged" and "onBackPressed" are exempt: they are never logged as
            // missing and are marked "1" even if they were never reported.
            if (!apiList.contains(api) && !apiOldList.contains(api)
                    && !api.equals("onConfigurationChanged") && !api.equals("onBackPressed")) {
                STSSAggLog.eLog("接口检查", api + "接口还没调用,请检查是否正确接入！");
                isAll = false;
                apiData.put(api, "0");
            } else {
                apiData.put(api, "1");
            }
        }

        // The save runs on its own thread, so this method returns before the merged list has been
        // written.
        saveApiStatus();

        return isAll;
    }

    /**
     * 检查接口之间的调用时机是否正确
     */
    public void checkApiTime() {

        // The defaults are replaced only when the matching key exists; a missing "init" returns
        // before they are used.
        Long initTime = 0l;
        Long onStartTime = 0l;
        Long onResumeTime = 0l;
        // Each failed check returns at once, so at most one ordering problem is reported per call.
        if (apiTimeList.containsKey("init")) {
            initTime = apiTimeList.get("init");
        } else {
            STSSAggLog.eLog("STSSAggSdk_init", "onResume结束，但没执行sdk的init、onCreate！");
            displayDialog("生命周期提示", "生命周期接入不正确：onResume在sdk的init、onCreate之前执行", 1500);
            return;
        }

        if (apiTimeList.containsKey("onStart")) {
            onStartTime = apiTimeList.get("onStart");
            // The comparison is strict, so equal timestamps pass; for example, init at 1000 and
            // onStart at 999 is reported, while both at 1000 is not.
            if (initTime > onStartTime) {
                STSSAggLog.eLog("STSSAggSdk_init", "sdk的init、onCreate接口不能迟于onStart");
                displayDialog("生命周期提示", "生命周期接入不正确：sdk的init、onCreate接口不能迟于onStart", 1500);
                return;
            }
        }

        // When called from setApiList, "onResume" has just been stored, so this branch always runs
        // in that path.
        if (apiTimeList.containsKey("onResume")) {
            onResumeTime = apiTimeList.get("onResume");
            if (initTime > onResumeTime) {
                STSSAggLog.eLog("STSSAggSdk_init", "sdk的init、onCreate接口不能迟于onResume");
                displayDialog("生命周期提示", "生命周期接入不正确：sdk的init、onCreate接口不能迟于onResume", 1500);
                return;
            }
        }

        Log.d("STSSAggSdk_init", "初始化的时间点正确！");
    }

    private void displayDialog(final String title, final String errorMsg, int time) {
        // new Handler() attaches to the calling thread's Looper, so this needs a thread that has
        // one, such as the main thread; the delay is in milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                STSSAggAlertDialog.apiError(title, errorMsg);
            }
        }, time);
    }

    /**
     * 判断是否显示检查的弹窗
     */
    public static boolean showApiCheckDialog() {
        String channelId = STSSConstants.sdkParams.getCurrChannel();
        int isCheck = STSSConstants.sdkParams.getCheck();
        // Dialogs are enabled for the "visual" channel or whenever the check flag is non-zero.
        return channelId.equals("visual") || isCheck != 0;
    }

    /**
     * 异步读取以前的不规范点检查
     */
    private void readApiStatus() {
        new Thread(new Runnable() {
            public void run() {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                        "AllApiStatus", Context.MODE_PRIVATE);
                String apiStatus = sharedPreferences.getString("apiStatus",
                        null);     //读取历史接口调用记录

                if (apiStatus != null) {
                    // String.split drops trailing empty strings, so a stored value ending in a
                    // comma, such as "a,b,", still gives ["a", "b"].
                    List<String> list = Arrays.asList(apiStatus.split(","));
                    apiOldList.addAll(list);
                }
            }
        }).start();
    }

    /**
     * 异步保存接口调用记录
     */
    public void saveApiStatus() {
        new Thread(new Runnable() {
            public void run() {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                        "AllApiStatus", Context.MODE_PRIVATE);
                // Removing names seen this run from the history means each name appears once, with
                // this run's order first. Example: apiList [init, onCreate] and apiOldList [login,
                // init] give "init,onCreate,login".
                for (String str : apiList) {
                    if (apiOldList.contains(str)) {
                        apiOldList.remove(str);
                    }
                }
                List<String> list = new ArrayList<String>();
                list.addAll(apiList);
                list.addAll(apiOldList);
                StringBuilder sBuilder = new StringBuilder();
                for (String str : list) {
                    sBuilder.append(str + ",");
                }
                String sbString = sBuilder.toString();
                // 去掉末尾的逗号
                String apiStatusStr = sbString.isEmpty() ? sbString : sbString.substring(0, sbString.length() - 1);

                SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                editor.putString("apiStatus", apiStatusStr);
                // commit writes synchronously, which is acceptable here because it runs on the
                // background thread rather than the caller's.
                editor.commit();//提交修改

            }
        }).start();
    }

    /**
     * 保存每次的生命周期执行情况
     */
    private void saveApiStatus(final String api) {
        // A null or empty name returns before any thread is started.
        if(TextUtils.isEmpty(api)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                        "AllApiStatus", Context.MODE_PRIVATE);
                String apiStatus = sharedPreferences.getString("apiStatus", null);
                // Only a name already stored as a whole entry counts as present and is not appended.
                if(!TextUtils.isEmpty(apiStatus) && Arrays.asList(apiStatus.split(",")).contains(api)) {
                    return;
                }
                // The joining rules match the other append path: null or "" becomes the name
                // alone, a trailing comma gets the name appended, and otherwise a comma is added
                // before it.
                if(TextUtils.isEmpty(apiStatus)) {
                    apiStatus = api;
                } else if(apiStatus.endsWith(",")) {
                    apiStatus += api;
                } else {
                    apiStatus += "," + api;
                }

                SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                editor.putString("apiStatus", apiStatus);
                editor.commit();//提交修改
            }
        }).start();

    }

}
