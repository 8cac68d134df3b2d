/*
 * Connects a WebView's file-upload and geolocation requests to the hosting Activity. Each
 * file-chooser entry point stores the page's callback in a public field. It then starts a system
 * picker with request code REQUEST_FILE_PICKER, so the Activity must send its onActivityResult for
 * that code back to mFilePathCallback or mFilePathCallbacks. The three openFileChooser overloads
 * take single-Uri callbacks, ignore their accept type and capture arguments, and ask for any
 * openable content. onShowFileChooser takes a Uri array callback and first requests storage
 * permission.
 */
package com.cydavio.library.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

/**
 * 描述 文件选择, h5定位
 */

public class OpenFileWebChromeClient extends WebChromeClient {
    /**
     * Request code the Activity must match in onActivityResult to tell picker results apart from
     * its own requests.
     */
    public static final int REQUEST_FILE_PICKER = 1;
    Activity mContext;
    /**
     * Toast text for denied storage permission; when null or empty, a fixed default message is
     * shown instead.
     */
    String promptMessage;
    public OpenFileWebChromeClient(Activity activity) {
        this.mContext = activity;
    }

    public OpenFileWebChromeClient(Activity activity, String promptMessage) {
        this.mContext = activity;
        this.promptMessage = promptMessage;
    }

    /**
     * Pending single-Uri callback set by the openFileChooser overloads; the Activity delivers the
     * picked Uri to it.
     */
    public ValueCallback<Uri> mFilePathCallback;
    /**
     * Pending Uri-array callback, set only after permission is granted and reset to null if no
     * picker activity exists.
     */
    public ValueCallback<Uri[]> mFilePathCallbacks;

    /**
     * 处理文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mFilePathCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        mContext.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                REQUEST_FILE_PICKER);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        mFilePathCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        mContext.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                REQUEST_FILE_PICKER);

    }


    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                String capture) {
        mFilePathCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        mContext.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                REQUEST_FILE_PICKER);
    }

    /**
     * 处理文件选择
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // 数组以便在 lambda 中修改
        boolean[] handled = {true};
        // The picker is launched only from onGranted. The failure and denial branches both pass
        // null to filePathCallback, so the page receives a cancelled result either way.
        AndPermission.with(mContext)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(permissions -> {
                    //已获得文件权限
                    mFilePathCallbacks = filePathCallback;
                    // createIntent builds the picker intent from the page's own file-input
                    // parameters.
                    Intent intent = fileChooserParams.createIntent();
                    try {
                        mContext.startActivityForResult(intent, REQUEST_FILE_PICKER);
                    } catch (ActivityNotFoundException e) {
                        mFilePathCallbacks = null;
                        handled[0] = false;
                        filePathCallback.onReceiveValue(null);
                    }
                })
                .onDenied(permissions -> {
                    if (ObjectUtils.isNotEmpty(promptMessage)) ToastUtils.showShort(promptMessage);
                    else ToastUtils.showShort("请打开文件权限");
                    filePathCallback.onReceiveValue(null);
                })
                .start();
        // Starts true and becomes false only in the ActivityNotFoundException branch.
        return handled[0];
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

        // Grants location to every origin without asking the user; retain is false, so the same
        // grant is made again on each new request.
        callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

}
