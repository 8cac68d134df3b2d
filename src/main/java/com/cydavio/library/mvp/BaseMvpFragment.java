/*
 * Base fragment for Mosby MVP screens: it inflates the layout, then, once the view exists,
 * optionally registers with EventBus and runs three subclass hooks. The dialog and the
 * registration are undone when the view is destroyed. Because setup follows the view lifecycle, a
 * fragment whose view is rebuilt, such as on return from the back stack, runs the hooks and
 * registration again.
 */
package com.cydavio.library.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.library.widget.dialog.LoadingDialog;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import org.greenrobot.eventbus.EventBus;

/**
 * MVP基类Fragment：onCreateView加载getLayoutResId()；onViewCreated中（Mosby已创建并绑定Presenter）
 * 依次 EventBus → initVariable → initView(root) → initData
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P>
        implements BaseMvpView {

    protected String TAG;

    private LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard keeps a second registration from throwing. A subclass returning true needs at
        // least one subscriber method.
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initVariable();
        initView(view);
        initData();
    }

    public abstract int getLayoutResId();

    /**
     * 初始化变量（如ARouter注入），在initView之前
     */
    protected abstract void initVariable();

    /**
     * @param root getLayoutResId()加载出的根View
     */
    protected abstract void initView(View root);

    protected abstract void initData();

    /**
     * 是否注册EventBus，默认否
     */
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * 在根View存在期间（initView起至onDestroyView）查找控件
     */
    protected final View findViewById(int id) {
        // getView() is null before onCreateView returns and after onDestroyView, so a call outside
        // that span throws a NullPointerException.
        return getView().findViewById(id);
    }

    @Override
    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    /**
     * 只保留一个对话框，再次调用只更新文字
     */
    public void showLoadingDialog(String msg) {
        // With no attached activity there is no window to host the dialog, so nothing is shown.
        if (getActivity() == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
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
    public void onDestroyView() {
        dissmissLoadingDialog();
        // The dialog was built on the activity, so it is dropped here and the next view creates a
        // fresh one.
        mLoadingDialog = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
