/*
 * Wraps the map that payV2 returns and keeps its resultStatus, result and memo entries as strings.
 * toString joins all three for logging.
 */
package com.game.sdk.service.pay.alipay;

import java.util.Map;

/**
 * 支付宝PayTask.payV2返回的结果
 */
public class AliPayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves every field null. getResultStatus then returns null, which the app
        // plugin treats as a failure.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * 9000为支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
