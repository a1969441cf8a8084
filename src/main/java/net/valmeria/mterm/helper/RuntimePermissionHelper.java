package net.valmeria.mterm.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests Android runtime permissions. Requests need an activity; with any other
 * context they are only logged. Callers do not wait for the answer: the user repeats the action
 * once the permission is granted.
 */
public class RuntimePermissionHelper {

    private static final int REQUEST_CODE_PERMISSIONS = 1;

    private final Context context;

    public RuntimePermissionHelper(Context context) {
        this.context = context;
    }

    public boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Either the fine or the coarse location is enough. */
    public boolean isLocationGranted() {
        return isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean isCameraGranted() {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    /** True only when every given permission is granted. */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(String permission) {
        requestPermission(new String[]{permission});
    }

    public void requestPermission(String[] permissions) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE_PERMISSIONS);
        } else {
            Log.w(this, "Permissions can only be requested from an activity");
        }
    }
}
