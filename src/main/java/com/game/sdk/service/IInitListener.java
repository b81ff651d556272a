/*
 * Callback for SDK init, told of success or a failure code and message.
 */
package com.game.sdk.service;

public interface IInitListener {
    void onInitSuccess();
    void onInitFailed(int code, String msg);
}
