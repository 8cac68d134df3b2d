package com.velbevio.weinicaishuicommonbusiness.common.scanlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velbevio.weinicaishuicommonbusiness.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The frame the camera preview draws around a document it found: the four corners (keys 0 to 3 are
 * left-up, right-up, left-down and right-down, in the view's own coordinates) joined by lines. It
 * only shows them; nothing here can be dragged.
 */
public class CustomPolygonView extends FrameLayout {

    private final Map<Integer, PointF> mPoints = new HashMap<>();
    private Paint mLinePaint;
    private Paint mFillPaint;

    public CustomPolygonView(Context context) {
        super(context);
        init();
    }

    public CustomPolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPolygonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // ViewGroups skip onDraw by default. Without this line the frame would never be drawn.
        setWillNotDraw(false);
        int color = ContextCompat.getColor(getContext(), R.color.colorAccent);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(color);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // This is 2 dp in pixels, e.g. 6 px at density 3.
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setColor(color);
        // Alpha 0x33 of 255 is about 20% opaque, so the document stays visible under the fill.
        mFillPaint.setAlpha(0x33);
    }

    /**
     * Replaces the corners and redraws; a map without all four keys clears the frame.
     */
    public void setPoints(Map<Integer, PointF> pointFMap) {
        mPoints.clear();
        if (pointFMap != null) {
            mPoints.putAll(pointFMap);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until all four corners are present, which matches the clearing rule in
        // setPoints.
        for (int key = 0; key < 4; key++) {
            if (mPoints.get(key) == null) {
                return;
            }
        }
        Path path = new Path();
        path.moveTo(mPoints.get(0).x, mPoints.get(0).y);
        path.lineTo(mPoints.get(1).x, mPoints.get(1).y);
        // The order 0, 1, 3, 2 goes round the shape: left-up, right-up, right-down, left-down.
        // Drawing 0, 1, 2, 3 would cross into a bow tie.
        path.lineTo(mPoints.get(3).x, mPoints.get(3).y);
        path.lineTo(mPoints.get(2).x, mPoints.get(2).y);
        path.close();
        // The fill is drawn first so the outline stays on top of it.
        canvas.drawPath(path, mFillPaint);
        canvas.drawPath(path, mLinePaint);
    }
}
