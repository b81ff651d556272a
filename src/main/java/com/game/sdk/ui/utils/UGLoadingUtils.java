/*
 * Keeps at most one loading dialog for the whole process, in a static field. showLoading always
 * closes the previous dialog first.
 */
package com.game.sdk.ui.utils;

import android.app.Activity;

import com.game.sdk.ui.activities.dialog.SimpleProgressDialog;

/**
 * 全局唯一的加载框
 */
public class UGLoadingUtils {

    private static SimpleProgressDialog dialog;

    public static void showLoading(Activity activity) {
        // This runs before the null and finishing check. Calling showLoading with a finishing
        // activity still closes any existing dialog and leaves none open.
        hideLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new SimpleProgressDialog(activity);
        dialog.show();
    }

    public static void hideLoading() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field is cleared even when dismiss throws, so no later call tries that dialog again.
        dialog = null;
    }
}
