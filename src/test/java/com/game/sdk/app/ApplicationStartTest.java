/*
 * Boots the manifest's application under Robolectric and checks its start-up work: registering the
 * current application, loading the local config, reading the sub-channel, and starting the HTTP
 * client.
 */
package com.game.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.game.sdk.common.http.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void manifestApplicationLoadsLocalConfigAndStartsHttpClient() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UGApplication);
        assertEquals(RuntimeEnvironment.getApplication(), UGApplicationWrapper.getCurrApplication());
        GlobalConfig config = GlobalConfig.getInstance();
        assertEquals("com.xxx.sdk.MainActivity", config.getLocalConfig("ug.game.activity"));
        // read as UTF-8
        assertEquals("示例游戏", config.getLocalConfig("UG_KS_APP_NAME"));
        // Sub-channel 1 comes from the local config loaded at start-up.
        assertEquals(1, config.getSubChannel());
        // the client was started: isWaiting dereferences it
        HttpClient.getInstance().isWaiting();
    }
}
