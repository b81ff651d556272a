/*
 * Looks up resources by text name at runtime and adds small UI helpers: toasts posted to the main
 * thread, detaching a view from its parent, and the current language tag. Every lookup goes
 * through getResourceID, which splits a three-part name into getIdentifier's name and type and
 * uses the app's own package.
 */
package com.game.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import java.util.Locale;

/**
 * 按名称查找资源。名称格式为"R.<type>.<name>"，如"R.string.ug_login_ok"
 */
public class ResourceUtils {

    /**
     * Bound to the main looper when the class loads, so anything posted through it runs on the UI
     * thread, whoever calls.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 名称不存在时返回0
     */
    public static int getResourceID(Context ctx, String resName) {
        // For "R.string.ug_login_ok" the parts are R, string and ug_login_ok, giving
        // getIdentifier("ug_login_ok", "string", package); a null name, a dot count other than
        // two, a first part other than R, or a name getIdentifier can't find all give 0.
        String[] parts = resName == null ? new String[0] : resName.split("\\.");
        if (parts.length != 3 || !"R".equals(parts[0])) {
            return 0;
        }
        return ctx.getResources().getIdentifier(parts[2], parts[1], ctx.getPackageName());
    }

    public static String getString(Context ctx, String resName) {
        // Id 0 is not checked, so an unknown name throws Resources.NotFoundException here, and the
        // same happens in getColor and getDrawable.
        return ctx.getString(getResourceID(ctx, resName));
    }

    public static int getColor(Context ctx, String resName) {
        return ctx.getResources().getColor(getResourceID(ctx, resName), null);
    }

    public static Drawable getDrawable(Context ctx, String resName) {
        return ctx.getResources().getDrawable(getResourceID(ctx, resName), null);
    }

    public static <T extends View> T getView(Activity activity, String resName) {
        return activity.findViewById(getResourceID(activity, resName));
    }

    public static <T extends View> T getViewByParent(View parent, String resName) {
        return parent.findViewById(getResourceID(parent.getContext(), resName));
    }

    public static <T extends View> T getViewByWindow(Window window, String resName) {
        return window.findViewById(getResourceID(window.getContext(), resName));
    }

    /**
     * 显示提示。参数是"R.string.xx"时显示对应字符串，否则直接显示参数文本
     */
    public static void showTip(Context ctx, String resNameOrText) {
        // Plain text such as "Network error" has only one part, gets id 0, and is shown as
        // written.
        int id = getResourceID(ctx, resNameOrText);
        showTipStr(ctx, id != 0 ? ctx.getString(id) : resNameOrText);
    }

    public static void showTipStr(Context ctx, String text) {
        // Posting lets callers on background threads show a toast; it appears after the main
        // thread's current work finishes.
        runOnUIThread(() -> Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show());
    }

    public static void runOnUIThread(Runnable r) {
        mainHandler.post(r);
    }

    public static void removeSelfFromParent(View view) {
        // Does nothing for null, or for a view whose parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 当前语言，如zh-CN
     */
    public static String getCurrLanguage() {
        // toLanguageTag gives the hyphen-separated BCP 47 form.
        return Locale.getDefault().toLanguageTag();
    }
}
