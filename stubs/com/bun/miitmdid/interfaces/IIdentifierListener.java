package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID listener.
 */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
