/*
 * Base activity for Mosby MVP screens: it sets up the window, binds views and, if asked, registers
 * with EventBus before handing off to three subclass hooks. On destroy it undoes registration and
 * binding in reverse order. It also owns one reusable loading dialog.
 */
package com.cydavio.library.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.cydavio.library.widget.dialog.LoadingDialog;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * MVP基类Activity：onCreate中依次 setContentView(getLayoutId()) → ButterKnife → EventBus →
 * initVariable → initView → initData；Presenter由Mosby在super.onCreate中创建并绑定
 */
public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P>
        implements BaseMvpView {

    protected Context mContext;
    protected String TAG;

    private Unbinder mUnbinder;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        TAG = getClass().getSimpleName();
        if (isHideStatusBar()) {
            // The fullscreen flag is set before setContentView, so the first layout already uses
            // the whole window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
        // ButterKnife needs the content view in place, so binding must follow setContentView.
        mUnbinder = ButterKnife.bind(this);
        // The isRegistered guard avoids a second registration, which EventBus rejects with an
        // exception. A subclass returning true must declare at least one subscriber method, or
        // register throws.
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initVariable();
        initView();
        initData();
    }

    public abstract int getLayoutId();

    /**
     * 初始化变量（如ARouter注入），在initView之前
     */
    public abstract void initVariable();

    public abstract void initView();

    public abstract void initData();

    /**
     * 是否注册EventBus，默认否
     */
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * 是否隐藏状态栏（全屏），默认否
     */
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    /**
     * 只保留一个对话框，再次调用只更新文字
     */
    public void showLoadingDialog(String msg) {
        // A finishing activity gets no dialog, since its window is going away.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show(msg);
    }

    @Override
    public void dissmissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissIfShowing();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
        dissmissLoadingDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }
}
