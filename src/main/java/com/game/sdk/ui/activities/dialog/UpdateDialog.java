/*
 * Shows a non-cancelable version update prompt, and offers a way out only when the update is not
 * forced. show builds a new instance, attaches the listener and calls showUpdate. A static flag
 * shared by all instances keeps a second prompt from opening until dismiss clears it. The OK
 * button calls gotoUrl: if the local update type names the tap channel, it dismisses the prompt
 * and runs TapTapUpdate; otherwise it opens the version url through a VIEW intent. dismiss always
 * calls the listener's onCanceled, including when it closes the prompt for the tap update path.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.config.UGConfig;
import com.game.sdk.service.login.taptap.TapLoginPlugin;
import com.game.sdk.ui.utils.UIUtils;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

public class UpdateDialog {
    private Activity context;
    private UGConfig.Version version;

    private AlertDialog ad;
    /**
     * Being static, this is one flag for the whole process. It is set in showUpdate and cleared
     * only in dismiss.
     */
    private static boolean showing = false;

    private TextView confirmText;

    private VersionUpdateListener updateListener;
    /**
     * This is per instance, so the plugin init runs at most once for a given dialog. Retries
     * through doTapUpdate then skip it.
     */
    private boolean tapInit = false;

    public UpdateDialog(Activity context, UGConfig.Version version) {
        this.version = version;
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        if (ad.getWindow() != null) {
            ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            UIUtils.adjustFullScreen(ad.getWindow());
        }
    }

    // 显示更新版本对话框
    public void showUpdate() {
        if (showing) {
            return;
        }
        showing = true;
        // Cancelability is turned off right after show and the content is installed afterwards, so
        // back and outside touches cannot close the prompt.
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        Window window = ad.getWindow();
        if (null == window) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(context, ResourceUtils.getResourceID(context, "R.layout.ug_layout_update_dialog"), null);
        window.setContentView(view);
        // 版本号
        confirmText = ResourceUtils.getViewByWindow(window, "R.id.ug_update_content");
        String content = "";
        // The chosen format string receives the version name as its argument; forced and optional
        // updates use different strings.
        if (version.isForceUpdate()) {
            content = String.format(ResourceUtils.getString(context, "R.string.ug_update_content_force"), version.getVersionName());
        } else {
            content = String.format(ResourceUtils.getString(context, "R.string.ug_update_content"), version.getVersionName());
        }
        confirmText.setText(content);
        TextView contentText = ResourceUtils.getViewByWindow(window, "R.id.ug_update_desc");
        if (contentText != null) {
            // An empty or null description hides the view instead of leaving a blank gap.
            if (TextUtils.isEmpty(version.getVersionDesc())) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setText(version.getVersionDesc());
            }
        }

        // 更新按钮
        Button btnCancel = ResourceUtils.getViewByWindow(window, "R.id.ug_update_cancel");
        Button btnExit = ResourceUtils.getViewByWindow(window, "R.id.ug_update_ok");

        // cancel button
        if (!version.isForceUpdate()) {
            // The cancel button appears only for optional updates. For a forced update, OK is the
            // only control, and the dialog cannot be cancelled otherwise.
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // ok button
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUrl();
            }
        });
    }

    /**
     * If the user cancels the TapTapUpdate flow, a ConfirmDialog appears whose confirm calls
     * doTapUpdate again. The user can therefore re-enter the update as often as they confirm,
     * while cancelling the confirm does nothing.
     */
    private void doTapUpdate() {
        if (!this.tapInit) {
            //初始化
            TapLoginPlugin.getInstance().init(context);
            this.tapInit = true;
        }
        //开始APK更新
        TapTapUpdate.updateGame(this.context, new TapTapUpdateCallback() {
            @Override
            public void onCancel() {
                Log.d("U8SDK", "check update. user canceled");
                ConfirmDialog cd = new ConfirmDialog(context, ResourceUtils.getString(context, "R.string.ug_update_user_cancel_tip"));

                cd.setListener(new ConfirmDialog.IConfirmListener() {
                    @Override
                    public void onConfirm() {
                        doTapUpdate();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                cd.show(false, true);
            }
        });
    }

    private void gotoUrl() {
        // With an empty url, a tip is shown and the prompt stays open, whatever the update type.
        if (TextUtils.isEmpty(version.getUrl())) {
            ResourceUtils.showTip(this.context, "R.string.ug_update_url_error");
            return;
        }

        String updateType = GlobalConfig.getInstance().getLocalConfig("ug.version.update.type");

        Log.d("XSDK", "current version update type:" + updateType);

        // The literal comes first, so a null config value simply fails the check and takes the
        // browser path. The match ignores case, so "TapTap" or "TAP" also select it.
        if ("tap".equalsIgnoreCase(updateType) || "taptap".equalsIgnoreCase(updateType)) {
            // Dismissing here also fires onCanceled before the tap update starts. The browser
            // branch leaves the prompt open.
            dismiss();
            doTapUpdate();
        } else {
            Uri uri = Uri.parse(version.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    public void dismiss() {
        // The flag is cleared before dismissing, so the next showUpdate can run even if ad.dismiss
        // throws.
        showing = false;
        try {
            ad.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (updateListener != null) {
            updateListener.onCanceled();
        }
    }

    /**
     * 显示版本更新对话框
     */
    public static void show(Activity context, UGConfig.Version version, VersionUpdateListener l) {
        // Each call makes a fresh instance, but the static showing flag still blocks it while
        // another prompt is open.
        UpdateDialog dialog = new UpdateDialog(context, version);
        dialog.updateListener = l;
        dialog.showUpdate();
    }

    /**
     * 版本更新回调监听
     */
    public interface VersionUpdateListener {
        void onCanceled();
    }

}
