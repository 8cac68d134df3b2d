/*
 * Fluent wrapper over AndPermission's runtime request that reduces its granted and denied
 * callbacks to a single boolean listener call.
 */
package com.cydavio.library.utils;

import android.app.Activity;

import com.yanzhenjie.permission.AndPermission;

/**
 * 运行时权限请求（AndPermission）：
 * PermissionUtil.with(activity).listener((granted, requestCode) -> ...).request(permissions)
 */
public class PermissionUtil {

    private final Activity mActivity;

    /**
     * AndPermission自己管理请求码，这里固定为0
     */
    private static final int REQUEST_CODE = 0;

    /**
     * The listener is read only when a result arrives, so it can be set any time before then. If
     * it is still null, the result is dropped.
     */
    private PermissionListener mListener;

    private PermissionUtil(Activity activity) {
        this.mActivity = activity;
    }

    public static PermissionUtil with(Activity activity) {
        return new PermissionUtil(activity);
    }

    public PermissionUtil listener(PermissionListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * 请求权限，全部授予回调granted=true，否则false
     */
    public void request(String... permissions) {
        // Each call builds a fresh AndPermission request chain. Both outcomes report the same
        // REQUEST_CODE, so callers cannot tell two requests apart by their code.
        AndPermission.with(mActivity)
                .runtime()
                .permission(permissions)
                .onGranted(granted -> {
                    if (mListener != null) {
                        mListener.onResult(true, REQUEST_CODE);
                    }
                })
                .onDenied(denied -> {
                    if (mListener != null) {
                        mListener.onResult(false, REQUEST_CODE);
                    }
                })
                .start();
    }

    public interface PermissionListener {
        void onResult(boolean granted, int requestCode);
    }
}
