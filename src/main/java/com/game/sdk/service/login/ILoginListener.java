/*
 * Callback contract for reporting a finished login, success or failure.
 */
package com.game.sdk.service.login;

import com.game.sdk.data.UUser;

public interface ILoginListener {
    public void onLoginSuccess(UUser user);
    public void onLoginFailed(int errorCode,String loginErrorMsg);
}
