/*
 * Sets an ImageView's image alpha on API 16 and up; returns false only for a null view, true
 * otherwise even if unchanged.
 */
package com.game.sdk.support.floatingview2.utils;

import android.os.Build;
import android.widget.ImageView;

public class FVUtils {

    public static boolean setImageAlpha(ImageView btn,int alpha) {
        if(btn==null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn.setImageAlpha(alpha);
        }
        return true;
    }
}
