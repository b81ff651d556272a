/*
 * Shows an H5 payment page in a portrait WebView, loaded from the "url" intent extra with a
 * platform parameter appended. The page can call payResult through the JavaScript object named
 * "platform", and the back key does the same work: both close the screen and hand control to
 * QRCodePayPlugin.onPayBack, which asks the server for the order's real state. The activity never
 * decides by itself whether the payment succeeded.
 */
package com.game.sdk.service.pay.qrcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.common.web.IJsAlertListener;
import com.game.sdk.common.web.SimpleWCClient;
import com.game.sdk.common.web.SimpleWVDownloadListener;

/**
 * @description 扫码H5支付界面
 *
 */
public class QRCodePayActivity extends Activity {
	private WebView webview;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by name at runtime through ResourceUtils, so this string must
		// match the packaged layout name exactly.
		setContentView(ResourceUtils.getResourceID(this, "R.layout.ug_qrcode_h5_webview"));
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		url = this.getIntent().getStringExtra("url");
		// The suffix starts with "&", so the incoming URL is expected to carry a query string
		// already.
		url += "&platform=android";

        Log.d("XSDK", "qrcode h5 pay url:"+ url);
		initWebView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		webview = ResourceUtils.getView(this, "R.id.ug_qrcode_web_client");
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
        WebSettings webSettings = webview.getSettings();  
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setDefaultTextEncodingName("utf-8");  
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  
        //给js provide一个java接口  
        webview.addJavascriptInterface(new JsCallInterface(), "platform");

        webview.setWebChromeClient(new SimpleWCClient(new IJsAlertListener() {
			public void onJsAlert(String message, JsResult result) {	
			}
		}));
        webview.setDownloadListener(new SimpleWVDownloadListener(this));
            
        webview.loadUrl(url);
	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("XSDK", "onResume called in WXH5Activity");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d("XSDK", "onPause called in WXH5Activity. enter weixin pay ");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen before starting the order check, so the result reaches the caller
		// through the plugin's listener whatever the page showed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            QRCodePayPlugin.getInstance().onPayBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public class JsCallInterface{
		
		@JavascriptInterface
		public void payResult(){
			Log.d("XSDK", "qrcode h5 pay result callback called.");
			QRCodePayActivity.this.finish();
            QRCodePayPlugin.getInstance().onPayBack();
		}
	}
}
