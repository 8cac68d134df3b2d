/*
 * Feeds a pager with one ImageFragment per Media item in the list it was given. It also keeps a
 * map from position to each page fragment that currently exists.
 */
package com.velbevio.invoicefolder.features.imgmanage.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.velbevio.invoicefolder.features.imagehandle.bean.Media;
import com.velbevio.invoicefolder.features.imgmanage.ImageFragment;

import java.util.ArrayList;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private ArrayList<Media> mediaArrayList;

    public MediaPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MediaPagerAdapter(FragmentManager fm, ArrayList<Media> mediaArrayList) {
        super(fm);
        this.mediaArrayList = mediaArrayList;
    }

    @Override
    public Fragment getItem(int position) {
        // The state adapter calls this only when it has no live or saved fragment for the
        // position, so each call builds a fresh fragment.
        return ImageFragment.newInstance(mediaArrayList.get(position));
    }

    @Override
    public int getCount() {
        return mediaArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // super may hand back a restored fragment instead of calling getItem, so the map is filled
        // here to catch both cases. destroyItem removes entries again, so the map holds live pages
        // only.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged rebuild all pages. Changes to the list
        // then show up, but each fragment is recreated.
        return POSITION_NONE;
    }
}
