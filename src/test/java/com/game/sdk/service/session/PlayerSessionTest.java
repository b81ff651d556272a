/*
 * Covers the work that runs around a logged-in player: the minors' play-time limit kept by
 * AgeLimitManager, online-time sessions on the server, role data and the analytics events sent to
 * AppLog, GDTAction and TurboAgent, notices, version update, logout and exit. Most tests log in
 * silently through loginSilently, which returns the uid parsed from the second game event. Private
 * state such as AgeLimitManager's timer is read through the field helper. The static event lists
 * and TapTapUpdate's callback are shared across tests and are cleared after each one.
 */
package com.game.sdk.service.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.XPlatform;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.URoleData;
import com.game.sdk.service.idcard.AgeLimitManager;
import com.game.sdk.testing.FlowTestBase;
import com.game.sdk.ui.activities.LoginActivity;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.taptap.sdk.update.TapTapUpdate;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import server.UGServer;

/**
 * The jobs around a logged-in player: anti-addiction, online time, role data, analytics, notices,
 * version update, logout, exit and the pass-through of lifecycle and permission results.
 */
public class PlayerSessionTest extends FlowTestBase {

    @After
    public void clearRecords() {
        AppLog.events.clear();
        GDTAction.events.clear();
        TurboAgent.events.clear();
        TapTapUpdate.lastCallback = null;
    }

    private String loginSilently() throws Exception {
        server.config.put("loginType", "silent");
        startGame();
        awaitEvent("onLoginSuccess");
        // The second event is expected to be "onLoginSuccess:<uid>"; the uid after the colon is
        // returned.
        return game.events.get(1).split(":")[1];
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the target's own class, not its superclasses, and throws
        // NoSuchFieldException if the name is absent.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void limitedMinorCannotEnterTheGame() throws Exception {
        server.config.put("rnState", 1);
        server.config.put("rnLimitState", 1);
        // The server reports this minor as already limited, so the login stops at the limit
        // dialog.
        server.minorLimited = true;
        server.createAccount("player1", "secret1").idCard = "11010120140101001X";
        passwordLogin("player1", "secret1");
        Dialog limit = awaitDialogWith("ug_rn_ok");
        assertEquals(string("ug_rn_tip_limit_after_realname"), ((TextView) view(limit, "ug_rn_tip_content")).getText().toString());
        assertEquals(string("ug_rn_tip_exit"), ((TextView) view(limit, "ug_rn_ok")).getText().toString());
        // The only button offered is exit, and the game never receives onLoginSuccess.
        assertFalse(game.events.toString().contains("onLoginSuccess"));
    }

    @Test
    public void minorsPlayTimeCountsDownToTheLimitDialog() throws Exception {
        server.config.put("rnState", 1);
        server.config.put("rnLimitState", 1);
        server.config.put("rnLoginState", 1);
        server.config.put("loginType", "silent");
        // 60 seconds remain, and the single tick below uses them up.
        server.minorLeftSecs = 60;
        startGame();
        // rnLoginState makes even the silent login open the real-name screen first.
        com.game.sdk.ui.activities.IDCardActivity idCard = next(game, com.game.sdk.ui.activities.IDCardActivity.class);
        type(idCard, "ug_real_name", "张三");
        type(idCard, "ug_real_name_card", "11010120140101001X");
        click(idCard, "ug_real_name_ok");
        // the age tip after verifying, then the rules tip of the limit query
        view(awaitDialogWith("ug_rn_ok"), "ug_rn_ok").performClick();
        Dialog rules = awaitDialogWith("ug_rn_ok");
        assertEquals(string("ug_rn_tip_rule"), ((TextView) view(rules, "ug_rn_tip_content")).getText().toString());
        view(rules, "ug_rn_ok").performClick();
        awaitEvent("onLoginSuccess");
        // The countdown timer must be running once the minor is in the game.
        assertNotNull(field(AgeLimitManager.getInstance(), "timer"));

        // one minute passes on the countdown's clock
        Method tick = AgeLimitManager.class.getDeclaredMethod("updateLeftTime");
        // updateLeftTime is called directly through reflection, so the test does not wait on the
        // real timer.
        tick.setAccessible(true);
        tick.invoke(AgeLimitManager.getInstance());
        Dialog limit = awaitDialogWith("ug_rn_ok");
        assertEquals(string("ug_rn_tip_limit_after_realname"), ((TextView) view(limit, "ug_rn_tip_content")).getText().toString());
        assertEquals(string("ug_rn_tip_exit"), ((TextView) view(limit, "ug_rn_ok")).getText().toString());
    }

    @Test
    public void minorsCountdownEndsWhenAnAdultLogsInNext() throws Exception {
        server.config.put("rnState", 1);
        server.config.put("rnLimitState", 1);
        server.createAccount("minor1", "secret1").idCard = "11010120140101001X";
        UGServer.Account adult = server.createAccount("adult1", "secret2");
        adult.idCard = "110101199001010011";
        passwordLogin("minor1", "secret1");
        view(awaitDialogWith("ug_rn_ok"), "ug_rn_ok").performClick();
        awaitEvent("onLoginSuccess");

        clickGame("登出");
        clickGame("登录");
        LoginActivity login = next(game, LoginActivity.class);
        // This switches the login screen to its username and password form.
        click(login, "ug_other_login");
        ((CheckBox) view(login, "ug_protocol_check")).setChecked(true);
        type(login, "ug_login_username", "adult1");
        type(login, "ug_login_password", "secret2");
        click(login, "ug_login_ok");
        awaitEvent("onLoginSuccess:" + adult.uid);
        // A null timer after the adult's login shows the minor's countdown was stopped.
        assertNull(field(AgeLimitManager.getInstance(), "timer"));
    }

    @Test
    public void onlineTimeIsReportedFromLoginToLogoutAndExit() throws Exception {
        loginSilently();
        // The login opens one online-time session on the server for this uid.
        waitFor(() -> server.sessionsOf(game.events.get(1).split(":")[1]).size() == 1);
        Map<String, String> session = server.sessionsOf(game.events.get(1).split(":")[1]).get(0);
        // the game has its session ID
        waitFor(() -> com.game.sdk.service.login.LoginManager.getInstance().getCurrLoginUser().getOnlineInfo() != null);
        clickGame("登出");
        waitFor(() -> session.containsKey("stop"));
        // The logout's stop mark is removed, so the next wait only passes on a fresh stop written
        // by exit.
        session.remove("stop");
        clickGame("退出");
        waitFor(() -> session.containsKey("stop"));
        // Exit reports the session stop and also finishes the game activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void roleDataReachesEveryPluginAndTheServer() throws Exception {
        String uid = loginSilently();
        clickGame("创建角色");
        clickGame("进入游戏");
        clickGame("角色升级");
        // Each of the three buttons sends one role upload to the server.
        waitFor(() -> server.roles.size() == 3);
        // the three uploads run side by side, so they may arrive in any order
        assertEquals(java.util.Set.of("1", "2", "3"), server.roles.stream().map(r -> r.get("type")).collect(java.util.stream.Collectors.toSet()));
        assertTrue(server.roles.stream().allMatch(r -> uid.equals(r.get("uid")) && "r1".equals(r.get("roleID"))));
        assertTrue(AppLog.events.contains("onEventCreateGameRole:s1_r1"));
        assertTrue(AppLog.events.contains("onEventUpdateLevel:10"));
        assertTrue(GDTAction.events.contains("onCreateRole:r1"));
        assertTrue(TurboAgent.events.contains("reportGameServer:MixtureServer"));
        assertTrue(TurboAgent.events.contains("onGameUpgradeRole:10"));

        // a role without its IDs is only logged
        URoleData invalid = new URoleData();
        invalid.setType(2);
        XPlatform.getInstance().submit(game, invalid);
        // The pause gives an upload time to arrive if one were sent; the count must stay at 3.
        Thread.sleep(200);
        assertEquals(3, server.roles.size());
    }

    @Test
    public void analyticsPluginsGetInitLoginAndLifecycleEvents() throws Exception {
        loginSilently();
        // The analytics classes record each call as "method:args", and the init entries carry the
        // IDs and channel from the config.
        assertTrue(AppLog.events.contains("init:100001,channel_1"));
        assertTrue(AppLog.events.contains("onEventV3:ug_event_init_begin,null"));
        assertTrue(AppLog.events.contains("onEventRegister:silent,true"));
        assertTrue(AppLog.events.contains("onEventLogin:" + game.events.get(1).split(":")[1] + ",true"));
        assertTrue(GDTAction.events.contains("init:200001,channel_1"));
        assertTrue(GDTAction.events.contains("onLogin:silent,true"));
        assertTrue(TurboAgent.events.contains("init:300001,示例游戏,default"));
        assertTrue(TurboAgent.events.contains("onRegister"));
        assertTrue(AppLog.events.contains("onResume:MainActivity"));
        assertTrue(TurboAgent.events.contains("onPageResume:MainActivity"));
    }

    @Test
    public void permissionResultsReachTheSdk() throws Exception {
        loginSilently();
        // GDT asked for its permissions on the first resume; the game forwards the answer
        Intent request = shadowOf(game).getNextStartedActivity();
        // GDT's permission request shows up as a started activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // START_APP is not logged until the permission result is passed to the SDK.
        assertFalse(GDTAction.events.contains("logAction:START_APP"));
        // The result reaches the SDK through the game's onRequestPermissionsResult with one
        // permission granted and one denied, and START_APP appears afterwards.
        game.onRequestPermissionsResult(20250305, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(GDTAction.events.contains("logAction:START_APP"));
    }

    @Test
    public void noticeAfterLogin() throws Exception {
        notice(2, "活动公告", "<p>登录有礼</p>");
        loginSilently();
        assertEquals("活动公告", ((TextView) view(awaitDialogWith("ug_notice_title"), "ug_notice_title")).getText().toString());
    }

    @Test
    public void optionalUpdateOpensTheBrowserOrCanBeCancelled() throws Exception {
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("versionCode", 99);
        version.put("versionName", "2.0.0");
        version.put("url", server.url() + "/web/apk");
        // With forceUpdate at 0, the dialog offers a cancel button as well as the update button.
        version.put("forceUpdate", 0);
        server.config.put("version", version);
        startGame();
        Dialog update = awaitDialogWith("ug_update_ok");
        view(update, "ug_update_ok").performClick();
        Intent browser = shadowOf(game).getNextStartedActivity();
        while (browser != null && browser.getData() == null) browser = shadowOf(game).getNextStartedActivity();
        assertEquals(server.url() + "/web/apk", browser.getDataString());
        view(update, "ug_update_cancel").performClick();
        clickGame("登录");
        // After cancel the game goes on, and its login button starts an activity.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
    }
}
