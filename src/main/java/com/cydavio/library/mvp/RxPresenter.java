/*
 * Presenter that collects Rx subscriptions and disposes them when the view detaches or the
 * presenter is destroyed.
 */
package com.cydavio.library.mvp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 带Rx订阅管理的Presenter：addDisposable收集的订阅在detachView/destroy时取消
 */
public class RxPresenter<V extends MvpView> extends MvpBasePresenter<V> {

    protected String TAG = getClass().getSimpleName();

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void detachView() {
        // 先取消订阅，doOnDispose等回调此时还能拿到View
        mCompositeDisposable.clear();
        super.detachView();
    }

    @Override
    public void destroy() {
        // clear() is used here as in detachView. Unlike dispose(), it leaves the composite open to
        // new subscriptions after a later attach.
        mCompositeDisposable.clear();
        super.destroy();
    }
}
