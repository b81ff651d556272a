/*
 * Runs the QQ authorization that both QQ plugins share. login stores the listener and a weak
 * reference to the activity. It creates the Tencent instance once from the configured app id, then
 * either fails at once when QQ is absent or starts tencent.login with authListener. The result
 * arrives through onActivityResult, which forwards the QQ request codes to the SDK so it can call
 * authListener. On completion the token and openid are read and passed through onVerify, which
 * checks the activity is still alive before calling the subclass's doVerify.
 */
package com.game.sdk.service.login.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Shared QQ OAuth flow. Subclasses supply doVerify for the server exchange and onFinished for
 * cleanup after a failed or cancelled authorization or verification.
 */
public abstract class QQLoginBase {

    /**
     * Weak so the activity can be collected while authorization is pending; onVerify treats a
     * cleared reference as failure.
     */
    protected WeakReference<Activity> context;

    /**
     * Replaced on each login, so callbacks always go to the most recent caller.
     */
    protected IQQLoginListener listener;

    /**
     * Created on the first login and reused afterwards, so a later change to the configured app id
     * has no effect.
     */
    protected Tencent tencent;

    private IUiListener authListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            JSONObject jsonObject = (JSONObject) o;
            Log.d("XSDK", "qq login complete:" + jsonObject.toString());
            try {
                // getString throws when a key is missing; the catch below then reports failure and
                // calls onFinished.
                String accessToken = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openID = jsonObject.getString("openid");
                // The session is stored on the Tencent instance only when all three values are
                // non-empty, but onVerify runs either way.
                if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openID)){
                    tencent.setAccessToken(accessToken, expires);
                    tencent.setOpenId(openID);
                }
                onVerify(accessToken, openID);
            }catch (Exception e){
                Log.e(e);
                if(listener != null){
                    listener.onQQLoginFailed("qq auth failed." + e.getMessage());
                }
                onFinished();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("XSDK", "qq login error:" + uiError.toString());
            if(listener != null){
                listener.onQQLoginFailed(uiError.errorMessage);
            }
            onFinished();
        }

        @Override
        public void onCancel() {
            Log.e("XSDK", "qq login canceled");
            if(listener != null){
                listener.onQQLoginCanceled();
            }
            onFinished();
        }

        @Override
        public void onWarning(int i) {
            Log.w("XSDK", "qq login warning..." + i);
        }
    };

    public void login(Activity act, IQQLoginListener listener){
        this.listener = listener;
        this.context = new WeakReference<>(act);

        // Marks permission as granted for this device model before the instance is created or
        // used.
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        if(tencent == null){
            String appID = GlobalConfig.getInstance().getQQAppID();
            tencent = Tencent.createInstance(appID, act.getApplicationContext());
        }

        // Clears cached target-app info so the install check below is made afresh.
        Tencent.resetTargetAppInfoCache();
        boolean isQQInstalled = tencent.isQQInstalled(act);
        if(!isQQInstalled){
            Log.e("XSDK", "qq is not installed");
            ResourceUtils.showTip(act, "R.string.ug_qq_not_installed");
            // Fails synchronously, before any QQ screen opens, and onFinished still runs for
            // cleanup.
            listener.onQQLoginFailed(ResourceUtils.getString(act, "R.string.ug_qq_not_installed"));
            onFinished();
            return;
        }
        // Requests the all scope; the outcome comes back later through onActivityResult.
        tencent.login(act, "all", authListener);
    }


    protected abstract void onFinished();

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Any other request code is ignored, so unrelated activity results never reach
        // authListener.
        Log.d("XSDK", "qq login onActivityResult:" + requestCode);
        // QQ SDK login / app bar request codes
        if (requestCode == 10102 || requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
        }
    }

    private void onVerify(String accessToken, String openid) {
        // The activity may have been destroyed while the user was in QQ; in that case the server
        // call is skipped and failure is reported.
        Activity ctx = context.get();
        if(ctx == null){
            Log.e("XSDK", "qq verify failed. activity is null");
            if(listener != null){
                listener.onQQLoginFailed("qq verify failed. activity is null");
            }
            onFinished();
            return;
        }
        doVerify(accessToken, openid);
    }

    protected abstract void doVerify(String accessToken, String openid);


}
