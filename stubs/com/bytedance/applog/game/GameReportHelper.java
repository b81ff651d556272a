package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

/**
 * Stand-in for ByteDance AppLog's game event helper: records each event in AppLog.events.
 */
public class GameReportHelper {

    public static void onEventLogin(String uid, boolean success) {
        AppLog.events.add("onEventLogin:" + uid + "," + success);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.events.add("onEventRegister:" + method + "," + success);
    }

    /**
     * Ignores type, num, currency and success, which ByteDance's helper sends with the purchase
     * event; the record holds only name, id, channel and amount.
     */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.events.add("onEventPurchase:" + name + "," + id + "," + channel + "," + amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.events.add("onEventCreateGameRole:" + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.events.add("onEventUpdateLevel:" + level);
    }
}
