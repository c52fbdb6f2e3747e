/*
 * Robolectric tests that drive the aggregate SDK through the GuoPan channel into the recording
 * 9917 managers, checking both what the game hears and what the managers received. Most tests
 * start the game activity, and also the backend when auth must complete. They then call sdk()
 * methods, pump the main looper with idle(), and answer the login AlertDialog with answer(). The
 * shared events list holds listener reports as strings such as "onResult 4", and tests clear it
 * before the part they assert on. The MaiySDKManager call log is compared whole or counted through
 * views().
 */
package com.valtevik.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.game.sdk.api.event.GameSwitchXHEvent;
import com.game.sdk.dialog.face.GameSDKListener;
import com.game.sdk.utils.BTSDKManager;
import com.game.sdk.utils.DataUtil;
import com.game.sdk.utils.DialogUtils;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.view.RoundView;
import com.prisato.zhibasanguo.xiaoqi905.GameActivity;
import com.valtevik.sdk.adapter.STSSAggIdentifyAdapter;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.plugin.STSSAggPay;
import com.veltevio.sdk.m9917youxi.M9917Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChannelTest extends SdkTestBase {
    private static MaiySDKManager maiy() {
        return MaiySDKManager.getInstance();
    }

    /**
     * Counts showLoginView entries in the manager's call log. A login that is skipped adds
     * nothing, so tests compare this count before and after sdk().login().
     */
    private static int views() {
        return Collections.frequency(maiy().getCalls(), "showLoginView");
    }

    /**
     * Answers the newest AlertDialog by filling its edit field, pressing a button and idling so
     * the click's reports are delivered. A null name leaves the field's current text, which
     * accountEvents uses to read a prefilled name from the returned field.
     */
    private static EditText answer(String name, int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText e = d.findViewById(android.R.id.edit);
        if (name != null) {
            e.setText(name);
        }
        d.getButton(button).performClick();
        idle();
        return e;
    }

    /**
     * Waits for a successful auth report and clears events, so the caller's next assertion starts
     * from an empty list. Returns the uid carried by that auth's token.
     */
    private String auth() {
        waitFor(() -> events.contains("onAuthResult true"));
        events.clear();
        return lastToken.getChannel_uid();
    }

    /**
     * Full login of one user: the backend starts first so auth can complete, and the login view is
     * answered with OK. The assertion proves the typed name became the auth uid. The controller is
     * returned so callers can drive the lifecycle or get the activity.
     */
    private ActivityController<GameActivity> login(String name) {
        startBackend();
        ActivityController<GameActivity> g = startGame();
        sdk().login();
        idle();
        answer(name, DialogInterface.BUTTON_POSITIVE);
        assertEquals(name, auth());
        return g;
    }

    /**
     * Clearing the active network on the shadow ConnectivityManager makes the activity look
     * offline to anything that checks connectivity.
     */
    private static void offline(Activity a) {
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Pay parameters shared by the pay tests, with only the price varying. payAfterOrder expects
     * money "13" for price "6.9" with buyNum "2", and an empty price throws.
     */
    private static STSSPayParams pay(String price) {
        STSSPayParams p = new STSSPayParams();
        p.setProductId("gold");
        p.setProductName("Gold");
        p.setProductDesc("60 gold");
        p.setPrice(price);
        p.setBuyNum("2");
        p.setRatio("10");
        p.setRoleId("r1");
        p.setServerId("s1");
        return p;
    }

    /** Init: GuoPanUser -> GuoPanSdk -> M9917Api.initSdk reports onResult(1) and one onInitResult. */
    @Test
    public void initThroughChannel() {
        startGame();
        // Init must report exactly once, in this order: onResult 1, then onInitResult.
        assertEquals(Arrays.asList("onResult 1", "onInitResult"), events);
        // The manager log order is checked exactly: role data is set before initGameSDK, and the
        // receiver is registered last.
        assertEquals(Arrays.asList("setRoleDate", "initGameSDK", "registerReceiver"), maiy().getCalls());
        assertEquals("905", maiy().getRoleData().get("gameId"));
        assertEquals("1001", maiy().getRoleData().get("appId"));
    }

    /** Login: cancelled or empty-name logins report a failed login (5); a name becomes the uid that auth gets. */
    @Test
    public void loginThroughLoginView() {
        startBackend();
        startGame();
        // Drops the init reports so only login results are compared below.
        events.clear();
        sdk().login();
        idle();
        // The negative button cancels even though a name was typed.
        answer("x", DialogInterface.BUTTON_NEGATIVE);
        sdk().login();
        idle();
        // A blank name is treated as empty, so OK fails as well.
        answer(" ", DialogInterface.BUTTON_POSITIVE);
        // Both failed attempts still opened the login view, once each.
        assertEquals(2, views());
        assertEquals(Arrays.asList("onResult 5", "onResult 5"), events);
        events.clear();
        sdk().login();
        idle();
        answer("alice", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> events.contains("onAuthResult true"));
        // onResult 4 is reported before the asynchronous auth result.
        assertEquals(Arrays.asList("onResult 4", "onAuthResult true"), events);
        assertEquals("alice", lastToken.getChannel_uid());
        // After a successful login the activity dialog and initGame are called, and the floating
        // RoundView is shown.
        assertTrue(maiy().getCalls().containsAll(Arrays.asList("openActivityDialog", "initGame")));
        assertTrue(RoundView.getInstance().isShowing());
    }

    /** No network: login, pay and submitExtraData report onResult(0) and reach nothing in 9917. */
    @Test
    public void offlineReportsZero() {
        // No backend is started, because nothing should leave the device while offline.
        Activity a = startGame().get();
        offline(a);
        events.clear();
        sdk().login();
        STSSAggPay.getInstance().pay(pay("6"));
        STSSUserExtraData d = new STSSUserExtraData();
        d.setDataType("1");
        sdk().submitExtraData(d);
        idle();
        // Each of the three calls reports onResult 0, in call order.
        assertEquals(Arrays.asList("onResult 0", "onResult 0", "onResult 0"), events);
        // Zero views proves that login never reached showLoginView.
        assertEquals(0, views());
        assertNull(BTSDKManager.getInstance().getLastPay());
        assertNull(M9917Api.getInstance().getLastPlayerInfo());
    }

    /** Pay after an order: showPay gets role, truncated yuan, server, names and the order id; price "" fails. */
    @Test
    public void payAfterOrder() {
        login("alice");
        STSSPayParams p = pay("6.9");
        // sdk().pay first places an order with the backend, so the channel pay arrives
        // asynchronously and must be awaited.
        sdk().pay(p);
        waitFor(() -> BTSDKManager.getInstance().getLastPay() != null);
        Map<String, String> m = BTSDKManager.getInstance().getLastPay();
        // The order id was written back into the same params object, and it reappears in the
        // attach field.
        assertNotNull(p.getOrderID());
        assertEquals("r1 13 s1 Gold 60 gold " + p.getOrderID(), String.join(" ", m.get("roleId"),
                m.get("money"), m.get("serverId"), m.get("productName"), m.get("productDesc"), m.get("attach")));
        // An empty price throws NumberFormatException out of STSSAggPay.pay. The next assertion
        // proves no new pay was recorded, because the last pay is still the same map object.
        assertThrows(NumberFormatException.class, () -> STSSAggPay.getInstance().pay(pay("")));
        assertSame(m, BTSDKManager.getInstance().getLastPay());
    }

    /** Submit role data: role, server and level reach setRoleDate; type "1"->102, "2"->100, else 101. */
    @Test
    public void submitRoleData() {
        startGame();
        // Pairs of data type and expected mType. Types "3" and "9" both fall into the default
        // value 101.
        String[][] cases = {{"1", "102"}, {"2", "100"}, {"3", "101"}, {"9", "101"}};
        for (String[] c : cases) {
            STSSUserExtraData d = new STSSUserExtraData();
            d.setDataType(c[0]);
            d.setRoleID("r1");
            d.setRoleName("Ann");
            d.setRoleLevel("7");
            d.setServerID("s1");
            d.setBalance("0");
            sdk().submitExtraData(d);
            // getLastPlayerInfo reflects only the most recent submit, so it is checked inside the
            // loop.
            assertEquals(c[1], "" + M9917Api.getInstance().getLastPlayerInfo().mType);
        }
        // The role data holds the values from the final submit. All four submits carry the same
        // role fields.
        Map<String, String> r = maiy().getRoleData();
        assertEquals("r1 Ann s1 7", String.join(" ", r.get("roleId"), r.get("roleName"), r.get("serverId"), r.get("roleLevel")));
    }

    /** Switch account / sub-account / forced logout: 8 + onLogout, login again 5 s later, next game login skipped. */
    @Test
    public void accountEvents() {
        login("alice");
        // The listener the channel registered with the manager, used to simulate callbacks from
        // the 9917 side.
        GameSDKListener l = maiy().getSDKListener();
        l.onSwitchAccount(true);
        assertEquals(Arrays.asList("onResult 8", "onLogout"), events);
        // A switch clears the stored token, and the login view is opened again on its own, which
        // is the second view.
        assertNull(sdk().getUToken());
        assertEquals(2, views());
        answer("bob", DialogInterface.BUTTON_POSITIVE);
        // No onResult 4 yet, because the new login only completes after the 5 s idle below.
        assertFalse(events.contains("onResult 4"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("bob", auth());
        // The first game login after the switch is skipped, so the count stays at 2. The next game
        // login opens the view, which is the third.
        sdk().login();
        assertEquals(2, views());
        sdk().login();
        assertEquals(3, views());
        // A sub-account switch also reports logout and prefills the login field with the new name.
        // answer(null) keeps that text and returns the field so the prefilled name can be checked.
        l.onSwitchXhUser(new GameSwitchXHEvent("carol"));
        assertEquals(Arrays.asList("onResult 8", "onLogout"), events);
        assertEquals("carol", answer(null, DialogInterface.BUTTON_POSITIVE).getText().toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("carol", auth());
        // The clear count is recorded first so the kick can be shown to clear data exactly once.
        int cleared = DataUtil.getClearCount();
        // A heartbeat message forces a logout and raises a dialog that carries the same message
        // text.
        l.onWebSocketHeart("kicked");
        assertEquals(Arrays.asList("onResult 8", "onLogout"), events);
        assertEquals("kicked", DialogUtils.getInstance().getLastRaiseMessage());
        assertEquals(cleared + 1, DataUtil.getClearCount());
        sdk().login();
        assertEquals(4, views());
    }

    /** Logout reports 8 + onLogout and clears the login; reLogin logs out and shows the login view. */
    @Test
    public void logoutAndReLogin() {
        Activity a = login("alice").get();
        M9917Api api = M9917Api.getInstance();
        sdk().logout();
        assertEquals(Arrays.asList("onResult 8", "onLogout"), events);
        assertNull(api.getLoginUin());
        int[] code = {-1};
        // reLogin takes a callback. A one-element array lets the lambda store the error code,
        // since captured locals must be effectively final.
        api.reLogin(a, r -> code[0] = r.mErrCode);
        // reLogin first logs out, so a second onResult 8 and onLogout pair follows the first.
        assertEquals(Arrays.asList("onResult 8", "onLogout", "onResult 8", "onLogout"), events);
        answer("dave", DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, code[0]);
        assertEquals("dave", api.getLoginUin());
    }

    /** Floating view on resume/stop only after init, cert observers answered, receiver unregistered on destroy. */
    @Test
    public void bridgeLifecycle() {
        M9917Api api = M9917Api.getInstance();
        // onResume before init, on an unrelated activity, must not show the floating view.
        api.onResume(Robolectric.buildActivity(Activity.class).setup().get());
        assertFalse(RoundView.getInstance().isShowing());
        ActivityController<GameActivity> g = startGame();
        // A full pause, stop, restart and resume cycle after init shows the view, attached to the
        // game activity.
        g.pause().stop().restart().start().resume();
        assertTrue(RoundView.getInstance().isShowing());
        assertSame(g.get(), RoundView.getInstance().getActivity());
        g.pause().stop();
        assertFalse(RoundView.getInstance().isShowing());
        int[] codes = {-1, -1};
        // Both cert callbacks have already run when the calls return, with error code 0, since no
        // idle happens before the check.
        api.queryCertInfo(r -> codes[0] = r.mErrCode);
        api.openCertWindow(r -> codes[1] = r.mErrCode);
        assertArrayEquals(new int[]{0, 0}, codes);
        assertTrue(maiy().isReceiverRegistered());
        // Destroying the game activity unregisters the receiver that init registered.
        g.destroy();
        assertFalse(maiy().isReceiverRegistered());
    }

    /** Identify adapter: reads the GuoPan channel; adult is the age test, identify the real-name flag. */
    @Test
    public void identifyAdapter() {
        STSSAggIdentifyAdapter identify = new STSSAggIdentifyAdapter(startGame().get());
        // Age 18 counts as adult and 17 does not. isIdentify follows isRealName alone, independent
        // of age.
        GuoPanSdk.getInstance().playerAge = 18;
        assertTrue(identify.isAdult());
        assertFalse(identify.isIdentify());
        GuoPanSdk.getInstance().playerAge = 17;
        GuoPanSdk.getInstance().isRealName = true;
        assertFalse(identify.isAdult());
        assertTrue(identify.isIdentify());
    }

    /** Exit: M9917Api.exit only logs, so the game hears nothing. */
    @Test
    public void exitReportsNothing() {
        Activity a = startGame().get();
        events.clear();
        sdk().exit();
        idle();
        assertEquals(Collections.emptyList(), events);
        // Exit neither reports to the listeners nor finishes the activity.
        assertFalse(a.isFinishing());
    }
}
