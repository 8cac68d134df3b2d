/* Stand-in for QMUI Android 1.x (com.qmuiteam.qmui), not served by any registry: a plain
   android.app.Dialog without a title bar, and the builders this app uses (message, menu, and an
   abstract builder whose content is supplied by a subclass). */
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qmuiteam.qmui.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class QMUIDialog extends android.app.Dialog {

    public QMUIDialog(Context context) {
        this(context, R.style.QMUI_Dialog);
    }

    public QMUIDialog(Context context, int styleRes) {
        super(context, styleRes);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * A dialog whose body is one block of text.
     */
    public static class MessageDialogBuilder extends QMUIDialogBuilder<MessageDialogBuilder> {

        private CharSequence mMessage;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        @Override
        protected View onBuildContent(QMUIDialog dialog, ScrollView parent) {
            TextView messageView = new TextView(mContext);
            messageView.setText(mMessage);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = QMUIDisplayHelper.dp2px(mContext, 24);
            messageView.setPadding(padding, QMUIDisplayHelper.dp2px(mContext, 16), padding,
                    QMUIDisplayHelper.dp2px(mContext, 16));
            return messageView;
        }
    }

    /**
     * A dialog whose body a subclass builds; the window resizes above the soft keyboard so that
     * input fields in the body stay visible.
     */
    public static abstract class AutoResizeDialogBuilder extends QMUIDialogBuilder<AutoResizeDialogBuilder> {

        public AutoResizeDialogBuilder(Context context) {
            super(context);
        }

        @Override
        public QMUIDialog create(int style) {
            QMUIDialog dialog = super.create(style);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            return dialog;
        }
    }

    /**
     * A dialog listing items; a tap on an item calls the listener with the item's index.
     */
    public static class MenuDialogBuilder extends QMUIDialogBuilder<MenuDialogBuilder> {

        private CharSequence[] mItems = new CharSequence[0];
        private DialogInterface.OnClickListener mListener;

        public MenuDialogBuilder(Context context) {
            super(context);
        }

        public MenuDialogBuilder addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mItems = items;
            mListener = listener;
            return this;
        }

        @Override
        protected View onBuildContent(final QMUIDialog dialog, ScrollView parent) {
            LinearLayout list = new LinearLayout(mContext);
            list.setOrientation(LinearLayout.VERTICAL);
            int padding = QMUIDisplayHelper.dp2px(mContext, 24);
            for (int i = 0; i < mItems.length; i++) {
                final int index = i;
                TextView itemView = new TextView(mContext);
                itemView.setText(mItems[i]);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                itemView.setMinHeight(QMUIDisplayHelper.dp2px(mContext, 48));
                itemView.setGravity(android.view.Gravity.CENTER_VERTICAL);
                itemView.setPadding(padding, 0, padding, 0);
                itemView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClick(dialog, index);
                    }
                });
                list.addView(itemView);
            }
            return list;
        }
    }
}
