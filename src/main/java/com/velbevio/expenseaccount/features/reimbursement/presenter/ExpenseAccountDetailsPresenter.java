/*
 * Presents one reimbursement's images and attachments and drives their submission. init stores the
 * Reimbursement that every later request reads, so it must be called first. Temp image-list
 * storage and restore uploads are handed to an internal ReimbursemenDetailPresenter. submitBpo
 * splits the image list into two groups. It posts a batch packet to a BPO address derived from an
 * image's callBack URL, then joins the returned attachments and the invoice ids to the
 * reimbursement through joinPackUrl. The outcome goes either to a caller-supplied Consumer or to a
 * ReLoadEven broadcast followed by closing the top activity.
 */
package com.velbevio.expenseaccount.features.reimbursement.presenter;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.RxNullPresenter;
import com.cydavio.library.utils.GsonUtil;
import com.cydavio.library.utils.log.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.velbevio.expenseaccount.features.reimbursement.contract.ExpenseAccountDetailsContract;
import com.velbevio.expenseaccount.features.reimbursement.model.ExpenseAccountDetailsModel;
import com.velbevio.expenseaccount.features.reimbursement.model.ReimbursemenDetailModel;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.JsonCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ExpenseAccountDetailsPresenter extends RxNullPresenter<ExpenseAccountDetailsContract.View>
        implements ExpenseAccountDetailsContract.Presenter {

    ReimbursemenDetailModel reimbursemenDetailModel = new ReimbursemenDetailModel();
    ExpenseAccountDetailsModel model = new ExpenseAccountDetailsModel();
    /**
     * This instance is only used for its model-backed work here (restore uploads, saving and
     * deleting temp image JSON), so its view-dependent paths are not needed.
     */
    ReimbursemenDetailPresenter reimbursemenDetailPresenter = new ReimbursemenDetailPresenter();

    /**
     * Set only by init. restoreUploadImg, the first submitBpo branch, uploadImgToPack and revoke
     * read its fields without a null check, so they depend on init having run.
     */
    Reimbursement mReimbursement;

    public void init(Reimbursement reimbursement) {
        this.mReimbursement = reimbursement;
    }

    @Override
    public void getBackendImage(String applyReimbNo) {
        // The filter drops an empty result, so setBackendImage only ever receives a non-empty
        // list. When nothing is found the view keeps what it had. Failures are only logged.
        addDisposable(
                model.getBackendImage(applyReimbNo)
                        .filter(ObjectUtils::isNotEmpty)
                        .subscribe(imgList -> {
                                    getView().setBackendImage(imgList);
                                },
                                throwable -> {
                                    LogUtil.d(TAG, "数据库图片获取失败 " + throwable.getMessage());
                                }));
    }

    @Override
    public void restoreUploadImg(List<ImageEven> imageEvens) {
        // Status "2" hands the list to the detail presenter, which starts one upload-service call
        // per image id. Any other status, including null, starts a single service call with type
        // -1 and no image id.
        if ("2".equals(mReimbursement.reimbStatus)) {
            reimbursemenDetailPresenter.restoreUploadImg(imageEvens);
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra:upload_type", -1);
            intent.setClass(ActivityUtils.getTopActivity(), UploadService.class);
            ActivityUtils.getTopActivity().startService(intent);
        }
    }

    public void deleteImgJson(String identify) {
        reimbursemenDetailPresenter.deleteImgJson(identify);
    }

    public void saveOrUpdateRestoreImgJson(List<ImageEven> list, String identify) {
        reimbursemenDetailPresenter.saveOrUpdateRestoreImgJson(list, identify);
    }

    public void restoreUploadImgFromOtherDB(String identify) {
        // Only checks whether temp JSON exists for this identify and asks the view to prompt.
        // Loading the list is left to restoreJson.
        if (ObjectUtils.isNotEmpty(BaseCommonApp.getInstance().getDao().getTempImageListJson(identify))) {
            getView().showRestorePrompt();
        }
    }

    /**
     * 恢复 图片列表
     */
    public void restoreJson(String identity) {
        // doOnSubscribe also registers the subscription's disposable. A loaded list is passed
        // straight to restoreImageList, and errors are only logged.
        addDisposable(reimbursemenDetailModel.getTempImgListFromDB(identity)
                .doOnSubscribe(this::addDisposable)
                .subscribe(imageEvens -> getView().restoreImageList(imageEvens),
                        throwable -> {
                            LogUtil.d("恢复图片", throwable.getMessage());
                        }));
    }

    /**
     * successCall gets true when there is nothing to send or when the final join request succeeds.
     * It gets false when either request fails, and a throwing callback is only printed. With a
     * null successCall, success posts ReLoadEven and finishes the top activity instead.
     */
    public void submitBpo(List<ImageEven> imgList, Consumer<Object> successCall) {
        // 区分两个集合: 不需要发票关联的影像, 尚未关联的发票
        List<ImageEven> imgUploadImgForBpo = new ArrayList<>();
        List<ImageEven> billUpload = new ArrayList<>();
        // Starting at index 1 leaves the first entry out of both groups. For example, [x,
        // A(isNeedId=false), B(isNeedId=true, isJs=false), C(isNeedId=true, isJs=true)] gives the
        // BPO group [A] and billUpload [B], while C is skipped.
        for (int i = 1; i < imgList.size(); i++) {
            ImageEven imageEven = imgList.get(i);
            if (!imageEven.isNeedId) {
                imgUploadImgForBpo.add(imageEven);
            } else if (!imageEven.isJs) {
                billUpload.add(imageEven);
            }
        }

        // 没有需要提交的图片, 直接回调成功
        if (imgUploadImgForBpo.size() == 0 && billUpload.size() == 0) {

            if (successCall != null) {
                try {
                    successCall.accept(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return;
        }
        // When BPO images exist, both groups travel in one chain: the packet is posted first and
        // the invoice ids are appended to the join request built from its reply. Otherwise only
        // the invoice ids are joined.
        if (ObjectUtils.isNotEmpty(imgUploadImgForBpo)) {// 不需要发票关联的影像批量上传
            // 所有图片公共部分
            String uploadPort;
            // The first BPO image supplies the shared customer, company, source and record fields
            // for the whole batch.
            ImageEven imageNeedKey = imgUploadImgForBpo.get(0);
            Map<String, Object> reqParams = new HashMap<>();
            reqParams.put("customerName", imageNeedKey.customerName);
            reqParams.put("customerId", imageNeedKey.customerId);
            reqParams.put("source", imageNeedKey.source);
            reqParams.put("unionId", imageNeedKey.unionId);
            reqParams.put("companyId", imageNeedKey.companyId);

            reqParams.put("companyName", imageNeedKey.companyName);
            reqParams.put("companyId", imageNeedKey.companyId);


            // Only the exact string "YES" yields true; any other value, including "yes", yields
            // false.
            if (imageNeedKey.recordFlag.equals("YES")) {
                reqParams.put("recordFlag", true);
            } else {
                reqParams.put("recordFlag", false);
            }
            // 单张图片部分的
            List<Map<String, Object>> keys = new ArrayList<>();
            // Each image contributes one entry whose key is its fileName and whose data map
            // carries its metadata. reimbId and FeeID both take the reimbursement id.
            for (int i = 0; i < imgUploadImgForBpo.size(); i++) {
                ImageEven imageInfo = imgUploadImgForBpo.get(i);
                Map<String, Object> imageKey = new HashMap<>();
                imageKey.put("key", imageInfo.fileName);
                // 单张图片其他信息
                Map<String, Object> imageInfoPer = new HashMap<>();
                imageInfoPer.put("reimbId", mReimbursement.id);
                imageInfoPer.put("packetId", "app");
                imageInfoPer.put("ComeFrom", "app");
                imageInfoPer.put("FeeID", mReimbursement.id);
                imageInfoPer.put("RecordFlag", 1);
                imageInfoPer.put("CustCode", imageInfo.customerId);
                imageInfoPer.put("customerName", imageNeedKey.customerName);
                // The login name is read from preferences again for every image.
                String loginName = SPUtils.getInstance().getString("login_name");
                imageInfoPer.put("Scanername", loginName);
                imageInfoPer.put("FeeCode", "");
                imageInfoPer.put("AppVersion", AppUtils.getAppVersionName());
                imageInfoPer.put("ImgSuffix", ".jpg");
                imageInfoPer.put("unionId", imageInfo.unionId);
                imageInfoPer.put("companyName", imageInfo.companyName);
                imageInfoPer.put("SystemType", "Android");
                imageInfoPer.put("ModeCode", "02");
                imageInfoPer.put("Scaneruser", DaoPrefs.getInstance().getUser().id);
                // The time is formatted inside the loop, so MakeDate (14 digits, year down to
                // seconds) and AccountDate (6 digits, year and month) can differ between images of
                // one batch.
                imageInfoPer.put("MakeDate", TimeUtils.getNowString(new SimpleDateFormat("yyyyMMddHHmmss")));
                imageInfoPer.put("ImgName", imageInfo.fileName);
                imageInfoPer.put("SequenceNO", "");
                imageInfoPer.put("OcrType", "");
                imageInfoPer.put("SourceName", imageInfo.imageName);
                imageInfoPer.put("companyCountryCode", "");
                imageInfoPer.put("companyId", imageInfo.companyId);
                imageInfoPer.put("BatchNo", "");
                imageInfoPer.put("ImgType", "");
                imageInfoPer.put("AccountDate", TimeUtils.getNowString(new SimpleDateFormat("yyyyMM")));
                imageKey.put("data", imageInfoPer);
                keys.add(imageKey);
            }
            reqParams.put("keys", keys);
            // 关联 BPO 地址
            uploadPort = imageNeedKey.callBack;

            // 封装提交到 BPO 影像批量上传请求参数
            uploadPort = uploadPort.substring(0, uploadPort.lastIndexOf("/"));
            // The packet URL is callBack with its last path segment replaced, so "a/b/cb" becomes
            // "a/b/packet.json". A callBack with no "/" makes substring(0, -1) throw.
            uploadPort += "/packet.json";
            OkGo.<Map<String, Object>>post(uploadPort)
                    .upJson(GsonUtil.toJson(reqParams))
                    .execute(new JsonCallback<Map<String, Object>>() {
                        @Override
                        public void onSuccess(Response<Map<String, Object>> response) {
                            System.out.println(response.body());
                            // The reply must carry packetId, packetCode and keyBillMap. keyBillMap
                            // is keyed by image fileName, and each value is a map holding
                            // billCode, imageUrl and thumbnailUrl.
                            String packetId = (String) response.body().get("packetId");
                            String packetCode = (String) response.body().get("packetCode");
                            Map keyBillMap = (Map) response.body().get("keyBillMap");
                            Set set = keyBillMap.entrySet();
                            List<Map< String, Object>> uploadStatusPerImgList = new ArrayList<>();
                            //遍历key
                            for (Object obj : set) {
                                Map.Entry entry = (Map.Entry) obj;
                                Map<String, Object> uploadStatus = new HashMap<>();
                                Object value = entry.getValue();
                                System.out.println("value=" + value);
                                uploadStatus.put("packetId", packetId);
                                uploadStatus.put("packetCode", packetCode);
                                uploadStatus.put("barcode", ((Map) value).get("billCode"));
                                uploadStatus.put("imageUrl", ((Map) value).get("imageUrl"));
                                uploadStatus.put("imageThumbUrl", ((Map) value).get("thumbnailUrl"));
                                // The suffix, such as ".jpg" from "a/b.jpg", and the fileName both
                                // come from the image whose fileName is the entry's key. A path
                                // with no "." makes substring throw.
                                ImageEven keyImage = imageNeedKey;
                                for (ImageEven image : imgUploadImgForBpo) {
                                    if (image.fileName.equals(entry.getKey())) {
                                        keyImage = image;
                                    }
                                }
                                String suffix = keyImage.imagePath.substring(keyImage.imagePath.lastIndexOf("."), keyImage.imagePath.length());
                                uploadStatus.put("fileName", keyImage.imageName);
                                uploadStatus.put("fileExt", suffix);
                                uploadStatusPerImgList.add(uploadStatus);
                            }

                            // 发票id 入pack请求
                            for (ImageEven billInfo : billUpload) {
                                Map<String, Object> idPerObject = new HashMap<>();
                                idPerObject.put("id", billInfo.id);
                                uploadStatusPerImgList.add(idPerObject);
                            }
                            // 发票影像上传(关联到业务单)
                            Map<String, Object> billParams = new HashMap<>();
                            billParams.put("applyReimbNo", mReimbursement.applyReimbNo);
                            billParams.put("attachmentList", uploadStatusPerImgList);
                            Map<String, Object> params = new HashMap<>();
                            params.put("params", billParams);
                            // The join URL comes from the "join_pack_url" preference, and
                            // DialogCallback shows its dialog over the current top activity.
                            VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), params, new DialogCallback<LzyResponse<Map<String, Object>>>(ActivityUtils.getTopActivity()) {
                                @Override
                                public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                                    if (successCall == null) {
                                        // The temp image JSON is deleted under the reimbursement
                                        // id before the screen closes.
                                        deleteImgJson(mReimbursement.id);
                                        EventBus.getDefault().post(new ReLoadEven());// 收到影像上传完成,刷新影像
                                        ActivityUtils.getTopActivity().finish();
                                    } else {
                                        try {
                                            // 通知 附件上传成功, 提交
                                            for (int i = 0; i < imgList.size(); i++) {
                                                imgList.get(i).isJs = true;
                                            }
                                            successCall.accept(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Response<LzyResponse<Map<String, Object>>> response) {
                                    // The dialog callback's own error handling runs before the
                                    // caller is told of the failure.
                                    super.onError(response);
                                    try {
                                        if (successCall != null) {
                                            successCall.accept(false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Response<Map<String, Object>> response) {
                            // If the packet post fails, the join request is never sent, so the
                            // invoice ids in billUpload are not submitted either.
                            response.getException().printStackTrace();
                            try {
                                if (successCall != null) {
                                    successCall.accept(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {// 需要发票关联的影像批量上传
            // 单张图片部分的影像信息
            List<Map<String, Object>> keys = new ArrayList<>();
            // Here the BPO group is empty, so only the invoice ids are joined.
            for (ImageEven imageInfo : billUpload) {
                Map<String, Object> idPerObject = new HashMap<>();
                idPerObject.put("id", imageInfo.id);
                keys.add(idPerObject);
            }

            // 发票影像上传(关联到业务单)
            Map<String, Object> reqParams = new HashMap<>();
            // A missing reimbursement or applyReimbNo leaves the key out instead of failing.
            if (!ObjectUtils.isEmpty(mReimbursement) && !ObjectUtils.isEmpty(mReimbursement.applyReimbNo)) {
                reqParams.put("applyReimbNo", mReimbursement.applyReimbNo);
            }
            reqParams.put("attachmentList", keys);

            Map<String, Object> params = new HashMap<>();
            params.put("params", reqParams);
            VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), params, new DialogCallback<LzyResponse<Map<String, Object>>>(ActivityUtils.getTopActivity()) {
                @Override
                public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                    // Unlike the other branch, no temp image JSON is deleted before finishing.
                    if (successCall == null) {
                        EventBus.getDefault().post(new ReLoadEven());// 收到影像上传完成,刷新影像
                        ActivityUtils.getTopActivity().finish();
                    } else {
                        try {
                            // 通知 附件和发票上传成功, 提交
                            for (int i = 0; i < imgList.size(); i++) {
                                imgList.get(i).isJs = true;
                            }
                            successCall.accept(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Response<LzyResponse<Map<String, Object>>> response) {
                    super.onError(response);
                    try {
                        if (successCall != null) {
                            successCall.accept(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends a join request with an empty attachmentList for this reimbursement. On success it
     * broadcasts ReLoadEven and closes the top activity; failures get only DialogCallback's
     * default handling.
     */
    public void chagneExpenseStateWithZeroImg() {
        Map<String, Object> reqParams = new HashMap<>();
        if (!ObjectUtils.isEmpty(mReimbursement) && !ObjectUtils.isEmpty(mReimbursement.applyReimbNo)) {
            reqParams.put("applyReimbNo", mReimbursement.applyReimbNo);
        }
        reqParams.put("attachmentList", Collections.emptyList());

        Map<String, Object> params = new HashMap<>();
        params.put("params", reqParams);
        VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), params, new DialogCallback<LzyResponse<Map<String, Object>>>(ActivityUtils.getTopActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                EventBus.getDefault().post(new ReLoadEven());// 收到影像上传完成,刷新影像
                ActivityUtils.getTopActivity().finish();
            }
        });
    }

    /**
     * Joins every given id without the isJs filter used by submitBpo. The callback is built
     * without an activity, and success only asks the view to refresh.
     */
    public void uploadImgToPack(List<ImageEven> billUpload) {
        Map<String, Object> reqParams = new HashMap<>();
        List<Map<String, Object>> attachmentList = new ArrayList<>();
        for (ImageEven imageEven : billUpload) {
            Map<String, Object> idPerObject = new HashMap<>();
            idPerObject.put("id", imageEven.id);
            attachmentList.add(idPerObject);
        }

        reqParams.put("applyReimbNo", mReimbursement.applyReimbNo);
        reqParams.put("attachmentList", attachmentList);

        Map<String, Object> params = new HashMap<>();
        params.put("params", reqParams);
        VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), params, new DialogCallback<LzyResponse<Map<String, Object>>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                getView().setRefresh(true);
            }
        });
    }

    /**
     * The loading dialog is dismissed on every outcome. Success toasts, broadcasts ReLoadEven and
     * closes the screen. A refusal shows the server message or a fallback text, and a thrown error
     * only dismisses the dialog.
     */
    public void revoke() {
        getView().showLoadingDialog();
        addDisposable(
                VelbevioAPI.revokeReimbFormUrl(mReimbursement.id)
                        .subscribe(
                                response -> {
                                    getView().dissmissLoadingDialog();
                                    if (response.success) {
                                        ToastUtils.showLong("撤回成功");
                                        EventBus.getDefault().post(new ReLoadEven());
                                        ActivityUtils.getTopActivity().finish();
                                    } else {
                                        if (ObjectUtils.isNotEmpty(response.message)) {
                                            ToastUtils.showShort(response.message);
                                        } else {
                                            ToastUtils.showShort("撤回失败");
                                        }
                                    }
                                },
                                throwable -> {
                                    getView().dissmissLoadingDialog();
                                }
                        )
        );
    }
}
