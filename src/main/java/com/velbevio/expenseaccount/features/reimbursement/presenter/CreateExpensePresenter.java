/*
 * Handles the create-expense screen's image list: it saves the list as JSON in SharedPreferences,
 * offers it back after an interrupted session and restarts uploads. restoreImg loads the saved
 * list into imageEvenList and asks the view to show a restore dialog. setRestoreImgList then shows
 * that list and passes it to uploadImg, so it depends on restoreImg having run first.
 * restoreUploadImg restarts UploadService for images whose progress is below 100, and mapperData
 * wraps a chosen search item as a JSON message.
 */
package com.velbevio.expenseaccount.features.reimbursement.presenter;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.mvp.RxPresenter;
import com.cydavio.library.utils.GsonUtil;
import com.cydavio.library.utils.log.LogUtil;
import com.google.gson.reflect.TypeToken;
import com.velbevio.expenseaccount.features.reimbursement.contract.CreateExpenseContract;
import com.velbevio.expenseaccount.features.reimbursement.model.CreateExpenseModel;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateExpensePresenter extends RxPresenter<CreateExpenseContract.View> implements CreateExpenseContract
        .Presenter {



    /**
     * Set only by restoreImg and read by setRestoreImgList, so it stays null until a saved list is
     * found.
     */
    private List<ImageEven> imageEvenList;
    CreateExpenseModel model = new CreateExpenseModel();

    @Override
    public void restoreUploadImg(List<ImageEven> imgList) {
        //未上传完成且有ID的图片重新上传
        for (ImageEven imageEven : imgList) {
            // Finished images (progress 100) are skipped here. uploadImg in the model hands those
            // to the service, using each image's own upload type rather than the fixed 2.
            if (imageEven.progress != 100) {
                if (ObjectUtils.isNotEmpty(imageEven.id)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra:upload_type", 2);//上传类型
                    intent.putExtra("extra:img_id", imageEven.id);
                    intent.setClass(ActivityUtils.getTopActivity(), UploadService.class);
                    ActivityUtils.getTopActivity().startService(intent);
                }
            }
        }


    }

    @Override
    public void saveImgList(List<ImageEven> list) {
        // The key must match the one read by restoreImg and removed by clearImgList.
        SPUtils.getInstance()
                .put("expense_img_list_json", GsonUtil.toJson(list))

        ;
    }

    @Override
    public void clearImgList() {
        SPUtils.getInstance()
                .remove("expense_img_list_json");
    }

    @Override
    public void setRestoreImgList() {
        ifViewAttached(view -> view.setRestoreImage(imageEvenList));
        //产生上传事件
        model.uploadImg(imageEvenList)
                .subscribe(imageEven -> {
                }, throwable -> {
                    LogUtil.d(TAG, throwable.toString());
                });
    }

    /**
     * 检查上一次没有发送成功图片。提示恢复
     */
    public void restoreImg() {
        String json = SPUtils.getInstance().getString("expense_img_list_json");
        if (ObjectUtils.isNotEmpty(json)) {
            imageEvenList = GsonUtil.parseList(json, new TypeToken<List<ImageEven>>() {
            }.getType());
            // The first saved entry is dropped before the emptiness check, so a list saved with a
            // single entry does not bring up the restore dialog.
            imageEvenList.remove(0);
            if(ObjectUtils.isNotEmpty(imageEvenList)){
                ifViewAttached(view -> view.showRestoreImgDialog());

            }
        }

    }

    /**
     * 选择项数据映射为JSON
     */
    public String mapperData(Intent data) {
        SearchBean searchItem = data.getParcelableExtra("extra:search_item");
        // The result always has data holding the 20 search-item fields, success "1" and code
        // "200". A field whose value is null is left out, because JSONObject.put with null removes
        // the key.
        JSONObject msg = new JSONObject();
        JSONObject dataJs = new JSONObject();
        try {
            dataJs.put("id", searchItem.id);
            dataJs.put("misCorpId", searchItem.misCorpId);
            dataJs.put("corpId", searchItem.corpId);
            dataJs.put("name", searchItem.name);
            dataJs.put("code", searchItem.code);
            dataJs.put("corpName", searchItem.corpName);
            dataJs.put("groupId", searchItem.groupId);
            dataJs.put("userId", searchItem.userId);
            dataJs.put("orgName", searchItem.orgName);
            dataJs.put("orgId", searchItem.orgId);
            dataJs.put("misCorpName", searchItem.misCorpName);
            dataJs.put("postName", searchItem.postName);
            dataJs.put("postId", searchItem.postId);
            dataJs.put("bankName", searchItem.bankName);
            dataJs.put("bankAccount", searchItem.bankAccount);
            dataJs.put("loanNo", searchItem.loanNo);
            dataJs.put("loanName", searchItem.loanName);
            dataJs.put("projectName", searchItem.projectName);
            dataJs.put("loanAmt", searchItem.loanAmt);
            dataJs.put("rushAmt", searchItem.rushAmt);
            msg.put("data", dataJs);
            msg.put("success", "1");
            msg.put("code", "200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg.toString();
    }
}
