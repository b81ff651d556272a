/*
 * Covers recovery and post-login security flows: resetting a password by SMS code, the help screen
 * with support details, binding a phone, and real-name verification. Binding and real-name
 * verification are switched on through server config. awaitView polls until a view id exists,
 * because these screens swap in their layouts after a server answer. SMS codes are read back from
 * the server by number and purpose: 0 for login, 1 for reset and 2 for binding in these tests.
 */
package com.game.sdk.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.testing.FlowTestBase;
import com.game.sdk.ui.activities.FindPasswordActivity;
import com.game.sdk.ui.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.UGServer;

/**
 * Find password, the help screen, binding a phone after login and real-name verification after
 * login.
 */
public class AccountSecurityTest extends FlowTestBase {

    private void awaitView(android.app.Activity activity, String id) throws Exception {
        waitFor(() -> activity.findViewById(ResourceUtils.getResourceID(activity, "R.id." + id)) != null);
    }

    /**
     * Walks from the login screen to finding a password by phone and requests a reset code. It
     * returns once the reset form with its confirm button has appeared.
     */
    private FindPasswordActivity sendResetCode(String phone) throws Exception {
        startGame();
        LoginActivity login = next(game, LoginActivity.class);
        click(login, "ug_login_forget_password");
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        click(find, "ug_find_by_phone");
        type(find, "ug_phone_num", phone);
        click(find, "ug_phone_ok");
        awaitView(find, "ug_reset_ok");
        return find;
    }

    @Test
    public void findPasswordByPhoneThenLogInWithIt() throws Exception {
        // an account made by phone and SMS code has no user name
        initParams();
        call(l -> UserApi.sendSMSCode(0, "13800000002", l));
        // This account exists only under the phone number, so the later login types the number as
        // the user name.
        UUser made = (UUser) call(l -> UserApi.phoneLogin("13800000002", server.smsCode("13800000002", 0), "d", true, l));
        FindPasswordActivity find = sendResetCode("13800000002");
        type(find, "ug_sms_code", server.smsCode("13800000002", 1));
        type(find, "ug_new_password", "newpass1");
        click(find, "ug_reset_ok");
        // A successful reset goes back to LoginActivity and shows a success toast.
        LoginActivity login = next(find, LoginActivity.class);
        assertEquals(string("ug_reset_password_suc"), ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(login, "ug_protocol_check")).setChecked(true);
        type(login, "ug_login_username", "13800000002");
        type(login, "ug_login_password", "newpass1");
        click(login, "ug_login_ok");
        awaitEvent("onLoginSuccess:" + made.getUid());
    }

    @Test
    public void resetCodeStartsTheSharedCountdown() throws Exception {
        // An existing account with this phone allows the reset code to be sent.
        server.createAccount("player1", "secret1").phone = "13800000002";
        FindPasswordActivity find = sendResetCode("13800000002");
        // Going back and asking again within the countdown is refused with a toast naming the
        // seconds left. This shows the countdown outlives the form that started it.
        click(find, "ug_btn_back");
        click(find, "ug_phone_ok");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("验证码已发送，请\\d+秒后再试"));
    }

    @Test
    public void helpScreenShowsKefuInfo() throws Exception {
        startGame();
        LoginActivity login = next(game, LoginActivity.class);
        click(login, "ug_login_forget_password");
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        click(find, "ug_find_by_other");
        // The support details arrive from the server, so the test waits for the getKefuQQ value to
        // appear.
        waitFor(() -> ((TextView) view(find, "ug_help_qq")).getText().toString().contains("10000"));
        assertTrue(((TextView) view(find, "ug_help_phone")).getText().toString().contains("400-000-0000"));
    }

    @Test
    public void bindPhoneAfterLogin() throws Exception {
        // bindState 1 makes the SDK show the bind-phone form after a password login, before it
        // reports success.
        server.config.put("bindState", 1);
        UGServer.Account account = server.createAccount("player1", "secret1");
        LoginActivity login = passwordLogin("player1", "secret1");
        awaitView(login, "ug_bind_ok");
        type(login, "ug_phone_num", "13800000003");
        click(login, "ug_sms_send");
        // The code is read only after the server has made it.
        waitFor(() -> server.smsCode("13800000003", 2) != null);
        type(login, "ug_sms_code", server.smsCode("13800000003", 2));
        click(login, "ug_bind_ok");
        awaitEvent("onLoginSuccess");
        // The server account now holds the bound phone number.
        assertEquals("13800000003", account.phone);
    }

    @Test
    public void bindPhoneCanBeSkipped() throws Exception {
        server.config.put("bindState", 1);
        server.createAccount("player1", "secret1");
        LoginActivity login = passwordLogin("player1", "secret1");
        awaitView(login, "ug_bind_ok");
        // Closing the form skips binding, and the login still completes.
        click(login, "ug_btn_close");
        awaitEvent("onLoginSuccess");
    }

    @Test
    public void realNameAfterLoginWithTheMinorsTip() throws Exception {
        // Both flags are set so that real-name verification is asked for straight after login.
        server.config.put("rnState", 1);
        server.config.put("rnLoginState", 1);
        UGServer.Account account = server.createAccount("player1", "secret1");
        LoginActivity login = passwordLogin("player1", "secret1");
        awaitView(login, "ug_real_name_ok");
        type(login, "ug_real_name", "张三");
        type(login, "ug_real_name_card", "11010120140101001X");
        click(login, "ug_real_name_ok");
        // Submitting finishes the login screen and a tip dialog follows. Success reaches the game
        // only after the tip's OK button is clicked.
        waitFor(() -> login.isFinishing());
        Dialog tip = latestDialog();
        // The card number given falls in the group whose tip text is ug_rn_tip_over_8.
        assertEquals(string("ug_rn_tip_over_8"), ((TextView) view(tip, "ug_rn_tip_content")).getText().toString());
        view(tip, "ug_rn_ok").performClick();
        awaitEvent("onLoginSuccess");
        // The server saved the card number that was sent.
        assertEquals("11010120140101001X", account.idCard);
    }
}
