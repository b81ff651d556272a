package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the MSA OAID SDK (the SDK, its native library and a device's OAID service can't be
 * had here). By default the certificate is not accepted and the device is not supported
 * (1008612), so no OAID is made up. A test may hand over a result through the static fields.
 */
public class MdidSdkHelper {

    /** Set by a test only: whether InitCert accepts the certificate. */
    public static boolean certAccepted = false;
    /** Set by a test only: the code InitSdk returns. */
    public static int initSdkCode = 1008612;
    /** Set by a test only: the supplier handed to the listener when the code is 1008610. */
    public static IdSupplier supplier;
    /** Kept when the code is 1008614, whose result comes later: a test hands it the supplier. */
    public static IIdentifierListener delayedListener;

    /**
     * Ignores the context and certPem and just returns certAccepted, where the MSA helper verifies
     * the certificate it is given.
     */
    public static boolean InitCert(Context context, String certPem) {
        return certAccepted;
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (initSdkCode == 1008610) {
            listener.onSupport(supplier);
        } else if (initSdkCode == 1008614) {
            delayedListener = listener;
        }
        return initSdkCode;
    }
}
