/*
 * Builds a custom dialog from the dialog_layout resource and reports the user's choice as an
 * RxJava stream. Configuration lives in a DialogParameter that initView applies during onCreate:
 * each button gets its string resource or is hidden when the id is 0, the image block is hidden
 * when there is no image, and an optional countdown starts. getBtnClickEvent merges button clicks,
 * each mapped to that button's string resource id, with a timeout source that onTimeout feeds with
 * defaultWhenTimeout.
 */
package com.cydavio.library.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.R;
import com.cydavio.library.utils.CountdownUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VelbevioDialog extends Dialog {
    //view 控件
    private RelativeLayout dialogImageLayout;
    private ImageView dialogImage;
    private TextView dialogHint;
    private LinearLayout dialogBtnLayout;
    private Button btnNeutral;
    private Button btnNegative;
    private Button btnPositive;
    private Disposable countdownTimer;

    //接口变量
    private final Context context;
    /**
     * Created with the dialog and never replaced, so callers such as RxDialog change this same
     * instance before onCreate reads it.
     */
    private final DialogParameter dialogParameter = new DialogParameter();
    private ObservableEmitter<Integer> timeoutEmitter;

    /**
     * The value is emitted verbatim on timeout; RxDialog passes a button's string resource id, so
     * a timeout looks like a click on that button.
     */
    public void setDefaultWhenTimeout(Integer defaultWhenTimeout) {
        this.defaultWhenTimeout = defaultWhenTimeout;
    }

    //定义变量
    //set获取
    private int diaImage;
    private int timeout = 60;
    private boolean enableTimeOut = false;
    /**
     * dialogParameter is declared and initialized above this field, so the call works, but a new
     * DialogParameter has a positive id of 0, so the default stays 0 until setDefaultWhenTimeout
     * runs.
     */
    private Integer defaultWhenTimeout = dialogParameter.getPositiveStrRes();

    /**
     * These text fields are written only by their setters and are independent of DialogParameter,
     * so the getters return the empty string until set.
     */
    private String diaHintText = "";//提示内容
    private String btnPositiveText = "";//确认按钮上的文本
    private String btnNegativeText = "";//另外一个信息按钮上文字
    private String btnNeutralText = "";//中间的信息按钮上文字

    public VelbevioDialog(@NonNull Context context) {

        super(context, R.style.RxDialog);
        this.context = context;

    }


    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after this inflation, so the setters below that touch views work only
        // once onCreate has run, normally through show().
        setContentView(R.layout.dialog_layout);
        initView();

    }


    private void initView() {
        dialogImageLayout = (RelativeLayout) findViewById(R.id.dialog_image_layout);
        dialogImage = (ImageView) findViewById(R.id.dialog_image);
        dialogHint = (TextView) findViewById(R.id.dialog_hint);
        dialogBtnLayout = (LinearLayout) findViewById(R.id.dialog_btn_layout);
        btnNeutral = (Button) findViewById(R.id.btn_neutral);
        btnNegative = (Button) findViewById(R.id.btn_negative);
        btnPositive = (Button) findViewById(R.id.btn_positive);

        if (dialogParameter == null) {
            return;
        }

        // A resource id of 0 means not configured: the button is set to GONE, which also removes
        // it from the layout.
        if (dialogParameter.getPositiveStrRes() != 0) {
            btnPositive.setText(context.getResources().getString(dialogParameter.getPositiveStrRes()));
        } else {
            btnPositive.setVisibility(View.GONE);
        }

        if (dialogParameter.getNegativeStrRes() != 0) {
            btnNegative.setText(context.getResources().getString(dialogParameter.getNegativeStrRes()));
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        if (dialogParameter.getNeutralStrRes() != 0) {
            btnNeutral.setText(context.getResources().getString(dialogParameter.getNeutralStrRes()));
        } else {
            btnNeutral.setVisibility(View.GONE);
        }

        if (dialogParameter.getDiaImageRes() != 0) {
            dialogImage.setImageResource(dialogParameter.getDiaImageRes());
        } else {
            dialogImageLayout.setVisibility(View.GONE);
        }

        // Hint text is applied only when it is non-empty; otherwise the TextView keeps whatever
        // the layout gives it.
        if (ObjectUtils.isNotEmpty(dialogParameter.getHintText())) {
            dialogHint.setText(dialogParameter.getHintText());
        }

        // The countdown starts only if timeouts were enabled before onCreate; enabling them later
        // does not start one.
        if (enableTimeOut) {
            startCountdown();
        }

    }

    /**
     * Returns the value last passed to setDiaImage, not the DialogParameter image, so it is 0 by
     * default.
     */
    public int getDiaImage() {
        return diaImage;
    }

    /**
     * 设置图像
     *
     * @param diaImage
     */
    public void setDiaImage(@DrawableRes int diaImage) {
        this.diaImage = diaImage;
        dialogImage.setImageResource(diaImage);
    }

    public String getDiaHintText() {
        return diaHintText;
    }

    /**
     * 设置提示内容
     *
     * @param diaHintText
     */
    public void setDiaHintText(String diaHintText) {
        this.diaHintText = diaHintText;
        dialogHint.setText(diaHintText);
    }

    public String getBtnPositiveText() {
        return btnPositiveText;
    }

    public void setBtnPositiveText(String btnPositiveText) {
        this.btnPositiveText = btnPositiveText;
        btnPositive.setText(btnPositiveText);
    }


    public String getBtnNegativeText() {
        return btnNegativeText;
    }

    public void setBtnNegativeText(String btnNegativeText) {
        this.btnNegativeText = btnNegativeText;
        btnNegative.setText(btnNegativeText);
    }

    public String getBtnNeutralText() {
        return btnNeutralText;
    }

    public void setBtnNeutralText(String btnNeutralText) {
        this.btnNeutralText = btnNeutralText;
        btnNeutral.setText(btnNeutralText);
    }


    /**
     * Each click emits the string resource id of its button, so two buttons sharing an id cannot
     * be told apart; the views must already be bound, which means onCreate has run.
     */
    public Observable<Integer> getBtnClickEvent() {
        return Observable.merge(
                RxView.clicks(btnPositive)
                        .map(v -> dialogParameter.getPositiveStrRes()),
                RxView.clicks(btnNegative)
                        .map(v -> dialogParameter.getNegativeStrRes()),
                RxView.clicks(btnNeutral)
                        .map(v -> dialogParameter.getNeutralStrRes()),
                Observable.create(emitter -> {
                    // Each subscription replaces timeoutEmitter, so only the latest subscriber
                    // gets timeout values.
                    timeoutEmitter = emitter;
                }));
    }


    public DialogParameter getDialogParameter() {
        return dialogParameter;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setEnableTimeOut(boolean enableTimeOut) {
        this.enableTimeOut = enableTimeOut;
    }

    @Override
    protected void onStop() {
        // Disposal runs only while timeouts are enabled; with them off, initView started no timer.
        if (enableTimeOut) {
            stopCountdown();
        }
        super.onStop();
    }

    private void stopCountdown() {
        if (countdownTimer != null && !countdownTimer.isDisposed()) {
            countdownTimer.dispose();
        }
    }

    @SuppressLint("CheckResult")
    private void startCountdown() {
        stopCountdown();

        // Ticks are ignored, and completion is observed on the main thread, where it triggers
        // onTimeout; stopCountdown disposes any earlier timer first.
        countdownTimer = CountdownUtil.start(timeout).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::onTimeout)
                .subscribe();
    }

    private void onTimeout() {
        timeoutEmitter.onNext(defaultWhenTimeout);
    }
}
