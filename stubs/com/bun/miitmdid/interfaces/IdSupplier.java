package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID supplier (the MSA SDK can't be had here).
 */
public interface IdSupplier {
    /**
     * Only getOAID is declared here; the MSA supplier also offers isSupported, getVAID and
     * getAAID.
     */
    String getOAID();
}
