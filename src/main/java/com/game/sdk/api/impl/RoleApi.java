/*
 * Uploads a game role's server, level, name and timing data for the logged-in user and device. The
 * listener gets only success or the failure code.
 */
package com.game.sdk.api.impl;

import android.text.TextUtils;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.data.URoleData;

import org.json.JSONObject;

/**
 * 角色相关接口
 */
public class RoleApi {
    /**
     * 上传角色信息
     * @param role 角色数据
     * @param uid 登录用户的id
     * @param deviceID 设备id
     * @param listener 接口调用监听器
     */
    public static void upload(URoleData role, String uid, String deviceID, final IApiListener listener) {
        // The "" fallbacks for roleName, serverName, vip and extraData are dropped by addParam, so
        // those keys are omitted when empty. roleLevel falls back to "1" and is always sent. type,
        // channelID, createTime and lastLevelUpTime are stringified, so they are never dropped.
        ApiRequest request = new ApiRequest.Builder("/user/role/upload")
                .addParam("type", "" + role.getType())
                .addParam("uid", uid)
                .addParam("serverID", role.getServerID())
                .addParam("roleID", role.getRoleID())
                .addParam("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .addParam("deviceID", deviceID)
                .addParam("roleName", TextUtils.isEmpty(role.getRoleName()) ? "" : role.getRoleName())
                .addParam("roleLevel", TextUtils.isEmpty(role.getRoleLevel()) ? "1" : role.getRoleLevel())
                .addParam("serverName", TextUtils.isEmpty(role.getServerName()) ? "" : role.getServerName())
                .addParam("vip", TextUtils.isEmpty(role.getVip()) ? "" : role.getVip())
                .addParam("createTime", "" + role.getCreateTime())
                .addParam("lastLevelUpTime", "" + role.getLastLevelUpTime())
                .addParam("extraData", !TextUtils.isEmpty(role.getExtraData()) ? role.getExtraData() : "")
                .build();

        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The reply body is ignored, and the raw listener receives null.
                listener.onSuccess(null);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }
}
