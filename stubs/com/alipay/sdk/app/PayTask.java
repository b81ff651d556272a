package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's app-pay PayTask (the Alipay app and SDK can't be had here).
 * It pays nothing: payV2 answers "6001" (user cancelled) unless a test has handed over the
 * result the Alipay app would give through {@link #nextResult}.
 */
public class PayTask {

    /** Set by a test only: the result map the next payV2 returns. */
    public static Map<String, String> nextResult;

    /** The order string of the last payV2 call. */
    public static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once and shows no payment UI, whereas Alipay's payV2 blocks until the payment
     * flow ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = nextResult;
        nextResult = null;
        if (result == null) {
            result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "stand-in: not paid");
        }
        return result;
    }
}
