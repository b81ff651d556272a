/*
 * Holds the host Application and runs SDK startup work from the host's own lifecycle callbacks.
 * onAttachBaseContext must run first so that getCurrApplication has a value. onCreate then loads
 * local params, initializes the shared HttpClient and starts OAID, in that order, and onTerminate
 * destroys the HttpClient.
 */
package com.game.sdk.app;

import android.app.Application;
import android.content.Context;

import com.game.sdk.common.http.HttpClient;
import com.game.sdk.support.oaid.OAIDHelper;

/**
 * Application层的SDK初始化：保存Application，加载ug_dev.properties，启动Http客户端和OAID
 */
public class UGApplicationWrapper {

    /**
     * Null until onAttachBaseContext runs; static, so every SDK part reads the same instance.
     */
    private static Application application;

    public static Application getCurrApplication() {
        return application;
    }

    public static void onAttachBaseContext(Application app, Context base) {
        application = app;
    }

    public static void onCreate(Application app) {
        GlobalConfig.getInstance().loadLocalParams(app);
        HttpClient.getInstance().init(true);
        OAIDHelper.init(app);
    }

    public static void onTerminate(Application app) {
        HttpClient.getInstance().destroy();
    }
}
