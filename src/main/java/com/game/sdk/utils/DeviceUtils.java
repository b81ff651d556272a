/*
 * Static device helpers: a device ID fixed for the process on its first call, the MAC address of
 * wlan0, the screen size in pixels, and an emulator check based on Build fields.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.game.sdk.common.utils.GUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息工具
 */
public class DeviceUtils {

    /**
     * Cached for the life of the process. Null or empty means it has not been computed yet.
     */
    private static String deviceID;

    /**
     * 初始化时计算设备ID：有oaid时用oaid，否则用ANDROID_ID，都没有时用本机保存的临时ID。
     * 之后一直使用同一个值
     */
    public static String getDeviceID(Context context, String oaid) {
        // Once the ID is set, later calls return it whatever oaid they pass. Example: a first call
        // with an empty oaid and ANDROID_ID "abc" gives "abc". A later call with oaid "xyz" still
        // returns "abc".
        if (TextUtils.isEmpty(deviceID)) {
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(oaid)) {
                deviceID = oaid;
            } else if (!TextUtils.isEmpty(androidID)) {
                deviceID = androidID;
            } else {
                deviceID = GUtils.getTempUID(context);
            }
        }
        return deviceID;
    }

    public static String getDeviceID(Context context) {
        // TextUtils.isEmpty is true for "", so this overload never takes the oaid branch.
        return getDeviceID(context, "");
    }

    /**
     * 获取不到时返回空字符串
     */
    public static String getMacAddress(Context context) {
        try {
            // Only the interface named wlan0, matched without regard to case, with a non-null
            // hardware address is used. The first match returns.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits, separated by colons. Negative
                    // bytes print as their unsigned value, so bytes 0x0A and -1 give "0A:FF".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getScreenWidth(Context context) {
        // The value comes from the current display metrics, so it follows the current
        // configuration.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 按系统构建信息判断是否运行在模拟器中
     */
    public static boolean isEmulator(Context context) {
        // A single match is enough to return true, so a real device whose build strings contain
        // any of these markers is also reported as an emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
