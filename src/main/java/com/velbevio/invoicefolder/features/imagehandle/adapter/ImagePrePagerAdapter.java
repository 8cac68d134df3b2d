/*
 * Shows one image per ViewPager page, loading each with Glide from a path string in the given
 * list. Pages are created, added and removed per position, and every page reports as changed so a
 * data-set change rebuilds all of them.
 */
package com.velbevio.invoicefolder.features.imagehandle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velbevio.invoicefolder.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePrePagerAdapter extends PagerAdapter {
    List<String> imagePathList = new ArrayList<>();


    Context context = null;

    /**
     * The list is kept by reference, not copied, so later edits by the caller show up once the
     * adapter is notified.
     */
    public ImagePrePagerAdapter(List<String> imagePathList, Context context) {
        this.imagePathList = imagePathList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imagePathList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View page = LayoutInflater.from(context).inflate(R.layout.item_pre_img, null, false);

        ImageView ivPre = page.findViewById(R.id.iv_pre);

        Glide.with(container.getContext()).load(imagePathList.get(position)).into(ivPre);

        container.addView(page);

        return page;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and recreate every page on notifyDataSetChanged,
     * so a removed or replaced path never keeps a stale page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
