/*
 * Checks that the lifecycle manager delivers an activity result to every registered listener, even
 * when each listener unregisters itself during the delivery. Three listeners share the singleton
 * manager under different keys. Each one records its key and then removes itself.
 */
package com.game.sdk.common.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifeCycleManagerTest {

    @Test
    public void listenersMayRemoveThemselvesWhileAResultIsDispatched() {
        ActivityLifeCycleManager manager = ActivityLifeCycleManager.getInstance();
        List<String> called = new ArrayList<>();
        for (String key : new String[]{"analytics.A", "analytics.B", "login.QQBind"}) {
            manager.addListener(key, new ActivityLifeCycleWrapper() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    called.add(key);
                    // as QQBindPlugin does once its result is handled
                    manager.removeListener(key);
                }
            });
        }
        manager.onActivityResult(Robolectric.buildActivity(Activity.class).get(), 11101, Activity.RESULT_CANCELED, null);
        // All three must run: a removal during dispatch may neither skip the following listener
        // nor abort the loop.
        assertEquals(3, called.size());
    }
}
