/*
 * Runs PredefinedProvider.provide, a Kotlin suspend function, to completion from Java and checks
 * the predefined properties it returns for a CN and a GLOBAL options object. Ids come from TapDB's
 * OAID and GAID and from a GidService registered with fixed values. Both calls share one
 * EventContext and run in order, so event_index goes from 1 to 2 even though each call uses a new
 * provider. The region decides which advertising id appears, and the auto flag decides whether
 * is_automatically_log is present.
 */
package com.taptap.sdk.db.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taptap.sdk.common.services.GidService;
import com.taptap.sdk.db.EventContext;
import com.taptap.sdk.db.TapDB;
import com.taptap.sdk.initializer.api.model.RegionType;
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions;
import com.taptap.sdk.servicemanager.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
public class PredefinedProviderTest {

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<String, Object> provide(PredefinedProvider provider, EventContext event, boolean auto) throws Exception {
        // The lambda gets the coroutine's Continuation and passes it as provide's last parameter,
        // which is how Java calls a suspend function. runBlocking returns the result, which is
        // cast to a map without a check.
        return (Map<String, Object>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> provider.provide(event, auto, (kotlin.coroutines.Continuation) cont));
    }

    @Test
    public void regionPicksTheAdvertisingIdAndTheIndexCountsUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TapDB.instance.setOAID("oaid-1");
        TapDB.instance.setGAID("gaid-1");
        // Fixed values let the gid assertion compare exactly.
        ServiceManager.register(GidService.class, new GidService() {
            public String getGid() {
                return "gid-1";
            }

            public String getTdid() {
                return "tdid-1";
            }
        });
        EventContext event = new EventContext("session-1");

        // CN with auto true: the map carries oaid and no device_id2, and is_automatically_log is
        // true.
        Map<String, Object> cn = provide(new PredefinedProvider(new TapTapSdkOptions(ctx, "", "ch", RegionType.CN)), event, true);
        assertEquals("oaid-1", cn.get("oaid"));
        assertFalse(cn.containsKey("device_id2"));
        assertEquals(1, cn.get("event_index"));
        assertEquals(true, cn.get("is_automatically_log"));
        assertEquals("gid-1", cn.get("gid"));
        assertEquals("session-1", cn.get("session_uuid"));

        // GLOBAL with auto false: the GAID goes under device_id2, oaid is absent, and
        // is_automatically_log is left out rather than set to false. The version "2.0" is reported
        // as app_version.
        Map<String, Object> global = provide(new PredefinedProvider(new TapTapSdkOptions(ctx, "2.0", "ch", RegionType.GLOBAL)), event, false);
        assertEquals("gaid-1", global.get("device_id2"));
        assertFalse(global.containsKey("oaid"));
        assertEquals(2, global.get("event_index"));
        assertFalse(global.containsKey("is_automatically_log"));
        assertEquals("2.0", global.get("app_version"));
        // != compares references, so this proves only that the two values are distinct objects,
        // not that their contents differ.
        assertTrue(global.get("t_log_id") != cn.get("t_log_id"));
    }
}
