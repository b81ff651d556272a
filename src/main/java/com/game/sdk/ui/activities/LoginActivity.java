/*
 * Runs the login flow as a stack of fragment screens in one activity: quick login, phone login
 * with SMS code, username login, registration, phone SMS login, auto-register notice, phone
 * binding and real-name check. Every screen reports through a flow callback implemented here.
 * Signed-in users from these callbacks end in doLoginSuc or doPhoneLogin, which store the user as
 * current in the login manager and then step through the optional bind and real-name screens. The
 * flow ends either in triggerLoginSuccess or in the age check after real-name success; both finish
 * this activity and notify the login manager. Intent extras choose the first screen.
 */
package com.game.sdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.login.onelogin.AliYunOneLogin;
import com.game.sdk.service.login.qq.QQLoginPlugin;
import com.game.sdk.store.AccountStore;
import com.game.sdk.ui.activities.dialog.RealNameTipDialog;
import com.game.sdk.ui.activities.fragments.AutoRegisterTipFragment;
import com.game.sdk.ui.activities.fragments.LoginFragment;
import com.game.sdk.ui.activities.fragments.PhoneBindFragment;
import com.game.sdk.ui.activities.fragments.PhoneLoginFragment;
import com.game.sdk.ui.activities.fragments.PhoneSmsLoginFragment;
import com.game.sdk.ui.activities.fragments.QuickLoginFragment;
import com.game.sdk.ui.activities.fragments.RealNameFragment;
import com.game.sdk.ui.activities.fragments.SMSCodeFragment;
import com.game.sdk.ui.activities.fragments.UserRegisterFragment;
import com.game.sdk.ui.base.BaseFragmentActivity;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.utils.DeviceUtils;

/**
 *
 * 登录Activity
 *
 */
public class LoginActivity extends BaseFragmentActivity implements QuickLoginFragment.IQuickLoginFlowCallback,
        LoginFragment.ILoginFlowCallback,
        PhoneLoginFragment.IPhoneLoginFlowCallback,
        SMSCodeFragment.ISMSCodeFlowCallback,
        UserRegisterFragment.IRegisterFlowCallback,
        PhoneBindFragment.IPhoneBindFlowCallback,
        RealNameFragment.IRealNameFlowCallback,
        AutoRegisterTipFragment.IAutoRegisterTipFlowCallback,
        PhoneSmsLoginFragment.IPhoneSmsLoginFlowCallback {

    /**
     * Read from the launching intent. FindPasswordActivity sets showQuickLogin true and
     * fillAccount false when its flow is cancelled.
     */
    private boolean showQuickLogin = false;
    private boolean fillAccount = false;

    private QuickLoginFragment quickLoginFragment;

    private LoginFragment loginFragment;

    private PhoneLoginFragment phoneLoginFragment;

    private SMSCodeFragment smsCodeFragment;

    private UserRegisterFragment userRegisterFragment;

    private PhoneBindFragment bindFragment;

    private RealNameFragment realNameFragment;

    private AutoRegisterTipFragment autoRegisterTipFragment;

    private PhoneSmsLoginFragment phoneSmsLoginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to false, so a plain launch opens the phone login screen.
        showQuickLogin = getIntent().getBooleanExtra("showQuickLogin", false);
        fillAccount = getIntent().getBooleanExtra("fillAccount", false);

        quickLoginFragment = findOrCreateFragment(QuickLoginFragment.class);
        phoneLoginFragment = findOrCreateFragment(PhoneLoginFragment.class);
        smsCodeFragment = findOrCreateFragment(SMSCodeFragment.class);
        loginFragment = findOrCreateFragment(LoginFragment.class);
        userRegisterFragment = findOrCreateFragment(UserRegisterFragment.class);
        bindFragment = findOrCreateFragment(PhoneBindFragment.class);
        realNameFragment = findOrCreateFragment(RealNameFragment.class);
        autoRegisterTipFragment = findOrCreateFragment(AutoRegisterTipFragment.class);
        phoneSmsLoginFragment = findOrCreateFragment(PhoneSmsLoginFragment.class);

        // Skipped on recreation, where the back stack is restored. With a stored last account and
        // showQuickLogin true, quick login opens. Otherwise, with fillAccount true and a phone
        // account whose name is non-empty, phone login opens with that number filled in. In every
        // other case phone login opens unfilled.
        if (savedInstanceState == null) {
            AccountStore.UserAccountItem lastAccount = AccountStore.getInstance().getLastAccount();
            if (lastAccount != null && showQuickLogin) {
                push(quickLoginFragment);
            } else {
                if (fillAccount && lastAccount != null && lastAccount.isPhone() && !TextUtils.isEmpty(lastAccount.getName())) {
                    phoneLoginFragment.setPhoneNum(lastAccount.getName());
                }
                push(phoneLoginFragment);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Wires this activity as the callback each time a fragment attaches, including fragments
        // restored after recreation.
        if (fragment instanceof QuickLoginFragment) {
            ((QuickLoginFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof PhoneLoginFragment) {
            ((PhoneLoginFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof SMSCodeFragment) {
            ((SMSCodeFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof UserRegisterFragment) {
            ((UserRegisterFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof PhoneBindFragment) {
            ((PhoneBindFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof RealNameFragment) {
            ((RealNameFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof AutoRegisterTipFragment) {
            ((AutoRegisterTipFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof PhoneSmsLoginFragment) {
            ((PhoneSmsLoginFragment) fragment).setFlowCallback(this);
        }
    }

    /**
     * 快速登录回调
     */
    @Override
    public void onQuickLoginGotoLogin(boolean canBack) {
        // canBack false hides the back button, so the user cannot return to quick login. The
        // number is cleared so a prefill from onCreate does not carry over.
        phoneLoginFragment.setHideBack(!canBack);
        phoneLoginFragment.setPhoneNum("");
        push(phoneLoginFragment);
    }

    @Override
    public void onQuickLoginGotoLoginWithFillAccount(AccountStore.UserAccountItem currAccount) {
        // A normal account goes to the username screen only while normal login is switched on.
        // Everything else falls to phone login, where only a phone-type account has its name
        // filled in as the number.
        if (GlobalConfig.getInstance().isLoginNormalTypeOpen() && currAccount.isNormalAccount()) {
            loginFragment.setHideBack(false);
            loginFragment.setUsername(currAccount.getName());
            push(loginFragment);
        } else {
            phoneLoginFragment.setHideBack(false);
            // 2 = 手机号登录
            if(currAccount.getLoginType() == Constants.LoginType.Phone){
                phoneLoginFragment.setPhoneNum(currAccount.getName());
            }
            push(phoneLoginFragment);
        }
    }

    @Override
    public void onQuickLoginSuccess(UUser user) {
        doLoginSuc(user);
    }

    /**
     * 登录界面回调
     */
    @Override
    public void onLoginGotoRegister() {
        push(userRegisterFragment);
    }

    @Override
    public void onLoginBackTo() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onLoginGotoFindPassword() {
        // This activity finishes here. FindPasswordActivity starts it again when the reset
        // succeeds or is cancelled.
        Intent intent = new Intent(this, FindPasswordActivity.class);
        UGActivityHelper.startForActivity(this, intent, Constants.ActivityRequestCode.REQ_RESET_PASSWORD);
        finish();
    }

    @Override
    public void onPhoneLoginGotoFindPassword() {
        // Same route as the find-password link on the username screen.
        Intent intent = new Intent(this, FindPasswordActivity.class);
        UGActivityHelper.startForActivity(this, intent, Constants.ActivityRequestCode.REQ_RESET_PASSWORD);
        finish();
    }

    @Override
    public void onLoginSuccess(UUser user) {
        doLoginSuc(user);
    }

    @Override
    public void onFromUserRegisterBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onUserNameRegisterSuccess(UUser user) {
        doLoginSuc(user);
    }

    /**
     * 绑定手机回调
     */
    @Override
    public void onPhoneBindSuccess() {
        // Binding and skipping it both continue to the real-name check.
        onPhoneBindFinished();
    }

    @Override
    public void onPhoneBindCancel() {
        onPhoneBindFinished();
    }

    /**
     * 实名认证回调
     */
    @Override
    public void onRealNameCheckSuccess(final boolean limitState) {
        // The activity finishes before the tip appears, so the dialog uses the login manager's
        // context instead of this one. Worked ages: 18 or more completes login with no dialog.
        // With limitState false, age 17 gets the over-16 tip, 10 the over-8 tip and 5 the below-8
        // tip. With limitState true, any age under 18 gets the limit tip.
        finish();
        final UUser user = LoginManager.getInstance().getCurrLoginUser();

        if (user.getAge() >= 18) {
            LoginManager.getInstance().onLoginSuccess();
        } else {
            String tip;
            if (limitState) {
                tip = ResourceUtils.getString(LoginManager.getInstance().getContext(), "R.string.ug_rn_tip_limit_after_realname");
            } else {
                if (user.getAge() >= 16) {
                    tip = ResourceUtils.getString(LoginManager.getInstance().getContext(), "R.string.ug_rn_tip_over_16");
                } else if (user.getAge() >= 8) {
                    tip = ResourceUtils.getString(LoginManager.getInstance().getContext(), "R.string.ug_rn_tip_over_8");
                } else {
                    tip = ResourceUtils.getString(LoginManager.getInstance().getContext(), "R.string.ug_rn_tip_below_8");
                }
            }

            // When limitState is true, the click finishes the manager's activity and ends the
            // process with System.exit, so login never completes. Otherwise the click completes
            // login.
            RealNameTipDialog.showDialog(LoginManager.getInstance().getContext(), tip, !limitState, new RealNameTipDialog.IRealNameTipClickListener() {
                @Override
                public void onClicked() {
                    if (limitState) {
                        LoginManager.getInstance().getContext().finish();
                        System.exit(0);
                    } else {
                        LoginManager.getInstance().onLoginSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void onRealNameCheckCancel() {
        // Cancelling real-name verification still completes the login.
        triggerLoginSuccess();
    }

    /**
     * 手机登录回调
     */
    @Override
    public void onPhoneLoginBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onGotoOneLogin() {
        // The one-login flow starts on the login manager's context because this activity is
        // already finishing. The transition replaces the default finish animation.
        finish();
        overridePendingTransition(ResourceUtils.getResourceID(this, "R.anim.ug_push_in_right"), ResourceUtils.getResourceID(this, "R.anim.ug_push_out_left"));
        AliYunOneLogin.getInstance().startLogin(LoginManager.getInstance().getContext());
    }

    @Override
    public void onAutoRegisterSuccess(UUser user) {
        // The new user is shown on the notice screen first; closing it continues through
        // onAutoRegisterTipClose to doLoginSuc.
        autoRegisterTipFragment.setUserInfo(user);
        push(autoRegisterTipFragment);
    }

    @Override
    public void onGotoPhoneSmsLogin() {
        push(phoneSmsLoginFragment);
    }

    /**
     * 手机验证码登录回调
     */
    @Override
    public void onFromPhoneSmsLoginBack() {
        fragmentManager.popBackStack();
    }
    @Override
    public void onPhoneSmsLoginContinue(String phoneNum, String code) {
        // Shares doPhoneLogin with the SMS code screen.
        doPhoneLogin(phoneNum, code);
    }

    /**
     * 自动注册提醒回调
     */
    @Override
    public void onAutoRegisterTipClose(UUser user) {
        doLoginSuc(user);
    }

    @Override
    public void onUserPasswordLoginSuccess(UUser user) {
        doLoginSuc(user);
    }

    @Override
    public void onPhoneLoginContinue(String phoneNum) {
        smsCodeFragment.setPhoneNum(phoneNum);
        // The number must be set before the push so the code screen can use it.
        push(smsCodeFragment);
    }

    /**
     * 验证码登录回调
     */
    @Override
    public void onSMSCodeBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onSMSCodeContinue(String phoneNum, String code) {
        doPhoneLogin(phoneNum, code);
    }

    @Override
    public void onPhoneLoginGotoRegister() {
        push(userRegisterFragment);
    }

    @Override
    public void onPhoneLoginGotoOtherLogin() {
        push(loginFragment);
    }

    /**
     * 快捷登录回调
     */
    @Override
    public void onSocialLoginSuccess(UUser user) {
        doLoginSuc(user);
    }

    @Override
    public void onSocialLoginFailed() {
        // Only a tip is shown, and the user stays on the current screen to try again.
        ResourceUtils.showTip(this, "R.string.ug_social_login_failed");
    }

    private void onPhoneBindFinished() {
        // Shared by bind success and bind cancel, so either way the flow reaches the real-name
        // check.
        checkRealName();
    }

    private void doLoginSuc(final UUser user) {
        // The user is stored first because checkRealName and the real-name callbacks read it back
        // from the login manager. Binding comes before the real-name check, and only when binding
        // is switched on and the user needs it.
        LoginManager.getInstance().setCurrLoginUser(user);
        if (GlobalConfig.getInstance().isBindOpen() && user.isNeedBind()) {
            push(bindFragment);
        } else {
            checkRealName();
        }
    }

    private void checkRealName() {
        final UUser user = LoginManager.getInstance().getCurrLoginUser();
        // The real-name screen is pushed only when the config asks for it after login and the user
        // still needs it; otherwise login completes at once.
        if (GlobalConfig.getInstance().isShowIDCardAfterLogin() && user.isNeedRealName()) {
            push(realNameFragment);
        } else {
            triggerLoginSuccess();
        }
    }

    private void triggerLoginSuccess() {
        // Finishes this activity, then notifies the login manager. Every completed login here
        // passes through this method, except the age-check path after real-name success.
        finish();
        LoginManager.getInstance().onLoginSuccess();
    }

    private void doPhoneLogin(final String phoneNum, String smsCode) {
        // The loading indicator is hidden again on both success and failure.
        showLoading();

        // Auto registration stays on unless this local key holds something other than "true". An
        // absent or empty value gives true, "TRUE" gives true, and "false" gives false.
        String autoReg = GlobalConfig.getInstance().getLocalConfig("ug.phone.login.auto.register");
        UserApi.phoneLogin(phoneNum, smsCode, DeviceUtils.getDeviceID(this), TextUtils.isEmpty(autoReg) || "true".equalsIgnoreCase(autoReg), new IApiListener<UUser>() {
            @Override
            public void onSuccess(final UUser user) {
                Log.d("XSDK","sdk phone login success");
                // The listener may be called off the main thread, so the UI work is posted with
                // runOnUiThread.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.this.hideLoading();
                        // The phone number is kept as the quick name. Unlike doLoginSuc, this path
                        // goes straight to the real-name check without the phone-bind step.
                        user.setQuickName(phoneNum);
                        LoginManager.getInstance().setCurrLoginUser(user);
                        if (GlobalConfig.getInstance().isShowIDCardAfterLogin() && user.isNeedRealName()) {
                            LoginActivity.this.push(realNameFragment);
                        } else {
                            triggerLoginSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("XSDK","sdk phone login failed. code:"+code+";msg:"+msg);
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.this.hideLoading();
                        // The server message is shown as it arrives, and the user stays on the
                        // current screen.
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * The lifecycle overrides only call super and log under the XSDK tag.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("XSDK", "onResume called in LoginActivity");
    }
    @Override
    public void onPause(){
        super.onPause();
        Log.d("XSDK", "onPause called in LoginActivity");
    }
    @Override
    public void onStop(){
        super.onStop();
        Log.d("XSDK", "onStop called in LoginActivity");
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d("XSDK", "onDestroy called in LoginActivity");
    }

    /**
     * Every result reaches the QQ plugin before the superclass handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //如果是QQ快捷登陆，SDK监听跳转回来的Activity回调，处理回调事件
        QQLoginPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
