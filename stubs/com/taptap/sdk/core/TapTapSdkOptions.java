package com.taptap.sdk.core;

/**
 * Stand-in for TapTap's SDK options (the TapTap SDK can't be had here).
 */
public class TapTapSdkOptions {
    public final String clientId;
    public final String clientToken;
    public final int region;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }

    /**
     * Keeps nothing, whereas TapTap's options use this to turn SDK logging on or off.
     */
    public void setEnableLog(boolean enable) {
    }
}
