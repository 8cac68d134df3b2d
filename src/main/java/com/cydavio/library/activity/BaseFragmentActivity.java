/*
 * Base AppCompat activity that hands view setup, loading indicators, broadcasts and delayed
 * finishing to one lazily created BaseHelper, and wraps Intent building for starting other
 * activities. Each setContentView overload calls the helper's init after the layout is set, unless
 * isInit is false. That way the helper looks up its views and registers its broadcast receiver
 * only once the views exist. onDestroy passes on to the helper's teardown. Broadcast methods go
 * through BaseUtils, and onReceiveBroadcast is the empty hook the helper calls for keys it does
 * not handle itself.
 */
package com.cydavio.library.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 新的Fragment+Activity组合
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements IBaseActivityExtend {

    /**
     * Holds the saved-instance state passed to onCreate; it is null on a fresh start.
     */
    public Bundle paramBundle;

    // 要跳转到的Activity
    private Intent mIntent = null;

    /**
     * Created on first use by getBaseHelper, which passes this activity both as the Activity and
     * as the extension callback.
     */
    private BaseHelper mBaseHelper;

    /**
     * TAG
     **/
    protected String TAG;

    /**
     * 等待dialog
     **/
    private ProgressDialog mWaitPorgressDialog;

    /**
     * TAG is assigned before the two-argument onCreate runs, so code running inside that call can
     * use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.paramBundle = savedInstanceState;
        TAG = this.getClass().getSimpleName();
        // Subclasses do their setup in the two-argument onCreate, which receives the simple class
        // name, the same value as TAG.
        this.onCreate(savedInstanceState, this.getClass().getSimpleName());
    }

    /**
     * setContentView
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // init finds the shared progress and empty-state views, calls findView and initialize, and
        // then registers the receiver, so it must follow the super call that puts the layout in
        // place.
        getBaseHelper().init();
    }

    /**
     * setContentView
     */
    public void setContentView(int layoutResID, boolean isInit) {
        super.setContentView(layoutResID);
        // Passing false skips helper init, which leaves the helper's views unset and no broadcast
        // receiver registered until init is called.
        if (isInit) {
            getBaseHelper().init();
        }
    }

    /**
     * setContentView
     */
    public void setContentView(View view) {
        super.setContentView(view);
        getBaseHelper().init();
    }

    /**
     * setContentView
     */
    public void setContentView(View view, boolean isInit) {
        super.setContentView(view);
        if (isInit) {
            getBaseHelper().init();
        }
    }

    /**
     * setContentView
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        getBaseHelper().init();
    }

    public void showLoadingProgress() {
        getBaseHelper().showLoadingProgress();
    }

    protected void showLoadingProgress(View... views) {
        // Shows only the given views, not the helper's default progress views.
        getBaseHelper().showProgress(views);
    }

    public void dismissLoadingProgress() {
        getBaseHelper().dismissLoadingProgress();
    }

    protected void dismissProgress(View... views) {
        getBaseHelper().dismissProgress(views);
    }

    public void addProgressView(View view) {
        getBaseHelper().addProgressView(view);
    }

    public void addProgressImage(ImageView progressImage) {
        getBaseHelper().addProgressImage(progressImage);
    }

    @Override
    public void requestExit() {
        // Sends the exit broadcast; each helper registered for this package's action receives it
        // and finishes its activity.
        BaseUtils.requestExit(this);
    }

    @Override
    public void sendBroadcast(int key) {
        sendBroadcast(key, null);
    }

    @Override
    public void sendBroadcast(int key, Bundle bundle) {
        // The key travels as the "intent" extra; keys the helper does not handle itself reach the
        // onReceiveBroadcast of each listening page.
        BaseUtils.sendBroadcast(this, key, bundle);
    }

    @Override
    public void onReceiveBroadcast(int key, Bundle bundle) {

    }

    /**
     * Activity销毁
     */
    public void finish(long milliseconds) {
        // Zero finishes at once; a positive delay finishes when a countdown timer of that length
        // ends.
        getBaseHelper().finish(milliseconds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper unregisters its receiver and, when the application is a BaseApplication,
        // removes this activity from the application's list.
        getBaseHelper().onDestory();
    }

    // ------------------- 跳转相关的统一处理 --------------------

    /**
     * 跳转到activity中
     */
    public void startIntent(Class<?> activity) {
        startIntent(this, activity);
    }

    /**
     * 跳转到Activity
     */
    public void startIntent(Class<?> activity, Bundle bundle) {
        startIntent(this, activity, bundle);
    }

    /**
     * 跳转到Activity中
     *
     * @param activity 目标Activity
     */
    public void startIntent(Context from, Class<?> activity) {
        startIntent(from, activity, null);
    }

    /**
     * 跳转到activity并且传递参数
     */
    public void startIntent(Context from, Class<?> activity, Bundle bundle) {
        // The Intent is kept in mIntent, and each start call replaces it.
        mIntent = new Intent(from, activity);
        // 放入参数
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        // 跳转
        from.startActivity(mIntent);
    }

    /**
     * 界面启动同时要求获取值
     *
     * @param activity 目标Activity
     */
    public void startActivityForResult(Class<?> activity, int requestCode) {
        mIntent = new Intent(this, activity);
        this.startActivityForResult(mIntent, requestCode);
    }

    /**
     * 界面启动同时要求获取值并且传递参数
     */
    public void startActivityForResult(Class<?> activity, Bundle bundle, int requestCode) {
        mIntent = new Intent(this, activity);
        mIntent.putExtras(bundle);
        this.startActivityForResult(mIntent, requestCode);
    }

    // -------------- End -------------

    /**
     * ToolBar返回键的处理
     */
    @Override
    public void actionFinish(View view) {
        this.finish();
    }

    /**
     * 获取基础辅助类
     */
    public BaseHelper getBaseHelper() {
        if (mBaseHelper == null) {
            // The first caller creates the helper, which also registers this activity with a
            // BaseApplication; later calls return the same instance.
            mBaseHelper = new BaseHelper(this, this);
        }
        return mBaseHelper;
    }

    protected void showProgressDialog(String desc) {
        // One dialog is reused for every call; an already showing dialog is dismissed before the
        // new message is set and it is shown again.
        if (mWaitPorgressDialog == null) {
            mWaitPorgressDialog = new ProgressDialog(this);
        }

        // 正在显示则先关闭
        if (mWaitPorgressDialog.isShowing())
            mWaitPorgressDialog.dismiss();

        mWaitPorgressDialog.setMessage(desc);
        mWaitPorgressDialog.show();
    }

    protected void hideProgressDialog() {
        if (mWaitPorgressDialog != null) {
            mWaitPorgressDialog.dismiss();
        }
    }

}
