/*
 * Asks the server for the status of a coin payment order and converts the reply's data object into
 * a UOrderQueryResult for the listener. Failures from ApiRequest pass through with their codes
 * unchanged. A missing data object or orderID becomes R_CODE_RESPONSE_ERROR.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UOrderQueryResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 魔币支付接口
 */
public class CoinPayApi {
    /**
     * 查询订单状态
     * @param uid 登录用户的id
     * @param orderID 订单ID
     * @param listener 接口调用监听器
     */
    public static void queryOrder(String uid, String orderID, final IApiListener<UOrderQueryResult> listener) {
        // An empty uid or orderID is left out of the request by addParam rather than sent empty.
        ApiRequest request = new ApiRequest.Builder("/user/center/coin/status")
                .addParam("uid", uid)
                .addParam("orderID", orderID)
                .build();

        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONObject objData = json.optJSONObject("data");
                    if (null == objData) {
                        listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR,
                                "queryOrder failed. response parse failed");
                        return;
                    }

                    UOrderQueryResult result = new UOrderQueryResult();
                    // orderID is required: getString throws when it is absent, which lands in the
                    // catch below.
                    result.setOrderID(objData.getString("orderID"));
                    result.setPlatformOrderID(objData.optString("platformOrderID", ""));
                    // A missing status reads as 0, and a missing platformOrderID as an empty
                    // string.
                    result.setStatus(objData.optInt("status", 0));
                    listener.onSuccess(result);
                } catch (JSONException e) {
                    Log.e("XSDK", "queryOrder failed. response parse failed with exception.", e);
                    listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR, "queryOrder failed. response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }
}
