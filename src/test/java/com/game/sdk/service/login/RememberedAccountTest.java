/*
 * Starts from accounts saved as an earlier session would have saved them, and checks what the next
 * start does. The cases are auto login with the saved token, a return to the login screen when the
 * server rejects that token, and the account list dialog for choosing and removing entries.
 * remember logs in directly through UserApi and saves the user to AccountStore, so these tests
 * share that store with the SDK screens.
 */
package com.game.sdk.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.store.AccountStore;
import com.game.sdk.store.UserStore;
import com.game.sdk.testing.FlowTestBase;
import com.game.sdk.ui.activities.LoginActivity;
import com.game.sdk.ui.activities.dialog.AutoLoginDialog;
import com.game.sdk.ui.activities.dialog.UserListDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.UGServer;

/**
 * Accounts remembered from an earlier session: auto login with the saved token, an invalid token
 * leading back to the login screen, and the account list (choose, remove).
 */
public class RememberedAccountTest extends FlowTestBase {

    /** Logs in as the earlier session did, which saved the account with its token. */
    private UUser remember(String name) throws Exception {
        server.createAccount(name, "secret1");
        initParams();
        UUser user = (UUser) call(l -> UserApi.login(name, "secret1", "d", l));
        // Set before saving, so the stored account carries the name that the screens display.
        user.setQuickName(name);
        AccountStore.getInstance().saveAccount(user);
        return user;
    }

    @Test
    public void savedTokenLogsInAutomatically() throws Exception {
        UUser user = remember("player1");
        startGame();
        // The auto login dialog appears first and shows the remembered name while the token login
        // runs.
        Dialog auto = latestDialog();
        assertTrue(((TextView) view(auto, "ug_auto_login_username")).getText().toString().contains("player1"));
        awaitEvent("onLoginSuccess:" + user.getUid());
    }

    @Test
    public void autoLoginDialogWithoutAnAccountClosesByItself() throws Exception {
        AutoLoginDialog dialog = new AutoLoginDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        // Two seconds of main-looper time is enough for a dialog with no saved account to dismiss
        // itself.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void invalidTokenLeadsBackToTheLoginScreen() throws Exception {
        UUser user = remember("player1");
        // Changing the token on the server makes the saved token stale.
        server.account(user.getUid()).token = "rotated";
        startGame();
        LoginActivity login = next(game, LoginActivity.class);
        assertEquals(string("ug_auto_login_failed"), ShadowToast.getTextOfLatestToast());
        assertTrue(view(login, "ug_phone_num").isShown() || view(login, "ug_login_username").isShown());
        // The rejected token is cleared to an empty string in the saved account.
        assertEquals("", AccountStore.getInstance().getLastAccount().getToken());
    }

    @Test
    public void accountListChoosesAndRemovesAccounts() throws Exception {
        UUser first = remember("player1");
        // The pause keeps the two saves apart in time. The screen then selects the later one,
        // player2.
        Thread.sleep(5);
        UUser second = remember("player2");
        // Turning auto login off makes startGame open the login screen instead of the auto login
        // dialog.
        UserStore.getInstance().saveAutoLoginState(false);
        startGame();
        LoginActivity login = next(game, LoginActivity.class);
        assertEquals("player2", ((TextView) view(login, "ug_selected_account")).getText().toString());

        click(login, "btn_curr_account");
        DialogFragment list = (DialogFragment) login.getFragmentManager().findFragmentByTag("UserListDialog");
        ListView rows = (ListView) view(list.getDialog(), "ug_account_list");
        // The list has one row per remembered account.
        assertEquals(2, rows.getAdapter().getCount());
        // remove mode, then delete the row of player2
        view(list.getDialog(), "ug_btn_remove").performClick();
        int del = ResourceUtils.getResourceID(login, "R.id.ug_del_button");
        // Row 0 is player2, and its delete button removes that account from the store.
        rows.getAdapter().getView(0, null, rows).findViewById(del).performClick();
        assertEquals(1, AccountStore.getInstance().getAccountSize());
        // After the removal, row 0 is player1, and clicking it selects that account.
        rows.performItemClick(null, 0, 0);
        // the system recreates a dialog through its default constructor, without show()'s accounts
        new UserListDialog().show(login.getFragmentManager(), "Recreated");
        ShadowLooper.idleMainLooper();
        DialogFragment recreated = (DialogFragment) login.getFragmentManager().findFragmentByTag("Recreated");
        // The recreated dialog still lists the one remaining account, so its list comes from the
        // store itself.
        assertEquals(1, ((ListView) view(recreated.getDialog(), "ug_account_list")).getAdapter().getCount());
        recreated.dismiss();

        assertEquals("player1", ((TextView) view(login, "ug_selected_account")).getText().toString());
        click(login, "ug_login_ok");
        // The login runs with the remaining selected account, player1.
        awaitEvent("onLoginSuccess:" + first.getUid());
    }
}
