/*
 * Turns a list of sites into sort models and passes them to the view, and filters those models by
 * a search string, pushing each filtered list to the view. One AllSiteModel instance is shared by
 * all three methods.
 */
package com.velbevio.worldscan.features.login.presenter;

import com.cydavio.library.mvp.RxNullPresenter;
import com.cydavio.library.utils.log.LogUtil;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.worldscan.features.login.SortModel;
import com.velbevio.worldscan.features.login.contract.AllSiteContract;
import com.velbevio.worldscan.features.login.model.AllSiteModel;

import java.util.ArrayList;
import java.util.List;

public class AllSitePresenter extends RxNullPresenter<AllSiteContract.View> implements AllSiteContract.Presenter {
    private AllSiteModel allSiteModel = new AllSiteModel();

    @Override
    public void getSite(ArrayList<SiteBean> siteList) {
        try {
            // If mapping or the view call throws, the error is only logged and the view is not
            // updated.
            List<SortModel> sortModelList = allSiteModel.mapperData(siteList);
            getView().setSortView(sortModelList);
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }

    @Override
    public void filterData(String filterStr) {
        addDisposable(allSiteModel.filterDataByFilterStr(filterStr)
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .doOnNext(sortModelList -> getView().updateSortView(sortModelList))
                .subscribe(sortModelList -> {
                }, throwable -> {
                }));
    }

    @Override
    public List<SortModel> getSortSourceList() {
        return allSiteModel.getSortModelList();
    }
}
