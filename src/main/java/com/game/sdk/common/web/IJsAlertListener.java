/*
 * Callback that receives a page's JavaScript alert text and its JsResult to complete.
 */
package com.game.sdk.common.web;

import android.webkit.JsResult;

public interface IJsAlertListener {
    void onJsAlert(String msg, JsResult result);
}
