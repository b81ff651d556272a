package com.taptap.sdk.update;

/**
 * Stand-in for TapTap's in-app update callback.
 */
public interface TapTapUpdateCallback {
    void onCancel();
}
