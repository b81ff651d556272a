/*
 * Gets the device OAID through MdidSdkHelper and reports it to a listener. init loads the native
 * library. fetchOAID answers at once from the cached value or calls initSDK, which initializes the
 * certificate from a PEM asset until that succeeds and then starts the SDK with a callback that
 * stores the OAID. Both the return-code branches and the callback report through the listener
 * field, which each fetchOAID call replaces.
 */
package com.game.sdk.support.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.game.sdk.common.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Description: 默认实现
 */
public class OAIDDefaultImpl implements OAIDInterface {

    private String oaid;

    /**
     * Left false after a failed InitCert, so the next fetch tries the certificate again.
     */
    private boolean isCertInit = false;
    /**
     * Read when a result arrives rather than captured per call, so a later fetchOAID redirects a
     * result that is still pending.
     */
    private IOAIDResultListener listener;

    @Override
    public void init() {
        // A load failure is only printed; the SDK calls in initSDK are wrapped in catch (Error).
        loadLibrary("msaoaidsec");
    }

    /**
     * 从手机硬件获取oaid
     */
    private void initSDK(Context context, String certName) {
        Log.d("XSDK", "OAIDDefaultImpl 2.2.0.initSDK. begin. certName:" + certName);
        if (!isCertInit) {
            try {
                // Catches Error rather than Exception, which covers link errors from native code;
                // any failure reports onOAIDFailed and returns before the SDK starts.
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, certName));
            } catch (Error error) {
                error.printStackTrace();
            }
            if (!isCertInit) {
                Log.w("XSDK", "getDeviceIds: cert init failed");
                if (listener != null) {
                    listener.onOAIDFailed();
                }
                return;
            }
        }
        int errCode = 0;
        IIdentifierListener identifierListener = new IIdentifierListener() {
            @Override
            public void onSupport(IdSupplier supplier) {
                // A null supplier reports failure; otherwise the OAID is cached and then
                // forwarded.
                if (supplier == null) {
                    //supplier is null
                    Log.w("XSDK", "onSupport: supplier is null");
                    if (listener != null) {
                        listener.onOAIDFailed();
                    }
                    return;
                }
                oaid = supplier.getOAID();
                Log.d("XSDK", "OAIDDefaultImpl.initSDK. the oaid is :" + oaid);
                if (listener != null) {
                    listener.onOAIDValid(oaid);
                }
            }
        };

        try {
            // If InitSdk throws an Error, errCode stays 0 and falls to the unknown-code branch,
            // which reports failure.
            errCode = MdidSdkHelper.InitSdk(context, true, true, false, false, identifierListener);
        } catch (Error error) {
            error.printStackTrace();
        }
        // These two codes leave the listener uncalled here. Their result comes through onSupport,
        // at once or later. Every other code reports failure at once.
        if (errCode == 1008610) {
            // 获取接口是同步的
            Log.i("XSDK", "oaid result ok (sync)");
        } else if (errCode == 1008614) {
            Log.w("XSDK", "oaid fetch delay");
        } else if (errCode == 1008611) {
            Log.w("XSDK", "manufacturer not supported");
            if (listener != null) {
                listener.onOAIDFailed();
            }
        } else if (errCode == 1008612) {
            Log.w("XSDK", "device not supported");
            if (listener != null) {
                listener.onOAIDFailed();
            }
        } else if (errCode == 1008613) {
            Log.w("XSDK", "failed to load config file");
            if (listener != null) {
                listener.onOAIDFailed();
            }
        } else if (errCode == 1008616) {
            Log.w("XSDK", "cert not init or check not pass");
            if (listener != null) {
                listener.onOAIDFailed();
            }
        } else if (errCode == 1008615) {
            Log.w("XSDK", "sdk call error");
            if (listener != null) {
                listener.onOAIDFailed();
            }
        } else {
            Log.w("XSDK", "getDeviceIds: unknown code: " + errCode);
            if (listener != null) {
                listener.onOAIDFailed();
            }
        }
    }

    @Override
    public void fetchOAID(Context context, String certName, IOAIDResultListener listener) {
        Log.d("XSDK","begin to fetchOAID...");
        // A null listener returns before any work, so nothing is fetched or cached.
        if (listener == null) return;
        this.listener = listener;
        // A cached value is delivered synchronously on the caller's thread.
        if (!TextUtils.isEmpty(oaid)) {
            Log.d("XSDK","fetchOAID found exists oaid:"+oaid);
            listener.onOAIDValid(oaid);
            return;
        }
        initSDK(context, certName);
    }

    @Override
    public String getVersion() {
        return "2.5.1";
    }

    @Override
    public String getOAID() {
        // Null until a supplier callback has delivered a value.
        return oaid;
    }

    /**
     * Reads the asset line by line and appends a newline after each line, so non-empty output
     * always ends with one. The reader uses the platform default charset, and try-with-resources
     * closes both streams. A read failure logs and returns an empty string, which InitCert then
     * receives.
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        try (InputStream is = context.getAssets().open(assetFileName);
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {

            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e("XSDK", "load cert for oaid failed from assets");
            return "";
        }
    }

    /**
     * Catches Throwable so a missing or mismatched library does not stop init.
     */
    public void loadLibrary(String library) {
        try {
            System.loadLibrary(library);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
