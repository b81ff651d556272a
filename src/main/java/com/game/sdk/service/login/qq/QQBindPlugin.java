/*
 * Links a QQ account to an existing user id. bind stores the uid and registers an activity-result
 * listener under this class's name. It then starts the shared QQ authorization, whose result comes
 * back through that listener into the base class. The base class's doVerify step calls the bind
 * API with the token, openid and uid. Every ending unregisters the listener through onFinished,
 * and API outcomes are posted to the caller's listener on the main thread.
 */
package com.game.sdk.service.login.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.activity.ActivityLifeCycleManager;
import com.game.sdk.common.activity.ActivityLifeCycleWrapper;
import com.game.sdk.common.activity.IActivityLifeCycleListener;
import com.game.sdk.data.UUser;

public class QQBindPlugin extends QQLoginBase{

    private static QQBindPlugin instance;

    /**
     * Set by bind before authorization starts and read later in doVerify; a second bind overwrites
     * it.
     */
    private String uid;

    private IActivityLifeCycleListener activityLifeCycleListener = new ActivityLifeCycleWrapper() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            Log.d("XSDK", "QQBindPlugin::onActivityResult called");
            // Hands the result to the base onActivityResult, which passes on only QQ request
            // codes.
            QQBindPlugin.this.onActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * Lazily creates the one shared instance, so uid and listener are shared by every caller.
     */
    public static QQBindPlugin getInstance(){
        if(instance == null){
            instance = new QQBindPlugin();
        }
        return instance;
    }

    public void bind(Activity act, String uid, IQQLoginListener listener){
        this.uid = uid;
        // Registered before login so the QQ result reaches this plugin; the key is the same one
        // onFinished removes.
        ActivityLifeCycleManager.getInstance().addListener(QQBindPlugin.class.getName(), activityLifeCycleListener);
        super.login(act, listener);
    }

    /**
     * Unregisters the result listener once authorization ends with an error, a cancel, a parse
     * failure or QQ not being installed, and once the bind request ends.
     */
    @Override
    protected void onFinished() {
        ActivityLifeCycleManager.getInstance().removeListener(QQBindPlugin.class.getName());
    }

    @Override
    protected void doVerify(String accessToken, String openid) {
        // Sends the uid stored by bind, so the server links this QQ identity to that user.
        UserApi.qqBind(accessToken, openid, uid, new IApiListener<UUser>() {
            @Override
            public void onSuccess(final UUser user) {
                // The listener is removed on the API's callback thread, before the result is
                // posted.
                onFinished();
                // Posting makes the listener call run on the main thread whatever thread the API
                // answers on.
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
                onFinished();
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
