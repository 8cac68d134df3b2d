/*
 * Checks a server for a newer app version through UpdateAppManager, then shows either its own QMUI
 * dialog with a download progress bar or the library's default dialog. The server's JSON goes
 * through the caller's function to a VersionBean, is compared with the installed version code, and
 * is copied into an UpdateAppBean. callBackWhenException receives false whenever no update goes
 * ahead. The static counter failedCallTime, reset for each check, records that this report has
 * already been sent, so noNewApp does not send it a second time.
 */
package com.cydavio.library.utils.update;

import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.cydavio.library.R;
import com.cydavio.library.bean.VersionBean;
import com.cydavio.library.utils.ProgressDialogUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.service.DownloadService;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 更新工具类 接入vector更新库的工具类
 * 使用方式：
 * {@link UpdateUtils#getInstance()#checkUpdate}
 */
public class UpdateUtils {
    /**
     * Raised by the filter and error handler in parseJson and by the dialog listener; noNewApp
     * calls the callback only while it is still 0.
     */
    static int failedCallTime = 0;//请求失败调用了多少次
    /**
     * Carries the version comparison from doOnSuccess into the map step that follows in the same
     * chain.
     */
    boolean shouldUpdate;

    /**
     * Created eagerly; the private constructor keeps callers on getInstance.
     */
    private static UpdateUtils updateUtils = new UpdateUtils();

    private UpdateUtils() {
    }

    /**
     * Plain-request variant: passes isHttp false and a null hostname to the full overload.
     */
    public void checkUpdate(String updateUrl, String rsaKey, String aesKey, boolean useCustomView, Function<String, VersionBean> jsonToVersionBean, Consumer<Boolean> callBackWhenException) {
        checkUpdate(false, null, updateUrl, rsaKey, aesKey, useCustomView, jsonToVersionBean, callBackWhenException);
    }

    /**
     * @param isHttp                 传给OkGoUpdateHttpUtil的请求方式标记
     * @param hostname               传给OkGoUpdateHttpUtil的主机名
     * @param updateUrl              更新请求的url
     * @param rsaKey                 请求密钥
     * @param aesKey                 响应密钥
     * @param useCustomView          是否使用自定义的更新弹窗
     * @param jsonToVersionBean      Json数据到VersionBean的转换关系回调
     * @param callBackWhenException  无需更新、转换失败、弹窗取消及暂不升级时的回调
     */
    public void checkUpdate(boolean isHttp, String hostname, String updateUrl, String rsaKey, String aesKey, boolean useCustomView, Function<String, VersionBean> jsonToVersionBean, Consumer<Boolean> callBackWhenException) {
        // Reset for each check, so a count left over from an earlier check cannot silence this
        // check's noNewApp report.
        failedCallTime = 0;
        new UpdateAppManager
                .Builder()
                //必须设置，当前Activity
                .setActivity(ActivityUtils.getTopActivity())
                .setUpdateUrl(updateUrl)
                //必须设置，实现httpManager接口的对象
                .setHttpManager(new OkGoUpdateHttpUtil(isHttp, hostname, rsaKey, aesKey))
                .setPost(true)
                .setUpdateDialogFragmentListener(bean -> {
                    try {
                        // Counts this report before passing false, so a later noNewApp in the same
                        // check does not report again.
                        failedCallTime++;
                        callBackWhenException.accept(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .build()
                .checkNewApp(new UpdateCallback() {

                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {//请求成功
                        // Single.just with no scheduler runs the whole chain, including the
                        // dispose, during subscribe, so the bean is filled or marked "No" before
                        // it is returned.
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        // 数据处理
                        Single
                                .just(json)
                                .map(jsonToVersionBean)
                                .doOnSuccess(versionBean -> {
                                    String update;
                                    // Installed version code 12 against server newVersion 13 gives
                                    // "Yes"; 13 against 13 gives "No".
                                    if (AppUtils.getAppVersionCode() < versionBean.getNewVersion()) {
                                        shouldUpdate = true;
                                        update = "Yes";
                                    } else {
                                        shouldUpdate = false;
                                        update = "No";
                                    }
                                    updateAppBean
                                            //（必须）是否更新Yes,No
                                            .setUpdate(update)
                                            //（必须）新版本号，
                                            .setNewVersion("" + versionBean.getNewVersion())
                                            //（必须）下载地址
                                            .setApkFileUrl(versionBean.getUpdateUrl())
                                            //是否强制更新
                                            .setConstraint(versionBean.getIsForceUpdate())
                                            //（必须）更新内容
                                            .setUpdateLog(versionBean.getUpdateLog());
                                })
                                .map(versionBean -> shouldUpdate)
                                .filter(should -> {
                                    // Counts the conversion in both cases, but lets only the "no
                                    // update" case through, so the success consumer hands false to
                                    // callBackWhenException; when an update exists nothing is
                                    // emitted and the "Yes" bean decides what follows.
                                    failedCallTime++;
                                    return !should;
                                })// 不需要更新立即执行回调
                                .subscribe(callBackWhenException, throwable -> {
                                            // Reached when jsonToVersionBean or the field copy
                                            // throws; the bean is marked "No", the caller gets
                                            // false and the counter rises.
                                            Log.d("CheckUpdate", "检查更新 数据转换失败");
                                            updateAppBean.setUpdate("No");
                                            callBackWhenException.accept(false);
                                            failedCallTime++;
                                        }
                                ).dispose();
                        return updateAppBean;
                    }

                    @Override
                    protected void noNewApp(String error) {
                        super.noNewApp(error);
                        // A count of 1 or more means parseJson or the dialog listener has already
                        // reported false in this check, so the counter is cleared and nothing more
                        // is sent; at 0 no earlier report happened and the caller gets false here.
                        if (failedCallTime >= 1) {
                            failedCallTime = 0;
                            return;
                        }
                        try {
                            callBackWhenException.accept(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // useCustomView swaps the library's dialog for a QMUI dialog that a back
                        // press or an outside touch cannot close, so the user must pick an action.
                        if (useCustomView) {
                            QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(ActivityUtils.getTopActivity())
                                    .setTitle("发现新版本")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setMessage(updateApp.getUpdateLog())
                                    .addAction("立即更新", (dialog, index) ->
                                            updateAppManager.download(new DownloadService.DownloadCallback() {
                                                @Override
                                                public void onStart() {
                                                    ProgressDialogUtil.showHorizontalProgressDialog(ActivityUtils.getTopActivity(), "下载进度", false, false);
                                                }

                                                @Override
                                                public void onProgress(float progress, long total) {
                                                    // progress is treated as a 0–1 fraction, so 0.456
                                                    // becomes Math.round(45.6) = 46 percent.
                                                    ProgressDialogUtil.setProgress(Math.round(progress * 100));
                                                }

                                                @Override
                                                public boolean onFinish(File file) {
                                                    ProgressDialogUtil.cancel();
                                                    return true;
                                                }

                                                @Override
                                                public void onError(String msg) {
                                                    ProgressDialogUtil.cancel();
                                                }

                                                @Override
                                                public boolean onInstallAppAndAppOnForeground(File file) {
                                                    return false;
                                                }

                                                @Override
                                                public void setMax(long totalSize) {
                                                }
                                            }));
                            // For a forced update (constraint set) the postpone button is left
                            // out, so with the non-cancelable dialog the only way forward is to
                            // download.
                            if (!updateApp.isConstraint()) {
                                dialogBuilder.addAction("暂不升级", (dialog, index) -> {
                                    try {
                                        dialog.dismiss();
                                        // Declining counts as no update, so the caller gets false.
                                        callBackWhenException.accept(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                            dialogBuilder.create(R.style.DialogTheme2).show();

                        } else {
                            // Without the custom view, the library shows its own update dialog.
                            super.hasNewApp(updateApp, updateAppManager);
                        }
                    }


                });
    }

    /**
     * Shortest variant: the library's dialog and a callback that does nothing.
     */
    public void checkUpdate(String updateUrl, String rsaKey, String aesKey, Function<String, VersionBean> jsonToVersionBean) {
        checkUpdate(updateUrl, rsaKey, aesKey, false, jsonToVersionBean, b -> {
        });
    }

    /**
     * Returns the eager instance; every caller shares its shouldUpdate field as well as the static
     * counter.
     */
    public static UpdateUtils getInstance() {
        return updateUtils;
    }

    public void checkUpdateDiyView() {
    }

}
