/*
 * Tests camera access by opening the default camera and writing its own parameters back; any
 * exception, including the NullPointerException when Camera.open finds no back-facing camera and
 * returns null, counts as no permission. The camera is released on both paths, so the check does
 * not keep holding it.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.content.Context;
import android.hardware.Camera;

public class CameraPermissionCheckUtils {


    private static final String TAG = "CameraPermissionCheckUt";

    public static boolean checkCameraPermission(Context context) {
        boolean hasPermission = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
        } catch (Exception e) {
            hasPermission = false;
        }
        if (camera != null) {
            camera.release();
        }
        return hasPermission;
    }
}
