package com.taptap.sdk.core;

import android.content.Context;

/**
 * Stand-in for TapTap's SDK entry (the TapTap SDK can't be had here): init keeps the options.
 */
public class TapTapSdk {

    public static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        options = sdkOptions;
    }
}
