package com.mobile.auth.gatewayauth;

/**
 * Stand-in for AliYun number auth's token listener.
 */
public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
