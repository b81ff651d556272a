/*
 * Immutable record of one log entry, as queued by RemoteLogPrinter; toString renders it as one
 * text line.
 */
package com.game.sdk.common.log;

import android.util.Log;

/**
 * 一条日志：级别、tag、内容、异常和时间
 */
public class LogInfo {

    private final String level;
    private final String tag;
    private final String msg;
    private final Throwable throwable;
    private final long time;

    public LogInfo(String level, String tag, String msg) {
        this(level, tag, msg, null);
    }

    public LogInfo(String level, String tag, String msg, Throwable throwable) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.throwable = throwable;
        // The timestamp, in epoch milliseconds, is taken when the entry is built, not when it is
        // printed or uploaded, so queued entries keep their original time.
        this.time = System.currentTimeMillis();
    }

    /**
     * 一行文本：时间 级别/tag: 内容，有异常时后面跟异常堆栈
     */
    @Override
    public String toString() {
        // Level is used as given, so an entry with level E and tag XSDK reads "<time> E/XSDK:
        // <msg>".
        String line = time + " " + level + "/" + tag + ": " + msg;
        if (throwable != null) {
            line += "\n" + Log.getStackTraceString(throwable);
        }
        return line;
    }
}
