package com.cydavio.library.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment扩展接口
 */
public interface IBaseFragmentExtend extends IBaseExtend {

    /**
     * 由基类的onCreateView(LayoutInflater, ViewGroup, Bundle)调用
     * @param tag 子类的类名
     * @return Fragment的根View
     */
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag);
}
