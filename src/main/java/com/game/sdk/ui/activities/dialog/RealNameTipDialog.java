/*
 * Shows a non-cancelable tip with a message and a single button. The canDismiss flag controls both
 * the button label and whether a click closes the dialog. showDialog sets content, canDismiss and
 * the listener on a new instance before doShow, because doShow reads them when it builds the view.
 * When canDismiss is false, the dialog stays on screen and only the listener reacts to clicks.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.utils.UIUtils;

public class RealNameTipDialog {
    private final Dialog dialog;
    private Context context;
    private String content;
    private boolean canDismiss;
    private IRealNameTipClickListener clickListener;

    public RealNameTipDialog(Context context, int themeResId) {
        this.context = context;
        dialog = new Dialog(context, themeResId);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The full-screen adjustment is applied in the constructor, before show, so the window
            // is configured before it appears.
            UIUtils.adjustFullScreen(dialog.getWindow());
        }
    }

    private void doShow() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content view is set after show, so the button and text are found only once the
        // dialog is visible.
        window.setContentView(ResourceUtils.getResourceID(context, "R.layout.ug_real_name_tip_layout"));
        Button btnOK = ResourceUtils.getViewByWindow(window, "R.id.ug_rn_ok");
        // The label comes from one of two string resources: the OK text when the dialog may close,
        // the exit text when it may not.
        if (canDismiss) btnOK.setText(ResourceUtils.getString(context, "R.string.ug_rn_tip_ok"));
        else btnOK.setText(ResourceUtils.getString(context, "R.string.ug_rn_tip_exit"));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the listener runs. With canDismiss false, only the
                // listener is called and the dialog remains.
                if (canDismiss) dismiss();
                if (clickListener != null) clickListener.onClicked();
            }
        });
        TextView txtContent = ResourceUtils.getViewByWindow(window, "R.id.ug_rn_tip_content");
        txtContent.setText(content);
    }

    public static void showDialog(Context context, String content, boolean canDismiss, IRealNameTipClickListener clickListener) {
        RealNameTipDialog dialog = new RealNameTipDialog(context, ResourceUtils.getResourceID(context, "R.style.ug_dialog_with_mask"));
        dialog.context = context;
        dialog.content = content;
        dialog.canDismiss = canDismiss;
        dialog.clickListener = clickListener;
        dialog.doShow();
    }

    /**
     * The dialog field is final and set in the constructor. Any exception from dismissing is
     * printed and swallowed.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface IRealNameTipClickListener {
        void onClicked();
    }
}
