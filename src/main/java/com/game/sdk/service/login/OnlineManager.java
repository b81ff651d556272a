/*
 * Tracks one player's online session. startGame reports entry to the server and, on success,
 * stores the returned online info and starts a repeating timer that reports elapsed time with the
 * session ID. stopGame cancels the timer and reports the exit with the same session ID. The
 * stopped flag links the two, so a start reply that arrives after stopGame starts no timer. The
 * timer runs only when online reporting is enabled with a positive interval in the global config.
 */
package com.game.sdk.service.login;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserOnlineApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UOnlineInfo;
import com.game.sdk.data.UUser;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在线时长管理器
 */
public class OnlineManager {
    // 本地检测时间间隔 1分钟
    private static final int LOCAL_CHECK_INTERVAL_SECS = 60 ;

    private static OnlineManager instance ;
    // 在线时长timer
    private volatile Timer onlineTimer ;
    /**
     * Last user passed to startGame; the timer task reads it on every run, and stopGame does not
     * clear it.
     */
    private volatile UUser user ;
    // Set by stopGame, so a start reply that arrives after it starts no timer
    private volatile boolean stopped ;

    private OnlineManager(){
        // This initial timer is replaced by a daemon timer when the clock starts;
        // stopOnlineTimeClock cancels whichever one is held.
        onlineTimer = new Timer() ;
    }

    public static OnlineManager getInstance() {
        if (instance == null){
            instance = new OnlineManager() ;
        }

        return instance;
    }

    /**
     * 玩家进入游戏
     * @param user
     */
    public void startGame(Activity context , UUser user){
        // A null activity or user does nothing, leaving the previous user and stopped flag as they
        // were.
        if(context == null || user == null) {
            return;
        }

        this.user = user ;
        // Cleared before the request so its reply may start the timer; a later stopGame sets it
        // again.
        stopped = false ;
        // 上报进入游戏
        UserOnlineApi.startGame(this.user.getUid(), new IApiListener<UOnlineInfo>() {
            @Override
            public void onSuccess(UOnlineInfo data) {
                // Online info is stored even when stopped is set; only the timer start is skipped.
                user.setOnlineInfo(data);
                // 启动时长timer, unless stopGame ended this session while the request was on its way
                if (!stopped) {
                    startOnlineTimeClock() ;
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("XSDK" , "startGame failed.code:" + code + ";msg:" + msg);
            }
        });
    }

    /**
     * 玩家退出游戏
     */
    public void stopGame(){
        // Without a started user or with an empty uid nothing is reported; the user stays set, so
        // each later call reports the exit again.
        if (user == null || TextUtils.isEmpty(user.getUid())){
            return;
        }

        Log.d("XSDK" , "OnlineManager stopGame.");
        // 停止时长Timer
        stopped = true ;
        stopOnlineTimeClock() ;
        // 上报离线时间
        UserOnlineApi.stopGame(user.getUid(), user.getOnlineInfo()==null?"":user.getOnlineInfo().getSessionID(), new IApiListener<UOnlineInfo>() {
            @Override
            public void onSuccess(UOnlineInfo data) {
                Log.d("XSDK" , "stopGame success.");
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d("XSDK" , "stopGame failed.code:" + code + ";msg:" + msg);
            }
        });
    }

    /**
     * 启动本地timer检测是否到达时长
     */
    private void startOnlineTimeClock(){
        // 关闭在线时长检测则不再启动在线时长检测
        if(!GlobalConfig.getInstance().isOnlineReportOpen()){
            Log.d("XSDK" , "online report is closed");
            return;
        }

        // Interval is in seconds; zero or negative starts no timer.
        int interval = GlobalConfig.getInstance().getOnlineReportIntervalSecs() ;
        if (interval <= 0){
            Log.d("XSDK" , "online report interval is invalid." + interval);
            return;
        }

        // Any running timer is cancelled first, so repeated starts never leave two timers
        // reporting.
        stopOnlineTimeClock();

        Log.d("XSDK" , "begin start local online timer to check online time.");

        try {
            // Daemon timer, so it does not keep the process alive on its own.
            onlineTimer = new Timer(true);
            // First report after one interval, then every interval: a config of 300 gives 300000
            // ms for both delay and period, and the long multiply keeps large second counts from
            // overflowing int.
            onlineTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Each tick reads the current user and session ID, and the reply replaces
                        // the stored online info, so later ticks send the session the server last
                        // returned.
                        UserOnlineApi.updateTime(user.getUid(), user.getOnlineInfo() == null ? "" : user.getOnlineInfo().getSessionID(), new IApiListener<UOnlineInfo>() {
                            @Override
                            public void onSuccess(UOnlineInfo data) {
                                user.setOnlineInfo(data);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                Log.e("XSDK", "online time timer upload failed.code:" + code + ";msg:" + msg);
                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            } , interval * 1000L , interval * 1000L);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * 停止本地时长检测 timer
     */
    private void stopOnlineTimeClock() {
        Log.d("XSDK" , "begin stop local online timer.");

        // The null check allows repeated calls; the field is set to null because a cancelled Timer
        // cannot take new tasks, so the next start builds a fresh one.
        if (onlineTimer != null){
            try {
                onlineTimer.cancel();
                onlineTimer.purge();
                onlineTimer = null ;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
