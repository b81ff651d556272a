/*
 * Bean holding the app ID, app key and screen orientation; orientation stays 0 until set, which
 * matches neither listed value.
 */
package com.game.sdk.data;

/**
 * 游戏调用XPlatform.init时传入的初始化参数
 */
public class UInitParams {

    private String appID;
    private String appKey;
    // 1:竖屏 2:横屏
    private int orientation;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
