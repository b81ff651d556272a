/*
 * Wraps the payment endpoints: fetching the user's coin balance, discount and pay methods,
 * creating a platform order, and querying an order's status. Each call builds an ApiRequest,
 * executes it and converts the reply's data object into a result object for the listener.
 * ApiRequest failures pass straight through. Missing data or required fields become
 * R_CODE_RESPONSE_ERROR in createOrder and queryOrder, but R_CODE_EXCEPTION in getPayInfo, whose
 * parser reports every JSON problem as a null result.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.PayInfo;
import com.game.sdk.data.PayMethod;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UOrderQueryResult;
import com.game.sdk.data.UOrderResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关接口
 */
public class PayApi {
    /**
     * 获取支付方式
     * @param uid 登录用户的id
     * @param listener 接口调用监听器
     */
    public static void getPayInfo(String uid, final IApiListener<PayInfo> listener) {
        // platform is always sent as the fixed value "1", while an empty uid is left out.
        ApiRequest request = new ApiRequest.Builder("/order/payInfo")
                .addParam("uid", uid)
                .addParam("platform", "1")
                .build();

        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                PayInfo info = parsePayMethodsResult(json);
                // A null from parsePayMethodsResult covers both a missing data object and a
                // malformed method entry.
                if (info != null) {
                    listener.onSuccess(info);
                } else {
                    listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "getPayMethods response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }

    /**
     * 创建平台订单
     *
     * @param order 订单信息
     * @param uid 登录用户的id
     * @param deviceID 设备id
     * @param costCoinNum 本次订单消费的金币数量
     * @param costPrice 本次订单消费的价格
     * @param listener 接口调用监听器
     */
    public static void createOrder(UOrder order, String uid, String deviceID,
                                   long costCoinNum, long costPrice,
                                   final IApiListener<UOrderResult> listener) {
        // Numeric fields are stringified, so price, costCoinNum and costPrice are sent even when
        // 0. Empty string fields such as extra or vip are dropped by addParam.
        ApiRequest request = new ApiRequest.Builder("/order/create")
                .addParam("uid", uid)
                .addParam("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .addParam("deviceID", deviceID)
                .addParam("payType", "" + order.getPayType())
                .addParam("orderType", "" + order.getOrderType())
                .addParam("cpOrderID", order.getCpOrderID())
                .addParam("extra", order.getExtra())
                .addParam("payNotifyUrl", order.getPayNotifyUrl())
                .addParam("price", "" + order.getPrice())
                .addParam("costCoinNum", "" + costCoinNum)
                .addParam("costPrice", "" + costPrice)
                .addParam("currency", order.getCurrency())
                .addParam("productID", order.getProductID())
                .addParam("productName", order.getProductName())
                .addParam("productDesc", order.getProductDesc())
                .addParam("roleID", order.getRoleID())
                .addParam("roleName", order.getRoleName())
                .addParam("roleLevel", order.getRoleLevel())
                .addParam("serverID", order.getServerID())
                .addParam("serverName", order.getServerName())
                .addParam("vip", order.getVip())
                .build();

        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONObject objData = json.optJSONObject("data");
                    if (null == objData) {
                        listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR,
                                "createOrder failed. response parse failed");
                        return;
                    }

                    UOrderResult result = new UOrderResult();
                    // 把服务端返回的数据赋值给UOrderResult
                    result.setOrderID(objData.getString("orderID"));
                    // orderID and productID are required: getString throws when either is absent,
                    // and the catch reports R_CODE_RESPONSE_ERROR.
                    result.setProductID(objData.getString("productID"));
                    // 真正用来支付的商品id
                    result.setRealProductID(objData.optString("realProductID", ""));
                    // optString with no fallback yields an empty string when orderData is absent.
                    result.setOrderData(objData.optString("orderData"));
                    // Without payType in the reply, the order's own payType is reused; payProvider
                    // falls back to "direct".
                    result.setPayType(objData.optInt("payType",order.getPayType()));
                    result.setPayProvider(objData.optString("payProvider", "direct"));
                    // The listener is called only after every field is set, so a JSONException
                    // never hands the caller a partly filled result.
                    listener.onSuccess(result);
                } catch (JSONException e) {
                    Log.e("XSDK", "createOrder failed. response parse failed with exception.", e);
                    listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR, "createOrder failed. response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }

    /**
     * 查询订单状态
     * @param uid 登录用户的id
     * @param orderID 订单ID
     * @param listener 接口调用监听器
     */
    public static void queryOrder(String uid, String orderID, final IApiListener<UOrderQueryResult> listener) {
        // Parses the reply the same way as CoinPayApi.queryOrder, but on the regular order
        // endpoint.
        ApiRequest request = new ApiRequest.Builder("/order/query")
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
                    // orderID is required; status defaults to 0 and platformOrderID to an empty
                    // string.
                    result.setOrderID(objData.getString("orderID"));
                    result.setPlatformOrderID(objData.optString("platformOrderID", ""));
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

    /**
     * 解析服务端返回的支付方式信息
     */
    private static PayInfo parsePayMethodsResult(JSONObject json) {
        try {
            JSONObject objData = json.optJSONObject("data");
            if (null == objData) {
                return null;
            }

            // 支付信息：金币、折扣和支付方式列表
            PayInfo payInfo = new PayInfo();
            // A missing coin balance reads as 0.
            payInfo.setCoin(objData.optLong("coin", 0));
            // discount arrives as text or a number and is parsed as a float, defaulting to "10"
            // when absent; e.g. "8.5" gives 8.5f. A non-numeric value throws
            // NumberFormatException, which this catch does not take. It reaches ApiRequest's catch
            // instead, and the listener gets R_CODE_RESPONSE_ERROR.
            payInfo.setDiscount(Float.parseFloat(objData.optString("discount", "10")));

            JSONArray methodList = objData.optJSONArray("methods");
            // A missing or empty methods array still counts as success: coin and discount are
            // returned, and setMethods is never called.
            if (null == methodList || 0 == methodList.length()) {
                return payInfo;
            }

            // methodList中的json对象转成List<PayMethod>
            List<PayMethod> methods = new ArrayList<>();
            for (int i = 0; i < methodList.length(); i++) {
                // id, name and method are required in each entry, and one entry missing any of
                // them makes the whole parse return null. discount and balance default to 0.
                JSONObject objMethod = methodList.getJSONObject(i);
                PayMethod payMethod = new PayMethod();
                payMethod.setId(objMethod.getInt("id"));
                payMethod.setName(objMethod.getString("name"));
                payMethod.setMethod(objMethod.getString("method"));
                payMethod.setDiscount(objMethod.optInt("discount", 0));
                payMethod.setBalance(objMethod.optInt("balance", 0));
                methods.add(payMethod);
            }

            payInfo.setMethods(methods);
            return payInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("XSDK", "parsePayMethodsResult failed. response parse failed with exception.", e);
            return null;
        }
    }

}
