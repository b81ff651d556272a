package com.bytedance.applog;

/**
 * Stand-in for ByteDance AppLog's logger interface (the AppLog SDK can't be had here).
 */
public interface ILogger {
    void log(String msg, Throwable t);
}
