/*
 * Backs a view pager with one page per string in mDataSource. Each page inflates item_banner and
 * loads the bundled banner image into it, so the strings only decide how many pages there are.
 * setDataSource copies the given list into its own list, and passing null leaves it empty.
 */
package com.velbevio.worldscan.features.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.velbevio.worldscan.App;
import com.velbevio.worldscan.R;

import java.util.ArrayList;
import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {

    private List<String> mDataSource;


    public UltraPagerAdapter(boolean isMultiScr) {
        mDataSource = new ArrayList<>();
    }

    public void setDataSource(List<String> dataSource) {
        mDataSource.clear();
        if (dataSource != null) {
            mDataSource.addAll(dataSource);
        }
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the inflated page itself as
        // its key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        final LinearLayout converView = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_banner, null);
        ImageView bannerImage = converView.findViewById(R.id.banner_image);
        Glide.with(App.getInstance().getApplicationContext()).load(R.mipmap.banner).into(bannerImage);
        viewGroup.addView(converView);

        return converView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast matches the LinearLayout root that instantiateItem created and added.
        container.removeView((LinearLayout) object);
    }
}
