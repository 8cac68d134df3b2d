/* Stand-in for QMUI Android 1.x (com.qmuiteam.qmui), not served by any registry: a spinning
   loading indicator of twelve fading spokes, in the colour and size the caller sets. */
package com.qmuiteam.qmui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Size and colour are fixed here; the library's view reads them from its loading style attributes
 * instead.
 */
public class QMUILoadingView extends View {

    private static final int LINE_COUNT = 12;
    private static final int DEGREE_PER_LINE = 360 / LINE_COUNT;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSize;
    private int mAnimateStep;
    private ValueAnimator mAnimator;

    public QMUILoadingView(Context context) {
        super(context);
        mSize = (int) (32 * context.getResources().getDisplayMetrics().density + 0.5f);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Width and height of the indicator in pixels.
     */
    public void setSize(int size) {
        mSize = size;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mSize, mSize);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator = ValueAnimator.ofInt(0, LINE_COUNT - 1);
        mAnimator.setDuration(600);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mAnimateStep = (int) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = mSize / 12f;
        float center = mSize / 2f;
        mPaint.setStrokeWidth(width);
        int alpha = mPaint.getAlpha();
        canvas.save();
        canvas.rotate(mAnimateStep * DEGREE_PER_LINE, center, center);
        for (int i = 0; i < LINE_COUNT; i++) {
            // The spoke at the rotation head is opaque; the ones behind it fade out.
            mPaint.setAlpha((int) (255f * (i + 1) / LINE_COUNT));
            canvas.drawLine(center, width, center, mSize / 3f, mPaint);
            canvas.rotate(DEGREE_PER_LINE, center, center);
        }
        canvas.restore();
        mPaint.setAlpha(alpha);
    }
}
