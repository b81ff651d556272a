/*
 * Turns a past epoch-millisecond timestamp into a short relative label taken from string
 * resources, and falls back to a MM-dd date once a day has passed.
 */
package com.game.sdk.ui.utils;

import android.content.Context;

import com.game.sdk.common.utils.DateUtil;
import com.game.sdk.common.utils.ResourceUtils;

import java.util.Date;

public class TimeUtils {

    /**
     * Whole elapsed seconds choose the bucket. For example, 4000 s is at least 3600 and under
     * 86400, so the hours string is formatted with 4000/3600 = 1. A future lastTime gives an empty
     * string.
     */
    public static String formatLastTime(Context context,long lastTime){
        long currTime = System.currentTimeMillis();
        long diff = (currTime - lastTime)/1000;

        if(diff < 0){
            return "";
        }
        if(diff < 60){
            return ResourceUtils.getString(context,"R.string.ug_time_seconds_before");
        } else if(diff < 3600){
            return String.format(ResourceUtils.getString(context,"R.string.ug_time_minutes_before"), diff / 60);
        } else if(diff < 24 * 3600){
            return String.format(ResourceUtils.getString(context,"R.string.ug_time_hours_before"), diff / 3600);
        } else {
            return DateUtil.format(new Date(lastTime), "MM-dd");
        }
    }
}
