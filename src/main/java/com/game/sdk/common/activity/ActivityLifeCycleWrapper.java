/*
 * Receives activity events that a host forwards by hand, with one method per Activity callback and
 * the Activity always passed first; no body here keeps state or calls anything, so a subclass
 * never needs to call super.
 */
package com.game.sdk.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityLifeCycleListener的空实现，子类只需重写关心的方法
 */
public class ActivityLifeCycleWrapper implements IActivityLifeCycleListener {
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void attachBaseContext(Activity activity, Context newBase) {
    }

    /**
     * requestCode, resultCode and data arrive exactly as the activity's own onActivityResult
     * received them.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * permissions and grantResults are parallel arrays, matched by index.
     */
    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
