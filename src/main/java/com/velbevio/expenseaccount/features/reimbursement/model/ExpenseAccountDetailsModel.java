/*
 * Wraps local storage for the expense details screen in Rx streams. One method is a LitePal query
 * that turns the stored Image rows for a reimbursement number into ImageEven objects. The other
 * deletes the temporary image-list JSON kept under a key. Both do their storage work on an io
 * thread and deliver on the main thread.
 */
package com.velbevio.expenseaccount.features.reimbursement.model;

import com.velbevio.expenseaccount.features.reimbursement.contract.ExpenseAccountDetailsContract;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.db.Image;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.DataMapper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class ExpenseAccountDetailsModel implements ExpenseAccountDetailsContract.Model {
    @Override
    public io.reactivex.Observable<List<ImageEven>> getBackendImage(String applyReimbNo) {

        // The query runs again on each subscription, and no matching rows give an empty list
        // rather than an empty stream.
        return Observable.fromCallable(() -> {
            List<ImageEven> imageEvenList = new ArrayList<>();
            List<Image> images = LitePal.where("applyReimbNo = ?", applyReimbNo).find(Image.class);
            for (Image image : images) {
                imageEvenList.add(DataMapper.getImageEven(image));
            }
            return imageEvenList;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Completable deleteJson(String tempImgListDbKey) {
        // complete() with doOnComplete defers the deletion until subscription, so the caller must
        // subscribe for the row to be removed.
        return Completable.complete()
                .doOnComplete(() -> BaseCommonApp.getInstance().getDao().deleteImgListJson(tempImgListDbKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
