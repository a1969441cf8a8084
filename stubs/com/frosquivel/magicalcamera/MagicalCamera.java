/*
 * Stand-in for the MagicalCamera library (the device camera), which no registry here serves. The
 * photo is taken by the device's camera app (MediaStore.ACTION_IMAGE_CAPTURE, whose result holds
 * the picture as the "data" Bitmap); saving writes that bitmap to a file and returns its path.
 * When permissions are missing, takePhoto requests them first and the camera opens once
 * permissionGrant reports them all granted.
 */
package com.frosquivel.magicalcamera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import com.frosquivel.magicalcamera.Functionallities.PermissionGranted;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MagicalCamera {

    public static final Bitmap.CompressFormat JPEG = Bitmap.CompressFormat.JPEG;

    private static final int TAKE_PHOTO_REQUEST_CODE = 4617;
    private static final int PERMISSIONS_REQUEST_CODE = 4618;

    private final Activity activity;
    private final int photoQuality;
    private final PermissionGranted permissionGranted;
    private Bitmap photo;

    /**
     * @param photoQuality the compression quality, 0 to 100, that saving uses
     */
    public MagicalCamera(Activity activity, int photoQuality, PermissionGranted permissionGranted) {
        this.activity = activity;
        this.photoQuality = photoQuality;
        this.permissionGranted = permissionGranted;
    }

    public void takePhoto() {
        List<String> missing = permissionGranted.getMissingPermissions();
        if (missing.isEmpty()) {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Opens the camera once every permission that takePhoto requested is granted.
     */
    public void permissionGrant(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        permissionGranted.getMissingPermissions().clear();
        takePhoto();
    }

    /**
     * Keeps the photo of a successful camera result; any other result leaves no photo.
     */
    public void resultPhoto(int requestCode, int resultCode, Intent data) {
        photo = null;
        if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && data.getExtras() != null) {
            photo = (Bitmap) data.getExtras().get("data");
        }
    }

    public Bitmap getPhoto() {
        return photo;
    }

    /**
     * Writes the bitmap to photoName[_date].jpg (or the format's ending) in the directory of that
     * name under the app's pictures folder.
     *
     * @return the file's path, or null when there is no bitmap or it cannot be written
     */
    public String savePhotoInMemoryDevice(Bitmap bitmap, String photoName, String directoryName,
                                          Bitmap.CompressFormat format, boolean autoIncrementNameByDate) {
        if (bitmap == null) {
            return null;
        }
        File directory = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), directoryName);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        String name = photoName;
        if (autoIncrementNameByDate) {
            name += new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        }
        String extension = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(directory, name + extension);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, photoQuality, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }
}
