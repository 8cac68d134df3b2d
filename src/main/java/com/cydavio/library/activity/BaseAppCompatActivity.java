/*
 * Abstract AppCompatActivity base with the same BaseHelper and BaseUtils delegation as
 * BaseActivity, plus optional Toolbar setup. When a subclass returns a view id from
 * getToolBarRes(), that Toolbar becomes its support action bar, and navigation clicks go to
 * actionFinish. The one-argument setContentView overloads call their isInit versions with true, so
 * inflation, toolbar setup and BaseHelper.init run in that order. onDestroy only notifies the
 * helper, and this class has no TAG field.
 */
package com.cydavio.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * android activity 基类
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements IBaseActivityExtend {
    private Intent mIntent = null;
    private BaseHelper mBaseHelper;
    /**
     * Cached by getToolBar() after the first successful lookup.
     */
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwards to the two-argument onCreate with the class's simple name.
        this.onCreate(savedInstanceState, getClass().getSimpleName());
    }

    /* (非 Javadoc)
     * @see android.app.Activity#setContentView(int) */
    @Override
    public void setContentView(int layoutResID) {
        // Goes through the isInit overload with true, so the toolbar is set up as well.
        setContentView(layoutResID, true);
    }

    /**
     * 自定义是否在BaseHelper中加入）加载布局文件，初始化loadViews、loadData
     * @param layoutResID
     * @param isInit:是否对BaseHelper进行初始化
     */
    public void setContentView(int layoutResID, boolean isInit) {
        super.setContentView(layoutResID);
        if (isInit) {
            // Toolbar and helper setup both come after inflation, because findViewById needs the
            // content view.
            initToolBar();
            getBaseHelper().init();

        }
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, true);
    }

    /**
     * 默认调用了baseHelper的init全局设置,layoutResID布局文件下，加载loadViews、loadData;
     */
    public void setContentView(View view, boolean isInit) {
        super.setContentView(view);
        if (isInit) {
            initToolBar();
            getBaseHelper().init();
        }
    }

    private void initToolBar() {
        // A zero resource id or a missing view means no toolbar, and the action bar is left as it
        // is.
        if (getToolBar() == null) return;
        // getToolBar() above has already filled mToolbar, so the field is non-null here.
        setSupportActionBar(mToolbar);
        // The navigation icon finishes the activity through actionFinish, which subclasses can
        // override.
        getToolBar().setNavigationOnClickListener((v) -> actionFinish(v));

    }

    protected int getToolBarRes() {
        // 0 means no toolbar; override this to return a Toolbar's view id.
        return 0;
    }

    protected Toolbar getToolBar() {
        // A null result from findViewById is not cached, so the lookup is repeated on the next
        // call.
        if (mToolbar == null && getToolBarRes() != 0)
            mToolbar = (Toolbar) findViewById(getToolBarRes());
        return mToolbar;
    }

    /* (非 Javadoc)
     * @see android.app.Activity#setContentView(android.view.View, android.view.ViewGroup.LayoutParams) */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // This overload initialises the helper but skips the toolbar setup.
        getBaseHelper().init();
    }

    public void showLoadingProgress() {
        getBaseHelper().showLoadingProgress();
    }

    protected void showLoadingProgress(View... views) {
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
        // Unlike BaseActivity, this does not call dismissLoadingProgress before the helper
        // teardown.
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
        if (bundle != null)
            mIntent.putExtras(bundle);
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
        finish();
    }

    public BaseHelper getBaseHelper() {
        // Created on first use; every delegating method reaches the helper through here.
        if (mBaseHelper == null) {
            mBaseHelper = new BaseHelper(this, this);
        }
        return mBaseHelper;
    }
}
