/*
 * Abstract Activity base that hands progress indicators, content, no-data and timeout views,
 * finishing and cleanup to a lazily created BaseHelper. Broadcasts and exit requests go to
 * BaseUtils. onCreate sets TAG and then calls the two-argument onCreate with the class's simple
 * name. Each setContentView variant inflates first and then runs BaseHelper.init, unless an isInit
 * overload gets false, so the helper can reach the inflated views. The startIntent and
 * startActivityForResult helpers build an Intent, keep it in mIntent and launch it.
 */
package com.cydavio.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * android activity 基类
 */
public abstract class BaseActivity extends Activity implements IBaseActivityExtend {
    protected String TAG;
    /**
     * Holds the most recently built Intent; each launch helper overwrites it.
     */
    private Intent mIntent = null;
    /**
     * Created on the first getBaseHelper() call and reused after that.
     */
    private BaseHelper mBaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is assigned before the subclass hook, so subclasses can use it there.
        TAG = getClass().getSimpleName();
        // Passes the same simple class name that TAG holds.
        this.onCreate(savedInstanceState, getClass().getSimpleName());
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /* (非 Javadoc)
     * @see android.app.Activity#setContentView(int) */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Init runs only after the layout exists, because the helper works on its views.
        getBaseHelper().init();
        // An empty click listener makes the progress view clickable, so taps on it are consumed
        // instead of reaching the views underneath.
        if (getBaseHelper().mProgressView != null)
            getBaseHelper().mProgressView.setOnClickListener((v) -> {
            });
    }

    /**
     * 默认调用了baseHelper的init全局设置,layoutResID布局文件下，加载loadViews、loadData;
     * @param layoutResID
     * @param isInit:是否对BaseHelper进行初始化
     */
    public void setContentView(int layoutResID, boolean isInit) {
        super.setContentView(layoutResID);
        // With isInit false the helper is not initialised here, and the progress view gets no
        // click listener.
        if (isInit)
            getBaseHelper().init();
    }

    /**
     * 默认调用了baseHelper的init全局设置,layoutResID布局文件下，加载loadViews、loadData;
     */
    @Override
    public void setContentView(View view) {
        // Unlike the layout-id version, this leaves the progress view without a click listener.
        super.setContentView(view);
        getBaseHelper().init();
    }

    /**
     * 默认调用了baseHelper的init全局设置,layoutResID布局文件下，加载loadViews、loadData;
     */
    public void setContentView(View view, boolean isInit) {
        super.setContentView(view);
        if (isInit)
            getBaseHelper().init();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#setContentView(android.view.View, android.view.ViewGroup.LayoutParams) */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        getBaseHelper().init();
    }

    public void showLoadingProgress() {
        getBaseHelper().showLoadingProgress();
    }

    protected void showLoadingProgress(View... views) {
        // Shows progress on the given views instead of the global indicator.
        getBaseHelper().showProgress(views);
    }

    public void dismissLoadingProgress() {
        getBaseHelper().dismissLoadingProgress();
    }

    protected void dismissProgress(View... views) {
        getBaseHelper().dismissProgress(views);
    }

    public void addProgressView(View v) {
        getBaseHelper().addProgressView(v);
    }

    public void addProgressImage(ImageView imageView) {
        getBaseHelper().addProgressImage(imageView);
    }

    /**
     * 重写此方法实现接受广播
     * @param receiveAction
     * @param bundle
     */
    @Override
    public void onReceiveBroadcast(int receiveAction, Bundle bundle) {}

    /**
     * 请求退出登录
     */
    @Override
    public void requestExit() {
        BaseUtils.requestExit(this);
    }

    /**
     * 发送广播
     * @param sendAction 由于设计为约定式广播，这里只有一个参数action,如res->values->contants中已定义的BROADCAST_LOGOUT,使用时调用
     *            super.sendBroadCast(BROADCAST_LOGOUT);
     */
    @Override
    public void sendBroadcast(int sendAction) {
        // Sends the same broadcast with no extras.
        sendBroadcast(sendAction, null);
    }

    /**
     * 发送广播
     * @param sendAction 由于设计为约定式广播，这里只有一个参数action,如res->values->contants中已定义的BROADCAST_LOGOUT,使用时调用
     *            super.sendBroadCast(BROADCAST_LOGOUT);
     * @param bundle 如果需要传递参数，则在参数bundle中添加参数，onReceiveBroadCast()中根据Action，来解析bundle，来使用参数
     */
    @Override
    public void sendBroadcast(int sendAction, Bundle bundle) {
        BaseUtils.sendBroadcast(this, sendAction, bundle);
    }

    /**
     * @param delay:finish 延迟
     */
    public void finish(long delay) {
        getBaseHelper().finish(delay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Progress is dismissed before the helper's own teardown, so no indicator outlives the
        // activity.
        dismissLoadingProgress();
        getBaseHelper().onDestory();
    }

    /**
     * 启动新Activity，不传递参数
     * @param cls
     */
    public void startIntent(Class<?> cls) {
        startIntent(this, cls);
    }

    /**
     * 启动新Activity，传递Bundle参数
     * @param cls
     */
    public void startIntent(Class<?> cls, Bundle bundle) {
        startIntent(this, cls, bundle);
    }

    /**
     * 启动新Activity，不传递参数
     * @param context
     * @param cls
     */
    public void startIntent(Context context, Class<?> cls) {
        startIntent(context, cls, null);
    }

    /**
     * 启动新Activity
     * @param context
     * @param cls
     * @param bundle
     */
    public void startIntent(Context context, Class<?> cls, Bundle bundle) {
        mIntent = new Intent(context, cls);
        // Extras are attached only when the bundle is non-null.
        if (bundle != null)
            mIntent.putExtras(bundle);
        // Starts the activity through the given context, which need not be this activity.
        context.startActivity(mIntent);
    }

    /**
     * 启动新Activity,并获得新Activity的ActivityResult数据
     * @param cls
     */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        mIntent = new Intent(this, cls);
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * 启动新Activity,携带Bundle参数，并获得新Activity的ActivityResult数据
     * @param cls
     * @param bundle
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, int resuqestCode) {
        mIntent = new Intent(this, cls);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, resuqestCode);
    }

    @Override
    public void actionFinish(View v) {
        // Takes the clicked view so it can serve directly as a click handler; it simply closes
        // this activity.
        finish();
    }

    public BaseHelper getBaseHelper() {
        // Every delegating method goes through here, so the helper exists before any of them use
        // it. Creation is not synchronized.
        if (mBaseHelper == null) {
            mBaseHelper = new BaseHelper(this, this);
        }
        return mBaseHelper;
    }

    /**
     * 隐藏BaseHelper中的Contentlayout、TimeOutLayout，显示无数据布局
     */
    public void showNoData() {
        getBaseHelper().showNodata();
    }

    /**
     * 隐藏BaseHelper中的Contentlayout、NodataLayout，显示超时布局
     */
    public void showTimeout(boolean isShowTip) {
        getBaseHelper().showTimeout(isShowTip);
    }

    /**
     * 隐藏BaseHelper中的NodataLayout、 TimeOutLayout，显示内容布局
     */
    public void showData() {
        getBaseHelper().showData();
    }
}
