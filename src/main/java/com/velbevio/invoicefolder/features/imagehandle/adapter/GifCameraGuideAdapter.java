/*
 * Supplies ViewPager pages that each play one animated GIF, one page per drawable resource id in
 * the given array. instantiateItem inflates, fills and adds a page, destroyItem removes it, and
 * the page view itself is the key isViewFromObject matches.
 */
package com.velbevio.invoicefolder.features.imagehandle.adapter;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.common.utils.VelbevioImgUtils;
import com.yanzhenjie.permission.AndPermission;

public class GifCameraGuideAdapter extends PagerAdapter {
    /**
     * Resource ids of the GIFs in page order; its length sets the page count, so it must not be
     * null.
     */
    int[] gifDrawable;

    public GifCameraGuideAdapter(int[] gifDrawable) {
        this.gifDrawable = gifDrawable;
    }

    @Override
    public int getCount() {
        return gifDrawable.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        RelativeLayout page = (RelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_gif_guide, null);
        ImageView ivGuide = page.findViewById(R.id.iv_gif_guide);
        Button btn = page.findViewById(R.id.btn_close);

        VelbevioImgUtils.loadGif(container.getContext(), gifDrawable[position], ivGuide);


        container.addView(page);

        // Only the page at index 2, the third, shows the close button; with fewer than three ids
        // no page shows it.
        if (position == 2) {
            btn.setVisibility(View.VISIBLE);

            // A tap asks for the camera permission at runtime through AndPermission, against
            // whichever activity is on top at tap time.
            btn.setOnClickListener(v -> {
                AndPermission.with(ActivityUtils.getTopActivity())
                        .runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(permissions -> {
                            //权限申请成功回调
                        }).start();

            });
        } else {
            btn.setVisibility(View.GONE);
        }


        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page returned by instantiateItem, so the cast holds and that same view
        // is removed.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
