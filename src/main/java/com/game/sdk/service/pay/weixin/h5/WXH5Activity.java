package com.game.sdk.service.pay.weixin.h5;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.common.web.IJsAlertListener;
import com.game.sdk.common.web.SimpleWCClient;
import com.game.sdk.common.web.SimpleWVDownloadListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WXH5Activity extends Activity {

    private String redirectUrl;
    private String url;
    private String referer;

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtils.getResourceID(this, "R.layout.ug_wx_h5_webview"));
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        Intent intent = getIntent();
        // wx data
        redirectUrl = intent.getStringExtra("redirectUrl");
        url = intent.getStringExtra("url");
        referer = intent.getStringExtra("referer");
        // Without url and referer the page cannot load. The plugin still queries the order, so the
        // caller's listener gets a result instead of waiting.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(referer)) {
            Log.e("XSDK", "url and referer can not be null");
            // let the plugin check the order and report the result
            WXH5PayPlugin.getInstance().onPayBack();
            finish();
            return;
        }

        referer = referer.trim();
        if (!referer.startsWith("http")) {
            referer = "http://" + referer;
        }

        try {
            // The parameter is joined with "&", so url must already carry a query string. If
            // encoding fails, url is loaded without redirect_url.
            url = url + "&redirect_url=" + URLEncoder.encode(redirectUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("XSDK", "weixin h5 pay redirect url:" + redirectUrl + ";url:" + url + ";referer:" + referer);
        initWebView();
    }

    private void initWebView() {
        webview = ResourceUtils.getView(this, "R.id.ug_wx_web_client");
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Page script reaches JsCallInterface through the global object "platform".
        webview.addJavascriptInterface(new JsCallInterface(), "platform");
        webview.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                Log.d("XSDK", "weixin h5 pay url:" + pageUrl);
                if (pageUrl.startsWith("weixin://wap/pay?")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
                } else {
                    Log.d("XSDK", "load url with referer............." + pageUrl);

                    // Other pages are reloaded here so that each navigation carries the same
                    // Referer header as the first load.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Referer", referer);

                    view.loadUrl(pageUrl, headers);
                }

                // True stops the WebView from loading pageUrl on its own, since both branches above
                // already handle it.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer WebView versions call this overload. It delegates so that both paths share
                // the same handling.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });

        webview.setWebChromeClient(new SimpleWCClient(new IJsAlertListener() {
            @Override
            public void onJsAlert(String message, JsResult result) {
            }
        }));

        webview.setDownloadListener(new SimpleWVDownloadListener(this));

        Log.d("XSDK", "weixin h5 pay refer url:" + referer);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", referer);

        webview.loadUrl(url, headers);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();

        Log.d("XSDK", "onResume called in WXH5Activity");
    }

    @Override
    public void onPause(){
        super.onPause();

        Log.d("XSDK", "onPause called in WXH5Activity. enter weixin pay ");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the payment page and then queries the order instead of treating the payment as
        // cancelled. A payment completed in the external app is therefore still reported.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // user press back in the wexin pay view
            finish();
            WXH5PayPlugin.getInstance().onPayBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public class JsCallInterface {
        @JavascriptInterface
        public void payResult(){
            Log.d("XSDK", "weixin h5 pay result callback called.");
            finish();
            WXH5PayPlugin.getInstance().onPayBack();
        }
    }
}
