/*
 * Groups the Model, View and Presenter types of the image MVP screen; none adds members of its
 * own, and Presenter is tied to this View.
 */
package com.velbevio.invoicefolder.features.imgmanage.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface ImageContract {
    interface Model {
    }

    interface View extends BaseMvpView {
    }

    interface Presenter extends MvpPresenter<View> {

    }
}
