/*
 * Reports a user's play session to the server's /user/online endpoints and reads back the session
 * state. startGame sends only the uid, while stopGame, updateTime and queryOnlineInfo also send a
 * sessionID. Each success reply has its data object turned into a UOnlineInfo by
 * parseOnlineResult, and a missing or unparsable data object becomes failure code 4. Server and
 * transport failures reach the listener unchanged. The class keeps no state, so any order of
 * start, update and stop is left to the caller.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UOnlineInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOnlineApi
{
    /**
     * 上传用户游戏开始信号
     *
     * @param uid
     * @param listener
     */
    public static void startGame(String uid, final IApiListener<UOnlineInfo> listener)
    {
        // Prefixing an empty string turns the uid into text. For a String this changes nothing
        // except that null is sent as the text "null".
        ApiRequest req = new ApiRequest.Builder("/user/online/start")
                .addParam("uid", "" + uid)
                .build();

        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                // Even a start signal must return a data object; without one the listener gets
                // code 4, not success.
                UOnlineInfo result = parseOnlineResult(json);
                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    listener.onFailed(4, "startGame response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String message)
            {
                listener.onFailed(code, message);
            }
        });
    }

    /**
     * 上传用户游戏结束信号
     *
     * @param uid
     * @param sessionID
     * @param listener
     */
    public static void stopGame(String uid, String sessionID, final IApiListener<UOnlineInfo> listener)
    {
        // Adds the session ID as given, next to the uid.
        ApiRequest req = new ApiRequest.Builder("/user/online/stop")
                .addParam("uid", "" + uid)
                .addParam("sessionID", sessionID)
                .build();

        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                UOnlineInfo result = parseOnlineResult(json);
                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    listener.onFailed(4, "stopGame response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String message)
            {
                listener.onFailed(code, message);
            }
        });
    }

    /**
     * 上传用户游戏更新时间信号
     *
     * @param uid
     * @param sessionID
     * @param listener
     */
    public static void updateTime(String uid, String sessionID, final IApiListener<UOnlineInfo> listener)
    {
        // Same parameters as stopGame; only the path differs.
        ApiRequest req = new ApiRequest.Builder("/user/online/update")
                .addParam("uid", "" + uid)
                .addParam("sessionID", sessionID)
                .build();

        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                UOnlineInfo result = parseOnlineResult(json);
                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    listener.onFailed(4, "updateTime response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String message)
            {
                listener.onFailed(code, message);
            }
        });
    }

    /**
     * 查询在线信息
     *
     * @param uid
     * @param sessionID
     * @param listener
     */
    public static void queryOnlineInfo(String uid, String sessionID, final IApiListener<UOnlineInfo> listener)
    {
        // Same parameters as updateTime, and the reply is parsed the same way.
        ApiRequest req = new ApiRequest.Builder("/user/online/query")
                .addParam("uid", "" + uid)
                .addParam("sessionID", sessionID)
                .build();

        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                UOnlineInfo result = parseOnlineResult(json);
                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    listener.onFailed(4, "queryOnlineInfo response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String message)
            {
                listener.onFailed(code, message);
            }
        });
    }

    /**
     * optJSONObject yields null for a missing or non-object data field. buildFromJSON may throw
     * JSONException, which is logged and also becomes null, so every caller handles one failure
     * value and reports code 4.
     */
    private static UOnlineInfo parseOnlineResult(JSONObject json)
    {
        try
        {
            JSONObject data = json.optJSONObject("data");
            if (data == null)
            {
                return null;
            }

            UOnlineInfo onlineInfo = new UOnlineInfo();
            onlineInfo.buildFromJSON(data);

            return onlineInfo;
        }
        catch (JSONException e)
        {
            Log.e("XSDK", "parseOnlineResult failed. response parse failed with exception.", e);
        }

        return null;
    }
}
