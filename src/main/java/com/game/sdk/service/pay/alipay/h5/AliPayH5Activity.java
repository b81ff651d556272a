/*
 * Shows an Alipay H5 payment in a WebView. onCreate loads the orderForm extra as a URL or as raw
 * HTML, hands alipay links to the system, and exposes a JavaScript bridge named "platform". There
 * are three ways out of the page: an empty form, the back key, or the page calling payResult. Each
 * one finishes the activity and then calls AliPayH5PayPlugin.onPayBack. That call is the only
 * signal this activity sends back; it never reports success or failure itself.
 */
package com.game.sdk.service.pay.alipay.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;

/**
 * 支付宝H5支付页面。离开页面时交给AliPayH5PayPlugin向服务端查询订单结果
 */
public class AliPayH5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtils.getResourceID(this, "R.layout.ug_alipay_h5_webview"));

        String orderForm = getIntent().getStringExtra("orderForm");
        if (TextUtils.isEmpty(orderForm)) {
            Log.e("XSDK", "alipay h5 order form can not be null");
            // finish comes before onPayBack, the same order as the other two exits. The return
            // skips all WebView setup.
            finish();
            AliPayH5PayPlugin.getInstance().onPayBack();
            return;
        }

        WebView webview = ResourceUtils.getView(this, "R.id.ug_alipay_web_client");
        WebSettings webSettings = webview.getSettings();
        // The page's script can reach JsCallInterface only when JavaScript is enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Page script calls platform.payResult() to end the flow. Only methods annotated with
        // @JavascriptInterface are visible to it.
        webview.addJavascriptInterface(new JsCallInterface(), "platform");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 支付宝客户端的链接交给支付宝处理
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.e("XSDK", "open alipay failed:" + url, e);
                    }
                    return true;
                }
                // Returning false lets the WebView load every other URL itself, http and https
                // included.
                return false;
            }
        });

        // orderForm是支付页面的地址或者支付宝返回的表单
        if (orderForm.startsWith("http")) {
            webview.loadUrl(orderForm);
        } else {
            webview.loadDataWithBaseURL(null, orderForm, "text/html", "utf-8", null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the page at once instead of stepping back through the WebView
        // history. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AliPayH5PayPlugin.getInstance().onPayBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JsCallInterface {
        @JavascriptInterface
        public void payResult() {
            Log.d("XSDK", "alipay h5 pay result callback called.");
            finish();
            AliPayH5PayPlugin.getInstance().onPayBack();
        }
    }
}
