/*
 * Adds show and dismiss calls for the loading dialog to Mosby's view contract.
 */
package com.cydavio.library.mvp;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * MVP基础View：加载对话框
 */
public interface BaseMvpView extends MvpView {

    void showLoadingDialog();

    void dissmissLoadingDialog();
}
