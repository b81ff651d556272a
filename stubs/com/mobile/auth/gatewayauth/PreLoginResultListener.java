package com.mobile.auth.gatewayauth;

/**
 * Stand-in for AliYun number auth's pre-login listener.
 */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
