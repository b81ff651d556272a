package com.taptap.sdk.db;

/**
 * Stand-in for TapTap DB (the TapTap SDK can't be had here). It has no advertising ids of its own;
 * a run or test sets them.
 */
public class TapDB {

    public static TapDB instance = new TapDB();

    private String oaid;
    private String gaid;

    public String getOAID() {
        return oaid;
    }

    public void setOAID(String oaid) {
        this.oaid = oaid;
    }

    public String getGAID() {
        return gaid;
    }

    public void setGAID(String gaid) {
        this.gaid = gaid;
    }
}
