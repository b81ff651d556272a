/*
 * Runs string-keyed countdowns on one shared daemon Timer that ticks each second. Each tick
 * decrements every task, calls onLeftTimeChanged while time remains, and at zero removes the task
 * and calls onTimeOver, so listeners run on the timer thread. destroy cancels the timer and
 * detaches the singleton, so getInstance builds a fresh one.
 */
package com.game.sdk.common.utils;

import android.text.TextUtils;

import com.game.sdk.common.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局提供计时功能
 */
public class GlobalTimer {
    public static final String TAG = "XSDK";

    public static synchronized GlobalTimer getInstance() {
        if (instance == null) {
            instance = new GlobalTimer();
        }
        return instance;
    }

    private static GlobalTimer instance;

    public interface TTimerListener {
        /**
         * time over.
         */
        void onTimeOver();

        /**
         * left time changed.
         */
        void onLeftTimeChanged(TDelayTask task);
    }

    public static class TDelayTask {
        public String key;
        public int delaySecs;
        public AtomicInteger leftSecs;
        public TTimerListener listener;

        public TDelayTask(String key, int delaySecs, TTimerListener listener) {
            this.key = key;
            this.delaySecs = delaySecs;
            this.leftSecs = new AtomicInteger(delaySecs);
            this.listener = listener;
        }

        public int getLeftSecs() {
            return this.leftSecs.get();
        }
    }

    private Map<String, TDelayTask> tasks = Collections.synchronizedMap(new HashMap<String, TDelayTask>());

    private GlobalTimer() {
        // Field initializers run before this body, so timer and task declared below already exist;
        // a zero initial delay makes the first tick immediate.
        timer.schedule(task, 0, 1000);
    }

    private Timer timer = new Timer(true);
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            doInTask();
        }
    };

    private void doInTask() {
        // Catching here keeps the Timer thread alive, since an exception escaping a TimerTask ends
        // it; a throwing listener only skips the rest of that tick.
        try {
            // Ticking a copy lets listeners add or remove tasks without a
            // ConcurrentModificationException, and without holding the map's lock during
            // callbacks.
            List<TDelayTask> ts = new ArrayList<TDelayTask>(tasks.values());
            for (TDelayTask t : ts) {
                // Example: delaySecs 3 gives 2 and 1 with onLeftTimeChanged, then 0 with removal
                // and onTimeOver, so it fires on the third tick after being added.
                int leftSecs = t.leftSecs.decrementAndGet();
                if (leftSecs <= 0) {
                    tasks.remove(t.key);
                    t.listener.onTimeOver();
                } else {
                    t.listener.onLeftTimeChanged(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置延时任务,在延时完成之前，仅有一个任务。如果延时任务存在，则会先移除之前的任务
     */
    public void delayRun(String key, int delaySecs, TTimerListener listener) {
        if (TextUtils.isEmpty(key) || listener == null) {
            Log.e(TAG, "delay run failed. key and runTask cannot be null or empty");
            return;
        }
        // A task already under this key is replaced without its listener being told.
        if (tasks.containsKey(key)) {
            Log.w(TAG, "delay already in map.");
            tasks.remove(key);
        }

        // A zero or negative delay calls onTimeOver at once on the caller's thread and stores
        // nothing.
        if (delaySecs <= 0) {
            listener.onTimeOver();
            return;
        }

        tasks.put(key, new TDelayTask(key, delaySecs, listener));
    }

    /**
     * 根据key，获取task，如果task存在
     */
    public TDelayTask getTask(String key) {
        if (tasks.containsKey(key)) {
            return tasks.get(key);
        }
        return null;
    }

    /**
     * 移除任务
     */
    public void remove(String key) {
        if (tasks.containsKey(key)) {
            tasks.remove(key);
        }
    }

    /**
     * Drops all tasks without calling their listeners and stops the tick. The next getInstance
     * makes a new timer.
     */
    public void destroy() {
        synchronized (GlobalTimer.class) {
            // Locking the class matches the static synchronized getInstance, and the identity
            // check leaves a newer instance in place.
            if (instance == this) {
                instance = null;
            }
        }
        try {
            tasks.clear();
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
