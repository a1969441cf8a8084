/*
 * Stand-in for MagicalCamera's PermissionGranted, which no registry here serves: notes which of
 * the camera and storage permissions the app does not hold yet, for MagicalCamera to request.
 */
package com.frosquivel.magicalcamera.Functionallities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionGranted {

    private final Activity activity;
    private final List<String> missingPermissions = new ArrayList<>();

    public PermissionGranted(Activity activity) {
        this.activity = activity;
    }

    public void checkCameraPermission() {
        check(Manifest.permission.CAMERA);
    }

    public void checkReadExternalPermission() {
        check(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void checkWriteExternalPermission() {
        check(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void check(String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                && !missingPermissions.contains(permission)) {
            missingPermissions.add(permission);
        }
    }

    /**
     * The checked permissions that were not granted at the time of the check.
     */
    public List<String> getMissingPermissions() {
        return missingPermissions;
    }
}
