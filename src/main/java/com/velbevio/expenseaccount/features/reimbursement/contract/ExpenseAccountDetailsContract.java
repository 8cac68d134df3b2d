/*
 * Defines the MVP contract for an expense detail screen. The model fetches a reimbursement's
 * images from the backend and deletes a stored JSON entry by key. The presenter loads backend
 * images and re-uploads restored ones, while the view receives both lists, a restore prompt and
 * the refresh state.
 */
package com.velbevio.expenseaccount.features.reimbursement.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

public interface ExpenseAccountDetailsContract {
    interface Model {
        Observable<List<ImageEven>> getBackendImage(String applyReimbNo);

        Completable deleteJson(String tempImgListDbKey);
    }

    interface View extends BaseMvpView {
        void showRestorePrompt();

        void restoreImageList(List<ImageEven> imgUrlList);

        void setBackendImage(List<ImageEven> imgList);
        void setRefresh(boolean isRefresh);
    }

    interface Presenter extends MvpPresenter<View> {
        void restoreUploadImg(List<ImageEven> list);

        void getBackendImage(String expenseId);
    }
}
