/*
 * Shows the agreement dialog: a non-cancelable AlertDialog with agree and cancel buttons and a
 * description text in which two character ranges open PrivacyDetailWebDialog. showDialog stores
 * the listener, both URLs and the orientation, then calls doShow. doShow sizes the window, sets
 * its layout and wires up the views. Agreeing dismisses the dialog and then calls onAgreed.
 * Cancelling finishes the host activity and ends the process.
 */
package com.xxx.sdk.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;

/**
 * 协议同意对话框
 *
 */
public class PrivacyDialog {
	/**
	 * Kept as an Activity because the cancel button must finish it.
	 */
	private Activity context;
	private AlertDialog ad;
	private IProtocolListener listener;
	private String userUrl,privateUrl,orientation;
	
	/**
	 * On failure the error is only printed and ad can stay null, which dismiss checks for.
	 */
	public PrivacyDialog(Activity context, int theme) {
		super();
		try {
			this.context = context;
			ad = new AlertDialog.Builder(context, theme).create();
			ad.setCancelable(false); //不能用返回键取消
			ad.setCanceledOnTouchOutside(false); //不能点击外部取消
			ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void doShow() {
		try {
			// The dialog is shown before its window attributes and content view are set; the width
			// works as in the detail dialog, 0.9 of the screen, or 0.6 in landscape.
			ad.show();		
			WindowManager.LayoutParams lay = ad.getWindow().getAttributes();
	        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        DisplayMetrics dm = new DisplayMetrics();
	        wm.getDefaultDisplay().getMetrics(dm);
	        float widthWeight = 0.9f;//横宽比例
	        if ("landscape".equalsIgnoreCase(orientation)) {
	        	widthWeight = 0.6f;
	        }
	        lay.width =(int)(dm.widthPixels * widthWeight);
	        ad.getWindow().setAttributes(lay);
			
			Window window = ad.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(0x00000000));
			window.setContentView(ResourceUtils.getResourceID(context, "R.layout.xg_protocol_dialog_layout"));
			// Must follow setContentView, because all of its view lookups go through this window.
			initWebView(window);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化按钮和协议文字
	 * @param window 对话框窗口
	 */
	private void initWebView(Window window) {
		Button btn = ResourceUtils.getViewByWindow(window, "R.id.xg_protocol_ok");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doRequestPermission();
			}
		});
		Button btnCancel = ResourceUtils.getViewByWindow(window, "R.id.xg_protocol_cancel");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishing and then calling System.exit(0) ends the whole process without calling
				// the listener.
				context.finish();
				System.exit(0);
			}
		});
		TextView txtProtocol = ResourceUtils.getViewByWindow(window, "R.id.xg_protocol_desc");
		// Both strings are concatenated, so the span offsets below are character positions in the
		// combined text.
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(ResourceUtils.getString(window.getContext(), "R.string.xg_protocol_desc"));
		style.append(ResourceUtils.getString(window.getContext(), "R.string.xg_protocol_desc_custom"));
		// 设置用户协议点击事件
		ClickableSpan userProSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				PrivacyDetailWebDialog.showDialog(context, ResourceUtils.getString(context, "R.string.xg_protocol_user_simple"), userUrl, orientation);
			}
		};
		// Fixed end-exclusive range covering characters 25 to 30; if either string resource
		// changes length, these offsets and the matching color span must change with it.
		style.setSpan(userProSpan, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置隐私协议点击事件
		ClickableSpan privateProSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				PrivacyDetailWebDialog.showDialog(context, ResourceUtils.getString(context, "R.string.xg_protocol_private_simple"), privateUrl, orientation);
			}
		};
		// Second fixed range, characters 34 to 39, linked to the privacy URL.
		style.setSpan(privateProSpan, 34, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtProtocol.setText(style);

		// 设置用户协议文字颜色
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(context, "R.color.xg_title_blue"));
		style.setSpan(foregroundColorSpan, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置隐私协议文字颜色
		ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ResourceUtils.getColor(context, "R.color.xg_title_blue"));
		style.setSpan(foregroundColorSpan2, 34, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the ClickableSpans would not trigger their onClick.
        txtProtocol.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
		// The final setText passes the builder with both click spans and both color spans.
		txtProtocol.setText(style);
	}
	
	private void doRequestPermission() {
		// Dismissing before the callback means the dialog is closed before the host starts the
		// next activity and finishes itself.
		dismiss();
		if (listener != null) {
			listener.onAgreed();
		}
	}
	
	public void dismiss() {
		if (ad == null) return;
		try{
			ad.dismiss();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The fields are set directly on the new instance because doShow and the click handlers read
	 * them later.
	 */
	public static void showDialog(final Activity context, final String userUrl, final String privacyUrl, final String orientation, final IProtocolListener listener) {
		final PrivacyDialog dialog = new PrivacyDialog(context, ResourceUtils.getResourceID(context, "R.style.xg_privacy_dialog"));
		dialog.listener = listener;
		dialog.userUrl = userUrl;
		dialog.privateUrl = privacyUrl;
		dialog.orientation = orientation;
		// With a null listener the dialog is built but never shown.
		if (listener == null) return;
		dialog.doShow();
	}
}
