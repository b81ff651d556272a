package com.taptap.sdk.initializer.api.model;

/**
 * Stand-in for TapTap's region type.
 */
public enum RegionType {
    CN, GLOBAL
}
