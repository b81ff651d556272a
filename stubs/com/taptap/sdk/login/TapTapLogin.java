package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

/**
 * Stand-in for TapTap login (the TapTap app, SDK and servers can't be had here). It answers on the
 * caller's thread: the account a test handed over through {@link #nextAccount}, a cancel when a
 * test set {@link #nextCancel}, and otherwise a failure. It never makes up an account.
 */
public class TapTapLogin {

    /** Set by a test only: the account the next login returns. */
    public static TapTapAccount nextAccount;
    /** Set by a test only: the next login is cancelled by the user. */
    public static boolean nextCancel;

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        TapTapAccount account = nextAccount;
        boolean cancel = nextCancel;
        nextAccount = null;
        nextCancel = false;
        if (TapTapSdk.options == null) {
            callback.onFail(new TapTapException("TapTap sdk not initialized"));
        } else if (account != null) {
            callback.onSuccess(account);
        } else if (cancel) {
            callback.onCancel();
        } else {
            callback.onFail(new TapTapException("TapTap unavailable (stand-in)"));
        }
    }

    public static void logout() {
    }
}
