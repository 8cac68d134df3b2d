/*
 * Empty MVP contract for the review-result screen; its view, presenter and model roles add no
 * members.
 */
package com.velbevio.expenseaccount.features.audit.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface ReviewContract {
    interface View extends BaseMvpView {

    }

    interface Presenter extends MvpPresenter<ReviewContract.View> {
    }

    interface Model {
    }
}
