/*
 * Runs Android runtime permission requests and routes each result back to the listener that asked
 * for it. requestPermissions asks the system only for permissions not yet granted and stores the
 * listener under its request code. onRequestPermissionsResult removes that listener and reports
 * success, cancel, or the split between granted and denied permissions.
 */
package com.game.sdk.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请。结果由游戏Activity的onRequestPermissionsResult经XPlatform转发回来
 */
public class UGPermission {

    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    private static UGPermission instance;

    private final Map<Integer, IPermissionResultListener> listeners = new HashMap<>();

    public static UGPermission getInstance() {
        if (instance == null) {
            instance = new UGPermission();
        }
        return instance;
    }

    /**
     * 权限都已授予时直接回调onPermissionSuccess，否则向系统申请
     */
    public void requestPermissions(Activity activity, int reqCode, String[] permissions, IPermissionResultListener listener) {
        List<String> needs = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needs.add(permission);
            }
        }
        if (needs.isEmpty()) {
            listener.onPermissionSuccess();
            return;
        }
        // A second request with the same reqCode, made before the first answer arrives, replaces
        // the earlier listener, which is then never called.
        listeners.put(reqCode, listener);
        activity.requestPermissions(needs.toArray(new String[0]), reqCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Removing the listener first means a result for an unknown or already handled code is
        // ignored, and each listener is called at most once.
        IPermissionResultListener listener = listeners.remove(requestCode);
        if (listener == null) {
            return;
        }
        // The system delivers empty result arrays when the request was interrupted; that case is
        // reported as a cancel.
        if (grantResults == null || grantResults.length == 0) {
            listener.onPermissionCanceled();
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Only the permissions that were still missing were requested, so permissions that were
        // already granted appear in neither list; asking for A and B, with A granted and B denied,
        // gives onPermissionFailed([A], [B]).
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty()) {
            listener.onPermissionSuccess();
        } else {
            listener.onPermissionFailed(granted.toArray(new String[0]), denied.toArray(new String[0]));
        }
    }
}
