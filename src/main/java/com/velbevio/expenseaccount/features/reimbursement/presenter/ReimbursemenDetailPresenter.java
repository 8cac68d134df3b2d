/*
 * Handles temp image-list storage and restore uploads for a reimbursement, by identity, through a
 * single ReimbursemenDetailModel. Saves, deletes and loads of the temp JSON go to the model. A
 * restore upload starts UploadService once per image id the model emits. View calls go through
 * ifViewAttached, so every method can run with no view attached.
 */
package com.velbevio.expenseaccount.features.reimbursement.presenter;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.mvp.RxPresenter;
import com.cydavio.library.utils.log.LogUtil;
import com.velbevio.expenseaccount.features.reimbursement.contract.ReimbursemenDetailContract;
import com.velbevio.expenseaccount.features.reimbursement.model.ReimbursemenDetailModel;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;

import java.util.List;

public class ReimbursemenDetailPresenter extends RxPresenter<ReimbursemenDetailContract.View>
        implements ReimbursemenDetailContract.Presenter {

    /**
     * Shared by all methods; each call subscribes to a fresh model stream.
     */
    private ReimbursemenDetailModel model = new ReimbursemenDetailModel();

    @Override
    public void restoreUploadImg(List<ImageEven> imageEvens) {
        // One upload-service start is made for each image id that the model emits, each with type
        // 2 and that id. An error is only logged.
        addDisposable(
                model.restoreUploadImg(imageEvens)
                        .subscribe(imgId -> {
                            Intent intent = new Intent();
                            intent.putExtra("extra:upload_type", 2);
                            intent.putExtra("extra:img_id", imgId);
                            intent.setClass(ActivityUtils.getTopActivity(), UploadService.class);
                            ActivityUtils.getTopActivity().startService(intent);
                        }, throwable -> {
                            LogUtil.d(TAG, throwable.toString());
                        }));
    }

    @Override
    public void saveOrUpdateRestoreImgJson(List<ImageEven> imageEvens, String identify) {
        // The save result is ignored and errors are dropped without logging. The subscription is
        // tracked through doOnSubscribe.
        model.saveOrUpdateListToJson(imageEvens, identify)
                .doOnSubscribe(this::addDisposable)
                .subscribe(s -> {
                }, throwable -> {

                });
    }

    @Override
    public void restoreUploadImgFromOtherDB(String identity) {
        // The prompt is shown only when temp JSON exists for this identity and a view is attached.
        if (ObjectUtils.isNotEmpty(BaseCommonApp.getInstance().getDao().getTempImageListJson(identity))) {
            ifViewAttached(ReimbursemenDetailContract.View::showRestorePrompt);
        }
    }

    @Override
    public void deleteImgJson(String identify){
        // This subscription is not tracked, so it is not disposed with the presenter: callers
        // close the screen right after asking, and the delete must still run. An error is only
        // logged.
        model.deleteJson(identify).subscribe(() -> {
        }, throwable -> {
            LogUtil.d(TAG, throwable.toString());
        });
    }

    @Override
    public void restoreJson(String identity) {
        // The loaded list reaches the view in doOnSuccess, only if a view is attached. The
        // subscriber itself only logs errors.
        addDisposable(model.getTempImgListFromDB(identity)
                .doOnSubscribe(this::addDisposable)
                .doOnSuccess(imageEvens -> {
                    ifViewAttached(view -> view.addImageList(imageEvens));
                })
                .subscribe(imageEvens -> {
                        },
                        throwable -> {
                            LogUtil.d(TAG, throwable.toString());

                        }));
    }

}
