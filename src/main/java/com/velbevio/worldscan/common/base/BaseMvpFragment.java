/*
 * Mosby MVP fragment base with the same view setup and visibility tracking as BaseFragment. Unlike
 * BaseFragment, it always calls initData once per created view, either through lazyLoad when
 * already visible or directly after it. It also owns a single spinner ProgressDialog, which
 * showLoadingDialog creates on first use and reuses and dissmissLoadingDialog hides. Subclasses
 * supply initView, initUI, initData and the presenter the Mosby base needs.
 */
package com.velbevio.worldscan.common.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hannesdorfmann.mosby3.mvp.MvpFragment;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: MVP基类Fragment，用于绑定Presenter。
 *
 */
public abstract class BaseMvpFragment<V extends MvpView,P extends MvpPresenter<V>> extends MvpFragment<V,P> {

    /**
     * fragment名字，标识
     */
    protected String fragmentTitle;
    protected LayoutInflater inflater;
    /**
     * Created on the first show call and kept afterwards, built with the context current at that
     * first call.
     */
    private ProgressDialog mDialog;
    /**
     * Fragment的View加载完毕的标记
     */
    private boolean isPrepared;

    /**
     * Fragment对用户可见的标记
     */
    private boolean isVisible;

    /**
     * 是否是第一次加载，默认true
     */
    private boolean isFirstLoad = true;



    /**
     * Unlike BaseFragment, initData is called directly when lazyLoad has not called it (the
     * fragment is not visible yet); either way it runs once per created view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        //设置第一次加载为true
        isFirstLoad = true;
        View view = initView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Set before the lazyLoad call below, which returns early while it is false.
        isPrepared = true;
        // isBindEventBus must give the same answer here and in onDestroyView so register and
        // unregister pair up.
        if (isBindEventBus()){
            EventBus.getDefault().register(this);
        }
        //初始化界面
        initUI();
        //加载数据
        lazyLoad();
        // For example, if setUserVisibleHint(true) came before the view, lazyLoad has just cleared
        // isFirstLoad and this block is skipped, so initData still runs exactly once for this
        // view.
        if (isFirstLoad) {
            isFirstLoad = false;
            initData();
        }
        return view;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes here only update isVisible and call the hooks, since loading for the
        // current view is settled in onCreateView.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }


    /**
     * getView() is null until onCreateView has returned and after onDestroyView, so this only
     * works in between.
     */
    protected final View findViewById(int id){
        return getView().findViewById(id);
    }






    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * The guard stops repeats: once onCreateView or an earlier lazyLoad has called initData, a
     * later visibility change does not call it again.
     */
    protected void lazyLoad(){
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        //只有第一次加载才会执行。
        isFirstLoad = false;
        initData();
    }

    /**
     * Empty hook for subclasses, called when the hint turns false or the fragment is hidden.
     */
    protected void onInvisible() {

    }

    /**
     * 初始化界面，所有与Activity绑定的控件。view从这里初始化即可
     * 注意：每次界面可见时，从后台返回也会执行，请不要在这里初始化数据（业务）
     *
     * @param inflater 布局inflater
     * @return 此界面的v
     */

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化界面，这里开始设置View，比如 setListener等
     */
    protected abstract void initUI();

    /**
     * 初始化数据，包括业务数据，在这里请求网络，加载，初始化数据
     */
    protected abstract void initData();

    public String getTitle(){
        return TextUtils.isEmpty(fragmentTitle) ? "":fragmentTitle;
    }
    public void setTitle(String name){
        fragmentTitle = name;
    }

    Unbinder unbinder; //初始化绑定
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind relies on onCreateView having run and set unbinder.
        unbinder.unbind();
        if (isBindEventBus()){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds the dialog once with no title, no dismissal on outside touch and spinner style, and
     * resets the message to "Loading..." on every call, replacing text set by
     * showLoadingDialog(String); show is only called when the dialog is not already showing, so
     * repeated calls change the text without stacking dialogs.
     */
    public void showLoadingDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(getContext());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mDialog.setMessage("Loading...");
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Same as showLoadingDialog() but with the caller's message; both methods share one dialog.
     */
    public void showLoadingDialog(String str) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(getContext());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mDialog.setMessage(str);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    public void dissmissLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * is Bind EventBus
     * @return current fragment need or not
     * */
    protected boolean isBindEventBus(){
        return false;
    }

}
