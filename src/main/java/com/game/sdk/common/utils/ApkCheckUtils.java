/*
 * Reports whether two specific apps are present, one by resolving a custom-scheme view intent and
 * the other by looking up a package name.
 */
package com.game.sdk.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ApkCheckUtils {
	public static boolean isAlipayInstalled(Context context){
		//判断是否安装支付宝app
		Uri uri = Uri.parse("alipays://platformapi/startApp");
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    // A null component means no installed activity handles that URI, giving false.
	    ComponentName componentName = intent.resolveActivity(context.getPackageManager());
	    boolean alipayAppInstalled;
	    if (componentName != null) {
	        alipayAppInstalled = true;
	    } else {
	    	alipayAppInstalled = false;
	    }
	    return alipayAppInstalled;
	}
	
	public static boolean isWeixinInstalled(Context context){
		//判断微信是否安装
		PackageManager pm = context.getPackageManager();   
	    PackageInfo pinfo = null;
	    try {
	    	// Flags 0 asks for basic info only; NameNotFoundException leaves pinfo null, so the
	    	// result is false.
	    	pinfo = pm.getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return pinfo != null;
	}
}
