/*
 * Swings each ViewPager page around its bottom-center point, rotating it by -15 × -1.25 = 18.75
 * degrees per page of offset, so position -1 tilts it by -18.75 degrees.
 */
package com.cydavio.library.widget.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateDownTransformer implements ViewPager.PageTransformer {
    private static final float ROT_MOD = -15.0F;

    public RotateDownTransformer() {
    }

    public void transformPage(View view, float position) {
        float width = view.getWidth();
        float height = view.getHeight();
        ViewHelper.setPivotX(view, 0.5F * width);
        ViewHelper.setPivotY(view, height);
        ViewHelper.setRotation(view, ROT_MOD * position * -1.25F);
    }
}
