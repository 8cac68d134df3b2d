/*
 * Shows a full-screen, horizontally scrolling pager for the camera guide. The pager is found in
 * `init`, and no adapter is set anywhere in this class.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.tmall.ultraviewpager.UltraViewPager;

public class GuideCameraGifActivity extends BaseActivity {



    UltraViewPager vpGif;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_guide_gif;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        ScreenUtils.setFullScreen(this);
        vpGif = findViewById(R.id.vp_gif);
        vpGif.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `ButterKnife` binding runs after the base `onCreate`; the pager itself is looked up with
        // `findViewById` in `init`.
        ButterKnife.bind(this);
    }


}
