// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LogincallBack;
import com.game.sdk.dialog.face.GameSDKListener;
import com.game.sdk.utils.callback.LoginInterFace;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store SDK's entry. The login views are a dialog asking a user name (EditText id
 * android.R.id.edit); the other calls only record what they were given. The SDK listener is kept so
 * a test can raise its events.
 */
public class MaiySDKManager {
    private static MaiySDKManager sInstance;
    private GameSDKListener sdkListener;
    private Map<String, String> roleData;
    private boolean receiverRegistered;
    private final List<String> calls = new ArrayList<>();

    public static synchronized MaiySDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new MaiySDKManager();
        }
        return sInstance;
    }

    public void setRoleDate(Activity activity, String roleId, String roleName, String gameId, String serverId,
                            String appId, String roleLevel, String zoneId, String zoneName, String extra,
                            Object callback) {
        roleData = new HashMap<>();
        roleData.put("roleId", roleId);
        roleData.put("roleName", roleName);
        roleData.put("gameId", gameId);
        roleData.put("serverId", serverId);
        roleData.put("appId", appId);
        roleData.put("roleLevel", roleLevel);
        roleData.put("zoneId", zoneId);
        roleData.put("zoneName", zoneName);
        roleData.put("extra", extra);
        calls.add("setRoleDate");
    }

    public void initGameSDK(Activity activity) {
        calls.add("initGameSDK");
    }

    public void registerReceiver(Activity activity) {
        receiverRegistered = true;
        calls.add("registerReceiver");
    }

    public void unRegisterReceiver(Activity activity) {
        receiverRegistered = false;
        calls.add("unRegisterReceiver");
    }

    public void setSDKListener(GameSDKListener listener) {
        this.sdkListener = listener;
    }

    public void openActivityDialog(Activity activity) {
        calls.add("openActivityDialog");
    }

    public void initGame(Activity activity) {
        calls.add("initGame");
    }

    public void showLoginView(Activity activity, LoginInterFace callback) {
        showLoginDialog(activity, "", callback);
    }

    public void showLoginXhView(Activity activity, String loginXhBean, LoginInterFace callback) {
        showLoginDialog(activity, loginXhBean, callback);
    }

    private void showLoginDialog(Activity activity, String name, final LoginInterFace callback) {
        calls.add("showLoginView");
        final EditText input = new EditText(activity);
        input.setId(android.R.id.edit);
        input.setText(name);
        new AlertDialog.Builder(activity)
                .setTitle("Login")
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    String userName = input.getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {
                        callback.loginError(new LoginErrorMsg(-1, "empty user name"));
                        return;
                    }
                    long loginTime = System.currentTimeMillis() / 1000;
                    callback.loginSuccess(new LogincallBack(userName, sign(userName + loginTime), loginTime));
                })
                .setNegativeButton("Cancel", (dialog, which) ->
                        callback.loginError(new LoginErrorMsg(-2, "login cancelled")))
                .show();
    }

    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public GameSDKListener getSDKListener() {
        return sdkListener;
    }

    /**
     * The last setRoleDate's arguments by name, or null before any.
     */
    public Map<String, String> getRoleData() {
        return roleData;
    }

    public boolean isReceiverRegistered() {
        return receiverRegistered;
    }

    /**
     * Names of the calls made so far, in order.
     */
    public List<String> getCalls() {
        return calls;
    }
}
