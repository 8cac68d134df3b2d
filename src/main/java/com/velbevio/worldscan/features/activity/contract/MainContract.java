/*
 * Defines the main screen's contract. It has an empty model, the view callbacks a presenter uses
 * to show home data, auth states, a two-column reimbursement marquee, a badge count and the end of
 * a refresh, and a presenter typed to that view.
 */
package com.velbevio.worldscan.features.activity.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.HomeBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;

import java.util.List;

public interface MainContract {

    interface Model {

    }

    interface View extends BaseMvpView {

        void updateMainView(HomeBean homeBean);

        /**
         * MainPresenter passes the two auth codes it parsed. A travelAuth of 1 is the value at
         * which it also publishes service data.
         */
        void updateAuthView(int service, int travelAuth);

        /**
         * The left list holds the even positions of the source list and the right list holds the
         * odd positions.
         */
        void updateMarqueeExpense(List<Reimbursement> leftList, List<Reimbursement> rightList);

        void updateHideMarqueeExpense();

        void updateBadgeNumber(String badgeNumber);

        void updateStopRefresh();

    }

    interface Presenter extends MvpPresenter<MainContract.View> {
    }

}
