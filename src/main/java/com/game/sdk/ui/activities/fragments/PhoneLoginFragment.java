/*
 * Builds a login screen that works in one of two modes, chosen by GlobalConfig's login entry type:
 * account and password, or phone number first. Each panel, link and social button is shown or
 * hidden from GlobalConfig switches. The fragment never navigates by itself; every outcome goes to
 * the IPhoneLoginFlowCallback held in flowCallback, and each handler does nothing while that is
 * null. Network calls go through UserApi, and their results are moved onto the UI thread with
 * runOnUiThread before views or the callback are touched. The "phone_sms_code" task in GlobalTimer
 * is shared state: doSendSMSCode registers it after a successful send, and the login button checks
 * it to skip sending another code.
 */
package com.game.sdk.ui.activities.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GlobalTimer;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.onelogin.AliYunOneLogin;
import com.game.sdk.service.login.qq.IQQLoginListener;
import com.game.sdk.service.login.qq.QQLoginPlugin;
import com.game.sdk.service.login.taptap.ITapLoginListener;
import com.game.sdk.service.login.taptap.TapLoginPlugin;
import com.game.sdk.service.login.weixin.IWXLoginListener;
import com.game.sdk.service.login.weixin.WXLoginPlugin;
import com.game.sdk.ui.activities.dialog.ProtocolWebDialog;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;
import com.game.sdk.ui.widgets.NoUnderlineClickableSpan;
import com.game.sdk.utils.DeviceUtils;

/**
 * 公用登陆视图
 */
public class PhoneLoginFragment extends BaseFragment {
    /**
     * Read only in User_Password mode; the phone-mode panel that would hold them is hidden then,
     * but the lookups still run in both modes.
     */
    private ExtendEditText txtUserName;
    private ExtendEditText txtPassword;
    private Button btnLogin;
    /**
     * Null until onCreateView runs, which is why setPhoneNum checks it before writing.
     */
    private ExtendEditText txtPhoneNum;
    /**
     * Starts false, so the first tap on the eye switch reveals the password.
     */
    private boolean passwordVisible = false;
    /**
     * May be null, or may be set after the view is built; handlers read it at click time, so a
     * late setFlowCallback still takes effect.
     */
    private IPhoneLoginFlowCallback flowCallback;
    /**
     * Cached so that a number given before the view exists can be written into the field later by
     * onResume.
     */
    private String phoneNum;
    /**
     * Defaults to true, so the back button stays hidden unless setHideBack(false) is called.
     */
    private boolean hideBack = true;
    private LinearLayout btnLoginBack;
    /**
     * Gate for every action that logs in or registers: the login button, SMS, QQ, WX, Tap and
     * auto-register all stop with a toast while it is unchecked.
     */
    private CheckBox checkProtocol;

    /**
     * 设置是否显示后退按钮
     */
    public void setHideBack(boolean hide) {
        // The flag is kept even when no view exists yet, because onCreateView reads it when it
        // builds the back button.
        hideBack = hide;
        // Null before onCreateView; in that case only the flag changes and onCreateView applies
        // it.
        if (btnLoginBack != null) {
            btnLoginBack.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置手机号码
     */
    public void setPhoneNum(String num) {
        // Kept in the field so onResume can reapply it if the field does not exist yet.
        phoneNum = num;
        // Null before onCreateView; the number is then written later by onResume.
        if (txtPhoneNum != null) {
            txtPhoneNum.setText(phoneNum);
        }
    }

    /**
     * 设置流程回调
     */
    public void setFlowCallback(IPhoneLoginFlowCallback callback) {
        // Null is accepted and simply makes every handler a no-op.
        flowCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View phoneLoginView = inflater.inflate(
                ResourceUtils.getResourceID(activity,"R.layout.ug_phone_login_view"),
                container,
                false
        );
        TextView loginTitle = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_login_title");
        View phoneLoginPanel = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_phone_login_panel");
        View userLoginPanel = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_user_login_panel");
        TextView btnGotoPasswordLogin = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_password_login");
        btnGotoPasswordLogin.setClickable(true);
        btnLogin = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_login_ok");
        LinearLayout socialPanel = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_login_socials");
        RelativeLayout otherLoginTypes = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_other_login_types");
        /*根据不同的入口，调整底部的布局样式*/
        if(GlobalConfig.getInstance().getLoginEntryType() == Constants.LoginEntryType.User_Password){
            loginTitle.setText(ResourceUtils.getString(activity,"R.string.ug_login_title"));
            phoneLoginPanel.setVisibility(View.GONE);
            userLoginPanel.setVisibility(View.VISIBLE);
            btnLogin.setText(ResourceUtils.getString(activity, "R.string.ug_login_ok"));
            socialPanel.setGravity(Gravity.CENTER);
            // Fresh params, so any margins or rules the layout file gave this row are dropped.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The fresh WRAP_CONTENT params replace the social row's params from the layout file,
            // which centres it in its parent.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            socialPanel.setLayoutParams(lp);
            // In account mode the row of other types appears if any social, auto-register or SMS
            // switch is on; the normal-login switch is left out because this mode already is the
            // account login.
            if(GlobalConfig.getInstance().isWxLoginOpen() || GlobalConfig.getInstance().isQQLoginOpen() ||
                    GlobalConfig.getInstance().isTapLoginOpen() || GlobalConfig.getInstance().isAutoRegOpen() ||
                    GlobalConfig.getInstance().isSmsLoginOpen() ){
                otherLoginTypes.setVisibility(View.VISIBLE);
                otherLoginTypes.setGravity(Gravity.CENTER_HORIZONTAL);
            }else{
                otherLoginTypes.setVisibility(View.GONE);
            }
            // Hidden because the screen already shows account login.
            btnGotoPasswordLogin.setVisibility(View.GONE);
        }else{
            // Phone mode: the primary button only says "next step", since a code or an existing
            // timer must come first.
            loginTitle.setText(ResourceUtils.getString(activity,"R.string.ug_login_or_register"));
            userLoginPanel.setVisibility(View.GONE);
            phoneLoginPanel.setVisibility(View.VISIBLE);
            btnGotoPasswordLogin.setText(ResourceUtils.getString(activity,"R.string.ug_password_login"));
            btnLogin.setText(ResourceUtils.getString(activity, "R.string.ug_next_step"));
            socialPanel.setGravity(Gravity.CENTER_VERTICAL);
            // Here the normal-login switch counts and the SMS switch does not, because the phone
            // panel already collects the number. For example, with only isLoginNormalTypeOpen
            // true, the row shows just the password-login link.
            if(GlobalConfig.getInstance().isLoginNormalTypeOpen() || GlobalConfig.getInstance().isWxLoginOpen() ||
                    GlobalConfig.getInstance().isQQLoginOpen() || GlobalConfig.getInstance().isTapLoginOpen() ||
                    GlobalConfig.getInstance().isAutoRegOpen()){
                otherLoginTypes.setVisibility(View.VISIBLE);
                // With the password-login link visible the row keeps no gravity; without it the
                // remaining content is centred horizontally.
                if(GlobalConfig.getInstance().isLoginNormalTypeOpen()){
                    otherLoginTypes.setGravity(Gravity.NO_GRAVITY);
                    btnGotoPasswordLogin.setVisibility(View.VISIBLE);
                }else{
                    btnGotoPasswordLogin.setVisibility(View.GONE);
                    otherLoginTypes.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }else{
                otherLoginTypes.setVisibility(View.GONE);
            }
        }
        //转到注册页面
        LinearLayout gotoRegister = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_goto_register");
        gotoRegister.setClickable(true);
        //找回密码
        TextView gotoFindPassword = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_login_forget_password");
        gotoFindPassword.setClickable(true);
        txtPhoneNum = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_phone_num");
        txtUserName = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_login_username");
        txtPassword = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_login_password");
        LinearLayout btnSwitchPassword = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_password_switch");
        btnSwitchPassword.setClickable(true);
        // Final so the click listener below can swap its image.
        final ImageView passwordEye = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_password_switch_img");
        //显示/隐藏密码
        btnSwitchPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipped before the helper call, so the helper and the icon both receive the new
                // state.
                passwordVisible = !passwordVisible;
                UGActivityHelper.switchPasswordVisibility(txtPassword,passwordVisible);
                //切换眼睛显示
                if(passwordVisible){
                    passwordEye.setImageResource(ResourceUtils.getResourceID(view.getContext(),"R.drawable.ug_password_show"));
                }else{
                    passwordEye.setImageResource(ResourceUtils.getResourceID(view.getContext(),"R.drawable.ug_password_hidden"));
                }
            }
        });
        //条件：开关开启，且环境检测正常
        TextView btnOneLogin = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_one_login");
        View oneLoginDivider = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_one_login_divider");
        btnOneLogin.setClickable(true);
        // The text button and its divider always share a visibility: both show only when the
        // one-login switch is on and AliYunOneLogin reports the current environment as usable.
        if (GlobalConfig.getInstance().isOneLoginOpen()) {
            boolean available = AliYunOneLogin.getInstance().isCurrEnvAvailable();
            if (available) {
                btnOneLogin.setVisibility(View.VISIBLE);
                oneLoginDivider.setVisibility(View.VISIBLE);
            } else {
                btnOneLogin.setVisibility(View.GONE);
                oneLoginDivider.setVisibility(View.GONE);
            }
        } else {
            btnOneLogin.setVisibility(View.GONE);
            oneLoginDivider.setVisibility(View.GONE);
        }
        ImageView btnLocalPhoneLogin = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_local_phone_login");
        ImageView btnSmsLogin =  ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_sms_login");
        ImageView btnAutoReg = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_auto_register");
        ImageView btnWxLogin = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_wx_login");
        ImageView btnQQLogin = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_qq_login");
        ImageView btnTapLogin = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_tap_login");
        TextView btnGotoRegister = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_user_register");
        btnGotoRegister.setClickable(true);
        btnTapLogin.setClickable(true);
        btnWxLogin.setClickable(true);
        btnQQLogin.setClickable(true);
        btnAutoReg.setClickable(true);
        btnSmsLogin.setClickable(true);
        btnLocalPhoneLogin.setClickable(true);
        // True when any social or auto-register switch is on, or in account mode when one-login or
        // SMS is on. Example: phone mode with only the SMS switch on gives false, so only the
        // register link shows; account mode with the same switch gives true, the register link
        // hides and the SMS icon shows.
        if (GlobalConfig.getInstance().isWxLoginOpen() ||
                GlobalConfig.getInstance().isTapLoginOpen() ||
                GlobalConfig.getInstance().isQQLoginOpen() ||
                GlobalConfig.getInstance().isAutoRegOpen() ||
                (GlobalConfig.getInstance().getLoginEntryType()==Constants.LoginEntryType.User_Password && GlobalConfig.getInstance().isOneLoginOpen()) ||
                (GlobalConfig.getInstance().getLoginEntryType()==Constants.LoginEntryType.User_Password && GlobalConfig.getInstance().isSmsLoginOpen())
                ) {
            btnGotoRegister.setVisibility(View.GONE);
            btnSmsLogin.setVisibility(View.VISIBLE);
            // Inside this branch each icon follows its own switch, so a true condition can still
            // leave some icons hidden.
            btnWxLogin.setVisibility(GlobalConfig.getInstance().isWxLoginOpen() ? View.VISIBLE : View.GONE);
            btnTapLogin.setVisibility(GlobalConfig.getInstance().isTapLoginOpen() ? View.VISIBLE : View.GONE);
            btnQQLogin.setVisibility(GlobalConfig.getInstance().isQQLoginOpen() ? View.VISIBLE : View.GONE);
            btnAutoReg.setVisibility(GlobalConfig.getInstance().isAutoRegOpen() ? View.VISIBLE : View.GONE);
            // Tied to the one-login switch and to account mode only; unlike btnOneLogin it does
            // not ask AliYunOneLogin whether the environment is usable.
            btnLocalPhoneLogin.setVisibility(GlobalConfig.getInstance().getLoginEntryType()==Constants.LoginEntryType.User_Password && GlobalConfig.getInstance().isOneLoginOpen() ? View.VISIBLE : View.GONE);
            // This later assignment decides the SMS icon's final visibility: shown only in account
            // mode with the SMS switch on.
            btnSmsLogin.setVisibility(GlobalConfig.getInstance().getLoginEntryType()==Constants.LoginEntryType.User_Password && GlobalConfig.getInstance().isSmsLoginOpen() ? View.VISIBLE : View.GONE);
        } else {
            // No alternative login is enabled, so the plain register link is the only entry left
            // at the bottom.
            btnGotoRegister.setVisibility(View.VISIBLE);
            btnTapLogin.setVisibility(View.GONE);
            btnWxLogin.setVisibility(View.GONE);
            btnQQLogin.setVisibility(View.GONE);
            btnAutoReg.setVisibility(View.GONE);
            btnLocalPhoneLogin.setVisibility(View.GONE);
            btnSmsLogin.setVisibility(View.GONE);
        }
        // Stored in a field so that setHideBack can change its visibility after the view is built.
        btnLoginBack = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_login_back");
        btnLoginBack.setVisibility(hideBack ? View.GONE : View.VISIBLE);
        btnLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flowCallback != null) {
                    flowCallback.onPhoneLoginBack();
                }
            }
        });
        //协议选择
        checkProtocol = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_protocol_check");
        //协议文本框，在按钮下方
        TextView txtProtocol = ResourceUtils.getViewByParent(phoneLoginView,"R.id.ug_protocol_txt");
        // The tip string must be at least 20 characters long, because setSpan throws when an end
        // offset goes past the text length; the fixed offsets below also assume the link words sit
        // at those positions in every translation.
        SpannableStringBuilder protocolstyle = new SpannableStringBuilder();
        String intro = ResourceUtils.getString(activity,"R.string.ug_protocol_tip");
        protocolstyle.append(intro);

        //协议文本点击事件
        ClickableSpan clickableSpanUserProtocol = new NoUnderlineClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示用户协议
                ProtocolWebDialog.showDialog(
                        activity,
                        ResourceUtils.getString(activity,"R.string.ug_protocol_user"),
                        GlobalConfig.getInstance().getUserProtocolURL()
                );
            }
        });
        // End offsets are exclusive, so 8 to 12 covers the four characters at 8, 9, 10 and 11.
        protocolstyle.setSpan(clickableSpanUserProtocol, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpanPrivacy = new NoUnderlineClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示隐私协议
                ProtocolWebDialog.showDialog(
                        activity,
                        ResourceUtils.getString(activity,"R.string.ug_protocol_private"),
                        GlobalConfig.getInstance().getPrivacyProtocolURL()
                );
            }
        });
        // Covers characters 15 to 18, the same length as the first link.
        protocolstyle.setSpan(clickableSpanPrivacy, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtProtocol.setText(protocolstyle);

        ForegroundColorSpan purpleSpan1 = new ForegroundColorSpan(Color.parseColor("#875FF6"));
        // The colour spans run one character wider on each side than the clickable ranges (7–13
        // against 8–12, 14–20 against 15–19). This colours the bracket or quote characters around
        // each link too.
        protocolstyle.setSpan(purpleSpan1, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A separate span object is needed: attaching the same object to a Spannable a second time
        // only moves it, so one instance could colour only one range.
        ForegroundColorSpan purpleSpan2 = new ForegroundColorSpan(Color.parseColor("#875FF6"));
        protocolstyle.setSpan(purpleSpan2, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the view never routes taps to ClickableSpans, and both links
        // would do nothing.
        txtProtocol.setMovementMethod(LinkMovementMethod.getInstance());

        // Set again after the colour spans and the movement method are in place, so the shown text
        // carries all four spans and the view stores it as spannable text that takes link taps.
        txtProtocol.setText(protocolstyle);

        // Gate first, then a mode-specific action: an account login request, or the phone step
        // that sends a code or moves on.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked before any field validation, so an unchecked box always wins over an
                // empty field.
                if(!checkProtocol.isChecked()){
                    Toast.makeText(activity,ResourceUtils.getString(activity,"R.string.ug_protocol_toast"),Toast.LENGTH_SHORT).show();
                    return;
                }
                if(GlobalConfig.getInstance().getLoginEntryType() == Constants.LoginEntryType.User_Password){
                    // A true result from checkEmpty means the field was empty and ends the click;
                    // the username is checked before the password.
                    if(UGActivityHelper.checkEmpty(activity, txtUserName,"R.string.ug_username_empty"))
                        return;
                    if(UGActivityHelper.checkEmpty(activity, txtPassword,"R.string.ug_password_empty"))
                        return;
                    // The password text is passed as typed; the username is also kept and used as
                    // the quick name on success.
                    doUserPasswordLogin(txtUserName.getText().toString(),txtPassword.getText().toString());
                }else {
                    // Only emptiness is checked here; the number's format is left to the server's
                    // reply to sendSMSCode.
                    if (UGActivityHelper.checkEmpty(activity, txtPhoneNum, "R.string.ug_phone_empty")) {
                        return;
                    }
                    // 如果手机验证码的定时器存在了，则直接进入信息输入页面
                    if (GlobalTimer.getInstance().getTask("phone_sms_code") != null) {
                        if (flowCallback != null) {
                            flowCallback.onPhoneLoginContinue(txtPhoneNum.getText().toString());
                        }
                    } else {
                        // 否则直接触发验证码请求
                        doSendSMSCode(txtPhoneNum.getText().toString());
                    }
                }
            }
        });

        // The SMS entry respects the protocol gate but only hands off to the flow; no request is
        // made here.
        btnSmsLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(!checkProtocol.isChecked()){
                    Toast.makeText(activity,ResourceUtils.getString(activity,"R.string.ug_protocol_toast"),Toast.LENGTH_SHORT).show();
                    return;
                }
                if (flowCallback != null) {
                    flowCallback.onGotoPhoneSmsLogin();
                }
            }
        });

        // The one-login text button and the local-phone icon both lead to onGotoOneLogin, and
        // neither checks the protocol box first.
        btnOneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flowCallback != null) {
                    flowCallback.onGotoOneLogin();
                }
            }
        });

        btnLocalPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flowCallback != null) {
                    flowCallback.onGotoOneLogin();
                }
            }
        });

        btnQQLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkProtocol.isChecked()){
                    Toast.makeText(activity,ResourceUtils.getString(activity,"R.string.ug_protocol_toast"),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each of the three listener callbacks calls hideLoading first, so the loading
                // state ends on success, failure and cancel alike.
                showLoading();
                QQLoginPlugin.getInstance().login(activity, new IQQLoginListener() {
                    @Override
                    public void onQQLoginSuccess(UUser user) {
                        hideLoading();
                        if (flowCallback != null) {
                            flowCallback.onSocialLoginSuccess(user);
                        }
                    }

                    // The failure message is dropped; failure and cancel both reach the flow as
                    // onSocialLoginFailed.
                    @Override
                    public void onQQLoginFailed(String msg) {
                        hideLoading();
                        if (flowCallback != null) {
                            flowCallback.onSocialLoginFailed();
                        }
                    }

                    @Override
                    public void onQQLoginCanceled() {
                        hideLoading();
                        if (flowCallback != null) {
                            flowCallback.onSocialLoginFailed();
                        }
                    }
                });
            }
        });

        // Same pattern as QQ: gate, loading, then a success or a single failure callback.
        btnWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkProtocol.isChecked()){
                    Toast.makeText(activity,ResourceUtils.getString(activity,"R.string.ug_protocol_toast"),Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoading();
                WXLoginPlugin.getInstance().login(activity, new IWXLoginListener() {
                    @Override
                    public void onWXLoginSuccess(UUser user) {
                        hideLoading();
                        if (flowCallback != null) {
                            flowCallback.onSocialLoginSuccess(user);
                        }
                    }

                    @Override
                    public void onWXLoginFailed(String msg) {
                        hideLoading();
                        if (flowCallback != null) {
                            flowCallback.onSocialLoginFailed();
                        }
                    }

                    @Override
                    public void onWXLoginCanceled() {
                        hideLoading();
                        if (flowCallback != null) {
                            flowCallback.onSocialLoginFailed();
                        }
                    }
                });
            }
        });

        // Same pattern as QQ and WX, driven by TapLoginPlugin.
        btnTapLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkProtocol.isChecked()){
                    Toast.makeText(activity,ResourceUtils.getString(activity,"R.string.ug_protocol_toast"),Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoading();
                TapLoginPlugin.getInstance().login(activity, new ITapLoginListener() {
                    @Override
                    public void onTapLoginSuccess(UUser user) {
                        hideLoading();
                        if (flowCallback != null) {
                            flowCallback.onSocialLoginSuccess(user);
                        }
                    }

                    @Override
                    public void onTapLoginFailed(String msg) {
                        hideLoading();
                        if (flowCallback != null) {
                            flowCallback.onSocialLoginFailed();
                        }
                    }

                    @Override
                    public void onTapLoginCanceled() {
                        hideLoading();
                        if (flowCallback != null) {
                            flowCallback.onSocialLoginFailed();
                        }
                    }
                });
            }
        });

        btnAutoReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkProtocol.isChecked()){
                    Toast.makeText(activity,ResourceUtils.getString(activity,"R.string.ug_protocol_toast"),Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoading();
                // The device ID is the only identity sent; the server chooses the new account,
                // whose name comes back in the result.
                UserApi.registerWithAuto(DeviceUtils.getDeviceID(activity), new IApiListener<UUser>() {
                    @Override
                    public void onSuccess(final UUser data) {
                        Log.d("XSDK", "sdk register with auto success");
                        // The API reply may arrive off the UI thread, so views, toasts and the
                        // callback are touched only inside runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // The quick name is taken from the name the server returned, since
                                // the user typed nothing.
                                data.setQuickName(data.getName());
                                ResourceUtils.showTip(activity, "R.string.ug_register_suc");
                                // 回调
                                if (flowCallback != null) {
                                    flowCallback.onAutoRegisterSuccess(data);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        Log.e("XSDK", "sdk register with auto failed. code:" + code + ";msg:" + msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // The server's message is shown as given; the flow callback is not
                                // told about the failure.
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });

        // The bottom register link and the gotoRegister panel lead to the same callback.
        btnGotoRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 转到注册页面
                if (flowCallback != null) {
                    flowCallback.onPhoneLoginGotoRegister();
                }
            }
        });

        gotoRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 转到注册页面
                if (flowCallback != null) {
                    flowCallback.onPhoneLoginGotoRegister();
                }
            }
        });

        // Visible only in phone mode with the normal-login switch on, so this handler fires only
        // then.
        btnGotoPasswordLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 转到账号登录
                if (flowCallback != null) {
                    flowCallback.onPhoneLoginGotoOtherLogin();
                }
            }
        });

        // Forgotten password is delegated entirely to the flow.
        gotoFindPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 转到找回密码
                if (flowCallback != null) {
                    flowCallback.onPhoneLoginGotoFindPassword();
                }
            }
        });

        return phoneLoginView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores a number that setPhoneNum stored before the view existed; a null or empty
        // number is skipped so any text the user typed stays put.
        if (!TextUtils.isEmpty(phoneNum)) {
            setPhoneNum(phoneNum);
        }
    }

    /**
     * 附着60秒定时器，在此期间重新返回手机站点，不需要重新发送验证码
     */
    private void appendTimeDelay() {
        // Both listener bodies are empty; what matters is that a task exists under
        // "phone_sms_code", which the login button checks to avoid resending within the delay.
        GlobalTimer.getInstance().delayRun("phone_sms_code", 60, new GlobalTimer.TTimerListener() {
            @Override
            public void onTimeOver() {

            }

            @Override
            public void onLeftTimeChanged(GlobalTimer.TDelayTask sender) {

            }
        });
    }

    /**
     * The parameter hides the phoneNum field, so the number sent and passed on is the one read
     * from the input when the button was tapped.
     */
    private void doSendSMSCode(final String phoneNum) {
        showLoading();
        UserApi.sendSMSCode(0, phoneNum, new IApiListener() {
            @Override
            public void onSuccess(Object data) {
                Log.d("XSDK", "sdk sms code send success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The timer is added only after a successful send, so after a failed send
                        // the next tap asks for a code again.
                        appendTimeDelay();
                        ResourceUtils.showTip(activity, "R.string.ug_code_sent");
                        // 回调
                        if (flowCallback != null) {
                            // The number the code was sent to, whatever the field holds now.
                            flowCallback.onPhoneLoginContinue(phoneNum);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("XSDK", "sms code send failed. code:" + code + "; msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // No timer is added and the flow does not move on; the user stays on this
                        // screen with the server's message.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * The username is final because the success callback reads it inside an anonymous class; the
     * password is not needed after the call.
     */
    private void doUserPasswordLogin(final String username, String password) {
        showLoading();
        // The device ID goes with the credentials on every account login.
        UserApi.login(username, password, DeviceUtils.getDeviceID(activity), new IApiListener<UUser>() {
            @Override
            public void onSuccess(final UUser data) {
                Log.d("XSDK", "sdk login success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The quick name is the username as typed, unlike auto-register, which
                        // uses the server's name.
                        data.setQuickName(username);
                        ResourceUtils.showTip(activity, "R.string.ug_login_suc");
                        // 回调
                        if (flowCallback != null) {
                            flowCallback.onUserPasswordLoginSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("XSDK", "sdk login failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // On failure the fields keep their text, so the user can correct and
                        // retry.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 公用登陆视图流程回调接口
     */
    public interface IPhoneLoginFlowCallback {
        /**
         * 账号登录成功
         */
        public void onUserPasswordLoginSuccess(UUser user);

        /**
         * 社交登录成功
         */
        public void onSocialLoginSuccess(UUser user);

        /**
         * 社交登录失败，或取消
         */
        public void onSocialLoginFailed();

        /**
         * 使用手机登录
         */
        public void onPhoneLoginContinue(String phoneNum);

        /**
         * 返回
         */
        public void onPhoneLoginBack();

        /**
         * 转去账号密码登录
         */
        public void onPhoneLoginGotoOtherLogin();

        /**
         * 转去注册界面
         */
        public void onPhoneLoginGotoRegister();

        /**
         * 转去找回密码界面
         */
        public void onPhoneLoginGotoFindPassword();

        /**
         * 一键登录
         */
        public void onGotoOneLogin();

        /**
         * 快速注册登录成功
         */
        public void onAutoRegisterSuccess(UUser data);

        /**
         * 转去短信登录界面
         */
        public void onGotoPhoneSmsLogin();
    }
}
