package com.alipay.sdk.m.y;

/**
 * Stand-in for the Alipay SDK's internal network-type enum (the SDK can't be had here).
 * Only the members that com.alipay.sdk.m.y.c uses.
 */
public enum h {
    NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, MOBILE;

    /**
     * Maps a TelephonyManager network subtype to a mobile network kind.
     */
    public static h a(int subtype) {
        switch (subtype) {
            case 1: case 2: case 4: case 7: case 11: case 16:
                return MOBILE_2G;
            case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15: case 17:
                return MOBILE_3G;
            case 13: case 18: case 19:
                return MOBILE_4G;
            case 20:
                return MOBILE_5G;
            default:
                return MOBILE;
        }
    }
}
