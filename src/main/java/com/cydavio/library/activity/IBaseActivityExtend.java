package com.cydavio.library.activity;

import android.os.Bundle;

/**
 * Activity扩展接口
 */
public interface IBaseActivityExtend extends IBaseExtend {

    /**
     * 由基类的onCreate(Bundle)调用
     * @param savedInstanceState 保存的状态
     * @param tag 子类的类名
     */
    void onCreate(Bundle savedInstanceState, String tag);
}
