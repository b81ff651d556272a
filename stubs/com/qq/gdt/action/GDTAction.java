package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent GDT user actions (the SDK and its servers can't be had here). It sends
 * nothing: every call is recorded in {@link #events} as "name:args" for a run or test to read.
 */
public class GDTAction {

    public static final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * The secret key is neither kept nor recorded and nothing is registered, whereas Tencent's
     * init sets up reporting for the action set with it.
     */
    public static void init(Context context, String actionSetId, String secretKey, String channel) {
        events.add("init:" + actionSetId + "," + channel);
    }

    public static void start() {
        events.add("start");
    }

    public static void logAction(String action) {
        events.add("logAction:" + action);
    }

    public static void logAction(String action, JSONObject params) {
        events.add("logAction:" + action + "," + params);
    }

    public static void setUserUniqueId(String uid) {
        events.add("setUserUniqueId:" + uid);
    }
}
