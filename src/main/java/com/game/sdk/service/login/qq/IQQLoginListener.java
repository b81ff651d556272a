/*
 * Receives the outcome of a QQ login or bind: success, failure or cancel.
 */
package com.game.sdk.service.login.qq;

import com.game.sdk.data.UUser;

public interface IQQLoginListener {

    void onQQLoginSuccess(UUser user);

    void onQQLoginFailed(String errMsg);

    void onQQLoginCanceled();
}
