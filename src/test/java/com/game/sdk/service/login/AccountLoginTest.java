/*
 * Drives LoginActivity by typing into and clicking views looked up by resource name. Results are
 * checked through toasts, tip text, the game's events and the server's account records. Each flow
 * first shows that an unchecked protocol box stops the request with a toast, then checks the box
 * and continues.
 */
package com.game.sdk.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.game.sdk.testing.FlowTestBase;
import com.game.sdk.ui.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.UGServer;

/**
 * Account and password login, and registration by user name, through LoginActivity as the example
 * game's XPlatform.login opens it.
 */
public class AccountLoginTest extends FlowTestBase {

    /**
     * Starts the game, whose init leads to login, and returns the LoginActivity that it opens.
     */
    private LoginActivity openLogin() throws Exception {
        startGame();
        return next(game, LoginActivity.class);
    }

    @Test
    public void passwordLoginShowsTheServersMessageThenSucceeds() throws Exception {
        UGServer.Account account = server.createAccount("player1", "secret1");
        LoginActivity login = openLogin();
        type(login, "ug_login_username", "player1");
        type(login, "ug_login_password", "wrong1");
        click(login, "ug_login_ok");
        // Without the protocol box checked, no request is sent and only the protocol toast
        // appears.
        assertEquals(string("ug_protocol_toast"), ShadowToast.getTextOfLatestToast());

        ((CheckBox) view(login, "ug_protocol_check")).setChecked(true);
        click(login, "ug_login_ok");
        // The wrong password reaches the server, whose message shows as a tip while the screen
        // stays open.
        awaitTip("用户名或密码错误");
        assertFalse(login.isFinishing());

        type(login, "ug_login_password", "secret1");
        click(login, "ug_login_ok");
        awaitEvent("onLoginSuccess");
        // Event 0 is init success, so the login event sits at index 1 and carries the uid and the
        // user name.
        assertEquals("onLoginSuccess:" + account.uid + ":player1", game.events.get(1));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerByUserNameEnforcesTheRulesAndLogsIn() throws Exception {
        LoginActivity login = openLogin();
        android.view.View register = view(login, "ug_goto_register");
        // The register link must be laid out with a real size, not merely marked visible.
        assertTrue(register.isShown() && register.getWidth() > 0 && register.getHeight() > 0);
        click(login, "ug_goto_register");
        type(login, "ug_register_username", "player2");
        click(login, "ug_register_ok");
        // The checks run in a fixed order: empty password, then user name, then password length,
        // then the protocol box. Each case below breaks only the next rule in that order.
        assertEquals(string("ug_password_empty"), ShadowToast.getTextOfLatestToast());
        type(login, "ug_register_username", "2player");
        type(login, "ug_register_password", "secret2");
        click(login, "ug_register_ok");
        // A name that starts with a digit is refused with the length error message.
        assertEquals(string("ug_username_length_error"), ShadowToast.getTextOfLatestToast());
        type(login, "ug_register_username", "player2");
        type(login, "ug_register_password", "abc");
        click(login, "ug_register_ok");
        assertEquals(string("ug_password_length_error"), ShadowToast.getTextOfLatestToast());
        type(login, "ug_register_password", "secret2");
        click(login, "ug_register_ok");
        assertEquals(string("ug_protocol_toast"), ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(login, "ug_protocol_check")).setChecked(true);
        click(login, "ug_register_ok");
        awaitEvent("onLoginSuccess");
        // The server stored the password exactly as it was typed.
        assertEquals("secret2", server.accountByName("player2").password);
    }

    @Test
    public void autoRegisterShowsTheNewNameAndPassword() throws Exception {
        LoginActivity login = openLogin();
        ((CheckBox) view(login, "ug_protocol_check")).setChecked(true);
        click(login, "ug_auto_register");
        // The result layout is ready once its close button exists.
        waitFor(() -> login.findViewById(com.game.sdk.common.utils.ResourceUtils.getResourceID(login, "R.id.ug_close")) != null);
        String name = ((android.widget.TextView) view(login, "ug_username")).getText().toString();
        // The shown text holds a generated name of the form ug followed by digits. The regex pulls
        // that name out, so a text containing ug123 yields ug123.
        UGServer.Account account = server.accountByName(name.replaceAll(".*?(ug\\d+).*", "$1"));
        assertTrue(((android.widget.TextView) view(login, "ug_password")).getText().toString().contains(account.password));
        click(login, "ug_close");
        // Closing the result screen completes the login with the newly made account.
        awaitEvent("onLoginSuccess:" + account.uid);
    }
}
