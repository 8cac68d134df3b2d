/* Stand-in for FlycoTabLayout (com.flyco.tablayout), not served by any registry: a scrolling strip
   of text tabs bound to a ViewPager. The selected tab is drawn in the accent colour with a line
   under it; it follows the pager, and a tap on a tab moves the pager. */
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling strip of text tabs tied to a ViewPager, where page changes recolour the tabs and
 * move the underline drawn in onDraw; the theme's accent colour is used and FlycoTabLayout's tl_
 * styling attributes are ignored.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int UNSELECTED_COLOR = Color.GRAY;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final int mSelectedColor;
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private int mCurrentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mSelectedColor = a.getColor(0, Color.BLUE);
        a.recycle();
        mIndicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
        mIndicatorPaint.setColor(mSelectedColor);
    }

    /**
     * Builds one tab per title; the pager's adapter must already be set.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        // FlycoTabLayout throws IllegalStateException for a null pager or adapter, empty titles,
        // or a title count unlike the page count; this stub checks none of these.
        mViewPager = viewPager;
        mTabsContainer.removeAllViews();
        int padding = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        updateSelection(viewPager.getCurrentItem());
    }

    /**
     * Moves the pager to the tab; the pager keeps the index within its pages.
     */
    public void setCurrentTab(int currentTab) {
        mViewPager.setCurrentItem(currentTab);
    }

    private void updateSelection(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == position ? mSelectedColor : UNSELECTED_COLOR);
        }
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
