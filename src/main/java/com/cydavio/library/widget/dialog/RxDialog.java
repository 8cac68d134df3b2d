/*
 * Wraps a VelbevioDialog in a builder-style API: the with* methods write into the dialog's
 * DialogParameter, and show() returns an RxJava Single. The dialog reads those parameters and the
 * timeout settings in onCreate, so all configuration must happen before show(). The Single then
 * yields the string resource id of the clicked button, or the configured default on timeout, and
 * dismisses the dialog.
 */
package com.cydavio.library.widget.dialog;

import android.content.Context;

import io.reactivex.Single;

public class RxDialog {
    private VelbevioDialog velbevioDialog;
    private Context context;

    /**
     * Defaults to non-cancelable, so back presses and outside touches do not close the dialog
     * unless the setters below change that.
     */
    public RxDialog(Context context) {
        this.context = context;
        velbevioDialog = new VelbevioDialog(context);
        velbevioDialog.setCancelable(false);
        velbevioDialog.setCanceledOnTouchOutside(false);
    }

    public Single<Integer> show() {
        // show() runs onCreate, which binds the buttons; getBtnClickEvent needs those views, so it
        // is called only after this.
        velbevioDialog.show();
        return velbevioDialog.getBtnClickEvent()
                .doOnNext(any -> getDialog().dismiss())
                .firstOrError();
    }

    private VelbevioDialog getDialog() {
        return velbevioDialog;
    }

    public RxDialog setType(int type) {
        velbevioDialog.getWindow().setType(type);
        return this;
    }

    public RxDialog setCancelable(boolean cancelable) {
        velbevioDialog.setCancelable(cancelable);
        return this;
    }

    public RxDialog setCanceledOnTouchOutside(boolean cancel) {
        velbevioDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public RxDialog withPositiveBtn(int resId) {
        velbevioDialog.getDialogParameter().setPositiveStrRes(resId);
        return this;
    }

    public RxDialog withNegativeBtn(int resId) {
        velbevioDialog.getDialogParameter().setNegativeStrRes(resId);
        return this;
    }

    public RxDialog withNeturalBtn(int resId) {
        velbevioDialog.getDialogParameter().setNeutralStrRes(resId);
        return this;
    }

    public RxDialog withMessage(String message) {
        velbevioDialog.getDialogParameter().setHintText(message);
        return this;
    }

    public RxDialog withImage(int resId) {
        velbevioDialog.getDialogParameter().setDiaImageRes(resId);
        return this;
    }

    public RxDialog setTimeout(int timeout) {
        velbevioDialog.setTimeout(timeout);
        return this;
    }

    /**
     * Turns the timeout on whatever the argument is, and copies the positive or negative resource
     * id at this moment; call withPositiveBtn or withNegativeBtn first, otherwise the copied
     * default is 0.
     */
    public RxDialog setConfirmQWhenTimeOut(boolean enable) {
        velbevioDialog.setEnableTimeOut(true);
        if (enable) {
            velbevioDialog.setDefaultWhenTimeout(velbevioDialog.getDialogParameter().getPositiveStrRes());
        } else {
            velbevioDialog.setDefaultWhenTimeout(velbevioDialog.getDialogParameter().getNegativeStrRes());
        }
        return this;
    }
}
