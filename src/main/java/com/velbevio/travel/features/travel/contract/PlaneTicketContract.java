/*
 * Declares the plane-ticket MVP pair: the view takes one portal bean per addPortalBtn call and a
 * seat-class string through setSeatClass, while presenter and model add no methods.
 */
package com.velbevio.travel.features.travel.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.PortalBean;

public interface PlaneTicketContract {
    interface View extends BaseMvpView {

        void addPortalBtn(PortalBean bean);

        void setSeatClass(String seat);

    }


    interface Presenter extends MvpPresenter<PlaneTicketContract.View> {

    }

    interface Model {

    }
}
