/*
 * Gates the game's start screen behind a privacy agreement. It runs fullscreen and immersive, and
 * it closes at once when it is not the root of its task. It reads both protocol URLs and the class
 * name of the next activity from the local config. If the stored agreement flag is already true,
 * it goes straight to the next activity. Otherwise it shows PrivacyDialog, whose agree callback
 * saves the flag and then starts that activity.
 */
package com.xxx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.utils.StoreUtils;
import com.game.sdk.data.UParams;
import com.xxx.sdk.privacy.IProtocolListener;
import com.xxx.sdk.privacy.PrivacyDialog;

public class GamePrivacyActivity extends Activity {
	
	/**
	 * Placeholder value only; onCreate overwrites it with the config value, even when that value
	 * is empty.
	 */
	String gameActivityName = "com.xxx.sdk.MainActivity";
	
	/**
     * 隐藏虚拟按键
     * @param window 窗口
     */
    public static void setHideVirtualKey(Window window) {
        //保持布局状态，隐藏状态栏和导航栏
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        try {
            // On KITKAT and later, sticky immersive mode lets the bars reappear briefly after a
            // swipe and then hide again; older releases only get low-profile dimming.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //沉浸式，导航栏保持隐藏
                flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flag |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            window.getDecorView().setSystemUiVisibility(flag);
        } catch (Exception e) {
            // Failures are only printed, so the window keeps whatever system UI state it had.
            e.printStackTrace();
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// 允许内容延伸到刘海区域
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams  layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Attribute changes take effect only once the modified params are passed back with
            // setAttributes.
            getWindow().setAttributes(layoutParams);
        }
		setHideVirtualKey(getWindow());
		// Applies the hide flags again after any visibility change, such as bars revealed by the
		// user, so the window stays fullscreen.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey(getWindow());
            }
        });
		
		// 如果不是启动的栈内activity，销毁掉
		if (!isTaskRoot()) {
			Log.d("XSDK", "the start activity is not task root. just finished.");
			// The early return skips config reading, the dialog and the next activity, so a
			// duplicate launch into a running task only closes itself.
			finish();
			return;
		}
		
		final UParams param = GlobalConfig.getInstance().getLocalConfigs();
		String privateUrl = param.getString("ug.game.privacy.protocol.url");
		String userUrl = param.getString("ug.game.user.protocol.url");
		if (TextUtils.isEmpty(privateUrl)) {
			Log.e("XSDK", "ug.game.privacy.protocol.url在ug_dev.properties中未配置");
		}
		if (TextUtils.isEmpty(userUrl)) {
			// With no user URL, both links open the privacy URL; if that is also empty, both links
			// get the empty value.
			userUrl = privateUrl;
		}
		gameActivityName = param.getString("ug.game.activity");
		if (TextUtils.isEmpty(gameActivityName)) {
			Log.e("XSDK", "ug.game.activity在ug_dev.properties中未配置");
		}
		String orientation = "portrait";
		// The dialogs compare this string case-insensitively with "landscape" to pick a narrower
		// width.
		if (GlobalConfig.getInstance().isOrientationLandscape()) {
			orientation = "landscape";
		}
		// The default of false means a first install always shows the dialog.
		boolean agreed = StoreUtils.getBoolean(this, "ux_privacy_dialog_showed", false);
		if (agreed) {
			Log.d("XSDK", "privacy already agreed, don't show");
			startNextActivity();
		}else {
			PrivacyDialog.showDialog(this, userUrl, privateUrl, orientation, new IProtocolListener() {
				@Override
				public void onAgreed() {
					// Saving the flag before starting the game means a later launch skips the
					// dialog even if the start below fails.
					StoreUtils.putBoolean(GamePrivacyActivity.this, "ux_privacy_dialog_showed", true);
					startNextActivity();
				}
			});
		}
	}
	
	private void startNextActivity() {
		try {
			//Activity启动Activity
			Class c = Class.forName(gameActivityName);
			// Class.forName throws when the name is null or unknown; the exception is only
			// printed.
			Intent intent = new Intent(GamePrivacyActivity.this,c);
			GamePrivacyActivity.this.startActivity(intent);
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			// Runs whether or not the start succeeded, so this gate activity never stays on the
			// back stack.
			GamePrivacyActivity.this.finish();
		}
	}
}
