/*
 * Wraps a caller's view in a dialog using the library's own dialog style. The dialog is returned
 * unshown, so the caller shows it.
 */
package com.cydavio.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cydavio.library.R;

/**
 * 对话框工具
 */
public class DialogUtil {

    /**
     * 以自定义View为内容的无标题对话框
     */
    public static Dialog createCustomDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.RxDialog);
        dialog.setContentView(view);
        return dialog;
    }
}
