/*
 * Routes WebView JavaScript alerts to an IJsAlertListener and logs each message. Returning true
 * marks every alert handled, so the WebView shows no dialog of its own.
 */
package com.game.sdk.common.web;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class SimpleWCClient extends WebChromeClient {

    private final static String TAG = "SimpleWCClient";

    private IJsAlertListener listener;


    public SimpleWCClient(IJsAlertListener iJsAlertListener) {
        listener = iJsAlertListener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.d(TAG, "on js alert:" + message);
        if (listener != null) {
            // The listener now owns the JsResult and must confirm or cancel it.
            listener.onJsAlert(message, result);
        } else {
            // Without a listener the alert is confirmed at once, so the page's script does not
            // stay blocked.
            result.confirm();
        }

        return true;
    }
}
