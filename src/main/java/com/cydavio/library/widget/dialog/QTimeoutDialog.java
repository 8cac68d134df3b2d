/*
 * Shows a QMUI-style tip dialog that starts a countdown as soon as it is constructed and reports
 * expiry through an RxJava Observable. The nested Builder fills the tip layout with an optional
 * icon and message. getTimeoutEvent must be subscribed before the countdown completes, because
 * onTimeout pushes the value 1 into the emitter captured by that subscription. Stopping the dialog
 * disposes the countdown, so no timeout is reported afterwards.
 */
package com.cydavio.library.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.library.R;
import com.cydavio.library.utils.CountdownUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QTimeoutDialog extends QMUITipDialog {

    private final Context context;
    //set获取
    private int timeout = 60;
    /**
     * Field initializers run before the constructor body, so this is already true when the
     * constructor checks it, and the countdown starts on every new instance.
     */
    private boolean enableTimeOut = true;
    private Disposable countdownTimer;


    /**
     * Set by each subscription to getTimeoutEvent; a later subscription replaces the earlier
     * emitter, so only the latest subscriber receives the timeout.
     */
    private ObservableEmitter<Integer> timeoutEmitter;

    public QTimeoutDialog(Context context) {
        super(context);
        this.context = context;
        if (enableTimeOut) {
            startCountdown();
        }
    }


    @Override
    protected void onStop() {
        if (enableTimeOut) {
            stopCountdown();
        }
        super.onStop();
    }


    public Observable<Integer> getTimeoutEvent() {
        // Creates a cold Observable that does not complete on its own; its values come from
        // onTimeout.
        return Observable.create(emitter -> {
            timeoutEmitter = emitter;
        });
    }

    private void stopCountdown() {
        if (countdownTimer != null && !countdownTimer.isDisposed()) {
            countdownTimer.dispose();
        }
    }

    @SuppressLint("CheckResult")
    private void startCountdown() {
        // Disposes any running timer first, so at most one countdown is live per dialog.
        stopCountdown();

        // Timer work runs on the io scheduler and completion is delivered on the main thread, so
        // onTimeout and the subscriber's dismiss run on the UI thread; tick values are ignored.
        countdownTimer = CountdownUtil.start(timeout).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::onTimeout)
                .subscribe();
    }

    private void onTimeout() {
        // Emits the fixed value 1; QRxDialog takes this first value and dismisses the dialog.
        timeoutEmitter.onNext(1);
    }

    /**
     * Collects the icon type and tip text; create() then builds a new QTimeoutDialog and adds the
     * matching child views to its contentWrap container, icon first and text second.
     */
    public static class Builder {

        public static final int ICON_TYPE_NOTHING = 0;
        public static final int ICON_TYPE_LOADING = 1;
        public static final int ICON_TYPE_SUCCESS = 2;
        public static final int ICON_TYPE_FAIL = 3;
        public static final int ICON_TYPE_INFO = 4;
        private CharSequence mTipWord;
        private Context mContext;

        /**
         * Defaults to no icon; any value other than the loading, success, fail or info constants
         * adds no icon view.
         */
        @IconType
        private int mCurrentIconType = ICON_TYPE_NOTHING;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIconType(@IconType int iconType) {
            mCurrentIconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            mTipWord = tipWord;
            return this;
        }

        public QTimeoutDialog create() {
            return create(true);
        }

        public QTimeoutDialog create(boolean cancelable) {
            QTimeoutDialog dialog = new QTimeoutDialog(mContext);
            dialog.setCancelable(cancelable);
            // The layout must contain a ViewGroup with id contentWrap, because every icon and text
            // view is added to it.
            dialog.setContentView(R.layout.qmui_tip_dialog_layout);
            ViewGroup contentWrap = (ViewGroup) dialog.findViewById(R.id.contentWrap);
            if (mCurrentIconType == ICON_TYPE_LOADING) {
                QMUILoadingView loadingView = new QMUILoadingView(mContext);
                loadingView.setColor(Color.WHITE);
                loadingView.setSize(QMUIDisplayHelper.dp2px(mContext, 32));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                loadingView.setLayoutParams(layoutParams);
                contentWrap.addView(loadingView);
            } else if (mCurrentIconType == ICON_TYPE_SUCCESS || mCurrentIconType == ICON_TYPE_FAIL || mCurrentIconType == ICON_TYPE_INFO) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(layoutParams);
                if (mCurrentIconType == ICON_TYPE_SUCCESS) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.qmui_icon_notify_done));
                } else if (mCurrentIconType == ICON_TYPE_FAIL) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.qmui_icon_notify_error));
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.qmui_icon_notify_info));
                }
                contentWrap.addView(imageView);
            }

            // Text is added only when the tip word is non-null and non-empty; when an icon is
            // present it gets a 12dp top margin, and it is limited to two centered lines ending in
            // an ellipsis.
            if (mTipWord != null && mTipWord.length() > 0) {
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mCurrentIconType != ICON_TYPE_NOTHING) {
                    layoutParams.topMargin = QMUIDisplayHelper.dp2px(mContext, 12);
                }
                textView.setLayoutParams(layoutParams);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER);
                textView.setMaxLines(2);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.qmui_config_color_white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setText(mTipWord);
                contentWrap.addView(textView);
            }
            return dialog;
        }


        /**
         * Source-retained, so it only guides lint checks of the icon-type arguments and fields and
         * has no effect at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef(flag = true, value = {
                Builder.ICON_TYPE_NOTHING,
                Builder.ICON_TYPE_LOADING,
                Builder.ICON_TYPE_SUCCESS,
                Builder.ICON_TYPE_FAIL,
                Builder.ICON_TYPE_INFO
        })
        public @interface IconType {
        }
    }
}
