/*
 * Sends the device's identifiers and its screen and OS details to the server. init registers the
 * device and receives a UGConfig, while update only reports the details again. Both calls build
 * the same set of keys on different endpoints. init parses the reply's data object; update ignores
 * the reply body and reports a fixed string.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.config.UGConfig;
import com.game.sdk.data.UDevice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息相关接口
 */
public class DeviceApi {
    /**
     * 初始化设备，获取配置
     * @param device 设备信息
     * @param listener 接口调用监听器
     */
    public static void init(UDevice device, final IApiListener<UGConfig> listener) {
        // Device fields that are null or empty are omitted by addParam. osType and channelID are
        // concatenated with "" and so are always present.
        ApiRequest request = new ApiRequest.Builder("/user/device/init")
                .addParam("deviceID", device.getDeviceID())
                .addParam("oaid", device.getOaid())
                .addParam("imei", device.getImei())
                .addParam("mac", device.getMac())
                .addParam("androidID", device.getAndroidID())
                .addParam("deviceType", device.getDeviceType())
                .addParam("osType", "" + device.getOsType())
                .addParam("osVersion", device.getOsVersion())
                .addParam("screenHeight", device.getScreenHeight())
                .addParam("screenWidth", device.getScreenWidth())
                .addParam("language", device.getLanguage())
                .addParam("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .build();

        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // A reply without a data object counts as a parse failure, not as an empty
                    // config.
                    JSONObject objData = json.optJSONObject("data");
                    if (null == objData) {
                        listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR,
                                "user/init failed. response parse failed");
                        return;
                    }

                    UGConfig config = new UGConfig();
                    // fromJson may throw JSONException, which the catch also turns into
                    // R_CODE_RESPONSE_ERROR.
                    config.fromJson(objData);
                    listener.onSuccess(config);
                } catch (JSONException e) {
                    Log.e("XSDK", "user/init failed. response parse failed with exception.", e);
                    listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR, "user/init failed. response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Network, server and token errors keep the R_CODE chosen by ApiRequest.
                listener.onFailed(code, msg);
            }
        });
    }

    /**
     * 上传设备信息
     * @param device 设备信息
     * @param listener 接口调用监听器.监听器的onSuccess方法输出的T一般为String
     */
    public static void update(UDevice device, final IApiListener listener) {
        // Sends the same keys as init; only the endpoint differs.
        ApiRequest request = new ApiRequest.Builder("/user/device/updateForAndroid")
                .addParam("deviceID", device.getDeviceID())
                .addParam("oaid", device.getOaid())
                .addParam("imei", device.getImei())
                .addParam("androidID", device.getAndroidID())
                .addParam("mac", device.getMac())
                .addParam("deviceType", device.getDeviceType())
                .addParam("osType", "" + device.getOsType())
                .addParam("osVersion", device.getOsVersion())
                .addParam("screenHeight", device.getScreenHeight())
                .addParam("screenWidth", device.getScreenWidth())
                .addParam("language", device.getLanguage())
                .addParam("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .build();

        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The raw listener gets a String here, and the data in json is not read.
                listener.onSuccess("update device success");
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }
}
