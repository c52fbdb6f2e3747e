/*
 * Counts play time, in one-second ticks, for a logged-in user who is not marked adult, and opens
 * an anti-addiction reminder page when the count reaches either threshold from identifyInfo. Each
 * user's count and date live as JSON in the "UserTime" preferences, keyed by game uid; they are
 * saved every 30 ticks and when the timer stops. The constructor loads the cache, fetches the
 * current date on a background thread and hooks STSSAggSdk's onResume, which calls startTimer and
 * then setTimerTask; STSSAggSdk.onPause calls stopTimer. times, currentDate and lastDate are
 * shared by the main thread, the date thread and the timer thread.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valtevik.sdk.adapter.STSSAggActivityCallbackAdapter;
import com.valtevik.sdk.identify.STSSAggGameIDActivity;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷：统计游戏在线时间，到达指定时间时弹出未认证提醒
 */
public class STSSAggTimeCalculation {
    /**
     * Ticks counted for userId on currentDate; one tick is one second of the timer.
     */
    private int times = 0;
    /**
     * First reminder threshold in ticks, taken from index 0 of identifyInfo's JSON array.
     */
    private int time1 = 0;
    /**
     * Second reminder threshold in ticks, from index 1 of the same array.
     */
    private int time2 = 0;

    private Timer mTimer;
    private Activity mActivity;

    private JSONArray jsonArray;
    /**
     * Read by STSSAggSdk.onPause to decide whether to stop the timer.
     */
    public static boolean timeStart;
    /**
     * Built when the instance is created, so the SDK must already hold its application or this
     * throws.
     */
    SharedPreferences sharedPreferences = STSSAggSdk.getInstance().getApplication().getSharedPreferences("UserTime", Context.MODE_PRIVATE);

    private String userId;
    /**
     * Both are yyyy-MM-dd strings; lastDate is the date saved with the cached count.
     */
    private String currentDate, lastDate;

    private static STSSAggTimeCalculation instance;

    /**
     * The cache is read before the date thread starts, so lastDate is already set when that thread
     * compares dates.
     */
    public STSSAggTimeCalculation() {
        //缓存数据取出
        getCacheData();
        getCurrentDate();

        //设置activity的生命周期的回调
        setActivityCallback();
    }

    /**
     * No token, no saved entry or an unreadable entry all reset the count to 0 and the date to
     * null. The count is stored as a string, so {"times":"120",...} yields 120.
     */
    private void getCacheData() {
        if (STSSAggSdk.getInstance().getUToken() == null) {
            times = 0;
            lastDate = null;
            return;
        }
        this.userId = STSSAggSdk.getInstance().getUToken().getGame_uid();
        String resultData = sharedPreferences.getString(userId + "", null);
        if (resultData == null) {
            times = 0;
            lastDate = null;
            return;
        }
        try {
            JSONObject obj = new JSONObject(resultData);
            times = Integer.parseInt(obj.getString("times"));
            lastDate = obj.getString("date");

        } catch (Exception e) {
            times = 0;
            lastDate = null;
        }
    }

    /**
     * Runs on a background thread. The date from identifyInfo is preferred; only without it is the
     * HTTP Date header fetched and formatted as yyyy-MM-dd. The zero-padded format makes string
     * comparison follow calendar order, so a later day resets the count.
     */
    private void getCurrentDate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If identifyInfo is null this throws, the catch below takes it, and
                    // currentDate stays unset with the count unchanged.
                    currentDate = STSSAggSdk.getInstance().identifyInfo.getDateString();
                    if (currentDate == null || TextUtils.isEmpty(currentDate)) {
                        URL url = new URL(STSSAggSdk.getInstance().getURL("qnAgg_url_time"));
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.connect();
                        long millis = urlConnection.getDate();
                        Date date = new Date(millis);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        currentDate = format.format(date);
                    }

                    STSSAggSdk.dLog("currentDate", "日期：" + currentDate);
                    STSSAggSdk.dLog("lastDate", "日期：" + lastDate);
                    // With no cached date the count starts from zero.
                    if (lastDate == null) {
                        times = 0;
                        return;
                    }
                    // Zero padding keeps string order equal to date order, so a "-10" day sorts
                    // after a "-09" day of the same month.
                    if (currentDate.compareTo(lastDate) > 0) {
                        times = 0;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Lazily creates the one instance, which also registers the onResume hook once.
     */
    public static STSSAggTimeCalculation getInstance() {
        if (null == instance) {
            instance = new STSSAggTimeCalculation();
        }

        return instance;
    }


    /**
     * 存入本地数据
     */
    private void saveTime() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("times", "" + times);
            jsonData.put("date", currentDate);
        } catch (Exception e) {

        }
        String data = jsonData.toString();
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(userId + "", data);
        edit.commit();
    }

    /**
     * The hook starts the timer only when both a login token and identifyInfo exist.
     */
    private void setActivityCallback() {
        STSSAggSdk.getInstance().setActivityCallback(new STSSAggActivityCallbackAdapter() {
            @Override
            public void onResume() {
                //开启定时器
                if (STSSAggSdk.getInstance().mTokenData == null) {
                    return;
                }
                if (STSSAggSdk.getInstance().identifyInfo == null) {
                    return;
                }
                startTimer();

            }
        });
    }

    /**
     * 设置定时器
     */

    private void setTimerTask() {
        this.jsonArray = STSSAggSdk.getInstance().identifyInfo.getJsonArray();
        try {
            time1 = jsonArray.getInt(0);
            time2 = jsonArray.getInt(1);

            STSSAggSdk.dLog("FDTimeCalculation", "time1:" + time1);
            STSSAggSdk.dLog("FDTimeCalculation", "time2:" + time2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        STSSAggSdk.dLog("FDTimeCalculation", "setTimerTask");
        if (mTimer != null) {
            return;
        }

        mTimer = new Timer();
        final TimerTask runnable = new TimerTask() {
            @Override
            public void run() {
                // An adult user stops the timer on the next tick, which also saves the count.
                if (STSSAggSdk.getInstance().identifyInfo.getIsAdult()) {
                    stopTimer();
                    return;
                }
                times++;
                STSSAggSdk.dLog("FDTimeCalculation", "数据统计:" + times);
                // Saving every 30 ticks loses at most 29 seconds of count if the process dies
                // between saves.
                if (times % 30 == 0) {
                    saveTime();
                }
                // Example: with time1 at 3600 the reminder opens on the 3600th tick, about an hour
                // of play after a count of zero.
                if ((times == time1) || (times == time2 && !STSSAggSdk.getInstance().identifyInfo.getIsAdult())) {
                    boolean createTime = STSSAggSdk.getInstance().identifyInfo.getCreateTime();
                    boolean isSwitch = STSSAggSdk.getInstance().identifyInfo.getIsSwitch();
                    boolean isAuth = STSSAggSdk.getInstance().identifyInfo.getIsAuth();
                    boolean isAdult = STSSAggSdk.getInstance().identifyInfo.getIsAdult();
                    String identifyJson = "{\"createTime\":\"" + createTime + "\",\"isSwitch\":\"" + isSwitch + "\",\"isAuth\":\"" + isAuth + "\",\"isAdult\":\"" + isAdult + "\",\"forceAuth\":\"" + STSSAggSdk.getInstance().identifyInfo.getForceAuth() + "\"}";
                    STSSAggSdk.dLog("STSSAggSdk", "JSON:" + isAdult);

                    // Gson serializes the built text as a JSON string literal, so the extra holds
                    // a quoted string with escaped quotes rather than a bare object.
                    String json = new Gson().toJson(identifyJson);

                    startActivity(STSSAggSdk.getInstance().getURL("qnAgg_url_antiaddtion"), json);
                }
            }
        };
        // 每秒钟更新
        mTimer.schedule(runnable, 1000, 1000);
    }

    /**
     * Moves from the timer thread to the UI thread of the activity stored by startTimer, then
     * opens the reminder page with its URL, the fcm2 value 2 and the JSON.
     */
    private void startActivity(String url, String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                STSSAggSdk.dLog("FDTimeCalculation", "未认证防沉迷提醒:" + times);
                Intent intent = new Intent(mActivity, STSSAggGameIDActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("fcm2", 2);
                intent.putExtra("json", json);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Callers need a token and identifyInfo, which the onResume hook checks. A change of uid
     * saves the previous user's count, then reloads the new user's cache, reset when its date is
     * older, so counts do not carry over between accounts or days.
     */
    public void startTimer() {
        // Set even when the switch is off and no timer starts, so a later onPause sees true and
        // calls stopTimer, which does nothing without a timer.
        timeStart = true;
        mActivity = STSSAggSdk.getInstance().getContext();
        STSSAggSdk.dLog("FDTimeCalculation", "startTimer");
        String id = STSSAggSdk.getInstance().getUToken().getGame_uid();
        // Play time is counted only while identifyInfo's switch is on.
        if (STSSAggSdk.getInstance().identifyInfo.isSwitch()) {
            //开关是开着的，就需要去统计在线时间
            if (userId == null || !userId.equals(id)) {
                if (userId != null) {
                    saveTime();
                }
                userId = id;
                getCacheData();
                if (lastDate != null && currentDate != null && currentDate.compareTo(lastDate) > 0) {
                    times = 0;
                }
            }

            setTimerTask();
        }
    }

    /**
     * Only a running timer is stopped; the count is saved after cancelling so the last ticks are
     * kept.
     */
    public void stopTimer() {
        if (mTimer != null) {
            timeStart = false;
            mTimer.cancel();
            mTimer = null;
            saveTime();
        }
    }

}
