/*
 * Shows the user center as a drawer dialog that hosts a shared WebView and routes the page's
 * requests back into native code. onCreate picks the slide direction and layout from the screen
 * orientation, registers a handler with UserCenterHelper, then moves the helper's WebView into
 * this dialog and loads the user center URL built from login, config and device values. Handler
 * callbacks that touch UI are posted to the activity's UI thread, and most of them close the
 * drawer before starting a logout, social bind or another dialog. Payments start with the drawer
 * still open, except the "mihua" branches, which close it first. onDismiss detaches the WebView
 * again, which lets a later onCreate attach it, and then notifies the closed listener.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.AgeUtils;
import com.game.sdk.common.utils.ApkHelper;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.service.SDKManager;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.login.qq.IQQLoginListener;
import com.game.sdk.service.login.qq.QQBindPlugin;
import com.game.sdk.service.login.taptap.ITapLoginListener;
import com.game.sdk.service.login.taptap.TapBindPlugin;
import com.game.sdk.service.login.weixin.IWXLoginListener;
import com.game.sdk.service.login.weixin.WXBindPlugin;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.game.sdk.service.pay.alipay.AliPayPlugin;
import com.game.sdk.service.pay.mihua.MiHuaPayPlugin;
import com.game.sdk.service.pay.qrcode.QRCodePayPlugin;
import com.game.sdk.service.pay.weixin.WXPayPlugin;
import com.game.sdk.store.AccountStore;
import com.game.sdk.store.UserStore;
import com.game.sdk.ui.utils.UserCenterHelper;
import com.game.sdk.ui.widgets.AnimPopUpDialogBase;
import com.game.sdk.utils.DeviceUtils;

import java.net.URLEncoder;

public class UserCenterDrawerDialog extends AnimPopUpDialogBase {

    /**
     * The constructor's Context, cast to Activity; it is needed for runOnUiThread and is passed to
     * every pay and bind plugin.
     */
    private Activity context;
    /**
     * Set in onCreate to "landscape" or "portrait" and sent to the page as the orientation query
     * parameter.
     */
    private String orientation;
    /**
     * The helper's WebView, attached in onCreate and detached in onDismiss; payListener uses it to
     * tell the page that a payment succeeded.
     */
    private WebView webview;
    private IUserCenterClosedListener closedListener;

    /**
     * Passed to every pay plugin started from the user center. Success shows a tip and then calls
     * the page's onPlatformPaySuccess() through a JavaScript URL; failure and cancel only show a
     * tip. Each callback switches to the activity's UI thread before touching views.
     */
    private IPlatformPayListener payListener = new IPlatformPayListener() {
        @Override
        public void onPaySuccess() {
            Log.d("XSDK","pay from user center success");
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ResourceUtils.showTipStr(context, "支付成功");
                    // The JavaScript call is queued on the WebView with post(), so it runs after
                    // the tip has been shown.
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl("javascript:onPlatformPaySuccess();");
                        }
                    });
                }
            });
        }

        @Override
        public void onPayFailed(String msg) {
            Log.d("XSDK","pay from user center failed:" + msg);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ResourceUtils.showTipStr(context, "支付失败");
                }
            });
        }

        @Override
        public void onPayCanceled() {
            Log.d("XSDK","pay from user center cancel");
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ResourceUtils.showTipStr(context, "支付取消");
                }
            });
        }
    };

    /**
     * The context must be an Activity; any other Context makes the cast throw ClassCastException.
     */
    public UserCenterDrawerDialog(Context context){
        super(context);
        this.context = (Activity)context;
    }

    public void setClosedListener(IUserCenterClosedListener listener){
        closedListener = listener;
    }

    /**
     * Picks a pay plugin from payType and payProvider. For example, payType Alipay with provider
     * "MIHUA" matches case-insensitively, dismisses the drawer and uses MiHuaPayPlugin; any other
     * provider goes to AliPayPlugin, which receives payType and so can tell Alipay from AlipayH5.
     * QRCode ignores payProvider and keeps the drawer open. A payType outside these cases starts
     * nothing, and payListener is never called.
     */
    private void payFromUserCenter(int payType, String orderID, String payData, String payProvider){
        switch (payType){
            case Constants.PayType.Alipay:
            case Constants.PayType.AlipayH5: {
                if("mihua".equalsIgnoreCase(payProvider)){
                    // Only the mihua branches dismiss first, so onDismiss detaches the WebView and
                    // fires the closed listener before the payment starts.
                    this.close();
                    MiHuaPayPlugin.getInstance().pay(context,true,orderID,payData,payListener);
                }else{
                    AliPayPlugin.getInstance().pay(context, payType, true, orderID, payData, payListener);
                }
                break;
            }
            case Constants.PayType.QRCode:{
                QRCodePayPlugin.getInstance().pay(context,true,orderID,payData,payListener);
                break;
            }
            case Constants.PayType.Weixin:
            case Constants.PayType.WeixinH5:{
                if("mihua".equalsIgnoreCase(payProvider)){
                    this.close();
                    MiHuaPayPlugin.getInstance().pay(context,true,orderID,payData,payListener);
                }else {
                    WXPayPlugin.getInstance().pay(context, payType, true, orderID, payData, payListener);
                }
                break;
            }
        }
    }

    /**
     * direction is inherited from AnimPopUpDialogBase. Landscape slides in from "left" with the
     * landscape layout; portrait slides from "bottom" with the portrait layout.
     */
    @Override
    protected void onCreate() {
        String layoutStr;
        if (GlobalConfig.getInstance().isOrientationLandscape()) {
            direction = "left";
            orientation = "landscape";
            layoutStr = "R.layout.ug_drawer_landscape_view";
        } else {
            direction = "bottom";
            orientation = "portrait";
            layoutStr = "R.layout.ug_drawer_portrait_view";
        }

        // Layout and view ids are looked up by name at runtime through ResourceUtils.
        setContentView(ResourceUtils.getResourceID(getContext(), layoutStr));
        LinearLayout btnClose = findViewById(ResourceUtils.getResourceID(getContext(), "R.id.ug_close_drawer"));
        // The close button is optional; if the layout lacks it, no click handler is set.
        if (btnClose != null) {
            btnClose.setClickable(true);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });
        }


        // Registers this dialog's handler with the singleton helper. Every callback below acts on
        // this instance's context and close().
        UserCenterHelper.getInstance().setHandler(new UserCenterHelper.IUserCenterHandler() {
            @Override
            public void pay(final int payType,final String orderID, final String payData, final String payProvider) {
                // The payment is started through runOnUiThread, so plugin UI work runs on the
                // activity's UI thread whatever thread calls pay.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payFromUserCenter(payType,orderID,payData,payProvider);
                    }
                });
            }

            @Override
            public void switchAutoLogin(final boolean autoLogin) {
                // Runs on the calling thread and leaves the drawer open, unlike most callbacks
                // here.
                SDKManager.getInstance().switchAutoLogin(autoLogin);
            }

            // Marks the current user with setHideFloatingView(!show), then shows or hides the
            // floating view.
            @Override
            public void switchFloatView(final boolean show) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        // With no logged-in user the flag is skipped, but the floating view is
                        // still shown or hidden.
                        if(LoginManager.getInstance().getCurrLoginUser() != null){
                            LoginManager.getInstance().getCurrLoginUser().setHideFloatingView(!show);
                        }
                        if (show) {
                            LoginManager.getInstance().showFloatingView(context);
                        } else {
                            LoginManager.getInstance().hideFloatingView();
                        }
                    }
                });
            }

            @Override
            public void switchAccount() {
                // Closes the drawer first, then logs out through SDKManager.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        SDKManager.getInstance().onLogout(); // 执行登出
                    }
                });
            }

            // Runs on the calling thread. It clears the real-name requirement and sets the age
            // that AgeUtils derives from the ID number. With no logged-in user the call is
            // ignored.
            @Override
            public void onIDCardVerifySuccess(final String idCard) {
                UUser user = LoginManager.getInstance().getCurrLoginUser();
                if(user != null){
                    user.setNeedRealName(0);
                    user.setAge(AgeUtils.getAgeByIDNumber(idCard));
                }
            }

            // Has the same effect as switchAccount: the drawer closes and the user is logged out.
            @Override
            public void onPasswordChanged() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        SDKManager.getInstance().onLogout();
                    }
                });
            }

            @Override
            public void showWebView(final String title, final String url) {
                // An empty title or url is logged and rejected before the drawer is closed, so the
                // user center stays visible.
                if(TextUtils.isEmpty(title) || TextUtils.isEmpty(url)){
                    Log.w("XSDK","showWebView failed. title or url is empty. title:" + title +";url:" + url);
                    return;
                }

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        ProtocolWebDialog.showDialog(context,title,url);
                    }
                });
            }

            @Override
            public void bindSocialAccount(final String socialType, final String uid) {
                Log.d("XSDK","bindSocialAccount called. socialType:" + socialType);
                if(TextUtils.isEmpty(socialType) || TextUtils.isEmpty(uid)){
                    Log.w("XSDK","bindSocialAccount failed. socialType or uid is empty. socialType:" + socialType +";uid:" + uid);
                    return;
                }

                UUser user = LoginManager.getInstance().getCurrLoginUser();
                if(user == null || !uid.equals(user.getUid())){
                    Log.e("XSDK","bindSocialAccount failed. uid from user center is not matched with native");
                    return;
                }

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        if("wx".equalsIgnoreCase(socialType)){
                            WXBindPlugin.getInstance().bind(context, uid, new IWXLoginListener() {
                                @Override
                                public void onWXLoginSuccess(UUser user) {
                                    Log.d("XSDK","wx bind success.");
                                    ResourceUtils.showTipStr(context, "绑定成功");
                                }

                                @Override
                                public void onWXLoginFailed(String msg) {
                                    Log.d("XSDK","wx bind failed." + msg);
                                    ResourceUtils.showTipStr(context, msg);
                                }

                                @Override
                                public void onWXLoginCanceled() {
                                    Log.d("XSDK","wx bind canceled.");
                                    ResourceUtils.showTipStr(context, "绑定取消");

                                }
                            });
                        }else if("qq".equalsIgnoreCase(socialType)){
                            QQBindPlugin.getInstance().bind(context, uid, new IQQLoginListener() {
                                @Override
                                public void onQQLoginSuccess(UUser user) {
                                    Log.d("XSDK","qq bind success.");
                                    ResourceUtils.showTipStr(context, "绑定成功");
                                }

                                @Override
                                public void onQQLoginFailed(String msg) {
                                    Log.d("XSDK","qq bind failed." + msg);
                                    ResourceUtils.showTipStr(context, msg);

                                }

                                @Override
                                public void onQQLoginCanceled() {
                                    Log.d("XSDK","qq bind canceled.");
                                    ResourceUtils.showTipStr(context, "绑定取消");
                                }
                            });
                        }else if("tap".equalsIgnoreCase(socialType)){
                            TapBindPlugin.getInstance().bind(context, uid, new ITapLoginListener() {
                                @Override
                                public void onTapLoginSuccess(UUser user) {
                                    Log.d("XSDK","wx bind success.");
                                    ResourceUtils.showTipStr(context, "绑定成功");

                                }

                                @Override
                                public void onTapLoginFailed(String msg) {
                                    Log.d("XSDK","wx bind failed." + msg);
                                    ResourceUtils.showTipStr(context, msg);

                                }

                                @Override
                                public void onTapLoginCanceled() {
                                    Log.d("XSDK","wx bind canceled.");
                                    ResourceUtils.showTipStr(context, "绑定取消");

                                }
                            });
                        }else if("apple".equalsIgnoreCase(socialType)){
                            // This branch uses showTip instead of showTipStr and starts no bind.
                            ResourceUtils.showTip(context, "当前设备不支持，请在iOS设备中操作");
                        }
                    }
                });
            }

            // Removes the saved account stored under the unbound phone number. If that number is
            // the current user's login name, the stored auto-login state is switched off.
            @Override
            public void onPhoneUnbind(String phoneNum) {
                if(TextUtils.isEmpty(phoneNum)){
                    return;
                }

                AccountStore.getInstance().removeAccountByName(phoneNum);
                UUser user = LoginManager.getInstance().getCurrLoginUser();
                if(user!=null && phoneNum.equals(user.getLoginName())){
                    UserStore.getInstance().saveAutoLoginState(false);
                }
            }

            @Override
            public void onSocialAccountUnBind(String socialType, String uid, String name) {
                Log.d("XSDK","social account unbind from user center. socialType:" + socialType + "; uid:" + uid);
                // Removes the saved account that matches both name and uid.
                AccountStore.getInstance().removeAccountByUidAndName(name, uid);
                UUser user = LoginManager.getInstance().getCurrLoginUser();
                // "" + user.getName() turns a null name into the string "null", so the comparison
                // does not throw on the user's side.
                if(user!=null && name.equals("" + user.getName())&& user.getUid().equals(uid)){
                    UserStore.getInstance().saveAutoLoginState(false);
                }
            }
        });
        // removeSelfFromParent runs first because Android throws IllegalStateException when a View
        // that already has a parent is added to another. If the helper returns null, nothing is
        // attached or loaded.
        webview = (WebView)UserCenterHelper.getInstance().getWebView(getContext());
        if(webview != null) {
            ResourceUtils.removeSelfFromParent(webview);
            LinearLayout parentView = findViewById(ResourceUtils.getResourceID(getContext(), "R.id.ug_webview_wrapper"));
            parentView.addView(webview);
            loadUserCenter();
        }

    }


    /**
     * Builds the user center URL from the base URL in GlobalConfig plus query parameters. For
     * example, auto-login on in landscape gives
     * "...?enterType=usercenter&platform=android&autoLogin=1&...&orientation=landscape&...".
     * loginName is always sent empty. Only appName is URL-encoded; every other value is appended
     * as-is. Any exception is printed and the page is not loaded.
     */
    private void loadUserCenter(){
        UUser user = LoginManager.getInstance().getCurrLoginUser();
        String appName = ApkHelper.getAppName(getContext());
        boolean autoLoginState = UserStore.getInstance().getAutoLoginState();
        try {
            // URLEncoder.encode declares the checked UnsupportedEncodingException, which the catch
            // below handles.
            appName = URLEncoder.encode(appName,"UTF-8");
            String url = GlobalConfig.getInstance().getUserCenterURL() + "?" +
                    "enterType=usercenter" +
                    "&platform=android" +
                    "&autoLogin=" + (autoLoginState?"1":"0") +
                    "&appName=" + appName +
                    "&simulatorEnv=" + (DeviceUtils.isEmulator(UGApplicationWrapper.getCurrApplication()) ? "true" : "false") +
                    "&orientation=" + orientation +
                    "&uid=" + user.getUid() +
                    "&token=" + user.getToken() +
                    "&appID=" + GlobalConfig.getInstance().getAppID() +
                    "&appKey="+GlobalConfig.getInstance().getAppKey()+
                    "&channelID=" + GlobalConfig.getInstance().getSubChannel() +
                    "&loginName=" +
                    "&deviceID=" + DeviceUtils.getDeviceID(context) +
                    "&kefuQQ=" + GlobalConfig.getInstance().getKefuQQ() +
                    "&coinSupport=" + (GlobalConfig.getInstance().isCoinSupport() ? "1" : "0");
            // the full url carries token and appKey, so only the base is logged
            Log.d("XSDK","user center url:" + GlobalConfig.getInstance().getUserCenterURL());
            webview.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDismiss(){
        // The WebView is detached on every dismissal, before the listener runs.
        ResourceUtils.removeSelfFromParent(webview);

        if(closedListener != null){
            closedListener.onClosed();
        }
    }

    /**
     * Any exception from dismiss() is printed and swallowed; every handler path above closes
     * through here.
     */
    public void close(){
        try {
            this.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called from onDismiss after the WebView has been detached.
     */
    public interface IUserCenterClosedListener{
        void onClosed();
    }
}
