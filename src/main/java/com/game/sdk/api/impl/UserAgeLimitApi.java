/*
 * Queries the user's age-limit information and builds a UAgeLimitInfo from the reply's data object
 * for the listener.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UAgeLimitInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户防沉迷相关接口
 */
public class UserAgeLimitApi {
    /**
     * 向服务器查询防沉迷信息
     * @param uid 用户id
     * @param listener 接口调用监听器
     */
    public static void queryLimitInfo(String uid, final IApiListener<UAgeLimitInfo> listener) {
        // Concatenating with "" turns a null uid into the text "null", which addParam keeps; an
        // empty uid is still dropped.
        ApiRequest request = new ApiRequest.Builder("/user/limit/query")
                .addParam("uid", "" + uid)
                .build();

        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UAgeLimitInfo msg = parseResult(json);
                // A null from parseResult is reported as R_CODE_EXCEPTION; network, server and
                // token failures keep ApiRequest's code.
                if (msg != null) {
                    listener.onSuccess(msg);
                } else {
                    listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "queryLimitInfo response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }

    /**
     * 解析服务端返回的防沉迷信息
     */
    private static UAgeLimitInfo parseResult(JSONObject json) {
        // Both a missing data object and a JSONException from buildFromJSON yield null.
        try {
            JSONObject objData = json.optJSONObject("data");
            if (objData == null) {
                return null;
            }

            UAgeLimitInfo info = new UAgeLimitInfo();
            info.buildFromJSON(objData);
            return info;
        } catch (JSONException e) {
            Log.e("XSDK", "parseResult failed. response parse failed with exception.", e);
            return null;
        }
    }
}
