package com.xxx.sdk.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class WebViewHelper {
	private static WebViewHelper instance;
	private WebView webview;
	
	public static WebViewHelper getInstance(){
		if(instance == null){
			instance = new WebViewHelper();
		}
		return instance;
	}
	
	/**
	 * The context is used only when no view exists yet; later calls return the same view whatever
	 * context is passed.
	 */
	public WebView getWebView(final Context context){
		if(webview == null){
			initWebView(context);
		}
		return webview;
	}
	
	public void instanceWebView(Context context){
		// Always replaces any existing view, and it is assigned before initWebView runs so that
		// method's null check passes and the recursion stops after one level.
		// The application context, so the kept view holds no activity that has finished.
		webview = new WebView(context.getApplicationContext());
		webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.setVerticalScrollBarEnabled(true);
		webview.setHorizontalScrollBarEnabled(false);
		try {
			initWebView(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initWebView(Context context){
    	if(webview == null){
    		instanceWebView(context);
    	}
    	WebSettings settings = webview.getSettings();
    	settings.setAllowContentAccess(false);
    	settings.setJavaScriptEnabled(false);
    	settings.setDefaultTextEncodingName("utf-8");
    	settings.setDomStorageEnabled(false);
    	settings.setUseWideViewPort(true);
    	settings.setLoadWithOverviewMode(false);
    	settings.setGeolocationEnabled(false);
    	// Mode 0 is private; getDir creates the directory if it is missing.
    	String cacheDirPath = context.getApplicationContext().getDir("cache", 0).getPath();
    	settings.setDatabasePath(cacheDirPath);
    	webview.setWebViewClient(new SimpleWVClient(new IWebPageListener() {
			@Override
			public void onPageStarted() {
			}
			
			@Override
			public void onPageFinished() {
				// Shrink the height to the loaded content once the page is done
				webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		} ));
    	webview.loadData("","text/html","UTF-8");
    }
}
