/*
 * Static logging front that forwards each level straight to android.util.Log, guarded by the
 * single enable flag that logEnable reports.
 */
package com.game.sdk.common.log;

/**
 * SDK日志入口。所有日志写到logcat，enable为false时不输出。
 */
public class Log {

    private static boolean enable = true;

    public static boolean logEnable() {
        return enable;
    }

    public static void d(String tag, String msg) {
        if (enable) android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enable) android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enable) android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enable) android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (enable) android.util.Log.e(tag, msg, e);
    }

    public static void e(Throwable e) {
        // Uses the fixed tag XSDK and the throwable's own message as the log text.
        if (enable) android.util.Log.e("XSDK", e.getMessage(), e);
    }
}
