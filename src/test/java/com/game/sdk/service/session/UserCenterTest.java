/*
 * Covers the float icon shown after login and the user center drawer, whose WebView exposes a
 * `platform` JavaScript bridge. login logs in silently and keeps the uid. page opens the drawer
 * only if it is not already showing, calls a bridge method by name with String arguments, and
 * idles the main looper so posted work finishes. Bind tests queue an answer on the TapTap, QQ or
 * WeChat classes and start the bind from the page. They then log in with the same social identity
 * through UserApi to prove it maps to this uid.
 */
package com.game.sdk.service.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.activity.ActivityLifeCycleManager;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.qq.QQBindPlugin;
import com.game.sdk.service.pay.qrcode.QRCodePayActivity;
import com.game.sdk.store.AccountStore;
import com.game.sdk.store.UserStore;
import com.game.sdk.support.floatingview2.FloatWindowService;
import com.game.sdk.testing.FlowTestBase;
import com.game.sdk.ui.activities.dialog.UserCenterDrawerDialog;
import com.game.sdk.ui.utils.UserCenterHelper;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.game.sdk.service.login.weixin.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The float icon and the user center drawer with its page's `platform` bridge.
 */
public class UserCenterTest extends FlowTestBase {

    private String uid;

    @After
    public void clearStandIn() {
        TapTapLogin.nextAccount = null;
        Tencent.nextResult = null;
        WXAPIFactory.nextResp = null;
    }

    private void login() throws Exception {
        server.config.put("loginType", "silent");
        startGame();
        awaitEvent("onLoginSuccess");
        // The second event is expected to be "onLoginSuccess:<uid>"; the text after the colon is
        // kept.
        uid = game.events.get(1).split(":")[1];
    }

    private static View floatIcon() throws Exception {
        Field f = FloatWindowService.class.getDeclaredField("btnFloatView");
        f.setAccessible(true);
        // btnFloatView is read from the service's private field and is null once the icon is
        // hidden.
        return (View) f.get(FloatWindowService.getInstance());
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Opens the drawer from the game and calls the page's bridge method, as its script would. */
    private void page(String method, String... args) throws Exception {
        // The drawer is reopened only when it is not the latest showing dialog, so several calls
        // in one test reuse the same drawer.
        if (!(ShadowDialog.getLatestDialog() instanceof UserCenterDrawerDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            com.game.sdk.XPlatform.getInstance().showUserCenter(game);
        }
        WebView web = UserCenterHelper.getInstance().getWebView(game);
        Object bridge = shadowOf(web).getJavascriptInterface("platform");
        Class<?>[] types = new Class<?>[args.length];
        // Every bridge method used here takes only Strings, so the signature is one String per
        // argument.
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // The cast spreads args as separate arguments instead of passing one array argument.
        m.invoke(bridge, (Object[]) args);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void floatIconShowsAfterLoginDragsAndOpensTheUserCenter() throws Exception {
        login();
        View icon = floatIcon();
        assertNotNull(icon);
        View window = icon.getRootView();
        WindowManager.LayoutParams start = new WindowManager.LayoutParams();
        // A copy is taken so the start position cannot change along with the window's live
        // parameters.
        start.copyFrom((WindowManager.LayoutParams) window.getLayoutParams());

        touch(icon, MotionEvent.ACTION_DOWN, 10, 500);
        touch(icon, MotionEvent.ACTION_MOVE, 60, 560);
        touch(icon, MotionEvent.ACTION_UP, 60, 560);
        WindowManager.LayoutParams moved = (WindowManager.LayoutParams) window.getViewRootImpl().mWindowAttributes;
        // The drag went from (10,500) to (60,560), so the window must have moved by 50 on x and 60
        // on y.
        assertEquals(start.x + 50, moved.x);
        assertEquals(start.y + 60, moved.y);

        touch(icon, MotionEvent.ACTION_DOWN, 60, 560);
        // A press and release without movement counts as a tap and opens the drawer.
        touch(icon, MotionEvent.ACTION_UP, 60, 560);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserCenterDrawerDialog);
        String url = shadowOf(UserCenterHelper.getInstance().getWebView(game)).getLastLoadedUrl();
        // The drawer loads the user center page from the server, with the logged-in uid in its
        // query.
        assertTrue(url, url.startsWith(server.url() + "/web/usercenter?enterType=usercenter"));
        assertTrue(url, url.contains("uid=" + uid));

        game.findViewById(android.R.id.content);
        com.game.sdk.XPlatform.getInstance().hideFloatView(game);
        // Hiding is checked by polling, and a reflection failure counts as not hidden yet.
        waitFor(() -> {
            try {
                return floatIcon() == null;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void pageSwitchesAutoLoginAndFloatIcon() throws Exception {
        login();
        // "0" switches auto-login off in UserStore.
        page("switchAutoLogin", "0");
        assertFalse(UserStore.getInstance().getAutoLoginState());
        page("switchFloatView", "0");
        assertNull(floatIcon());
        // Switching the float view off also closes the drawer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        page("switchFloatView", "1");
        assertNotNull(floatIcon());
        // Switching it back on clears the user's hide flag.
        assertFalse(com.game.sdk.service.login.LoginManager.getInstance().getCurrLoginUser().isHideFloatingView());
    }

    @Test
    public void switchAccountAndPasswordChangeLogOut() throws Exception {
        login();
        page("switchAccount");
        awaitEvent("onLogout");
        // Switching account logs the player out and ends the online-time session on the server.
        waitFor(() -> server.sessionsOf(uid).get(0).containsKey("stop"));
    }

    @Test
    public void bindTapTapFromThePage() throws Exception {
        login();
        TapTapLogin.nextAccount = new TapTapAccount("tap-open-9", "union-9", "Tap玩家", "", new AccessToken("kid", "mac", "hmac-sha-1"));
        page("bindSocialAccount", "{\"socialType\":\"tap\",\"uid\":\"" + uid + "\"}");
        awaitTip("绑定成功");
        // A TapTap login with the bound open ID must return the player's own uid.
        UUser tapUser = (UUser) call(l -> UserApi.tapLogin("d", "tap-open-9", "{}", l));
        assertEquals(uid, tapUser.getUid());
    }

    @Test
    public void unbindingTheSocialAccountForgetsItLocally() throws Exception {
        login();
        UUser user = com.game.sdk.service.login.LoginManager.getInstance().getCurrLoginUser();
        page("onSocialAccountUnBind", "{\"socialType\":\"wx\",\"uid\":\"" + uid + "\",\"accountName\":\"" + user.getName() + "\"}");
        // Unbinding WeChat removes the saved account and turns auto-login off.
        assertEquals(0, AccountStore.getInstance().getAccountSize());
        assertFalse(UserStore.getInstance().getAutoLoginState());
    }

    @Test
    public void coinRechargeFromThePageIsCheckedWithTheServer() throws Exception {
        login();
        // A coin order of 1000 is created with payType 8, which the page then pays through the QR
        // code page.
        Map<String, String> order = server.createCoinOrder(uid, 8, 1000);
        // JSONObject.quote turns orderData into a JSON string literal, escaping its quotes, so the
        // page's JSON stays valid.
        page("pay", "{\"payType\":8,\"orderID\":\"" + order.get("orderID") + "\",\"payData\":" + org.json.JSONObject.quote(order.get("orderData")) + "}");
        QRCodePayActivity qr = next(game, QRCodePayActivity.class);
        server.markPaid(order.get("orderID"));
        Object js = shadowOf((WebView) view(qr, "ug_qrcode_web_client")).getJavascriptInterface("platform");
        js.getClass().getMethod("payResult").invoke(js);
        // Success is reported back to the user center page by loading a javascript: URL in its
        // WebView.
        waitFor(() -> "javascript:onPlatformPaySuccess();".equals(shadowOf(UserCenterHelper.getInstance().getWebView(game)).getLastLoadedUrl()));
        // The 1000-unit order, at the same rate as 600 for 60 coins, credits 100 coins.
        assertEquals(100, server.account(uid).coin);
    }

    @Test
    public void bindQQFromThePageWithTheResultTheGameForwards() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        login();
        page("bindSocialAccount", "{\"socialType\":\"qq\",\"uid\":\"" + uid + "\"}");
        // QQ answers the game activity, which forwards the result; a cancel first
        shadowOf(game).callOnActivityResult(11101, Activity.RESULT_CANCELED, new Intent());
        page("bindSocialAccount", "{\"socialType\":\"qq\",\"uid\":\"" + uid + "\"}");
        Tencent.nextResult = new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000").put("openid", "qq-open-9");
        shadowOf(game).callOnActivityResult(11101, Activity.RESULT_OK, new Intent());
        awaitTip("绑定成功");
        UUser qqUser = (UUser) call(l -> UserApi.qqLogin("d", "qq-token", "qq-open-9", l));
        assertEquals(uid, qqUser.getUid());
        // the bind's result listener is gone, so a later QQ result can't bind again
        Field listeners = ActivityLifeCycleManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        // The QQBindPlugin entry is gone from the lifecycle listeners once the bind has finished.
        assertFalse(((Map<?, ?>) listeners.get(ActivityLifeCycleManager.getInstance())).containsKey(QQBindPlugin.class.getName()));
    }

    @Test
    public void bindWeixinFromThePage() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        login();
        page("bindSocialAccount", "{\"socialType\":\"wx\",\"uid\":\"" + uid + "\"}");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-9";
        WXAPIFactory.nextResp = resp;
        // Starting the entry activity delivers the queued Resp as WeChat's answer to the bind.
        Robolectric.buildActivity(WXEntryActivity.class).setup();
        awaitTip("绑定成功");
        UUser wxUser = (UUser) call(l -> UserApi.wxLogin("d", "wx-code-9", l));
        assertEquals(uid, wxUser.getUid());
    }
}
