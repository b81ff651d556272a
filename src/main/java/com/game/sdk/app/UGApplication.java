/*
 * Forwards the application's attach, create and terminate callbacks to UGApplicationWrapper, each
 * only after the framework's own handling in super has run.
 */
package com.game.sdk.app;

import android.app.Application;
import android.content.Context;

/**
 * SDK的入口Application
 */

public class UGApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        UGApplicationWrapper.onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UGApplicationWrapper.onCreate(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        UGApplicationWrapper.onTerminate(this);
    }
}
