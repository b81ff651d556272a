/*
 * Base dialog that docks to the left edge or the bottom edge. Its framework onCreate removes the
 * title and runs the subclass's onCreate hook, which sets the content and direction. It then makes
 * the background transparent, places the window according to direction, and installs a dismiss
 * listener that calls onDismiss at most once.
 */
package com.game.sdk.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从屏幕边缘弹出的对话框。子类在onCreate()里设置内容和弹出方向direction("left"或"bottom")
 */
public abstract class AnimPopUpDialogBase extends Dialog {

    protected String direction = "bottom";

    private boolean dismissed = false;

    public AnimPopUpDialogBase(Context context) {
        super(context);
    }

    protected abstract void onCreate();

    /**
     * 对话框关闭后调用一次
     */
    protected void onDismiss() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // A window feature must be requested before any content is set, so this runs before
        // super.onCreate and before the subclass hook.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The hook runs before the direction check below, so a direction set inside it takes
        // effect.
        onCreate();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Any value other than "left", null included, gets the bottom layout.
        if ("left".equals(direction)) {
            // On the left, the window fills the full height; its width stays whatever the content
            // asks for.
            params.gravity = Gravity.LEFT | Gravity.FILL_VERTICAL;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        // This replaces any dismiss listener the subclass set in its hook. The flag limits
        // onDismiss to one call even if the listener fires more than once.
        setOnDismissListener(d -> {
            if (!dismissed) {
                dismissed = true;
                onDismiss();
            }
        });
    }
}
