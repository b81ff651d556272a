/*
 * Batches log entries in memory and sends them to one URL from a single background scheduler
 * thread. print can be called from any thread and only appends under the list's lock. upload
 * drains the list into one newline-separated text and posts it through the shared HttpClient. stop
 * ends the schedule and flushes the rest on the caller's thread.
 */
package com.game.sdk.common.log;

import com.game.sdk.common.http.HttpClient;
import com.game.sdk.common.http.IHttpClientListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 远程日志输出：日志先放入队列，每隔interval秒把队列中的日志作为参数logs(一行一条)POST到url
 */
public class RemoteLogPrinter {

    private final String url;
    private final List<LogInfo> logs = new ArrayList<>();
    /**
     * Single thread, so two scheduled uploads never overlap.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    public RemoteLogPrinter(String url, int interval) {
        this.url = url;
        // The first upload runs one interval after construction; an interval of zero or less makes
        // scheduleAtFixedRate throw IllegalArgumentException, so the constructor fails.
        timer.scheduleAtFixedRate(this::upload, interval, interval, TimeUnit.SECONDS);
    }

    public void print(LogInfo log) {
        synchronized (logs) {
            logs.add(log);
        }
    }

    /**
     * 停止定时上传，并把剩余的日志上传
     */
    public void stop() {
        // After shutdown no further scheduled run starts, so the upload below is the last one this
        // printer begins.
        timer.shutdown();
        upload();
    }

    private void upload() {
        StringBuilder sb = new StringBuilder();
        synchronized (logs) {
            if (logs.isEmpty()) {
                return;
            }
            for (LogInfo log : logs) {
                sb.append(log).append("\n");
            }
            // The batch leaves the queue before the post, so the lock is held only briefly; a
            // failed post only logs a warning, and those entries are not queued again.
            logs.clear();
        }
        Map<String, String> params = new HashMap<>();
        params.put("logs", sb.toString());
        HttpClient.getInstance().post(url, params, new IHttpClientListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail() {
                android.util.Log.w("XSDK", "remote log upload failed. url:" + url);
            }
        });
    }
}
