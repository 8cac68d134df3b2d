/*
 * Declares the MVP pieces for creating an expense. The model uploads an image list and emits
 * ImageEven results, and the view can prompt for restoring images and receive them. The presenter
 * saves, clears, restores and re-uploads the pending image list.
 */
package com.velbevio.expenseaccount.features.reimbursement.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import io.reactivex.Observable;

import java.util.List;

public interface CreateExpenseContract {
    interface Model {
        Observable<ImageEven> uploadImg(List<ImageEven> imgList);
    }

    interface View extends BaseMvpView {
        void showRestoreImgDialog();
        void setRestoreImage(List<ImageEven> list);
    }

    interface Presenter extends MvpPresenter<View> {
        void setRestoreImgList();
        void clearImgList();
        void saveImgList(List<ImageEven> list);
        void restoreUploadImg(List<ImageEven> list);
    }
}
