/*
 * Declares one callback for each Activity lifecycle event, so that a hosted component can follow
 * the Activity's lifecycle step by step. Implementers must give a body for every method, because
 * none has a default. ActivityListeners in this package forwards only the result, pause, resume
 * and destroy calls to them.
 */
package com.game.sdk.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Base interface for listener of Activity lifecycle.
 */
public interface IActivityListener {
    /**
     * See {@link android.app.Activity#attachBaseContext(Context)}.
     */
    void attachBaseContext(Context newBase);

    /**
     * See {@link android.app.Activity#onNewIntent(Intent)}.
     */
    void onNewIntent(Intent intent);

    /**
     * See {@link android.app.Activity#onRestart()} .
     */
    void onRestart();

    /**
     * See {@link android.app.Activity#onStart()}.
     */
    void onStart();

    /**
     * See {@link android.app.Activity#onResume()}.
     */
    void onResume();

    /**
     * See {@link android.app.Activity#onActivityResult(int, int, Intent)}.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * See {@link android.app.Activity#onPause()}.
     */
    void onPause();

    /**
     * See {@link android.app.Activity#onStop()}.
     */
    void onStop();

    /**
     * See {@link android.app.Activity#onDestroy()}.
     */
    void onDestroy();

    /**
     * See {@link android.app.Activity#onBackPressed()}.
     */
    void onBackPressed();

    /**
     * See {@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])}.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Receives the Activity's new Configuration, following Activity.onConfigurationChanged, for
     * example after a rotation or a locale change.
     */
    void onConfigurationChanged(Configuration newConfig);
}
