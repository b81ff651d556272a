package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

/**
 * Stand-in for ByteDance's BDConvert (the SDK can't be had here); init only records the call.
 */
public class BDConvert {

    private static final BDConvert instance = new BDConvert();

    public static BDConvert getInstance() {
        return instance;
    }

    public void init(Context context, AppLog appLog) {
        AppLog.events.add("BDConvert.init");
    }
}
