/*
 * Drives one-tap phone-number login through PhoneNumberAuthHelper. initSDK must run first: it
 * stores the result listener, builds the shared token callback, sets the secret, creates the
 * dialog UI config and pre-warms the auth page. startLogin then fetches the helper again, applies
 * the UI config and requests a login token. A success code sends the token to UserApi.oneLogin,
 * and the outcome is posted to the stored IOneLoginListener on the main thread. A failure closes
 * the page, reports onFailed and may clear the environment flag, all through state held by this
 * singleton.
 */
package com.game.sdk.service.login.onelogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.onelogin.config.BaseUIConfig;
import com.game.sdk.utils.DeviceUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.lang.ref.WeakReference;

/**
 * @description: 阿里云一键登录
 */
public class AliYunOneLogin {
    private static AliYunOneLogin instance;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so state set
     * by initSDK is still there for later startLogin calls.
     */
    public static AliYunOneLogin getInstance() {
        if (instance == null) {
            instance = new AliYunOneLogin();
        }
        return instance;
    }

    private IOneLoginListener listener;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;
    private BaseUIConfig mUIConfig;
    /**
     * Held weakly so the singleton does not keep a finished Activity alive; handleOneLogin falls
     * back to the current application when it has been cleared.
     */
    protected WeakReference<Activity> context;


    /**
     * 初始化一键登录
     *
     * @param context   当前界面
     * @param appSecret 一键登录密钥
     * @param listener  登录结果回调
     */
    public void initSDK(Activity context, final String appSecret, final IOneLoginListener listener) {
        this.listener = listener;
        this.context = new WeakReference<>(context);
        // The same listener object is passed to both getInstance calls, so startLogin relies on
        // initSDK having built it.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String json) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(json);
                    // This code is only logged as the auth page having opened; no login step
                    // follows from it.
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.d("XSDK", "one login. start auth page success.");
                    }
                    // The token goes to the server first, then the page is closed and the listener
                    // detached so later callbacks for this attempt no longer reach this object.
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.d("XSDK", "one login. get token success.");
                        handleOneLogin(tokenRet.getToken());// 获取token后，进行登录授权校验
                        mPhoneNumberAuthHelper.quitLoginPage();
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    Log.e(e);
                }
            }

            @Override
            public void onTokenFailed(String json) {
                Log.e("XSDK", "one login. get token failed:" + json);
                // Code 700001 leaves currEnvAvailable untouched; any other failure code sets it to
                // false, and nothing in this class sets it back to true.
                TokenRet tokenRet = TokenRet.fromJson(json);
                if (!tokenRet.getCode().equals("700001")) {
                    currEnvAvailable = false;
                }
                // Every failure, 700001 included, ends in gotoOtherLogin.
                gotoOtherLogin();
            }
        };
        //创建SDK实例
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenResultListener);
        //调试日志开关
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(Log.logEnable());

        //设置秘钥
        mPhoneNumberAuthHelper.setAuthSDKInfo(appSecret);
        // The UI config keeps this same helper; startLogin applies it only if this line has run.
        mUIConfig = BaseUIConfig.init(context, GlobalConfig.getInstance().isOrientationLandscape(), mPhoneNumberAuthHelper);
        // 加速登录
        mPhoneNumberAuthHelper.accelerateLoginPage(3000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                Log.d("XSDK", "accelerateLoginPage success. " + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                Log.d("XSDK", "accelerateLoginPage failed. " + vendor);
            }
        });
    }

    /**
     * 开始拉取一键登录页面
     *
     * @param context 当前界面
     */
    public void startLogin(Activity context) {
        // Returns before touching any state, and the caller gets no callback at all in this case.
        if (!GlobalConfig.getInstance().isOneLoginOpen()) {
            Log.w("XSDK", "one login is closed. just ignored");
            return;
        }
        this.context = new WeakReference<>(context);
        // The helper is fetched again with the application context, but with the token listener
        // built in initSDK.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context.getApplicationContext(), mTokenResultListener);
        //异步初始化环境判断，预取号
        mPhoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        // Null until initSDK has run, in which case the page opens without the dialog
        // configuration.
        if (mUIConfig != null) {
            mUIConfig.configAuthPage();
        }
        // Hands physical-back and top-left back handling to the caller; DefaultDialogConfig's
        // click listener logs these as 700011 and 700010.
        mPhoneNumberAuthHelper.userControlAuthPageCancel();
        mPhoneNumberAuthHelper.setAuthPageUseDayLight(false);
        mPhoneNumberAuthHelper.closeAuthPageReturnBack(true);
        mPhoneNumberAuthHelper.keepAllPageHideNavigationBar();
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);
        //一键登录
        mPhoneNumberAuthHelper.getLoginToken(context, 5000);
    }

    //是否支持一键登录或者本机号校验
    private boolean currEnvAvailable = true;

    public boolean isCurrEnvAvailable() {
        return currEnvAvailable;
    }

    /**
     * Uses the weakly held Activity for the device id, or the current application if it is gone.
     * UserApi results are re-posted to the main looper before reaching the listener, and onFailed
     * passes only the message, dropping the numeric code.
     */
    private void handleOneLogin(String token) {
        Context context = this.context.get();
        if (context == null) {
            context = UGApplicationWrapper.getCurrApplication();
        }
        UserApi.oneLogin(token, DeviceUtils.getDeviceID(context), new IApiListener<UUser>() {
            @Override
            public void onSuccess(final UUser data) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailed(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Hides the loading view and reports failure with an empty message so the caller can offer
     * another login method. It then closes the page and detaches the token listener.
     */
    private void gotoOtherLogin() {
        mPhoneNumberAuthHelper.hideLoginLoading();
        if (listener != null) {
            listener.onFailed("");
        }
        mPhoneNumberAuthHelper.quitLoginPage();
        mPhoneNumberAuthHelper.setAuthListener(null);
    }

}
