/*
 * Requests only the permissions not yet held and reports the outcome to one listener. The report
 * comes at once when nothing is missing, or later when the Activity forwards
 * onRequestPermissionsResult. The listener field holds the one pending request and is cleared
 * before any report, so each requestPermissions call reports at most once.
 */
package com.solveza.cxy.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports all passed, all refused or some refused.
 */
public class PermissionCheckerUtil {
    /**
     * Callers must pass results for this code through onRequestPermissionsResult; other codes are
     * ignored.
     */
    public static final int REQUEST_CODE = 0x123;
    private Activity mContext;
    private onPermissionCheckListener listener;

    public interface onPermissionCheckListener {
        void onPermissionAllPassed();

        void onPermissionAllRefused(String[] refusedPermissions);

        void onPermissionSomeRefused(String[] refusedPermissions, String[] grantedPermissions);
    }

    public PermissionCheckerUtil(Activity activity) {
        mContext = activity;
    }

    /**
     * Reports at once when all are granted; otherwise asks and reports from onRequestPermissionsResult.
     */
    public void requestPermissions(String[] permissions, onPermissionCheckListener listener) {
        this.listener = listener;
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!CommonUtil.hasPermission(mContext, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            // An empty permissions array also lands here and counts as all passed.
            this.listener = null;
            listener.onPermissionAllPassed();
            return;
        }
        ActivityCompat.requestPermissions(mContext, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        onPermissionCheckListener l = listener;
        // Cleared before reporting, so a repeated or late result for the same code is ignored.
        listener = null;
        List<String> granted = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant entry counts as refused. Example: [CAMERA, STORAGE] with [GRANTED,
            // DENIED] reports some refused with [STORAGE] and granted [CAMERA].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                refused.add(permissions[i]);
            }
        }
        // An empty permissions array leaves nothing granted and reports all refused with an empty
        // array.
        if (refused.isEmpty() && !granted.isEmpty()) {
            l.onPermissionAllPassed();
        } else if (granted.isEmpty()) {
            l.onPermissionAllRefused(refused.toArray(new String[0]));
        } else {
            l.onPermissionSomeRefused(refused.toArray(new String[0]), granted.toArray(new String[0]));
        }
    }
}
