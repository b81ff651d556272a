/*
 * Exercises the phone login entry: sending an SMS code and its resend countdown, a wrong and then
 * a right code, and the setting that refuses unregistered numbers. It also covers one-click login
 * through PhoneNumberAuthHelper and silent login by device. Server config picks the entry point.
 * loginEntryType 2 opens the phone and code form, and 1 with oneLoginState 1 tries one-click
 * first. loginType "silent" logs in without any screen. The one-click result comes from the static
 * nextTokenJson, which a test sets only when it wants a token.
 */
package com.game.sdk.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.game.sdk.common.utils.GlobalTimer;
import com.game.sdk.testing.FlowTestBase;
import com.game.sdk.ui.activities.LoginActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Phone number + SMS code login with its resend countdown, one-click phone login, and silent login.
 */
public class PhoneLoginTest extends FlowTestBase {

    /**
     * The field is static, so a token left by one test would make later tests log in by one click.
     */
    @After
    public void clearStandIn() {
        PhoneNumberAuthHelper.nextTokenJson = null;
    }

    @Test
    public void phoneAndSmsCodeLogin() throws Exception {
        server.config.put("loginEntryType", 2);
        startGame();
        LoginActivity login = next(game, LoginActivity.class);
        type(login, "ug_phone_num", "13800000001");
        ((CheckBox) view(login, "ug_protocol_check")).setChecked(true);
        click(login, "ug_login_ok");
        waitFor(() -> server.smsCode("13800000001", 0) != null);
        waitFor(() -> login.findViewById(com.game.sdk.common.utils.ResourceUtils.getResourceID(login, "R.id.ug_sms_ok")) != null);
        // The resend text ends in "s后重发" only while the countdown is running.
        waitFor(() -> ((TextView) view(login, "ug_sms_phone_resend")).getText().toString().endsWith("s后重发"));
        // The number is masked, keeping the first three and last four digits: 13800000001 shows as
        // 138****0001.
        assertEquals(String.format(string("ug_send_sms_tip"), "138****0001"), ((TextView) view(login, "ug_sms_phone_txt")).getText().toString());

        // Picks a six-digit code that is sure to differ from the one the server made.
        type(login, "ug_sms_code", "000000".equals(server.smsCode("13800000001", 0)) ? "111111" : "000000");
        click(login, "ug_sms_ok");
        awaitTip("验证码错误");
        type(login, "ug_sms_code", server.smsCode("13800000001", 0));
        click(login, "ug_sms_ok");
        awaitEvent("onLoginSuccess");
        // Accounts made by phone login have account type 2.
        assertEquals(2, server.accountByName("13800000001").accountType);
    }

    @Test
    public void countdownRunsAgainAfterTheTimerWasDestroyed() throws Exception {
        // Destroying the shared timer first checks that a later delayRun still runs its task to
        // the end.
        GlobalTimer.getInstance().destroy();
        CountDownLatch over = new CountDownLatch(1);
        GlobalTimer.getInstance().delayRun("phone_sms_code", 1, new GlobalTimer.TTimerListener() {
            @Override
            public void onTimeOver() {
                over.countDown();
            }

            @Override
            public void onLeftTimeChanged(GlobalTimer.TDelayTask task) {
            }
        });
        assertTrue(over.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void phoneLoginWithoutAutoRegisterRefusesANewNumber() throws Exception {
        server.config.put("loginEntryType", 2);
        startGame();
        // The key is set after startGame and before the login screen opens, where the phone login
        // reads it.
        com.game.sdk.app.GlobalConfig.getInstance().getLocalConfigs().put("ug.phone.login.auto.register", "false");
        LoginActivity login = next(game, LoginActivity.class);
        type(login, "ug_phone_num", "13800000004");
        ((CheckBox) view(login, "ug_protocol_check")).setChecked(true);
        click(login, "ug_login_ok");
        waitFor(() -> server.smsCode("13800000004", 0) != null
                && login.findViewById(com.game.sdk.common.utils.ResourceUtils.getResourceID(login, "R.id.ug_sms_ok")) != null);
        type(login, "ug_sms_code", server.smsCode("13800000004", 0));
        click(login, "ug_sms_ok");
        // With auto-register off, a correct code for an unknown number is refused.
        awaitTip("手机号未注册");
    }

    @Test
    public void oneClickLoginWithTheCarriersToken() throws Exception {
        server.config.put("oneLoginState", 1);
        server.config.put("loginEntryType", 1);
        // Code 600000 together with a token lets one-click login finish without LoginActivity
        // being shown.
        PhoneNumberAuthHelper.nextTokenJson = "{\"code\":\"600000\",\"token\":\"carrier-token-1\"}";
        startGame();
        awaitEvent("onLoginSuccess");
        // The uid is the second field of the "onLoginSuccess:uid:name" event.
        assertEquals(2, server.account(game.events.get(1).split(":")[1]).accountType);
    }

    @Test
    public void oneClickLoginUnavailableOpensTheLoginScreen() throws Exception {
        server.config.put("oneLoginState", 1);
        server.config.put("loginEntryType", 1);
        // With no token JSON set, one-click login is unavailable. The SDK falls back to the phone
        // form and hides the one-click button.
        startGame();
        LoginActivity login = next(game, LoginActivity.class);
        assertTrue(view(login, "ug_phone_num").isShown());
        assertEquals(android.view.View.GONE, view(login, "ug_one_login").getVisibility());
    }

    @Test
    public void silentLoginByDevice() throws Exception {
        server.config.put("loginType", "silent");
        startGame();
        awaitEvent("onLoginSuccess");
        String uid = game.events.get(1).split(":")[1];
        // Silent logins create accounts of type 3.
        assertEquals(3, server.account(uid).accountType);
    }
}
