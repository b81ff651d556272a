/*
 * Drives each API class through its listener against the local test server and checks both the
 * parsed result objects and what the server recorded. call, from the base class, runs an API
 * method and returns either the parsed object or, on failure, a "code:message" string, which is
 * what the assertions compare. initParams comes first in each test so that requests carry the
 * app's ID and signature. The server's apps map, from app ID to key, then decides whether a
 * request is accepted.
 */
package com.game.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.sdk.api.impl.DeviceApi;
import com.game.sdk.api.impl.KefuApi;
import com.game.sdk.api.impl.PayApi;
import com.game.sdk.api.impl.UserAgeLimitApi;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.api.impl.UserOnlineApi;
import com.game.sdk.config.UGConfig;
import com.game.sdk.data.PayInfo;
import com.game.sdk.data.UAgeLimitInfo;
import com.game.sdk.data.UDevice;
import com.game.sdk.data.UKefuInfo;
import com.game.sdk.data.UOnlineInfo;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UOrderQueryResult;
import com.game.sdk.data.UOrderResult;
import com.game.sdk.data.UUser;
import com.game.sdk.testing.ServerTestBase;

import org.junit.Test;

/**
 * The SDK's API classes against the replacement server: each request goes out signed, and each
 * answer is parsed into the SDK's own data classes.
 */
public class ApiAgainstServerTest extends ServerTestBase {

    @Test
    public void deviceInitGivesTheServerConfig() throws Exception {
        initParams();
        UDevice device = new UDevice();
        device.setDeviceID("device-1");
        device.setOsType(1);
        Object config = call(l -> DeviceApi.init(device, l));
        assertTrue(config instanceof UGConfig);
        // The user center URL comes back built from the server's own base URL.
        assertEquals(server.url() + "/web/usercenter", ((UGConfig) config).getUserCenterURL());
        // The server stores reported device fields as strings, so osType 1 reads back as "1".
        assertEquals("1", server.devices.get("device-1").get("osType"));
    }

    @Test
    public void requestsWithAWrongKeyOrUnknownAppAreRefused() throws Exception {
        initParams();
        // A different key for app 1001 makes the client's signature mismatch. Clearing the map
        // afterwards makes the app ID itself unknown.
        server.apps.put("1001", "another-key");
        assertEquals("1:sign error", call(l -> UserApi.login("player1", "secret1", "d", l)));
        server.apps.clear();
        assertEquals("1:unknown appID", call(l -> UserApi.login("player1", "secret1", "d", l)));
    }

    @Test
    public void registerLoginAndWrongPassword() throws Exception {
        initParams();
        UUser registered = (UUser) call(l -> UserApi.registerWithUserName("player1", "secret1", "d", l));
        assertTrue(registered.isNewAccount());
        // A second registration under the same name fails, and the server's message is passed
        // through unchanged after the code.
        assertEquals("1:用户名已存在", call(l -> UserApi.registerWithUserName("player1", "x12345", "d", l)));
        UUser user = (UUser) call(l -> UserApi.login("player1", "secret1", "d", l));
        assertEquals(registered.getUid(), user.getUid());
        // A login by user name and password reports login type 1.
        assertEquals(1, user.getLoginType());
        assertEquals("1:用户名或密码错误", call(l -> UserApi.login("player1", "wrong1", "d", l)));
    }

    @Test
    public void tokenLoginAcceptsTheIssuedTokenOnly() throws Exception {
        initParams();
        UUser user = (UUser) call(l -> UserApi.registerWithUserName("player1", "secret1", "d", l));
        UUser again = (UUser) call(l -> UserApi.autoLogin(1, user.getUid(), user.getToken(), "d", l));
        assertEquals(user.getUid(), again.getUid());
        // Any token other than the one issued fails with the R_CODE_TOKEN_INVALID code rather than
        // the generic code 1.
        assertEquals(ApiRequest.R_CODE_TOKEN_INVALID + ":token invalid",
                call(l -> UserApi.autoLogin(1, user.getUid(), "stale", "d", l)));
    }

    @Test
    public void phoneCodeIsSingleUse() throws Exception {
        initParams();
        // The number format is checked before any code is made, so "123" fails at once.
        assertEquals("1:手机号格式错误", call(l -> UserApi.sendSMSCode(0, "123", l)));
        call(l -> UserApi.sendSMSCode(0, "13800000001", l));
        // smsCode reads the code the server made for this number under purpose 0, the same purpose
        // sendSMSCode was given.
        String code = server.smsCode("13800000001", 0);
        UUser user = (UUser) call(l -> UserApi.phoneLogin("13800000001", code, "d", true, l));
        assertEquals("13800000001", user.getLoginName());
        // Reusing the same code fails, because the server drops it after the first successful
        // login.
        assertEquals("1:验证码错误", call(l -> UserApi.phoneLogin("13800000001", code, "d", true, l)));
    }

    @Test
    public void kefuLimitAndOnlineSession() throws Exception {
        initParams();
        UUser user = (UUser) call(l -> UserApi.registerWithUserName("player1", "secret1", "d", l));
        UKefuInfo kefu = (UKefuInfo) call(l -> KefuApi.getKefuInfo(l));
        assertEquals("10000", kefu.getKefuQQ());
        UAgeLimitInfo limit = (UAgeLimitInfo) call(l -> UserAgeLimitApi.queryLimitInfo(user.getUid(), l));
        assertEquals(0L, (long) limit.getMonthTotalPay());
        UOnlineInfo online = (UOnlineInfo) call(l -> UserOnlineApi.startGame(user.getUid(), l));
        assertNotNull(server.session(online.getSessionID()).get("start"));
        // a minute online today leaves a minor a minute less
        server.session(online.getSessionID()).put("start", "" + (System.currentTimeMillis() - 60_000));
        call(l -> UserOnlineApi.stopGame(user.getUid(), online.getSessionID(), l));
        assertNotNull(server.session(online.getSessionID()).get("stop"));
        long left = ((UAgeLimitInfo) call(l -> UserAgeLimitApi.queryLimitInfo(user.getUid(), l))).getLimitLeftTimeSecs();
        // 3540 is 3600 seconds less the one minute played. The lower bound leaves ten seconds for
        // any extra time counted between the calls.
        assertTrue(String.valueOf(left), left > 3530 && left <= 3540);
    }

    @Test
    public void orderIsCreatedUnpaidAndQueriedPaidAfterPayment() throws Exception {
        initParams();
        UUser user = (UUser) call(l -> UserApi.registerWithUserName("player1", "secret1", "d", l));
        PayInfo info = (PayInfo) call(l -> PayApi.getPayInfo(user.getUid(), l));
        // The server's config offers six payment methods.
        assertEquals(6, info.getMethods().size());
        UOrder order = new UOrder();
        order.setPrice(600);
        order.setPayType(8);
        order.setProductID("p1");
        UOrderResult created = (UOrderResult) call(l -> PayApi.createOrder(order, user.getUid(), "d", 0, 0, l));
        assertTrue(created.getOrderData().contains("webUrl"));
        // A new order queries as status 1. After markPaid, the same order queries as status 3.
        assertEquals(1, ((UOrderQueryResult) call(l -> PayApi.queryOrder(user.getUid(), created.getOrderID(), l))).getStatus());
        server.markPaid(created.getOrderID());
        assertEquals(3, ((UOrderQueryResult) call(l -> PayApi.queryOrder(user.getUid(), created.getOrderID(), l))).getStatus());
    }
}
