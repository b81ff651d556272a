package com.taptap.sdk.update;

import android.content.Context;

/**
 * Stand-in for TapTap's in-app update (the TapTap app can't be had here). updateGame only keeps
 * the callback; a test plays the user's cancel by calling lastCallback.onCancel().
 */
public class TapTapUpdate {

    public static TapTapUpdateCallback lastCallback;

    public static void updateGame(Context context, TapTapUpdateCallback callback) {
        lastCallback = callback;
    }
}
