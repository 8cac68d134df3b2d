package com.velbevio.weinicaishuicommonbusiness.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be locked. While locked it takes no touch at all, so pages change
 * only through setCurrentItem (for example from a tab strip); the pages' own touches still work.
 */
public class HackyViewPager extends ViewPager {

    private boolean isLocked;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets the pages keep their touches.
        return !isLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also refuses touches that reach the pager directly.
        return !isLocked && super.onTouchEvent(ev);
    }

    public void setLocked(boolean isLocked) {
        // This takes effect from the next touch event. A swipe already under way stops getting its
        // moves.
        this.isLocked = isLocked;
    }

    public boolean isLocked() {
        return isLocked;
    }
}
