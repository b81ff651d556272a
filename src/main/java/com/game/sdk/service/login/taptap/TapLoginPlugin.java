/*
 * Logs a user in with TapTap. login runs the shared authorization. On success, onVerify packs the
 * account's profile and MAC token fields into a JSON string and sends it to the login API with the
 * device id and openid. API results are posted to the listener on the main thread. A destroyed
 * activity or a failed payload build is reported immediately on the calling thread.
 */
package com.game.sdk.service.login.taptap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UUser;
import com.game.sdk.utils.DeviceUtils;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;

import org.json.JSONObject;

public class TapLoginPlugin extends TapLoginBase{

    private static TapLoginPlugin instance;

    /**
     * Private so getInstance is the only way to obtain the plugin.
     */
    private TapLoginPlugin(){

    }

    /**
     * Lazily creates the one shared instance, so a second login replaces the stored listener and
     * activity.
     */
    public static TapLoginPlugin getInstance() {
        if(instance == null){
            instance = new TapLoginPlugin();
        }
        return instance;
    }

    public void login(Activity act, ITapLoginListener listener){
        super.doLogin(act, listener);
    }

    @Override
    protected void onVerify(TapTapAccount account) {
        Activity act = context.get();
        // A destroyed activity ends the login here, before the device id is needed.
        if(act == null){
            listener.onTapLoginFailed("TapTap verify failed. activity is null");
            return;
            }

        AccessToken accessToken = account.getAccessToken();
        String tokenData = null;
        try {
            // The payload carries the profile fields plus the MAC token parts: kid, mac_key and
            // mac_algorithm.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("unionID", account.getUnionId());
            jsonObject.put("nickName", account.getName());
            jsonObject.put("avatar", account.getAvatar());
            jsonObject.put("kid", accessToken.getKid());
            jsonObject.put("mac_key", accessToken.getMacKey());
            jsonObject.put("mac_algorithm", accessToken.getMacAlgorithm());

            tokenData = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        // JSONObject.toString never yields an empty string, so this only triggers when building
        // threw, for example when getAccessToken returned null.
        if(TextUtils.isEmpty(tokenData)){
            listener.onTapLoginFailed("TapTap verify failed. access token parse failed");
            Log.e("XSDK", "TapTap verify failed. access token parse failed");
            return;
        }

        // The device id is read from the activity checked above, and the openid names the TapTap
        // identity.
        UserApi.tapLogin(DeviceUtils.getDeviceID(context.get()), account.getOpenId(), tokenData, new IApiListener<UUser>() {
            @Override
            public void onSuccess(final UUser data) {
                //切换到主线程回调
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTapLoginSuccess(data);
                    }
                });
            }

            @Override
            public void onFailed(int errCode, final String errMsg) {
                //切换到主线程回调
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTapLoginFailed(errMsg);
                    }
                });
            }
        });
    }
}
