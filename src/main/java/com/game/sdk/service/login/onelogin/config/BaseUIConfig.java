/*
 * Base for the auth page's look: init always returns a DefaultDialogConfig bound to the given
 * Activity, orientation flag and helper, and subclasses supply configAuthPage. updateScreenSize
 * fills mScreenWidthDp and mScreenHeightDp in dp, swapping the measured width and height when the
 * page will be shown landscape.
 */
package com.game.sdk.service.login.onelogin.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.view.Surface;

import com.game.sdk.ui.utils.UIUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public abstract class BaseUIConfig {
    public Activity mActivity;
    public Context mContext;
    protected boolean isLandscape;
    public PhoneNumberAuthHelper mAuthHelper;

    //实际屏幕宽高
    public int mScreenWidthDp = 0;
    public int mScreenHeightDp = 0;

    public static BaseUIConfig init(Activity activity, boolean isLandscape, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        return new DefaultDialogConfig(activity, isLandscape, phoneNumberAuthHelper);
    }

    public BaseUIConfig(Activity activity, boolean isLandscape, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        this.mActivity = activity;
        this.isLandscape = isLandscape;
        // The application context serves resource and size lookups, while the Activity is still
        // needed for display rotation and requested orientation.
        this.mContext = activity.getApplicationContext();
        this.mAuthHelper = phoneNumberAuthHelper;
    }

    // 配置授权页
    public abstract void configAuthPage();

    /**
     * Takes an ActivityInfo orientation and replaces SCREEN_ORIENTATION_BEHIND with the Activity's
     * requested orientation. A fixed landscape value forces ROTATION_90 and a fixed portrait value
     * forces ROTATION_180; otherwise the display's real rotation is used. With measured values 360
     * and 640, a landscape page gives width 640 and height 360, and a portrait page gives 360 and
     * 640.
     */
    protected void updateScreenSize(int authPageOrientation) {
        int mPageScreenWidthDp = UIUtils.px2dp(mContext, UIUtils.getPhoneWidthPixels(mContext));
        int mPageScreenHeightDp = UIUtils.px2dp(mContext, UIUtils.getPhoneHeightPixels(mContext));

        int currentOrientation = mActivity.getWindowManager().getDefaultDisplay().getRotation();

        int pageOrientation = authPageOrientation;
        if (authPageOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            pageOrientation = mActivity.getRequestedOrientation();
        }

        // 授权页方向固定时以其为准，否则沿用当前屏幕旋转角度
        if (pageOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || pageOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || pageOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            currentOrientation = Surface.ROTATION_90;
        } else if (pageOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || pageOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || pageOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            currentOrientation = Surface.ROTATION_180;
        }
        // Any rotation outside these four cases leaves the previous sizes in place.
        switch (currentOrientation) {
            case Surface.ROTATION_0:
                mScreenWidthDp = mPageScreenWidthDp;
                mScreenHeightDp = mPageScreenHeightDp;
                break;
            case Surface.ROTATION_90:
                mScreenWidthDp = mPageScreenHeightDp;
                mScreenHeightDp = mPageScreenWidthDp;
                break;
            case Surface.ROTATION_180:
                mScreenWidthDp = mPageScreenWidthDp;
                mScreenHeightDp = mPageScreenHeightDp;
                break;
            case Surface.ROTATION_270:
                mScreenWidthDp = mPageScreenHeightDp;
                mScreenHeightDp = mPageScreenWidthDp;
                break;
        }
    }

    // 自定义字体
    public static Typeface createTypeface(Context context, String path) {
        // The path is relative to the app's assets, and createFromAsset throws if the font cannot
        // be loaded.
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    public void onResume() {
    }
}
