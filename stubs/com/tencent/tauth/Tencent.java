package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for QQ Connect (the QQ app and SDK can't be had here).
 * QQ counts as installed only when com.tencent.mobileqq is installed. login only records the
 * call; QQ answers through the calling activity's onActivityResult, where onActivityResultData
 * delivers what a test handed over through {@link #nextResult} (a JSONObject for onComplete or a
 * UiError for onError). Anything else, or a result code other than RESULT_OK, is a cancel.
 */
public class Tencent {

    /** Set by a test only: what the next onActivityResultData delivers. */
    public static Object nextResult;

    /** The listener of the last login call. */
    public static IUiListener lastLoginListener;

    private String accessToken;
    private String openId;

    public static void setIsPermissionGranted(boolean granted, String model) {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static void resetTargetAppInfoCache() {
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        lastLoginListener = listener;
        return 0;
    }

    public void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Object result = nextResult;
        nextResult = null;
        if (resultCode == Activity.RESULT_OK && result instanceof UiError) {
            listener.onError((UiError) result);
        } else if (resultCode == Activity.RESULT_OK && result != null) {
            listener.onComplete(result);
        } else {
            listener.onCancel();
        }
        return true;
    }
}
