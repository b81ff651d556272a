package com.taptap.sdk.common.services;

/**
 * Stand-in for TapTap's game-id service interface.
 */
public interface GidService {
    String getGid();

    String getTdid();
}
