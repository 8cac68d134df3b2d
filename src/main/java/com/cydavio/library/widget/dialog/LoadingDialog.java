/*
 * Wraps ProgressDialog so callers can show and hide it repeatedly without checking state.
 * show(String) always sets the message first and opens the window only if it is hidden, and
 * dismissIfShowing closes only an open window.
 */
package com.cydavio.library.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：转圈样式，点外部不取消；同一个对话框可反复显示，每次只更新文字
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
        setCanceledOnTouchOutside(false);
    }

    public void show(String msg) {
        setMessage(msg);
        if (!isShowing()) {
            show();
        }
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
