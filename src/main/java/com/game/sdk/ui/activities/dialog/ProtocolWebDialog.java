/*
 * Shows a title and a web page in a full-screen, non-cancelable dialog that closes only through
 * its close button. showDialog builds the dialog with a named style, sets the url and title
 * fields, then calls doShow, which reads them. doShow shows the dialog first, then installs the
 * layout into the window, wires the close button and title, configures the WebView through
 * initWebView, and only then loads the url. This order means the first page load already uses the
 * JavaScript and DOM storage settings.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.common.web.IWebPageListener;
import com.game.sdk.common.web.SimpleWVClient;
import com.game.sdk.ui.utils.UIUtils;

public class ProtocolWebDialog {
    private final Dialog dialog;
    private Context context;
    private String url;
    private String title;
    private WebView webview;

    public ProtocolWebDialog(Context context, int themeResId) {
        this.context = context;
        dialog = new Dialog(context, themeResId);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Unlike doShow, this does not check getWindow() for null.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void doShow() {
        // The dialog is shown before its content view is set; the layout is then put into the live
        // window.
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        UIUtils.adjustFullScreen(window);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setContentView(ResourceUtils.getResourceID(context, "R.layout.ug_protocol_dialog_view"));

        // The window is stretched to match parent in both directions after the content is set, so
        // the page area fills the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        LinearLayout btnClose = ResourceUtils.getViewByWindow(window, "R.id.ug_btn_close");
        btnClose.setClickable(true);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The title field must already hold the text, because it is only read here.
        TextView txtTitle = ResourceUtils.getViewByWindow(window, "R.id.ug_protocol_title");
        txtTitle.setText(title);

        webview = ResourceUtils.getViewByWindow(window, "R.id.ug_webview");
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.setVerticalScrollBarEnabled(true);
        webview.setHorizontalScrollBarEnabled(false);

        initWebView(context);

        // A null or empty url reaches loadUrl unchecked.
        webview.loadUrl(url);
    }

    public static void showDialog(Context context, String title, String url) {
        ProtocolWebDialog dialog = new ProtocolWebDialog(context, ResourceUtils.getResourceID(context, "R.style.ug_dialog_with_mask"));
        dialog.context = context;
        dialog.url = url;
        // Both title and url are assigned before doShow because doShow consumes them immediately.
        dialog.title = title;
        dialog.doShow();
    }

    /**
     * Exceptions from dismissing are printed and swallowed, so the close button never throws out
     * of its click handler.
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

    private void initWebView(Context context) {
        // WebView settings
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);

        // Auto fill screen
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, overview mode zooms the page out so its full width fits
        // the screen.
        webSettings.setLoadWithOverviewMode(true);


        webview.setWebViewClient(new SimpleWVClient(new IWebPageListener() {

            @Override
            public void onPageStarted() {
            }

            @Override
            public void onPageFinished() {
                // After every page finishes, the WebView gets width match_parent and height
                // wrap_content as new LinearLayout params, so its height follows the loaded
                // content.
                webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside the dialog rather than opening another app.
                return false;
            }
        });
    }


}
