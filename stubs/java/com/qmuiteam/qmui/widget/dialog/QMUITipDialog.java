/* Stand-in for QMUI Android 1.x (com.qmuiteam.qmui), not served by any registry: a small dark
   floating tip with an optional icon or spinner above a short text. */
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class QMUITipDialog extends QMUIDialog {

    /**
     * Unlike the library's tip dialog, which calls setCanceledOnTouchOutside(false) in its
     * constructor, this stub leaves touch-outside cancelling to the dialog style.
     */
    public QMUITipDialog(Context context) {
        super(context, R.style.QMUI_TipDialog);
    }

    public static class Builder {

        public static final int ICON_TYPE_NOTHING = 0;
        public static final int ICON_TYPE_LOADING = 1;
        public static final int ICON_TYPE_SUCCESS = 2;
        public static final int ICON_TYPE_FAIL = 3;
        public static final int ICON_TYPE_INFO = 4;

        private final Context mContext;
        private int mIconType = ICON_TYPE_NOTHING;
        private CharSequence mTipWord;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIconType(int iconType) {
            mIconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            mTipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(mContext);
            dialog.setContentView(R.layout.qmui_tip_dialog_layout);
            ViewGroup contentWrap = (ViewGroup) dialog.findViewById(R.id.contentWrap);
            if (mIconType == ICON_TYPE_LOADING) {
                QMUILoadingView loadingView = new QMUILoadingView(mContext);
                loadingView.setColor(Color.WHITE);
                loadingView.setSize(QMUIDisplayHelper.dp2px(mContext, 32));
                contentWrap.addView(loadingView);
            } else if (mIconType == ICON_TYPE_SUCCESS || mIconType == ICON_TYPE_FAIL || mIconType == ICON_TYPE_INFO) {
                ImageView imageView = new ImageView(mContext);
                int icon = mIconType == ICON_TYPE_SUCCESS ? R.drawable.qmui_icon_notify_done
                        : mIconType == ICON_TYPE_FAIL ? R.drawable.qmui_icon_notify_error : R.drawable.qmui_icon_notify_info;
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, icon));
                contentWrap.addView(imageView);
            }
            if (!TextUtils.isEmpty(mTipWord)) {
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mIconType != ICON_TYPE_NOTHING) {
                    params.topMargin = QMUIDisplayHelper.dp2px(mContext, 12);
                }
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.qmui_config_color_white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setText(mTipWord);
                contentWrap.addView(textView);
            }
            return dialog;
        }
    }
}
