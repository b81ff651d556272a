/*
 * Gives the game one entry point to the SDK: every public method except getInstance and the
 * server-URL accessors forwards its arguments unchanged to the SDKManager singleton. The lifecycle
 * methods mirror Android Activity callbacks by name and pass the activity along with any extra
 * argument. The only state kept here is customServerUrl, which is stored and returned without any
 * checks.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.game.sdk.data.UInitParams;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.URoleData;
import com.game.sdk.service.IInitListener;
import com.game.sdk.service.ILogoutListener;
import com.game.sdk.service.SDKManager;
import com.game.sdk.service.login.ILoginListener;
import com.game.sdk.service.pay.IPayListener;

public class XPlatform {
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static XPlatform instance;

	/**
	 * Null until setCustomServerUrl is called; any string, including null, is stored as given.
	 */
	private String customServerUrl; // 定制服务器

	public static XPlatform getInstance() {
		if (instance == null) {
			instance = new XPlatform();
		}
		return instance;
	}

	/**
	 * 初始化SDK
	 */
	public void init(Activity activity, UInitParams params,
					 IInitListener listener) {
		// The listener goes straight to SDKManager, which decides when it is called back.
		SDKManager.getInstance().init(activity, params, listener);
	}


	public void setLogoutListener(ILogoutListener logoutListener) {
		SDKManager.getInstance().setLogoutListener(logoutListener);
	}

	/**
	 * 登录
	 */

	public void login(Activity activity, ILoginListener listener) {

		SDKManager.getInstance().login(activity, listener);

	}

	/**
	 * 登出
	 */
	public void logout(Activity activity) {
		SDKManager.getInstance().logout(activity);
	}

	/**
	 * 支付
	 */
	public void pay(Activity activity, UOrder uorder, IPayListener listener) {
		SDKManager.getInstance().pay(activity, uorder, listener);
	}

	/**
	 * 提交游戏相关数据
	 */
	public void submit(Activity activity, URoleData roleData) {

		// The call is forwarded to submitGameData, so the method name differs from the one on
		// SDKManager.
		SDKManager.getInstance().submitGameData(activity, roleData);

	}

	/**
	 * SDK退出
	 */

	public void exit(Activity activity) {
		SDKManager.getInstance().exit(activity);
	}

	/**
	 * 显示浮动按钮
	 */
	public void showFloatView(Activity activity) {

		SDKManager.getInstance().showFloatView(activity);

	}

	/**
	 * 隐藏浮动按钮
	 */
	public void hideFloatView(Activity activity) {

		SDKManager.getInstance().hideFloatView(activity);

	}

	/**
	 * 显示个人中心
	 */
	public void showUserCenter(Activity activity) {
		SDKManager.getInstance().showUserCenter(activity);
	}

	public void onActivityResult(Activity activity, int requestCode,
								int resultCode, Intent data) {

		// All four arguments pass through unchanged, and this class does not filter request codes.
		SDKManager.getInstance().onActivityResult(activity, requestCode,
				resultCode, data);

	}

	public void onCreate(Activity activity) {
		// Each lifecycle method from here on forwards the activity, plus any Intent or
		// Configuration, to the SDKManager method of the same name.
		SDKManager.getInstance().onCreate(activity);
	}

	public void onStart(Activity activity) {
		SDKManager.getInstance().onStart(activity);
	}

	public void onPause(Activity activity) {
		SDKManager.getInstance().onPause(activity);
	}

	public void onResume(Activity activity) {
		SDKManager.getInstance().onResume(activity);
	}

	public void onNewIntent(Activity activity, Intent newIntent) {
		SDKManager.getInstance().onNewIntent(activity,newIntent);
	}

	public void onStop(Activity activity) {
		SDKManager.getInstance().onStop(activity);
	}

	public void onDestroy(Activity activity) {
		SDKManager.getInstance().onDestroy(activity);
	}

	public void onRestart(Activity activity) {
		SDKManager.getInstance().onRestart(activity);
	}

	public void onBackPressed(Activity activity) {
		SDKManager.getInstance().onBackPressed(activity);
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		SDKManager.getInstance().onConfigurationChanged(activity,newConfig);
	}

	public void attachBaseContext(Activity activity, Context newBase) {
		// Forwards newBase as given, and nothing is returned to the caller.
		SDKManager.getInstance().attachBaseContext(activity,newBase);
	}

	public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// The permission and grant arrays are passed by reference, not copied.
		SDKManager.getInstance().onRequestPermissionResult(activity,requestCode,permissions,grantResults);
	}

	public String getCustomServerUrl() {
		// Returns null if no URL has been set.
		return customServerUrl;
	}

	/**
	 * 设置服务器
	 *
	 * @param customServerUrl 服务器地址
	 */
	public void setCustomServerUrl(String customServerUrl) {
		// Overwrites any earlier value, and no format check is made.
		this.customServerUrl = customServerUrl;
	}
}
