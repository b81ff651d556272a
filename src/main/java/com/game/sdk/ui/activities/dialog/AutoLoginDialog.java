/*
 * Shows a full-screen wait dialog during automatic login, with the last account's name and a
 * switch-account button. onCreate fills in the view and calls reqLogin. reqLogin schedules a
 * dismiss 2 seconds later, and when that fires it sends the stored uid and token to
 * UserApi.autoLogin. On success the user becomes the current login, after a real-name check where
 * one is needed. On failure the stored token is cleared and ChangeAccountListener is asked to show
 * account switching. The canceled and isChangeClicked flags are shared by the button, the delayed
 * dismiss and the network callbacks, and the listener is set to null after each call so that it
 * fires once.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.service.idcard.IDCardManager;
import com.game.sdk.service.idcard.IIDCardListener;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.store.AccountStore;
import com.game.sdk.ui.utils.UIUtils;
import com.game.sdk.utils.DeviceUtils;

/**
 * 自动登录等待对话框
 */
public class AutoLoginDialog extends Dialog {

    private final Activity context;
    private AccountStore.UserAccountItem lastLoginAccount;
    /**
     * Set by a switch click or when the delayed dismiss fires; after that, both the pending
     * delayed run and later switch clicks do nothing.
     */
    private volatile boolean canceled;

    private volatile ChangeAccountListener changeAccountListener;

    /**
     * Set by a switch click; both login callbacks check it and drop their result when it is set.
     */
    private volatile boolean isChangeClicked;

    public AutoLoginDialog(Activity context) {
        super(context, ResourceUtils.getResourceID(context, "R.style.ug_common_dialog_auto_login"));
        this.context = context;
    }

    public AutoLoginDialog(Activity context, int resID) {
        super(context, resID);
        this.context = context;
    }

    /**
     * This is the only constructor that sets lastLoginAccount; with the other two, reqLogin just
     * closes the dialog after the delay.
     */
    public AutoLoginDialog(Activity context, AccountStore.UserAccountItem lastLoginAccount) {
        this(context);
        this.lastLoginAccount = lastLoginAccount;
    }

    public void setChangeAccountListener(ChangeAccountListener listener) {
        this.changeAccountListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UIUtils.adjustFullScreen(getWindow());

        // The back key cannot close the dialog; it closes only through the switch button or the
        // delayed dismiss.
        setCancelable(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(ResourceUtils.getResourceID(context, "R.layout.ug_auto_login_view"));

        final Window window = getWindow();
        // Without a window this returns before reqLogin, so no login request or delayed dismiss is
        // ever scheduled.
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView txtUserName = ResourceUtils.getViewByWindow(window, "R.id.ug_auto_login_username");
        if (lastLoginAccount != null) {
            if (lastLoginAccount.isPhone()) {
                txtUserName.setText(GUtils.markPhone(lastLoginAccount.getName()));
            } else {
                txtUserName.setText(lastLoginAccount.getName());
            }
        }

        // 切换帐号时，需要重新加载页面
        final LinearLayout btnChangeAccount = ResourceUtils.getViewByWindow(window, "R.id.ug_login_switch");
        btnChangeAccount.setEnabled(true);
        btnChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the delayed dismiss has started the login, canceled is true and the click
                // is ignored.
                if (canceled) {
                    Log.d("XSDK", "sdk auto login ignore switch account click. canceled now");
                    return;
                }
                AutoLoginDialog.this.dismiss();
                // The flags are set only when a listener exists; they stop the pending delayed run
                // and any late login result.
                if (changeAccountListener != null) {
                    canceled = true;
                    isChangeClicked = true;
                    changeAccountListener.onChangeAccount(false, true);
                    changeAccountListener = null;
                }
            }
        });

        // 后台并行请求登录，登录错误，自动处理或者弹出协议框登录
        isChangeClicked = false;
        // The listener must be set before show, since the delayed and network callbacks read it
        // when they run.
        reqLogin();

        window.setWindowAnimations(ResourceUtils.getResourceID(context, "R.style.ug_anim_auto_login"));
    }

    private void checkRealName(UUser data) {
        // When real-name checking is needed, login success is reported only after verification; a
        // cancel there reports nothing to LoginManager.
        if (data.isNeedRealName()) {
            IDCardManager.getInstance().startIDCardActivity(context, new IIDCardListener() {
                @Override
                public void onIDCardVerifySuccess(UUser user) {
                    LoginManager.getInstance().onLoginSuccess();
                }

                @Override
                public void onIDCardVerifyCanceled(UUser user) {
                }
            });
        } else {
            LoginManager.getInstance().onLoginSuccess();
        }
    }

    private void reqLogin() {
        if (lastLoginAccount == null) {
            // Without an account the delayed dismiss only closes the dialog.
            dismissDialog(null);
            return;
        }
        dismissDialog(new DismissCallback() {
            @Override
            public void onDismiss() {
                try {
                    canceled = true;
                    // A login type of 0 or less is never sent to the server: the token is cleared
                    // and saved, and the listener gets show=true, manual=true.
                    if (lastLoginAccount.getLoginType() <= 0) {
                        lastLoginAccount.setToken("");
                        AccountStore.getInstance().updateAccount(lastLoginAccount);
                        if (changeAccountListener != null) {
                            changeAccountListener.onChangeAccount(true, true);
                            changeAccountListener = null;
                        }
                        return;
                    }

                    final String deviceId = DeviceUtils.getDeviceID(context);
                    UserApi.autoLogin(lastLoginAccount.getLoginType(), lastLoginAccount.getUid(), lastLoginAccount.getToken(), deviceId, new IApiListener<UUser>() {
                        @Override
                        public void onSuccess(final UUser data) {
                            ResourceUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isChangeClicked) {
                                        Log.d("XSDK", "auto login failed. just ignored because change account clicked ");
                                        return;
                                    }

                                    // data 是从服务器来的,暂时没有quickName,
                                    // quickName记录在本地存储中,此处紧急处理
                                    data.setQuickName(lastLoginAccount.getName());


                                    // 请求成功
                                    LoginManager.getInstance().setCurrLoginUser(data);
                                    // The server user takes the locally stored name as its quick
                                    // name before it becomes the current user.
                                    checkRealName(data);
                                }
                            });
                        }

                        @Override
                        public void onFailed(final int code, final String msg) {
                            Log.d("XSDK", "auto login code send failed. code:" + code + "; msg:" + msg);
                            // 自动登录报错，只有token过期才需要切换账号登录
                            ResourceUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The token is cleared and saved before the isChangeClicked
                                    // check, so it is dropped even when the rest of the result is
                                    // ignored.
                                    lastLoginAccount.setToken("");
                                    AccountStore.getInstance().updateAccount(lastLoginAccount);
                                    if (isChangeClicked) {
                                        Log.d("XSDK", "auto login failed. just ignored because change account clicked ");
                                        return;
                                    }
                                    ResourceUtils.showTip(context, "R.string.ug_auto_login_failed");
                                    if (changeAccountListener != null) {
                                        // show is true only for codes 5 or 1; for example, code 5
                                        // gives onChangeAccount(true, false), while code 2 gives
                                        // (false, false).
                                        changeAccountListener.onChangeAccount(code == 5 || code == 1, false);
                                        changeAccountListener = null;
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // An exception before the request, for example from getDeviceID, goes to the
                    // listener as show=false, manual=true.
                    Log.e("XSDK", e.getMessage(), e);
                    if (changeAccountListener != null) {
                        changeAccountListener.onChangeAccount(false, true);
                        changeAccountListener = null;
                    }
                }
            }
        });

    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // PRIVATE
    //
    ////////////////////////////////////////////////////////////////////////////////////////////

    private void dismissDialog(final DismissCallback callback) {
        // 自动登录最后阶段需要关闭，这里统一处理
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler posts to the looper of the thread that called reqLogin, here the UI
                // thread from onCreate. If canceled is already set after the 2000 ms, neither the
                // dismiss nor the callback runs.
                if (canceled) {
                    return;
                }

                try {
                    AutoLoginDialog.this.dismiss();
                } catch (Exception ex) {
                    Log.e("XSDK", ex.getMessage(), ex);
                } finally {
                    // Called in finally, so the login still starts even if dismiss throws.
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }

            }
        }, 2000);
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public interface ChangeAccountListener {
        /**
         * show asks the listener to show account switching; manual is true for a user click, a
         * skipped login type or an exception, and false for a server failure.
         */
        void onChangeAccount(boolean show, boolean manual);
    }

}
