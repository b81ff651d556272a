/*
 * Converts between pixels and sp or dp, using the display's scaledDensity for sp and density for
 * dp.
 */
package com.game.sdk.common.utils;

import android.content.res.Resources;

public class DimenUtils {

	public static int sp2px(Resources res, float spValue){
		final float fontScale = res.getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncation rounds to nearest: 10sp at scale 2.75 gives 27.5 + 0.5 =
        // 28px.
        return (int) (spValue * fontScale + 0.5f);
	}
	
	public static int px2sp(Resources res, float pxValue) {
		final float fontScale = res.getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
	
	public static int dp2px(Resources res, float dpValue) {
	    final float scale = res.getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}


	public static int px2dp(Resources res, float pxValue) {
	    final float scale = res.getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	}
}
