/*
 * Fans activity lifecycle events out to named listeners held in one shared, lazily created
 * instance. Modules register with addListener under a key and leave with removeListener. Each
 * forwarding method takes an activity plus the callback's arguments and passes them unchanged to
 * every registered listener. With no listeners registered, each forwarding call does nothing.
 */
package com.game.sdk.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.game.sdk.common.log.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * activity生命周期管理
 * 将生命周期方法分发给已注册的监听者
 */

public class ActivityLifeCycleManager {

    private static ActivityLifeCycleManager instance = null;

    private ActivityLifeCycleManager() {
    }

    /**
     * Created on the first call; every caller then shares one listener map.
     */
    public static ActivityLifeCycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifeCycleManager();
        }
        return instance;
    }

    /**
     * Keyed by name so each module holds at most one listener; dispatch order follows the map's
     * iteration, not registration order. A listener may remove itself while a callback is
     * dispatched.
     */
    private Map<String, IActivityLifeCycleListener> listeners = new ConcurrentHashMap<String, IActivityLifeCycleListener>();

    public void addListener(String key, IActivityLifeCycleListener listener) {
        // Null or empty keys are rejected with a warning, so nothing is ever stored under them.
        if (TextUtils.isEmpty(key)) {
            Log.w("XSDK", "ActivityLifeCycleManager::addListener failed.key is empty.");
            return;
        }
        // Registering an existing key replaces the old listener rather than adding a second one; a
        // null listener would make the concurrent map throw NullPointerException.
        if (listeners.containsKey(key)) {
            listeners.remove(key);
        }
        listeners.put(key, listener);
    }

    public void removeListener(String key) {
        // Unknown keys are ignored, but a null key throws NullPointerException because the
        // concurrent map rejects null.
        if (listeners.containsKey(key)) {
            listeners.remove(key);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Listeners run in turn on the calling thread; if one throws, the rest of the loop is
        // skipped and the exception reaches the caller. Every forwarding method below loops the
        // same way.
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onCreate(Activity activity) {
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onResume(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onNewIntent(activity, intent);
        }
    }

    public void onStop(Activity activity) {
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onRestart(activity);
        }
    }

    public void onBackPressed(Activity activity) {
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onConfigurationChanged(activity, newConfig);
        }
    }

    public void attachBaseContext(Activity activity, Context newBase) {
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.attachBaseContext(activity, newBase);
        }
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        // The same permission and result arrays go to each listener, so a change made by one is
        // seen by those after it.
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }
    }
}
