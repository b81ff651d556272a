package com.taptap.sdk.kit.internal.identifier;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for TapTap's identifier helper: ids from the Android device; no TapTap account here,
 * so no open id.
 */
public class TapIdentifierUtil {

    private static final String installUUID = UUID.randomUUID().toString();

    public static String getInstallUUID() {
        return installUUID;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUniqueDeviceId(Context context) {
        String androidID = getAndroidID(context);
        return androidID == null ? installUUID : UUID.nameUUIDFromBytes(androidID.getBytes()).toString();
    }

    public static String getOpenId() {
        return null;
    }
}
