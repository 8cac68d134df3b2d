/*
 * Shows short toasts through one shared Toast that is created lazily with the application context
 * and then reused, so a new message replaces the text of the current one instead of queuing
 * another.
 */
package com.velbevio.weinicaishuicommonbusiness.common.util;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public final class VelbevioToast {
    private static Toast toast;

    public static void showShort(String msg, int gravity) {
        if (toast == null) {
            toast = Toast.makeText(Utils.getApp().getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setGravity(gravity, 0, 0);
        toast.setText(msg);
        toast.show();
    }


    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

}
