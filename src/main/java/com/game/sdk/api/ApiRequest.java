/*
 * Builds signed POST requests to the SDK server and turns their JSON replies into callback
 * results. The Builder collects a url and non-empty params, and build() hands that same map to a
 * new request. execute() then adds appID, timestamp and sign before posting through HttpClient.
 * The reply's code is mapped from S_CODE to R_CODE values, so callers get either the reply JSON or
 * an R_CODE failure with a message.
 */
package com.game.sdk.api;

import android.text.TextUtils;

import com.game.sdk.XPlatform;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.http.HttpClient;
import com.game.sdk.common.http.IHttpClientListener;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 向服务器发起Api请求的基类
 * 使用Builder模式来构建当前类的对象。使用方法为：
 * 1、new Builder(url) 设置需要请求的url
 * 2、addParam(key,val) 批量添加请求参数
 * 3、build()构建ApiRequest对象。此时仅仅做了很简单的设置，如：设置url，参数。不会真的向服务器发起请求。
 *    需要在后续的流程中执行execute方法才会真的发起请求。
 * 4、execute(IResponseCallback callback) 向服务器发起Api请求，并对响应数据进行解析。过程中的失败转换成R_xx
 *    错误码回调给上层。成功时则把响应的json对象回调给上层。
 */
public class ApiRequest {
    /** 请求成功 */
    public static final int R_CODE_SUCCESS = 0;
    /** 请求失败(服务端返回失败) */
    public static final int R_CODE_FAIL = 1;
    /** 请求失败(网络错误) */
    public static final int R_CODE_NETWORK_ERROR = 2;
    /** 请求失败(服务端响应数据解析失败) */
    public static final int R_CODE_RESPONSE_ERROR = 3;
    /** 请求失败(异常) */
    public static final int R_CODE_EXCEPTION = 4;
    /** 请求失败(token无效，需要重新登录) */
    public static final int R_CODE_TOKEN_INVALID = 5;

    // 服务端响应数据中的code码，json中code的取值
    /** 请求成功 */
    public static final int S_CODE_SUCCESS = 0;
    /** 请求失败 */
    public static final int S_CODE_FAILURE = 1;
    /** token无效，需要重新登录 */
    public static final int S_CODE_TOKEN_INVALID = 2;
    /** 异常 */
    public static final int S_CODE_EXCEPTION = -1;

    /**
     * Holds a relative path, a full http(s) url or nothing; getUrl resolves it against the base
     * url at execute time.
     */
    private String url;
    private Map<String, String> params;


    private ApiRequest() {
    }

    /**
     * 执行向服务器发起请求
     */
    public void execute(final IResponseCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        }

        // Caller-supplied appID, timestamp or sign are kept, because each is filled in only when
        // absent. A second execute on the same request therefore reuses the first timestamp and
        // sign.
        if (!params.containsKey("appID")) {
            params.put("appID", GlobalConfig.getInstance().getAppID());
        }

        if (!params.containsKey("timestamp")) {
            // The timestamp is in seconds, not milliseconds: 12345678 ms becomes "12345".
            params.put("timestamp", "" + System.currentTimeMillis() / 1000);
        }

        if (!params.containsKey("sign")) {
            // Sign is added last so the map handed to SignUtils already holds appID and timestamp
            // along with the caller's params.
            params.put("sign", SignUtils.sign(params, GlobalConfig.getInstance().getAppKey()));
        }

        // 发起请求，相对路径由getUrl补全为完整url
        HttpClient.getInstance().post(getUrl(url), params, new IHttpClientListener() {
            @Override
            public void onSuccess(String content) {
                Log.d("XSDK", "api request result. url:" + url + "; result:" + content);
                if (callback != null) {
                    try {
                        // 验证响应数据的正确性
                        JSONObject json = new JSONObject(content);
                        // A reply without a code field counts as S_CODE_FAILURE, so it reaches the
                        // caller as R_CODE_FAIL.
                        int code = json.optInt("code", S_CODE_FAILURE);
                        String msg = json.optString("msg", "");
                        // Only code 0 is a success. Code 2 becomes R_CODE_TOKEN_INVALID, and -1, 1
                        // or any other value such as 7 becomes R_CODE_FAIL with the server's msg.
                        switch (code) {
                            case S_CODE_SUCCESS:
                                callback.onSuccess(json);
                                break;
                            case S_CODE_TOKEN_INVALID:
                                callback.onFailed(R_CODE_TOKEN_INVALID, msg);
                                break;
                            case S_CODE_EXCEPTION:
                            case S_CODE_FAILURE:
                            default:
                                callback.onFailed(R_CODE_FAIL, msg);
                                break;
                        }
                    } catch (Exception e) {
                        // Content that is not a JSON object ends up here and is reported as
                        // R_CODE_RESPONSE_ERROR.
                        Log.e("XSDK", "api request failed", e);
                        callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                    }
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFailed(R_CODE_NETWORK_ERROR, "api request failed. network error");
                }
            }
        });
    }

    /**
     * 获取base url
     */
    protected String getBaseUrl() {
        // A custom server url set on XPlatform wins; the local config key ug.server.url is the
        // fallback only when that url is empty.
        String url = XPlatform.getInstance().getCustomServerUrl();
        if (TextUtils.isEmpty(url)) {
            url = GlobalConfig.getInstance().getLocalConfig("ug.server.url");
        }

        // 去掉末尾的"/" → https://www.baidu.com/ → https://www.baidu.com
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        return url;
    }

    /**
     * 获取url(包含host + path)
     */
    protected String getUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            // path为空 → url = base url
            return getBaseUrl();
        }

        // Any path starting with "http" is taken as a complete url, and the base url is not used.
        if (path.startsWith("http") || path.startsWith("https")) {
            // path已经为一个完整的url
            return path;
        }

        // Example: "user/kefu" and "/user/kefu" both give base url + "/user/kefu".
        if (!path.startsWith("/")) {
            // 保证path前有/
            path = "/" + path;
        }

        // url = base url + path
        return getBaseUrl() + path;
    }

    /**
     * ApiRequest对象构建器
     */
    public static class Builder {
        private String url;
        private Map<String, String> params;


        /**
         * 构造方法（传递要请求的url）
         */
        public Builder(String url) {
            this.url = url;
            this.params = new HashMap<>();
        }

        /**
         * 添加参数（key和val不为空时才添加）
         */
        public Builder addParam(String key, String val) {
            // A null or empty key or value is dropped rather than sent empty, so optional fields
            // simply vanish from the request. A repeated key overwrites the earlier value.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
                Log.d("XSDK", "ApiRequest ignore a null param." +
                        "key:" + key + ";val:" + val);
                return this;
            }

            params.put(key, val);
            return this;
        }

        /**
         * 构建ApiRequest对象
         */
        public ApiRequest build() {
            // The request receives the same map instance, so addParam calls on this Builder after
            // build still change that request's params.
            ApiRequest request = new ApiRequest();
            request.url = this.url;
            request.params = this.params;
            return request;
        }
    }
}
