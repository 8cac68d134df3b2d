/* Stand-in for QMUI Android 1.x (com.qmuiteam.qmui), not served by any registry: resolves a
   drawable from a theme attribute of the given context. */
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class QMUIResHelper {

    /**
     * The drawable the context's theme gives the attribute, or null when the theme leaves it unset.
     */
    public static Drawable getAttrDrawable(Context context, int attrRes) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attrRes});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }
}
