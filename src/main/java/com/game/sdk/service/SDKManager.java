/*
 * Central entry point of the SDK, kept as one lazily created instance. The game calls init, then
 * login, pay, role reporting and the activity lifecycle hooks, and most of these are handed on to
 * the login, pay, analytics, plugin and lifecycle managers. Init first looks up an OAID, collects
 * device data and registers it with the server; the returned config is stored globally before the
 * login setup and update check run. A single integer state (none, initializing, initialized,
 * logging in, logged in) is shared by init, login and logout, and decides whether a call runs,
 * waits for init to finish, or is refused. Server init results reach the game's listener on the
 * activity's UI thread.
 */
package com.game.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.DeviceApi;
import com.game.sdk.api.impl.RoleApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.activity.ActivityLifeCycleManager;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.permission.UGPermission;
import com.game.sdk.common.utils.ApkHelper;
import com.game.sdk.common.utils.IMEIUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.config.UGConfig;
import com.game.sdk.data.UDevice;
import com.game.sdk.data.UInitParams;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.URoleData;
import com.game.sdk.data.UUser;
import com.game.sdk.plugin.UGPlugins;
import com.game.sdk.plugin.analytics.UGAnalytics;
import com.game.sdk.service.login.ILoginListener;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.notice.NoticeManager;
import com.game.sdk.service.pay.IPayListener;
import com.game.sdk.service.pay.PayManager;
import com.game.sdk.store.UserStore;
import com.game.sdk.support.oaid.IOAIDResultListener;
import com.game.sdk.support.oaid.OAIDHelper;
import com.game.sdk.ui.activities.dialog.UpdateDialog;
import com.game.sdk.ui.activities.dialog.UserCenterDrawerDialog;
import com.game.sdk.ui.utils.UserCenterHelper;
import com.game.sdk.utils.DeviceUtils;

import java.util.Locale;

public class SDKManager {

    private static SDKManager instance;

    private SDKManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    //外部注册的登出监听
    private ILogoutListener logoutListener;

    /**
     * Only one listener is kept, so a later call replaces the earlier one and null stops
     * notifications.
     */
    public void setLogoutListener(ILogoutListener listener) {
        logoutListener = listener;
    }

    //内部登出监听回调 通知外部登出状态
    public void onLogout() {
        // Drops back to initialized rather than none, so a new login can start without running
        // init again; the external listener is told only after LoginManager has logged out.
        state = STATE_INITIALIZED;
        LoginManager.getInstance().logout();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    public void switchAutoLogin(boolean autoLogin) {
        // The flag is only stored through UserStore; nothing in this class reads it.
        UserStore.getInstance().saveAutoLoginState(autoLogin);
    }

    /**
     * 成员变量区
     */
    private Activity currActivity;
    /**
     * Kept from the last init call so that login can run init again after it failed.
     */
    private UInitParams initParams;
    /**
     * Same listener is handed to that repeated init, so the game hears its result too.
     */
    private IInitListener initListener;
    /**
     * Together with currActivity, this comes from the latest login call; init success uses both to
     * run a login that was asked for while init was pending.
     */
    private ILoginListener lastLoginListener;
    /**
     * Built during init and reused by updateDevice to send a later OAID; it stays null until init
     * reaches device collection.
     */
    private UDevice deviceInfo;
    private final int PERMISSION_REQ_CODE = 20211215;


    /**
     * sdk状态管理
     */
    private final int STATE_NONE = 0;
    /**
     * The values are ordered: doInit treats any state from INITIALIZING upward as already
     * initialized, so any new state must keep that order.
     */
    private final int STATE_INITIALIZING = 1;
    private final int STATE_INITIALIZED = 2;
    private final int STATE_LOGIN = 3;
    private final int STATE_LOGIN_SUC = 4;
    private int state;
    /**
     * Time in milliseconds when the last login started; another login within 2000 ms while still
     * logging in is ignored.
     */
    private long lastOpTime;
    /**
     * Set when login is called before init has finished; init success clears it and starts that
     * login.
     */
    private boolean loginAfterInit = false;
    /**
     * True while the update dialog is open; login is refused as long as it stays set.
     */
    private boolean checkUpdating = false;

    /**
     * 功能方法区
     */

    public void init(Activity activity, UInitParams params, IInitListener listener) {
        Log.d("XSDK", "sdk init begin. begin to check permission...");
        // Init always waits for the OAID lookup; if the lookup fails, init goes on with an empty
        // OAID instead of stopping.
        fetchOAIDThenInit(activity, params, listener);
    }

    private void fetchOAIDThenInit(Activity activity, UInitParams params, IInitListener listener) {
        OAIDHelper.fetchOAID(activity, new IOAIDResultListener() {
            @Override
            public void onOAIDValid(String oaid) {
                doInit(activity, oaid, params, listener);
            }

            @Override
            public void onOAIDFailed() {
                doInit(activity, "", params, listener);
            }
        });
    }

    private void doInit(Activity activity, String oaid, UInitParams params, IInitListener listener) {
        // Invalid arguments throw instead of calling the listener, which may itself be null; the
        // state is reset to none first.
        if (listener == null || params == null ||
                TextUtils.isEmpty(params.getAppID()) || TextUtils.isEmpty(params.getAppKey())) {
            state = STATE_NONE;
            throw new RuntimeException("init params not valid.");
        }
        // Any state from 1 to 4 returns here without calling the listener, so the second caller
        // never gets a result.
        if (state >= STATE_INITIALIZING) {
            Log.w("XSDK", "sdk now is initialing or already initialized. please don't repeat initialize. curr state:" + state);
            return;
        }
        // Cleared on each new init so that a flag from an earlier run cannot block login.
        checkUpdating = false;
        this.initParams = params;
        this.initListener = listener;
        this.state = STATE_INITIALIZING;

        //初始化平台插件
        Log.d("XSDK", "begin to load plugins.");
        // Plugin load errors are only printed, so the rest of init still runs without plugins.
        try {
            UGPlugins.getInstance().initPlugins(UGApplicationWrapper.getCurrApplication());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //上报日志
        UGAnalytics.getInstance().onInitBegin();

        //保存初始化参数
        GlobalConfig.getInstance().setInitParams(params);

        //上报设备信息
        try {
            Log.d("XSDK", "androidID:" + Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            // All device fields are filled before the server call; an exception from any of them
            // goes to the catch below, which reports failure at once on the calling thread rather
            // than on the UI thread.
            deviceInfo = new UDevice();
            deviceInfo.setDeviceID(DeviceUtils.getDeviceID(activity, oaid));
            deviceInfo.setDeviceType(Build.BRAND + " " + Build.MODEL);
            deviceInfo.setOsVersion(Build.VERSION.SDK_INT + "");
            deviceInfo.setScreenWidth(DeviceUtils.getScreenWidth(activity) + "");
            deviceInfo.setScreenHeight(DeviceUtils.getScreenHeight(activity) + "");
            deviceInfo.setLanguage(Locale.getDefault().getLanguage());
            deviceInfo.setOsType(1);
            deviceInfo.setOaid(oaid);
            deviceInfo.setImei(IMEIUtils.getIMEI(activity));
            deviceInfo.setAndroidID(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            deviceInfo.setMac(DeviceUtils.getMacAddress(activity));

            //提交设备初始化接口
            DeviceApi.init(deviceInfo, new IApiListener<UGConfig>() {
                @Override
                public void onSuccess(UGConfig data) {
                    // The state becomes initialized before the UI work is posted, so a login
                    // arriving in between already sees initialized and runs directly.
                    state = STATE_INITIALIZED;
                    Log.d("XSDK", "ug sdk init success.");
                    GlobalConfig.getInstance().setConfig(data);
                    UGAnalytics.getInstance().onInitSuc();

                    //抛到主线程处理
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Device update, web view and LoginManager setup all finish before the
                            // listener is told, so the game's success callback can rely on
                            // LoginManager being ready.
                            updateDevice(activity);
                            UserCenterHelper.getInstance().instanceWebView(UGApplicationWrapper.getCurrApplication());
                            LoginManager.getInstance().init(activity);

                            //判断是否初始化完成后自动登录
                            if (loginAfterInit) {
                                listener.onInitSuccess();
                                loginAfterInit = false;
                                login(currActivity, lastLoginListener);
                            } else {
                                checkUpdate(activity);
                                listener.onInitSuccess();
                            }
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    // The server's code is not passed on: the game always gets 1 with the server's
                    // message. loginAfterInit stays set, so a later successful init still runs the
                    // deferred login.
                    state = STATE_NONE;
                    Log.e("XSDK", "ug sdk init failed. code:" + code + ";msg:" + msg);

                    //抛到主线程执行回调
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitFailed(1, msg);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // The game learns of the failure right away, and state none lets the next login start
            // init again.
            state = STATE_NONE;
            listener.onInitFailed(1, "sdk init failed with exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * OAID未缓存时重新获取并更新设备信息
     */
    private void updateDevice(Activity activity) {
        // Runs only when no OAID was cached at init time; it fetches the OAID again and sends it
        // with the same device record. Success and failure are both only logged.
        if (deviceInfo == null) return;
        if (!TextUtils.isEmpty(OAIDHelper.getCachedOAID())) {
            Log.d("XSDK", "oaid is already cached. device update ignored.");
            return;
        }
        try {
            OAIDHelper.fetchOAID(activity, new IOAIDResultListener() {
                @Override
                public void onOAIDValid(String oaid) {
                    deviceInfo.setOaid(oaid);
                    DeviceApi.update(deviceInfo, new IApiListener() {
                        @Override
                        public void onSuccess(Object data) {
                            Log.d("XSDK", "update device info success. oaid:" + oaid + ";device id:" + deviceInfo.getDeviceID());
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.w("XSDK", "update device info failed. code:" + code + ";msg:" + msg);
                        }
                    });
                }

                @Override
                public void onOAIDFailed() {
                    Log.w("XSDK", "oaid fetch failed.");
                }
            });
        } catch (Exception e) {
            Log.e("XSDK", "updateDevice failed with exception:" + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * 版本更新逻辑处理
     */
    private void checkUpdate(Activity activity) {
        Log.d("XSDK", "begin to check apk version update...");
        // Without a version in the server config, neither the update dialog nor the after-init
        // notice is shown.
        if (GlobalConfig.getInstance().getVersion() == null) {
            Log.w("XSDK", "apk version check ignored. version is null.");
            return;
        }

        long serverVersionCode = GlobalConfig.getInstance().getVersion().getVersionCode();
        long localVersionCode = ApkHelper.getVersionCode(activity, activity.getPackageName());
        // For example, a server code of 12 and a local code of 10 opens the dialog and blocks
        // login; a local code of 12 or higher skips it and checks for a notice instead.
        if (localVersionCode < serverVersionCode) {
            checkUpdating = true;
            //弹出版本更新弹窗
            UpdateDialog.show(activity, GlobalConfig.getInstance().getVersion(), new UpdateDialog.VersionUpdateListener() {
                @Override
                public void onCanceled() {
                    checkUpdating = false;
                }
            });
        } else {
            //检测公告信息
            NoticeManager.getInstance().checkAndShowNotice(activity, Constants.NoticePosType.AFTER_INIT, null);
        }
    }

    public void login(Activity activity, ILoginListener listener) {
        // Activity and listener are saved before any check, so a deferred login later uses them.
        this.currActivity = activity;
        this.lastLoginListener = listener;
        // Three early cases: no init yet but stored params exist (init runs again), init still
        // running (login waits), or a repeat within 2000 ms of the last login. For example, a
        // login at 10000 ms followed by one at 11500 ms is dropped, while one at 12500 ms starts a
        // new login.
        if (state == STATE_NONE && initParams != null) {
            loginAfterInit = true;
            Log.w("XSDK", "sdk now is not initialized. sdk will auto call login after initialized.");
            // Retries init with the parameters and listener kept from the last init call, plus the
            // cached OAID. Without an earlier init the login fails below.
            doInit(currActivity, OAIDHelper.getCachedOAID(), initParams, initListener);
            return;
        } else if (state == STATE_INITIALIZING) {
            loginAfterInit = true;
            Log.w("XSDK", "sdk now is initializing. sdk will auto call login after initializing.");
            return;
        } else if (state == STATE_LOGIN) {
            if (System.currentTimeMillis() - lastOpTime < 2000) {
                Log.w("XSDK", "sdk now is login, please don't login repeat. just ignore.");
                return;
            }
        }

        // State none reaches this point only when no init params were ever stored.
        if (this.state == STATE_NONE) {
            Log.e("XSDK", "sdk now is not inited.");
            listener.onLoginFailed(-1, "sdk is not initialized");
            return;
        } else if (checkUpdating) {
            Log.e("XSDK", "sdk now is checking update. please retry later");
            listener.onLoginFailed(-1, "sdk is checking update. please retry later");
            return;
        }
        // Initialized and logged-in states both get here and start a fresh LoginManager login.
        state = STATE_LOGIN;
        lastOpTime = System.currentTimeMillis();
        Log.d("XSDK", "xsdk login begin...");
        LoginManager.getInstance().login(activity, new ILoginListener() {
            @Override
            public void onLoginSuccess(UUser loginResult) {
                state = STATE_LOGIN_SUC;
                if (listener != null) {
                    listener.onLoginSuccess(loginResult);
                }
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                // Failure drops back to initialized, so the next login is not held by the 2000 ms
                // guard, which only applies while logging in.
                state = STATE_INITIALIZED;
                if (listener != null) {
                    listener.onLoginFailed(code, msg);
                }
            }
        });
    }

    public void logout(Activity activity) {
        // Unlike onLogout, this does not notify the registered logout listener.
        LoginManager.getInstance().logout();
        state = STATE_INITIALIZED;
    }

    public void submitGameData(Activity activity, URoleData data) {
        //上报角色埋点数据
        try {
            // A null type makes this switch throw on unboxing; the catch logs it and the check
            // below then rejects the data. Types other than 1 to 3 send no analytics.
            switch (data.getType()) {
                case 1:
                    UGAnalytics.getInstance().onCreateRole(data);
                    break;
                case 2:
                    UGAnalytics.getInstance().onEnterGame(data);
                    break;
                case 3:
                    UGAnalytics.getInstance().onLevelUp(data);
                    break;
            }
        } catch (Exception e) {
            Log.e("XSDK", "submitGameData failed with exception. msg:" + e.getMessage());
            e.printStackTrace();
        }

        //提交角色数据到xsdk服务器
        try {
            // Analytics above are sent even with no user logged in; only the server upload needs a
            // login plus a positive type, a server ID and a role ID.
            if (!LoginManager.getInstance().isLogin()) {
                Log.e("XSDK", "submitGameData failed. curr no login.");
                return;
            }

            if (data.getType() == null || data.getType() <= 0 || TextUtils.isEmpty(data.getServerID()) || TextUtils.isEmpty(data.getRoleID())) {
                Log.e("XSDK", "submitGameData failed. invalid params.");
                return;
            }

            UUser currUser = LoginManager.getInstance().getCurrLoginUser();
            // The upload result is only logged; the caller gets no callback either way.
            RoleApi.upload(data, currUser.getUid(), DeviceUtils.getDeviceID(activity), new IApiListener() {
                @Override
                public void onSuccess(Object data) {
                    Log.d("XSDK", "submitGameData success");
                }

                @Override
                public void onFailed(int code, String msg) {
                    Log.e("XSDK", "submitGameData failed. msg:" + msg);
                }
            });

        } catch (Exception e) {
            Log.e("XSDK", "submitGameData failed with exception. msg:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 支付
     *
     * @param activity
     * @param order
     * @param listener
     */
    public void pay(Activity activity, UOrder order, IPayListener listener) {
        // Without a login only a tip is shown, and the pay listener is never called.
        if (!LoginManager.getInstance().isLogin()) {
            ResourceUtils.showTip(activity, "R.string.ug_login_invalid");
            return;
        }

        PayManager.getInstance().pay(activity, order, listener);
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public void exit(Activity activity) {
        // Only the login manager is shut down here; the activity argument is not used.
        LoginManager.getInstance().onDestroy();
    }

    /**
     * 显示浮点
     *
     * @param activity
     */
    public void showFloatView(Activity activity) {
        LoginManager.getInstance().showFloatingView(activity);
    }

    /**
     * 隐藏浮点
     *
     * @param activity
     */
    public void hideFloatView(Activity activity) {
        LoginManager.getInstance().hideFloatingView();
    }


    /**
     * 打开个人中心界面
     *
     * @param activity
     */
    public void showUserCenter(Activity activity) {
        // A new dialog is built on every call; its close listener only logs.
        UserCenterDrawerDialog userCenterDrawerDialog=new UserCenterDrawerDialog(activity);
        userCenterDrawerDialog.setClosedListener(new UserCenterDrawerDialog.IUserCenterClosedListener(){
            @Override
            public void onClosed() {
                Log.d("XSDK", "user center view closed....");
            }
        });
        userCenterDrawerDialog.show();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results go only to the lifecycle manager, not to LoginManager.
        ActivityLifeCycleManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * activity生命周期逻辑处理入口
     */
    public void onCreate(Activity activity) {
        ActivityLifeCycleManager.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        // In start, stop, resume and pause, the login manager is told before the shared lifecycle
        // manager.
        LoginManager.getInstance().onStart(activity);
        ActivityLifeCycleManager.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        LoginManager.getInstance().onStop(activity);
        ActivityLifeCycleManager.getInstance().onStop(activity);
    }

    public void onResume(Activity activity) {
        Log.d("XSDK", "onResume in SDKManager");
        LoginManager.getInstance().onResume(activity);
        ActivityLifeCycleManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        Log.d("XSDK", "onPause in SDKManager");
        LoginManager.getInstance().onPause(activity);
        ActivityLifeCycleManager.getInstance().onPause(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ActivityLifeCycleManager.getInstance().onNewIntent(activity, intent);
    }

    public void onDestroy(Activity activity) {
        ActivityLifeCycleManager.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        ActivityLifeCycleManager.getInstance().onRestart(activity);
    }

    public void onBackPressed(Activity activity) {
        ActivityLifeCycleManager.getInstance().onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ActivityLifeCycleManager.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void attachBaseContext(Activity activity, Context newBase) {
        ActivityLifeCycleManager.getInstance().attachBaseContext(activity, newBase);
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results reach UGPermission first, then the lifecycle manager.
        UGPermission.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        ActivityLifeCycleManager.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }
}
