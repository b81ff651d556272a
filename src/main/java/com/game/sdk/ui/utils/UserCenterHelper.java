/*
 * Holds one process-wide WebView that shows the remote user center page, and bridges the page's
 * JavaScript calls to a native IUserCenterHandler. getInstance creates the singleton lazily.
 * getWebView or instanceWebView builds a CircleWebView, configures it and loads the user center
 * URL with platform and orientation parameters. The page calls methods on the object registered as
 * platform. Each JsCallInterface method parses its argument and forwards it to whichever handler
 * is set at that moment, and does nothing when there is none.
 */
package com.game.sdk.ui.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.common.web.IJsAlertListener;
import com.game.sdk.common.web.IWebPageListener;
import com.game.sdk.common.web.SimpleWCClient;
import com.game.sdk.common.web.SimpleWVClient;
import com.game.sdk.common.web.SimpleWVDownloadListener;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.ui.widgets.CircleWebView;
import com.game.sdk.utils.DeviceUtils;

import org.json.JSONObject;

public class UserCenterHelper {

    /**
     * Lazy creation is not synchronized, and the instance builds views, so call this from the main
     * thread.
     */
    public static UserCenterHelper getInstance(){
        if(instance == null){
            instance = new UserCenterHelper();
        }
        return instance;
    }

    private static UserCenterHelper instance;
    /**
     * Created once and then reused; both getWebView and instanceWebView go through initWebView,
     * which configures the view and loads the page.
     */
    private CircleWebView webview;

    /**
     * Read by every JsCallInterface method at call time, so replacing it redirects later page
     * calls, and null turns them into no-ops.
     */
    private IUserCenterHandler handler;

    public void setHandler(IUserCenterHandler handler){
        this.handler = handler;
    }

    /**
     * Builds and loads the view on the first call; later calls return the same view without
     * reloading it. Can still return null if creation threw inside instanceWebView.
     */
    public WebView getWebView(Context context){
        if(webview == null){
            initWebView(context);
        }
        return webview;
    }

    /**
     * Always builds a new view, replacing any existing one. If the constructor throws, the
     * previous value stays. If initWebView throws, the new view is left partly configured. Both
     * failures are only logged.
     */
    public void instanceWebView(Context context){
        try {
            webview = new CircleWebView(context);
            webview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            initWebView(context);
        }catch (Exception e){
            Log.e("XSDK", "instanceWebView failed with exception:"+e.getMessage(),e);
            e.printStackTrace();
        }
    }

    /**
     * Called with a null webview, it hands off to instanceWebView, which creates the view and
     * calls back here, so configuration runs once for each new view.
     */
    private void initWebView(Context context) {
        if(webview == null){
            // instanceWebView sets up the new view; if it could not make one, webview stays null.
            instanceWebView(context);
            return;
        }
        // JavaScript and DOM storage are enabled, text stays at 100% and zoom support is off. File
        // and content access are allowed, but script in file URLs may not reach other files or
        // origins.
        WebSettings webSettings = webview.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Compatibility mode lets the WebView load some insecure subresources, such as images,
        // inside a secure page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(false);
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Page scripts reach JsCallInterface as window.platform. Only its @JavascriptInterface
        // methods are visible to them, and those methods run on a WebView background thread, not
        // the main thread.
        webview.addJavascriptInterface(new JsCallInterface(), "platform");
        // Page start and finish events are received and ignored.
        webview.setWebViewClient(new SimpleWVClient(new IWebPageListener() {
            @Override
            public void onPageStarted() {
            }

            @Override
            public void onPageFinished() {
            }
        }));

        webview.setWebChromeClient(new SimpleWCClient(new IJsAlertListener() {
            @Override
            public void onJsAlert(String message, JsResult result) {
                // Alerts are shown as native tips. Confirming releases the page's alert call,
                // which would otherwise stay blocked.
                ResourceUtils.showTipStr(context, message);
                result.confirm();
            }
        }));
        webview.setDownloadListener(new SimpleWVDownloadListener(context));
        // The first load carries only platform and orientation=none; preloadUserCenter builds the
        // user-specific URL.
        webview.loadUrl(GlobalConfig.getInstance().getUserCenterURL() + "?platform=android&orientation=none");
    }

    /**
     * Reloads the page with the logged-in user's uid, token, app ID, login name and device ID as
     * query parameters, plus an orientation taken from GlobalConfig. It logs an error and returns
     * when nobody is logged in. It uses webview directly, so the view must already exist.
     */
    private void preloadUserCenter(Context context){
        UUser user = LoginManager.getInstance().getCurrLoginUser();
        if(user == null){
            Log.e("XSDK", "UserCenterHelper should be called after user login.");
            return;
        }
        String orientation = "portrait";
        if(GlobalConfig.getInstance().isOrientationLandscape()){
            orientation = "landscape";
        }

        webview.loadUrl(GlobalConfig.getInstance().getUserCenterURL()
                + "?platform=android"
                + "&orientation=" + orientation
                + "&uid=" + user.getUid()
                + "&token=" + user.getToken()
                + "&appID=" + GlobalConfig.getInstance().getAppID()
                + "&channelID=0"
                + "&loginName=" + user.getLoginName()
                + "&deviceID=" + DeviceUtils.getDeviceID(context));
    }

    /**
     * Native side of the bridge. Each method receives values already parsed from the page's call,
     * with defaults filled in for missing JSON keys.
     */
    public interface IUserCenterHandler {
        public void pay(int payType,String orderID,String payData,String payProvider);
        public void switchAutoLogin(boolean isAutoLogin);
        public void switchFloatView(boolean isShow);
        public void switchAccount();
        public void onIDCardVerifySuccess(String idCard);
        public void onPasswordChanged();
        public void showWebView(String title,String url);
        public void bindSocialAccount(String socialType, String uid);
        public void onPhoneUnbind(String phoneNum);
        public void onSocialAccountUnBind(String socialType, String uid, String accountName);
    }

    /**
     * Inner, non-static class, so it reads the enclosing helper's handler field on every call.
     * Methods that take a JSON string catch parse errors, print the stack trace and then call
     * nothing.
     */
    public class JsCallInterface {

        @JavascriptInterface
        public void pay(String params) {
            Log.d("XSDK", "pay from user center called."+params);
            try{
                JSONObject json = new JSONObject(params);
                // Missing keys fall back to defaults: payType to Constants.PayType.Weixin, orderID
                // and payData to empty, and payProvider to direct. For example, {"orderID":"A1"}
                // forwards Weixin, A1, an empty string and direct.
                int payType = json.optInt("payType",Constants.PayType.Weixin);
                String orderID = json.optString("orderID","");
                String payData = json.optString("payData","");
                String payProvider = json.optString("payProvider","direct");
                if(handler != null){
                    handler.pay(payType,orderID,payData,payProvider);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void switchAutoLogin(String params) {
            Log.d("XSDK", "switchAutoLogin from user center ."+ params);
            try{
                // Expects a plain integer string. Only 1 means enabled, so "0" or "2" give false.
                // A non-numeric value throws NumberFormatException, which is caught, and the
                // handler is not called.
                int autoLogin = Integer.valueOf(params);
                if(handler != null){
                    handler.switchAutoLogin(autoLogin == 1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void switchFloatView(String params) {
            Log.d("XSDK", "switchFloatView from user center ."+ params);
            try{
                // Parsed the same way as switchAutoLogin: only 1 shows the float view.
                int showFloatView = Integer.valueOf(params);
                if(handler != null){
                    handler.switchFloatView(showFloatView == 1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void switchAccount(){
            Log.d("XSDK", "switchAccount from user center .");
            if(handler != null){
                handler.switchAccount();
            }
        }

        @JavascriptInterface
        public void onIDCardVerifySuccess(String idCard){
            Log.d("XSDK", "onIDCardVerifySuccess from user center .");
            if(handler != null){
                handler.onIDCardVerifySuccess(idCard);
            }
        }

        @JavascriptInterface
        public void onPasswordChanged(){
            Log.d("XSDK", "onPasswordChanged from user center .");
            if(handler != null){
                handler.onPasswordChanged();
            }
        }
        @JavascriptInterface
        public void showWebView(String params){
            Log.d("XSDK", "showWebView from user center called."+ params);
            try{
                JSONObject json = new JSONObject(params);
                // An absent title or url becomes an empty string and is still forwarded.
                String title = json.optString("title","");
                String url = json.optString("url","");
                if(handler != null){
                    handler.showWebView(title,url);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void bindSocialAccount(String params){
            Log.d("XSDK", "bindSocialAccount from user center called."+ params);
            try{
                JSONObject json = new JSONObject(params);
                // Missing socialType or uid becomes an empty string rather than stopping the call.
                String socialType = json.optString("socialType","");
                String uid = json.optString("uid","");
                if(handler != null){
                    handler.bindSocialAccount(socialType,uid);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * 解绑手机
         */
        @JavascriptInterface
        public  void onPhoneUnBind(String phoneNum){
            // Takes the phone number as a plain string, not JSON, and forwards it to the handler's
            // onPhoneUnbind.
            Log.d("XSDK", "onPhoneUnBind from user center called."+phoneNum);
            if(handler != null){
                handler.onPhoneUnbind(phoneNum);
            }
        }

        @JavascriptInterface
        public  void onSocialAccountUnBind(String params){
            Log.d("XSDK", "onSocialAccountUnBind from user center called."+params);
            try{
                JSONObject json = new JSONObject(params);
                String socialType = json.optString("socialType","");
                String uid = json.optString("uid","");
                // The page's accountName key becomes the handler's third argument; any missing key
                // becomes an empty string.
                String name = json.optString("accountName","");
                if(handler != null){
                    handler.onSocialAccountUnBind(socialType,uid,name);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
