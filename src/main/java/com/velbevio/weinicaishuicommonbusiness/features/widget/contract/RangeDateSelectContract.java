/*
 * Groups empty MVP contract interfaces for range date selection: a model marker, a view based on
 * BaseMvpView, and a presenter typed to that view.
 */
package com.velbevio.weinicaishuicommonbusiness.features.widget.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface RangeDateSelectContract {
    interface Model {

    }

    interface View extends BaseMvpView {

    }

    interface Presenter extends MvpPresenter<RangeDateSelectContract.View> {

    }
}
