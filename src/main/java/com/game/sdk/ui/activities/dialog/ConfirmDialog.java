/*
 * Shows a message with OK and cancel buttons in a custom layout inside an AlertDialog, and reports
 * each click to an IConfirmListener. A static showing flag is shared by all instances, so only one
 * can be on screen; show is ignored while it is set, and only dismiss clears it.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.utils.UIUtils;

/**
 * 自定义支持退出对话框
 */
public class ConfirmDialog {

    private final Activity context;
    private final AlertDialog ad;
    private IConfirmListener listener;
    private final String content;

    /**
     * Static, so a second ConfirmDialog cannot appear while another one is showing. With autoClose
     * false, the caller must call dismiss, or every later show is ignored.
     */
    private static boolean showing = false;

    public ConfirmDialog(Activity context, String content) {
        this.content = content;
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        Window window = ad.getWindow();
        if (window != null) {
            ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            UIUtils.adjustFullScreen(ad.getWindow());
        }
    }

    public void setListener(IConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        show(true, true);
    }

    public void show(final boolean cancelable, final boolean autoClose) {
        if (showing) {
            return;
        }
        showing = true;
        // The layout is set after show, so it replaces the layout the AlertDialog itself sets up
        // when first shown.
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        // Back and outside taps never close it; the cancelable argument only hides or shows the
        // cancel button.
        ad.setCancelable(false);

        Window window = ad.getWindow();
        if (window == null) {
            return;
        }
        //设置透明背景，去掉黑色边框
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置加载的xml布局
        View view = View.inflate(context, ResourceUtils.getResourceID(context, "R.layout.ug_layout_confirm_dialog"), null);
        window.setContentView(view);

        TextView dialogMSG = ResourceUtils.getViewByWindow(window, "R.id.ug_confirm_content");
        dialogMSG.setText(content);

        final Button btnCancel = ResourceUtils.getViewByWindow(window, "R.id.ug_confirm_cancel");
        Button btnExit = ResourceUtils.getViewByWindow(window, "R.id.ug_confirm_ok");

        if (cancelable) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With autoClose false, a click only notifies the listener and the dialog stays
                // open.
                if (autoClose) {
                    dismiss();
                }
                // The listener is read at click time, so setListener also works after show.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoClose) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void dismiss() {
        showing = false;
        try {
            ad.dismiss();
        } catch (Exception ex) {
            Log.e("XSDK", ex.getMessage(), ex);
        }

    }

    public interface IConfirmListener {
        void onCancel();
        void onConfirm();
    }
}
