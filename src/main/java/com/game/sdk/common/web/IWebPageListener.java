/*
 * Callback pair for page-load start and finish, both without arguments.
 */
package com.game.sdk.common.web;

public interface IWebPageListener {
    void onPageStarted();
    void onPageFinished();
}
