/*
 * Drives the splash screen, the agreement screen and its policy dialog under Robolectric, and
 * checks what each shows, which activity each starts and what consent each stores under the
 * preference key isAgree_permission. The helpers look up resources by name in the app's package,
 * read or click views by those names, and take the next started component from an activity's
 * shadow. agreement() sets the game class name on the agreement activity's static field before
 * building it, so every agreement test starts from the same value. link() clicks one of the
 * description's clickable spans and returns the dialog that click shows.
 */
package com.valtevik.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.*;

import com.prisato.zhibasanguo.xiaoqi905.GameActivity;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.defaultSdk.STSSAggAgreePermissActivity;
import com.valtevik.sdk.utils.STSSAggAppSPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Collections;

public class ScreensTest extends SdkTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getIdentifier returns 0 when no resource has that type and name, so a misspelled name gives
     * findViewById a null view, and text() or click() then fails with a NullPointerException.
     */
    private int id(String type, String name) {
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    private String text(View root, String name) {
        return ((TextView) root.findViewById(id("id", name))).getText().toString();
    }

    private void click(View root, String name) {
        root.findViewById(id("id", name)).performClick();
    }

    /**
     * Skips started intents that have no component and returns the class name of the first
     * explicit one, or null once the queue is empty; each call consumes what it reads, so a later
     * call sees only later starts.
     */
    private String started(Activity a) {
        Intent next;
        do next = shadowOf(a).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * splash() checks that the splash sets this same value, so here it is set by hand; setup()
     * runs create, start, resume and visible.
     */
    private STSSAggAgreePermissActivity agreement() {
        STSSAggAgreePermissActivity.QnAggSdk_Game_Activity = GameActivity.class.getName();
        return Robolectric.buildActivity(STSSAggAgreePermissActivity.class).setup().get();
    }

    /**
     * Span 0 must cover the first bracketed link text and span 1 the second; clicking a span opens
     * a dialog, and the latest dialog's decor view is returned so callers can read its title,
     * right button and web view.
     */
    private View link(Activity a, int n) {
        TextView desc = a.findViewById(id("id", "stss_all_permission_desc"));
        Spanned text = (Spanned) desc.getText();
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[n];
        assertEquals(n == 0 ? "《隐私政策》" : "《用户协议》", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        span.onClick(desc);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Returns the URL last passed to loadUrl on the dialog's web view, so after a switch it shows
     * the newly loaded document.
     */
    private String url(View dialog) {
        return shadowOf((WebView) dialog.findViewById(id("id", "stss_webview"))).getLastLoadedUrl();
    }

    /** Splash: the image fades in for 500 ms, then the agreement screen, or the game once agreed. */
    @Test
    public void splash() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create();
        // The fade is already attached after create(), before start or resume run.
        assertTrue(c.get().findViewById(id("id", "qnAgg_splash_img")).getAnimation() instanceof AlphaAnimation);
        // Uptime is measured across start, resume and visible, and must move at least 500 ms, the
        // fade length, before the agreement screen is found started.
        long start = SystemClock.uptimeMillis();
        c.start().resume().visible();
        assertTrue(SystemClock.uptimeMillis() - start >= 500);
        assertEquals(STSSAggAgreePermissActivity.class.getName(), started(c.get()));
        assertEquals(GameActivity.class.getName(), STSSAggAgreePermissActivity.QnAggSdk_Game_Activity);
        assertFalse(c.get().isFinishing());

        // With consent already stored, a fresh splash goes straight to the game and finishes
        // itself.
        STSSAggAppSPreferencesUtils.setBoolean(app, "isAgree_permission", true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    /** Agreement screen: a row per permission kind, links, agree starts the game, disagree exits. */
    @Test
    public void agreementScreen() {
        // Four permissions are requested but only two rows appear, phone first and camera second,
        // so the list does not show one row per permission.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[]{
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.INTERNET};
        STSSAggAgreePermissActivity a = agreement();
        ListView list = a.findViewById(id("id", "stss_lv_permission"));
        assertEquals(2, list.getAdapter().getCount());
        String[][] rows = {{"手机信息", "识别设备信息保证账号安全", "stss_agg_permiss_phone"}, {"相机", "更换头像功能", "stss_agg_permiss_camera"}};
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], text(row, "stss_permission_name"));
            assertEquals(rows[i][1], text(row, "stss_permission_statment"));
            ImageView icon = row.findViewById(id("id", "stss_permission_icon"));
            // getCreatedFromResId confirms that the icon was loaded from the named drawable
            // resource.
            assertEquals(id("drawable", rows[i][2]), shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals("隐私政策", text(link(a, 0), "stss_tv_title"));
        assertEquals("用户协议", text(link(a, 1), "stss_tv_title"));

        // Agreeing stores consent at once but does not start the game yet; it first asks only for
        // the phone-state permission.
        click(a.getWindow().getDecorView(), "stss_btn_sure");
        assertTrue(STSSAggAppSPreferencesUtils.getBoolean(app, "isAgree_permission", false));
        assertNull(started(a));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // A denied result (-1 is PackageManager.PERMISSION_DENIED) still leads on to the game and
        // finishes the screen.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        assertEquals(GameActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());

        STSSAggAgreePermissActivity b = agreement();
        int[] status = {-1};
        // checkExit records the status and throws, so System.exit from the disagree click ends in
        // a SecurityException and the test JVM keeps running; checkPermission is overridden empty
        // so that installing and removing the manager is allowed.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException();
            }
        });
        try {
            click(b.getWindow().getDecorView(), "stss_btn_unAgree");
            // Reaching this line means the click never called System.exit.
            fail();
        } catch (SecurityException e) {
            assertEquals(1, status[0]);
        } finally {
            // Removing the manager in finally keeps it from affecting later tests even when an
            // assertion fails.
            System.setSecurityManager(null);
        }
        // The default here is true, so passing proves that false was stored, not that the key is
        // absent.
        assertFalse(STSSAggAppSPreferencesUtils.getBoolean(app, "isAgree_permission", true));
        assertTrue(b.isFinishing());
    }

    /** Policy dialog: title, switch button and URL per document, reject closes, agree stores consent, channel 5 host. */
    @Test
    public void policyDialog() {
        STSSAggAgreePermissActivity a = agreement();
        View d = link(a, 0);
        // The right button names the other document, and both URLs carry the same gs and
        // percent-encoded cp query.
        assertEquals("用户协议", text(d, "stss_tv_right"));
        assertEquals("https://cdn.sdk-one.example/qnsdkysxy2.html?gs=valtevik&cp=%E7%A4%BA%E4%BE%8B%E6%B8%B8%E6%88%8F", url(d));
        click(d, "stss_tv_right");
        assertEquals("用户协议", text(d, "stss_tv_title"));
        assertEquals("隐私政策", text(d, "stss_tv_right"));
        assertEquals("https://cdn.sdk-one.example/qnsdkyhxy2.html?gs=valtevik&cp=%E7%A4%BA%E4%BE%8B%E6%B8%B8%E6%88%8F", url(d));
        // Reject only dismisses the dialog; consent stays unset and reads as the default false.
        click(d, "stss_btn_reject");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(STSSAggAppSPreferencesUtils.getBoolean(app, "isAgree_permission", false));

        // With channel 5 in the SDK parameters, the page loads from the second host with the same
        // path and query.
        STSSConstants.sdkParams = new SDKParams(Collections.singletonMap("stss_channel", "5"));
        d = link(a, 1);
        assertEquals("隐私政策", text(d, "stss_tv_right"));
        assertEquals("https://cdn.sdk-two.example/qnsdkyhxy2.html?gs=valtevik&cp=%E7%A4%BA%E4%BE%8B%E6%B8%B8%E6%88%8F", url(d));
        // Agreeing from the dialog both dismisses it and stores consent.
        click(d, "stss_btn_agreement");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(STSSAggAppSPreferencesUtils.getBoolean(app, "isAgree_permission", false));
    }
}
