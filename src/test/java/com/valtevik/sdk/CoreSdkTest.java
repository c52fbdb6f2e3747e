/*
 * Robolectric tests of the aggregate SDK core, covering app start and application proxies, init
 * and login reporting, and the pay path to the 9917 manager. They also cover the STSSAggCheckUtils
 * API checks, address lookups with SDKParams parsing, and PermissionHelper. Game-driven tests
 * press the game's buttons by index with click() and answer the login dialog in login(). Several
 * tests replace STSSConstants.sdkParams to switch the check rules. checkDialog() detects a new
 * dialog by comparing the newest AlertDialog before and after idling the looper.
 */
package com.valtevik.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.EditText;

import com.game.sdk.utils.BTSDKManager;
import com.prisato.zhibasanguo.xiaoqi905.GameActivity;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.interfaces.IApplicationListener;
import com.valtevik.sdk.utils.PluginFactory;
import com.valtevik.sdk.utils.STSSAggCheckUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.permission.PermissionHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CoreSdkTest extends SdkTestBase {
    /**
     * A static record shared with Proxy instances that the SDK creates itself. Tests clear it
     * before use, because it persists across calls.
     */
    public static List<String> calls = new ArrayList<String>();

    /**
     * Named in meta-data relative to the package (".CoreSdkTest$Proxy") and built by the SDK. Each
     * callback appends its name, so the test can check both order and count.
     */
    public static class Proxy implements IApplicationListener {
        public void onProxyCreate() {
            calls.add("create");
        }

        public void onProxyAttachBaseContext(Context base) {
            calls.add("attach");
        }

        public void onProxyConfigurationChanged(Configuration config) {
            calls.add("config");
        }
    }

    /**
     * Builds a map from alternating key and value arguments, so the argument count must be even. A
     * null value is stored, which lookups relies on.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * The first child of the content view is the game's button row, and button selects a child by
     * index. The tests use 0 to open the login dialog and 1 to start a pay.
     */
    private static void click(ActivityController<GameActivity> game, int button) {
        ((ViewGroup) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
        idle();
    }

    private void login(ActivityController<GameActivity> game, String name) {
        click(game, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Auth completes asynchronously, so the helper returns only once a token has arrived.
        waitFor(() -> lastToken != null);
    }

    /** The message of a check dialog shown within 1.5 s, or null. */
    private static String checkDialog() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
        // The dialogs are compared by identity, so a dialog that was already showing before the
        // idle counts as no new dialog.
        return after == before ? null : String.valueOf(shadowOf(after).getMessage());
    }

    /** App start: sdkParams from assets; a meta-data proxy listener is built (".Name", empty entries skipped) and called. */
    @Test
    public void appStartLoadsParamsAndRunsProxies() {
        assertEquals(905, sdk().getGame_id());
        assertEquals("27", sdk().getCurrChannel());
        assertTrue(sdk().getApplication() instanceof AggApplication);
        Application app = RuntimeEnvironment.getApplication();
        // The leading comma creates an empty entry, which must be skipped without breaking the
        // real entry after it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("stss_APPLICATION_PROXY_NAME", ",.CoreSdkTest$Proxy");
        calls.clear();
        sdk().onAppAttachBaseContext(app, app.getBaseContext());
        // Attaching twice yields two "attach" records, so every call is forwarded rather than only
        // the first.
        sdk().onAppAttachBaseContext(app, app.getBaseContext());
        sdk().appCreate(app);
        // A configuration change on the application reaches the proxy as "config", after "create".
        app.onConfigurationChanged(new Configuration());
        assertEquals(Arrays.asList("attach", "attach", "create", "config"), calls);
    }

    /** Init through the game: GuoPan plugins loaded, listeners told once. */
    @Test
    public void initLoadsPluginsAndReportsOnce() {
        startBackend();
        startGame();
        assertTrue(PluginFactory.getInstance().getUserPlugin() instanceof GuoPanUser);
        assertTrue(PluginFactory.getInstance().getPayPlugin() instanceof GuoPanPay);
        assertEquals(Arrays.asList("onResult 1", "onInitResult"), events);
        assertTrue(sdk().isInitFinish);
    }

    /** onInitResult reaches listeners only on the second report. */
    @Test
    public void initResultWaitsForSecondReport() {
        sdk().setSDKListener(recorder);
        // After the first report nothing is delivered and init is not finished. The second report
        // delivers exactly one onInitResult.
        sdk().onInitResult(new InitResult(false));
        assertTrue(events.isEmpty());
        assertFalse(sdk().isInitFinish);
        sdk().onInitResult(new InitResult(true));
        assertEquals(Arrays.asList("onInitResult"), events);
        assertTrue(sdk().isInitFinish);
    }

    /** Login -> onLoginResult -> auth -> onAuthResult; a failed auth still reaches listeners but keeps the token. */
    @Test
    public void loginStoresTokenOnlyOnSuccess() {
        startBackend();
        ActivityController<GameActivity> game = startGame();
        login(game, "alice");
        assertTrue(lastToken.isSuc());
        assertEquals("alice", lastToken.getChannel_uid());
        assertSame(lastToken, sdk().getUToken());
        assertTrue(sdk().isLogin());
        // Resetting lastToken makes the wait below track only the next auth.
        lastToken = null;
        // An empty uid yields a failed auth.
        sdk().onLoginResult(map("uid", ""));
        waitFor(() -> lastToken != null);
        assertFalse(lastToken.isSuc());
        // The failed auth did not replace the stored token, which still belongs to alice.
        assertEquals("alice", sdk().getUToken().getChannel_uid());
        assertEquals("onAuthResult false", events.get(events.size() - 1));
    }

    /** Pay: STSSAggSdk.pay -> order task -> backend order -> STSSAggPay -> GuoPan pay plugin -> 9917 pay. */
    @Test
    public void payOrdersThenPaysThroughChannel() {
        startBackend();
        ActivityController<GameActivity> game = startGame();
        login(game, "bob");
        click(game, 1);
        waitFor(() -> BTSDKManager.getInstance().getLastPay() != null);
        Map<String, String> pay = BTSDKManager.getInstance().getLastPay();
        assertEquals("6", pay.get("money"));
        assertEquals("60元宝", pay.get("productName"));
        // The attach field carries the order id produced by the backend order step.
        assertFalse(pay.get("attach").isEmpty());
    }

    /** The game's calls and lifecycle are recorded; checkApiList fails while one is missing. */
    @Test
    public void lifecycleRecordsPassApiCheck() {
        ActivityController<GameActivity> game = startGame();
        // Each of these lifecycle calls is recorded for the API check.
        game.pause().stop().restart().resume().newIntent(new Intent());
        sdk().onActivityResult(1, 0, null);
        click(game, 0);
        click(game, 3);
        click(game, 4);
        STSSAggCheckUtils check = STSSAggCheckUtils.getInstance();
        // The check fails while a required call is missing, and it passes once button 2 supplies
        // that call.
        assertFalse(check.checkApiList());
        click(game, 2);
        assertTrue(check.checkApiList());
    }

    /** checkApiTime: init no later than onStart/onResume; the dialog shows only with stss_check or channel "visual". */
    @Test
    public void apiTimeOrderRule() {
        startGame();
        // stss_check "1" turns on the check dialogs for this test.
        STSSConstants.sdkParams = new SDKParams(map("stss_check", "1"));
        STSSAggCheckUtils check = STSSAggCheckUtils.getInstance();
        // The timestamp map is edited directly, and only the order of the values matters.
        Map<String, Long> times = check.apiTimeList;
        times.put("init", 10L);
        times.put("onStart", 10L);
        times.put("onResume", 11L);
        // With init and onStart both at 10 and onResume at 11 there is no dialog, so an equal time
        // counts as not late.
        check.checkApiTime();
        assertNull(checkDialog());
        // onStart at 9 is earlier than init at 10, so the dialog names onStart.
        times.put("onStart", 9L);
        check.checkApiTime();
        assertTrue(checkDialog().contains("onStart"));
        times.remove("onStart");
        times.put("onResume", 9L);
        check.checkApiTime();
        assertTrue(checkDialog().contains("迟于onResume"));
        // With init missing but onResume recorded, a different message is shown.
        times.remove("init");
        check.checkApiTime();
        assertTrue(checkDialog().contains("onResume在sdk的init"));
        // With stss_check "0" there is no dialog, even though init is still missing.
        STSSConstants.sdkParams = new SDKParams(map("stss_check", "0"));
        check.checkApiTime();
        assertNull(checkDialog());
        // Channel "visual" shows the dialog without any stss_check entry.
        STSSConstants.sdkParams = new SDKParams(map("stss_channel", "visual"));
        check.checkApiTime();
        assertNotNull(checkDialog());
    }

    /** Stored status: old names are read on onResume, not recorded again, and merged after this launch's on save. */
    @Test
    public void apiStatusMerge() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AllApiStatus", 0);
        // Preloads the stored status, which the check utility reads back when onResume is
        // recorded.
        prefs.edit().putString("apiStatus", "init,login,onStop").commit();
        STSSAggCheckUtils check = STSSAggCheckUtils.getInstance();
        check.setApiList("onResume");
        // apiOldList is private, so it is read by reflection. It fills in the background, hence
        // the wait for all 3 stored names.
        Field old = STSSAggCheckUtils.class.getDeclaredField("apiOldList");
        old.setAccessible(true);
        List<?> oldList = (List<?>) old.get(check);
        waitFor(() -> oldList.size() == 3);
        check.setApiList("login");
        check.setApiList("onStop");
        check.setApiList("exit");
        // login and onStop were already stored, so they are not recorded again. Only new names
        // remain, in call order.
        assertEquals(Arrays.asList("onResume", "exit"), check.apiList);
        check.saveApiStatus();
        // The save writes this launch's names first, followed by the stored ones.
        waitFor(() -> prefs.getString("apiStatus", "").equals("onResume,exit,init,login,onStop"));
        check.setApiList("onExitResult");
        // After a save, a new name is written through without another saveApiStatus call, appended
        // at the end.
        waitFor(() -> prefs.getString("apiStatus", "").equals("onResume,exit,init,login,onStop,onExitResult"));
    }

    /** getURL: address map (even a null value), then sdkParams, then meta-data; SDKParams number/default rules. */
    @Test
    public void lookups() {
        Map<String, String> urls = map("qnAgg_url_auth", "http://a/auth", "qnAgg_url_time", null);
        sdk().setAddressMap(urls);
        assertEquals("http://a/auth", sdk().getURL("qnAgg_url_auth"));
        // A key present with a null value returns null and does not fall back to the later
        // sources.
        assertNull(sdk().getURL("qnAgg_url_time"));
        // These keys are absent from the address map, so they come from the later sources.
        assertEquals("http://127.0.0.1:39917/order", sdk().getURL("qnAgg_url_order"));
        assertEquals("valtevik", sdk().getURL("company"));
        assertEquals("9917", sdk().getURL("gp_pid"));
        assertNull(sdk().getURL("nothing"));
        SDKParams p = new SDKParams(map("stss_check", "2", "bad", "x", "stss_ORIENTATION", null));
        // Constructing SDKParams sets the static STSSAggLog.logcat: false here without
        // stss_logcat, and true with "1" in the last line.
        assertFalse(STSSAggLog.logcat);
        assertEquals(2, p.getCheck());
        assertEquals(7, p.getInt("none", 7));
        // Without stss_channel the current channel defaults to "1".
        assertEquals("1", p.getCurrChannel());
        assertNull(p.getOrientation());
        // A non-numeric value throws instead of returning a default.
        assertThrows(NumberFormatException.class, () -> p.getInt("bad"));
        assertTrue(new SDKParams(map("stss_logcat", "1")).getLogcat() == 1 && STSSAggLog.logcat);
    }

    /** Launch-activity check for listed channel "0": a non-launcher or non-singleTask activity gets the dialog. */
    @Test
    public void launchActivityCheck() {
        // Channel "0" with checking on is set before the game starts, so the game's own launch is
        // checked.
        STSSConstants.sdkParams = new SDKParams(map("stss_channel", "0", "stss_check", "1"));
        startGame();
        // GameActivity was started without a launcher intent, so the dialog names it.
        assertTrue(checkDialog().contains(GameActivity.class.getName()));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        STSSAggCheckUtils check = STSSAggCheckUtils.getInstance();
        // GameActivity with a MAIN/LAUNCHER intent passes the check.
        check.checkGameActivity(Robolectric.buildActivity(GameActivity.class, launcher).get());
        assertNull(checkDialog());
        // SplashActivity fails even with a launcher intent.
        check.checkGameActivity(Robolectric.buildActivity(SplashActivity.class, launcher).get());
        assertTrue(checkDialog().contains(SplashActivity.class.getName()));
        STSSConstants.sdkParams = new SDKParams(map("stss_channel", "27", "stss_check", "1"));
        // Channel "27" is not checked, so even a non-launcher SplashActivity raises no dialog.
        check.checkGameActivity(Robolectric.buildActivity(SplashActivity.class).get());
        assertNull(checkDialog());
    }

    /** PermissionHelper: on resume after the request, granted / denied with rationale / always denied. */
    @Test
    public void permissionLists() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        String phone = Manifest.permission.READ_PHONE_STATE, camera = Manifest.permission.CAMERA, mic = Manifest.permission.RECORD_AUDIO;
        // Only READ_PHONE_STATE is returned, because it is the one still ungranted manifest
        // permission. The last line shows the list empty once it is granted.
        assertEquals(Arrays.asList(phone), Arrays.asList(PermissionHelper.getManifestPermissions(activity)));
        List<List<String>> result = new ArrayList<List<String>>();
        // The callback receives three lists in order: granted, denied with rationale, and denied
        // without rationale.
        PermissionHelper.requestPermission(activity, new String[]{phone, camera, mic}, (g, d, a) -> Collections.addAll(result, g, d, a));
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(app).grantPermissions(phone);
        // The phone permission is granted, the camera permission shows a rationale, and the
        // microphone permission gets neither, giving one permission per list.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        // A different activity resuming does not deliver the result.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(result.isEmpty());
        // The result arrives on the requesting activity's resume.
        controller.pause().resume();
        assertEquals(Arrays.asList(Arrays.asList(phone), Arrays.asList(camera), Arrays.asList(mic)), result);
        // A second resume does not deliver the result again.
        controller.pause().resume();
        assertEquals(3, result.size());
        assertEquals(0, PermissionHelper.getManifestPermissions(activity).length);
    }
}
