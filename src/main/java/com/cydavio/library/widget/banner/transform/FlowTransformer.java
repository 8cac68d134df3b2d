/*
 * Turns each ViewPager page about its vertical axis by -30 degrees per page of offset, so position
 * 0.5 gives -15 degrees.
 */
package com.cydavio.library.widget.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlowTransformer implements ViewPager.PageTransformer {
    public FlowTransformer() {
    }

    public void transformPage(View view, float position) {
        ViewHelper.setRotationY(view, position * -30.0F);
    }
}
