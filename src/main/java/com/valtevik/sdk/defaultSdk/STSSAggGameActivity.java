/*
 * Hosts the default channel's web page and turns its JavaScript calls into SDK callbacks. onCreate
 * builds the address from intent extras, enables JavaScript and exposes a JsInterface under the
 * name STSSAggJs before loading the page. login reports success to STSSAggSdk with a map of the
 * entered credentials. pay first runs the default SDK's order request and, only inside its
 * callback, reports a payment built from the stored pay parameters. Both close the activity when
 * done.
 */
package com.valtevik.sdk.defaultSdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valtevik.sdk.PayResult;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSPayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The default channel's login and pay page: shows the "url" extra (assets fdsdk/html) in a WebView
 * whose page calls window.STSSAggJs.login(name, password) or window.STSSAggJs.pay().
 */
public class STSSAggGameActivity extends Activity {

    public WebView webView;
    /**
     * Created once with the activity and registered on the WebView, so the page's calls reach this
     * instance.
     */
    public final JsInterface jsInterface = new JsInterface();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // 支付页面：价格、商品、账号作为参数拼接到地址
        if (getIntent().hasExtra("price")) {
            // Uri.Builder encodes each appended value, so prices, subjects or accounts with spaces
            // or non-ASCII text arrive intact as query parameters.
            url = Uri.parse(url).buildUpon()
                    .appendQueryParameter("price", getIntent().getStringExtra("price"))
                    .appendQueryParameter("subject", getIntent().getStringExtra("subject"))
                    .appendQueryParameter("account", getIntent().getStringExtra("account"))
                    .build().toString();
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl, so the object is available to the page's scripts from the
        // first load.
        webView.addJavascriptInterface(jsInterface, "STSSAggJs");
        setContentView(webView);
        webView.loadUrl(url);
    }

    /**
     * Called by the page on a background thread; the work runs on the UI thread.
     */
    public class JsInterface {

        @JavascriptInterface
        public void login(final String name, final String password) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the name is checked. An empty or null name shows a toast and leaves the
                    // page open for another try.
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(STSSAggGameActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Status code 4 is sent to the listeners before onLoginResult receives the
                    // credential map.
                    STSSAggSdk.getInstance().onResult(4, "STSSAggSdk login success");
                    Map<String, String> map = new HashMap<String, String>();
                    // uid and username both take the entered name.
                    map.put("uid", name);
                    map.put("username", name);
                    map.put("password", password);
                    STSSAggSdk.getInstance().onLoginResult(map);
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void pay() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    STSSAggDefaultSDK.getInstance().requestOrder(new RequestCallBack() {
                        @Override
                        public void onResult(int code, String msg) {
                            // Reads the params the default SDK kept for this order; the code and
                            // msg of the order result are not used here.
                            STSSPayParams params = STSSAggDefaultSDK.getInstance().mSTSSPayParams;
                            STSSAggSdk.getInstance().onResult(10, "STSSAggSdk pay success");
                            PayResult payResult = new PayResult();
                            payResult.setProductID(params.getProductId());
                            payResult.setProductName(params.getProductName());
                            // extension is copied from the params, so whatever was stored there
                            // reaches the game's onPayResult.
                            payResult.setExtension(params.getExtension());
                            STSSAggSdk.getInstance().onPayResult(payResult);
                            // finish runs inside the order callback, so the page stays open until
                            // the order request answers.
                            finish();
                        }
                    });
                }
            });
        }
    }
}
