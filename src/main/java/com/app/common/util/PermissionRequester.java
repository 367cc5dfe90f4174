/*
 * Runs one runtime permission request for an Activity. request narrows the list to the permissions
 * still missing and either answers at once or hands that list to the system. The Activity must
 * forward its onRequestPermissionsResult to this object so that the answer reaches the callback.
 */
package com.app.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that are not granted yet and reports the answer once: onGranted when
 * all are granted, otherwise onDenied with the refused ones.
 */
public class PermissionRequester {
    /**
     * Every instance uses this one fixed code, and results that carry any other code are ignored.
     */
    private static final int REQUEST_CODE = 0x5051;
    private final Activity activity;
    private final String[] permissions;
    private final PermissionCallback callback;

    public PermissionRequester(Activity activity, String[] permissions, PermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // The check asks the Activity directly, so a permission granted earlier is never asked
            // for again.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When nothing is missing, the callback runs synchronously inside request(), before it
            // returns.
            callback.onGranted();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results from requests made elsewhere in the Activity pass through untouched.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // The system's own arrays are read, not the field. A permission with no matching grant
            // entry counts as denied. Empty arrays give no denials, so onGranted runs.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied.toArray(new String[0]));
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String[] denied);
    }
}
