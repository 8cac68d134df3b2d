/*
 * Shows the settings screen: the toolbar back arrow closes it and the about entry opens
 * AboutActivity. It holds no state and makes no requests.
 */
package com.velbevio.worldscan.features.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.worldscan.R;

/**
 * 设置：由个人中心页面的 JS（MS_UserSetting）打开
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        // This screen is not finished here, so back from AboutActivity returns to it.
        findViewById(R.id.tv_about).setOnClickListener(v -> ActivityUtils.startActivity(AboutActivity.class));
    }
}
