/*
 * Robolectric tests of c.d, c.c and c.a. The first test changes the active network on a shadowed
 * ConnectivityManager between assertions. The second runs under a zh-rCN configuration and
 * compares fixed return values.
 */
package com.alipay.sdk.m.y;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CTest {

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The same ConnectivityManager is reused and only its active NetworkInfo is swapped, so
        // the three assertions see three network states in turn. A connected mobile network of LTE
        // subtype expects h.MOBILE_4G.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(h.MOBILE_4G, c.d(ctx));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(h.WIFI, c.d(ctx));

        // A null active network is the no-connection case; the expected result is h.NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(h.NONE, c.d(ctx));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void localeStringAndZeroedIds() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("zh_CN", c.c(ctx));
        // The null case expects an empty string, so c.c must accept a null Context without
        // throwing.
        assertEquals("", c.c(null));
        assertEquals("00000000", c.a(ctx));
    }
}
