/*
 * Base fragment that builds its view through subclass hooks, binds ButterKnife and optionally
 * registers with EventBus. It calls initData at most once per created view, and only when the view
 * exists and the fragment has been reported visible. Visibility arrives through setUserVisibleHint
 * or onHiddenChanged, and both go through onVisible, which retries lazyLoad. Subclasses must
 * implement initView, initUI and initData.
 */
package com.velbevio.worldscan.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有Fragment的基类
 *
 */
public abstract class BaseFragment extends Fragment {
    /**
     * fragment名字，标识
     */
    protected String fragmentTitle;
    protected LayoutInflater inflater;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view sets isFirstLoad back to true, so a fragment whose view was destroyed and
        // re-created loads its data again.
        this.inflater = inflater;
        //设置第一次加载为true
        isFirstLoad = true;
        View view = initView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Loading at creation happens only if visibility was reported earlier: for example
        // setUserVisibleHint(true) before the view existed returned early on !isPrepared, and the
        // lazyLoad call below now passes, while without any visibility signal isVisible stays
        // false and nothing loads.
        isPrepared = true;
        // isBindEventBus must give the same answer here and in onDestroyView, or register and
        // unregister will not pair up.
        if (isBindEventBus()){
            EventBus.getDefault().register(this);
        }
        //初始化界面
        initUI();
        //加载数据
        lazyLoad();
        return view;
    }





    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it; a true hint retries lazyLoad through
        // onVisible, a false one only calls the onInvisible hook.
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
        // Unhiding counts as becoming visible, so a fragment shown by a transaction can load here
        // the first time.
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

    protected void lazyLoad(){
        // All three conditions are needed: the view is built, the fragment is visible, and nothing
        // has loaded yet for this view.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        //只有第一次加载才会执行。
        isFirstLoad = false;
        initData();
    }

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
        // Returns an empty string instead of null when no title has been set.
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
     * is Bind EventBus
     * @return current fragment need or not
     * */
    protected boolean isBindEventBus(){
        return false;
    }
}
