/*
 * Robolectric tests of the consent screen GamePrivacyActivity shows on launch. On the first launch
 * a dialog appears whose description holds two clickable links; agreeing starts MainActivity, and
 * a later launch skips the dialog, starts MainActivity and finishes at once. Refusing must exit
 * the process with status 0 and start nothing. Views are looked up by resource name, and dialogs
 * are read back through ShadowDialog's record of the latest dialog shown.
 */
package com.xxx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;
import com.xxx.sdk.web.WebViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class PrivacyLaunchTest {

    /**
     * Builds the "R.id.<name>" key that ResourceUtils resolves, so a misspelled name fails only
     * when the test runs, not at compile time.
     */
    private static int id(Activity a, String name) {
        return ResourceUtils.getResourceID(a, "R.id." + name);
    }

    @Test
    public void agreementIsRememberedAndLinksOpenTheProtocols() {
        Activity first = Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView desc = dialog.findViewById(id(first, "xg_protocol_desc"));
        ClickableSpan[] links = ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The second span is the one the URL check below expects to open the privacy page on the
        // local server.
        links[1].onClick(desc);
        // The link loads into the WebView that WebViewHelper keeps for this activity, whose shadow
        // records the last URL loaded.
        WebView web = WebViewHelper.getInstance().getWebView(first);
        assertEquals("http://127.0.0.1:18080/web/protocol/privacy", shadowOf(web).getLastLoadedUrl());
        // Following the link opened a second dialog, so the latest dialog is now the detail dialog
        // and no longer the consent dialog held in dialog.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", ((TextView) detail.findViewById(id(first, "xg_protocol_detail_title"))).getText().toString());
        detail.dismiss();

        // The consent dialog is still reached through the saved reference once the detail dialog
        // has been dismissed.
        dialog.findViewById(id(first, "xg_protocol_ok")).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // a second launch goes straight to the game
        ShadowDialog.reset();
        Activity second = Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void refusingClosesTheApp() {
        Activity launcher = Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The old manager is restored in finally so that later tests get the JVM's normal exit
        // behaviour back.
        SecurityManager old = System.getSecurityManager();
        // A one-element array lets the anonymous class write the status; -1 stays if exit is never
        // called.
        int[] exitStatus = {-1};
        // Every permission is allowed, but exit is turned into a SecurityException after its
        // status is noted, so the test process survives.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            dialog.findViewById(id(launcher, "xg_protocol_cancel")).performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
