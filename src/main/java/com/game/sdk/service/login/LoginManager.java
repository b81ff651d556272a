/*
 * Drives the SDK login flow from one shared manager that remembers the current activity, listener
 * and logged-in user. login either runs a device-based silent login or falls into normalLogin,
 * which offers an auto-login dialog for a saved account, starts one-key login, or opens the login
 * activity; init prepares the one-key SDK, whose callbacks join the same path. Both success
 * callbacks here store the user through setCurrLoginUser, optionally pass real-name verification,
 * then call onLoginSuccess. That runs an age check before doEnterGame marks the session logged in,
 * notifies the listener, shows the floating view and starts online-time reporting. logout and the
 * lifecycle hooks undo that state and hide the floating view.
 */
package com.game.sdk.service.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.plugin.analytics.UGAnalytics;
import com.game.sdk.service.idcard.AgeLimitManager;
import com.game.sdk.service.idcard.IDCardManager;
import com.game.sdk.service.idcard.IIDCardListener;
import com.game.sdk.service.login.onelogin.AliYunOneLogin;
import com.game.sdk.service.login.onelogin.IOneLoginListener;
import com.game.sdk.service.login.qq.QQLoginPlugin;
import com.game.sdk.service.notice.NoticeManager;
import com.game.sdk.store.AccountStore;
import com.game.sdk.store.UserStore;
import com.game.sdk.support.floatingview2.FloatWindowService;
import com.game.sdk.ui.activities.LoginActivity;
import com.game.sdk.ui.activities.dialog.AutoLoginDialog;
import com.game.sdk.ui.activities.dialog.UserCenterDrawerDialog;
import com.game.sdk.utils.DeviceUtils;

public class LoginManager {
    /**
     * Created lazily by getInstance and kept in this static field for all later calls.
     */
    private static LoginManager instance ;
    /**
     * Activity from the latest init or login call; used to start activities, build dialogs and run
     * the age check.
     */
    private Activity context ;
    private UUser currLoginUser ;
    // 是否自动登录；防止二次自动登录
    private boolean autoLogin =true ;
    /**
     * Listener from the latest login call; logout sets it to null, so results arriving after
     * logout reach no listener.
     */
    private ILoginListener loginListener ;
    /**
     * Set only in doEnterGame after the age check passes and cleared by logout; isLogin also needs
     * a current user.
     */
    private boolean loginSuc ;
    /**
     * Guards normalLogin against re-entry; onLoginSuccess, onLoginFailed and logout clear it,
     * while the silent path neither checks nor sets it.
     */
    private volatile boolean logining = false ;

    // 用户中心抽屉
    private UserCenterDrawerDialog userCenterDrawerDialog ;

    private LoginManager(){

    }

    public static LoginManager getInstance(){
        if (instance == null){
            instance = new LoginManager() ;
        }

        return instance ;
    }

    /**
     * Throws instead of returning null, and on API 17 and above also throws for a destroyed
     * activity, since Activity.isDestroyed exists only from that level.
     */
    public Activity getContext(){
        if (context == null){
            throw new RuntimeException("curr login context is null") ;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed()) {
            throw new RuntimeException("curr login context is destroyed") ;
        }

        return context ;
    }

    /**
     * 初始化一键登录任务
     * @param context
     */
    public void init(final Activity context) {
        // Stored before the config check, so this activity is kept even when one-key login is off.
        this.context = context ;

        // 如果开启一键登录则需初始化一键登录 SDK
        if (GlobalConfig.getInstance().isOneLoginOpen()){
            String secret = GlobalConfig.getInstance().getOneLoginSecret() ;
            // One-key results come back through this listener: success continues toward
            // onLoginSuccess, failure falls back to the login activity.
            AliYunOneLogin.getInstance().initSDK(context , secret, new IOneLoginListener() {
                @Override
                public void onSuccess(UUser user) {
                    // 保存当前登录用户信息
                    setCurrLoginUser(user);

                    // Verification is shown only when the config asks for it after login and the
                    // stored user still needs a real name; otherwise login finishes at once.
                    boolean needShowIDCard = GlobalConfig.getInstance().isShowIDCardAfterLogin()
                            && currLoginUser.isNeedRealName() ;

                    if (needShowIDCard){
                        // 开启实名认证
                        IDCardManager.getInstance().startIDCardActivity(context,new IIDCardListener() {
                            @Override
                            public void onIDCardVerifySuccess(UUser user) {
                                // 认证成功，则登录成功
                                onLoginSuccess();
                            }

                            @Override
                            public void onIDCardVerifyCanceled(UUser user) {
                                // 取消实名认证（登录类型 2：一键登录）
                                onLoginFailed(Constants.LoginType.Phone  , -1 , "idCard verify canceled");
                            }
                        });
                    }else {
                        onLoginSuccess();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    // A null or empty message shows no tip, but the fallback login screen still
                    // opens, with quick login hidden.
                    if (!TextUtils.isEmpty(msg)){
                        ResourceUtils.showTipStr(LoginManager.this.context ,msg);
                    }
                    startLoginActivity(false) ;
                }
            });
        }
    }

    /**
     * Overwrites the stored activity and listener, so a second call sends all later results to the
     * new listener.
     */
    public void login(final Activity context , ILoginListener listener) {
        this.context = context ;
        this.loginListener = listener ;
        // 记录
        UGAnalytics.getInstance().onLoginBegin();
        // 开启静默登录时直接静默登录
        if (GlobalConfig.getInstance().isSilentLogin()){
            // 静默登录
            UserApi.silentLogin(DeviceUtils.getDeviceID(context) , new IApiListener<UUser>() {
                @Override
                public void onSuccess(UUser data) {
                    // The user is stored in the callback as delivered; only the verification or
                    // success step is posted to the activity's UI thread.
                    setCurrLoginUser(data);
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same rule as the one-key path: verification only when configured and
                            // the user still needs a real name.
                            boolean needShowIDCard = GlobalConfig.getInstance().isShowIDCardAfterLogin()
                                    && currLoginUser.isNeedRealName() ;

                            if (needShowIDCard){
                                // 开启实名认证
                                IDCardManager.getInstance().startIDCardActivity(context,new IIDCardListener() {
                                    @Override
                                    public void onIDCardVerifySuccess(UUser user) {
                                        // 认证成功，则登录成功
                                        onLoginSuccess();
                                    }

                                    @Override
                                    public void onIDCardVerifyCanceled(UUser user) {
                                        // 取消实名认证（登录类型 3：静默登录）
                                        onLoginFailed(Constants.LoginType.Silent  , -1 , "idCard verify canceled");
                                    }
                                });
                            }else {
                                onLoginSuccess();
                            }
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    // Posted to the UI thread as well, so onLoginFailed and the listener run
                    // there, with the silent login type and the server's code in the log.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoginFailed(Constants.LoginType.Silent , code, msg);
                        }
                    });
                }
            });
        }else {
            // 正常登录任务
            normalLogin() ;
        }
    }

    /**
     * 正常登录流程
     */
    private synchronized void normalLogin() {
        // The synchronized method plus this flag drop repeat calls while a login is in progress;
        // the flag stays set until onLoginSuccess, onLoginFailed or logout resets it.
        if (logining){
            Log.w("XSDK" , "sdk now is logining... just ignored");
            return;
        }
        logining = true ;
        // The last saved account decides which of the three routes below is taken.
        AccountStore.UserAccountItem lastUser = AccountStore.getInstance().getLastAccount();
        boolean autoLoginState = UserStore.getInstance().getAutoLoginState();
        // 有上次登录账号且允许自动登录时弹出自动登录框
        if (lastUser != null && !TextUtils.isEmpty(lastUser.getToken()) && autoLoginState && autoLogin){
            // Reached only with a saved account holding a non-empty token, the stored auto-login
            // switch on, and the in-memory autoLogin flag, which logout clears so the next login
            // skips this dialog until a login succeeds again.
            final AutoLoginDialog dialog = new AutoLoginDialog(context, lastUser) ;
            dialog.setChangeAccountListener(new AutoLoginDialog.ChangeAccountListener() {
                @Override
                public void onChangeAccount(boolean tokenInvalid  , boolean switchAccount) {
                    // Leaving the dialog opens the login activity: tokenInvalid true with
                    // switchAccount false gives showQuickLogin false and fillAccount true;
                    // tokenInvalid false gives showQuickLogin true and fillAccount false.
                    Intent intent = new Intent(LoginManager.this.context , LoginActivity.class) ;
                    intent.putExtra("showQuickLogin" , switchAccount || !tokenInvalid) ;
                    intent.putExtra("fillAccount" , tokenInvalid) ;
                    LoginManager.this.context.startActivity(intent);
                }
            });
            dialog.show();
        }else {
            // One-key login starts directly only when no account was saved, one-key is enabled and
            // the phone one-key entry is configured; any other case opens the login activity with
            // quick login shown.
            if (lastUser == null
                    && GlobalConfig.getInstance().isOneLoginOpen()
                    && GlobalConfig.getInstance().getLoginEntryType() == Constants.LoginEntryType.Phone_OneLogin) {
                // 直接拉起一键登录
                AliYunOneLogin.getInstance().startLogin(context);
            }else {
                // 正常拉起登录界面
                startLoginActivity(true);
            }
        }
    }

    /**
     * Opens the login screen with fillAccount false; showQuickLogin is true from normalLogin and
     * false after a one-key failure.
     */
    private void startLoginActivity(boolean showQuickLogin) {
        Intent intent = new Intent(context , LoginActivity.class) ;
        intent.putExtra("showQuickLogin" , showQuickLogin) ;
        intent.putExtra("fillAccount" , false) ;
        context.startActivity(intent);
    }

    /**
     * Clears session state so isLogin returns false and the next normalLogin is not blocked;
     * autoLogin false also suppresses the auto-login dialog on the next login.
     */
    public void logout(){
        loginListener = null ;
        currLoginUser = null ;
        loginSuc = false ;
        autoLogin = false ;
        logining = false ;
        // 隐藏悬浮窗
        FloatWindowService.getInstance().hideFloatView();
        // 上传离线时间
        OnlineManager.getInstance().stopGame();
    }

    /**
     * Reports offline time but leaves login state untouched.
     */
    public void onDestroy(){
        // 退出游戏上传离线时间
        OnlineManager.getInstance().stopGame();
    }

    /**
     * Both checks are needed: setCurrLoginUser can hold a user that is still in verification or
     * failed the age check, while loginSuc is set only after entry.
     */
    public boolean isLogin(){
        return loginSuc && currLoginUser != null ;
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess() {
        Log.d("XSDK" , "sdk login success. ");

        // Cleared before the null check, so even a call that returns early here lets a new
        // normalLogin run.
        logining = false ;
        if (currLoginUser == null){
            Log.e("XSDK" , "onLoginSuccess failed. curr login User is null");
            return;
        }

        // 判定登录是否满足年龄限制
        // 满足年龄限制即可进入游戏
        AgeLimitManager.getInstance().checkAgeLimit(context, currLoginUser, new AgeLimitManager.IAgeLimitCheckListener() {
            @Override
            public void onCheckResult(boolean canEnterGame) {
                // When the age check refuses entry nothing else happens: loginSuc stays false and
                // the listener is not called.
                if (!canEnterGame){
                    Log.d("XSDK" , "curr can not enter game. because of age limit.");
                    return;
                }

                doEnterGame() ;
            }
        });
    }

    private void doEnterGame(){
        // Set first because showFloatingView checks isLogin and would show nothing otherwise.
        loginSuc = true ;
        // 登录成功即设置自动拉起
        autoLogin = true ;

        if(loginListener != null){
            loginListener.onLoginSuccess(currLoginUser);
        }

        // 显示悬浮窗
        showFloatingView(context) ;

        // 开始记录在线时长
        OnlineManager.getInstance().startGame(context, currLoginUser);

        // 新账号上报注册
        if (currLoginUser.isNewAccount()){
            // A new account reports a registration before the login event.
            UGAnalytics.getInstance().onRegister(currLoginUser.getAccountType() , currLoginUser , true);
        }
        // 上报登录
        UGAnalytics.getInstance().onLogin(currLoginUser.getAccountType() , currLoginUser , true);
        // 通知管理
        NoticeManager.getInstance().checkAndShowNotice(context, Constants.NoticePosType.AFTER_LOGIN);
    }

    /**
     * 登录失败
     * @param loginPlatformType 平台类型
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    public void onLoginFailed(int loginPlatformType , int errorCode , String errorMsg) {
        // Resets the in-progress flag so normalLogin can run again.
        logining = false ;
        Log.e("XSDK" , "sdk login failed. login type:"
                + loginPlatformType + ";error msg:" + errorMsg
                + ";code:" + errorCode);
        if(loginListener != null){
            // The listener receives the fixed code 1 with the message; the platform type and
            // errorCode reach only the log.
            loginListener.onLoginFailed(1 , errorMsg);
        }
    }

    /**
     * 设置当前登录用户
     * @param user
     */
    public void setCurrLoginUser(UUser user) {
        // Also saved through AccountStore, even before verification or the age check decide
        // whether this login finishes.
        this.currLoginUser = user ;
        // 本地缓存
        AccountStore.getInstance().saveAccount(user);
    }

    public UUser getCurrLoginUser() {
        return currLoginUser;
    }

    /**
     * 显示悬浮框
     * @param activity
     */
    public void showFloatingView(final Activity activity){
        // acitivity finish结束后则不允许再动态添加view
        if (activity == null
                || activity.isFinishing()
                || currLoginUser == null){
            return;
        }

        // 配置决定是否显示悬浮窗
        if (!GlobalConfig.getInstance().isShowFloatingView()){
            Log.d("XSDK" , "floating view is hide for curr game. if you want to show, you can switch it in the management console.");
            return;
        }

        // 用户决定是否显示悬浮框
        if (currLoginUser.isHideFloatingView()){
            Log.d("XSDK" , "floating view is hide from user center. don't show floating view.");
            return;
        }

        // Also requires a completed login, so calls from onResume before login show nothing.
        if(isLogin()){
            FloatWindowService.getInstance().showFloatView(activity);
            // The click listener is set again after each show and captures this activity for the
            // drawer.
            FloatWindowService.getInstance().setListener(new FloatWindowService.IFloatingViewListener() {
                @Override
                public void onViewClicked() {
                    Log.d("XSDK", "floating view on clicked....");
                    // Only one drawer exists at a time: the field stays set until the drawer's
                    // closed listener clears it, so clicks in between only log.
                    if (userCenterDrawerDialog == null) {
                        userCenterDrawerDialog = new UserCenterDrawerDialog(activity);
                        userCenterDrawerDialog.setClosedListener(new UserCenterDrawerDialog.IUserCenterClosedListener() {
                            @Override
                            public void onClosed() {
                                Log.d("XSDK", "user center view closed....");
                                userCenterDrawerDialog = null;
                            }
                        });
                        userCenterDrawerDialog.show();
                    }else {
                        Log.d("XSDK", "user center view already exists....");
                    }
                }
            });
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatingView() {
        FloatWindowService.getInstance().hideFloatView();
    }

    public void onStart(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onResume(Activity activity) {
        // Each resumed activity gets the floating view back under the same checks; onPause hides
        // it.
        showFloatingView(activity);
    }

    public void onPause(Activity activity) {
        FloatWindowService.getInstance().hideFloatView();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result, unfiltered, to the QQ login plugin.
        QQLoginPlugin.getInstance().onActivityResult(requestCode,resultCode,data);
    }

}
