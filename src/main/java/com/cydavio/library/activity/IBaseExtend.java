package com.cydavio.library.activity;

import android.os.Bundle;
import android.view.View;

/**
 * 扩展功能基础接口：BaseHelper通过它回调宿主（Activity/Fragment）
 */
public interface IBaseExtend {

    /**
     * 查找控件，BaseHelper.init()中在initialize()之前调用
     */
    void findView();

    /**
     * 初始化，BaseHelper.init()中在findView()之后调用
     */
    void initialize();

    /**
     * 接收约定式本地广播
     * @param receiveAction 广播中"intent"的值
     * @param bundle 广播携带的参数
     */
    void onReceiveBroadcast(int receiveAction, Bundle bundle);

    /**
     * 请求退出，所有宿主结束
     */
    void requestExit();

    /**
     * 发送约定式本地广播
     */
    void sendBroadcast(int sendAction);

    /**
     * 发送约定式本地广播，附带参数
     */
    void sendBroadcast(int sendAction, Bundle bundle);

    /**
     * 返回按钮等控件的点击结束
     */
    void actionFinish(View v);
}
