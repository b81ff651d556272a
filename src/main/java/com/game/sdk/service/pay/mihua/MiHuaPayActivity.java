/*
 * Shows the MiHua payment flow: the pay url opens in an external browser through a VIEW intent,
 * while this activity loads the redirect page in its own WebView. The page can call
 * platform.payResult() from JavaScript, and the back key also leaves. Either way the activity
 * finishes and MiHuaPayPlugin.onPayBack() queries the order on the server, so the real result
 * never comes from the page itself.
 */
package com.game.sdk.service.pay.mihua;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.common.web.IJsAlertListener;
import com.game.sdk.common.web.SimpleWCClient;
import com.game.sdk.common.web.SimpleWVDownloadListener;

public class MiHuaPayActivity extends Activity {

	private WebView webview;

	private String redirectUrl;
	
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(ResourceUtils.getResourceID(this, "R.layout.ug_mihua_h5_webview"));

		Intent intent = getIntent();

		url = intent.getStringExtra("url");
		
		// Assumes the url already has a query string, e.g. a url ending in "?id=1" becomes
		// "?id=1&platform=android"; a missing extra makes the string "null&platform=android".
		url = url + "&platform=android";

		Log.d("XSDK", "mihua h5 pay url:" + url);

		redirectUrl = intent.getStringExtra("redirectUrl");

		initWebView();
	}

	private void initWebView() {

		webview = ResourceUtils.getView(this, "R.id.ug_mihua_web_client");

		// Software rendering for this WebView only.
		webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

		WebSettings webSettings = webview.getSettings();

		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setDatabaseEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		// Page scripts reach JsCallInterface as window.platform.
		this.webview.addJavascriptInterface(new JsCallInterface(), "platform");

		// With any WebViewClient set, links clicked in the page load inside this WebView instead
		// of going to another app.
		webview.setWebViewClient(new WebViewClient() {
		});

		webview.setWebChromeClient(new SimpleWCClient(new IJsAlertListener() {

			@Override
			public void onJsAlert(String url, JsResult result) {
				// Shows the alert text passed in as url, then confirms so the page's alert() call
				// returns.
				ResourceUtils.showTipStr(MiHuaPayActivity.this, url);
				result.confirm();
			}
		}));

		webview.setDownloadListener(new SimpleWVDownloadListener(this));
		
		// open the pay url in an outside browser, show the redirect page here
		Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
		startActivity(intent);

		// redirectUrl is an empty string when the order JSON had no redirectUrl.
		webview.loadUrl(redirectUrl);

	}

	public class JsCallInterface {
		public JsCallInterface() {
		}

		@JavascriptInterface
		public void payResult() {
			Log.d("XSDK", "mihua h5 pay result callback called.");
			finish();
			MiHuaPayPlugin.getInstance().onPayBack();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("XSDK", "onResume called in MiHuaPayActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("XSDK", "onResume called in MiHuaPayActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("XSDK", "onPause called in MiHuaPayActivity.");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes the screen and also triggers the order check, so leaving without paying
		// still gets a result from the server query.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			MiHuaPayPlugin.getInstance().onPayBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
