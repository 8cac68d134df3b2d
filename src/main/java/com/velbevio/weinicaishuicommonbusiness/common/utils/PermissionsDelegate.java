package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Description: 权限委托处理（相机）
 */
class PermissionsDelegate {

    private final Activity activity;
    /**
     * The code sent with the request. resultGranted ignores any result that carries a different
     * code.
     */
    private final static int REQUEST_CODE = 10;

    /**
     * The activity both asks for the permission and receives the result.
     */
    PermissionsDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Check if the Camera Permission has been granted.
     *
     * @return true if permission granted, false otherwise.
     */
    boolean hasCameraPermission() {
        int permissionState = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request the Camera permission.
     */
    void requestCameraPermission() {
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.CAMERA},
                REQUEST_CODE
        );
    }

    /**
     * Checks the result of the camera permission request; requests it again if it was denied and
     * the user may still be asked.
     */
    boolean resultGranted(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and result are inspected. An empty result array is treated as
        // not granted.
        if (requestCode != REQUEST_CODE) {
            return false;
        } else if (grantResults.length < 1) {
            return false;
        } else if (!permissions[0].equals(Manifest.permission.CAMERA)) {
            return false;
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 权限申请通过
            return true;
        } else {
            // A denial triggers a fresh request straight away and reports false, so callers see
            // false until it is granted; after "don't ask again" no request is made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                requestCameraPermission();
            }
            return false;
        }
    }


}
