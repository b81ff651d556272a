/*
 * Static helpers for density conversion, screen size, the app icon and full-screen window setup.
 * adjustFullScreen is the entry point for the window work. It requests no title and full-screen
 * flags, then on Android P and later also lets content extend into the short-edge cutout, while
 * older versions only hide the navigation bar at first. Both paths install a listener that
 * reapplies sticky immersive flags whenever system UI visibility changes, so bars brought back by
 * a swipe are hidden again.
 */
package com.game.sdk.ui.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UIUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        }catch (Exception e){
            // If reading the density fails, a scale of 1 is used and the value is truncated
            // without rounding.
            return (int) (dpValue);
        }
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: at density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px (像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        }catch (Exception e){
            return (int) (pxValue);
        }
        // Rounds the same way: 100 px at density 3 gives 33.33 + 0.5, which is cast to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    //手机的宽度
    public static int getPhoneWidthPixels(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // If the WINDOW_SERVICE lookup returns null, the new DisplayMetrics keeps its default
        // fields, so 0 is returned.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;

    }

    //手机的高度
    public static int getPhoneHeightPixels(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    // 获取当前应用的图标
    public static Drawable getAppIconDrawable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return packageManager.getApplicationIcon(applicationInfo);
    }

    /**
     * Android P 刘海屏全面屏适配
     */
    private static void adjustCutouts(Window window) {

        WindowManager.LayoutParams lp = window.getAttributes();
        // SHORT_EDGES lets the window draw into the display cutout on the short edges. This field
        // exists only from API 28, which is why adjustFullScreen calls this method only on P and
        // later.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        final View decorView = window.getDecorView();
        // The first flags lay content out behind the system bars and hide the navigation bar.
        // Without an immersive flag, the first touch brings the bar back, and that fires the
        // listener below.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(flags);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-apply immersive full screen whenever the system UI changes.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                // Sticky immersive hides bars revealed by a swipe again on their own, and those
                // swipes still reach the app.
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        });
    }

    private static void hideBarNormal(Window window) {
        final View decorView = window.getDecorView();
        // Hides only the navigation bar at first; the full immersive set is applied the first time
        // the system UI visibility changes.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-apply immersive full screen whenever the system UI changes.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        });
    }

    /**
     * 适配Android P全面屏
     */
    public static void adjustFullScreen(Window window) {
        if (window == null) {
            return;
        }
        //全屏代码
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // requestFeature above must run before the window's content is set, or Android throws, so
        // callers need to invoke this before setContentView.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Cutout mode needs API 28 (Android P); older devices take the plain bar-hiding path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            adjustCutouts(window);
        } else {
            hideBarNormal(window);
        }
    }


}
