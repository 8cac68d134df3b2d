/*
 * Builds AndPermission runtime permission requests, for one permission or for several asked
 * together in a single request. Each method only configures and returns the request; nothing is
 * started here, so the caller adds its callbacks and starts it.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

public class PermissionUtil {
    /**
     * 请求权限
     * 参考：request.setRationale()可以配置Rationale；
     */
    public static PermissionRequest requestPermission(Context context, String permission) {
        return AndPermission.with(context).runtime().permission(permission);
    }

    /**
     * 请求权限
     * 不同于上边的接口，如果content权限和phone权限需要在同一请求中同时申请；
     * 则需要调用此接口；
     * 参考：request.setRationale()可以配置Rationale；
     */
    public static PermissionRequest requestPermission(Context context, String[] permissions) {
        return AndPermission.with(context).runtime().permission(permissions);
    }
}
