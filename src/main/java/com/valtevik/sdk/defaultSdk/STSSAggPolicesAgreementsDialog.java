/*
 * Shows a modal, non-cancelable dialog that displays the privacy policy or the user agreement in a
 * WebView, with a top-right control that switches between the two. The chosen document is kept in
 * shared preferences under "polices_agreement_flag" rather than in a field.
 * changePolicesAgreementStatus, getTargetTitle and getTargetUrl all read that key, so the dialog
 * reopens on whichever document was shown last. Both URLs get company and app-name query
 * parameters in the constructor. Agree records consent and closes the dialog; reject only closes
 * it.
 */
package com.valtevik.sdk.defaultSdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.utils.LogUtils;
import com.valtevik.sdk.utils.STSSAggAppSPreferencesUtils;
import com.valtevik.sdk.utils.STSSAggMResource;

import java.util.HashMap;
import java.util.Map;

public class STSSAggPolicesAgreementsDialog extends  Dialog {
    //隐私政策地址
    private String polices_url= "https://cdn.sdk-one.example/qnsdkysxy2.html";
    //用户协议地址
    private String agreement_url = "https://cdn.sdk-one.example/qnsdkyhxy2.html";

    private Context mContext;
    private WebView webView;//协议界面内容显示
    private Button btn_reject;//拒绝按钮
    private Button btn_agreement;//同意按钮
    private Button btn_privacy_Policy;//隐私政策
    private Button btn_user_agreement;//用户协议
    private TextView tv_title;//协议标题
    private TextView tv_right;//右上角按钮，用户切换显示
    private String TAG=STSSAggPolicesAgreementsDialog.class.toString();

    public STSSAggPolicesAgreementsDialog(Context context) {
        // The style is looked up by name at runtime. If no style matches, getIdentifier returns 0
        // and the dialog falls back to the default theme.
        super(context, context.getResources().getIdentifier("stss_pluginDialogStyle", "style", context.getPackageName()));

        this.mContext=context;

        // Channel "5" switches both documents to the second host before the query string is added.
        if(STSSAggSdk.getInstance().getCurrChannel().equals("5")){
            polices_url = "https://cdn.sdk-two.example/qnsdkysxy2.html";
            agreement_url = "https://cdn.sdk-two.example/qnsdkyhxy2.html";
        }

        //拼接公司名和应用名参数
        String gs = SDKTools.getMetaData(STSSAggSdk.getInstance().getApplication(),"company");
        // The context must be an Activity, or this cast throws ClassCastException.
        String cp = SDKTools.getApplicationName((Activity)context);
        // Values are URL-encoded. For example, company "A&B" and app "C" give "gs=A%26B&cp=C".
        // Missing metadata becomes the text "null".
        String url_parameter = "gs="+Uri.encode(gs)+"&"+"cp="+Uri.encode(cp);
        LogUtils.e("参数",url_parameter);


        // Both URLs get the same query string. The "?" assumes the base URLs carry no query of
        // their own.
        polices_url = polices_url+"?"+url_parameter;
        agreement_url = agreement_url+"?"+url_parameter;

        LogUtils.e("参数","polices_url="+polices_url);
        LogUtils.e("参数","agreement_url="+agreement_url);

        View dialogView = LayoutInflater.from(STSSAggSdk.getInstance().getApplication()).inflate(STSSAggMResource.getIdByName(mContext,"layout","stss_agg_policies_agreements"), null);

        // Width and height come from dimension resources, so their pixel values depend on the
        // device density and resource qualifiers.
        int width = (int) STSSAggSdk.getInstance().getApplication().getResources().getDimension(STSSAggMResource.getIdByName(mContext,"dimen","stss_px_1024"));
        int height= (int) STSSAggSdk.getInstance().getApplication().getResources().getDimension(STSSAggMResource.getIdByName(mContext,"dimen","stss_px_960"));
        //设置宽高
        setContentView(dialogView, new LinearLayout.LayoutParams(width,height));
        //不能取消，也不能让点击取消
        setCancelable(false);
        // Together with setCancelable(false), this means the dialog can only be closed by the
        // reject or agree buttons.
        setCanceledOnTouchOutside(false);
        //标题
        tv_title= findViewById(STSSAggMResource.getIdByName(mContext,"id","stss_tv_title"));
        tv_right= findViewById(STSSAggMResource.getIdByName(mContext,"id","stss_tv_right"));

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: the flag is toggled first, so the title, button text and URL
                // read below all reflect the new document.
                changePolicesAgreementStatus();
                Map<String, String> stringMap = getTargetTitle();
                //切换协议
                tv_title.setText(stringMap.get("title"));
                tv_right.setText(stringMap.get("btnText"));
                //切换地址
                webView.loadUrl(getTargetUrl());
            }
        });

        //webview控件
        webView= findViewById(STSSAggMResource.getIdByName(mContext,"id","stss_webview"));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);//不显示滚动条
        webView.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//设置JS允许打开窗口（包括新建，父窗，打开方式，跳转等）
        webView.getSettings().setSupportZoom(true);//设置可以支持缩放
        webView.getSettings().setNeedInitialFocus(false); //不自动聚焦第一个可聚焦的元素
        webView.getSettings().setSavePassword(false); //不保存密码信息
        webView.getSettings().setSaveFormData(false); //不保存表单信息
        webView.getSettings().setTextZoom(100); //字体不随系统设置的变化而变化

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following links clicked inside the page,
                // so the view stays on the loaded document.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书校验失败时不加载页面
            }
        });

        //加载webView 地址
        try {
            // Any exception while filling the title or loading the page is printed only, and the
            // dialog keeps being built.
            Map<String, String> stringMap = getTargetTitle();
            //初始化标题和协议
            tv_title.setText(stringMap.get("title"));
            tv_right.setText(stringMap.get("btnText"));
            //初始化webView
            webView.loadUrl(getTargetUrl());
            Log.e(TAG,"加载协议页面");
        }catch (Exception e){
            e.printStackTrace();
        }

        //拒绝按钮
        btn_reject= findViewById(STSSAggMResource.getIdByName(mContext,"id","stss_btn_reject"));
        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject leaves the consent preference unchanged, so nothing records that the user
                // declined.
                mdismiss();//关闭弹窗
            }
        });
        //同意按钮
        btn_agreement= findViewById(STSSAggMResource.getIdByName(mContext,"id","stss_btn_agreement"));
        // Agree stores consent under the same key as the agreement screen, then dismisses.
        btn_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                STSSAggAppSPreferencesUtils.setBoolean(STSSAggSdk.getInstance().getApplication(), "isAgree_permission", true);
                mdismiss();
            }
        });
    }

    /**
     * 切换隐私政策和用户协议标志标签
     * */
    private void changePolicesAgreementStatus(){
        String currentTarget = STSSAggAppSPreferencesUtils.getString(STSSAggSdk.getInstance().getApplication(), "polices_agreement_flag", "polices");
        // Anything other than "polices" flips back to "polices", so an unexpected stored value
        // still leads to a valid state.
        String newTarget=currentTarget.equals("polices")?"agreement":"polices";
        STSSAggAppSPreferencesUtils.setString(STSSAggSdk.getInstance().getApplication(),"polices_agreement_flag",newTarget);
    }

    /**
     * 获取当前协议的标题和右上方按钮文字
     * */
    private Map<String,String> getTargetTitle(){
        Map<String,String> stringMap = new HashMap<>();
        String polices = STSSAggMResource.getStringByName(STSSAggSdk.getInstance().getApplication(),"string","stss_polices");
        String agreement = STSSAggMResource.getStringByName(STSSAggSdk.getInstance().getApplication(),"string","stss_agreement");
        String currentTarget = STSSAggAppSPreferencesUtils.getString(STSSAggSdk.getInstance().getApplication(), "polices_agreement_flag", "polices");
        // The title names the current document and the button names the other one. For example,
        // with the flag at "polices" the title is the stss_polices string and the button shows
        // stss_agreement.
        String title=currentTarget.equals("polices")?polices:agreement;
        String btnText=currentTarget.equals("polices")?agreement:polices;
        stringMap.put("title",title);
        stringMap.put("btnText",btnText);
        return stringMap;
    }
    /**
     * 获取当前协议的https 地址
     * */
    private String getTargetUrl(){
        String currentTarget = STSSAggAppSPreferencesUtils.getString(STSSAggSdk.getInstance().getApplication(), "polices_agreement_flag", "polices");
        // Any stored value other than "polices" selects the agreement URL.
        return currentTarget.equals("polices")?polices_url: agreement_url;
    }

    private void mdismiss() {
        dismiss();
    }

}
