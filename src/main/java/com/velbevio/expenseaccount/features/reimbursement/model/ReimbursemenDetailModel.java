/*
 * Keeps the detail screen's edited image list as JSON under a caller-given key and checks images
 * against the DAO's image table. saveOrUpdateListToJson writes the list, getTempImgListFromDB
 * reads it back and deleteJson removes it. restoreUploadImg uses checkImgExistById to report which
 * images are already stored. Each method does its DAO work on an io thread and delivers on the
 * main thread.
 */
package com.velbevio.expenseaccount.features.reimbursement.model;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.reflect.TypeToken;
import com.velbevio.expenseaccount.features.reimbursement.contract.ReimbursemenDetailContract;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReimbursemenDetailModel implements ReimbursemenDetailContract.Model {
    @Override
    public Maybe<String> checkImgExistById(String id) {
        // Filtering the boolean turns the Single into a Maybe that emits the id only when the
        // image exists and otherwise completes with no value.
        return Single.fromCallable(() -> BaseCommonApp.getInstance().getDao().isImageExistById(id))
                .filter((exist) -> exist)
                .map((exist) -> id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * Images absent from the database drop out. The checks are merged as they finish on io
     * threads, so the emitted ids need not follow the input order.
     */
    @Override
    public Observable<String> restoreUploadImg(List<ImageEven> imgList) {
        //检查持久化的数据库中是否存在此图片，若存在，则返回ID
        return Observable.fromIterable(imgList)
                .flatMapMaybe((ImageEven imageEven) -> checkImgExistById(imageEven.id));

    }

    @Override
    public Maybe<String> saveOrUpdateListToJson(List<ImageEven> list, final String tempImgListDbKey) {

        // Example: of three images, one with isJs set and one with an empty id, only the third is
        // kept and saved as a one-element JSON array. If none remain, the stored JSON for the key
        // is deleted and the Maybe completes empty.
        return Observable.fromIterable(list)
                .filter(imageEven -> !imageEven.isJs && ObjectUtils.isNotEmpty(imageEven.id))
                .toList()
                .filter((list1) -> {
                    if (ObjectUtils.isNotEmpty(list1)) return true;
                    //两个列表存在但是都不存在后台返回的imgID 当做未修改过照片列表 不存持久化
                    BaseCommonApp.getInstance().getDao().deleteImgListJson(tempImgListDbKey);
                    return false;
                })
                .map(GsonUtil::toJson)
                .doOnSuccess(json -> BaseCommonApp.getInstance().getDao().saveOrUpdateTempPicList(tempImgListDbKey, json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Single<List<ImageEven>> getTempImgListFromDB(String tempImgListDbKey) {
        // Missing or empty JSON is filtered out, so toList then yields an empty list, and parsed
        // entries without an id are dropped.
        return Observable.fromCallable(() ->
                BaseCommonApp.getInstance().getDao().getTempImageListJson(tempImgListDbKey)
        )
                .filter(json -> !ObjectUtils.isEmpty(json))
                .map(json -> GsonUtil.<ImageEven>parseList(json, new TypeToken<List<ImageEven>>() {
                }.getType()))
                .flatMap(list -> Observable.fromIterable(list).filter(imageEven -> ObjectUtils.isNotEmpty(imageEven
                        .id)))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public Completable deleteJson(String tempImgListDbKey) {

        return Completable.complete()
                .doOnComplete(() -> BaseCommonApp.getInstance().getDao().deleteImgListJson(tempImgListDbKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
