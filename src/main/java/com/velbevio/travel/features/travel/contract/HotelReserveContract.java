/*
 * Declares the hotel-booking MVP pair: the view takes one portal bean per addPortalBtn call, while
 * presenter and model add no methods.
 */
package com.velbevio.travel.features.travel.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.PortalBean;

public interface HotelReserveContract {
    interface View extends BaseMvpView {

        void addPortalBtn(PortalBean bean);
    }


    interface Presenter extends MvpPresenter<HotelReserveContract.View> {

    }

    interface Model {

    }


}
