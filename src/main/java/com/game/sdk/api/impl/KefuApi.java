/*
 * Fetches customer service center info and builds a UKefuInfo from the reply's data object for the
 * listener.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UKefuInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服相关接口
 */
public class KefuApi {
    /**
     * 获取客服中心信息
     * @param listener 接口调用监听器
     */
    public static void getKefuInfo(final IApiListener<UKefuInfo> listener) {
        // Has no params of its own: the request carries only the appID, timestamp and sign that
        // execute adds.
        ApiRequest request = new ApiRequest.Builder("/user/kefu")
                .build();

        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UKefuInfo msg = parseKefuResult(json);
                // A null parse result, whether from missing data or a JSONException, is reported
                // as R_CODE_EXCEPTION rather than R_CODE_RESPONSE_ERROR.
                if (msg != null) {
                    listener.onSuccess(msg);
                } else {
                    listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "get kefu info response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }

    /**
     * 解析服务端返回的客服信息
     */
    private static UKefuInfo parseKefuResult(JSONObject json) {
        // Returns null instead of throwing, so the caller cannot tell a missing data object from
        // malformed fields.
        try {
            JSONObject objData = json.optJSONObject("data");
            if (objData == null) {
                return null;
            }

            UKefuInfo info = new UKefuInfo();
            info.buildFromJSON(objData);
            return info;
        } catch (JSONException e) {
            Log.e("XSDK", "parseKefuResult failed. response parse failed with exception.", e);
            return null;
        }
    }
}
