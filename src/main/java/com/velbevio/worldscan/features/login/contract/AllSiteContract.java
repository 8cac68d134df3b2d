/*
 * Declares the MVP pair for the site list. The view receives SortModel lists to show, and the
 * presenter takes the raw SiteBean list and a filter string, and returns its current source list.
 */
package com.velbevio.worldscan.features.login.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.worldscan.features.login.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点列表
 */
public interface AllSiteContract {

    interface View extends BaseMvpView {

        void setSortView(List<SortModel> date);

        void updateSortView(List<SortModel> date);
    }

    interface Presenter extends MvpPresenter<View> {

        /**
         * Takes an ArrayList because AllSiteModel.mapperData requires that type.
         */
        void getSite(ArrayList<SiteBean> siteList);

        void filterData(String filterStr);

        List<SortModel> getSortSourceList();
    }
}
