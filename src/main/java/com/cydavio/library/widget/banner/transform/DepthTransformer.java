/*
 * Animates ViewPager pages by fading and shrinking a page that sits right of center while
 * cancelling its slide, and resetting every other page to full size and opacity.
 */
package com.cydavio.library.widget.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 深度式轉一場動畫
 */
public class DepthTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE_DEPTH = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        float alpha = 0;
        float scaleXY = 0;
        float translationX = 0;
        // Example: position 0.5 gives alpha 0.5, scale 0.75 + 0.5 × 0.25 = 0.875 and a
        // translationX of minus half the width, so the page stays in place as it fades.
        if (position > 0 && position < 1) {
            alpha = 1 - position;
            scaleXY = MIN_SCALE_DEPTH
                    + (1 - Math.abs(position)) * (1 - MIN_SCALE_DEPTH);
            translationX = -position * view.getWidth();
        } else {
            alpha = 1;
            scaleXY = 1;
            translationX = 0;
        }
        ViewHelper.setAlpha(view, alpha);
        ViewHelper.setTranslationX(view, translationX);
        ViewHelper.setScaleX(view, scaleXY);
        ViewHelper.setScaleY(view, scaleXY);

    }
}
