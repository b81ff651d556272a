/*
 * Small app helpers: a stable per-install temporary id, manifest meta-data lookup, a
 * fire-and-forget thread starter and phone-number masking.
 */
package com.game.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.game.sdk.common.log.Log;

import java.util.UUID;

public class GUtils {
	protected static String tempUid;

	public static String getTempUID(Context context){
		// The static field caches the id for the process; a missing stored value gets a new random
		// UUID with dashes removed, written with commit so later runs reuse it.
		if(TextUtils.isEmpty(tempUid)){
			SharedPreferences sp = context.getSharedPreferences("ug_temp_uid.xml", Context.MODE_PRIVATE);
			String uid = sp.getString("ug_temp_uid", null);
			if(TextUtils.isEmpty(uid)){
				tempUid = UUID.randomUUID().toString().replaceAll("-", "");
				sp.edit().putString("ug_temp_uid", tempUid).commit();
			}
			else{
				tempUid = uid;
			}
		}
		return tempUid;
	}
	
	public static String getMetaData(Context ctx, String name){
        try{
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo == null || appInfo.metaData == null || !appInfo.metaData.containsKey(name)){
				Log.e("XSDK", "get meta-data value failed. key is not exists:" + name);
			}
			else{
				// Any meta-data type is returned as its string form; missing keys and exceptions
				// are logged and fall through to the empty-string result.
				return appInfo.metaData.get(name)+"";
			}
		} catch (Exception e) {
			Log.e("XSDK", "get meta-data value failed with exception:" + e.getMessage());
			e.printStackTrace();
		}
		return "";
	}

	

	public static void runInThread(Runnable run) {
		Thread t = new Thread(run);
		t.start();
	}
	
	/**
	 * Masks the middle digits of a phone number, keeping the first 3 and last 4 digits.
	 */
	public static String markPhone(String phoneNumber) {
		if(TextUtils.isEmpty(phoneNumber)){
			return phoneNumber;
		}
		// Example: "13812345678" becomes "138****5678"; input without a run of at least 7 digits
		// comes back only trimmed.
		return phoneNumber.trim().replaceAll("(\\d{3})\\d*(\\d{4})", "$1****$2");
	}
	
}
