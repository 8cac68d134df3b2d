/*
 * Declares empty presenter, view and model roles for an MVP screen, with the presenter typed on
 * this View.
 */
package com.velbevio.invoicefolder.features.imagehandle.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface PreviewImageContract {

    interface Presenter extends MvpPresenter<View> {

    }

    interface View extends BaseMvpView {

    }

    interface Model {

    }


}
