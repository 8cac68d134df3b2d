/* Stand-in for QMUI Android 1.x (com.qmuiteam.qmui), not served by any registry: opens the soft
   keyboard on an EditText through the InputMethodManager. */
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class QMUIKeyboardHelper {

    private static final int SHOW_DELAY_MILLIS = 200;

    /**
     * Focuses the field and shows the keyboard for it. With delay the request waits until the
     * window holding the field (for example a dialog just shown) has taken focus.
     */
    public static void showKeyboard(final EditText editText, boolean delay) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        Runnable show = () -> {
            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        };
        if (delay) {
            editText.postDelayed(show, SHOW_DELAY_MILLIS);
        } else {
            show.run();
        }
    }
}
