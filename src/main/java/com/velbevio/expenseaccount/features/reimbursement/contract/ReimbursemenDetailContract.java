/*
 * Describes the MVP contract for keeping unfinished image uploads. The model saves a list as JSON
 * together with an uploadResource value and checks an image by id. It also reads or deletes a
 * stored list by key and re-uploads images. The presenter saves, deletes and restores that JSON,
 * including restoring from another database, while the view shows a restore prompt and receives
 * local images.
 */
package com.velbevio.expenseaccount.features.reimbursement.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface ReimbursemenDetailContract {
    interface Model {
        Maybe<String> saveOrUpdateListToJson(List<ImageEven> list,String
                uploadResource);

        Maybe<String> checkImgExistById(String id);

        Observable<String> restoreUploadImg(List<ImageEven> imgList);

        Single<List<ImageEven>> getTempImgListFromDB(String tempImgListDbKey);

        Completable deleteJson(String tempImgListDbKey);
    }

    interface View extends BaseMvpView {
        void showRestorePrompt();

        void addImageList(List<ImageEven> localImgList);
    }

    interface Presenter extends MvpPresenter<View> {
        void saveOrUpdateRestoreImgJson(List<ImageEven> list,String
                uploadResource);

        void deleteImgJson(String uploadResource);
        void restoreJson(String uploadResource);

        void restoreUploadImg(List<ImageEven> list);

        void restoreUploadImgFromOtherDB(String uploadResource);
    }
}
