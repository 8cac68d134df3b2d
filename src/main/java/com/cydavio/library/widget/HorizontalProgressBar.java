/*
 * View that draws a rounded track across its padded area and, on top of it, a rounded fill whose
 * width is the progress share of the track.
 */
package com.cydavio.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.cydavio.library.R;

/**
 * 水平进度条：setProgress(0..100)，灰色底条上画出已完成部分
 */
public class HorizontalProgressBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mRect = new RectF();

    private int mProgress;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.page_background));
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * @param progress 0..100，超出范围按边界处理
     */
    public void setProgress(int progress) {
        // Clamping turns 150 into 100 and -5 into 0, so the fill always stays inside the track.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 4 dp, e.g. 12 px at density 3, used unless the height spec fixes
        // or caps it. Width takes the parent's offered size unless the spec is unspecified.
        int defaultHeight = (int) (4 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // A corner radius of half the height gives fully round ends.
        float radius = (bottom - top) / 2f;
        // The shared rect is reset to the padded box on every draw, so trimming its right edge for
        // the fill never carries into the next track.
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        if (mProgress > 0) {
            // A 300 px track at progress 40 gives a fill 120 px wide.
            mRect.right = left + (right - left) * mProgress / 100f;
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
