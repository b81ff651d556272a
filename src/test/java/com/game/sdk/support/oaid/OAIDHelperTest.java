/*
 * Drives OAIDHelper.fetchOAID under Robolectric, with the outcome chosen by the public static
 * fields of MdidSdkHelper. Each listener call is recorded as a string in a list, so a whole
 * sequence of callbacks compares as one toString, such as "[failed]" or "[valid:oaid-123]". Each
 * test sets certificate acceptance, the init code and a supplier; the After method puts them back
 * and clears the SDK's statics, including OAIDHelper's cache.
 */
package com.game.sdk.support.oaid;

import static org.junit.Assert.assertEquals;

import com.bun.miitmdid.core.MdidSdkHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OAIDHelperTest {

    /**
     * resetSdk runs first, so OAIDHelper's String statics go back to "" before MdidSdkHelper gets
     * the defaults that the failure test starts from.
     */
    @After
    public void reset() throws Exception {
        com.game.sdk.testing.ServerTestBase.resetSdk();
        MdidSdkHelper.certAccepted = false;
        MdidSdkHelper.initSdkCode = 1008612;
        MdidSdkHelper.supplier = null;
        MdidSdkHelper.delayedListener = null;
    }

    /**
     * The list is returned as soon as fetchOAID returns, so at that point it holds only the
     * callbacks made during the call. A later callback still lands in the same list, which the
     * delayed test relies on.
     */
    private List<String> fetch() {
        List<String> results = new ArrayList<>();
        OAIDHelper.fetchOAID(RuntimeEnvironment.getApplication(), new IOAIDResultListener() {
            @Override
            public void onOAIDValid(String oaid) {
                results.add("valid:" + oaid);
            }

            @Override
            public void onOAIDFailed() {
                results.add("failed");
            }
        });
        return results;
    }

    @Test
    public void unsupportedDeviceFallsBackToNoOAID() {
        // the certificate is refused, then the device is not supported: both end in a failure
        assertEquals("[failed]", fetch().toString());
        MdidSdkHelper.certAccepted = true;
        assertEquals("[failed]", fetch().toString());
        // Two failures leave the cache at the "" that resetSdk gave it, never null.
        assertEquals("", OAIDHelper.getCachedOAID());
    }

    @Test
    public void supportedDeviceGivesAndCachesTheOAID() {
        MdidSdkHelper.certAccepted = true;
        MdidSdkHelper.initSdkCode = 1008610;
        MdidSdkHelper.supplier = () -> "oaid-123";
        assertEquals("[valid:oaid-123]", fetch().toString());
        assertEquals("oaid-123", OAIDHelper.getCachedOAID());
    }

    @Test
    public void delayedResultArrivesLaterWithoutAFailureFirst() {
        MdidSdkHelper.certAccepted = true;
        MdidSdkHelper.initSdkCode = 1008614;
        // With this init code nothing is called back during fetch, so the list is still empty. The
        // test then plays the later answer through the listener that the helper left in
        // MdidSdkHelper.delayedListener.
        List<String> results = fetch();
        assertEquals("[]", results.toString());
        MdidSdkHelper.delayedListener.onSupport(() -> "oaid-9");
        assertEquals("[valid:oaid-9]", results.toString());
    }
}
