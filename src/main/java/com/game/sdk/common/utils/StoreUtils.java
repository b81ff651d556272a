/*
 * Typed get and put wrappers over one private SharedPreferences file, opened from the given
 * context on every call.
 */
package com.game.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK本地存储，所有数据保存在同一个SharedPreferences文件中
 */
public class StoreUtils {

    private static final String STORE_NAME = "ug_sdk_store";

    private static SharedPreferences getStore(Context context) {
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String val) {
        // commit writes to disk synchronously and blocks the calling thread; its success result is
        // ignored.
        getStore(context).edit().putString(key, val).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key gives null, unlike the numeric and boolean getters, which take a default.
        return getStore(context).getString(key, null);
    }

    public static void putInt(Context context, String key, int val) {
        getStore(context).edit().putInt(key, val).commit();
    }

    public static int getInt(Context context, String key, int defaultVal) {
        // Reading a key that was stored under another type, such as a string read as an int,
        // throws ClassCastException.
        return getStore(context).getInt(key, defaultVal);
    }

    public static void putLong(Context context, String key, long val) {
        getStore(context).edit().putLong(key, val).commit();
    }

    public static long getLong(Context context, String key, long defaultVal) {
        return getStore(context).getLong(key, defaultVal);
    }

    public static void putBoolean(Context context, String key, boolean val) {
        getStore(context).edit().putBoolean(key, val).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        return getStore(context).getBoolean(key, defaultVal);
    }
}
