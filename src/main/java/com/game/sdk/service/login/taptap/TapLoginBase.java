/*
 * Runs the TapTap authorization that both TapTap plugins share. init sets up the TapTap SDK once
 * from the configured client id and token, and reports failure without initializing when the id is
 * empty. doLogin saves the listener and a weak activity reference, initializes if needed, and
 * requests the public_profile scope. Success goes to the subclass's onVerify, while failure and
 * cancel go straight to the listener. logout ends the TapTap session and ignores any error it
 * raises.
 */
package com.game.sdk.service.login.taptap;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.lang.ref.WeakReference;

public abstract class TapLoginBase {

    protected WeakReference<Activity> context;

    protected ITapLoginListener listener;

    /**
     * Set only after the client id check passes, so an empty id is checked again on every later
     * call.
     */
    private volatile boolean alreadyInit = false;

    protected TapLoginBase() {
    }

    public void init(Activity act){
        if (!alreadyInit){
            String clientId = GlobalConfig.getInstance().getTapClientID();
            String clientToken = GlobalConfig.getInstance().getTapClientToken();
            GlobalConfig.getInstance().getTapServerURL();
             if(TextUtils.isEmpty(clientId)){
                ResourceUtils.showTip(act, "R.string.ug_tap_client_id_empty");
                // The listener may still be null when init is called before any doLogin.
                if(listener != null){
                    listener.onTapLoginFailed(ResourceUtils.getString(act, "R.string.ug_tap_client_id_empty"));
                }
                return;
            }
            alreadyInit = true;
            TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(clientId, clientToken, 0);
            tapTapSdkOptions.setEnableLog(false);
            TapTapSdk.init(act, tapTapSdkOptions);
        }
    }

    protected void doLogin(Activity act, final ITapLoginListener listener){
        // Stored before init runs, so an empty-client-id failure inside init reaches this caller's
        // listener.
        this.listener = listener;
        this.context = new WeakReference<>(act);

        try {
            if(!alreadyInit){
                init(act);
            }
            String[] permissions = new String[]{
                    "public_profile"
            };
            // Failure and cancel are delivered on whatever thread TapTap uses; only subclass API
            // results are posted to the main thread.
            TapTapLogin.loginWithScopes(act, permissions, new TapTapCallback<TapTapAccount>() {

                @Override
                public void onSuccess(TapTapAccount tapTapAccount) {
                    Log.d("XSDK", "TapTap authorization success");
                    onVerify(tapTapAccount);
                }

                @Override
                public void onFail(TapTapException e) {
                    Log.e("XSDK", "TapTap authorization failed. cause: " + e.getMessage(), e);
                    listener.onTapLoginFailed(e.getMessage());
                }

                @Override
                public void onCancel() {
                    Log.d("XSDK", "TapTap authorization cancelled");
                    listener.onTapLoginCanceled();
                }
            });
        }catch (Exception e){
            // Anything thrown synchronously by init or loginWithScopes is reported as a login
            // failure instead of propagating.
            listener.onTapLoginFailed("TapTap login failed with exception:" + e.getMessage());
            Log.e("XSDK", e.getMessage());
            e.printStackTrace();
        }
    }

    protected abstract void onVerify(TapTapAccount account);

    public void logout() {
        try {
            // Errors are printed and swallowed, so logout never throws to the caller.
            TapTapLogin.logout();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
