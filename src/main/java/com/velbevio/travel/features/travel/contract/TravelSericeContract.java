/*
 * Declares the travel-service MVP pair: the view receives, through updateEnterService, the list of
 * entry items to show, while presenter and model add no methods.
 */
package com.velbevio.travel.features.travel.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.travel.features.travel.bean.EnterServiceBean;

import java.util.List;

public interface TravelSericeContract {
    interface View extends BaseMvpView {


        void updateEnterService(List<EnterServiceBean> mEnterServiceBean);
    }


    interface Presenter extends MvpPresenter<TravelSericeContract.View> {


    }

    interface Model {


    }


}
