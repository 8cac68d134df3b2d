/*
 * Cross-fades ViewPager pages: each page is held at zero translation and its alpha falls linearly
 * with distance from center, reaching zero at one page away or beyond.
 */
package com.cydavio.library.widget.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeSlideTransformer implements ViewPager.PageTransformer {
    public FadeSlideTransformer() {
    }

    public void transformPage(View view, float position) {
        ViewHelper.setTranslationX(view, 0.0F);
        // For position -0.25 the alpha is 1 - 0.25 = 0.75.
        if(!(position <= -1.0F) && !(position >= 1.0F)) {
            if(position == 0.0F) {
                ViewHelper.setAlpha(view, 1.0F);
            } else {
                ViewHelper.setAlpha(view, 1.0F - Math.abs(position));
            }
        } else {
            ViewHelper.setAlpha(view, 0.0F);
        }

    }
}
