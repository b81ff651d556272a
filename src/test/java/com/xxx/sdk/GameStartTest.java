/*
 * Starts the program the way the launcher would. It runs the server on UGServer.DEFAULT_PORT, then
 * GamePrivacyActivity, whose dialog is agreed by clicking its OK view. Next comes the MainActivity
 * that the privacy screen starts, and then the LoginActivity that init starts. Native graphics
 * mode is on, so drawing the decor view into a Bitmap gives real pixels for the PNG. Each step
 * prints a line that begins with "START". The After method stops the server and clears the SDK's
 * statics through ServerTestBase.resetSdk.
 */
package com.xxx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.activities.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.UGServer;

/**
 * The program's start, as Android starts it: the replacement server on the address that
 * ug_dev.properties names, UGApplication, the launcher with its privacy dialog agreed, the example
 * game, init and the first login screen. It prints each step and saves the login screen as a PNG.
 * The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {

    private UGServer server;

    @After
    public void stop() throws Exception {
        server.stop();
        com.game.sdk.testing.ServerTestBase.resetSdk();
    }

    @Test
    public void launcherPrivacyGameInitAndLoginScreen() throws Exception {
        // A fixed port rather than 0, since the address named in ug_dev.properties has to reach
        // this server.
        server = UGServer.start(UGServer.DEFAULT_PORT);
        System.out.println("START server " + server.url());

        Activity privacy = Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
        // The privacy dialog must already be showing after setup; if there is none,
        // getLatestDialog returns null and this line throws.
        View agree = ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResourceID(privacy, "R.id.xg_protocol_ok"));
        System.out.println("START privacy dialog shown, agreeing");
        agree.performClick();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Agreeing both starts MainActivity and finishes the privacy activity.
        assertTrue(privacy.isFinishing());

        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("START game activity started, init running");
        long end = System.currentTimeMillis() + 10000;
        Intent login = null;
        // Takes the first started intent that names a component. Intents without one are dropped,
        // and the loop keeps polling for up to 10 seconds.
        while (login == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            Intent started = shadowOf(game).getNextStartedActivity();
            // GDT's permission request starts the system's permission screen first
            if (started != null && started.getComponent() != null) login = started;
        }
        // The message lists every callback the game got, so a failed init shows its onInitFailed
        // entry.
        assertTrue(game.events.toString(), game.events.contains("onInitSuccess"));
        assertNotNull("no login screen", login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        View root = loginScreen.getWindow().getDecorView();
        // The decor view's size after setup sets the bitmap's size; a width or height of 0 makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must exist or
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/login-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START login screen shown, saved to " + png.getAbsolutePath());
        System.out.println("START game callbacks: " + game.events);
    }
}
