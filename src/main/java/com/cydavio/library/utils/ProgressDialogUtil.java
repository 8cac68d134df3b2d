/*
 * Holds at most one horizontal progress dialog in a static field: showHorizontalProgressDialog
 * opens it, setProgress feeds it and cancel closes it.
 */
package com.cydavio.library.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的水平进度对话框（下载进度等）
 */
public class ProgressDialogUtil {

    private static ProgressDialog sProgressDialog;

    /**
     * 显示水平进度对话框（0..100），已有的先关闭
     */
    public static void showHorizontalProgressDialog(Context context, String title, boolean cancelable, boolean canceledOnTouchOutside) {
        cancel();
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sProgressDialog.setTitle(title);
        // With a max of 100, setProgress takes a percentage, so setProgress(45) fills 45 of 100.
        sProgressDialog.setMax(100);
        sProgressDialog.setCancelable(cancelable);
        sProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        sProgressDialog.show();
    }

    public static void setProgress(int progress) {
        // Does nothing when no dialog is open, for example after cancel.
        if (sProgressDialog != null) {
            sProgressDialog.setProgress(progress);
        }
    }

    public static void cancel() {
        if (sProgressDialog != null) {
            if (sProgressDialog.isShowing()) {
                sProgressDialog.dismiss();
            }
            // Clearing the field releases the dialog and its context even if the user already
            // dismissed it.
            sProgressDialog = null;
        }
    }
}
