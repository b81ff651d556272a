/*
 * Reads the device IMEI through TelephonyManager and never returns null.
 */
package com.game.sdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 获取IMEI。只有在Android 10以下且已授予READ_PHONE_STATE权限时才能获取，否则返回空字符串
 */
public class IMEIUtils {

    public static String getIMEI(Context context) {
        try {
            // The version check comes first, so on Android 10 and later the permission is not even
            // checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Any failure, including a missing telephony service, becomes an empty string.
            return "";
        }
    }
}
