package com.taptap.sdk.kit.internal.exception;

/**
 * Stand-in for TapTap's exception type.
 */
public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
