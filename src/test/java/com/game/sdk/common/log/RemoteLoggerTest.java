/*
 * Sends one debug line and one error line with its exception through a RemoteLogger, then checks
 * what reaches the server's log endpoint. The test expects destroy to flush the pending lines, so
 * it waits for the upload only after destroy.
 */
package com.game.sdk.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.sdk.testing.ServerTestBase;

import org.junit.Test;

public class RemoteLoggerTest extends ServerTestBase {

    @Test
    public void linesAreUploadedToTheLoggersUrl() throws Exception {
        RemoteLogger logger = new RemoteLogger(server.url() + "/log/upload", 60);
        logger.d("XSDK", "login begin");
        logger.e("XSDK", "pay failed", new IllegalStateException("no network"));
        logger.destroy();
        waitFor(() -> !server.logs.isEmpty());
        String upload = server.logs.get(0);
        assertTrue(upload, upload.contains("DEBUG/XSDK: login begin"));
        assertTrue(upload, upload.contains("ERROR/XSDK: pay failed"));
        assertTrue(upload, upload.contains("IllegalStateException: no network"));
        // Exactly one upload arrives, so the lines are sent together rather than one request per
        // line.
        assertEquals(1, server.logs.size());
    }
}
