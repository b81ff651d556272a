/*
 * Shows a notice as a dialog with a title, a close button and HTML content rendered in a WebView.
 * showDialog creates the dialog, fills in context, content, title and callback, then calls doShow.
 * doShow sizes the width to the screen, sets the layout, wraps the content in a fixed HTML page
 * and loads it. The close button dismisses the dialog and then calls
 * INoticeCallback.onNoticeClosed.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.service.notice.NoticeManager;
import com.game.sdk.ui.utils.UIUtils;

public class NoticeWebDialog {

    private final Dialog dialog;
    private Context context;
    private String content;
    private String title;

    private NoticeManager.INoticeCallback noticeCallback;

    private WebView webview;

    /**
     * The viewport meta tag and CSS keep images, figures, tables, iframes and videos within the
     * container width. The content is placed between prefix and suffix exactly as given.
     */
    private static final String HTML_TEMPLATE_PREFIX =
        "<!doctype html>\n" +
        "<html>\n" +
        "<head>\n" +
        "<meta charset=\"utf-8\">\n" +
        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
        "<style>\n" +
        "  body { margin: 0; }\n" +
        "  .rich-content { padding: 12px; overflow-wrap: break-word; }\n" +
        "  .rich-content img { max-width: 100%; height: auto !important; display: block; }\n" +
        "  .rich-content figure { max-width: 100%; margin: 0; }\n" +
        "  .rich-content table { width: 100%; border-collapse: collapse; }\n" +
        "  .rich-content iframe, .rich-content video { max-width: 100%; height: auto; }\n" +
        "</style>\n" +
        "</head>\n" +
        "<body>\n" +
        "  <div class=\"rich-content\">\n";

    private static final String HTML_TEMPLATE_SUBFIX =
        "  </div>\n" +
        "</body>\n" +
        "</html>";

    public NoticeWebDialog(Context context, int themeResId) {
        this.context = context;
        dialog = new Dialog(context, themeResId);
        // Back and outside taps are disabled, so only the close button runs dismiss and the
        // callback.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            UIUtils.adjustFullScreen(dialog.getWindow());
        }
    }

    private void doShow() {
        // The dialog is shown first; its window attributes and content view are changed
        // afterwards.
        dialog.show();

        final float ratio;
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(dm);

        // Only the width changes; for example, a 2400 px wide landscape screen gives 1440 px, and
        // a 1080 px portrait screen gives 1058 px (1058.4 cut down by the int cast).
        if (GlobalConfig.getInstance().isOrientationLandscape()) {
            ratio = 0.60F;
        } else {
            ratio = 0.98F;
        }
        attrs.width = (int) (dm.widthPixels * ratio);
        dialog.getWindow().setAttributes(attrs);

        Window window = dialog.getWindow();

        //设置透明背景，去掉黑色边框
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置加载的xml布局
        window.setContentView(ResourceUtils.getResourceID(context, "R.layout.ug_notice_dialog_view"));

        final LinearLayout btnClose = ResourceUtils.getViewByWindow(window, "R.id.ug_btn_close");
        btnClose.setClickable(true);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final TextView txtTitle = ResourceUtils.getViewByWindow(window, "R.id.ug_notice_title");
        txtTitle.setText(title);

        webview = ResourceUtils.getViewByWindow(window, "R.id.ug_webview");
        // Must run after webview is assigned, since initWebView reads that field.
        initWebView(context);


        // A null content becomes the text "null" through string joining.
        final String wrappedHtml =
            HTML_TEMPLATE_PREFIX +
            content +
            HTML_TEMPLATE_SUBFIX;

        // 无 baseUrl + UTF-8
        webview.loadDataWithBaseURL(null, wrappedHtml, "text/html", "utf-8", null);
    }

    public static void showDialog(Context context, String title, String content, NoticeManager.INoticeCallback noticeCallback) {
        NoticeWebDialog dialog = new NoticeWebDialog(context, ResourceUtils.getResourceID(context, "R.style.ug_dialog_with_mask"));
        // The constructor already stored this context; the fields set here must all be in place
        // before doShow reads them.
        dialog.context = context;
        dialog.content = content;
        dialog.title = title;
        dialog.noticeCallback = noticeCallback;
        dialog.doShow();
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs even if dialog.dismiss throws, because the exception is caught above.
        if (noticeCallback != null) {
            noticeCallback.onNoticeClosed();
        }
    }

    private void initWebView(Context context) {
        WebSettings webSettings = webview.getSettings();
        // The notice HTML is loaded with JavaScript and DOM storage on, and with caching off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
    }

}
