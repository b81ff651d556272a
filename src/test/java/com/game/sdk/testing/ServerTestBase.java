/*
 * Gives each test a new UGServer on a free port and points XPlatform at its URL before the test
 * body runs. Afterwards it stops the server and clears the SDK's static state. call turns a
 * listener-style API into a blocking call that returns one value. waitFor steps the main looper
 * while HTTP answers arrive on other threads. resetSdk is public and static, so tests outside this
 * base class can clear the same state.
 */
package com.game.sdk.testing;

import static org.junit.Assert.fail;

import com.game.sdk.XPlatform;
import com.game.sdk.api.IApiListener;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.data.UInitParams;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.UGServer;

/**
 * Starts the replacement server on a free port, points the SDK at it and resets the SDK's
 * singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected UGServer server;

    @Before
    public void startServer() throws Exception {
        server = UGServer.start(0);
        // Set before the test body runs, so the SDK's requests go to this test's server.
        XPlatform.getInstance().setCustomServerUrl(server.url());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        resetSdk();
    }

    /** Clears the SDK's singletons and caches, as a new process would start with. */
    public static void resetSdk() throws Exception {
        // The list must name every class that holds mutable static state; a class left out carries
        // its values into the next test. Class.forName throws ClassNotFoundException for a name
        // that no longer exists, which fails the teardown.
        for (String name : new String[]{"com.game.sdk.XPlatform", "com.game.sdk.app.GlobalConfig",
                "com.game.sdk.service.SDKManager", "com.game.sdk.service.login.LoginManager",
                "com.game.sdk.service.pay.PayManager", "com.game.sdk.service.login.OnlineManager",
                "com.game.sdk.service.idcard.AgeLimitManager", "com.game.sdk.service.idcard.IDCardManager",
                "com.game.sdk.service.notice.NoticeManager", "com.game.sdk.store.AccountStore",
                "com.game.sdk.store.UserStore", "com.game.sdk.plugin.UGPlugins",
                "com.game.sdk.plugin.analytics.UGAnalytics", "com.game.sdk.common.activity.ActivityLifeCycleManager",
                "com.game.sdk.ui.utils.UserCenterHelper", "com.game.sdk.support.floatingview2.FloatWindowService",
                "com.game.sdk.common.utils.GlobalTimer", "com.game.sdk.utils.DeviceUtils",
                "com.game.sdk.support.oaid.OAIDHelper", "com.game.sdk.common.permission.UGPermission",
                "com.game.sdk.ui.activities.dialog.UpdateDialog", "com.game.sdk.ui.activities.dialog.ConfirmDialog"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                // Instance fields and final statics are skipped; only non-final statics are reset.
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                // Booleans go to false and references to null. Other primitives such as int or
                // long keep their values, so a static counter carries over between tests.
                if (f.getType() == boolean.class) {
                    f.set(null, false);
                } else if (!f.getType().isPrimitive()) {
                    // OAIDHelper's String statics get "" instead of null, which is what
                    // OAIDHelperTest expects from getCachedOAID after a failure.
                    f.set(null, f.getType() == String.class && name.endsWith("OAIDHelper") ? "" : null);
                }
            }
        }
    }

    /** Sets the init parameters of the server's test game, as XPlatform.init does. */
    protected void initParams() {
        // Sets only the app ID and key, through GlobalConfig, without running XPlatform.init.
        UInitParams params = new UInitParams();
        params.setAppID("1001");
        params.setAppKey("test-app-key");
        GlobalConfig.getInstance().setInitParams(params);
    }

    /** Runs an API call and waits for its listener: the data, or a failure "code:msg". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected Object call(Consumer<IApiListener> api) throws Exception {
        // Whichever callback comes first counts the latch down. A second callback would overwrite
        // the result, but by then await may already have returned.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<Object> result = new AtomicReference<>();
        api.accept(new IApiListener() {
            @Override
            public void onSuccess(Object data) {
                result.set(data);
                latch.countDown();
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure comes back as a String in the same slot, so code 1003 with msg "bad"
                // gives "1003:bad". Callers tell it apart from data by type or content.
                result.set(code + ":" + msg);
                latch.countDown();
            }
        });
        // await returns false after 10 seconds without a callback, and the test then fails.
        if (!latch.await(10, TimeUnit.SECONDS)) fail("no answer");
        return result.get();
    }

    /**
     * Runs the main looper, its clock moving on 100 ms a step, until the condition holds (HTTP
     * answers arrive on other threads).
     */
    protected void waitFor(BooleanSupplier condition) throws Exception {
        // The limit is in wall-clock time, while the looper's clock moves 100 ms on each step
        // whatever the real time spent. SDK timers therefore advance faster than real time, and
        // the condition is checked before the first step.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
