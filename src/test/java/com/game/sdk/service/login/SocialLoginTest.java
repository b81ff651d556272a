/*
 * Drives each social login button on the login screen and feeds the provider's answer through
 * static fields on the provider SDK classes. Each test first gives an empty or error answer, which
 * must produce the failure tip, and then a valid one, which must log the player in. openLogin
 * starts the game, follows it to LoginActivity and ticks the protocol box. install registers a
 * package with the shadow package manager so that WeChat or QQ counts as installed.
 */
package com.game.sdk.service.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import com.game.sdk.service.login.weixin.WXEntryActivity;
import com.game.sdk.testing.FlowTestBase;
import com.game.sdk.ui.activities.LoginActivity;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat, QQ and TapTap login through their stand-ins, with the answer the real app would give
 * handed over by the test.
 */
public class SocialLoginTest extends FlowTestBase {

    @After
    public void clearStandIns() {
        // These answer fields are static, so a value queued in one test would otherwise still be
        // there in the next.
        WXAPIFactory.nextResp = null;
        Tencent.nextResult = null;
        TapTapLogin.nextAccount = null;
    }

    private LoginActivity openLogin() throws Exception {
        startGame();
        LoginActivity login = next(game, LoginActivity.class);
        ((CheckBox) view(login, "ug_protocol_check")).setChecked(true);
        return login;
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The registered package is what makes the app check pass; weixinNotInstalledFails skips
        // it and gets the failure tip instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void weixinAnswers() {
        // WeChat starts the app's wxapi entry activity with its answer
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.xxx.sdk.wxapi.WXEntryActivity");
        // setup() takes the entry activity through create, start and resume, and the SDK treats
        // whatever WXAPIFactory.nextResp holds at that point as WeChat's answer.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void weixinLoginWithTheAuthCode() throws Exception {
        install("com.tencent.mm");
        LoginActivity login = openLogin();
        click(login, "ug_wx_login");
        // Nothing is queued yet, so this first answer ends in the failure tip.
        weixinAnswers();
        awaitTip(string("ug_social_login_failed"));

        click(login, "ug_wx_login");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        // The Resp is queued before the entry activity starts, because the activity picks up the
        // answer while it is being set up.
        WXAPIFactory.nextResp = resp;
        weixinAnswers();
        awaitEvent("onLoginSuccess");
        // Event 1 is expected to read "onLoginSuccess:<uid>". The part after the colon is looked
        // up on the server to check the account type it recorded for this login.
        assertEquals(4, server.account(game.events.get(1).split(":")[1]).accountType);
    }

    @Test
    public void weixinNotInstalledFails() throws Exception {
        LoginActivity login = openLogin();
        click(login, "ug_wx_login");
        awaitTip(string("ug_social_login_failed"));
    }

    @Test
    public void qqLoginWithTheTokenFromQQ() throws Exception {
        install("com.tencent.mobileqq");
        LoginActivity login = openLogin();
        click(login, "ug_qq_login");
        // The UiError is handed to the login as QQ's answer to the next activity result.
        Tencent.nextResult = new UiError(-6, "qq error", "");
        // QQ's answer comes back through the login activity's onActivityResult with request code
        // 11101, and the SDK then reads Tencent.nextResult.
        shadowOf(login).callOnActivityResult(11101, Activity.RESULT_OK, new Intent());
        awaitTip(string("ug_social_login_failed"));

        click(login, "ug_qq_login");
        Tencent.nextResult = new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000").put("openid", "qq-open-1");
        shadowOf(login).callOnActivityResult(11101, Activity.RESULT_OK, new Intent());
        awaitEvent("onLoginSuccess");
        assertEquals(8, server.account(game.events.get(1).split(":")[1]).accountType);
    }

    @Test
    public void tapLoginWithTheTapAccount() throws Exception {
        LoginActivity login = openLogin();
        click(login, "ug_tap_login");
        // No TapTap account is queued, so the first tap fails.
        awaitTip(string("ug_social_login_failed"));

        // Here the account is queued before the click, whereas the WeChat and QQ answers are given
        // after it.
        TapTapLogin.nextAccount = new TapTapAccount("tap-open-1", "union-1", "Tap玩家", "", new AccessToken("kid", "mac", "hmac-sha-1"));
        click(login, "ug_tap_login");
        awaitEvent("onLoginSuccess");
        assertEquals(6, server.account(game.events.get(1).split(":")[1]).accountType);
    }
}
