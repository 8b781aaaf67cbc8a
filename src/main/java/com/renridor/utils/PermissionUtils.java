/*
 * Checks runtime permissions through ContextCompat. checkPermission also starts the system request
 * when the permission is missing, while the is…Granted checks only read the current state.
 */
package com.renridor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /** Asks for the permission unless it is granted; the answer comes to onRequestPermissionsResult. */
    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (isGranted(activity, permission)) return true;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        // False means a request is now pending, not that the user refused it.
        return false;
    }

    public static boolean isCameraGranted(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    public static boolean isStorageGranted(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isCoarseLocationGranted(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static boolean isGranted(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
