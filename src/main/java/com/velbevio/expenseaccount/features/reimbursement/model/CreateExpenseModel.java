/*
 * Registers finished images locally and launches a background upload for each one. uploadImg keeps
 * only images whose progress is 100. On an io thread it adds each kept image that has a non-empty
 * id and is not yet in the DAO. On the main thread it then starts UploadService with that image's
 * upload type and id. Nothing runs until the returned stream is subscribed.
 */
package com.velbevio.expenseaccount.features.reimbursement.model;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.velbevio.expenseaccount.features.reimbursement.contract.CreateExpenseContract;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CreateExpenseModel implements CreateExpenseContract.Model {

    /**
     * 将已完成的图片存入数据库并启动上传服务
     */
    @Override
    public Observable<ImageEven> uploadImg(List<ImageEven> imgList) {
        return Observable.fromIterable(imgList)
                .filter((ImageEven imageEven) -> 100 == imageEven.progress)
                .doOnNext((imageEven) -> {
                    // The existence check keeps an image already in the database from being added
                    // twice. An image with an empty id skips storage, but the service is still
                    // started for it.
                    if (ObjectUtils.isNotEmpty(imageEven.id) && !BaseCommonApp.getInstance().getDao().isImageExistById
                            (imageEven.id)) {
                        BaseCommonApp.getInstance().getDao().addImage(imageEven);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(imageEven ->
                {
                    Intent intent = new Intent();
                    intent.putExtra("extra:upload_type", imageEven.uploadType);//上传类型
                    intent.putExtra("extra:img_id", imageEven.id);
                    intent.setClass(ActivityUtils.getTopActivity(), UploadService.class);
                    ActivityUtils.getTopActivity().startService(intent);
                })
                ;
    }

}
