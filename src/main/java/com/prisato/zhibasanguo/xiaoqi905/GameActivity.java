/*
 * Shows how a game drives the aggregation SDK from one activity. onCreate registers a listener
 * that logs each SDK callback and finishes the activity when exit is reported. It then calls init
 * and onCreate on the SDK singleton and builds a vertical column of buttons, each making one SDK
 * call with fixed sample values. Every lifecycle override except onBackPressed calls the
 * framework's version first and then forwards the same event to that singleton. Back presses go
 * only to the SDK.
 */
package com.prisato.zhibasanguo.xiaoqi905;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.PayResult;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.interfaces.ISdkListener;
import com.valtevik.sdk.verify.STSSUToken;

/**
 * Example game activity (the game's part): listens to the SDK, passes it the lifecycle and offers
 * login, pay, submit role, logout and exit buttons.
 */
public class GameActivity extends Activity {

    /**
     * Writes each message both to standard output and to logcat under the same tag, so callback
     * traces show up in whichever stream is being watched.
     */
    private static void print(String msg) {
        System.out.println("GameActivity: " + msg);
        Log.i("GameActivity", msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before init and onCreate, so callbacks raised while those run
        // can already reach it.
        STSSAggSdk.getInstance().setSDKListener(new ISdkListener() {
            @Override
            public void onResult(int code, String msg) {
                print("onResult " + code + " " + msg);
            }

            @Override
            public void onInitResult(InitResult result) {
                print("onInitResult isSupportSwitchAccount=" + result.isSupportSwitchAccount());
            }

            @Override
            public void onAuthResult(STSSUToken token) {
                print("onAuthResult suc=" + token.isSuc() + " game_uid=" + token.getGame_uid() + " channel_uid=" + token.getChannel_uid());
            }

            @Override
            public void onLogout() {
                print("onLogout");
            }

            @Override
            public void onPayResult(PayResult result) {
                print("onPayResult " + result.getProductID() + " " + result.getProductName() + " " + result.getExtension());
            }

            @Override
            public void onExitResult() {
                print("onExitResult");
                // The activity ends only here, when the SDK reports exit; the exit button just
                // asks the SDK and never calls finish itself.
                finish();
            }
        });
        // init receives this activity, and onCreate is then forwarded so the SDK sees the same
        // lifecycle start the activity just ran.
        STSSAggSdk.getInstance().init(this);
        STSSAggSdk.getInstance().onCreate();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                STSSAggSdk.getInstance().login();
            }
        });
        addButton(layout, "pay", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sample order with price "6", buy count "1" and ratio "10", all held as strings.
                // orderID, payWay, extension, callBack and payNotifyUrl are left null here.
                STSSPayParams params = new STSSPayParams();
                params.setProductId("gold_60");
                params.setProductName("60元宝");
                params.setProductDesc("60元宝");
                params.setPrice("6");
                params.setBuyNum("1");
                params.setRatio("10");
                params.setRoleId("10001");
                params.setRoleName("player1");
                params.setServerId("1");
                params.setServerName("S1");
                STSSAggSdk.getInstance().pay(params);
            }
        });
        addButton(layout, "submit role", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sample role on server 1. Every field except extension is set, and partyName is
                // an empty string rather than null.
                STSSUserExtraData data = new STSSUserExtraData();
                data.setDataType("1");
                data.setRoleID("10001");
                data.setRoleName("player1");
                data.setRoleLevel("1");
                data.setServerID("1");
                data.setServerName("S1");
                data.setPartyName("");
                data.setVipLv("0");
                data.setBalance("0");
                STSSAggSdk.getInstance().submitExtraData(data);
            }
        });
        addButton(layout, "logout", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                STSSAggSdk.getInstance().logout();
            }
        });
        addButton(layout, "exit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                STSSAggSdk.getInstance().exit();
            }
        });
        // The layout is built in code, so no layout resource is needed; the buttons appear top to
        // bottom in the order they were added.
        setContentView(layout);
    }

    /**
     * Creates a button with the given label and click handler and appends it below the buttons
     * added earlier.
     */
    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    @Override
    protected void onStart() {
        super.onStart();
        STSSAggSdk.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        STSSAggSdk.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        STSSAggSdk.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        STSSAggSdk.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        STSSAggSdk.getInstance().onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        STSSAggSdk.getInstance().onNewIntent(intent);
    }

    /**
     * requestCode, resultCode and data pass through unchanged, so results of activities started
     * from this one reach the SDK as delivered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        STSSAggSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        STSSAggSdk.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        STSSAggSdk.getInstance().onConfigurationChanged(newConfig);
    }
}
