package com.qq.gdt.action;

/**
 * Stand-in for Tencent GDT's action helpers: records each call in GDTAction.events.
 */
public class ActionUtils {

    public static void onLogin(String accountType, boolean success) {
        GDTAction.events.add("onLogin:" + accountType + "," + success);
    }

    public static void onRegister(String accountType, boolean success) {
        GDTAction.events.add("onRegister:" + accountType + "," + success);
    }

    /**
     * Type, num, isVirtual, channel, currency and success are ignored, though Tencent's helper
     * reports them with the checkout action.
     */
    public static void onCheckout(String type, String name, String id, int num, boolean isVirtual,
                                  String channel, String currency, boolean success) {
        GDTAction.events.add("onCheckout:" + name + "," + id);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean success) {
        GDTAction.events.add("onPurchase:" + name + "," + id + "," + channel + "," + value);
    }

    public static void onCreateRole(String roleId) {
        GDTAction.events.add("onCreateRole:" + roleId);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.events.add("onUpdateLevel:" + level);
    }
}
