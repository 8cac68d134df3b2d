/*
 * Abstract support Fragment base that mirrors the activity bases. It hands progress, content-state
 * views and finishing to a lazily created BaseHelper, and broadcasts and exit requests to
 * BaseUtils, using the host activity as context. onCreateView sets TAG and calls the four-argument
 * onCreateView with the class's simple name. The helper is initialised in onActivityCreated, after
 * the view exists, and torn down in onDestroy before the fragment's own teardown. The host
 * activity is kept in mActivity from onAttach until onDetach.
 */
package com.cydavio.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * <p>Title: BaseFragment.java</p>
 */
public abstract class BaseFragment extends Fragment implements IBaseFragmentExtend {
    protected String TAG;
    /**
     * Non-null only between onAttach(Activity) and onDetach().
     */
    private Activity mActivity;
    private BaseHelper mBaseHelper;
    private Intent mIntent = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before the hook runs, so subclasses can log with it while building their view.
        TAG = getClass().getSimpleName();
        return onCreateView(inflater, container, savedInstanceState, getClass().getSimpleName());
    }

    public Activity getmActivity() {
        return mActivity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onCreateView has returned, so the helper can work on the fragment's view.
        getBaseHelper().init();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDestroy() {
        // The helper is torn down before super.onDestroy(), the reverse of the order in the
        // activity bases.
        getBaseHelper().onDestory();
        super.onDestroy();
    }

    public void showLoadingProgress() {
        // Uses the helper's dialog-based progress rather than showLoadingProgress, unlike the
        // activities.
        getBaseHelper().showProgressDialog();
    }

    protected void showLoadingProgress(View... views) {
        getBaseHelper().showProgress(views);
    }

    public void dismissLoadingProgress() {
        getBaseHelper().dimissProgressDialog();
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
     * 请求退出登录
     */
    @Override
    public void requestExit() {
        // getActivity() is null while the fragment is detached, so this and the broadcast calls
        // belong to the attached period.
        BaseUtils.requestExit(getActivity());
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
        BaseUtils.sendBroadcast(getActivity(), sendAction, bundle);
    }

    protected final View findViewById(int id) {
        // Searches the fragment's root view, so it works only between onCreateView and the view's
        // destruction; outside that, getView() is null.
        return getView().findViewById(id);
    }

    /**
     * @param delay:finish 延迟
     */
    public void finish(long delay) {
        getBaseHelper().finish(delay);
    }

    /**
     * 启动新Activity，不传递参数
     * @param cls
     */
    public void startIntent(Class<?> cls) {
        startIntent(getActivity(), cls);
    }

    /**
     * 启动新Activity，传递Bundle参数
     * @param cls
     */
    public void startIntent(Class<?> cls, Bundle bundle) {
        startIntent(getActivity(), cls, bundle);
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
        // Starts the activity through the given context, which need not be the host.
        context.startActivity(mIntent);
    }

    /**
     * 启动新Activity,并获得新Activity的ActivityResult数据
     * @param cls
     */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        mIntent = new Intent(getActivity(), cls);
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * 启动新Activity,携带Bundle参数，并获得新Activity的ActivityResult数据
     * @param cls
     * @param bundle
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, int resuqestCode) {
        mIntent = new Intent(getActivity(), cls);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, resuqestCode);
    }

    @Override
    public void actionFinish(View v) {
        // Finishes the host activity, not just this fragment.
        getActivity().finish();
    }

    public BaseHelper getBaseHelper() {
        if (mBaseHelper == null) {
            mBaseHelper = new BaseHelper(this, this);
        }
        return mBaseHelper;
    }

    /**
     * 重写此方法实现接受广播
     */
    @Override
    public void onReceiveBroadcast(int receiveAction, Bundle bundle) {
    }

    /**
     * 隐藏BaseHelper中的Contentlayout、TimeOutLayout，显示无数据布局
     */
    public void showNoData() {
        // Reads mBaseHelper directly, so the helper must already exist, as it does after
        // onActivityCreated; the same holds for showData and showNoNet.
        mBaseHelper.showNodata();
    }

    /**
     * 隐藏BaseHelper中的NodataLayout、 TimeOutLayout，显示内容布局
     */
    public void showData() {
        mBaseHelper.showData();
    }

    /**
     * 隐藏BaseHelper中的TimeOutLayout、NodataLayout，显示无网络布局
     */
    public void showNoNet() {
        mBaseHelper.showNoNet();
    }
}
