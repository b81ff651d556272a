/*
 * Covers the checks the SDK runs between the game's pay button and the pay screen. Each test logs
 * in with a password and a chosen ID card number, and server config flags switch the rules on.
 * login creates player1 on the server, stores the ID card on the account before logging in, and
 * returns the account so a test can later add orders or change its balance. Each rule either shows
 * a dialog and cancels the pay, or lets the flow reach PayActivity.
 */
package com.game.sdk.service.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.testing.FlowTestBase;
import com.game.sdk.ui.activities.IDCardActivity;
import com.game.sdk.ui.activities.LoginActivity;
import com.game.sdk.ui.activities.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.UGServer;

/**
 * The checks before the pay screen: the before-pay notice, real-name before pay, minors' pay limits,
 * and the server refusing an order.
 */
public class PayRulesTest extends FlowTestBase {

    private UGServer.Account login(String idCard) throws Exception {
        UGServer.Account account = server.createAccount("player1", "secret1");
        // The ID card is stored before the login so the server's answer for this login reflects
        // it; null leaves the account without one.
        account.idCard = idCard;
        passwordLogin("player1", "secret1");
        return account;
    }

    @Test
    public void minorsPayWithinTheirLimitsOnly() throws Exception {
        server.config.put("rnState", 1);
        server.config.put("rnLimitState", 1);
        // With both flags at 1, this account gets the rules dialogs checked below, at login and on
        // each pay.
        UGServer.Account account = login("11010120140101001X");
        // the rules tip at login, then the game starts
        view(awaitDialogWith("ug_rn_ok"), "ug_rn_ok").performClick();
        awaitEvent("onLoginSuccess");

        clickGame("支付");
        Dialog rule = awaitDialogWith("ug_rn_ok");
        assertEquals(string("ug_rn_tip_rule5"), ((TextView) view(rule, "ug_rn_tip_content")).getText().toString());
        view(rule, "ug_rn_ok").performClick();
        // While the total is within the limit, confirming the rule dialog leads on to the pay
        // screen.
        PayActivity payScreen = next(game, PayActivity.class);
        click(payScreen, "ug_btn_close");
        awaitEvent("onPayCanceled");

        // 195 yuan paid this month: 6 more passes the 200 yuan monthly cap
        server.markPaid(server.createCoinOrder(account.uid, 1, 19500).get("orderID"));
        clickGame("支付");
        Dialog over = awaitDialogWith("ug_rn_ok");
        assertEquals(string("ug_rn_tip_rule5_over"), ((TextView) view(over, "ug_rn_tip_content")).getText().toString());
        // The SDK cancels this second pay by itself after the over-limit dialog, which brings the
        // count of onPayCanceled events to two.
        waitFor(() -> game.events.stream().filter(e -> e.equals("onPayCanceled")).count() == 2);
    }

    @Test
    public void underEightCannotPay() throws Exception {
        server.config.put("rnState", 1);
        server.config.put("rnLimitState", 1);
        login("110101202001010011");
        view(awaitDialogWith("ug_rn_ok"), "ug_rn_ok").performClick();
        awaitEvent("onLoginSuccess");
        clickGame("支付");
        // Here the rule dialog replaces the pay screen entirely, and the pay ends in
        // onPayCanceled.
        assertEquals(string("ug_rn_tip_rule4"), ((TextView) view(awaitDialogWith("ug_rn_ok"), "ug_rn_tip_content")).getText().toString());
        awaitEvent("onPayCanceled");
    }

    @Test
    public void beforePayNoticeShowsFirst() throws Exception {
        // A notice is registered with the server with a title and HTML body; the test expects it
        // to appear when pay is tapped.
        notice(3, "充值公告", "<p>双倍返利</p>");
        login(null);
        awaitEvent("onLoginSuccess");
        clickGame("支付");
        assertEquals("充值公告", ((TextView) view(awaitDialogWith("ug_notice_title"), "ug_notice_title")).getText().toString());
        // Closing the notice continues the pay flow to PayActivity.
        view(latestDialog(), "ug_btn_close").performClick();
        next(game, PayActivity.class);
    }

    @Test
    public void realNameBeforePayWhenTheConfigAsks() throws Exception {
        server.config.put("rnState", 1);
        // With these flags and an account that has no ID card, pay goes to the real-name screen
        // first.
        server.config.put("rnPayState", 1);
        login(null);
        awaitEvent("onLoginSuccess");
        clickGame("支付");
        // Back on the real-name screen cancels the pay
        IDCardActivity back = next(game, IDCardActivity.class);
        back.onBackPressed();
        awaitEvent("onPayCanceled");
        // Back both cancels the pay and finishes the real-name screen.
        assertTrue(back.isFinishing());

        clickGame("支付");
        IDCardActivity idCard = next(game, IDCardActivity.class);
        type(idCard, "ug_real_name", "张三");
        type(idCard, "ug_real_name_card", "110101199001010011");
        click(idCard, "ug_real_name_ok");
        // A submitted name and ID card lead straight on to the pay screen.
        next(game, PayActivity.class);
    }

    @Test
    public void serverRefusingTheOrderFailsThePay() throws Exception {
        server.payMethods.removeIf(m -> !m.get("method").equals("xcoin"));
        // Coins are the only method, and the starting balance of 100 lets the pay screen enable
        // its button.
        server.newAccountCoins = 100;
        UGServer.Account account = login(null);
        awaitEvent("onLoginSuccess");
        clickGame("支付");
        PayActivity payScreen = next(game, PayActivity.class);
        waitFor(() -> view(payScreen, "ug_coin_desc").isShown());
        // The balance is cut on the server only after the screen has passed its own check, so it
        // is the server's order creation that refuses.
        account.coin = 10;
        click(payScreen, "ug_pay_ok");
        awaitEvent("onPayFailed:create order failed");
        // The server's refusal message is shown to the player as a toast.
        assertTrue(ShadowToast.showedToast("平台币余额不足"));
    }
}
