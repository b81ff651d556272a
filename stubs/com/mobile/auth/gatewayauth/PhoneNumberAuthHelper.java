package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for AliYun number auth (the SDK and the carriers' gateway can't be had here). There is
 * no gateway, so getLoginToken answers onTokenFailed (environment unavailable) unless a test handed
 * over the token JSON the SDK would deliver through {@link #nextTokenJson}, e.g.
 * {"code":"600000","token":"..."}. Answers come on the calling thread.
 */
public class PhoneNumberAuthHelper {

    public static final int SERVICE_TYPE_LOGIN = 2;

    /** Set by a test only: the JSON the next getLoginToken delivers. */
    public static String nextTokenJson;

    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }

    public Reporter getReporter() {
        return new Reporter();
    }

    public void setAuthSDKInfo(String secret) {
    }

    /**
     * The listener is never called back, whereas AliYun's helper reports the pre-fetch result
     * through onTokenSuccess or onTokenFailed.
     */
    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
    }

    /**
     * Does nothing, whereas AliYun's helper reports the result of the environment check through
     * the token listener.
     */
    public void checkEnvAvailable(int type) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void userControlAuthPageCancel() {
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
    }

    public void closeAuthPageReturnBack(boolean close) {
    }

    public void keepAllPageHideNavigationBar() {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    public void getLoginToken(Context context, int timeout) {
        String json = nextTokenJson;
        nextTokenJson = null;
        if (listener == null) {
            return;
        }
        if (json != null && json.contains("\"600000\"")) {
            listener.onTokenSuccess(json);
        } else {
            listener.onTokenFailed(json != null ? json : "{\"code\":\"600008\",\"msg\":\"stand-in: no carrier gateway\"}");
        }
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }
}
