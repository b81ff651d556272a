/*
 * Runs XPlatform.init through the example game activity and checks what the game sees. The cases
 * are an init failure, a forced update dialog, the notice shown after init, and login called
 * before init finishes or without any init. FlowTestBase supplies startGame, the game's recorded
 * events list, and helpers that find views and dialogs by resource name.
 */
package com.game.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.XPlatform;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.ILoginListener;
import com.game.sdk.testing.FlowTestBase;
import com.game.sdk.ui.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * XPlatform.init from the example game: device report, config, callbacks, version check, notice,
 * and a login called before init finishes.
 */
public class GameInitTest extends FlowTestBase {

    @Test
    public void initFailureReachesTheGame() throws Exception {
        // With no apps registered, the server rejects the app ID and init fails with that code and
        // message.
        server.apps.clear();
        startGame();
        assertEquals("[onInitFailed:1:unknown appID]", game.events.toString());
    }

    @Test
    public void newerForcedVersionShowsUpdateDialogAndBlocksLogin() throws Exception {
        // Version code 99 with forceUpdate 1 hides the update dialog's cancel button. A login
        // attempted while the update check holds the SDK then fails with a retry message.
        server.config.put("version", Map.of("versionCode", 99, "versionName", "2.0.0", "url", server.url() + "/web/apk", "forceUpdate", 1));
        startGame();
        Dialog update = latestDialog();
        assertTrue(update.isShowing());
        assertTrue(((TextView) view(update, "ug_update_content")).getText().toString().contains("2.0.0"));
        assertEquals(View.GONE, view(update, "ug_update_cancel").getVisibility());
        awaitEvent("onLoginFailed");
        assertTrue(game.events.toString(), game.events.contains("onLoginFailed:-1:sdk is checking update. please retry later"));
    }

    @Test
    public void afterInitNoticeIsShown() throws Exception {
        notice(1, "开服公告", "<p>欢迎</p>");
        startGame();
        // The notice dialog is awaited because it appears only after init has completed.
        assertEquals("开服公告", ((TextView) view(awaitDialogWith("ug_notice_title"), "ug_notice_title")).getText().toString());
    }

    @Test
    public void loginCalledBeforeInitRunsOnceInitIsDone() throws Exception {
        // The activity is built without startGame, so login is called before init has finished.
        // The SDK must still open LoginActivity once init succeeds.
        game = org.robolectric.Robolectric.buildActivity(com.xxx.sdk.MainActivity.class).setup().get();
        game.login();
        next(game, LoginActivity.class);
        assertTrue(game.events.contains("onInitSuccess"));
    }

    @Test
    public void loginWithoutAnyInitFails() {
        List<String> results = new ArrayList<>();
        // No init has run in this test, so the failure is reported before login returns and the
        // list is already filled when checked.
        XPlatform.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get(), new ILoginListener() {
            @Override
            public void onLoginSuccess(UUser user) {
                results.add("success");
            }

            @Override
            public void onLoginFailed(int errorCode, String loginErrorMsg) {
                results.add(errorCode + ":" + loginErrorMsg);
            }
        });
        assertEquals("[-1:sdk is not initialized]", results.toString());
    }
}
