/*
 * Offers a message-only timeout tip dialog as an RxJava Single: show() builds and displays a
 * QTimeoutDialog, whose countdown starts at construction, then dismisses it and emits on the first
 * timeout event.
 */
package com.cydavio.library.widget.dialog;

import android.content.Context;

import io.reactivex.Single;

public class QRxDialog {

    private Context context;
    private QTimeoutDialog.Builder builder;

    public QRxDialog(Context context) {
        this.context = context;
        this.builder = new QTimeoutDialog.Builder(context);
    }

    public QRxDialog withMessage(String message) {
        this.builder.setTipWord(message);
        return this;
    }

    public Single<Integer> show() {
        QTimeoutDialog dialog = builder.create();
        dialog.show();
        return dialog.getTimeoutEvent()
                .doOnNext(any -> dialog.dismiss())
                .firstOrError();
    }
}
