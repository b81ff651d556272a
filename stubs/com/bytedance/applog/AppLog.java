package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ByteDance AppLog (the SDK and its servers can't be had here). It sends nothing:
 * every call is recorded in {@link #events} as "name:args" for a run or test to read.
 */
public class AppLog {

    public static final List<String> events = new CopyOnWriteArrayList<>();

    private static final AppLog instance = new AppLog();

    /**
     * Empty here, whereas AppLog uses this switch to turn on encryption and compression of the
     * events it uploads.
     */
    public static void setEncryptAndCompress(boolean enable) {
    }

    public static AppLog getInstance() {
        return instance;
    }

    public static void init(Context context, InitConfig config) {
        events.add("init:" + config.appId + "," + config.channel);
    }

    public static void onPause(Activity activity) {
        events.add("onPause:" + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        events.add("onResume:" + activity.getClass().getSimpleName());
    }

    public static void onEventV3(String event, JSONObject params) {
        events.add("onEventV3:" + event + "," + params);
    }
}
