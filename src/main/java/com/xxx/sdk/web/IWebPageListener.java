/*
 * Two no-argument callbacks; WebViewHelper passes an implementation to SimpleWVClient, and its
 * finish callback resizes the view.
 */
package com.xxx.sdk.web;

public interface IWebPageListener {
    public void onPageStarted();
    public void onPageFinished();
}
