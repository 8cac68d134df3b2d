package com.velbevio.weinicaishuicommonbusiness.common.scanlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velbevio.weinicaishuicommonbusiness.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The crop frame laid over an image: four round handles the user drags, joined by lines. Keys 0 to
 * 3 are left-up, right-up, left-down and right-down.
 * <p>
 * Points are in the coordinates of the image under the view. The view is as large as the image plus
 * scanPadding on each side, and each handle is twice scanPadding wide, so a handle whose left-top is
 * at point (x, y) has its centre over the image pixel (x, y).
 */
public class PolygonView extends FrameLayout {

    /**
     * White at alpha 0x66 (about 40%), and 0xCC (about 80%) while pressed.
     */
    private static final int HANDLE_FILL = 0x66FFFFFF;
    private static final int HANDLE_FILL_PRESSED = 0xCCFFFFFF;

    private final Map<Integer, View> mHandles = new HashMap<>();
    private Paint mLinePaint;
    private int mHandleSize;

    public PolygonView(Context context) {
        super(context);
        init();
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PolygonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int lineColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
        float density = getResources().getDisplayMetrics().density;
        // The handle is twice scanPadding wide, so its centre sits scanPadding in from its
        // left-top, which places the centre over the image pixel.
        mHandleSize = 2 * getResources().getDimensionPixelSize(R.dimen.scanPadding);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(lineColor);
        mLinePaint.setStrokeWidth(2 * density);
        for (int key = 0; key < 4; key++) {
            View handle = new View(getContext());
            StateListDrawable background = new StateListDrawable();
            // StateListDrawable uses the first state that matches. The pressed state must be added
            // before the empty catch-all, or it would never show.
            background.addState(new int[]{android.R.attr.state_pressed},
                    oval(HANDLE_FILL_PRESSED, lineColor, (int) (2 * density)));
            background.addState(new int[]{}, oval(HANDLE_FILL, lineColor, (int) (2 * density)));
            handle.setBackground(background);
            // Each handle gets its own listener because the listener keeps that handle's down
            // point.
            handle.setOnTouchListener(new HandleTouchListener());
            addView(handle, new LayoutParams(mHandleSize, mHandleSize));
            mHandles.put(key, handle);
        }
    }

    private static GradientDrawable oval(int fill, int stroke, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fill);
        drawable.setStroke(strokeWidth, stroke);
        return drawable;
    }

    /**
     * Moves the handles to the given points; a map without all four keys leaves them where they are.
     */
    public void setPoints(Map<Integer, PointF> pointFMap) {
        // A map of four entries passes this check even if some keys 0 to 3 are missing. The loop
        // then moves only the handles it finds.
        if (pointFMap == null || pointFMap.size() != 4) {
            return;
        }
        for (int key = 0; key < 4; key++) {
            PointF point = pointFMap.get(key);
            if (point != null) {
                mHandles.get(key).setX(point.x);
                mHandles.get(key).setY(point.y);
            }
        }
        invalidate();
    }

    /**
     * These are new PointF objects holding the handles' left-top positions in image pixels.
     * Changing them does not move the handles.
     */
    public Map<Integer, PointF> getPoints() {
        Map<Integer, PointF> points = new HashMap<>();
        for (int key = 0; key < 4; key++) {
            View handle = mHandles.get(key);
            points.put(key, new PointF(handle.getX(), handle.getY()));
        }
        return points;
    }

    /**
     * Sorts four points into left-up, right-up, left-down and right-down: the two with the smaller y
     * are the upper pair, and within each pair the smaller x is the left one.
     */
    public Map<Integer, PointF> getOrderedPoints(List<PointF> points) {
        List<PointF> sorted = new ArrayList<>(points);
        // After sorting by y, the first two points are the upper pair.
        Collections.sort(sorted, (a, b) -> Float.compare(a.y, b.y));
        Map<Integer, PointF> ordered = new HashMap<>();
        // Only the pairs (0,1) and (2,3) are formed. Points past the fourth are ignored. With
        // fewer than four points the map lacks keys: three points give only 0 and 1.
        for (int pair = 0; pair + 1 < sorted.size() && pair < 4; pair += 2) {
            PointF first = sorted.get(pair);
            PointF second = sorted.get(pair + 1);
            // On equal x the point that sorted first is taken as the left one.
            boolean firstIsLeft = first.x <= second.x;
            ordered.put(pair, firstIsLeft ? first : second);
            ordered.put(pair + 1, firstIsLeft ? second : first);
        }
        return ordered;
    }

    /**
     * Puts the handles on the corners of the whole image.
     */
    public void resetPoint() {
        // This needs the view to be laid out, because before that getWidth() is 0 and the handles
        // would land at -mHandleSize. Example: an image 1000 wide with scanPadding 30 gives a view
        // 1060 wide, and the right handles go to x 1000, the image's right edge.
        float right = getWidth() - mHandleSize;
        float bottom = getHeight() - mHandleSize;
        Map<Integer, PointF> corners = new HashMap<>();
        corners.put(0, new PointF(0, 0));
        corners.put(1, new PointF(right, 0));
        corners.put(2, new PointF(0, bottom));
        corners.put(3, new PointF(right, bottom));
        setPoints(corners);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines go first so that the handles are drawn over their ends.
        drawLine(canvas, 0, 1);
        drawLine(canvas, 1, 3);
        drawLine(canvas, 3, 2);
        drawLine(canvas, 2, 0);
        super.dispatchDraw(canvas);
    }

    private void drawLine(Canvas canvas, int from, int to) {
        // The lines join the handles' centres, half a handle in from their left-top.
        float half = mHandleSize / 2f;
        View a = mHandles.get(from);
        View b = mHandles.get(to);
        canvas.drawLine(a.getX() + half, a.getY() + half, b.getX() + half, b.getY() + half, mLinePaint);
    }

    /**
     * Drags one handle, keeping it inside the view. It works in the handle's own coordinates, so it
     * stays right while the image container is scaled or rotated.
     */
    private class HandleTouchListener implements OnTouchListener {
        private float mDownX;
        private float mDownY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    v.setPressed(true);
                    // Stops parent containers from taking over the drag once it has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // event.getX() is relative to the handle, and the handle moves with every
                    // setX. So the offset from the down point is the step since the last event.
                    float x = v.getX() + event.getX() - mDownX;
                    float y = v.getY() + event.getY() - mDownY;
                    // The handle's left-top stays within 0 to width minus handle, so its centre
                    // never leaves the image.
                    v.setX(Math.max(0, Math.min(x, getWidth() - mHandleSize)));
                    v.setY(Math.max(0, Math.min(y, getHeight() - mHandleSize)));
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    break;
                default:
                    break;
            }
            // Returning true for every action makes the handle receive the rest of the gesture
            // after ACTION_DOWN.
            return true;
        }
    }
}
