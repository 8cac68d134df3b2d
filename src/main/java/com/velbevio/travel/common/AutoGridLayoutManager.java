/*
 * Measures a grid RecyclerView to fit its content when the parent does not force a size. onMeasure
 * walks every adapter position and has measureScrapChild measure each child, including margins and
 * item decorations, into the shared measuredSize array. It groups the items into runs of spanCount
 * and folds those runs into an expected width and height, which the parent's measure modes then
 * clamp. In vertical orientation the items in a run sit side by side, so their widths add and the
 * height takes the maximum; horizontal orientation swaps the two.
 */
package com.velbevio.travel.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

//支持 wrap_content 的 GridLayoutManager：按每个 item 的实际尺寸计算 rv 的宽高，
//        适用于 item 宽高不等分的多列布局。
public class AutoGridLayoutManager extends GridLayoutManager {

    /**
     * Reused for every item: index 0 holds the measured width and index 1 the height, each already
     * including margins and decorations.
     */
    private int[] measuredSize = new int[2];

    public AutoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        //宽高的测量模式和测量结果
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);

        int spanCount = getSpanCount();

        int eachRowWidth = 0;//每行宽度

        int eachRowHeight = 0;//每行高度

        int expectedHeight = 0;//期望高度

        int expectedWidth = 0;//期望宽度

        // Worked example, vertical with spanCount 2 and items sized 100x50, 120x60 and 80x40: the
        // first run ends at item 1 with width 220 and height 60. Item 2 starts a new run of 80x40
        // and, as the last item, closes it, giving an expected width of max(220, 80) = 220 and a
        // height of 60 + 40 = 100. With no items the loop is skipped and both expectations stay 0.
        for (int i = 0; i < getItemCount(); i++) {
            //遍历出所有item的同时确定是否换行
            measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            //当前目标view在其所在行中的索引位置
            int indexInRow = i % spanCount;
            // A new run begins at each multiple of spanCount, which resets the running totals to
            // this item's size.
            if (indexInRow == 0) {
                //首列宽高赋值
                eachRowWidth = measuredSize[0];
                eachRowHeight = measuredSize[1];
            } else {
                if (getOrientation() == RecyclerView.VERTICAL) {
                    eachRowWidth += measuredSize[0];
                    eachRowHeight = Math.max(eachRowHeight, measuredSize[1]);
                } else {
                    eachRowWidth = Math.max(eachRowWidth, measuredSize[0]);
                    eachRowHeight += measuredSize[1];
                }

            }
            //触发条件1 最后一列
            //触发条件2 最后一个item
            boolean isRowEnd = indexInRow == spanCount - 1 || i == getItemCount() - 1;
            // A run ends at its last column or, for a short final run, at the last item, so
            // leftover items still count.
            if (isRowEnd) {
                if (getOrientation() == RecyclerView.VERTICAL) {
                    //竖直方向 取最大列宽
                    expectedWidth = Math.max(expectedWidth, eachRowWidth);
                    //每行高度累加
                    expectedHeight += eachRowHeight;
                } else {
                    expectedWidth += eachRowWidth; // 每行宽度累加
                    expectedHeight = Math.max(expectedHeight, eachRowHeight); //水平方向 取最大列高
                }
            }
        }
        //根据rv宽高模式采用不同的值
        switch (widthMode) {
            case View.MeasureSpec.AT_MOST://wrap_content fill_parent
                width = Math.min(width, expectedWidth);
                break;
            case View.MeasureSpec.UNSPECIFIED://一般在自定义宽高的时候使用  可能会取到scrollview
                width = expectedWidth;
                break;
            case View.MeasureSpec.EXACTLY://match_parent 精确值
                break;
        }
        switch (heightMode) {
            case View.MeasureSpec.AT_MOST: //wrap_content fill_parent
                height = Math.min(height, expectedHeight);
                break;
            case View.MeasureSpec.UNSPECIFIED://一般在自定义宽高的时候使用  可能会取到scrollview
                height = expectedHeight;
                break;
            case View.MeasureSpec.EXACTLY://match_parent 精确值
                break;
        }
        setMeasuredDimension(width, height);
    }


    /**
     * 直接测量指定位置的子 view，结果包含 margin 和 item decoration。
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        // The view comes from the recycler and goes back to it once measured; if it is null, the
        // array keeps the previous item's values.
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The layout manager's padding is subtracted from the available space before the
            // child's own layout params resolve its spec.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            Rect decorRect = new Rect();
            calculateItemDecorationsForChild(view, decorRect);
            measuredDimension[0] += decorRect.left;
            measuredDimension[0] += decorRect.right;
            measuredDimension[1] += decorRect.top;
            measuredDimension[1] += decorRect.bottom;
            recycler.recycleView(view);
        }
    }
}
