package com.kwai.monitor.log;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Kuaishou TurboAgent (the SDK and its servers can't be had here). It sends nothing:
 * every call is recorded in {@link #events} as "name:args" for a run or test to read.
 */
public class TurboAgent {

    public static final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Only appId, appName and appChannel are recorded, and enableDebug is never read, whereas
     * Kuaishou's init starts the SDK with the whole config.
     */
    public static void init(TurboConfig config) {
        events.add("init:" + config.appId + "," + config.appName + "," + config.appChannel);
    }

    public static void onAppActive() {
        events.add("onAppActive");
    }

    public static void onPageResume(Activity activity) {
        events.add("onPageResume:" + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        events.add("onPagePause:" + activity.getClass().getSimpleName());
    }

    public static void onNextDayStay() {
        events.add("onNextDayStay");
    }

    public static void on2dayStay() {
        events.add("on2dayStay");
    }

    public static void on3dayStay() {
        events.add("on3dayStay");
    }

    public static void on4dayStay() {
        events.add("on4dayStay");
    }

    public static void on5dayStay() {
        events.add("on5dayStay");
    }

    public static void on6dayStay() {
        events.add("on6dayStay");
    }

    public static void onWeekStay() {
        events.add("onWeekStay");
    }

    public static void on14dayStay() {
        events.add("on14dayStay");
    }

    public static void on30dayStay() {
        events.add("on30dayStay");
    }

    public static void onRegister() {
        events.add("onRegister");
    }

    public static void onPay(int amount) {
        events.add("onPay:" + amount);
    }

    public static void onOrderPayed(int amount) {
        events.add("onOrderPayed:" + amount);
    }

    public static void onGameCreateRole(String roleName) {
        events.add("onGameCreateRole:" + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        events.add("onGameUpgradeRole:" + level);
    }

    public static void reportGameServer(ServerType type) {
        events.add("reportGameServer:" + type);
    }

    public static void reportKeyPathOptimization(String event) {
        events.add("reportKeyPathOptimization:" + event);
    }
}
