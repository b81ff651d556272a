/*
 * Exercises XPlatform.pay from start to finish: the example game's pay button opens PayActivity,
 * the pay type chosen there opens its plug-in's page or app call, and the result returns to the
 * game as an onPaySuccess, onPayFailed or onPayCanceled event. loginWithMethod must run first,
 * because it cuts the server's pay methods down to one and logs in silently, storing the uid.
 * Page-based types are finished the way the pay page would finish them: the order is marked paid
 * on the server and the page's JavaScript bridge is called. Answers queued on PayTask and
 * WXAPIFactory are cleared after each test.
 */
package com.game.sdk.service.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.AppLog;
import com.game.sdk.XPlatform;
import com.game.sdk.data.UOrder;
import com.game.sdk.service.pay.alipay.h5.AliPayH5Activity;
import com.game.sdk.service.pay.mihua.MiHuaPayActivity;
import com.game.sdk.service.pay.qrcode.QRCodePayActivity;
import com.game.sdk.service.pay.weixin.app.WXPayEntryActivity;
import com.game.sdk.service.pay.weixin.h5.WXH5Activity;
import com.game.sdk.testing.FlowTestBase;
import com.game.sdk.ui.activities.dialog.PayListDialog;
import com.game.sdk.ui.activities.PayActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * XPlatform.pay from the example game through PayActivity, each pay type through its plug-in and
 * stand-in, against the replacement server.
 */
public class PayFlowTest extends FlowTestBase {

    /**
     * Set by loginWithMethod from the second game event. coinsPayAtOnceWhenTheBalanceCovers uses
     * it to change the player's balance on the server.
     */
    private String uid;

    @After
    public void clearStandIns() {
        PayTask.nextResult = null;
        WXAPIFactory.nextResp = null;
    }

    /** Logs in silently, as the server's config asks, and keeps only the given pay method. */
    private void loginWithMethod(String method) throws Exception {
        server.config.put("loginType", "silent");
        // Every other method is dropped from the server's list, so the pay screen starts with
        // exactly this one selected.
        server.payMethods.removeIf(m -> !m.get("method").equals(method));
        startGame();
        awaitEvent("onLoginSuccess");
        // The second recorded event is expected to be "onLoginSuccess:<uid>", and the text after
        // the colon is kept as the uid.
        uid = game.events.get(1).split(":")[1];
    }

    /** Taps the example game's pay button and follows it to the pay screen. */
    private PayActivity payScreen() throws Exception {
        clickGame("支付");
        PayActivity pay = next(game, PayActivity.class);
        // The current method label fills in only after the method list arrives. Waiting for it
        // keeps a following click on ug_pay_ok from running before the screen is ready.
        waitFor(() -> ((TextView) view(pay, "ug_pay_curr_method")).getText().length() > 0);
        return pay;
    }

    private Map<String, String> lastOrder() {
        // Returns the server's field map for the most recently created order.
        return server.order(server.lastOrderID());
    }

    /** Plays the pay page's part: the user pays, then the page calls platform.payResult(). */
    private void payOnPage(Activity page, String webViewId) throws Exception {
        // The order is marked paid before payResult, because payResult makes the SDK check the
        // order with the server. An unpaid order fails that check, as
        // alipayH5AndQrCodeCheckTheOrderWhenThePageCloses shows.
        server.markPaid(server.lastOrderID());
        Object js = shadowOf((WebView) view(page, webViewId)).getJavascriptInterface("platform");
        // The bridge object registered as "platform" is found by name, and its no-argument
        // payResult is looked up by reflection.
        Method payResult = js.getClass().getMethod("payResult");
        payResult.invoke(js);
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void notLoggedInOnlyShowsATip() throws Exception {
        startGame();
        clickGame("支付");
        // Without a login, only the tip appears and no pay event of any kind reaches the game.
        assertEquals(string("ug_login_invalid"), latestTip());
        assertFalse(game.events.toString().contains("onPay"));
    }

    @Test
    public void invalidOrdersFail() throws Exception {
        loginWithMethod("alipay");
        UOrder order = new UOrder();
        // The order is left without some fields the SDK needs. pay reports "params error"
        // synchronously, so result[0] is already set when the call returns.
        order.setPrice(600);
        order.setProductName("60钻石");
        order.setServerID("s1");
        order.setRoleID("r1");
        // A one-slot array lets the anonymous listener write back a value the test can read
        // afterwards.
        String[] result = new String[1];
        XPlatform.getInstance().pay(game, order, new IPayListener() {
            public void onPaySuccess(UOrder o) {
                result[0] = "success";
            }

            public void onPayFailed(UOrder o, String err) {
                result[0] = err;
            }

            public void onPayCanceled(UOrder o) {
                result[0] = "canceled";
            }
        });
        assertEquals("params error", result[0]);
    }

    @Test
    public void alipayAppPaysOnlyWithAlipaysAnswer() throws Exception {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "Alipay";
        // An activity that handles the alipays scheme is registered, so the Alipay app counts as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        loginWithMethod("alipay");
        click(payScreen(), "ug_pay_ok");
        // With no result queued on PayTask, the first attempt fails with this status.
        awaitEvent("onPayFailed:alipay failed with status:6001");

        // A result map is queued for the second attempt, which then succeeds for the product
        // diamond60.
        PayTask.nextResult = Map.of("resultStatus", "9000", "result", "{}", "memo", "");
        click(payScreen(), "ug_pay_ok");
        awaitEvent("onPaySuccess:diamond60");
        // PayTask keeps the order string it was given, and that string must carry the server's
        // order ID.
        assertTrue(PayTask.lastOrderInfo.contains(server.lastOrderID()));
        // The purchase is reported to AppLog with the product name, the product ID, the method and
        // the amount.
        assertTrue(AppLog.events.stream().anyMatch(e -> e.startsWith("onEventPurchase:60钻石,diamond60,alipay,6")));
    }

    @Test
    public void weixinAppPayResultComesThroughTheEntryActivity() throws Exception {
        install("com.tencent.mm");
        loginWithMethod("weixin");
        click(payScreen(), "ug_pay_ok");
        // The test waits until the pay request has reached WXAPIFactory, so the entry activity's
        // answer comes after the request is sent.
        waitFor(() -> WXAPIFactory.lastReq != null);
        // No PayResp is queued, and the game receives onPayCanceled.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup();
        awaitEvent("onPayCanceled");

        click(payScreen(), "ug_pay_ok");
        waitFor(() -> WXAPIFactory.lastReq != null);
        // A default PayResp is queued, and this time the game receives onPaySuccess.
        WXAPIFactory.nextResp = new PayResp();
        Robolectric.buildActivity(WXPayEntryActivity.class).setup();
        awaitEvent("onPaySuccess");
    }

    @Test
    public void weixinH5PaidOnThePage() throws Exception {
        install("com.tencent.mm");
        loginWithMethod("weixin_h5");
        PayActivity pay = payScreen();
        click(pay, "ug_pay_ok");
        WXH5Activity page = next(pay, WXH5Activity.class);
        // The WeChat H5 page must be loaded with a Referer header equal to the server's URL.
        assertEquals(server.url(), shadowOf((WebView) view(page, "ug_wx_web_client")).getLastAdditionalHttpHeaders().get("Referer"));
        payOnPage(page, "ug_wx_web_client");
        awaitEvent("onPaySuccess");
    }

    @Test
    public void alipayH5AndQrCodeCheckTheOrderWhenThePageCloses() throws Exception {
        server.payMethods.removeIf(m -> !m.get("method").equals("alipay_h5") && !m.get("method").equals("qrcode"));
        loginWithMethod("alipay_h5");
        PayActivity pay = payScreen();
        click(pay, "ug_pay_ok");
        AliPayH5Activity alipayPage = next(pay, AliPayH5Activity.class);
        // The Alipay page's URL must carry the order ID the server just created.
        assertTrue(shadowOf((WebView) view(alipayPage, "ug_alipay_web_client")).getLastLoadedUrl().contains(server.lastOrderID()));
        // leaving the page unpaid is a failure
        alipayPage.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        // The order was never marked paid, so the check made when the page closes fails.
        awaitEvent("onPayFailed:order check result: not success");
    }

    @Test
    public void qrCodePaidOnThePage() throws Exception {
        loginWithMethod("qrcode");
        PayActivity pay = payScreen();
        click(pay, "ug_pay_ok");
        QRCodePayActivity page = next(pay, QRCodePayActivity.class);
        payOnPage(page, "ug_qrcode_web_client");
        awaitEvent("onPaySuccess");
        // After the check, the server's status field for the order is expected to read "3".
        assertEquals("3", lastOrder().get("status"));
    }

    @Test
    public void mihuaPageOpensTheBrowserAndChecksTheOrder() throws Exception {
        // Orders are answered through the mihua provider, so the alipay method opens
        // MiHuaPayActivity instead of calling the Alipay app.
        server.payProvider = "mihua";
        loginWithMethod("alipay");
        PayActivity pay = payScreen();
        click(pay, "ug_pay_ok");
        MiHuaPayActivity page = next(pay, MiHuaPayActivity.class);
        // The page hands the payment to an external VIEW intent whose URL holds the order ID.
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains(server.lastOrderID()));
        // While the browser is out, the pay screen shows its result button.
        assertTrue(view(pay, "ug_pay_result_ok").isShown());
        payOnPage(page, "ug_mihua_web_client");
        awaitEvent("onPaySuccess");
    }

    @Test
    public void coinsPayAtOnceWhenTheBalanceCovers() throws Exception {
        // New accounts start with 50 coins, which is not enough, so the pay button stays disabled.
        server.newAccountCoins = 50;
        loginWithMethod("xcoin");
        PayActivity pay = payScreen();
        // 600 fen need 60 coins
        assertFalse(view(pay, "ug_pay_ok").isEnabled());
        click(pay, "ug_btn_close");
        awaitEvent("onPayCanceled");
        // The balance is raised on the server, and the pay screen opened next reads it again.
        server.account(uid).coin = 100;
        PayActivity again = payScreen();
        assertTrue(((TextView) view(again, "ug_coin_desc")).getText().toString().contains("60"));
        click(again, "ug_pay_ok");
        awaitEvent("onPaySuccess");
        // 100 coins minus the 60 this order costs leaves 40.
        assertEquals(40, server.account(uid).coin);
    }

    @Test
    public void methodListDialogSwitchesTheMethod() throws Exception {
        server.config.put("loginType", "silent");
        startGame();
        awaitEvent("onLoginSuccess");
        PayActivity pay = payScreen();
        click(pay, "ug_pay_method_switch");
        DialogFragment list = (DialogFragment) pay.getFragmentManager().findFragmentByTag("PayListDialog");
        ListView rows = (ListView) view(list.getDialog(), "ug_pay_list");
        // The row at position 4 is expected to be the QR code method, whose label the next line
        // checks.
        rows.performItemClick(null, 4, 4);
        assertEquals("扫码支付", ((TextView) view(pay, "ug_pay_curr_method")).getText().toString());
        // the system recreates a dialog through its default constructor, without show()'s list
        new PayListDialog().show(pay.getFragmentManager(), "Recreated");
        // latestTip idles the main looper so the dialog's show transaction runs before the
        // fragment is looked up; the tip text it returns is not used.
        latestTip();
        DialogFragment recreated = (DialogFragment) pay.getFragmentManager().findFragmentByTag("Recreated");
        // A dialog built through the default constructor has no methods and shows an empty list.
        assertEquals(0, ((ListView) view(recreated.getDialog(), "ug_pay_list")).getAdapter().getCount());
        recreated.dismiss();
        click(pay, "ug_pay_ok");
        next(pay, QRCodePayActivity.class);
        // The order is created with the payType of the QR code method picked from the dialog,
        // which the test expects to be "8".
        assertEquals("8", lastOrder().get("payType"));
    }

    private String latestTip() {
        // Toasts are posted to the main looper, so pending work is run first; otherwise the latest
        // toast could be an older one.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }
}
