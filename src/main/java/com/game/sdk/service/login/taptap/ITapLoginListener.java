/*
 * Receives the outcome of a TapTap login or bind: success, failure or cancel.
 */
package com.game.sdk.service.login.taptap;

import com.game.sdk.data.UUser;

public interface ITapLoginListener {
    void onTapLoginSuccess(UUser user);
    void onTapLoginFailed(String errMsg);
    void onTapLoginCanceled();
}
