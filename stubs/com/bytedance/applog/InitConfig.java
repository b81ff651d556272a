package com.bytedance.applog;

/**
 * Stand-in for ByteDance AppLog's init config: it only keeps the values it is given.
 */
public class InitConfig {
    public final String appId;
    public final String channel;
    public boolean logEnable;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * These empty setters keep nothing; ByteDance's InitConfig stores each setting for AppLog to
     * apply. Only setLogEnable is kept here.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setLogEnable(boolean enable) {
        this.logEnable = enable;
    }

    public void setLogger(ILogger logger) {
    }

    public void setImeiEnable(boolean enable) {
    }

    public void setMacEnable(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setOaidEnabled(boolean enable) {
    }

    public void setAutoTrackEnabled(boolean enable) {
    }
}
