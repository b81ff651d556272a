/*
 * Logs a user in with QQ. It reuses the base authorization unchanged. Its doVerify sends the
 * device id, access token and openid to the login API and posts success or failure to the listener
 * on the main thread. onFinished is empty because this class registers nothing that needs undoing.
 */
package com.game.sdk.service.login.qq;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.data.UUser;
import com.game.sdk.utils.DeviceUtils;

public class QQLoginPlugin extends QQLoginBase{

    private static QQLoginPlugin instance;

    /**
     * Lazily creates the one shared instance, so the listener and Tencent instance are shared by
     * every caller.
     */
    public static QQLoginPlugin getInstance(){
        if(instance == null){
            instance = new QQLoginPlugin();
        }
        return instance;
    }

    /**
     * Only delegates; the whole flow lives in QQLoginBase.
     */
    @Override
    public void login(Activity act, IQQLoginListener listener) {
        super.login(act, listener);
    }

    @Override
    protected void onFinished() {
        //do nothing...
    }

    @Override
    protected void doVerify(String accessToken, String openid) {
        // The device id is read from the activity that onVerify just confirmed was still alive.
        UserApi.qqLogin(DeviceUtils.getDeviceID(context.get()), accessToken, openid, new IApiListener<UUser>() {

            @Override
            public void onSuccess(final UUser user) {
                // The UI-facing listener is always invoked on the main thread, whatever thread the
                // API answers on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null){
                            listener.onQQLoginSuccess(user);
                        }
                    }
                });

            }

            @Override
            public void onFailed(int errCode, final String errMsg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null){
                            listener.onQQLoginFailed(errMsg);
                        }
                    }
                });
            }
        });
    }
}
