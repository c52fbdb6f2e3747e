/*
 * Shows a splash image that fades in, then opens either a permission-agreement screen or the game
 * activity named in meta-data. onCreate sets the layout and calls appendAnimation, whose end
 * callback runs startGameActivity. The agreement screen is chosen only when the "permissStatement"
 * meta-data is "true" and the stored "isAgree_permission" flag is false; otherwise the game class
 * is loaded by name.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtevik.sdk.defaultSdk.STSSAggAgreePermissActivity;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggAppSPreferencesUtils;

public class SplashActivity extends Activity {

    /**
     * 给欢迎页面的图片添加淡入透明渐变效果，动画结束后进入游戏
     */
    private void appendAnimation() {
        // Fades from fully transparent to fully opaque over 500 ms; with a repeat count of 0 it
        // plays once, so the reverse mode never applies.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);

        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(0);
        animation.setDuration(500);
        // getIdentifier gives 0 when no view of that name exists, and findViewById then returns
        // null, which leads to the layout fallback.
        int splashImageId = getResources().getIdentifier("qnAgg_splash_img", "id", getPackageName());
        // 如果xml中没有配置图片，查看是不是配置了布局
        ImageView imageView = findViewById(splashImageId);
        if (null == imageView) {
            // 图片没找到，查看是不是配置了布局
            int splashLayoutId = getResources().getIdentifier("qnAgg_splash_layout", "layout", getPackageName());
            // The fallback layout must have a RelativeLayout root whose first child is an
            // ImageView, or the casts fail.
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(splashLayoutId, null);
            setContentView(layout);
            imageView = (ImageView) layout.getChildAt(0);
        }
        imageView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startGameActivity();
            }
        });
    }

    private void startGameActivity() {
        // The "permissStatement" meta-data must be present, since equals is called on it below.
        String permissStatement = SDKTools.getMetaData(STSSAggSdk.getInstance().getApplication(), "permissStatement");
        boolean isAgree = STSSAggAppSPreferencesUtils.getBoolean(STSSAggSdk.getInstance().getApplication(), "isAgree_permission", false);
        String gameActivity = SDKTools.getMetaData(STSSAggSdk.getInstance().getApplication(), "QnAggSdk_Game_Activity");
        if (permissStatement.equals("true") && !isAgree) {
            // The game class name goes to the agreement screen through a static field; the splash
            // is not finished on this path.
            STSSAggAgreePermissActivity.QnAggSdk_Game_Activity = gameActivity;
            startActivity(new Intent(this, STSSAggAgreePermissActivity.class));
        } else {
            try {
                // A missing or bad class name is printed and the splash stays open; on success the
                // splash finishes so Back does not return to it.
                Class<?> activity = Class.forName(gameActivity);
                startActivity(new Intent(this, activity));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The splash layout is looked up by name in the host app's package.
        setContentView(getResources().getIdentifier("stss_agg_splash", "layout", getPackageName()));
        appendAnimation();
    }
}
