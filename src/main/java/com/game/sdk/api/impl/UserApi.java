/*
 * Wraps the account server's user endpoints as static calls that answer through a listener. Each
 * public method builds an ApiRequest from a path and form parameters, executes it with an
 * anonymous IResponseCallback, and turns the reply into one listener call. Login, registration and
 * account-bind replies become a UUser through parseLoginResult, which tags it with a login type;
 * getMessage uses parseMessageResult; SMS, password-reset and phone-bind calls report success with
 * a null value. A missing or unparsable data object becomes failure code 4 (-1 in verifyIDCard),
 * and server or transport failures reach the listener with their code and message unchanged. The
 * class has no fields, so no state is kept between calls.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UMessage;
import com.game.sdk.data.UUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request methods and two private parsers; nothing here needs an instance.
 */
public class UserApi
{
    /**
     * 用户名注册
     */
    public static void registerWithUserName(String username, final String password, String deviceID,
                                            final IApiListener<UUser> listener)
    {
        // channelID is the configured sub-channel turned into text by concatenating an empty
        // string, so a value of 12 is sent as "12". Every registration and login request adds it,
        // but the bind, reset, SMS, ID-card, message and autoLogin requests do not.
        ApiRequest req = new ApiRequest.Builder("/user/registerWithName")
                .addParam("username", username)
                .addParam("password", password)
                .addParam("deviceID", deviceID)
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .build();

        // Each branch of the callback ends in exactly one listener call, either onSuccess or
        // onFailed.
        req.execute(new IResponseCallback()
        {

            @Override
            public void onSuccess(JSONObject json)
            {
                // A reply that arrives through onSuccess still fails to the listener when
                // parseLoginResult returns null. That happens when data is absent, is not an
                // object, or buildFromJSON threw.
                UUser result = parseLoginResult(Constants.LoginType.UserName, json);
                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    // Code 4 is the local value used for every parse failure in this class except
                    // verifyIDCard, which uses -1.
                    listener.onFailed(4, "registerWithUserName response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String message)
            {
                // Server and transport failures are passed on with their own code and message, not
                // remapped.
                listener.onFailed(code, message);
            }
        });
    }

    /**
     * 匿名注册
     */
    public static void registerWithAuto(String deviceID, final IApiListener<UUser> listener)
    {
        // Sends only the device ID and channel, with no name or password.
        ApiRequest req = new ApiRequest.Builder("/user/autoRegister")
                .addParam("deviceID", deviceID).addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .build();

        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                // The returned user is tagged with the UserName type, the same as a named
                // registration.
                UUser result = parseLoginResult(Constants.LoginType.UserName, json);
                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    listener.onFailed(4, "registerWithUserName response parse failed");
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
     * 手机号注册
     */
    public static void registerWithPhone(String phoneNum, String code, final String password,
                                         String deviceID, final IApiListener<UUser> listener)
    {
        // Besides the SMS code and password, the device ID and channel go with the phone number,
        // as in the other registration calls.
        ApiRequest req = new ApiRequest.Builder("/user/registerWithPhone")
                .addParam("phoneNum", phoneNum)
                .addParam("code", code)
                .addParam("password", password)
                .addParam("deviceID", deviceID)
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .build();

        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                // Tagged Phone, the same type oneLogin and phoneLogin give their users.
                UUser result = parseLoginResult(Constants.LoginType.Phone, json);

                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    listener.onFailed(4, "registerWithPhone response parse failed");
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
     * 给未注册的账号发送验证码
     *
     * @param phoneNum
     * @param listener
     */
    public static void sendCodeForNoneExistsPhoneNum(String phoneNum, final IApiListener listener)
    {
        // Posts to the same endpoint as sendSMSCode with validType fixed to "2", so this call
        // equals sendSMSCode(2, phoneNum, listener).
        ApiRequest req = new ApiRequest.Builder("/user/smsCode")
                .addParam("phoneNum", phoneNum)
                .addParam("validType", "2")// 未注册号码
                .build();
        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject data)
            {
                // The response body is not read; the listener gets null on success.
                listener.onSuccess(null);
            }

            @Override
            public void onFailed(int code, String message)
            {
                listener.onFailed(code, message);
            }
        });
    }

    /**
     * 发送短信验证码，validType 验证码类型
     */
    public static void sendSMSCode(int validType, String phoneNum, final IApiListener listener)
    {
        // validType is sent as decimal text, so 2 becomes "2". Which values are accepted is
        // decided by the server; nothing is checked here.
        ApiRequest req = new ApiRequest.Builder("/user/smsCode")
                .addParam("phoneNum", phoneNum)
                .addParam("validType", validType + "")
                .build();

        req.execute(new IResponseCallback()
        {

            @Override
            public void onSuccess(JSONObject data)
            {
                // As with the other SMS call, the reply carries no value to the listener.
                listener.onSuccess(null);
            }

            @Override
            public void onFailed(int code, String message)
            {
                listener.onFailed(code, message);
            }
        });
    }

    /**
     * 账号登录
     *
     * @param username  用户名
     * @param password  密码
     * @param deviceID  设备ID
     * @param listener
     */
    public static void login(String username, String password, String deviceID,
                             final IApiListener<UUser> listener)
    {
        // Username and password are added as plain request parameters; whatever encoding they get
        // is up to ApiRequest.
        ApiRequest req = new ApiRequest.Builder("/user/login")
                .addParam("username", username)
                .addParam("password", password)
                .addParam("deviceID", deviceID)
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .build();

        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                // Tagged UserName no matter how the account was first created.
                UUser result = parseLoginResult(Constants.LoginType.UserName, json);
                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    listener.onFailed(4, "login response parse failed");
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
     * 静默登陆
     */
    public static void silentLogin(String deviceID, final IApiListener<UUser> listener)
    {
        // Identifies the user by device ID and channel alone.
        ApiRequest req = new ApiRequest.Builder("/user/silentLogin")
                .addParam("deviceID", deviceID)
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .build();

        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                // Silent is used only by this call.
                UUser result = parseLoginResult(Constants.LoginType.Silent, json);
                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    listener.onFailed(4, "silent login response parse failed");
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
     * 微信登陆
     *
     * @param deviceID
     * @param code
     * @param listener
     */
    public static void wxLogin(String deviceID, String code, final IApiListener<UUser> listener)
    {
        // The authorisation code is forwarded unchanged, together with the device ID and channel.
        ApiRequest req = new ApiRequest.Builder("/user/wxLogin")
                .addParam("deviceID", deviceID)
                .addParam("code", code)
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .build();

        req.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // Tagged WeiXin, the same type wxBind gives the user it returns.
                UUser result = parseLoginResult(Constants.LoginType.WeiXin, json);
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed(4, "wx login response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message);
            }
        });
    }

    /**
     * 绑定微信账号
     *
     * @param code
     * @param uid
     * @param listener
     */
    public static void wxBind(String code, String uid, final IApiListener<UUser> listener) {
        // Binding uses the /user/center path and sends the uid instead of a device ID and channel,
        // yet the reply is still parsed into a full UUser.
        ApiRequest req = new ApiRequest.Builder("/user/center/bindWX")
                .addParam("code", code)
                .addParam("uid", uid)
                .build();

        req.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UUser result = parseLoginResult(Constants.LoginType.WeiXin, json);
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed(4, "wx bind response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message);
            }
        });
    }


    /**
     * 腾讯账号登陆请求
     *
     * @param deviceID
     * @param accessToken
     * @param openid
     * @param listener
     */
    public static void qqLogin(String deviceID, String accessToken, String openid, final IApiListener<UUser> listener) {
        // Both the access token and the openid are sent as given.
        ApiRequest req = new ApiRequest.Builder("/user/qqLogin")
                .addParam("deviceID", deviceID)
                .addParam("accessToken", accessToken)
                .addParam("openid", openid)
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .build();

        req.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // Tagged QQ, as is the user returned by qqBind.
                UUser result = parseLoginResult(Constants.LoginType.QQ, json);
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed(4, "qq login response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message);
            }
        });
    }

    /**
     * 腾讯账号登陆绑定
     *
     * @param accessToken
     * @param openid
     * @param uid
     * @param listener
     */
    public static void qqBind(String accessToken, String openid, String uid, final IApiListener<UUser> listener) {
        // Like wxBind, this sends the uid with the third-party credentials and expects a full user
        // back.
        ApiRequest req = new ApiRequest.Builder("/user/center/bindQQ")
                .addParam("accessToken", accessToken)
                .addParam("openid", openid)
                .addParam("uid", uid)
                .build();

        req.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UUser result = parseLoginResult(Constants.LoginType.QQ, json);
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed(4, "wx bind response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message);
            }
        });

    }

    /**
     * TapTap登录
     *
     * @param deviceID
     * @param openID
     * @param tokenData
     * @param listener
     */
    public static void tapLogin(String deviceID, String openID, String tokenData, final IApiListener<UUser> listener) {
        // tokenData is a String parameter, so any structured token must already be serialised by
        // the caller before it is sent.
        ApiRequest req = new ApiRequest.Builder("/user/tapLogin")
                .addParam("deviceID", deviceID)
                .addParam("openID", openID)
                .addParam("tokenData", tokenData)
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .build();

        req.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // Tagged TapTap, as is the user from tapBind.
                UUser result = parseLoginResult(Constants.LoginType.TapTap, json);
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed(4, "tap login response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message);
            }
        });
    }


    /**
     * TapTap绑定
     *
     * @param uid
     * @param openID
     * @param tokenData
     * @param listener
     */
    public static void tapBind(String uid, String openID, String tokenData, final IApiListener<UUser> listener) {
        // Parameters mirror tapLogin, with the uid in place of the device ID and channel.
        ApiRequest req = new ApiRequest.Builder("/user/center/bindTapTap")
                .addParam("uid", uid)
                .addParam("openID", openID)
                .addParam("tokenData", tokenData)
                .build();

        req.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UUser result = parseLoginResult(Constants.LoginType.TapTap, json);
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed(4, "tap bind response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message);
            }
        });

    }

    /**
     * 一键登陆
     *
     * @param token
     * @param deviceID
     * @param listener
     */
    public static void oneLogin(String token, String deviceID, final IApiListener<UUser> listener)
    {
        // Exchanges a single token plus the device ID and channel for a user.
        ApiRequest req = new ApiRequest.Builder("/user/oneLogin")
                .addParam("token", token)
                .addParam("deviceID", deviceID)
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .build();
        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                // Tagged Phone rather than a type of its own, so a one-tap login cannot be told
                // apart from a code-based phone login by login type alone.
                UUser result = parseLoginResult(Constants.LoginType.Phone, json);
                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    listener.onFailed(4, "one login response parse failed");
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
     * 手机号登陆
     *
     * @param phoneNum
     * @param code
     * @param deviceID
     * @param listener
     */
    public static void phoneLogin(String phoneNum, String code, String deviceID, boolean autoRegister, final IApiListener listener)
    {
        // autoRegister true keeps /user/loginWithPhone. False switches to
        // /user/loginPhoneWithoutRegister, and the parameters stay the same.
        String url = "/user/loginWithPhone";
        if (!autoRegister)
        {
            url = "/user/loginPhoneWithoutRegister";
        }
        ApiRequest req = new ApiRequest.Builder(url)
                .addParam("phoneNum", phoneNum)
                .addParam("code", code)
                .addParam("deviceID", deviceID)
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .build();
        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                // The listener is untyped, but on success it still receives a UUser.
                UUser result = parseLoginResult(Constants.LoginType.Phone, json);
                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    listener.onFailed(4, "phone login response parse failed");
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
     * 重设密码
     *
     * @param phoneNum
     * @param code
     * @param password
     * @param listener
     */
    public static void resetPassword(String phoneNum, String code, String password,
                                     final IApiListener listener)
    {
        // Reset is keyed by phone number and SMS code, with no uid or device ID.
        ApiRequest req = new ApiRequest.Builder("/user/resetPassword")
                .addParam("password", password)
                .addParam("phoneNum", phoneNum)
                .addParam("code", code)
                .build();

        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                // The reply is ignored and success carries null.
                listener.onSuccess(null);
            }

            @Override
            public void onFailed(int code, String message)
            {
                listener.onFailed(code, message);
            }
        });
    }

    /**
     * 绑定手机
     *
     * @param uid
     * @param phoneNum
     * @param code
     * @param listener
     */
    public static void bind(String uid, String phoneNum, String code, final IApiListener listener)
    {
        // Success carries no user here, unlike wxBind, qqBind and tapBind, which return a parsed
        // UUser.
        ApiRequest req = new ApiRequest.Builder("/user/bind")
                .addParam("uid", uid)
                .addParam("phoneNum", phoneNum)
                .addParam("code", code)
                .build();

        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                listener.onSuccess(null);
            }

            @Override
            public void onFailed(int code, String message)
            {
                listener.onFailed(code, message);
            }
        });

    }

    /**
     * 身份证验证
     *
     * @param  uid
     * @param  idCard
     * @param  realName
     * @param listener
     */
    public static void verifyIDCard(String uid, String idCard, String realName, final IApiListener<Boolean> listener)
    {
        // The real name goes out under the key "name".
        ApiRequest req = new ApiRequest.Builder("/user/idCardVerify")
                .addParam("uid", uid)
                .addParam("idCard", idCard)
                .addParam("name", realName)
                .build();
        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                // Unlike the login calls, a missing data object here is reported with code -1 and
                // parsing stops.
                JSONObject data = json.optJSONObject("data");
                if (data == null)
                {
                    listener.onFailed(-1, "data parse failed");
                    return;
                }
                // limitState defaults to 0 when absent. Only 1 maps to true, so 0, 2 or a missing
                // key all give false.
                int limitState = data.optInt("limitState", 0);
                listener.onSuccess(limitState == 1);
            }

            @Override
            public void onFailed(int code, String message)
            {
                listener.onFailed(code, message);
            }
        });

    }

    /**
     * 自动登陆
     *
     * @param loginType
     * @param uid
     * @param token
     * @param deviceID
     * @param listener
     */
    public static void autoLogin(final int loginType, String uid, String token, String deviceID, final IApiListener<UUser> listener)
    {
        // Only the uid, token and device ID are sent. No channelID and no login type go with them.
        ApiRequest req = new ApiRequest.Builder("/user/autoLogin")
                .addParam("uid", uid)
                .addParam("token", token)
                .addParam("deviceID", deviceID)
                .build();

        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                // The request carries no login type, so the caller's loginType is stamped on the
                // result. It is declared final so the anonymous callback can capture it.
                UUser result = parseLoginResult(loginType, json);

                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    listener.onFailed(4, "login response parse failed");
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
     * 获取活动广告信息
     * @param listener
     */
    public static void getMessage(int posType, final IApiListener<UMessage> listener)
    {
        // posType is sent as decimal text, so 3 becomes "3".
        ApiRequest req = new ApiRequest.Builder("/user/message")
                .addParam("posType", posType + "")
                .build();

        req.execute(new IResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                // parseMessageResult follows the same null rules as parseLoginResult but sets no
                // login type.
                UMessage result = parseMessageResult(json);
                if (result != null)
                {
                    listener.onSuccess(result);
                }
                else
                {
                    listener.onFailed(4, "get message response parse failed");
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
     * 解析登录结果
     */
    private static UUser parseLoginResult(int loginType, JSONObject json)
    {
        try
        {
            // optJSONObject returns null when data is missing or is not an object, so neither case
            // throws here.
            JSONObject data = json.optJSONObject("data");
            if (data == null)
            {
                return null;
            }

            UUser user = new UUser();
            // buildFromJSON is the only call in this block that can throw JSONException. A throw
            // discards the partly built user.
            user.buildFromJSON(data);
            // Set after buildFromJSON, so the user ends with the caller's type whatever the data
            // held.
            user.setLoginType(loginType);

            return user;
        }
        catch (JSONException e)
        {
            // The exception is logged under the XSDK tag and swallowed. Callers see only null and
            // report code 4.
            Log.e("XSDK", "login failed. response parse failed with exception.", e);
        }

        return null;
    }

    /**
     * 解析活动信息
     */
    private static UMessage parseMessageResult(JSONObject json)
    {
        try
        {
            // As in parseLoginResult, a missing or non-object data field yields null without an
            // exception.
            JSONObject data = json.optJSONObject("data");
            if (data == null)
            {
                return null;
            }

            UMessage message = new UMessage();
            message.buildFromJSON(data);

            return message;
        }
        catch (JSONException e)
        {
            // Logged and swallowed, so getMessage reports code 4 for this case as well.
            Log.e("XSDK", "get message failed. response parse failed with exception.", e);
        }

        return null;
    }
}
