/*
 * Declares every lifecycle callback that ActivityLifeCycleManager forwards, so an implementer must
 * supply all of them, even ones it ignores.
 */
package com.game.sdk.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityLifeCycleListener {

    public void onCreate(Activity activity);

    public void onStart(Activity activity);

    public void onPause(Activity activity);

    public void onResume(Activity activity);

    public void onNewIntent(Activity activity, Intent intent);

    public void onStop(Activity activity);

    public void onDestroy(Activity activity);

    public void onRestart(Activity activity);

    public void onBackPressed(Activity activity);

    public void onConfigurationChanged(Activity activity, Configuration newConfig);

    public void attachBaseContext(Activity activity, Context newBase);

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Receives the permission and result arrays exactly as the manager was given them, shared with
     * the other listeners rather than copied per call.
     */
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
