/*
 * Shrinks and fades ViewPager pages as they move away from center, scaling them down to no less
 * than 0.85 and shifting them horizontally by the margins that scaling frees.
 */
package com.cydavio.library.widget.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.9f;
    @Override
    public void transformPage(View view, float position) {
        if(position >= -1 || position <= 1) {
            float height = view.getHeight();
            // Example: position 0.1 on a 400×200 page gives scale 0.9, margins 20 and 10,
            // translationX -20 + 5 = -15, and alpha 0.9 + 0.05 / 0.15 × 0.1 ≈ 0.933; any offset of
            // 0.15 or more bottoms out at scale 0.85 and alpha 0.9.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = height * (1 - scaleFactor) / 2;
            float horzMargin = (view.getWidth() * (1 - scaleFactor)) / 2;

            // Center the vertical pivot.
            ViewHelper.setPivotY(view, 0.5f * height);
            if(position < 0) {
                ViewHelper.setTranslationX(view, horzMargin - vertMargin / 2);
            } else {
                ViewHelper.setTranslationX(view, -horzMargin + vertMargin / 2);
            }

            // Scale the page down.
            ViewHelper.setScaleX(view, scaleFactor);
            ViewHelper.setScaleY(view, scaleFactor);

            // Fade the page relative to its size.
            ViewHelper.setAlpha(view, MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
