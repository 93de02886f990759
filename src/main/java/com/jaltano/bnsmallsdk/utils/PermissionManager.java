/*
 * Runs one runtime permission request at a time. onRequestRunPermission answers at once when
 * nothing is missing; otherwise it stores the full list and the callback as the pending request
 * and asks the system for the missing ones. The Activity must forward onRequestPermissionsResult
 * and onResume here. Both go through answer, which reports every stored permission, not only the
 * asked ones, and clears the pending state so each request is answered once.
 */
package com.jaltano.bnsmallsdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。一次只有一个待回答的申请，新的申请会替换之前未回答的申请。
 */
public class PermissionManager {

    /** 本类申请权限使用的 requestCode */
    private static final int REQUEST_CODE = 0x6E6B;

    private static PermissionManager permissionManager = null;
    /**
     * Pending state, read and written under this object's lock; null means no request is waiting.
     */
    private List<String> pendingPermissions;
    private PermissionCallback pendingCallback;

    public static PermissionManager getInstance() {
        if (permissionManager == null) {
            synchronized (PermissionManager.class) {
                if (permissionManager == null) {
                    permissionManager = new PermissionManager();
                }
            }
        }
        return permissionManager;
    }

    /** 申请尚未授予的权限；都已授予时立即回答 */
    public synchronized void onRequestRunPermission(Activity activity, List<String> permissions, PermissionCallback callback) {
        // A null list becomes empty, which is answered at once with allGranted true and empty
        // lists.
        List<String> all = permissions == null ? new ArrayList<String>() : new ArrayList<>(permissions);
        List<String> missing = new ArrayList<>();
        for (String permission : all) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            SmallLog.show("PermissionManager", "all permissions granted " + all);
            if (callback != null) {
                callback.result(true, all, new ArrayList<String>());
            }
            return;
        }
        // An earlier unanswered callback is dropped here and never called.
        pendingPermissions = all;
        pendingCallback = callback;
        SmallLog.show("PermissionManager", "request permissions " + missing);
        // isGranted is true for everything below Android M, so this API 23 call is only reached on
        // M and later.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** 回答待回答的申请：grantResults 中授予的或已授予的权限为 granted，其余为 denied */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> grantedNow = new ArrayList<>();
        // The loop is bounded by both arrays and tolerates nulls. A cancelled dialog gives empty
        // arrays, so answer falls back to checkSelfPermission for each permission.
        for (int i = 0; permissions != null && grantResults != null && i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedNow.add(permissions[i]);
            }
        }
        answer(activity, grantedNow, false);
    }

    /** 待回答的申请的权限都已授予时（如从设置页返回）回答它 */
    public void onResume(Activity activity) {
        // No grants are passed. The request is answered only if the system now reports every
        // pending permission granted; otherwise it stays pending.
        answer(activity, new ArrayList<String>(), true);
    }

    private void answer(Activity activity, List<String> grantedNow, boolean onlyAllGranted) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        PermissionCallback callback;
        synchronized (this) {
            if (pendingPermissions == null) {
                return;
            }
            for (String permission : pendingPermissions) {
                // If CAMERA and RECORD_AUDIO are pending and only CAMERA is granted, the callback
                // gets false, [CAMERA] and [RECORD_AUDIO].
                if (grantedNow.contains(permission) || isGranted(activity, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            if (onlyAllGranted && !denied.isEmpty()) {
                return;
            }
            callback = pendingCallback;
            pendingPermissions = null;
            pendingCallback = null;
        }
        SmallLog.show("PermissionManager", "permissions granted " + granted + " denied " + denied);
        // The callback runs after the pending state is cleared, so it may start a new request.
        if (callback != null) {
            callback.result(denied.isEmpty(), granted, denied);
        }
    }

    private static boolean isGranted(Activity activity, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

}
