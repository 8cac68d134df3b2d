/*
 * Keeps a row of radio-button tabs and a ViewPager in step, and can slide a cursor image under the
 * selected tab. Checking a radio pages the pager to that radio's index. Selecting a page checks
 * the matching radio, then animates the cursor from the previous tab's left edge to the new one.
 * In the title-list path it also scrolls a HorizontalScrollView. Calls must run in order: add tabs
 * with addSlideRadioId first, because buildViewPager throws on an empty tab list. Then optionally
 * call addCursor, then buildViewPager, which installs the adapter and this listener and checks the
 * first tab. Page events reach an optional outside listener before the tabs react.
 */
package com.cydavio.library.common;

import android.app.Activity;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydavio.library.R;
import com.cydavio.library.adapter.FragmentViewPagerAdapter;
import com.cydavio.library.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SlidePagerCommon implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private Activity mContext;
    private ViewPager mSlidePager;
    /**
     * Tabs in page order; index i must correspond to pager page i, because onPageSelected and
     * onCheckedChanged translate between the two by list index.
     */
    private List<RadioButton> mSlideRadios;
    /**
     * Views the cursor animation measures when tabs were not built from titles; the id overload
     * fills it with the same radios, and addCursor with views replaces them.
     */
    private List<View> mSlideViews;
    private ImageView mCursorIv;

    /**
     * Pixel width: tab width in the title path, then overwritten by buildViewPager, and halved as
     * a scroll nudge in unkonwSlideCursor.
     */
    private int mOffset = 0;

    private ViewPager.OnPageChangeListener mChangeListener;

    /**
     * True only for tabs built from a title list, which makes onPageSelected use the scrolling
     * cursor path. The fragment and view-array buildViewPager overloads keep it for such tabs; the
     * view-list overload always sets it.
     */
    private boolean isUnkonwBtnNum = false; // default know button num

    public SlidePagerCommon(Activity context) {
        this.mSlideRadios = new ArrayList<>();
        this.mSlideViews = new ArrayList<>();

        this.mContext = context;
    }

    public void addSlideRadioId(RadioGroup group, Integer... resId) {
        group.setOnCheckedChangeListener(this);

        isUnkonwBtnNum = false;
        for (int id : resId) {
            if (mSlideRadios.contains(id)) {
                throw new IllegalArgumentException("the same to tag for resId");
            }
            // Looked up in the activity's current content view, so every id must belong to a view
            // already inflated there.
            RadioButton radioButton = (RadioButton) mContext.findViewById(id);
            mSlideRadios.add(radioButton);
            mSlideViews.add(radioButton);
        }
    }

    /**
     * Set only by the title overload; buildViewPager tests it for null to choose the cursor path.
     */
    HorizontalScrollView mScrollView;

    // 自动创建,需要自动滚动
    public void addSlideRadioId(RadioGroup group, List<Repository> titles, HorizontalScrollView scrollView) {
        group.setOnCheckedChangeListener(this);
        isUnkonwBtnNum = true;

        mScrollView = scrollView;
        final DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each generated tab is a fifth of the screen, e.g. 216px on a 1080px display, so five fit
        // before the row has to scroll.
        mOffset = dm.widthPixels / 5;

        for (int i = 0; i < titles.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.radiobutton_layout, null);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_btn);
            radioButton.setText(titles.get(i).name);
            // Ids 0..n-1 equal the list indexes, so a checked id maps straight to the page of the
            // same number.
            radioButton.setId(i);
            group.addView(radioButton, mOffset, RadioGroup.LayoutParams.MATCH_PARENT);

            mSlideRadios.add(radioButton);
        }
    }

    public void buildViewPager(FragmentManager fm, ViewPager mSlidePager, Fragment... fragments) {
        // Assigned before the first radio is checked below, because checking it fires
        // onCheckedChanged, which calls setCurrentItem on this pager.
        this.mSlidePager = mSlidePager;

        isUnkonwBtnNum = mScrollView != null;
        if (mSlideRadios.size() == 0) {
            throw new IllegalArgumentException("build views fail, please checked!");
        }
        this.mSlidePager.setAdapter(new FragmentViewPagerAdapter(fm, fragments));
        this.mSlidePager.setOnPageChangeListener(this);

        mSlideRadios.get(0).setChecked(true);

        final DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // One slot per page, e.g. 1080 / 3 = 360px for three fragments; an empty array throws
        // ArithmeticException here.
        mOffset = dm.widthPixels / fragments.length;

        final Matrix matrix = new Matrix();
        matrix.postTranslate(mOffset, 0);
        if (mCursorIv != null)
            mCursorIv.setImageMatrix(matrix);
    }

    public void buildViewPager(ViewPager mSlidePager, View... views) {
        this.mSlidePager = mSlidePager;
        isUnkonwBtnNum = mScrollView != null;

        if (mSlideRadios.size() == 0) {
            throw new IllegalArgumentException("build views fail, please checked!");
        }
        this.mSlidePager.setAdapter(new ViewPagerAdapter(views));
        this.mSlidePager.setOnPageChangeListener(this);

        mSlideRadios.get(0).setChecked(true);

        final DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mOffset = dm.widthPixels / views.length;

        final Matrix matrix = new Matrix();
        matrix.postTranslate(mOffset, 0);
        if (mCursorIv != null)
            mCursorIv.setImageMatrix(matrix);
    }

    public void buildViewPager(ViewPager mSlidePager, List<View> views) {
        this.mSlidePager = mSlidePager;
        isUnkonwBtnNum = true;

        if (mSlideRadios.size() == 0) {
            throw new IllegalArgumentException("build views fail, please checked!");
        }
        this.mSlidePager.setAdapter(new ViewPagerAdapter(views));
        this.mSlidePager.setOnPageChangeListener(this);

        mSlideRadios.get(0).setChecked(true);

        final DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A quarter of the width, whatever the list size.
        mOffset = dm.widthPixels / (4);

        final Matrix matrix = new Matrix();
        matrix.postTranslate(mOffset, 0);
        if (mCursorIv != null)
            mCursorIv.setImageMatrix(matrix);
    }

    public void addCursor(ImageView cursorIv) {
        this.mCursorIv = cursorIv;
    }

    public void addCursor(ImageView cursorIv, View... views) {
        this.mCursorIv = cursorIv;

        // The radios added by the id overload are dropped, so slideCursor now measures these
        // views.
        mSlideViews.clear();
        for (final View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time, and mSlidePager must already be set by
                    // buildViewPager.
                    mSlidePager.setCurrentItem(mSlideViews.indexOf(view), true);
                }
            });
            mSlideViews.add(view);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener changeListener) {
        this.mChangeListener = changeListener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mChangeListener != null) {
            mChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mChangeListener != null) {
            mChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Page the cursor rests on; each animation starts from this index's left edge, so it must be
     * updated after every move.
     */
    private int lastIndex = 0;

    @Override
    public void onPageSelected(int position) {
        if (mChangeListener != null) {
            mChangeListener.onPageSelected(position);
        }
        // Syncs the tabs after a swipe; there must be a radio for every page, or get throws
        // IndexOutOfBoundsException.
        mSlideRadios.get(position).setChecked(true);
        if (isUnkonwBtnNum) {
            unkonwSlideCursor(position);
        } else
            slideCursor(position);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Linear search by id, e.g. a generated tab with id 2 sits at index 2 and pages the pager
        // to 2.
        for (int i = 0; i < mSlideRadios.size(); i++) {
            if (mSlideRadios.get(i).getId() == checkedId) {
                mSlidePager.setCurrentItem(i, true);
                break;
            }
        }
    }

    private void slideCursor(int position) {
        if (mCursorIv == null)
            return;

        Animation animation = null;
        if (position == 0) {
            // TranslateAnimation deltas are relative to the cursor's laid-out spot, so an end of 0
            // returns it there.
            animation = new TranslateAnimation(mSlideViews.get(lastIndex).getLeft(), 0, 0, 0);
        } else if (position == (mSlideViews.size() - 1)) {
            animation = new TranslateAnimation(mSlideViews.get(lastIndex).getLeft(),
                    mSlideViews.get(position).getLeft(), 0, 0);
        } else
            animation = new TranslateAnimation(mSlideViews.get(lastIndex).getLeft(),
                    mSlideViews.get(position).getLeft(), 0, 0);
        lastIndex = position;
        // Holds the cursor at its end offset after 250ms, so the next move can start from that
        // tab's left edge.
        animation.setFillAfter(true);
        animation.setDuration(250);
        mCursorIv.startAnimation(animation);
    }

    // 未知tab的数量
    private void unkonwSlideCursor(int position) {
        if (mCursorIv == null)
            return;

        Animation animation = null;
        if (position == 0) {
            mScrollView.smoothScrollTo(mSlideRadios.get(position).getLeft(), 0);
            animation = new TranslateAnimation(mSlideRadios.get(lastIndex).getLeft(), 0, 0, 0);
        } else if (position == (mSlideRadios.size() - 1)) {
            // For the last tab, scroll to its right edge to bring the row's end into view.
            mScrollView.smoothScrollTo(mSlideRadios.get(position).getRight(), 0);
            animation = new TranslateAnimation(mSlideRadios.get(lastIndex).getLeft(),
                    mSlideRadios.get(position).getLeft(), 0, 0);
        } else {
            if (position >= 2) {
                // Scroll so the tab two before the selection starts half a slot past the left
                // edge. For example, with 216px tabs and mOffset 216, position 4 scrolls to 432 +
                // 108 = 540.
                mScrollView.smoothScrollTo(mSlideRadios.get(position - 2).getLeft() + mOffset / 2, 0);
            } else
                mScrollView.smoothScrollTo(mSlideRadios.get(0).getLeft(), 0);

            animation = new TranslateAnimation(mSlideRadios.get(lastIndex).getLeft(),
                    mSlideRadios.get(position).getLeft(), 0, 0);
        }
        lastIndex = position;
        animation.setFillAfter(true);
        animation.setDuration(250);
        mCursorIv.startAnimation(animation);
    }

    // 获取当前选择id
    public int getCurrentSelectId() {
        // Works only after buildViewPager has set the pager.
        return mSlidePager.getCurrentItem();
    }

}
