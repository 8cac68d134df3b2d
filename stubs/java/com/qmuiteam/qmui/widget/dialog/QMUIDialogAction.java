/* Stand-in for QMUI Android 1.x (com.qmuiteam.qmui), not served by any registry: one button of a
   QMUIDialog's action row and the listener its tap calls. */
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.widget.Button;

public class QMUIDialogAction {

    public interface ActionListener {
        /**
         * Called on a tap; the dialog stays open until the listener dismisses it.
         */
        void onClick(QMUIDialog dialog, int index);
    }

    private final CharSequence mText;
    private final ActionListener mListener;

    QMUIDialogAction(CharSequence text, ActionListener listener) {
        mText = text;
        mListener = listener;
    }

    Button buildActionView(Context context, final QMUIDialog dialog, final int index) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(mText);
        button.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(dialog, index);
            }
        });
        return button;
    }
}
