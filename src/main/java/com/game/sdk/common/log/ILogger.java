/*
 * Contract for a log sink, with one method per level that takes a tag and message, an optional
 * Throwable for warn and error, and destroy to end the sink.
 */
package com.game.sdk.common.log;

/**
 * 日志输出接口
 */
public interface ILogger {

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable e);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable e);

    void e(Throwable e);

    void destroy();
}
