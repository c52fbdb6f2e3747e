/*
 * Base for SDK tests run under Robolectric. The recorder listener appends a short string to events
 * for each callback and keeps the last token or pay result, so tests check call order by comparing
 * that list. startBackend rewrites the SDK's address map, so a test that needs the backend calls
 * it before anything contacts those addresses. startGame registers the recorder and waits for init
 * to report. After each test, resetSingletons stops the backend and timer and wipes static state,
 * so the next test gets fresh singletons.
 */
package com.valtevik.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prisato.zhibasanguo.xiaoqi905.GameActivity;
import com.valtevik.backend.BackendServer;
import com.valtevik.sdk.interfaces.ISdkListener;
import com.valtevik.sdk.verify.STSSUToken;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared test setup: a listener that records the SDK's callbacks, the backend stand-in, the game
 * activity, and a reset of the process-wide singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected final List<String> events = new ArrayList<String>();
    protected STSSUToken lastToken;
    protected PayResult lastPay;
    protected BackendServer backend;

    protected final ISdkListener recorder = new ISdkListener() {
        public void onResult(int code, String msg) {
            // Only the code is recorded, not the message.
            events.add("onResult " + code);
        }

        public void onInitResult(InitResult result) {
            events.add("onInitResult");
        }

        public void onAuthResult(STSSUToken token) {
            lastToken = token;
            // The event text includes isSuc so success and failure can be told apart in the list;
            // a null token would throw here.
            events.add("onAuthResult " + token.isSuc());
        }

        public void onLogout() {
            events.add("onLogout");
        }

        public void onPayResult(PayResult result) {
            lastPay = result;
            events.add("onPayResult " + result.getProductID());
        }

        public void onExitResult() {
            events.add("onExitResult");
        }
    };

    protected static STSSAggSdk sdk() {
        return STSSAggSdk.getInstance();
    }

    /**
     * Runs only main-looper tasks that are already due; the looper clock does not move.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // Uses wall-clock time, and sleeps 10 ms between passes so work on other threads can
        // progress; 10 s gives about 1000 passes, each idling and then checking before the
        // deadline test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a failed check, so a condition met on the last
            // pass still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the backend stand-in on a free port and points every SDK address at it. */
    protected BackendServer startBackend() {
        // With port 0 the server picks a free port; start() returns the one used in the URLs.
        backend = new BackendServer(0);
        int port = backend.start();
        Map<String, String> urls = new HashMap<String, String>();
        for (String path : new String[]{"address", "auth", "order", "online", "antiaddtion", "time"}) {
            urls.put("qnAgg_url_" + path, "http://127.0.0.1:" + port + "/" + path);
        }
        sdk().setAddressMap(urls);
        return backend;
    }

    /** The example game activity, created, started and resumed, with SDK init finished. */
    protected ActivityController<GameActivity> startGame() {
        // The listener is set before the activity is built so an init callback fired during setup
        // is not missed.
        sdk().setSDKListener(recorder);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Init may report after setup returns, so setup finishing alone does not mean init is
        // done.
        waitFor(() -> events.contains("onInitResult"));
        return game;
    }

    @After
    public void resetSingletons() throws Exception {
        if (backend != null) {
            backend.stop();
        }
        // The timer is stopped before the statics are cleared; clearing them first would null the
        // instance that stopTimer is called on.
        if (STSSAggTimeCalculation.timeStart) {
            STSSAggTimeCalculation.getInstance().stopTimer();
        }
        String[] classes = {"com.valtevik.sdk.STSSAggSdk", "com.valtevik.sdk.STSSAggChannelSdk",
                "com.valtevik.sdk.STSSAggTimeCalculation", "com.valtevik.sdk.utils.STSSAggCheckUtils",
                "com.valtevik.sdk.utils.PluginFactory", "com.valtevik.sdk.plugin.STSSAggPay",
                "com.valtevik.sdk.defaultSdk.STSSAggDefaultSDK", "com.veltevio.sdk.m9917youxi.M9917Api",
                "com.game.sdk.utils.MaiySDKManager", "com.game.sdk.utils.BTSDKManager",
                "com.game.sdk.utils.GameProviderUtils", "com.game.sdk.utils.DialogUtils",
                "com.game.sdk.view.RoundView", "com.game.sdk.login.UserInfoManager"};
        // Clears each static non-final field of the listed classes, setting references to null and
        // booleans to false, so getInstance-style accessors build new instances. Other primitives
        // keep their values across tests, and a class that cannot be loaded makes Class.forName
        // throw and fails the test.
        for (String name : classes) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    if (field.getType() == boolean.class) {
                        field.setBoolean(null, false);
                    } else if (!field.getType().isPrimitive()) {
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
