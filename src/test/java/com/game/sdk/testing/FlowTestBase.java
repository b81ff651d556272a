/*
 * Builds on ServerTestBase to run the example game's MainActivity against the local server and to
 * play a user through the SDK's screens. Every wait steps the main looper under a 10 second
 * wall-clock limit and fails the test when it runs out. Activities the SDK starts are only
 * recorded by Robolectric, so next builds them from the recorded intent. Views are found by
 * resource name through ResourceUtils, so a renamed id fails with "no view" rather than a
 * NullPointerException. startGame sets the game field, and it must run before awaitEvent,
 * clickGame, awaitDialogWith or string.
 */
package com.game.sdk.testing;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.common.utils.ResourceUtils;
import com.xxx.sdk.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Flows started from the example game against the replacement server, with helpers that follow
 * the screens the SDK opens and play the user's part on them.
 */
public abstract class FlowTestBase extends ServerTestBase {

    protected MainActivity game;

    /** Starts the example game, which calls XPlatform.init, and waits for the init callback. */
    protected MainActivity startGame() throws Exception {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onInitSuccess must be a whole entry, while onInitFailed is searched for inside the
        // joined text, so a failure entry that carries more text after the name still ends the
        // wait.
        waitFor(() -> game.events.contains("onInitSuccess") || game.events.toString().contains("onInitFailed"));
        return game;
    }

    /** Starts the game and logs in on the account screen with a user name and password. */
    protected com.game.sdk.ui.activities.LoginActivity passwordLogin(String name, String password) throws Exception {
        startGame();
        com.game.sdk.ui.activities.LoginActivity login = next(game, com.game.sdk.ui.activities.LoginActivity.class);
        ((android.widget.CheckBox) view(login, "ug_protocol_check")).setChecked(true);
        type(login, "ug_login_username", name);
        type(login, "ug_login_password", password);
        click(login, "ug_login_ok");
        return login;
    }

    /** Waits until the game got the callback. */
    protected void awaitEvent(String prefix) throws Exception {
        waitFor(() -> game.events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    /** Waits until the activity starts one of the class, then creates it as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Each pass advances the looper by 100 ms and takes one started intent. An intent for
        // another class is consumed and dropped, so the loop keeps going until the wanted class is
        // started or 10 seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
            // The loop sleeps only when nothing was started, giving background threads time to
            // work. After an unwanted intent it checks for the next one at once.
            if (intent == null) Thread.sleep(20);
        }
        fail("not started: " + cls.getName());
        // fail always throws, so this return is never reached and exists for the compiler.
        return null;
    }

    protected View view(Activity activity, String id) {
        // The id is resolved by name at run time, so "ug_login_ok" is looked up as
        // "R.id.ug_login_ok".
        View v = activity.findViewById(ResourceUtils.getResourceID(activity, "R.id." + id));
        if (v == null) fail("no view " + id);
        return v;
    }

    protected View view(Dialog dialog, String id) {
        // A dialog has no resources of its own here, so the name is resolved through the dialog's
        // context.
        View v = dialog.findViewById(ResourceUtils.getResourceID(dialog.getContext(), "R.id." + id));
        if (v == null) fail("no view " + id);
        return v;
    }

    protected void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    protected void click(Activity activity, String id) {
        // performClick returns false when no click listener is set, so a button with nothing wired
        // fails with its id as the message. The looper then runs the work the click posted.
        assertTrue(id, view(activity, id).performClick());
        ShadowLooper.idleMainLooper();
    }

    protected Dialog latestDialog() {
        // The looper is drained first, so a dialog shown by posted work counts as the latest.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the example game's button with the text. */
    protected void clickGame(String text) {
        // Expects the content view's first child to be a ViewGroup made only of Buttons; any other
        // kind of child throws ClassCastException in the cast below.
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((android.widget.Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        fail("no game button " + text);
    }

    /** Waits until the latest dialog shows and holds the view. */
    protected Dialog awaitDialogWith(String id) throws Exception {
        // latestDialog drains the looper on each call. The id is resolved through the game's
        // context, and findViewById on a dialog that is not yet inflated returns null, which keeps
        // the wait going.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(ResourceUtils.getResourceID(game, "R.id." + id)) != null);
        return latestDialog();
    }

    /** Gives the server a notice at the position: 1 after init, 2 after login, 3 before pay. */
    protected void notice(int posType, String title, String content) {
        java.util.Map<String, Object> notice = new java.util.LinkedHashMap<>();
        notice.put("title", title);
        notice.put("content", content);
        // The notices are keyed by position, so a second notice for the same position replaces the
        // first.
        server.notices.put(posType, notice);
    }

    /** Waits until the latest tip shows the text. */
    protected void awaitTip(String text) throws Exception {
        // Only the latest toast is compared, so if a newer toast covers a matching one, the wait
        // times out.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected String string(String name) {
        return ResourceUtils.getString(game, "R.string." + name);
    }
}
