package com.taptap.sdk.kit.internal.utils;

import android.os.Build;

/**
 * Stand-in for TapTap's OS helper: the vendor ROM name is the brand, its version the build's
 * incremental version.
 */
public class OSUtil {

    public static String getCustomOS(String brand) {
        return brand;
    }

    public static String getCustomOSVersion(String brand) {
        return Build.VERSION.INCREMENTAL;
    }
}
