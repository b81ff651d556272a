/*
 * Static entry point for the OAID: creates the provider once by class name. Each fetch takes the
 * certificate asset name from local config and wraps the caller's listener, so a valid OAID is
 * also kept for getCachedOAID.
 */
package com.game.sdk.support.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ClassUtils;

/**
 * Description: oaid帮助类
 */
public class OAIDHelper {

    private static OAIDInterface oaidInterface;
    private static String oaid = "";

    public static void init(Context context) {
        oaidInterface = getOAIDInterface();
        if (oaidInterface == null) {
            Log.e("XSDK", "oaid init failed. oaidInterface is null. are u add oaid impl module?");
            return;
        }
        oaidInterface.init();
    }

    /**
     * Empty string until a fetch has succeeded.
     */
    public static String getCachedOAID() {
        return oaid;
    }

    public static void fetchOAID(Context context, final IOAIDResultListener listener) {
        oaidInterface = getOAIDInterface();
        // Without a provider the caller gets onOAIDFailed at once.
        if (oaidInterface == null) {
            Log.e("XSDK", "fetchOAID failed. oaidInterface is null. are u add oaid impl module?");
            if (listener != null) {
                listener.onOAIDFailed();
            }
            return;
        }

        String certName = GlobalConfig.getInstance().getLocalConfig("ug.oaid.cert.name");
        // Falls back to the default asset when the config key is unset or empty.
        if (TextUtils.isEmpty(certName)) {
            certName = "game.cert.pem";
        }
        oaidInterface.fetchOAID(context, certName, new IOAIDResultListener() {
            @Override
            public void onOAIDValid(String oaid) {
                // Stored before forwarding, so the caller's listener already sees it through
                // getCachedOAID.
                OAIDHelper.oaid = oaid;
                if (listener != null) {
                    listener.onOAIDValid(oaid);
                }
            }

            @Override
            public void onOAIDFailed() {
                if (listener != null) {
                    listener.onOAIDFailed();
                }
            }
        });

    }

    /**
     * Cached once created; if ClassUtils yields null, each later call tries again.
     */
    private static OAIDInterface getOAIDInterface() {
        if (oaidInterface == null) {
            String interfaceName = "com.game.sdk.support.oaid.OAIDDefaultImpl";
            oaidInterface = (OAIDInterface) ClassUtils.doNoArgsInstance(interfaceName);
        }
        return oaidInterface;
    }
}
