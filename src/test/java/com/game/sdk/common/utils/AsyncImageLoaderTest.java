/*
 * Checks that the image loader starts a new worker thread after an earlier worker has ended. The
 * private thread field is read by reflection to see the worker stop after a URL that is not HTTP.
 * A second request must then still be fetched.
 */
package com.game.sdk.common.utils;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.game.sdk.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class AsyncImageLoaderTest extends ServerTestBase {

    @Test
    public void requestsAfterTheWorkerEndedAreStillLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AsyncImageLoader loader = new AsyncImageLoader(context, new Handler(Looper.getMainLooper()));
        // a URL that is not HTTP ends the worker thread
        ImageView first = new ImageView(context);
        first.setTag("file:///ug-image.png");
        loader.loadBitmap(first);
        // The field is private, so reflection is the only way to watch the worker's lifetime.
        Field thread = AsyncImageLoader.class.getDeclaredField("thread");
        thread.setAccessible(true);
        assertNotNull(thread.get(loader));
        waitFor(() -> {
            try {
                return !((Thread) thread.get(loader)).isAlive();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        ImageView second = new ImageView(context);
        second.setTag(server.url() + "/web/ug-image.png");
        loader.loadBitmap(second);
        // the default image shows until the worker has fetched
        Drawable placeholder = second.getBackground();
        // The background changes from the placeholder only once a worker has fetched the image,
        // which shows that a fresh worker ran.
        waitFor(() -> second.getBackground() != placeholder);
    }
}
