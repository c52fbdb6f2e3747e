/*
 * Walks the first-run path in one test: splash, agreement, permission grant, then the game,
 * building each next activity from the intent the previous one started. Unlike SdkTestBase it does
 * not rewrite the address map, so port 39917 must be free. The backend is stopped in finally even
 * when a step throws. Native graphics mode lets snap render real pixels of each decor view into a
 * PNG.
 */
package com.valtevik.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prisato.zhibasanguo.xiaoqi905.GameActivity;
import com.valtevik.backend.BackendServer;
import com.valtevik.sdk.defaultSdk.STSSAggAgreePermissActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: runs the app as a user does on its first run, with the backend
 * stand-in on SDKParams.xml's port, and writes a PNG of each screen to target/screens/.
 * Not part of the normal test run (mvn test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(39917);
        backend.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            snap(splash, "1-splash");
            // Idling 600 ms of looper time passes the splash's 500 ms delay so the agreement
            // intent has been started; a null intent here would throw on getComponent.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("StartApp: splash opened " + next.getComponent().getClassName());

            // Building from the started intent keeps any extras the splash put in it.
            STSSAggAgreePermissActivity agree = Robolectric.buildActivity(STSSAggAgreePermissActivity.class, next).setup().get();
            snap(agree, "2-agreement");
            agree.findViewById(agree.getResources().getIdentifier("stss_btn_sure", "id", agree.getPackageName())).performClick();
            // The shadow grants the permission before the granted result is delivered, so any
            // check the screen makes agrees with that result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            agree.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            Intent game = shadowOf(agree).getNextStartedActivity();
            System.out.println("StartApp: agreement opened " + game.getComponent().getClassName());

            Activity gameActivity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
            long end = System.currentTimeMillis() + 10000;
            // Waits at most 10 s, idling every 20 ms; unlike waitFor it does not fail on timeout,
            // and the printed flag shows whether init finished.
            while (!STSSAggSdk.getInstance().isInitFinish && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            snap(gameActivity, "3-game");
            System.out.println("StartApp: init finished " + STSSAggSdk.getInstance().isInitFinish
                    + ", auth address " + STSSAggSdk.getInstance().getURL("qnAgg_url_auth"));
        } finally {
            backend.stop();
        }
    }

    private static void snap(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The mkdirs result is ignored; if the directory cannot be made, opening the stream fails
        // instead.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: wrote target/screens/" + name + ".png");
    }
}
