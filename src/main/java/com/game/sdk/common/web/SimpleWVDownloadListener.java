/*
 * Hands any WebView download to whatever app can view its URL, through an ACTION_VIEW intent.
 */
package com.game.sdk.common.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.game.sdk.common.log.Log;

/**
 * 网页中的下载交给系统浏览器处理
 */
public class SimpleWVDownloadListener implements DownloadListener {

    private final Context context;

    public SimpleWVDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The stored context may not be an Activity, and starting an activity from any other
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("XSDK", "open download url failed:" + url, e);
        }
    }
}
