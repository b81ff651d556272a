package com.alipay.sdk.m.a0;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the Alipay SDK's internal network helper (the SDK can't be had here).
 */
public class b {

    /**
     * The active network of the context's ConnectivityManager, or null when offline.
     */
    public static NetworkInfo a(Object unused, Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
