/*
 * Receives a permission request's outcome: success, failure with granted and denied lists, or
 * cancel.
 */
package com.game.sdk.common.permission;

public interface IPermissionResultListener {
    void onPermissionSuccess();
    void onPermissionFailed(String[] permissionGranted, String[] permissionDenied);
    void onPermissionCanceled();
}
