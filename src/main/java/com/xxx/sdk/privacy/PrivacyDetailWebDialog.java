/*
 * Shows a non-cancelable dialog with a title, a back button and a WebView that loads one URL.
 * showDialog creates the instance, fills in its fields and then calls doShow, which reads
 * orientation, title and url; those fields have to be set before it runs. The WebView comes from
 * the shared WebViewHelper instance and is moved out of any earlier parent into this dialog's
 * wrapper layout.
 */
package com.xxx.sdk.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;
import com.xxx.sdk.web.WebViewHelper;

public class PrivacyDetailWebDialog {
	private Context context;
	private Dialog dialog;
	private String url;
	private String title;
	private String orientation;
	private WebView webview;
	
	/**
	 * Builds the dialog only; it is shown later by doShow, and the back key and outside taps
	 * cannot close it.
	 */
	public PrivacyDetailWebDialog(Context context, int theme) {
		super();
		this.context = context;
		dialog =  new Dialog(context, theme);
		dialog.setCancelable(false); //不能用返回键取消
		dialog.setCanceledOnTouchOutside(false); //不能点击外部取消
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		// A transparent window background lets the layout's own drawing show as the dialog's
		// shape.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
	
	private void doShow() {
		// The dialog is shown first, and its window attributes are changed afterwards.
		dialog.show();		
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        float widthWeight = 0.9f;//横宽比例
        if ("landscape".equalsIgnoreCase(orientation)) {
        	widthWeight = 0.6f;
        }
        // Example: a 1080-pixel-wide portrait screen gives 972 pixels, and a 2340-pixel landscape
        // screen gives 1404; the cast truncates fractions.
        lay.width =(int)(dm.widthPixels * widthWeight);
        dialog.getWindow().setAttributes(lay);
		
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		window.setContentView(ResourceUtils.getResourceID(context, "R.layout.xg_protocol_detail_view"));
		
		//返回
		LinearLayout btnClose = ResourceUtils.getViewByWindow(window, "R.id.xg_protocol_detail_back");
		btnClose.setClickable(true);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this detail dialog, so the agreement dialog beneath it stays open.
				dismiss();
			}
		});
		//标题
		TextView txtTitle = ResourceUtils.getViewByWindow(window, "R.id.xg_protocol_detail_title");
		txtTitle.setText(title);
		//webview
		webview = WebViewHelper.getInstance().getWebView(context);
		if (webview != null) {
			// Detaching first is required because the shared WebView may still sit in an earlier
			// dialog's layout, and Android rejects adding a view that already has a parent.
			ResourceUtils.removeSelfFromParent(webview);
			LinearLayout parentView = ResourceUtils.getViewByWindow(window, "R.id.xg_webview_wrapper");
			parentView.addView(webview);
		}
		webview.loadUrl(url);
	}
	
	public static void showDialog(Context context, final String title, String url, String orientation) {
		final PrivacyDetailWebDialog dialog = new PrivacyDetailWebDialog(context, ResourceUtils.getResourceID(context, "R.style.xg_privacy_dialog"));
		dialog.context = context;
		dialog.url = url;
		dialog.title = title;
		dialog.orientation = orientation;
		// Must come last so doShow sees the url, title and orientation set above.
		dialog.doShow();
	}
	
	public void dismiss() {
		if (dialog != null) {
			try{
				// Exceptions, for example when the window is already gone, are printed and
				// swallowed.
				dialog.dismiss();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
