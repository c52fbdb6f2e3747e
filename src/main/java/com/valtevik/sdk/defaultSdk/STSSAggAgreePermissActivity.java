/*
 * Shows a full-screen consent screen that lists the dangerous permissions declared in the manifest
 * and has tappable privacy-policy and user-agreement links, and saves the player's choice in
 * shared preferences. onCreate first gathers the permission names, descriptions and icon names
 * into three parallel lists, then inflates the layout, and initView wires the spans, the list
 * adapter and the buttons. Agreeing saves true, asks for READ_PHONE_STATE on Android 6.0 and later
 * if it is not yet granted, and then launches the game activity named by QnAggSdk_Game_Activity
 * whatever the permission result. Declining saves false and ends the process, and the back key is
 * ignored.
 */
package com.valtevik.sdk.defaultSdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.permission.DangerousPermission;
import com.valtevik.sdk.permission.PermissionsManager;
import com.valtevik.sdk.utils.LogUtils;
import com.valtevik.sdk.utils.STSSAggAppSPreferencesUtils;
import com.valtevik.sdk.utils.STSSAggMResource;

import java.util.ArrayList;

public class STSSAggAgreePermissActivity extends Activity {

    /**
     * Fully qualified class name of the game activity, loaded by reflection in startGame; it must
     * be set before the player agrees, because while it is empty agreeing saves the flag but opens
     * nothing.
     */
    public static String QnAggSdk_Game_Activity = "";

    private TextView allPermissionDesc;
    private ListView permissionList;
    private Button btn_sure;
    private Button btn_privacy_Policy;
    private Button btn_user_agreement;
    private Button btn_unAgree;
    private TextView tv_title;
    private WebView webView;

    private String[] dangerousPermissionList;

    /**
     * 获取所有需要用到的权限（包括危险权限和非危险权限）
     */
    private void getPermissions() {
        // Each manifest permission is mapped to a kind, and each kind is shown once: if two
        // permissions map to the same kind, the second finds its name already listed and adds
        // nothing. Entries whose kind is "UNKONEW" are skipped, and the three lists are always
        // appended together so index i in each describes the same row.
        dangerousPermissionList = PermissionsManager.getInstance().getManifestPermissions(this);
            if (dangerousPermissionList.length > 0) {
                for (String p : dangerousPermissionList) {
                    // Empty entries are skipped before they are mapped.
                    if (TextUtils.isEmpty(p)) continue;
                    String permission = DangerousPermission.permissionKind(p);
                    String permissionName = STSSConstants.permissionsName.get(permission);
                    if (!permissionNameList.contains(permissionName)) {
                        if (!permission.equals("UNKONEW")) {
                            permissionNameList.add(permissionName);
                            permissionDescList.add(STSSConstants.permissionsDesc.get(permission));
                            permissionIconList.add(STSSConstants.permissionsImgs.get(permission));
                        }
                    }

                }
            }
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
        // Returning without calling super keeps the screen open, so only the two buttons can leave
        // it.
        return;
    }

    /**
     * Rows are read by position from the three parallel lists, and the row count comes from the
     * description list.
     */
    class QnPermissionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return permissionDescList.size();
        }

        @Override
        public Object getItem(int position) {
            return permissionDescList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            // A new row is inflated on each call and the recycled itemView is not reused, so a row
            // never keeps data from an earlier position.
            LayoutInflater inflater = LayoutInflater.from(STSSAggSdk.getInstance().getApplication());
            itemView = inflater.inflate(
                    STSSAggMResource.getIdByName(STSSAggAgreePermissActivity.this, "layout", "stss_agg_item_permission_desc"), null);
            ImageView permission_icon = itemView.findViewById(STSSAggMResource.getIdByName(STSSAggAgreePermissActivity.this, "id", "stss_permission_icon"));
            TextView permission_name = itemView.findViewById(STSSAggMResource.getIdByName(STSSAggAgreePermissActivity.this, "id", "stss_permission_name"));
            TextView permission_statment = itemView.findViewById(STSSAggMResource.getIdByName(STSSAggAgreePermissActivity.this, "id", "stss_permission_statment"));
            // The icon list holds drawable names, which are resolved to resource ids here as each
            // row is bound.
            permission_icon.setImageResource(STSSAggMResource.getIdByName(STSSAggAgreePermissActivity.this, "drawable", permissionIconList.get(position)));
            permission_name.setText(permissionNameList.get(position));
            permission_statment.setText(permissionDescList.get(position));
            return itemView;
        }
    }

    /**
     * Filled only by getPermissions; onConfigurationChanged does not refill these lists, so rows
     * are not duplicated after a rotation.
     */
    private ArrayList<String> permissionNameList = new ArrayList<String>();
    private ArrayList<String> permissionDescList = new ArrayList<String>();
    private ArrayList<String> permissionIconList = new ArrayList<String>();
    private String[] permissionIcons = new String[]{};
    private void initView() {

        String allPermissionDescStr = STSSAggMResource.getStringByName(this, "string", "stss_permission_desc");
        STSSAggMResource.getStringByName(this, "string", "stss_polices");
        STSSAggMResource.getStringByName(this, "string", "stss_agreement");
        SpannableStringBuilder style = new SpannableStringBuilder(allPermissionDescStr);
        // A tap on the policy link saves "polices" under "polices_agreement_flag" and then opens
        // the dialog; the agreement link saves "agreement" under the same key.
        ClickableSpan policesClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                STSSAggAppSPreferencesUtils.setString(STSSAggSdk.getInstance().getApplication(), "polices_agreement_flag", "polices");
                showPolicesAgreement();
            }

        };
        ClickableSpan agreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                STSSAggAppSPreferencesUtils.setString(STSSAggSdk.getInstance().getApplication(), "polices_agreement_flag", "agreement");
                showPolicesAgreement();
            }

        };
        // This override sets only the orange colour and does not call super, so the span changes
        // the text colour but does not turn on underlining.
        UnderlineSpan policesUnderlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(Color.parseColor("#fe9500"));
            }
        };
        UnderlineSpan agreementUnderlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(Color.parseColor("#fe9500"));
            }
        };
        // 隐私政策与用户协议在说明文字中的固定位置
        int start_privacyPolices = 65;
        // Span ends are exclusive, so each link covers six characters, 65 to 70 and 72 to 77. If
        // the stss_permission_desc text changes, these offsets must move with it, and an end past
        // the text length makes setSpan throw IndexOutOfBoundsException.
        int end_privacyPolices = 71;
        int start_privacyAgreement = 72;
        int end_privacyAgreement = 78;
        // The click, colour and bold spans each cover the same range for each link.
        style.setSpan(policesClickableSpan, start_privacyPolices, end_privacyPolices, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(agreementClickableSpan, start_privacyAgreement, end_privacyAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(policesUnderlineSpan, start_privacyPolices, end_privacyPolices, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(agreementUnderlineSpan, start_privacyAgreement, end_privacyAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), start_privacyPolices, end_privacyPolices, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), start_privacyAgreement, end_privacyAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allPermissionDesc = findViewById(STSSAggMResource.getIdByName(this, "id", "stss_all_permission_desc"));
        allPermissionDesc.setText(style);
        // LinkMovementMethod is needed for taps on a ClickableSpan to reach onClick, and the
        // transparent highlight hides the tap flash.
        allPermissionDesc.setMovementMethod(LinkMovementMethod.getInstance());
        allPermissionDesc.setHighlightColor(Color.TRANSPARENT);

        permissionList = findViewById(STSSAggMResource.getIdByName(this, "id", "stss_lv_permission"));
        QnPermissionAdapter permissionDescAdapter = new QnPermissionAdapter();
        permissionList.setAdapter(permissionDescAdapter);

        btn_unAgree = findViewById(STSSAggMResource.getIdByName(this, "id", "stss_btn_unAgree"));
        btn_unAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining saves false, closes the screen, and System.exit(1) ends the whole
                // process.
                STSSAggAppSPreferencesUtils.setBoolean(STSSAggSdk.getInstance().getApplication(), "isAgree_permission", false);
                finish();
                System.exit(1);
            }
        });
        btn_sure = findViewById(STSSAggMResource.getIdByName(this, "id", "stss_btn_sure"));
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved before the permission check, so it stays saved even if the
                // game class then fails to load.
                STSSAggAppSPreferencesUtils.setBoolean(STSSAggSdk.getInstance().getApplication(), "isAgree_permission", true);
                checkPermission();
            }
        });
    }

    private void showPolicesAgreement() {
        STSSAggPolicesAgreementsDialog policesDialog = new STSSAggPolicesAgreementsDialog(this);
        policesDialog.show();
    }


    private void startGame() {
        // An empty class name leaves the screen open with both buttons still enabled.
        if(QnAggSdk_Game_Activity.length() <= 0) {
            return;
        }
        // Both buttons are disabled so a second tap can't launch the game twice. If the class
        // can't be loaded, the error is printed and the buttons are enabled again.
        btn_sure.setEnabled(false);
        btn_unAgree.setEnabled(false);
        LogUtils.w("STSSAggAgreePermissActivity", "startGame");
        Class<?> gameActivity = null;
        try {
            // Class.forName needs the fully qualified name, and a failure is caught by the
            // Exception handler below. finish runs after startActivity, so this screen is not left
            // behind the game.
            gameActivity = Class.forName(QnAggSdk_Game_Activity);
            Intent intent = new Intent(STSSAggAgreePermissActivity.this, gameActivity);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            btn_sure.setEnabled(true);
            btn_unAgree.setEnabled(true);
        }
    }

    private void checkPermission() {
        LogUtils.w("STSSAggAgreePermissActivity", "checkPermission");
        // Requests run only on API 23 and later, and only while READ_PHONE_STATE is not granted,
        // using request code 1; below API 23, or when the permission is already granted, the game
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
                return ;
            }
        }
        startGame();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.w("STSSAggAgreePermissActivity", "onRequestPermissionsResult");
        // The game starts whatever the request code is and whether the permission was granted or
        // denied.
        startGame();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initView binds the views again on the existing content view and does not inflate the
        // layout again.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and the no-title feature are set before setContentView, because
        // requestWindowFeature throws if it is called after content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The permission lists are filled before the layout is inflated and initView attaches the
        // adapter, so the first draw already has all rows.
        getPermissions();
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(STSSAggSdk.getInstance().getApplication());
        // The layout id is resolved by name, and inflation uses the application context.
        View rootView = layoutInflater.inflate(STSSAggMResource.getIdByName(this, "layout", "stss_agg_layout_agreement_permission"), null);
        setContentView(rootView);
        initView();
    }

}
