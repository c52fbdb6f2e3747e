/*
 * Robolectric tests of the default channel and its helpers: the HTML login and pay pages shown by
 * STSSAggGameActivity, the dialogs of STSSAggDefaultVerify, and the STSSAggTimeCalculation
 * anti-addiction timer with its reminder activity. game(false) nulls PluginFactory's plugin names
 * by reflection before the game starts, so the default user plugin gets loaded, while game(true)
 * keeps the channel. page() and reminder() wait for the activity the SDK starts from the game and
 * check it. tap() returns only the events that one dialog answer produced. Play time is stored as
 * JSON per uid in the "UserTime" preferences.
 */
package com.valtevik.sdk;

import static android.app.AlertDialog.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prisato.zhibasanguo.xiaoqi905.GameActivity;
import com.valtevik.sdk.bean.*;
import com.valtevik.sdk.defaultSdk.*;
import com.valtevik.sdk.identify.STSSAggGameIDActivity;
import com.valtevik.sdk.plugin.STSSAggPay;
import com.valtevik.sdk.utils.PluginFactory;
import com.valtevik.sdk.verify.STSSUToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.*;

public class DefaultChannelTest extends SdkTestBase {
    private static final String HTML = "file:///android_asset/fdsdk/html/";
    /**
     * Set by game(). The other fields hold the last started intent or page found by the waits, for
     * use in assertions.
     */
    private Activity game;
    private ActivityController<GameActivity> ctrl;
    private Intent shown;
    private ShadowActivity.IntentForResult next;
    private STSSAggGameActivity page;

    /**
     * Always writes null into the named declared field. The target is null for static fields such
     * as STSSAggTimeCalculation's instance.
     */
    private static void set(Class<?> c, Object target, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, null);
    }

    private void game(boolean channel) throws Exception {
        if (!channel) {
            set(PluginFactory.class, PluginFactory.getInstance(), "userPluginName");
            set(PluginFactory.class, PluginFactory.getInstance(), "payPluginName");
        }
        startBackend();
        game = (ctrl = startGame()).get();
    }

    private static STSSPayParams params() {
        STSSPayParams p = new STSSPayParams();
        p.setProductId("gold");
        p.setProductName("金币");
        p.setProductDesc("gems");
        p.setPrice("6");
        p.setBuyNum("2");
        p.setRoleName("hero");
        return p;
    }

    private STSSAggGameActivity.JsInterface page(String url, String call) throws Exception {
        waitFor(() -> (next = shadowOf(game).getNextStartedActivityForResult()) != null);
        assertEquals(121, next.requestCode);
        page = Robolectric.buildActivity(STSSAggGameActivity.class, next.intent).setup().get();
        assertEquals(HTML + url, shadowOf(page.webView).getLastLoadedUrl());
        String html = new String(page.getAssets().open("fdsdk/html/" + Uri.parse(url).getPath()).readAllBytes(), "UTF-8");
        assertTrue(html.contains("window.STSSAggJs." + call + "("));
        for (Method m : STSSAggGameActivity.JsInterface.class.getDeclaredMethods()) {
            assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
        }
        return (STSSAggGameActivity.JsInterface) shadowOf(page.webView).getJavascriptInterface("STSSAggJs");
    }

    private List<String> tap(Runnable call, int button) {
        // The size is taken before the call, so only events caused by this dialog answer are
        // returned. The call may be a no-op when the dialog is already open.
        int n = events.size();
        call.run();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        return new ArrayList<String>(events.subList(n, events.size()));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The dialog body is a LinearLayout of EditTexts, and their texts are returned in child order.
     */
    private static List<String> fields(AlertDialog d) {
        LinearLayout layout = (LinearLayout) shadowOf(d).getView();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((EditText) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private Intent reminder() {
        waitFor(() -> (shown = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(STSSAggGameIDActivity.class.getName(), shown.getComponent().getClassName());
        return shown;
    }

    private static SharedPreferences times() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserTime", 0);
    }

    private static JSONObject saved(String uid) throws Exception {
        return new JSONObject(times().getString(uid, null));
    }

    /**
     * Same yyyy-MM-dd form as the stored "date" field, in the default time zone.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Default channel: init, login page to auth, pay page through its own order to onPayResult. */
    @Test
    public void defaultChannelLoginAndPay() throws Exception {
        game(false);
        assertEquals(asList("onResult 1", "onInitResult"), events);
        sdk().login();
        STSSAggGameActivity.JsInterface js = page("login.html", "login");
        // An empty username shows a toast and keeps the page open.
        js.login("", "pw");
        assertEquals("用户名或密码不能为空", toast());
        assertFalse(page.isFinishing());
        js.login("alice", "pw");
        // Index 2 follows the two init reports.
        assertEquals("onResult 4", events.get(2));
        waitFor(() -> events.contains("onAuthResult true"));
        assertEquals("alice", lastToken.getChannel_uid());
        assertTrue(page.isFinishing());

        sdk().pay(params());
        // The URL's price of 12.0 matches price 6 times buyNum 2. subject is the product
        // description and account is the role name.
        page("payCenter.html?price=12.0&subject=gems&account=hero", "pay").pay();
        waitFor(() -> lastPay != null);
        assertTrue(events.contains("onResult 10"));
        assertEquals("金币", lastPay.getProductName());
        // The pay extension includes the notify URL from the SDK's own order.
        assertTrue(lastPay.getExtension().contains("notifyUrl"));
        assertTrue(page.isFinishing());
    }

    /** Default channel rules: token checks of login, pay, submit and logout; the two dialogs; the tips. */
    @Test
    public void defaultChannelRules() throws Exception {
        game(false);
        STSSAggDefaultAggUser user = (STSSAggDefaultAggUser) PluginFactory.getInstance().getUserPlugin();
        STSSUserExtraData data = new STSSUserExtraData();
        // Submit fails while no token is stored.
        assertFalse(user.submitExtraData(data));
        STSSAggPay.getInstance().pay(params());
        assertEquals("还没登陆，请先登陆", toast());
        sdk().logout();
        // Logout without a login opens no confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A hand-made token makes the SDK behave as logged in without using the login page.
        sdk().mTokenData = new STSSUToken(true, "t", "1", "u");
        sdk().login();
        assertEquals("已经登录，请切换账号登陆", toast());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(user.submitExtraData(data));
        assertFalse(user.submitExtraData(null));
        // On the logout and exit dialogs the positive button reports nothing, and the neutral
        // button confirms and reports.
        assertEquals(asList(), tap(sdk()::logout, BUTTON_POSITIVE));
        assertEquals(asList("onResult 8", "onLogout"), tap(sdk()::logout, BUTTON_NEUTRAL));
        assertEquals(asList(), tap(sdk()::exit, BUTTON_POSITIVE));
        assertEquals(asList("onResult 33", "onExitResult"), tap(sdk()::exit, BUTTON_NEUTRAL));
        int n = ShadowToast.shownToastCount();
        // Each of these two calls shows one toast, and both toasts have the same text.
        user.queryAntiAddiction();
        user.realNameRegister();
        assertEquals(n + 2, ShadowToast.shownToastCount());
        assertEquals("游戏中暂时不需要调用该接口", toast());
        user.postGiftCode("g");
        assertTrue(toast().contains("上传礼包兑换码"));
        assertTrue(user.showAccountCenter());
        assertTrue(toast().contains("个人中心"));
    }

    /** Quick verify: login and pay dialogs, an empty name kept with a toast, the cancel codes. */
    @Test
    public void quickVerify() throws Exception {
        game(true);
        // The login dialog is prefilled with two values, and the second field is cleared below.
        STSSAggDefaultVerify.verify("", STSSAggDefaultVerify.VERIFY_LOGIN);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户登录", shadowOf(d).getTitle().toString());
        assertEquals(asList("123456", "test"), fields(d));
        EditText name = (EditText) ((LinearLayout) shadowOf(d).getView()).getChildAt(1);
        name.setText("");
        // The no-op call answers the dialog that is already open. An empty field gives no events,
        // shows a toast and keeps the dialog attached.
        assertEquals(asList(), tap(() -> { }, BUTTON_POSITIVE));
        assertEquals("用户名或密码不能为空", toast());
        assertTrue(d.getWindow().getDecorView().isAttachedToWindow());
        name.setText("bob");
        assertEquals("onResult 4", tap(() -> { }, BUTTON_POSITIVE).get(0));
        // A valid answer reports onResult 4 first and dismisses the dialog.
        assertFalse(d.getWindow().getDecorView().isAttachedToWindow());
        waitFor(() -> events.contains("onAuthResult true"));
        assertEquals("bob", lastToken.getChannel_uid());
        assertEquals(asList("onResult 5"), tap(() -> STSSAggDefaultVerify.verify("", STSSAggDefaultVerify.VERIFY_LOGIN), BUTTON_NEGATIVE));

        STSSAggDefaultVerify.payVerify("", STSSAggDefaultVerify.VERIFY_PAY, params());
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付", shadowOf(d).getTitle().toString());
        // The pay dialog shows role, product and the total of 12.0, which is price 6 times buyNum
        // 2.
        assertEquals(asList("角色名：hero", "商品：金币", "价格￥12.0"), fields(d));
        assertEquals(asList("onResult 10", "onPayResult gold"), tap(() -> { }, BUTTON_POSITIVE));
        // Cancelling the pay reports 11, while confirming reports 10 and then onPayResult with the
        // product id.
        assertEquals(asList("onResult 11"), tap(() -> STSSAggDefaultVerify.payVerify("", STSSAggDefaultVerify.VERIFY_PAY, params()), BUTTON_NEGATIVE));
    }

    /** Anti-addiction: after login the reminder opens at each threshold; onPause saves, onResume restarts; an adult stops it. */
    @Test
    public void antiAddiction() throws Exception {
        game(true);
        // Reminder thresholds returned by the backend. One reminder is expected for each
        // threshold.
        backend.reminderTimes = new int[]{1, 2};
        sdk().onLoginResult(Collections.singletonMap("uid", "kid"));
        reminder();
        Intent intent = reminder();
        String url = sdk().getURL("qnAgg_url_antiaddtion");
        assertEquals(url, intent.getStringExtra("url"));
        // The second reminder carries threshold index 2 in fcm2.
        assertEquals(2, intent.getIntExtra("fcm2", 0));
        String json = intent.getStringExtra("json");
        // The json extra is a JSON string literal wrapping a JSON object, so it is decoded twice.
        JSONObject info = new JSONObject(new Gson().fromJson(json, String.class));
        assertEquals("false", info.getString("isAdult"));
        assertEquals("true", info.getString("isSwitch"));
        STSSAggGameIDActivity reminder = Robolectric.buildActivity(STSSAggGameIDActivity.class, intent).setup().get();
        Uri loaded = Uri.parse(shadowOf(reminder.webView).getLastLoadedUrl());
        // The reminder page loads the anti-addiction address with the same json added as a query
        // parameter.
        assertEquals(url, loaded.buildUpon().clearQuery().build().toString());
        assertEquals(json, loaded.getQueryParameter("json"));

        // Pausing the game stops the timer and saves a count of at least the second threshold,
        // together with today's date.
        ctrl.pause();
        assertFalse(STSSAggTimeCalculation.timeStart);
        JSONObject saved = saved(lastToken.getGame_uid());
        assertTrue(saved.getInt("times") >= 2);
        assertEquals(today(), saved.getString("date"));
        ctrl.resume();
        assertTrue(STSSAggTimeCalculation.timeStart);

        // An adult login stops the timer, saves a count of 0 and opens no reminder.
        backend.adult = true;
        sdk().onLoginResult(Collections.singletonMap("uid", "adult"));
        waitFor(() -> "adult".equals(lastToken.getChannel_uid()) && !STSSAggTimeCalculation.timeStart);
        assertEquals(0, saved(lastToken.getGame_uid()).getInt("times"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Anti-addiction: a saved count of the same day goes on (saved at 30), an older day's is reset by the time address's date. */
    @Test
    public void antiAddictionSavedCount() throws Exception {
        game(true);
        for (String date : new String[]{"2000-01-01", today()}) {
            boolean same = date.equals(today());
            // The count is stored as a string in JSON, under the uid the token below uses.
            times().edit().putString("u", "{\"times\":\"29\",\"date\":\"" + date + "\"}").commit();
            set(STSSAggTimeCalculation.class, null, "instance");
            sdk().mTokenData = new STSSUToken(true, "t", "u", "c");
            // For today's date the stored 29 continues and reaches the threshold 30, which is then
            // saved. For the old date the threshold is 1, and the stored value still reads 29 when
            // the reminder opens.
            sdk().identifyInfo = new STSSIdentifyInfo(new JSONObject("{\"isSwitch\":true,\"times\":[" + (same ? 30 : 1) + ",50]}"));
            STSSAggTimeCalculation.getInstance().startTimer();
            reminder();
            assertEquals(same ? 30 : 29, saved("u").getInt("times"));
            STSSAggTimeCalculation.getInstance().stopTimer();
            // Stopping the timer writes today's date in both cases.
            assertEquals(today(), saved("u").getString("date"));
        }
    }

    /** Anti-addiction: with the time address down the auth date is used; a switched-to account saves the last one's count and resets its own older day's. */
    @Test
    public void antiAddictionAccountSwitch() throws Exception {
        game(true);
        // An empty address map leaves the time address unavailable, so the date from the identify
        // info is used.
        sdk().setAddressMap(new HashMap<String, String>());
        set(STSSAggTimeCalculation.class, null, "instance");
        sdk().mTokenData = new STSSUToken(true, "t", "a", "c");
        sdk().identifyInfo = new STSSIdentifyInfo(new JSONObject("{\"isSwitch\":true,\"date\":\"2020-05-05\",\"times\":[1,50]}"));
        STSSAggTimeCalculation.getInstance().startTimer();
        reminder();
        times().edit().putString("u", "{\"times\":\"29\",\"date\":\"2020-05-04\"}").commit();
        sdk().mTokenData = new STSSUToken(true, "t", "u", "c");
        // Restarting under another uid first saves the previous account's count, dated with the
        // auth date.
        STSSAggTimeCalculation.getInstance().startTimer();
        assertTrue(saved("a").getInt("times") >= 1);
        assertEquals("2020-05-05", saved("a").getString("date"));
        // The switched-to account, whose stored day precedes the auth date, still reaches a
        // reminder.
        reminder();
    }
}
