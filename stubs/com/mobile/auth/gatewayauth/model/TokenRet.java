package com.mobile.auth.gatewayauth.model;

import org.json.JSONObject;

/**
 * Stand-in for AliYun number auth's token result: code, msg and token of the JSON it is read from.
 */
public class TokenRet {
    private String code;
    private String msg;
    private String token;

    /**
     * Reads only code, msg and token; the SDK's TokenRet carries further fields such as vendorName
     * and requestId.
     */
    public static TokenRet fromJson(String json) {
        TokenRet ret = new TokenRet();
        try {
            JSONObject obj = new JSONObject(json);
            ret.code = obj.optString("code", "");
            ret.msg = obj.optString("msg", "");
            ret.token = obj.optString("token", "");
        } catch (Exception e) {
            ret.code = "";
        }
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
