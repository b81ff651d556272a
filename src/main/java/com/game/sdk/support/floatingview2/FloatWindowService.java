/*
 * Shows a small draggable icon in a window attached to an Activity and reports taps on it, through
 * one shared instance. showFloatView runs doDestroy, which removes any shown icon and clears the
 * cached views and window params, and then createFloatView rebuilds and adds them. The touch
 * handler moves the window by each drag step and calls the listener on a release that ends no
 * drag. hideFloatView posts doDestroy to the last Activity's UI thread.
 */
package com.game.sdk.support.floatingview2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.common.utils.DimenUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.support.floatingview2.utils.FVUtils;

/**
 * 同时只存在一个
 */
public class FloatWindowService {

    /**
     * Image alpha values on the 0 to 255 scale: fully opaque while the icon is dragged, dimmed to
     * 100 at rest.
     */
    private static final int ALPHA_LIGHT = 255;
    private static final int ALPHA_NORMAL = 100;

    private RelativeLayout floatView;
    private RelativeLayout parentView;
    private ImageView btnFloatView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager wm;
    /**
     * Activity of the last showFloatView call; doDestroy keeps it, so hideFloatView can still post
     * to its UI thread.
     */
    private Activity context;
    /**
     * Set during a gesture once a single move step is large enough, so ACTION_UP treats the
     * gesture as a drag rather than a tap.
     */
    private boolean isMoving = false;
    private boolean isOpenBigView = false;
    private static FloatWindowService instance;
    private IFloatingViewListener listener;

    private FloatWindowService() {
    }

    public static FloatWindowService getInstance() {
        if (instance == null) {
            instance = new FloatWindowService();
        }
        return instance;
    }

    /**
     * 显示悬浮窗
     * @param context context
     */
    public void showFloatView(Activity context) {
        try {
            // Removing first keeps repeated calls from adding a second icon. Because doDestroy
            // nulls the cached fields, createFloatView then rebuilds everything. Exceptions are
            // printed and swallowed, which leaves no icon shown.
            doDestroy();
            createFloatView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatView() {
        Log.d("XSDK","hide float view...");
        // Does nothing when showFloatView has never run, since there is no Activity to post to.
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doDestroy();
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    private void createFloatView(Activity context) {
        Log.d("XSDK","createFloatView called");
        this.context = context;

        int resId;
        if (floatView == null) {
            resId = ResourceUtils.getResourceID(context.getApplicationContext(),"R.layout.ug_sdk_floating_icon_view");
            floatView = (RelativeLayout) View.inflate(context.getApplicationContext(), resId, null);
        }
        if (parentView == null) {

            parentView = ResourceUtils.getViewByParent(floatView, "R.id.ug_float_parent");
        }
        if (btnFloatView == null) {
            btnFloatView = ResourceUtils.getViewByParent(floatView, "R.id.ug_sdk_floating_icon");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                FVUtils.setImageAlpha(btnFloatView, ALPHA_NORMAL);
            } else {
                btnFloatView.setAlpha(ALPHA_NORMAL);
            }
            btnFloatView.setOnTouchListener(new View.OnTouchListener() {
                // Raw screen coordinates of the last event; each move measures its step from them
                // and then updates them, so steps are incremental rather than totals from the
                // press.
                int lastX, lastY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A press resets the drag flag, clears any negative margin so the
                            // whole icon shows, and records the start point.
                            isMoving = false;
                            showWholeView();
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isOpenBigView) {
                                return false;
                            }
                            FVUtils.setImageAlpha(btnFloatView, ALPHA_LIGHT);
                            int dx = (int) event.getRawX() - lastX;
                            int dy = (int) event.getRawY() - lastY;
                            layoutParams.x += dx;
                            layoutParams.y += dy;
                            wm.updateViewLayout(floatView, layoutParams);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            //判断是否拖动移动
                            int movedDis = Math.abs(dx * dx) + Math.abs(dy * dy);
                            // Sum of squared step sizes. Example: a step from (100, 500) to (106,
                            // 504) gives dx 6 and dy 4, moves the window by that, and scores 36 +
                            // 16 = 52, over 20, so it counts as a drag. A 3 by 3 step scores 18
                            // and does not, and steps are never added together.
                            if (movedDis > 20) {
                                isMoving = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // After a drag the icon is dimmed again and the event is not consumed,
                            // so no click is reported.
                            if (isMoving) {
                                isMoving = false;
                                FVUtils.setImageAlpha(btnFloatView, ALPHA_NORMAL);
                                halfFloatView();
                                return false;
                            }
                            //验证监听是否有提前设置
                            Log.d("XSDK","float view clicked");
                            if (listener != null) {
                                FVUtils.setImageAlpha(btnFloatView, ALPHA_NORMAL);
                                listener.onViewClicked();
                            }
                            break;
                    }
                    return true;
                }
            });
        }
        if (layoutParams == null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // A sub-window tied to the Activity's window by its decor view token; if the decor
            // view is not yet attached the token is null and addView throws, which showFloatView
            // catches.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            IBinder iBinder = context.getWindow().getDecorView().getWindowToken();
            layoutParams.token = iBinder;
            layoutParams.format = PixelFormat.RGBA_8888;
            // The icon never takes focus or the keyboard, and touches outside it pass through to
            // the Activity.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // With top-left gravity, x and y are pixel offsets from that corner; the icon starts
            // at the left edge just below mid-screen, e.g. y = 961 on a 1920-pixel-tall display.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = (dm.heightPixels / 2) + 1;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            floatView.setVisibility(View.VISIBLE);
            wm.addView(floatView, layoutParams);
        }
    }

    private void halfFloatView() {
    }


    private void showHalfView() {
        if (context == null || layoutParams == null || wm == null || floatView == null) {
            return;
        }
        layoutParams.x = 0;//只显示一半，另一半隐藏在边框外
        wm.updateViewLayout(floatView, layoutParams);
        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewLayoutParams.setMargins(-DimenUtils.dp2px(context.getResources(), 25), 0,
                0, 0);
        if (parentView != null) {
            parentView.setLayoutParams(viewLayoutParams);
        }
    }

    private void showWholeView() {
        // Zero margins undo any negative left margin that pushed part of the icon past the edge.
        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewLayoutParams.setMargins(0, 0, 0, 0);
        if (parentView != null) {
            parentView.setLayoutParams(viewLayoutParams);
        }
    }

    /**
     * removeViewImmediate detaches the view synchronously; failures such as the view no longer
     * being attached are printed and ignored. Clearing the fields forces a full rebuild next time,
     * while wm, context and listener are kept.
     */
    private void doDestroy() {
        if (wm != null && floatView != null) {
            try {
                wm.removeViewImmediate(floatView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        floatView = null;
        parentView = null;
        btnFloatView = null;
        layoutParams = null;
    }

    public void setListener(IFloatingViewListener l) {
        this.listener = l;
    }

    public interface IFloatingViewListener {
        void onViewClicked();
    }

}
