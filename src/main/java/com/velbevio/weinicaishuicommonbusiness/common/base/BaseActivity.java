/*
 * Base activity that runs a fixed start-up sequence and then hands the inflated root view to init.
 * Subclasses opt in to EventBus and a transparent status bar through the two boolean hooks. They
 * also share one loading dialog, created on first use, which onDestroy closes together with the
 * EventBus registration and the ButterKnife binding.
 */
package com.velbevio.weinicaishuicommonbusiness.common.base;

import com.cydavio.library.widget.dialog.LoadingDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 业务Activity基类：onCreate中依次 setContentView(getLayoutId()) → ButterKnife → EventBus → init
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected String TAG;

    private Unbinder mUnbinder;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        TAG = getClass().getSimpleName();
        // setStatusBarColor takes effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, and
        // both need API 21.
        if (isChangeStatusBarColor() && Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(getLayoutId());
        // Binding must follow setContentView, because ButterKnife looks up views in the inflated
        // layout.
        mUnbinder = ButterKnife.bind(this);
        // The isRegistered check avoids registering the same object twice, which EventBus rejects.
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first child of android.R.id.content is the root of the layout inflated from
        // getLayoutId().
        View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        init(savedInstanceState, contentView);
    }

    protected abstract int getLayoutId();

    /**
     * 布局加载并绑定控件之后调用
     * @param contentView getLayoutId()加载出的根View
     */
    protected abstract void init(Bundle savedInstanceState, View contentView);

    /**
     * 是否注册EventBus，默认否
     */
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * 是否把状态栏改为透明，默认否
     */
    protected boolean isChangeStatusBarColor() {
        return false;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast() {
        showToast("操作成功");
    }

    /**
     * 只保留一个加载对话框
     */
    public void showLoadingDialog() {
        // A finishing activity gets no dialog, since its window may already be going away.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show("加载中...");
    }

    public void dissmissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissIfShowing();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window is torn down, and unregistering stops events
        // from reaching a destroyed activity.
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
