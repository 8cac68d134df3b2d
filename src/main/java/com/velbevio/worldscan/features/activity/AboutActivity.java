/*
 * Shows the app's About screen and checks for updates on request. init wires the toolbar's back
 * button and the update row to onClick, which calls checkVersion. checkVersion sends the installed
 * version code to the version API. When the server reports a newer build, it hands a prebuilt
 * update description to UpdateAppManager, which shows the update prompt.
 */
package com.velbevio.worldscan.features.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.OkGoUpdateHttpUtil;
import com.velbevio.worldscan.App;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.common.bean.Version;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

/**
 * Description: 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_version_layout:
                checkVersion();
                break;

        }
    }

    private void checkVersion() {
        HttpParams params = new HttpParams();
        // If the package lookup throws, the empty catch leaves params without type, code or
        // appType, and the request below is still sent.
        try {
            PackageInfo pi = App.getInstance().getPackageManager()
                    .getPackageInfo(App.getInstance().getPackageName(), 0);
            // 当前应用的版本号
            int versionCode = pi.versionCode;

            params.put("type", "1");
            params.put("code", versionCode);
            params.put("appType", "5");


        } catch (PackageManager.NameNotFoundException e) {
        }
        VelbevioAPI.verson(this, params, new DialogCallback<LzyResponse<Object>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                LzyResponse<Object> result = response.body();
                // result.info arrives as an untyped Object, so it is serialized back to JSON and
                // parsed again to get a typed Version. A null result ends the check with no
                // message.
                final Version version = GsonUtil.parse(GsonUtil.toJson(result.info), Version.class);
                if (version == null) {
                    return;
                }
                // Compares the server's lastVersion with the installed version code. For example,
                // 12 against 10 opens the update flow, while 10 against 10 shows the
                // already-latest toast.
                if (version.lastVersion > AppUtils.getAppVersionCode()) {
                    new UpdateAppManager
                            .Builder()
                            //当前Activity
                            .setActivity(AboutActivity.this)
                            //更新地址
                            .setUpdateUrl(ApiUrl.VERSION)
                            //实现httpManager接口的对象
                            .setHttpManager(new OkGoUpdateHttpUtil())
                            .build()
                            .checkNewApp(new UpdateCallback() {
                                @Override
                                protected UpdateAppBean parseJson(String json) {
                                    UpdateAppBean updateAppBean = new UpdateAppBean();
                                    updateAppBean
                                            .setUpdate("Yes")
                                            .setNewVersion(version.lastVersionName)
                                            .setApkFileUrl(version.updateUrl)
                                            //强制更新
                                            .setConstraint(version.minVersion > AppUtils.getAppVersionCode())
                                            .setUpdateLog(version.updateContext);
                                    return updateAppBean;
                                }
                            });
                } else {
                    showToast("当前已是最新版本");
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void init(Bundle savedInstanceState, View bodyView) {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        findViewById(R.id.update_version_layout).setOnClickListener(this);
        findViewById(R.id.grade_layout).setOnClickListener(this);
        TextView versionTv = findViewById(R.id.version_name_tv);
        // Shows the installed version name, while the update check compares numeric version codes.
        versionTv.setText("版本号：" + AppUtils.getAppVersionName());
    }
}
