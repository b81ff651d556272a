/*
 * Callback for one-tap login: a user on success, a message on failure.
 */
package com.game.sdk.service.login.onelogin;

import com.game.sdk.data.UUser;

public interface IOneLoginListener {
    void onSuccess(UUser user);

    void onFailed(String msg);
}
