/*
 * Runs the main screen's data flow. getData requests home info and saves each feature URL it
 * returns in SPUtils under fixed keys that other screens read, such as user_center_url for the web
 * activity. It then updates the view and starts the auth, message/reimbursement, city-update and
 * log-upload steps. getData also starts UploadService and checks for an app update, whatever the
 * home info request returns. Rx subscriptions go through addDisposable so the base presenter owns
 * them, and results reach the view through getView and other listeners through EventBus.
 */
package com.velbevio.worldscan.features.activity.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.cydavio.library.mvp.RxNullPresenter;
import com.cydavio.library.utils.UpdateManager;
import com.cydavio.library.utils.log.LogManageUtil;
import com.cydavio.library.utils.log.LogUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.HomeBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.weinicaishuicommonbusiness.common.util.DataMapper;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.OkGoUpdateHttpUtil;
import com.velbevio.worldscan.App;
import com.velbevio.worldscan.features.activity.contract.MainContract;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends RxNullPresenter<MainContract.View> implements MainContract.Presenter {


    /**
     * Holds the last home info received. Each successful getData replaces it.
     */
    private HomeBean mHomeBean;

    /**
     * Asks for storage permission on the current top activity. Only if it is granted does it
     * compress the log folder and start UploadService with NORMAL_FILE and the zip path; a denial
     * does nothing.
     */
    public void uploadLog() {
        Context topActivity = ActivityUtils.getTopActivity();
        AndPermission.with(topActivity)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(permissions -> {
                    LogManageUtil logManageUtil = new LogManageUtil(topActivity);
                    logManageUtil.compressFolder();
                    Intent intent = new Intent(topActivity, UploadService.class);
                    intent.putExtra("extra:upload_type", ConstData.UploadType.NORMAL_FILE);
                    intent.putExtra("extra:zip_file_path", logManageUtil.getZipLogFIlePath());
                    topActivity.startService(intent);
                })
                .start();

    }

    public void getData() {

        VelbevioAPI.homeinfo("homeinfo", new DialogCallback<LzyResponse<HomeBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<HomeBean>> response) {
                // Every key below is read back by its exact string, so renaming a key here stops
                // its readers from finding the value.
                mHomeBean = response.body().info;
                //我的报销列表
                SPUtils.getInstance().put("my_reimb_list_url", mHomeBean.myReimbListUrl);
                //加入报销列表
                SPUtils.getInstance().put("join_pack_url", mHomeBean.joinPackUrl);
                //新增报销
                SPUtils.getInstance().put("create_reimb_url", mHomeBean.createReimbUrl);
                //报销异常
                SPUtils.getInstance().put("bill_exceptions_url", mHomeBean.billExceptionsUrl);
                SPUtils.getInstance().put("update_bill_del_status_url", mHomeBean.updateBillDelStatusUrl);
                //报销结果
                SPUtils.getInstance().put("my_reimb_bill_result_url", mHomeBean.myReimbBillResultUrl);
                SPUtils.getInstance().put("update_reimb_status_url", mHomeBean.updateReimbStatusUrl);
                //撤销报销单
                SPUtils.getInstance().put("revokeReimbFormUrl", mHomeBean.revokeReimbFormUrl);
                //用户中心
                SPUtils.getInstance().put("user_center_url", mHomeBean.userCenterUrl);
                //获取OSS配置
                SPUtils.getInstance().put("get_oss_config_url", mHomeBean.getOssConfigUrl);
                //查询发票
                SPUtils.getInstance().put("select_bill_url", mHomeBean.selectBillUrl);
                SPUtils.getInstance().put("push_reimb_to_out_system_url", mHomeBean.pushReimbToOutSystemUrl);
                //提交新增报销单
                SPUtils.getInstance().put("submit_reimb_url", mHomeBean.submitReimbUrl);
                //新增报销单详情
                SPUtils.getInstance().put("my_new_reimb_detail_url", mHomeBean.myNewReimbDetailUrl);
                //老报销单详情
                SPUtils.getInstance().put("my_old_reimb_detail_url", mHomeBean.myOldReimbDetailUrl);
                //发票信息是否已经上传
                SPUtils.getInstance().put("is_up_load_image_url", mHomeBean.isUploadImageUrl);
                //审核结果
                SPUtils.getInstance().put("audit_result_page_url", mHomeBean.auditResultPageUrl);
                //查询新增报销单列表
                SPUtils.getInstance().put("query_new_reimb_list_url", mHomeBean.queryNewReimbListUrl);
                //发票夹
                SPUtils.getInstance().put("bill_pack_index_url", mHomeBean.billPackIndexUrl);
                //发票夹中的待报销发票张数
                SPUtils.getInstance().put("query_select_bill_num_url", mHomeBean.querySelectBillNumUrl);
                //查询出差申请单列表
                SPUtils.getInstance().put("myTravelApplyListUrl", mHomeBean.myTravelApplyListUrl);
                //新建出差用车申请单
                SPUtils.getInstance().put("createMy_APPLIC", mHomeBean.createTravelApplyUrl);
                //获取APP上是否有未读数据
                SPUtils.getInstance().put("query_NO_READ_DATA_URL", mHomeBean.queryNoReadDataUrl);
                //查询可出行地点列表
                SPUtils.getInstance().put("query_NO_base_portal", mHomeBean.queryBasePortalListUrl);
                //预订机票
                SPUtils.getInstance().put("save_pre_order", mHomeBean.savePreOrderUrl);
                //查询可选机票舱位列表
                SPUtils.getInstance().put("query_AIRLEVEL", mHomeBean.queryAirSeatLevelListUrl);
                //查询出差申请单详情
                SPUtils.getInstance().put("myTravelApplyDetailUrl", mHomeBean.myTravelApplyDetailUrl);
                //查询机票订票详情列表
                SPUtils.getInstance().put("myTravelOrderListUlr", mHomeBean.myTravelOrderListUlr);
                //查询审批列表
                SPUtils.getInstance().put("myAuditApplyListUrl", mHomeBean.myAuditApplyListUrl);
                //查询认证参数
                SPUtils.getInstance().put("queryAuthDataUrl", mHomeBean.queryAuthDataUrl);
                //查询是否有进行中的订票单
                SPUtils.getInstance().put("queryExistOrderUrl", mHomeBean.queryExistOrderUrl);
                //查询首页九宫格
                SPUtils.getInstance().put("queryHomeDataUrl   ", mHomeBean.queryHomeDataUrl);
                //查询热门城市列表
                SPUtils.getInstance().put("queryHotCityListUrl", mHomeBean.queryHotCityListUrl);
                //修改附件备注
                SPUtils.getInstance().put("updateAttachmentRemarkUrl", mHomeBean.updateAttachmentRemarkUrl);
                //查询城市更新
                SPUtils.getInstance().put("queryupdatecitylisturl", mHomeBean.queryUpdateCityListUrl);
                // The view is updated first. The four follow-up calls are then started one after
                // another, but they run asynchronously, so they can finish in any order.
                getView().updateMainView(mHomeBean);
                queryServiceAuth();
                queryDataWithMessageAndReimbure();
                queryCityUpdate();
                uploadLog();
            }

            @Override
            public void onError(Response<LzyResponse<HomeBean>> response) {
                // On failure only the refresh indicator is stopped, and none of the follow-up
                // queries run.
                super.onError(response);
                getView().updateStopRefresh();
            }
        });

        // This start carries no extras and happens each time getData is called, right after the
        // home request goes out and before its result arrives.
        Intent intent = new Intent(ActivityUtils.getTopActivity(), UploadService.class);
        ActivityUtils.getTopActivity().startService(intent);
        checkVersion();

    }

    private void checkVersion() {
        String versionType = "1";//设备类型
        HttpParams params = new HttpParams();
        try {
            // Every put comes after this lookup, so if it throws, the exception is logged and the
            // version request goes out with no params.
            int versionCode = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionCode;
            params.put("type", versionType);
            params.put("code", versionCode);
            params.put("appType", "5");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d(TAG, e.getMessage());
        }

        VelbevioAPI.verson("verson", params, new DialogCallback<LzyResponse<Object>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                // info is turned back into JSON and parsed as a Version. A null result ends the
                // check.
                UpdateManager.Version version = GsonUtil.parse(GsonUtil.toJson(response.body().info), UpdateManager.Version.class);
                if (version == null) return;
                // An update is offered only when the server version is strictly higher. For
                // example, 12 against an installed 10 prompts, while 10 against 10 does nothing.
                if ((version.lastVersion) > AppUtils.getAppVersionCode()) {
                    new UpdateAppManager.Builder()
                            //当前Activity
                            .setActivity(ActivityUtils.getTopActivity())
                            .setPost(true)
                            //更新地址
                            .setUpdateUrl(ApiUrl.VERSION)
                            //实现httpManager接口的对象
                            .setHttpManager(new OkGoUpdateHttpUtil())
                            .build()
                            .checkNewApp(new UpdateCallback() {

                                @Override
                                protected UpdateAppBean parseJson(String json) {
                                    // The json argument is ignored and the bean is built from the
                                    // Version already fetched. For example, minVersion 11 with
                                    // installed 10 forces the update, and minVersion 10 makes it
                                    // optional.
                                    UpdateAppBean updateAppBean = new UpdateAppBean();
                                    updateAppBean
                                            //（必须）是否更新Yes,No
                                            .setUpdate("Yes")
                                            //（必须）新版本号，
                                            .setNewVersion(version.lastVersionName)
                                            //（必须）下载地址
                                            .setApkFileUrl(version.updateUrl)
                                            //（必须）
                                            .setConstraint((version.minVersion) > (AppUtils.getAppVersionCode()))//设置为true，强制更新
                                            //（可选）设置更新日志
                                            .setUpdateLog(version.updateContext);
                                    return updateAppBean;
                                }
                            });
                }

            }
        });


    }

    //更新本地城市数据
    @SuppressLint("CheckResult")
    private void queryCityUpdate() {
        // The list of changed cities is flattened so that each entry is handled in turn. Only a
        // normal completion stores the current local time, in "yyyy-MM-dd HH:mm:ss" format, as the
        // last city update time. An error is logged and leaves that time unchanged.
        addDisposable(VelbevioAPI.queryCityUpdate()
                .flatMap(Observable::fromIterable)
                .subscribe(cityResult -> {
                    // A new DBManager on the current top activity is created for each city entry.
                    DBManager dbManager = new DBManager(ActivityUtils.getTopActivity());
                    City city = DataMapper.mapperCity(cityResult);
                    String updateType = cityResult.getChange_type();
                    // Type "2" acts as an upsert: it modifies an existing row or adds a new one.
                    // Type "3" deletes a row only if it exists. Any other value is ignored.
                    switch (updateType) {
                        //更新类型   1:新增城市  2:修改城市信息   3:删除城市
                        case "1":
                            dbManager.addCity(city);
                            break;
                        case "2":
                            if (ObjectUtils.isNotEmpty(dbManager.queryIfExist(city))) {
                                dbManager.modifyCity(city);
                            } else {
                                dbManager.addCity(city);
                            }
                            break;
                        case "3":
                            if (ObjectUtils.isNotEmpty(dbManager.queryIfExist(city))) {
                                dbManager.deleteCity(city);
                            }
                            break;
                    }

                }, (e) -> LogUtil.d("Main", "城市数据更新失败"), () ->
                        DaoPrefs.setCityLastModifyTime(TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())))));
    }

    /**
     * Parses the two auth codes from strings, stores them, refreshes the view and may publish
     * services. Errors are ignored.
     */
    @SuppressLint("CheckResult")
    public void queryServiceAuth() {
        ///查询服务认证结果
        addDisposable(VelbevioAPI.queryServiceAuth()
                .subscribe(authBean -> {
                    //费用报销认证状态
                    int createReimbAuth = Integer.valueOf(authBean.getCreateReimbAuth());
                    // The two codes are stored under "create_reimb_auth" and "travel_auth" for
                    // other screens to read.
                    SPUtils.getInstance().put("create_reimb_auth", createReimbAuth);
                    //出差申请单认证状态
                    int travelApplyAuth = Integer.valueOf(authBean.getTravelApplyAuth());
                    SPUtils.getInstance().put("travel_auth", travelApplyAuth);


                    // 刷新首页认证状态
                    getView().updateAuthView(createReimbAuth, travelApplyAuth);


                    // Services are posted only when travel auth is 1 and the list is not empty.
                    if (travelApplyAuth == 1 && ObjectUtils.isNotEmpty(authBean.getServices())) {
                        //认证通过后，发布服务数据
                        EventBus.getDefault().post(authBean.getServices());
                    }


                }, (e) -> {
                }));
    }

    @SuppressLint("CheckResult")
    private void queryDataWithMessageAndReimbure() {
        // The whole result is posted on EventBus before the view is touched, so subscribers get it
        // even when the reimbursement list is empty.
        addDisposable(VelbevioAPI.queryMessageAndReimb()
                .subscribe(data -> {
                    EventBus.getDefault().post(data);
                    List<Reimbursement> reimbList = data.getReimbList();
                    if (!ObjectUtils.isEmpty(data.getReimbList())) {
                        List<Reimbursement> expenseListLeft = new ArrayList<>();
                        List<Reimbursement> expenseListRight = new ArrayList<>();
                        for (int i = 0; i < data.getReimbList().size(); i++) {
                            Reimbursement reimbursement = reimbList.get(i);
                            // Items alternate between the two columns. For five items, indices 0,
                            // 2 and 4 go left and 1 and 3 go right.
                            if (i % 2 == 0) {
                                expenseListLeft.add(reimbursement);
                            } else {
                                expenseListRight.add(reimbursement);
                            }
                        }
                        getView().updateMarqueeExpense(expenseListLeft, expenseListRight);
                    } else {
                        getView().updateHideMarqueeExpense();
                    }
                    // The badge is updated whether or not the marquee is shown.
                    getView().updateBadgeNumber(data.getReimbNum());
                }, (e) -> LogUtil.d(TAG, e.getMessage())));
    }

}
